package com.lf.commons.dock;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.support.window.WindowState;
import com.lf.commons.tasks.Task;
import com.lf.commons.tasks.TaskMonitor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Holds windows at the places of a work area: the left, centre, bottom and right places of a
 * {@link DockPanel}. The windows at a place share tab groups, a first and a second one side by
 * side. A window can be hidden, maximized to the whole area or float in a frame of its own. The
 * host keeps the selected window, which follows the keyboard focus, and starts tasks with their
 * progress dialog.
 */
@SuppressWarnings("serial")
@Titles(value = { @Title(key = "FLOAT", text = "Float"), @Title(key = "DOCK", text = "Dock"),
		@Title(key = "MAXIMIZE", text = "Maximize"), @Title(key = "RESTORE", text = "Restore"),
		@Title(key = "HIDE", text = "Hide") })
public class DockHost extends JPanel {

	/** Place at the left. */
	public static final int ROW_LEFT = 1;
	/** Place in the centre. */
	public static final int ROW_CENTER = 2;
	/** Place at the bottom. */
	public static final int ROW_BOTTOM = 3;
	/** Place at the right. */
	public static final int ROW_RIGHT = 4;

	/** The dock panel locations of the places, by place. */
	private static final int[] LOCATIONS = { 0, 2, 0, 3, 4 };

	/** The hosts of the components they hold, docked or floating. */
	private static final Map<Component, DockHost> HOSTS = new WeakHashMap<Component, DockHost>();

	/** While true, focus changes do not change the selected window. */
	boolean focusDisabled = false;
	/** Whether floating frames are iconified with the main frame. */
	boolean iconifyWindows = true;
	/** Whether floating frames are restored with the main frame. */
	boolean restoreWindows = true;
	/** Whether floating frames are raised when the main frame is activated. */
	boolean activateWindows = true;
	/** The popup menu of the tab groups. */
	final JPopupMenu popupMenu = new JPopupMenu();
	/** What closing the frame of a window does through {@link #removeFromDock}: CLOSE removes it. */
	WindowState closeState = WindowState.HIDE;

	/** The layout of the places. */
	protected final DockPanel dockPanel = new DockPanel();
	/** The windows, in the order they were added. */
	protected final Vector<View> views = new Vector<View>();
	/** Shows the popup menu on the tab groups; made before the places that use it. */
	private final DockPopupListener popupListener = new DockPopupListener(this);
	/** The places, by place number. */
	private final Area[] areas = { null, new Area(ROW_LEFT), new Area(ROW_CENTER), new Area(ROW_BOTTOM),
			new Area(ROW_RIGHT) };
	/** The selected window. */
	protected View selected = null;
	/** The window maximized to the whole area, or null. */
	protected View maximized = null;
	/** The status bar, or null. */
	protected StatusBar statusBar = null;
	/** The tasks started here. */
	protected final TaskMonitor taskMonitor = new TaskMonitor();
	/** The main frame, or null. */
	protected JFrame mainFrame = null;
	/** Shown in the centre while no window is there. */
	protected JComponent placeholder = null;
	/** Whether windows may float, be maximized and be closed by the user. */
	protected boolean floatable = true, maximizable = true, closable = true;
	/** The number of tab groups per place, 1 or 2. */
	protected int panels = 2;
	/** Whether the left, right and bottom places are used; else their windows go to the centre. */
	protected boolean leftEdge = true, rightEdge = true, bottomEdge = true;
	/** Set while the tab groups are rebuilt, so tab changes do not select windows. */
	private boolean layingOut = false;

	private final DockFocusListener focusListener = new DockFocusListener(this);
	private final DockWindowListener windowListener = new DockWindowListener(this);
	// Only focus owners inside this host's windows, docked or floating, count as focus gained
	// here. Floating frames are found through HOSTS, as they are no descendants.
	private final PropertyChangeListener focusOwnerListener = e -> {
		if (e.getNewValue() instanceof Component && isShowingIn((Component) e.getNewValue()))
			focusListener.focusGained(new FocusEvent((Component) e.getNewValue(), FocusEvent.FOCUS_GAINED));
	};

	/**
	 * Creates an empty host.
	 */
	public DockHost() {
		setLayout(new BorderLayout());
		add(dockPanel, BorderLayout.CENTER);
		popupMenu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// The menu is rebuilt each time it opens, for the window selected then.
				fillPopupMenu();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		layoutWindows();
	}

