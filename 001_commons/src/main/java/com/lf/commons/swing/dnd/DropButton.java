package com.lf.commons.swing.dnd;

import com.lf.commons.gui.controls.HyperlinkLabel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * A link that can also be dragged away as its target, and onto which files or URIs can be dropped;
 * a drop fires its action like a click.
 */
public class DropButton extends HyperlinkLabel {

    private boolean draggable = true;

    private boolean droppable = true;

    /**
     * Creates a drop button.
     */
    public DropButton() {
        setTransferHandler(new Handler());
        addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // Drags start only when there is a target, which createTransferable needs because
                // it uses uri without a check.
                if (DropButton.this.draggable && uri != null && isEnabled())
                    getTransferHandler().exportAsDrag(DropButton.this, e, TransferHandler.COPY);
            }
        });
    }

    /**
     * Sets whether the button can be dragged away as its target.
     *
     * @param draggable true to allow dragging
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Sets whether files and URIs can be dropped onto the button.
     *
     * @param droppable true to accept drops
     */
    public void setDroppable(boolean droppable) {
        this.droppable = droppable;
    }

    /** Exports the target of the button and takes drops as a click. */
    private class Handler extends TransferHandler {

        @Override
        public int getSourceActions(JComponent c) {
            // Also stops drags started by other means when dragging is off.
            return draggable ? COPY : NONE;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            return new StringSelection(uri.toString());
        }

        @Override
        public boolean canImport(TransferSupport support) {
            // Accepts file lists and strings, but the dropped data is never read.
            return droppable && isEnabled() && (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                || support.isDataFlavorSupported(DataFlavor.stringFlavor));
        }

        @Override
        public boolean importData(TransferSupport support) {
            if (!canImport(support))
                return false;
            // The dropped data is not passed on. The action is fired with the button's own
            // command, so listeners cannot tell a drop from a click.
            fireActionPerformed(new ActionEvent(DropButton.this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
            return true;
        }
    }
}
