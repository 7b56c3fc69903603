package com.lf.commons.dock.tabs;

import com.lf.commons.dock.Dock;
import com.lf.commons.dock.DockListener;
import com.lf.commons.dock.DockedWindow;
import com.lf.commons.dock.files.DockFileHandler;
import com.lf.commons.dock.search.FileSearchOptions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

/**
 * A tab group in which the user selects the files to work on. Listeners hear when the selection
 * changes; those that are file handlers ({@link DockFileHandler}) also give the context menu of
 * the selection and check or open the files the user opens. A dock listener hears when the
 * group's window is shown, hidden or removed.
 */
@SuppressWarnings("serial")
public abstract class SelectionGroup extends TabGroup {

	/**
	 * Notification loops over a copy, so a listener may add or remove listeners while being told.
	 */
	private final Vector<ChangeListener> selectionListeners = new Vector<ChangeListener>();
	private FileSearchOptions searchOptions = null;
	/** The listener told when the unit's window is shown, hidden or removed, or null. */
	protected DockListener dockListener = null;

	/**
	 * Adds a listener told when the selected files change.
	 *
	 * @param listener the listener
	 */
	public void addSelectionListener(ChangeListener listener) {
		// Null and duplicate listeners are ignored, so each listener is told once per change.
		if (listener != null && !selectionListeners.contains(listener))
			selectionListeners.add(listener);
	}

	/**
	 * Removes a listener.
	 *
	 * @param listener the listener
	 */
	public void removeSelectionListener(ChangeListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Tells the listeners that the selected files changed.
	 */
	public void fireSelectionChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : selectionListeners.toArray(new ChangeListener[0]))
			l.stateChanged(event);
	}

	/**
	 * Gets the selected local files.
	 *
	 * @return the files, empty in a unit of file objects
	 */
	public File[] getSelectedFiles() {
		// Subtypes override one of these two; the other stays empty.
		return new File[0];
	}

	/**
	 * Gets the selected file objects.
	 *
	 * @return the file objects, empty in a unit of local files
	 */
	public FileObject[] getSelectedFileObjects() {
		return new FileObject[0];
	}

	/**
	 * Lets a tree of the unit hand its selection to the file handlers among the selection
	 * listeners: a right-click shows the menu items they offer, a double-click on a file or Enter
	 * opens the selection ({@link #openSelection()}).
	 *
	 * @param tree the tree, whose leaves are files
	 */
	public void handleFiles(final JTree tree) {
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Depending on the platform, the popup trigger comes on press or on release, so
				// both are checked.
				showMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showMenu(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a left double-click on a leaf opens; a double-click on a folder is left to
				// the tree.
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && isFile(tree, tree.getPathForLocation(e.getX(), e.getY())))
					openSelection();
			}

			private void showMenu(MouseEvent e) {
				if (!e.isPopupTrigger())
					return;
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				// Right-clicking an unselected row makes it the only selection. Right-clicking a
				// selected row keeps a multiple selection, so the menu acts on all of it.
				if (path != null && !tree.isPathSelected(path))
					tree.setSelectionPath(path);
				JPopupMenu menu = new JPopupMenu();
				for (DockFileHandler handler : getFileHandlers()) {
					// The menu is built from the local files only. A handler may return null to
					// offer nothing.
					JMenuItem[] items = handler.getMenuItems(getSelectedFiles());
					for (int i = 0; items != null && i < items.length; i++)
						menu.add(items[i]);
				}
				// An empty menu is never shown.
				if (menu.getComponentCount() > 0)
					menu.show(tree, e.getX(), e.getY());
			}
		});
		tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "openSelection");
		tree.getActionMap().put("openSelection", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Enter needs a leaf as the lead row, but it then opens the whole selection.
				if (isFile(tree, tree.getLeadSelectionPath()))
					openSelection();
			}
		});
	}

	private static boolean isFile(JTree tree, TreePath path) {
		return path != null && tree.getModel().isLeaf(path.getLastPathComponent());
	}

	/**
	 * Opens the selection: the file handlers among the selection listeners check the files they
	 * can (those with digest files, say), and open what none of them checked.
	 */
	public void openSelection() {
		// There are two passes: pass 0 checks and pass 1 opens. A handler's returned files are
		// taken out, so no later handler or pass sees them. For example, with x and y selected, if
		// the first handler checks x, only y goes on to the other handlers and to the open pass.
		List<File> files = new ArrayList<File>(Arrays.asList(getSelectedFiles()));
		List<FileObject> objects = new ArrayList<FileObject>(Arrays.asList(getSelectedFileObjects()));
		for (int open = 0; open < 2; open++)
			for (DockFileHandler handler : getFileHandlers()) {
				// Once a list is empty, no handler is called for it.
				if (!files.isEmpty())
					files.removeAll(Arrays.asList(open == 0 ? handler.checkFiles(files.toArray(new File[0]), false)
							: handler.openFiles(files.toArray(new File[0]), false)));
				if (!objects.isEmpty())
					objects.removeAll(Arrays.asList(open == 0 ? handler.checkFileObjects(objects.toArray(new FileObject[0]), false)
							: handler.openFileObjects(objects.toArray(new FileObject[0]), false)));
			}
	}

	private List<DockFileHandler> getFileHandlers() {
		List<DockFileHandler> handlers = new ArrayList<DockFileHandler>();
		// Handlers come in the order they were added, and the first one to handle a file wins.
		for (ChangeListener l : selectionListeners.toArray(new ChangeListener[0]))
			if (l instanceof DockFileHandler)
				handlers.add((DockFileHandler) l);
		return handlers;
	}

	@Override
	public void selectionChanged(int selectionEvent) {
		// The group handles the change first, then the listeners hear it.
		super.selectionChanged(selectionEvent);
		fireSelectionChanged();
	}

	/**
	 * Sets the options of searches started here.
	 *
	 * @param options the options
	 */
	public void setSearchOptions(FileSearchOptions options) {
		this.searchOptions = options;
	}

	/**
	 * Gets the options of searches started here.
	 *
	 * @return the options or null
	 */
	public FileSearchOptions getSearchOptions() {
		return searchOptions;
	}

	/**
	 * Sets the listener told when the unit's window is shown, hidden or removed.
	 *
	 * @param listener the listener
	 */
	public void setDockListener(DockListener listener) {
		dockListener = listener;
	}

	@Override
	public void shown(int index) {
		super.shown(index);
		Dock dock = getDock();
		// The dock or window may be absent, and then the listener is not told.
		DockedWindow window = dock != null ? dock.getWindow(this) : null;
		if (dockListener != null && window != null)
			dockListener.showWindow(window, index);
	}

	@Override
	public void minimized(int index) {
		if (dockListener != null)
			dockListener.detachWindow(index);
	}

	@Override
	public void detached(Dock dock, int index) {
		// The listener hears of the removal before the group itself is detached.
		DockedWindow window = dock.getWindow(this);
		if (dockListener != null && window != null)
			dockListener.removeWindow(window);
		super.detached(dock, index);
	}
}