	/**
	 * Fills the popup menu of the tab groups with what the selected window allows.
	 */
	private void fillPopupMenu() {
		popupMenu.removeAll();
		// The window is captured, so the menu items act on it even if the selection changes later.
		final View view = selected;
		if (view == null)
			return;
		if (floatable)
			popupMenu.add(AppContext.getText(DockHost.class, view.floating ? "DOCK" : "FLOAT"))
					.addActionListener(e -> setFloating(view, !view.floating));
		if (maximizable)
			popupMenu.add(AppContext.getText(DockHost.class, maximized == view ? "RESTORE" : "MAXIMIZE"))
					.addActionListener(e -> setMaximized(maximized == view ? null : view));
		if (view.isClosable())
			popupMenu.add(AppContext.getText(DockHost.class, "HIDE")).addActionListener(e -> hide(view));
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// The global focus listener is kept only while the host is displayable; removeNotify takes
		// it off again.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner",
				focusOwnerListener);
	}

	@Override
	public void removeNotify() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("focusOwner",
				focusOwnerListener);
		super.removeNotify();
	}

	/**
	 * Finds the host a component is in, docked or floating.
	 *
	 * @param c the component
	 * @return the host or null
	 */
	public static DockHost findHost(Component c) {
		// Walks up the parents and checks HOSTS first at each level, so a component in a floating
		// frame still finds its host. The map is not thread-safe, hence the lock.
		for (Component p = c; p != null; p = p.getParent()) {
			synchronized (HOSTS) {
				DockHost host = HOSTS.get(p);
				if (host != null)
					return host;
			}
			if (p instanceof DockHost)
				return (DockHost) p;
		}
		return null;
	}

	/**
	 * Tells if a component lies in one of the windows of this host.
	 */
	private boolean isShowingIn(Component c) {
		return findHost(c) == this;
	}

	// ---------------------------------------------------------------- windows

	/**
	 * Adds a window and shows it.
	 *
	 * @param view the window
	 */
	protected void addView(View view) {
		views.add(view);
		synchronized (HOSTS) {
			// Registering the component lets findHost work once it floats outside the host.
			HOSTS.put(view.component, this);
		}
		layoutWindows();
	}

	/**
	 * Removes a window.
	 *
	 * @param view the window
	 */
	protected void removeView(View view) {
		// The frame of a floating window is disposed before the window is removed.
		if (view.floating)
			setFloating(view, false);
		// Deselecting while the window is still listed lets deactivated see its index.
		if (selected == view)
			setSelectedWindow(null);
		if (maximized == view)
			maximized = null;
		views.remove(view);
		// Index 0 of areas is unused (null), so places start at 1.
		for (int i = 1; i < areas.length; i++)
			if (areas[i].current == view)
				areas[i].current = null;
		layoutWindows();
		synchronized (HOSTS) {
			HOSTS.remove(view.component);
		}
	}

	/**
	 * Finds the window of a component.
	 *
	 * @param c the component
	 * @return the window or null
	 */
	protected View findView(Component c) {
		// Compares by identity.
		for (View view : views)
			if (view.component == c)
				return view;
		return null;
	}

	/**
	 * Gets the windows that are shown, docked or floating.
	 *
	 * @return the windows
	 */
	public List<DockedWindow> getWindows() {
		List<DockedWindow> list = new ArrayList<DockedWindow>();
		for (View view : views)
			if (view.shown)
				list.add(view);
		return list;
	}

	/**
	 * Gets all windows, hidden ones too.
	 *
	 * @return the windows
	 */
	public List<DockedWindow> getAllWindows() {
		// A copy; changing it does not change the host.
		return new ArrayList<DockedWindow>(views);
	}

	/**
	 * Gets the window selected when the host gains the focus: the first primary window shown, or
	 * the first window shown.
	 *
	 * @return the window or null
	 */
	public DockedWindow getDefaultWindow() {
		// Goes in the order of addition. The first shown primary window wins, else the first shown
		// window, else null.
		View first = null;
		for (View view : views) {
			if (!view.shown)
				continue;
			if (view.isPrimary())
				return view;
			if (first == null)
				first = view;
		}
		return first;
	}

	/**
	 * Gets the selected window.
	 *
	 * @return the window or null
	 */
	public DockedWindow getSelectedWindow() {
		return selected;
	}

	/**
	 * Selects a window: the one before it is told it is no longer active, the window is shown and
	 * told it is active.
	 *
	 * @param window the window, or null to select none
	 */
	public void setSelectedWindow(DockedWindow window) {
		// Only this host's View windows are accepted; any other DockedWindow throws a
		// ClassCastException.
		View view = (View) window;
		// Selecting the selected window again calls nothing.
		if (view == selected)
			return;
		View old = selected;
		// The selection changes before deactivated(old), so that callback already sees the new
		// window as selected.
		selected = view;
		if (old != null)
			deactivated(old);
		if (view != null) {
			// A hidden window, or one whose tab is not in front, is shown and brought to the front
			// first.
			if (!view.shown || view.area().current != view) {
				view.shown = true;
				view.area().current = view;
				layoutWindows();
			}
			activated(view);
		}
		// An old self-hiding window hides only after the new one is active, and not while sticky,
		// floating or maximized.
		if (old != null && old.autoHide && !isSticky() && old.shown && !old.floating && old != maximized) {
			old.shown = false;
			layoutWindows();
			minimized(old);
		}
	}

	/**
	 * Called when a window was selected.
	 *
	 * @param view the window
	 */
	protected void activated(View view) {
	}

	/**
	 * Called when a window is no longer selected.
	 *
	 * @param view the window
	 */
	protected void deactivated(View view) {
	}

	/**
	 * Called when a window was hidden.
	 *
	 * @param view the window
	 */
	protected void minimized(View view) {
	}

	/**
	 * Tells if windows that hide by themselves stay when they lose the selection.
	 *
	 * @return true if they stay
	 */
	protected boolean isSticky() {
		return false;
	}

	/**
	 * Notes the component that gained the focus in a window of the host, so the focus returns to
	 * it when the window is shown again.
	 *
	 * @param host the host
	 * @param c the component
	 */
	public void updateFocus(DockHost host, Component c) {
		// Only focus inside the selected window of this host is noted.
		if (host != this || selected == null)
			return;
		if (selected.component == c || (selected.component instanceof Container
				&& SwingUtilities.isDescendingFrom(c, selected.component)))
			selected.focusOwner = c;
	}

	/**
	 * Shows a window, docked again if it was hidden, and selects it.
	 *
	 * @param window the window
	 */
	public void show(DockedWindow window) {
		View view = (View) window;
		if (view == null)
			return;
		view.shown = true;
		view.area().current = view;
		// Lays out before selecting, so setSelectedWindow finds the window current and skips a
		// second layout.
		layoutWindows();
		setSelectedWindow(view);
		if (view.floating && view.frame != null)
			view.frame.toFront();
		final Component focus = view.focusOwner;
		// Focus is requested later, after the layout took effect, and only if the component is
		// still showing.
		SwingUtilities.invokeLater(() -> {
			if (focus != null && focus.isShowing())
				focus.requestFocusInWindow();
		});
	}

	/**
	 * Takes a window out of the dock: removes it, or only hides it.
	 *
	 * @param window the window
	 * @param close true to remove the window, false to hide it
	 */
	public void removeFromDock(DockedWindow window, boolean close) {
		if (close)
			removeView((View) window);
		else
			hide(window);
	}

	/**
	 * Hides a window.
	 *
	 * @param window the window
	 */
	public void hide(DockedWindow window) {
		// Other window types are looked up by their component; null and unknown windows do
		// nothing.
		View view = window == null || window instanceof View ? (View) window : findView(window.getComponent());
		if (view == null || !view.shown)
			return;
		if (view.floating)
			setFloating(view, false);
		if (maximized == view)
			maximized = null;
		view.shown = false;
		// shown is already false here, so the auto-hide step in setSelectedWindow skips this
		// window and minimized is called only once.
		if (selected == view)
			setSelectedWindow(null);
		layoutWindows();
		minimized(view);
	}

	/**
	 * Shows a component in the host: the window it is in, or a new window in the centre.
	 *
	 * @param component the component, or a unit
	 */
	public void dock(Object component) {
		// An argument that is neither a Unit nor a Component throws a ClassCastException.
		Component c = component instanceof Unit ? ((Unit) component).getUnitComponent() : (Component) component;
		View view = findView(c);
		if (view == null) {
			view = new View(c, component instanceof Unit ? (Unit) component : null);
			addView(view);
		}
		if (view.floating)
			setFloating(view, false);
		show(view);
	}

	/**
	 * Shows a component as a new window in the centre and selects it.
	 *
	 * @param component the component
	 * @param icon the icon of its tab, or null
	 * @param name the name of the window, also its title unless the component has a name
	 * @param row the place, or null for the centre
	 */
	public void addView(Component component, Icon icon, String name, Integer row) {
		View view = new View(component, null);
		// The component's name takes priority over the name given.
		view.title = component.getName() != null ? component.getName() : name;
		view.icon = icon;
		if (row != null)
			view.row = row.intValue();
		addView(view);
		show(view);
	}

	/**
	 * Finds the first window that is, or whose unit is, of a type.
	 *
	 * @param type the type
	 * @return the component or unit, or null
	 */
	public Object findWindow(Class<?> type) {
		for (View view : views) {
			// For each window the unit is checked before the component.
			if (view.unit != null && type.isInstance(view.unit))
				return view.unit;
			if (type.isInstance(view.component))
				return view.component;
		}
		return null;
	}

	/**
	 * Lets a window float in a frame of its own, or docks it again.
	 *
	 * @param view the window
	 * @param floating true to float
	 */
	protected void setFloating(final View view, boolean floating) {
		if (view.floating == floating)
			return;
		if (floating) {
			// A floating window cannot stay maximized.
			if (maximized == view)
				maximized = null;
			view.floating = true;
			view.shown = true;
			// The layout takes the component out of its tab group before it moves into the frame.
			layoutWindows();
			JFrame frame = new JFrame(view.getTitle());
			// Closing the frame does not close it; windowClosing docks the window back instead.
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			if (mainFrame != null)
				frame.setIconImages(mainFrame.getIconImages());
			frame.getContentPane().add(view.component, BorderLayout.CENTER);
			frame.addWindowFocusListener(windowListener);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					setFloating(view, false);
				}
			});
			// Called before sizing and showing, so the frame's key bindings exist once it is
			// visible.
			floatingFrameCreated(frame);
			Dimension size = view.component.getSize();
			// At least 300x200; a 120x80 component gets a 300x200 frame.
			frame.setSize(Math.max(size.width, 300), Math.max(size.height, 200));
			frame.setLocationRelativeTo(this);
			view.frame = frame;
			frame.setVisible(true);
		}
		else {
			JFrame frame = view.frame;
			// State is cleared first, so a re-entrant call to dock the window returns at once.
			view.frame = null;
			view.floating = false;
			if (frame != null) {
				// The component leaves the frame before disposal; the layout then puts it back
				// into its tab group.
				frame.getContentPane().remove(view.component);
				frame.dispose();
			}
			layoutWindows();
		}
	}

	/**
	 * Called when the frame of a floating window was made, before it is shown.
	 *
	 * @param frame the frame
	 */
	protected void floatingFrameCreated(JFrame frame) {
	}

	/**
	 * Maximizes a window to the whole area, or restores the layout.
	 *
	 * @param view the window, or null to restore
	 */
	protected void setMaximized(View view) {
		maximized = view;
		if (view != null) {
			view.shown = true;
			// A maximized window must be docked; this makes one more layout.
			if (view.floating)
				setFloating(view, false);
		}
		layoutWindows();
	}

	/**
	 * Gets the place a window is shown at, the centre when its place is switched off.
	 *
	 * @param row the place of the window
	 * @return the place used
	 */
	protected int placeOf(int row) {
		// The centre is always used; a switched-off edge sends its windows to the centre.
		if ((row == ROW_LEFT && leftEdge) || (row == ROW_RIGHT && rightEdge) || (row == ROW_BOTTOM && bottomEdge))
			return row;
		return ROW_CENTER;
	}

	/**
	 * Lays the windows out at their places again.
	 */
	protected void layoutWindows() {
		// Restores the previous flag rather than clearing it, so nested calls keep tab change
		// events ignored.
		boolean before = layingOut;
		layingOut = true;
		try {
			Component center = null;
			if (maximized != null) {
				// While maximized, every tab group is emptied and all four edge locations are
				// detached; only the maximized component shows.
				for (int i = 1; i < areas.length; i++)
					areas[i].clear();
				for (int location = 1; location <= 4; location++)
					dockPanel.detachWindow(location);
				center = maximized.component;
			}
			else {
				for (int i = 1; i < areas.length; i++) {
					Area area = areas[i];
					Component c = area.rebuild();
					// The centre goes in through setSelectedComponent, not showWindow.
					if (i == ROW_CENTER)
						center = c;
					else if (c == null)
						dockPanel.detachWindow(LOCATIONS[i]);
					else
						dockPanel.showWindow(area, LOCATIONS[i]);
				}
			}
			// The placeholder shows while the centre is empty.
			dockPanel.setSelectedComponent(center != null ? center : placeholder);
			dockPanel.revalidate();
			dockPanel.repaint();
		}
		finally {
			layingOut = before;
		}
	}

	// ---------------------------------------------------------------- status and tasks

	/**
	 * Gets the status bar.
	 *
	 * @return the status bar or null
	 */
	public StatusBar getStatusBar() {
		return statusBar;
	}

	/**
	 * Gets the monitor of the tasks started here and of the status text.
	 *
	 * @return the monitor
	 */
	public TaskMonitor getTaskMonitor() {
		return taskMonitor;
	}

	/**
	 * Starts a task: its work runs on its own thread while its progress dialog is shown.
	 *
	 * @param task the task
	 * @param icon the icon of the task, shown in the dialog when the task has none
	 * @param name the name of the dialog
	 * @param parent the component the dialog is shown over, or null for the main frame
	 */
	public void startTask(Task task, Icon icon, String name, Component parent) {
		taskMonitor.addTask(task);
		task.start(parent != null ? parent : (mainFrame != null ? mainFrame : this), name);
	}

	// ---------------------------------------------------------------- windows and places

	/**
	 * A window of the host: a component, the unit it shows if any, and where it is.
	 */
	protected class View implements DockedWindow {

		/** The component. */
		final Component component;
		/** The unit, or null. */
		final Unit unit;
		/** The place. */
		int row = ROW_CENTER;
		/** The tab group, 1 or 2. */
		int side = 1;
		/** The title when there is no unit. */
		String title = null;
		/** The icon when there is no unit. */
		Icon icon = null;
		/** Whether the window is shown. */
		boolean shown = true;
		/** Whether the window floats. */
		boolean floating = false;
		/** Whether the window was opened. */
		boolean opened = false;
		/** Whether the window hides by itself. */
		boolean autoHide = false;
		/** The frame of a floating window. */
		JFrame frame = null;
		/** The component that had the focus last. */
		Component focusOwner = null;
		/** The size at a left, right or bottom place. */
		int width, height;
		/** The state of the floating frame. */
		int windowState = WindowEvent.WINDOW_DEICONIFIED;

		View(Component component, Unit unit) {
			this.component = component;
			this.unit = unit;
			Dimension size = component.getPreferredSize();
			// A unit's sizes take priority over the component's preferred size.
			width = unit != null ? unit.getPreferredWidth() : size.width;
			height = unit != null ? unit.getPreferredHeight() : size.height;
			if (unit != null) {
				side = unit.getDockSide();
				autoHide = unit.isAutoHide();
			}
		}

		Area area() {
			// A place outside 1 to 4 counts as the centre; a switched-off edge then maps to the
			// centre too.
			return areas[placeOf(row < ROW_LEFT || row > ROW_RIGHT ? ROW_CENTER : row)];
		}

		String getTitle() {
			String text = unit != null ? unit.getTitle() : title;
			// Falls back to the component's name; the text is "null" when that is missing too.
			return text != null ? text : String.valueOf(component.getName());
		}

		Icon getIcon() {
			return unit != null ? unit.getIcon() : icon;
		}

		String getTooltip() {
			return unit != null ? unit.getTooltip() : null;
		}

		boolean isPrimary() {
			return unit != null && unit.isPrimary();
		}

		boolean isClosable() {
			// Both the host setting and the unit must allow closing.
			return closable && (unit == null || unit.isClosable());
		}

		@Override
		public Component getComponent() {
			return component;
		}

		@Override
		public int getPreferredWidth() {
			return width;
		}

		@Override
		public void setPreferredWidth(int width) {
			this.width = width;
		}

		@Override
		public int getPreferredHeight() {
			return height;
		}

		@Override
		public void setPreferredHeight(int height) {
			this.height = height;
		}

		@Override
		public boolean isFill() {
			return false;
		}

		@Override
		public boolean isFloating() {
			return floating;
		}

		@Override
		public void setWindowState(int state) {
			windowState = state;
		}
	}

	/**
	 * A place of the host with its two tab groups, placed in the dock panel as one window.
	 */
	class Area implements DockedWindow {

		final int row;
		final JTabbedPane[] tabs = { new JTabbedPane(), new JTabbedPane() };
		final JSplitPane split;
		/** The window whose tab is selected last. */
		View current = null;
		Component container = null;
		int width = -1, height = -1;

		Area(int row) {
			this.row = row;
			// Bottom and centre groups lie side by side; left and right groups are stacked.
			split = new JSplitPane(row == ROW_BOTTOM || row == ROW_CENTER ? JSplitPane.HORIZONTAL_SPLIT
					: JSplitPane.VERTICAL_SPLIT);
			// Extra space is split equally between the two groups.
			split.setResizeWeight(0.5D);
			split.setBorder(null);
			for (final JTabbedPane tab : tabs) {
				tab.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						// Clicking a tab selects its window even when that tab is already in
						// front, where no change event fires.
						int index = tab.indexAtLocation(e.getX(), e.getY());
						if (index >= 0) {
							View view = findView(tab.getComponentAt(index));
							if (view != null)
								setSelectedWindow(view);
						}
					}
				});
				tab.addMouseListener(popupListener);
				tab.addChangeListener(e -> {
					// Tab changes made while rebuilding must not select windows.
					if (layingOut)
						return;
					View view = findView(tab.getSelectedComponent());
					if (view != null) {
						current = view;
						setSelectedWindow(view);
					}
				});
			}
		}

		void setSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		void clear() {
			tabs[0].removeAll();
			tabs[1].removeAll();
			// not removeAll(): that would take the divider out of the split pane as well
			split.setLeftComponent(null);
			split.setRightComponent(null);
			container = null;
		}

		/**
		 * Puts the shown windows of this place into the tab groups.
		 *
		 * @return the component to place, or null when no window is here
		 */
		Component rebuild() {
			clear();
			for (View view : views) {
				if (!view.shown || view.floating || view.area() != this)
					continue;
				// Side 2 goes to the second group only when two groups are used; otherwise
				// everything goes to the first.
				JTabbedPane tab = tabs[panels > 1 && view.side == 2 ? 1 : 0];
				tab.addTab(view.getTitle(), view.getIcon(), view.component, view.getTooltip());
				// While the size is unset (-1), it comes from the first shown window. A first
				// window of 250x400 sets 250x400, and later windows no longer change it.
				if (width < 0 || height < 0) {
					width = Math.max(width, view.width);
					height = Math.max(height, view.height);
				}
			}
			for (JTabbedPane tab : tabs) {
				// Brings the last selected window's tab to the front again.
				if (current != null && tab.indexOfComponent(current.component) >= 0)
					tab.setSelectedComponent(current.component);
			}
			boolean first = tabs[0].getTabCount() > 0, second = tabs[1].getTabCount() > 0;
			// two groups share the place equally, whatever their content asks for
			for (JTabbedPane tab : tabs)
				tab.setPreferredSize(first && second ? new Dimension(1, 1) : null);
			if (first && second) {
				split.setLeftComponent(tabs[0]);
				split.setRightComponent(tabs[1]);
				container = split;
			}
			else if (first)
				container = tabs[0];
			else if (second)
				container = tabs[1];
			return container;
		}

		@Override
		public Component getComponent() {
			return container;
		}

		@Override
		public int getPreferredWidth() {
			// Never less than 60, even when unset (-1).
			return Math.max(width, 60);
		}

		@Override
		public void setPreferredWidth(int width) {
			this.width = width;
		}

		@Override
		public int getPreferredHeight() {
			return Math.max(height, 60);
		}

		@Override
		public void setPreferredHeight(int height) {
			this.height = height;
		}

		@Override
		public boolean isFill() {
			return false;
		}

		@Override
		public boolean isFloating() {
			return false;
		}

		@Override
		public void setWindowState(int state) {
		}
	}
}
