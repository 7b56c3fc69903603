/*
 * Lays out a main component in the center with up to four docked windows around it, one per edge,
 * each edge with a drag bar that resizes it. Each edge has an outer panel that holds a content
 * panel (a decoration at North, the docked component at Center) and a divider. The Center slot of
 * each content panel decides which window sits at that edge, and windowsByComponent maps that
 * component back to its DockedWindow. showWindow, detachWindow and removeWindow change the slots
 * and then hide any edge whose slot is empty. mouseDragged turns divider drags into new preferred
 * sizes and writes them back to the docked windows.
 */
package com.lf.commons.dock;

import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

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
 * The Class DockPanel.
 * Window locations: 1 = top, 2 = left, 3 = bottom, 4 = right.
 */
public class DockPanel extends JPanel implements DockListener, MouseMotionListener {

	
	/** The selected component. */
	private Component selectedComponent;
	
	/** The windows by component. */
	private final Hashtable windowsByComponent = new Hashtable(0);
	
	/** The divider size. */
	private int dividerSize = 6;
	
/**
 * Instantiates a new dock panel.
 */
public DockPanel() {
		// initComponents must run first, because every later step uses the panels it creates.
		initComponents();		
		// At design time in a GUI builder, construction stops here: divider sizes stay at their
		// defaults, all edges are shown and no drag listeners are added.
		if (Beans.isDesignTime()) 
			return;
		setDividerSize(dividerSize);
	
		// All four slots are empty now, so this hides every edge until a window is shown.
		updateDividerVisibility();
		// The panel itself handles drags on all four dividers, and mouseDragged tells them apart
		// by the event source.
		topDivider.addMouseMotionListener(this);
		bottomDivider.addMouseMotionListener(this);
		leftDivider.addMouseMotionListener(this);
		rightDivider.addMouseMotionListener(this);
}

/* (non-Javadoc)
 * @see java.lang.Object#finalize()
 */
protected void finalize() throws Throwable {
		super.finalize();
		if (windowsByComponent != null) windowsByComponent.clear();
}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.dock.DockListener#clear()
	 */
	public void clear() {
		// Only the map and the layout are reset; the DockedWindow objects are not told that they
		// were removed.
		selectedComponent = null;
		windowsByComponent.clear();
		
		// removeAll also removes the decoration, so it is added back at North ("North" is the same
		// constraint as BorderLayout.NORTH). The center panel is rebuilt the same way, which drops
		// the selected component.
		topPanel.removeAll();
		topPanel.add("North", topDeco);
		
		bottomPanel.removeAll();
		bottomPanel.add("North", bottomDeco);
		
		leftPanel.removeAll();
		leftPanel.add("North", leftDeco);
		
		rightPanel.removeAll();
		rightPanel.add("North", rightDeco);
		
		centerPanel.removeAll();
		centerPanel.add("North", centerDeco);
		
		updateDividerVisibility();
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.dock.DockListener#setDividerSize(int)
	 */
	public void setDividerSize(int size) {
		dividerSize = size;
		// BorderLayout uses only the cross-axis size: the preferred height of the top and bottom
		// dividers and the preferred width of the left and right dividers. The other side is
		// copied from the current size, which is zero before the first layout.
		Dimension d = new Dimension(topDivider.getWidth(),dividerSize);
		topDivider.setPreferredSize(d);
		bottomDivider.setPreferredSize(d);
		d = new Dimension(dividerSize,leftDivider.getHeight());
		leftDivider.setPreferredSize(d);
		rightDivider.setPreferredSize(d);
	}
	
	/**
	 * Update divider visibility.
	 */
	private void updateDividerVisibility() {
		// An edge counts as occupied only if its content panel has a component at Center. The
		// decoration at North does not count, and the center panel is never hidden.
		Component topComp = ((BorderLayout) topPanel.getLayout()).getLayoutComponent("Center");
		Component bottomComp = ((BorderLayout) bottomPanel.getLayout()).getLayoutComponent("Center");
		Component leftComp = ((BorderLayout) leftPanel.getLayout()).getLayoutComponent("Center");
		Component rightComp = ((BorderLayout) rightPanel.getLayout()).getLayoutComponent("Center");
	
		topAll.setVisible(topComp != null);
		bottomAll.setVisible(bottomComp != null);
		leftAll.setVisible(leftComp != null);
		rightAll.setVisible(rightComp != null);
	}
	
	/**
	 * Sets the selected component.
	 *
	 * @param c the new selected component
	 */
	public void setSelectedComponent(Component c) {
		// Adding at Center alone would leave the old component inside the container, so it is
		// removed first. Passing null just empties the center.
		if (selectedComponent != null)
			centerPanel.remove(selectedComponent);
		selectedComponent = c;
		if (c != null)
			centerPanel.add("Center", c);
		
		updateDividerVisibility();
		// add and remove only mark the panel invalid; revalidate and repaint make the change show
		// at once.
		centerPanel.revalidate();
		centerPanel.repaint();
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.dock.DockListener#showWindow(com.lf.commons.dock.DockedWindow, int)
	 */
	public synchronized void showWindow(DockedWindow dockedWindow, int location) {
		// Each edge goes through the same steps: remove the slot's current occupant, put the new
		// component at Center, size the panel from the window's stored preferred height (top,
		// bottom) or width (left, right), and clear the decoration's selected state. For example,
		// a window with preferred height 150 shown at location 3 gives the bottom panel a
		// preferred size of (current width, 150).
		Component c = dockedWindow.getComponent();
	
		if (location == 1) {
			Component topComp = ((BorderLayout) topPanel.getLayout()).getLayoutComponent("Center");
			if (topComp != null)
				topPanel.remove(topComp);
			topPanel.add("Center", c);
			topPanel.setPreferredSize(new java.awt.Dimension(topPanel.getPreferredSize().width, dockedWindow.getPreferredHeight()));
			topDeco.setSelected(false);
		}
		else if (location == 3) {
			Component bottomComp = ((BorderLayout) bottomPanel.getLayout()).getLayoutComponent("Center");
			if (bottomComp != null)
				bottomPanel.remove(bottomComp);
			bottomPanel.add("Center", c);
			bottomPanel.setPreferredSize(new java.awt.Dimension(bottomPanel.getPreferredSize().width, dockedWindow.getPreferredHeight()));
			bottomDeco.setSelected(false);
		}
		else if (location == 2) {
			Component leftComp = ((BorderLayout) leftPanel.getLayout()).getLayoutComponent("Center");
			if (leftComp != null)
				leftPanel.remove(leftComp);
			leftPanel.add("Center", c);
			leftPanel.setPreferredSize(new java.awt.Dimension(dockedWindow.getPreferredWidth(), leftPanel.getPreferredSize().height));
			leftDeco.setSelected(false);
		}
		else if (location == 4) {
			Component rightComp = ((BorderLayout) rightPanel.getLayout()).getLayoutComponent("Center");
			if (rightComp != null)
				rightPanel.remove(rightComp);
			rightPanel.add("Center", c);
			rightPanel.setPreferredSize(new java.awt.Dimension(dockedWindow.getPreferredWidth(), rightPanel.getPreferredSize().height));
			rightDeco.setSelected(false);
		}
		else {
			// An unknown location throws before the map is touched.
			throw new IllegalArgumentException("Unknown window location");
		}
		// The map is keyed by component; getWindowAt uses it to find the DockedWindow again while
		// a divider is dragged.
		windowsByComponent.put(c, dockedWindow);
		
		updateDividerVisibility();
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.dock.DockListener#detachWindow(int)
	 */
	public synchronized void detachWindow(int location) {
		// Each branch returns quietly when its slot is already empty, so detaching an empty edge
		// changes neither the map nor the edge visibility.
		Component comp = null;
		if (location == 1) {
			BorderLayout bl = (BorderLayout) topPanel.getLayout();
			comp = bl.getLayoutComponent("Center");
			if (comp == null) 
				return;
			
			topPanel.remove(bl.getLayoutComponent("Center"));
		}
		else if (location == 3) {
			BorderLayout bl = (BorderLayout) bottomPanel.getLayout();
			comp = bl.getLayoutComponent("Center");
			if (comp == null) 
				return;
			
			bottomPanel.remove(bl.getLayoutComponent("Center"));
		}
		else if (location == 2) {
			BorderLayout bl = (BorderLayout) leftPanel.getLayout();
			comp = bl.getLayoutComponent("Center");
			if (comp == null) 
				return;
			
			leftPanel.remove(bl.getLayoutComponent("Center"));
		}
		else if (location == 4) {
			BorderLayout bl = (BorderLayout) rightPanel.getLayout();
			comp = bl.getLayoutComponent("Center");
			if (comp == null) 
				return;
			
			rightPanel.remove(bl.getLayoutComponent("Center"));
		}
		else {
			throw new IllegalArgumentException("Unknown window location");
		}
		// This runs only after a component was actually removed from its slot.
		windowsByComponent.remove(comp);
		
		updateDividerVisibility();
	}
	
	/* (non-Javadoc)
	 * @see com.lf.commons.dock.DockListener#removeWindow(com.lf.commons.dock.DockedWindow)
	 */
	public void removeWindow(DockedWindow w) {
		// Finds the edge by comparing the window's component by identity with each slot, in the
		// order top, bottom, left, right, and detaches that edge. A window that is not docked at
		// an edge, including the center component, throws.
		Component comp = w.getComponent();
		Component topComp = ((BorderLayout) topPanel.getLayout()).getLayoutComponent("Center");
		Component bottomComp = ((BorderLayout) bottomPanel.getLayout()).getLayoutComponent("Center");
		Component leftComp = ((BorderLayout) leftPanel.getLayout()).getLayoutComponent("Center");
		Component rightComp = ((BorderLayout) rightPanel.getLayout()).getLayoutComponent("Center");
		
		if (comp == topComp)
			detachWindow(1);
		else if (comp == bottomComp)
			detachWindow(3);
		else if (comp == leftComp)
			detachWindow(2);
		else if (comp == rightComp)
			detachWindow(4);
		else
			throw new IllegalArgumentException("Unknown window");
	}
	
	/**
	 * Gets the window at.
	 *
	 * @param location the location
	 * @return the window at
	 */
	private synchronized DockedWindow getWindowAt(int location) {
		// Returns null for a location outside 1 to 4, for an empty slot, or for a slot component
		// that has no entry in the map.
		Component comp = null;
		BorderLayout l = null;
		if (location == 1) {
			l = (BorderLayout) topPanel.getLayout();
		}
		else if (location == 3) {
			l = (BorderLayout) bottomPanel.getLayout();
		}
		else if (location == 2) {
			l = (BorderLayout) leftPanel.getLayout();
		}
		else if (location == 4) {
			l = (BorderLayout) rightPanel.getLayout();
		}
		
		if (l != null) {
			comp = l.getLayoutComponent("Center");
			if (comp != null)
				return (DockedWindow) windowsByComponent.get(comp);
		}
		return null;
	}
	
	/**
	 * Inits the components.
	 */
	private void initComponents() {
		topAll = new JPanel();
		topPanel = new JPanel();
		topDeco = new SimpleInternalFrame();
		topDivider = new JPanel();
		leftAll = new JPanel();
		leftPanel = new JPanel();
		leftDeco = new com.jgoodies.uif_lite.panel.SimpleInternalFrame();
		leftDivider = new JPanel();
		rightAll = new JPanel();
		rightPanel = new JPanel();
		rightDeco = new com.jgoodies.uif_lite.panel.SimpleInternalFrame();
		rightDivider = new JPanel();
		bottomAll = new JPanel();
		bottomPanel = new JPanel();
		bottomDeco = new com.jgoodies.uif_lite.panel.SimpleInternalFrame();
		bottomDivider = new JPanel();
		centerPanel = new JPanel();
		centerDeco = new com.jgoodies.uif_lite.panel.SimpleInternalFrame();

		// Builds the fixed tree. Each edge's outer panel holds the content panel on its outer side
		// and the divider on the side facing the center (top divider at SOUTH, bottom at NORTH,
		// left at EAST, right at WEST). The outer panels go to the NORTH, SOUTH, WEST and EAST of
		// this panel, with the center panel at CENTER.
		setName("this"); // NOI18N
		setLayout(new BorderLayout());

		topAll.setName("panelTopAll"); // NOI18N
		topAll.setLayout(new BorderLayout());

		topPanel.setName("panelTop"); // NOI18N
		topPanel.setLayout(new BorderLayout());

		topDeco.setName("decoTop"); // NOI18N
		topDeco.getContentPane().setLayout(new BorderLayout());
		topPanel.add(topDeco, BorderLayout.NORTH);

		topAll.add(topPanel, BorderLayout.NORTH);

		// Dividers start 6 pixels thick, which matches the dividerSize default; the resize cursor
		// shows the drag direction.
		topDivider.setPreferredSize(new java.awt.Dimension(0, 6));
		topDivider.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		topDivider.setName("panelTopDivider"); // NOI18N
		topDivider.setLayout(new BorderLayout());
		topAll.add(topDivider, BorderLayout.SOUTH);

		add(topAll, BorderLayout.NORTH);

		leftAll.setName("panelLeftAll"); // NOI18N
		leftAll.setLayout(new BorderLayout());

		leftPanel.setName("panelLeft"); // NOI18N
		leftPanel.setLayout(new BorderLayout());

		leftDeco.setName("decoLeft"); // NOI18N
		leftDeco.getContentPane().setLayout(new BorderLayout());
		leftPanel.add(leftDeco, BorderLayout.NORTH);

		leftAll.add(leftPanel, BorderLayout.WEST);

		leftDivider.setPreferredSize(new java.awt.Dimension(6, 0));
		leftDivider.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		leftDivider.setName("panelLeftDivider"); // NOI18N
		leftDivider.setLayout(new BorderLayout());
		leftAll.add(leftDivider, BorderLayout.EAST);

		add(leftAll, BorderLayout.WEST);

		rightAll.setName("panelRightAll"); // NOI18N
		rightAll.setLayout(new BorderLayout());

		rightPanel.setName("panelRight"); // NOI18N
		rightPanel.setLayout(new BorderLayout());

		rightDeco.setName("decoRight"); // NOI18N
		rightDeco.getContentPane().setLayout(new BorderLayout());
		rightPanel.add(rightDeco, BorderLayout.NORTH);

		rightAll.add(rightPanel, BorderLayout.EAST);

		rightDivider.setPreferredSize(new java.awt.Dimension(6, 0));
		rightDivider.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		rightDivider.setName("panelRightDivider"); // NOI18N
		rightDivider.setLayout(new BorderLayout());
		rightAll.add(rightDivider, BorderLayout.WEST);

		add(rightAll, BorderLayout.EAST);

		bottomAll.setName("panelBottomAll"); // NOI18N
		bottomAll.setLayout(new BorderLayout());

		bottomPanel.setName("panelBottom"); // NOI18N
		bottomPanel.setLayout(new BorderLayout());

		bottomDeco.setName("decoBottom"); // NOI18N
		bottomDeco.getContentPane().setLayout(new BorderLayout());
		bottomPanel.add(bottomDeco, BorderLayout.NORTH);

		bottomAll.add(bottomPanel, BorderLayout.SOUTH);

		bottomDivider.setPreferredSize(new java.awt.Dimension(0, 6));
		bottomDivider.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
		bottomDivider.setName("panelBottomDivider"); // NOI18N
		bottomDivider.setLayout(new BorderLayout());
		bottomAll.add(bottomDivider, BorderLayout.NORTH);

		add(bottomAll, BorderLayout.SOUTH);

		centerPanel.setName("panelCenter"); // NOI18N
		centerPanel.setLayout(new BorderLayout());

		centerDeco.setName("decoCenter"); // NOI18N
		centerDeco.getContentPane().setLayout(new BorderLayout());
		centerPanel.add(centerDeco, BorderLayout.NORTH);

		add(centerPanel, BorderLayout.CENTER);
	}

	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
		// Screen coordinates are used throughout, because the dividers, the edge panels and this
		// panel each have their own local origin.
		int x = e.getXOnScreen();
		int y = e.getYOnScreen();
		Point locPoint = this.getLocationOnScreen();
		int minx = locPoint.x;
		// The default limits keep a divider inside this panel: from its top or left edge to its
		// far edge minus one divider thickness.
		int maxx = locPoint.x+getWidth()-dividerSize;
		int miny = locPoint.y;
		int maxy = locPoint.y+getHeight()-dividerSize;
		Object src = e.getSource(); 

		// For the top divider, the top panel's height becomes the pointer's y minus the top
		// panel's screen y.
		if (src == topDivider) {
			Dimension d = topPanel.getSize();
			Point p = topPanel.getLocationOnScreen();
			boolean restrict = false;
			// getLocationOnScreen throws when the component is not showing, for instance when the
			// bottom edge is hidden because it is empty. Then restrict stays false, and only the
			// panel's own bounds apply.
			try {
				// Keeps the top divider at least one divider thickness above the bottom divider.
				// Example: panel at screen y 100, height 500, divider 6 gives maxy 594; a bottom
				// divider at y 450 lowers it to 444. A drag to y 460 passes the limit, and since
				// 444 < 588 the bottom panel shrinks by 2 and the top panel ends at 446.
				maxy = Math.min(maxy, bottomDivider.getLocationOnScreen().y - dividerSize);
				restrict = true;
			} catch (Exception ex) {}
			
			if (y < miny) {
				y = miny;				
			} else if (y > maxy) {				
				if (restrict) {
					// While the bottom panel still has a height, a drag past the limit shrinks it
					// by 2 pixels per event and moves the limit by 2.
					if (maxy < locPoint.y+getHeight()-(dividerSize<<1)) {
						Dimension hd = bottomPanel.getPreferredSize();
						bottomPanel.setPreferredSize(new Dimension(hd.width,hd.height-2));
						getWindowAt(3).setPreferredHeight(bottomPanel.getPreferredSize().height);
						bottomPanel.setSize(bottomPanel.getPreferredSize());
						bottomPanel.setVisible(false);
						bottomPanel.setVisible(true);
						maxy+=2;
					}					
				}
				y = maxy;				
			}
			// Example: top panel at screen y 100 and pointer at 300 give a preferred height of
			// 200. The value is also stored on the top window, so a later showWindow restores it.
			topPanel.setPreferredSize(new Dimension(d.width, y-p.y));	
			getWindowAt(1).setPreferredHeight(topPanel.getPreferredSize().height);
			topPanel.setSize(topPanel.getPreferredSize());
			// Hiding and then showing the panel makes Swing lay out its parent again with the new
			// size.
			topPanel.setVisible(false);
			topPanel.setVisible(true);
		} 
		else if (src == bottomDivider) {
			// For the bottom divider, the height is measured from the pointer down to maxy.
			Dimension d = bottomPanel.getSize();
			boolean restrict = false;
			try {
				// Mirrors the top case. The bottom divider stays one divider thickness below the
				// top divider. While the top panel still has room, a drag above that limit shrinks
				// the top panel by 2 pixels per event.
				miny = Math.max(miny,topDivider.getLocationOnScreen().y + dividerSize); 
				restrict = true;
			} catch (Exception ex) {}
			if (y < miny) {
				if (restrict) {
					if (miny > locPoint.y+dividerSize) {
						Dimension hd = topPanel.getPreferredSize();
						topPanel.setPreferredSize(new Dimension(hd.width,hd.height-2));
						getWindowAt(1).setPreferredHeight(topPanel.getPreferredSize().height);
						topPanel.setSize(topPanel.getPreferredSize());
						topPanel.setVisible(false);
						topPanel.setVisible(true);
						miny-=2;
					}					
				}
				y = miny;				
			} else if (y > maxy) {				
				y = maxy;				
			}
			// Example: with maxy 594 and the pointer at 400, the bottom panel's preferred height
			// is 194.
			bottomPanel.setPreferredSize(new Dimension(d.width, maxy-y));
			getWindowAt(3).setPreferredHeight(bottomPanel.getPreferredSize().height);
			bottomPanel.setSize(bottomPanel.getPreferredSize());
			bottomPanel.setVisible(false);
			bottomPanel.setVisible(true);
		}
		else if (src == leftDivider) {
			// For the left divider, the top case applies along x: the width is the pointer's x
			// minus the left panel's screen x, kept one thickness left of the right divider.
			Dimension d = leftPanel.getSize();
			Point p = leftPanel.getLocationOnScreen();
			boolean restrict = false;
			try {
				maxx = Math.min(maxx, rightDivider.getLocationOnScreen().x - dividerSize);
				restrict = true;
			} catch (Exception ex) {}
			
			if (x < minx) {
				x = minx;				
			} else if (x > maxx) {				
				if (restrict) {
					// As in the top case, only while the right panel still has a width.
					if (maxx < locPoint.x+getWidth()-(dividerSize<<1)) {
						Dimension wd = rightPanel.getPreferredSize();
						rightPanel.setPreferredSize(new Dimension(wd.width-2,wd.height));
						getWindowAt(4).setPreferredWidth(rightPanel.getPreferredSize().width);
						rightPanel.setSize(rightPanel.getPreferredSize());
						rightPanel.setVisible(false);
						rightPanel.setVisible(true);
						maxx+=2;
					}					
				}
				x = maxx;				
			}
			leftPanel.setPreferredSize(new Dimension(x-p.x, d.height));	
			getWindowAt(2).setPreferredWidth(leftPanel.getPreferredSize().width);
			leftPanel.setSize(leftPanel.getPreferredSize());
			leftPanel.setVisible(false);
			leftPanel.setVisible(true);
		} 
		else if (src == rightDivider) {
			Dimension d = rightPanel.getSize();
			boolean restrict = false;
			try {
				// Mirrors the bottom case along x: the width is maxx minus x, and a drag past the
				// left divider's limit narrows the left panel by 2 pixels per event.
				minx = Math.max(minx,leftDivider.getLocationOnScreen().x + dividerSize); 
				restrict = true;
			} catch (Exception ex) {}
			if (x < minx) {
				if (restrict) {
					if (minx > locPoint.x+dividerSize) {
						Dimension wd = leftPanel.getPreferredSize();
						leftPanel.setPreferredSize(new Dimension(wd.width-2,wd.height));
						getWindowAt(2).setPreferredWidth(leftPanel.getPreferredSize().width);
						leftPanel.setSize(leftPanel.getPreferredSize());
						leftPanel.setVisible(false);
						leftPanel.setVisible(true);
						minx-=2;
					}					
				}
				x = minx;				
			} else if (x > maxx) {				
				x = maxx;				
			}
			rightPanel.setPreferredSize(new Dimension(maxx-x, d.height));
			getWindowAt(4).setPreferredWidth(rightPanel.getPreferredSize().width);
			rightPanel.setSize(rightPanel.getPreferredSize());
			rightPanel.setVisible(false);
			rightPanel.setVisible(true);
		}
	}

	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
	}

	/** The bottom all. */
	private JPanel bottomAll;
	
	/** The bottom deco. */
	private SimpleInternalFrame bottomDeco;
	
	/** The bottom divider. */
	private JPanel bottomDivider;
	
	/** The bottom panel. */
	private JPanel bottomPanel;
	
	/** The center deco. */
	private SimpleInternalFrame centerDeco;
	
	/** The center panel. */
	private JPanel centerPanel;
	
	/** The left all. */
	private JPanel leftAll;
	
	/** The left deco. */
	private SimpleInternalFrame leftDeco;
	
	/** The left divider. */
	private JPanel leftDivider;
	
	/** The left panel. */
	private JPanel leftPanel;
	
	/** The right all. */
	private JPanel rightAll;
	
	/** The right deco. */
	private SimpleInternalFrame rightDeco;
	
	/** The right divider. */
	private JPanel rightDivider;
	
	/** The right panel. */
	private JPanel rightPanel;
	
	/** The top all. */
	private JPanel topAll;
	
	/** The top deco. */
	private SimpleInternalFrame topDeco;
	
	/** The top divider. */
	private JPanel topDivider;
	
	/** The top panel. */
	private JPanel topPanel;
}
