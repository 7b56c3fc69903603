/*
 * Arranges up to four docked windows, one on each edge, in a four-by-four TableLayout grid, and
 * lets the user resize each one by dragging its divider. A side holds a window when its content
 * panel has a component in the BorderLayout CENTER slot, and windowMap links that component to its
 * DockedWindow. showWindow, detachWindow and clear change those slots and the map together, then
 * call updateLayout, which rebuilds row sizes, column sizes, spans and visibility from them.
 * mouseDragged writes each new size back through setDockHeight or setDockWidth, so the next
 * updateLayout keeps the size the user dragged to.
 */
package com.lf.commons.dock;

import com.jgoodies.uif_lite.panel.SimpleInternalFrame;
import com.lf.commons.gui.panel.BasePanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * A dock manager with a dockable panel on each side, resizable by dragging its divider.
 */
public class DockManager extends BasePanel implements DockListener, MouseMotionListener {

    /**
     * Maps each docked component to the DockedWindow that supplied it, keyed by the component
     * found in a side's CENTER slot. updateLayout casts the lookup result and calls it directly,
     * so every component placed in a CENTER slot needs an entry here first.
     */
    private final Hashtable windowMap = new Hashtable(0);

    /**
     * Create a new dockable manager
     */
    public DockManager() {
        // Must run first because every later step uses the panels and dividers it creates.
        initComponents();
        // In a GUI builder only the bare components are built, with no layout pass and no drag
        // listeners.
        if (Beans.isDesignTime()) {
            return;
        }

        // Copies the field's default thickness into the four dividers' preferred sizes.
        this.setDividerSize(dividerSize);

        this.setDividerSize(this.dividerSize);

        // The map is still empty here, so this hides all four sides and collapses their rows and
        // columns to zero.
        this.updateLayout();

        //Add listener
        topDivider.addMouseMotionListener(this);
        // Only the dividers listen for motion, so every drag event reaching mouseDragged has one
        // of the four dividers as its source.
        bottomDivider.addMouseMotionListener(this);
        leftDivider.addMouseMotionListener(this);
        rightDivider.addMouseMotionListener(this);
    }

    /**
     * Clear all window references.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (windowMap != null) {
            windowMap.clear();
        }
    }

    /**
     * Empties the map before calling updateLayout, so every side is hidden afterwards. removeAll
     * also takes out each header frame, so each one is added back to NORTH, or the headers would
     * be lost for later windows.
     */
    @Override
    public void clear() {
        windowMap.clear();
        topPanel.removeAll();
        topPanel.add(BorderLayout.NORTH, topDecoration);
        bottomPanel.removeAll();
        bottomPanel.add(BorderLayout.NORTH, bottomDecoration);
        leftPanel.removeAll();
        leftPanel.add(BorderLayout.NORTH, leftDecoration);
        rightPanel.removeAll();
        rightPanel.add(BorderLayout.NORTH, rightDecoration);

        updateLayout();
    }

    /**
     * Only the divider thickness comes from the argument. The other dimension is read from the
     * divider's current size, and the BorderLayout edge slot stretches it along the panel anyway.
     * Fields are updated before sizes are set, so mouseDragged's bounds use the new value on the
     * next drag.
     */
    @Override
    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;

        //Set divider size
        Dimension preferredSize = new Dimension(this.topDivider.getWidth(), this.dividerSize);
        this.topDivider.setPreferredSize(preferredSize);
        this.bottomDivider.setPreferredSize(preferredSize);

        preferredSize = new Dimension(this.dividerSize, this.leftDivider.getHeight());
        this.leftDivider.setPreferredSize(preferredSize);
        this.rightDivider.setPreferredSize(preferredSize);
    }

    private void updateLayout() {
        // An empty CENTER slot returns null, and that null is the only test this method uses to
        // decide whether a side is docked.
        Component compTop = ((BorderLayout) this.topPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        Component compBottom = ((BorderLayout) this.bottomPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        Component compLeft = ((BorderLayout) this.leftPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        Component compRight = ((BorderLayout) this.rightPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);

        //Does at least one side have components
        boolean hasSide = (compLeft != null || compRight != null);

        //Set visible / invisible
        this.topAllPanel.setVisible(compTop != null);
        this.bottomAllPanel.setVisible(compBottom != null);
        this.leftAllPanel.setVisible(compLeft != null);
        this.rightAllPanel.setVisible(compRight != null);

        TableLayout layout = (TableLayout) this.getLayout();

        //Row, column sizes
        double[] row = new double[]{0, TableLayout.FILL, TableLayout.FILL, 0};
        // Index 0 is the left column or top row and index 3 is the right column or bottom row.
        // Both start at zero so an empty side takes no space. The two middle FILL entries share
        // whatever remains.
        double[] col = new double[]{0, TableLayout.FILL, TableLayout.FILL, 0};

        //Windows that fill the free space
        boolean topFixed = (compTop != null && ((DockedWindow) this.windowMap.get(compTop)).isFill());
        // These flags are true when the docked window reports isFill. A filling window gets a FILL
        // track and a wider span instead of a dragged size.
        boolean bottomFixed = (compBottom != null && ((DockedWindow) this.windowMap.get(compBottom)).isFill());
        boolean leftFixed = (compLeft != null && ((DockedWindow) this.windowMap.get(compLeft)).isFill());
        boolean rightFixed = (compRight != null && ((DockedWindow) this.windowMap.get(compRight)).isFill());

        // Example: a filling top window with a left window present has hasSide true, so row 0
        // becomes PREFERRED and the top behaves like a normal sized dock.
        if (compTop != null) {
            row[0] = topFixed && !hasSide ? TableLayout.FILL : TableLayout.PREFERRED;
        }
        if (compBottom != null) {
            row[3] = bottomFixed && !hasSide ? TableLayout.FILL : TableLayout.PREFERRED;
        }

        if (compLeft != null) {
            // Side windows may fill whether or not top and bottom are docked, because their span
            // stays within rows 1 to 2.
            col[0] = leftFixed ? TableLayout.FILL : TableLayout.PREFERRED;
        }
        if (compRight != null) {
            col[3] = rightFixed ? TableLayout.FILL : TableLayout.PREFERRED;
        }

        layout.setRow(row);
        layout.setColumn(col);

        Dimension panelSize = this.getSize();

        if (compLeft != null) {
            DockedWindow window = (DockedWindow) this.windowMap.get(compLeft);
            if (leftFixed) {
                // A filling left window spans from column 0 into the centre. It stops at column 1
                // when the right window also fills, so the two share the middle. Otherwise it
                // reaches column 2, next to the right window or to the empty zero-width column 3.
                layout.setConstraints(this.leftAllPanel, this.createConstraints(0, 1, rightFixed ? 1 : 2, 2));
            } else {
                layout.setConstraints(this.leftAllPanel, this.createConstraints(0, 1, 0, 2));

                // Only the width matters here. It comes from the window's stored dock width, and
                // the row span decides the real height.
                this.leftPanel.setPreferredSize(new Dimension(window.getDockWidth(), panelSize.height));
            }
        }
        if (compRight != null) {
            DockedWindow window = (DockedWindow) this.windowMap.get(compRight);
            if (rightFixed) {
                // Mirrors the left case. Example: if both sides fill, left covers columns 0 to 1
                // and right covers columns 2 to 3, with four FILL columns sharing the width.
                layout.setConstraints(this.rightAllPanel, this.createConstraints(leftFixed ? 2 : 1, 1, 3, 2));
            } else {
                layout.setConstraints(this.rightAllPanel, this.createConstraints(3, 1, 3, 2));

                this.rightPanel.setPreferredSize(new Dimension(window.getDockWidth(), panelSize.height));
            }
        }

        // A filling window has no stored size to drag, so its divider is hidden.
        this.leftDivider.setVisible(compLeft != null && !leftFixed);
        this.rightDivider.setVisible(compRight != null && !rightFixed);

        if (compTop != null) {
            DockedWindow window = (DockedWindow) this.windowMap.get(compTop);
            if (topFixed && !hasSide) {
                // A filling top window reaches down to row 2, or only to row 1 when the bottom
                // window also fills, so the two split the middle rows.
                layout.setConstraints(this.topAllPanel, this.createConstraints(0, 0, 3, bottomFixed ? 1 : 2));
            } else {
                layout.setConstraints(this.topAllPanel, this.createConstraints(0, 0, 3, 0));

                // Height comes from the window's stored dock height, the value that dragging the
                // top divider keeps updated.
                this.topPanel.setPreferredSize(new Dimension(panelSize.width, window.getDockHeight()));
            }
        }
        if (compBottom != null) {
            DockedWindow window = (DockedWindow) this.windowMap.get(compBottom);
            if (bottomFixed && !hasSide) {
                layout.setConstraints(this.bottomAllPanel, this.createConstraints(0, topFixed ? 2 : 1, 3, 3));
            } else {
                layout.setConstraints(this.bottomAllPanel, this.createConstraints(0, 3, 3, 3));

                this.bottomPanel.setPreferredSize(new Dimension(panelSize.width, window.getDockHeight()));
            }
        }

        // The divider stays visible when a filling top window has been demoted to preferred height
        // because a side is docked.
        this.topDivider.setVisible(compTop != null && (!topFixed || hasSide));
        this.bottomDivider.setVisible(compBottom != null && (!bottomFixed || hasSide));

        // Recomputes the children's positions right away, using the new rows, columns and
        // constraints.
        this.doLayout();
    }

    /**
     * FULL alignment in both directions stretches each panel across its whole cell span, not just
     * its preferred size.
     */
    private TableLayoutConstraints createConstraints(int col1, int row1, int col2, int row2) {
        return new TableLayoutConstraints(col1, row1, col2, row2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL);
    }


    /**
     * Show window at the specified position:
     * <UL>
     * <LI> 1 - top
     * <LI> 2 - left
     * <LI> 3 - bottom
     * <LI> 4 - right
     * </UL>
     *
     * @param window   The window to show
     * @param position The position where to show the window
     */
    @Override
    public synchronized void showWindow(DockedWindow window, int position) {
        //Get panel
        if (position == 1) {
            // Any component already in the slot is replaced, so each side shows at most one
            // window.
            Component comp = ((BorderLayout) this.topPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
            if (comp != null) {
                this.topPanel.remove(comp);
            }
            // The header frame stays in NORTH, and the window's component takes CENTER, which the
            // rest of the class reads.
            this.topPanel.add(BorderLayout.CENTER, window.getComponent());
            // Clears the header frame's selected state for the side that was just filled.
            this.topDecoration.setSelected(false);
        } else if (position == 3) {
            Component comp = ((BorderLayout) this.bottomPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
            if (comp != null) {
                this.bottomPanel.remove(comp);
            }
            this.bottomPanel.add(BorderLayout.CENTER, window.getComponent());
            this.bottomDecoration.setSelected(false);
        } else if (position == 2) {
            Component comp = ((BorderLayout) this.leftPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
            if (comp != null) {
                this.leftPanel.remove(comp);
            }
            this.leftPanel.add(BorderLayout.CENTER, window.getComponent());
            this.leftDecoration.setSelected(false);
        } else if (position == 4) {
            Component comp = ((BorderLayout) this.rightPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
            if (comp != null) {
                this.rightPanel.remove(comp);
            }
            this.rightPanel.add(BorderLayout.CENTER, window.getComponent());
            this.rightDecoration.setSelected(false);
        } else {
            throw new IllegalArgumentException("Unknown window location");
        }

        // Recorded before updateLayout, which looks up this component to read its fill flag and
        // dock size. An unknown position throws above, so the map is left unchanged in that case.
        this.windowMap.put(window.getComponent(), window);

        //Update layout
        this.updateLayout();
    }

    /**
     * Remove window from manager
     *
     * @param window The window to remove
     */
    @Override
    public void removeWindow(DockedWindow window) {
        // Finds the side by comparing the window's component with each CENTER slot by identity.
        // Checks run in the order top, bottom, left, right, and the first match is detached.
        Component comp = window.getComponent();

        Component compTop = ((BorderLayout) this.topPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        Component compBottom = ((BorderLayout) this.bottomPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        Component compLeft = ((BorderLayout) this.leftPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        Component compRight = ((BorderLayout) this.rightPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);

        if (comp == compTop) {
            this.detachWindow(1);
        } else if (comp == compBottom) {
            this.detachWindow(3);
        } else if (comp == compLeft) {
            this.detachWindow(2);
        } else if (comp == compRight) {
            this.detachWindow(4);
        } else {
            // A window whose component is in none of the four slots is rejected rather than
            // ignored.
            throw new IllegalArgumentException("Unknown window");
        }
    }

    /**
     * Detach (do not show) window
     *
     * @param position Position of window to detach
     */
    @Override
    public synchronized void detachWindow(int position) {
        // Shares this object's lock with showWindow, so a show and a detach do not interleave on
        // the same slot.
        Component comp = null;

        //Get panel
        if (position == 1) {
            BorderLayout layout = (BorderLayout) this.topPanel.getLayout();
            comp = layout.getLayoutComponent(BorderLayout.CENTER);
            if (comp == null) {
                // An empty slot returns without touching the map or the layout. Each side handles
                // this the same way.
                return;
            }
            this.topPanel.remove(((BorderLayout) this.topPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER));
        } else if (position == 3) {
            BorderLayout layout = (BorderLayout) this.bottomPanel.getLayout();
            comp = layout.getLayoutComponent(BorderLayout.CENTER);
            if (comp == null) {
                return;
            }
            this.bottomPanel.remove(((BorderLayout) this.bottomPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER));
        } else if (position == 2) {
            BorderLayout layout = (BorderLayout) this.leftPanel.getLayout();
            comp = layout.getLayoutComponent(BorderLayout.CENTER);
            if (comp == null) {
                return;
            }
            this.leftPanel.remove(((BorderLayout) this.leftPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER));
        } else if (position == 4) {
            BorderLayout layout = (BorderLayout) this.rightPanel.getLayout();
            comp = layout.getLayoutComponent(BorderLayout.CENTER);
            if (comp == null) {
                return;
            }
            this.rightPanel.remove(((BorderLayout) this.rightPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER));
        } else {
            throw new IllegalArgumentException("Unknown window location");
        }

        // The map key is the removed component, captured before removal, so the entry matching
        // this side is dropped.
        this.windowMap.remove(comp);

        this.updateLayout();
    }

    /**
     * Set the selected component.
     *
     * @param comp The selected component
     */
    public void setSelectedComponent(Component comp) {
        // Stores the component, then passes it on to selectComponent.
        this.selectedComponent = comp;

        this.selectComponent(comp);
    }

    /**
     * Get window at specific position
     *
     * @param position Position of window
     * @return Window at position
     */
    private synchronized DockedWindow getWindowAt(int position) {
        // Returns null both for a position outside 1 to 4 and for a side whose CENTER slot is
        // empty.
        BorderLayout layout = null;

        if (position == 1) {
            layout = (BorderLayout) this.topPanel.getLayout();
        } else if (position == 3) {
            layout = (BorderLayout) this.bottomPanel.getLayout();
        } else if (position == 2) {
            layout = (BorderLayout) this.leftPanel.getLayout();
        } else if (position == 4) {
            layout = (BorderLayout) this.rightPanel.getLayout();
        }

        if (layout != null) {
            Component comp = layout.getLayoutComponent(BorderLayout.CENTER);
            if (comp != null) {
                // The window comes from the map, so it is whatever showWindow last recorded for
                // this component.
                return (DockedWindow) this.windowMap.get(comp);
            }
        }

        return null;
    }

    /**
     * Each side gets an outer panel that holds a content panel in CENTER and a divider on the edge
     * facing the middle. The divider is SOUTH for top, EAST for left, WEST for right and NORTH for
     * bottom. Each content panel holds a header frame in NORTH and leaves CENTER free for a docked
     * window.
     */
    private void initComponents() {
        this.topAllPanel = new JPanel();
        this.topPanel = new JPanel();
        this.topDecoration = new SimpleInternalFrame();
        this.topDivider = new JPanel();
        this.leftAllPanel = new JPanel();
        this.leftPanel = new JPanel();
        this.leftDecoration = new SimpleInternalFrame();
        this.leftDivider = new JPanel();
        this.rightAllPanel = new JPanel();
        this.rightPanel = new JPanel();
        this.rightDecoration = new SimpleInternalFrame();
        this.rightDivider = new JPanel();
        this.bottomAllPanel = new JPanel();
        this.bottomPanel = new JPanel();
        this.bottomDecoration = new SimpleInternalFrame();
        this.bottomDivider = new JPanel();

        this.setName("this"); // NOI18N
        // Starts a four-by-four grid. updateLayout replaces these row and column sizes before
        // anything is shown.
        this.setLayout(new TableLayout(new double[][]{{-2, -1, -1, -2}, {-2, -1, -1, -2}}));

        this.topAllPanel.setName("panelTopAll"); // NOI18N
        this.topAllPanel.setLayout(new BorderLayout());

        this.topPanel.setName("panelTop"); // NOI18N
        this.topPanel.setLayout(new BorderLayout());

        this.topDecoration.setName("decoTop"); // NOI18N
        this.topDecoration.getContentPane().setLayout(new BorderLayout());
        // The header sits in NORTH so CENTER stays empty until showWindow fills it. Every lookup
        // in the class treats CENTER as the docked window.
        this.topPanel.add(this.topDecoration, BorderLayout.NORTH);

        this.topAllPanel.add(this.topPanel, BorderLayout.CENTER);

        this.topDivider.setPreferredSize(new Dimension(0, 6));
        // The cursor shape on each divider hints at the drag direction. The top and bottom
        // dividers use vertical resize cursors, and the sides use horizontal ones.
        this.topDivider.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        this.topDivider.setName("panelTopDivider"); // NOI18N
        this.topDivider.setLayout(new BorderLayout());
        this.topAllPanel.add(this.topDivider, BorderLayout.SOUTH);

        // Top and bottom bands span all four columns, corners included, while the left and right
        // panels only cover rows 1 to 2 between them.
        this.add(this.topAllPanel, new TableLayoutConstraints(0, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));

        this.leftAllPanel.setName("panelLeftAll"); // NOI18N
        this.leftAllPanel.setLayout(new BorderLayout());

        this.leftPanel.setName("panelLeft"); // NOI18N
        this.leftPanel.setLayout(new BorderLayout());

        this.leftDecoration.setName("decoLeft"); // NOI18N
        this.leftDecoration.getContentPane().setLayout(new BorderLayout());
        this.leftPanel.add(this.leftDecoration, BorderLayout.NORTH);

        this.leftAllPanel.add(this.leftPanel, BorderLayout.CENTER);

        this.leftDivider.setPreferredSize(new Dimension(6, 0));
        this.leftDivider.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
        this.leftDivider.setName("panelLeftDivider"); // NOI18N
        this.leftDivider.setLayout(new BorderLayout());
        this.leftAllPanel.add(this.leftDivider, BorderLayout.EAST);

        this.add(this.leftAllPanel, new TableLayoutConstraints(0, 1, 0, 2, TableLayout.FULL, TableLayout.FULL));

        this.rightAllPanel.setName("panelRightAll"); // NOI18N
        this.rightAllPanel.setLayout(new BorderLayout());

        this.rightPanel.setName("panelRight"); // NOI18N
        this.rightPanel.setLayout(new BorderLayout());

        this.rightDecoration.setName("decoRight"); // NOI18N
        this.rightDecoration.getContentPane().setLayout(new BorderLayout());
        this.rightPanel.add(this.rightDecoration, BorderLayout.NORTH);

        this.rightAllPanel.add(this.rightPanel, BorderLayout.CENTER);

        this.rightDivider.setPreferredSize(new Dimension(6, 0));
        this.rightDivider.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        this.rightDivider.setName("panelRightDivider"); // NOI18N
        this.rightDivider.setLayout(new BorderLayout());
        this.rightAllPanel.add(this.rightDivider, BorderLayout.WEST);

        this.add(this.rightAllPanel, new TableLayoutConstraints(3, 1, 3, 2, TableLayout.FULL, TableLayout.FULL));

        this.bottomAllPanel.setName("panelBottomAll"); // NOI18N
        this.bottomAllPanel.setLayout(new BorderLayout());

        this.bottomPanel.setName("panelBottom"); // NOI18N
        this.bottomPanel.setLayout(new BorderLayout());

        this.bottomDecoration.setName("decoBottom"); // NOI18N
        this.bottomDecoration.getContentPane().setLayout(new BorderLayout());
        this.bottomPanel.add(this.bottomDecoration, BorderLayout.NORTH);

        this.bottomAllPanel.add(this.bottomPanel, BorderLayout.CENTER);

        this.bottomDivider.setPreferredSize(new Dimension(0, 6));
        this.bottomDivider.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        this.bottomDivider.setName("panelBottomDivider"); // NOI18N
        this.bottomDivider.setLayout(new BorderLayout());
        this.bottomAllPanel.add(this.bottomDivider, BorderLayout.NORTH);

        this.add(this.bottomAllPanel, new TableLayoutConstraints(0, 3, 3, 3, TableLayout.FULL, TableLayout.FULL));
    }

    /**
     * Divider thickness in pixels. It matches the six-pixel preferred sizes set in initComponents,
     * and the drag bounds subtract it so a divider never leaves the manager.
     */
    private int dividerSize = 6;

    /**
     * The selected component.
     */
    protected Component selectedComponent;

    private JPanel topAllPanel;
    private JPanel topPanel;
    private SimpleInternalFrame topDecoration;
    private JPanel topDivider;
    private JPanel leftAllPanel;
    private JPanel leftPanel;
    private SimpleInternalFrame leftDecoration;
    private JPanel leftDivider;
    private JPanel rightAllPanel;
    private JPanel rightPanel;
    private SimpleInternalFrame rightDecoration;
    private JPanel rightDivider;
    private JPanel bottomAllPanel;
    private JPanel bottomPanel;
    private SimpleInternalFrame bottomDecoration;
    private JPanel bottomDivider;

    /*-----------*\
    |* Listeners *|
     \*-----------*/

    @Override
    public void mouseDragged(MouseEvent evt) {
        // All positions are compared in screen coordinates, so the result does not depend on the
        // divider's own local coordinates while it moves.
        int mouseX = evt.getXOnScreen();
        int mouseY = evt.getYOnScreen();

        Point pos = this.getLocationOnScreen();
        // Example: a manager at screen x 200, 800 wide, with divider 6, gives minX 200 and maxX
        // 994. The far divider can still be placed inside the manager.
        int minX = pos.x, maxX = pos.x + this.getWidth() - this.dividerSize;
        int minY = pos.y, maxY = pos.y + this.getHeight() - this.dividerSize;

        Object src = evt.getSource();

        if (src == this.topDivider) {
            Dimension preferredSize = this.topPanel.getSize();
            Point locationOnScreen = this.topPanel.getLocationOnScreen();

            boolean isSet = false;
            try {
                // getLocationOnScreen throws when the bottom divider is not showing. isSet then
                // stays false, maxY keeps the manager's own bound, and the bottom panel is never
                // shrunk.
                maxY = Math.min(maxY, this.bottomDivider.getLocationOnScreen().y - this.dividerSize);
                isSet = true;
            } catch (Exception e) {
                //Bottom divider is not showing
            }

            //Check against bottomDivider position
            if (mouseY < minY) {
                mouseY = minY;
            } else if (mouseY > maxY) {
                //Top divider is out of the bottom panel, so shrink down bottom panel
                if (isSet && maxY < minY + this.getHeight() - (this.dividerSize << 1)) {
                    // Reached when the pointer passes the bottom divider and the bottom panel can
                    // still give way. The bottom panel loses two pixels per drag event, and its
                    // window records the new height.
                    Dimension size;
                    size = this.bottomPanel.getPreferredSize();
                    this.bottomPanel.setPreferredSize(new Dimension(size.width, size.height - 2));
                    // Safe to dereference because isSet means the bottom divider is showing.
                    // updateLayout only shows that divider when the bottom slot holds a window.
                    this.getWindowAt(3).setDockHeight(this.bottomPanel.getPreferredSize().height);
                    this.bottomPanel.setSize(this.bottomPanel.getPreferredSize());
                    this.bottomPanel.setVisible(false);
                    this.bottomPanel.setVisible(true);
                    // Lets the top divider advance the same two pixels the bottom panel just gave
                    // up.
                    maxY += 2;
                }

                mouseY = maxY;
            }

            // Height is the pointer's y minus the top panel's own screen top. Example: with the
            // panel at y 100 and the pointer at 260, the height becomes 160.
            this.topPanel.setPreferredSize(new Dimension(preferredSize.width, mouseY - locationOnScreen.y));
            // Storing the height in the window makes the next updateLayout reuse the dragged size
            // instead of resetting it.
            this.getWindowAt(1).setDockHeight(this.topPanel.getPreferredSize().height);
            this.topPanel.setSize(this.topPanel.getPreferredSize());
            // Hiding and showing again makes the container lay out and repaint the panel at its
            // new preferred size.
            this.topPanel.setVisible(false);
            this.topPanel.setVisible(true);
        } else if (src == this.bottomDivider) {
            Dimension preferredSize = this.bottomPanel.getSize();

            boolean isSet = false;
            try {
                // The lower bound becomes just below the top divider, or stays at the manager's
                // top if that divider is not showing.
                minY = Math.max(minY, this.topDivider.getLocationOnScreen().y + this.dividerSize);
                isSet = true;
            } catch (Exception e) {
                //Top divider is not showing
            }

            //Check against topDivider position
            if (mouseY < minY) {
                // Shrinks the top panel by two pixels per event only while the top divider is
                // still below the manager's top edge plus one divider thickness.
                if (isSet && minY > pos.y + this.dividerSize) {
                    Dimension size;
                    size = this.topPanel.getPreferredSize();
                    this.topPanel.setPreferredSize(new Dimension(size.width, size.height - 2));
                    this.getWindowAt(1).setDockHeight(this.topPanel.getPreferredSize().height);
                    this.topPanel.setSize(this.topPanel.getPreferredSize());
                    this.topPanel.setVisible(false);
                    this.topPanel.setVisible(true);
                    // Moves the bound up by the two pixels taken from the top panel, so the bottom
                    // divider follows.
                    minY -= 2;
                }

                mouseY = minY;
            } else if (mouseY > maxY) {
                mouseY = maxY;
            }

            // The bottom panel's height is measured from the pointer down to maxY. Example: with
            // maxY 594 and the pointer at 500, the height is 94.
            this.bottomPanel.setPreferredSize(new Dimension(preferredSize.width, maxY - mouseY));
            this.getWindowAt(3).setDockHeight(this.bottomPanel.getPreferredSize().height);
            this.bottomPanel.setSize(this.bottomPanel.getPreferredSize());
            this.bottomPanel.setVisible(false);
            this.bottomPanel.setVisible(true);
        } else if (src == this.leftDivider) {
            // Mirrors the top-divider case on the horizontal axis, clamping against the right
            // divider.
            Dimension preferredSize = this.leftPanel.getSize();
            Point locationOnScreen = this.leftPanel.getLocationOnScreen();

            boolean isSet = false;
            try {
                // The right divider's left edge, minus one thickness, caps how far the left panel
                // can grow.
                maxX = Math.min(maxX, this.rightDivider.getLocationOnScreen().x - this.dividerSize);
                isSet = true;
            } catch (Exception e) {
                //Right divider is not showing
            }

            //Check against rightDivider position
            if (mouseX < minX) {
                mouseX = minX;
            } else if (mouseX > maxX) {
                //Left divider is out of the right panel, so shrink down right panel
                if (isSet && maxX < minX + this.getWidth() - (this.dividerSize << 1)) {
                    Dimension size;
                    size = this.rightPanel.getPreferredSize();
                    // The right panel gives up two pixels of width per event once the pointer
                    // passes it, and its window records the new width.
                    this.rightPanel.setPreferredSize(new Dimension(size.width - 2, size.height));
                    this.getWindowAt(4).setDockWidth(this.rightPanel.getPreferredSize().width);
                    this.rightPanel.setSize(this.rightPanel.getPreferredSize());
                    this.rightPanel.setVisible(false);
                    this.rightPanel.setVisible(true);
                    maxX += 2;
                }

                mouseX = maxX;
            }

            // Width is the pointer's x minus the left panel's own screen left. Example: with the
            // panel at x 200 and the pointer at 450, the width becomes 250.
            this.leftPanel.setPreferredSize(new Dimension(mouseX - locationOnScreen.x, preferredSize.height));
            this.getWindowAt(2).setDockWidth(this.leftPanel.getPreferredSize().width);
            this.leftPanel.setSize(this.leftPanel.getPreferredSize());
            this.leftPanel.setVisible(false);
            this.leftPanel.setVisible(true);
        } else if (src == this.rightDivider) {
            Dimension preferredSize = this.rightPanel.getSize();

            boolean isSet = false;
            try {
                // The left divider's right edge sets the lowest x the right divider may reach.
                // This is skipped when the left divider is not showing.
                minX = Math.max(minX, this.leftDivider.getLocationOnScreen().x + this.dividerSize);
                isSet = true;
            } catch (Exception e) {
                //Left divider is not showing
            }

            //Check against leftDivider position
            if (mouseX < minX) {
                // Only shrinks the left panel while the left divider still sits more than one
                // thickness from the manager's left edge.
                if (isSet && minX > pos.x + this.dividerSize) {
                    Dimension size;
                    size = this.leftPanel.getPreferredSize();
                    this.leftPanel.setPreferredSize(new Dimension(size.width - 2, size.height));
                    this.getWindowAt(2).setDockWidth(this.leftPanel.getPreferredSize().width);
                    this.leftPanel.setSize(this.leftPanel.getPreferredSize());
                    this.leftPanel.setVisible(false);
                    this.leftPanel.setVisible(true);
                    minX -= 2;
                }

                mouseX = minX;
            } else if (mouseX > maxX) {
                mouseX = maxX;
            }

            // Width is measured from the pointer to maxX. Example: with maxX 994 and the pointer
            // at 900, the right panel becomes 94 wide.
            this.rightPanel.setPreferredSize(new Dimension(maxX - mouseX, preferredSize.height));
            this.getWindowAt(4).setDockWidth(this.rightPanel.getPreferredSize().width);
            this.rightPanel.setSize(this.rightPanel.getPreferredSize());
            this.rightPanel.setVisible(false);
            this.rightPanel.setVisible(true);
        }
    }

    /**
     * Only dragging resizes panels, so plain motion is ignored.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
    }
}
