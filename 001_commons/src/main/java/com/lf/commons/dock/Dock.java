package com.lf.commons.dock;

import com.lf.commons.swing.MenuItem;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.ToolbarActions;
import com.lf.commons.window.DockFinder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The work area of the main window: holds the units of the application at their places, lets the
 * user show, hide, float and maximize them, hands the edit and window commands to the active unit,
 * keeps the window menu and the workspace, and starts tasks with their progress dialog.
 * <p>
 * Units are found by their type with {@link #getUnits(Class)}; a component inside a unit finds
 * its dock with {@link DockFinder#find(Component)}.
 */
@SuppressWarnings("serial")
public class Dock extends DockHost {

	/** The property a unit's veto listener hears when the dock is asked to close. */
	public static final String CLOSING_PROPERTY = "dockClosing";

	/** The commands handed to the active unit. */
	private ToolbarActions actions = null;
	/** The commands the dock listens to already. */
	private final Map<MenuItem, Boolean> attached = Collections.synchronizedMap(new IdentityHashMap<MenuItem, Boolean>());
	/** The menu items of the edit and window commands, whose keys also work in floating windows. */
	private JMenuItem[] editMenuItems = new JMenuItem[0];
	/** The menu listing the units. */
	private JMenu windowMenu = null;
	/** The units and their windows. */
	private final Map<Unit, View> unitViews = Collections.synchronizedMap(new IdentityHashMap<Unit, View>());
	/** The workspace. */
	private final DockLayout workspace = new DockLayout(this);
	/** Whether the Escape key hides the active unit. */
	private boolean escapeHides = false;
	/** Whether units that hide by themselves stay shown. */
	private int sticky = 0;

	/**
	 * The menu is refilled each time it opens, so its checks match the units' current shown state.
	 */
	private final MenuListener windowMenuListener = new MenuListener() {
		@Override
		public void menuSelected(MenuEvent e) {
			fillWindowMenu();
		}

		@Override
		public void menuDeselected(MenuEvent e) {
		}

		@Override
		public void menuCanceled(MenuEvent e) {
		}
	};

	/**
	 * Creates an empty dock.
	 */
	public Dock() {
		super();
		getActionMap().put("hideUnit", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Acts only on the selected window, and only if it may be closed.
				if (selected != null && selected.isClosable())
					hide(selected);
			}
		});
	}

	// ---------------------------------------------------------------- finding

	/**
	 * Finds the units of a type in the dock a component is in.
	 *
	 * @param c the component
	 * @param type the type
	 * @return the units, empty when the component is in no dock
	 */
	public static Unit[] findUnits(Component c, Class<?> type) {
		Dock dock = DockFinder.find(c);
		// Gives an empty array, never null.
		return dock != null ? dock.getUnits(type) : new Unit[0];
	}

	/**
	 * Tells if a unit is in a dock.
	 *
	 * @param unit the unit
	 * @return true if docked
	 */
	public static boolean isDocked(Unit unit) {
		Dock dock = unit != null ? DockFinder.find(unit.getUnitComponent()) : null;
		// The unit's component must lie in a dock, and that dock must have the unit registered.
		return dock != null && dock.unitViews.containsKey(unit);
	}

	/**
	 * Tells if a unit is in a dock but hidden.
	 *
	 * @param unit the unit
	 * @return true if hidden
	 */
	public static boolean isHidden(Unit unit) {
		Dock dock = unit != null ? DockFinder.find(unit.getUnitComponent()) : null;
		View view = dock != null ? dock.unitViews.get(unit) : null;
		// Unknown units and units not in any dock count as not hidden.
		return view != null && !view.shown;
	}

	/**
	 * Gets the units in the order they were added.
	 *
	 * @return the units
	 */
	public Unit[] getUnits() {
		return getUnits(Unit.class);
	}

	/**
	 * Gets the units of a type, in the order they were added; safe to call from any thread.
	 *
	 * @param type the type, a class or interface
	 * @return the units
	 */
	public Unit[] getUnits(Class<?> type) {
		Vector<Unit> found = new Vector<Unit>();
		// Works on a copy of the window list, so it can run while windows are added or removed.
		// Windows without a unit are skipped.
		for (View view : views.toArray(new View[0]))
			if (view.unit != null && type.isInstance(view.unit))
				found.add(view.unit);
		return found.toArray(new Unit[0]);
	}

	/**
	 * Gets the index of a unit.
	 *
	 * @param unit the unit
	 * @return the index or -1
	 */
	public int indexOf(Unit unit) {
		View view = unitViews.get(unit);
		return view != null ? views.indexOf(view) : -1;
	}

	// ---------------------------------------------------------------- adding and removing

	/**
	 * Adds a unit at a place: {@link #ROW_LEFT}, {@link #ROW_CENTER}, {@link #ROW_BOTTOM} or
	 * {@link #ROW_RIGHT}. Its layout stored in the workspace is applied.
	 *
	 * @param unit the unit
	 * @param row the place
	 */
	public void addUnit(Unit unit, int row) {
		// Adding a unit twice is ignored.
		if (unitViews.containsKey(unit))
			return;
		View view = new View(unit.getUnitComponent(), unit);
		view.row = row;
		unitViews.put(unit, view);
		addView(view);
		// Commands added to the actions since setActions get their listeners here.
		attachCommands();
		if (windowMenu != null)
			fillWindowMenu();
		// The index is the window's position after it was added.
		unit.attached(this, views.indexOf(view));
	}

	/**
	 * Closes a unit: it is hidden and told it was closed.
	 *
	 * @param unit the unit
	 */
	public void closeUnit(Unit unit) {
		View view = unitViews.get(unit);
		if (view == null)
			return;
		// The unit stays registered; only its window is hidden.
		hide(view);
		unit.closed(views.indexOf(view));
	}

	/**
	 * Removes a unit from the dock.
	 *
	 * @param unit the unit
	 */
	public void removeUnit(Unit unit) {
		// Removing from the map first makes a second call return at once. The index is read before
		// removeView, after which it would be -1.
		View view = unitViews.remove(unit);
		if (view == null)
			return;
		int index = views.indexOf(view);
		removeView(view);
		unit.detached(this, index);
	}

	/**
	 * Releases a unit removed before, so it can free what it holds.
	 *
	 * @param unit the unit
	 */
	public void releaseUnit(Unit unit) {
		// Also works for a unit removed before; unitRemoved is always called.
		if (unitViews.containsKey(unit))
			removeUnit(unit);
		unit.unitRemoved();
	}

	/**
	 * Shows a unit, docked again if it was hidden or floating, and activates it.
	 *
	 * @param unit the unit
	 */
	public void show(Unit unit) {
		View view = unitViews.get(unit);
		// checks and generation show their results from their task threads
		if (view != null && !SwingUtilities.isEventDispatchThread())
			SwingUtilities.invokeLater(() -> show(view));
		else if (view != null)
			show(view);
	}

	/**
	 * Hides a unit.
	 *
	 * @param unit the unit
	 */
	public void hide(Unit unit) {
		View view = unitViews.get(unit);
		if (view != null)
			hide(view);
	}

	/**
	 * Asks the units whether the dock may close: a unit that keeps unsaved work vetoes the
	 * property {@link #CLOSING_PROPERTY} through a vetoable change listener of its component.
	 * Floating units are docked again, so their layout is kept docked.
	 *
	 * @return true if the dock may close
	 */
	public boolean requestClose() {
		// The first veto stops the loop. Units before it were already asked, later ones are not. A
		// unit whose component is not a JComponent is never asked.
		for (Unit unit : getUnits()) {
			Component c = unit.getUnitComponent();
			if (!(c instanceof JComponent))
				continue;
			PropertyChangeEvent event = new PropertyChangeEvent(c, CLOSING_PROPERTY, Boolean.FALSE, Boolean.TRUE);
			try {
				for (VetoableChangeListener l : ((JComponent) c).getVetoableChangeListeners())
					l.vetoableChange(event);
			}
			catch (PropertyVetoException e) {
				return false;
			}
		}
		// Floating windows are docked only after every unit agreed; a veto leaves them floating.
		for (View view : views.toArray(new View[0]))
			if (view.floating)
				setFloating(view, false);
		return true;
	}

	// ---------------------------------------------------------------- activation and commands

	@Override
	protected void activated(View view) {
		// Attaches new commands before the unit is handed its commands.
		attachCommands();
		if (view.unit == null)
			return;
		int index = views.indexOf(view);
		// opened is called once per window, before its first shown.
		if (!view.opened) {
			view.opened = true;
			view.unit.opened(index);
		}
		view.unit.shown(index);
		handCommands(view);
	}

	/**
	 * Hands the active unit the commands it names now, such as those of a tab added to it.
	 *
	 * @param unit the unit
	 */
	public void commandsChanged(Unit unit) {
		if (selected != null && selected.unit == unit)
			handCommands(selected);
	}

	/**
	 * Hands a unit the commands it names.
	 */
	private void handCommands(View view) {
		String[] names = view.unit.getButtonLabels();
		// Without names or without actions the unit gets null, that is no commands.
		if (names == null || actions == null) {
			view.unit.setButtons(null);
			return;
		}
		List<String> wanted = Arrays.asList(names);
		Vector<MenuItem> given = new Vector<MenuItem>();
		// The commands are given in the order of the actions; names that match no command are
		// dropped.
		for (MenuItem item : actions.getItems())
			if (wanted.contains(item.getName()))
				given.add(item);
		view.unit.setButtons(given.toArray(new MenuItem[0]));
	}

	@Override
	protected void deactivated(View view) {
		if (view.unit != null) {
			view.unit.clearButtons();
			view.unit.hidden(views.indexOf(view));
		}
		// Every command is disabled when a unit loses the selection, until the next unit is handed
		// its commands.
		if (actions != null)
			for (MenuItem item : actions.getItems())
				item.setEnabled(false);
	}

	@Override
	protected void minimized(View view) {
		if (view.unit != null)
			view.unit.minimized(views.indexOf(view));
	}

	@Override
	protected boolean isSticky() {
		return sticky != 0;
	}

	/**
	 * Listens to the commands not listened to yet; they start disabled until a unit takes them.
	 */
	private void attachCommands() {
		if (actions == null)
			return;
		for (final MenuItem item : actions.getItems()) {
			// put returns non-null for an item already attached, so each item gets only one
			// listener. The map compares by identity.
			if (attached.put(item, Boolean.TRUE) != null)
				continue;
			item.addActionListener(e -> commandGiven(item));
			// Commands the active unit names keep their enabled state; all others start disabled.
			if (selected == null || selected.unit == null || selected.unit.getButtonLabels() == null
					|| !Arrays.asList(selected.unit.getButtonLabels()).contains(item.getName()))
				item.setEnabled(false);
		}
	}

	/**
	 * Hands a command to the active unit.
	 *
	 * @param item the command
	 */
	private void commandGiven(MenuItem item) {
		// Reads the selection once. The command is dropped if the active unit no longer names it.
		View view = selected;
		if (view == null || view.unit == null)
			return;
		String[] names = view.unit.getButtonLabels();
		if (names != null && Arrays.asList(names).contains(item.getName()))
			view.unit.buttonPressed(item);
	}

	/**
	 * Sets the commands handed to the active unit. Commands added to them later are taken up
	 * when a unit is added or activated.
	 *
	 * @param actions the commands
	 */
	public void setActions(ToolbarActions actions) {
		this.actions = actions;
		attachCommands();
	}

	/**
	 * Sets the menu items of the edit and window commands; their keys work in floating windows
	 * too.
	 *
	 * @param items the menu items
	 */
	public void setEditMenuItems(JMenuItem[] items) {
		this.editMenuItems = items != null ? items : new JMenuItem[0];
		attachCommands();
	}

	@Override
	protected void floatingFrameCreated(JFrame frame) {
		JRootPane root = frame.getRootPane();
		// One counter runs across both loops, so the keys never collide: two menu keys and one
		// action key give dockCommand0 to dockCommand2.
		int i = 0;
		for (final JMenuItem item : editMenuItems) {
			// Items without a key are skipped and use no number.
			if (item == null || item.getAccelerator() == null)
				continue;
			String key = "dockCommand" + (i++);
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(item.getAccelerator(), key);
			root.getActionMap().put(key, new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A disabled item ignores its key in the floating frame; doClick(0) fires
					// without the pressed delay.
					if (item.isEnabled())
						item.doClick(0);
				}
			});
		}
		if (actions != null)
			for (Action action : actions.getActions()) {
				KeyStroke stroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
				if (stroke == null)
					continue;
				String key = "dockCommand" + (i++);
				root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, key);
				// Actions are bound directly, unlike the menu items.
				root.getActionMap().put(key, action);
			}
		// Escape is bound in a frame only if escapeHides is set when the frame is made; changing
		// it later affects only the dock itself.
		if (escapeHides) {
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					"hideUnit");
			// Shares the dock's action, so Escape in a floating frame acts on the dock's selected
			// window.
			root.getActionMap().put("hideUnit", getActionMap().get("hideUnit"));
		}
	}

	// ---------------------------------------------------------------- menus and features

	/**
	 * Sets the menu that lists the units, to show or hide them.
	 *
	 * @param menu the menu
	 */
	public void setWindowMenu(JMenu menu) {
		// The old menu loses its listener, so it is no longer refilled.
		if (windowMenu != null)
			windowMenu.removeMenuListener(windowMenuListener);
		windowMenu = menu;
		if (menu != null) {
			menu.addMenuListener(windowMenuListener);
			fillWindowMenu();
		}
	}

	/**
	 * Fills the window menu with a check item per unit.
	 */
	private void fillWindowMenu() {
		windowMenu.removeAll();
		for (final View view : views.toArray(new View[0])) {
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(view.getTitle(), view.getIcon(), view.shown);
			// A shown window that may not be closed cannot be unchecked; a hidden window can
			// always be shown.
			item.setEnabled(!view.shown || view.isClosable());
			item.addActionListener(e -> {
				if (item.isSelected())
					show(view);
				else
					hide(view);
			});
			windowMenu.add(item);
		}
		// The menu is disabled while the dock has no windows.
		windowMenu.setEnabled(!views.isEmpty());
	}

	/**
	 * Sets the status bar; it shows the status and the progress of the tasks started here.
	 *
	 * @param statusBar the status bar
	 */
	public void setStatusBar(StatusBar statusBar) {
		this.statusBar = statusBar;
		if (statusBar != null)
			statusBar.setTaskMonitor(taskMonitor);
	}

	/**
	 * Sets the main frame; floating units follow it when it is iconified, restored or activated,
	 * and the unit selected first is selected when it gains the focus.
	 *
	 * @param frame the frame
	 */
	public void setMainFrame(JFrame frame) {
		this.mainFrame = frame;
		if (frame != null) {
			frame.addWindowListener(new DockFrameListener(this, frame));
			frame.addWindowFocusListener(new DockActivationListener(this));
		}
	}

	/**
	 * Sets the component shown in the centre while no unit is there.
	 *
	 * @param placeholder the component
	 */
	public void setPlaceholder(JComponent placeholder) {
		this.placeholder = placeholder;
		layoutWindows();
	}

	/**
	 * Gets the workspace: the layout of the units, stored and restored by a
	 * {@link WindowConfigurator}.
	 *
	 * @return the workspace
	 */
	public DockLayout getWorkspace() {
		return workspace;
	}

	/**
	 * Sets whether the Escape key hides the active unit.
	 *
	 * @param enabled true to hide on Escape
	 */
	public void setEscapeHides(boolean enabled) {
		escapeHides = enabled;
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		if (enabled)
			getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escape, "hideUnit");
		else
			getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(escape);
	}

	/**
	 * Sets whether units that hide by themselves stay shown when they lose the focus: 0 lets
	 * them hide, any other value keeps them.
	 *
	 * @param sticky the mode
	 */
	public void setSticky(int sticky) {
		this.sticky = sticky;
	}

	/**
	 * Sets what the user may do with units: let them float, maximize and close them.
	 *
	 * @param floatable true to allow floating
	 * @param maximizable true to allow maximizing
	 * @param closable true to allow closing
	 */
	public void setWindowFeatures(boolean floatable, boolean maximizable, boolean closable) {
		this.floatable = floatable;
		this.maximizable = maximizable;
		this.closable = closable;
		// Turning floating off docks every floating window again.
		if (!floatable)
			for (View view : views.toArray(new View[0]))
				if (view.floating)
					setFloating(view, false);
		// Turning maximizing off restores the layout.
		if (!maximizable && maximized != null)
			setMaximized(null);
	}

	/**
	 * Sets the number of tab groups of a place: 1, or 2 to show the units of the second side
	 * beside the first.
	 *
	 * @param panels the number of groups
	 */
	public void setPanels(int panels) {
		this.panels = panels;
		layoutWindows();
	}

	/**
	 * Sets which places at the edges are used; the units of an unused place go to the centre.
	 *
	 * @param left true to use the left place
	 * @param right true to use the right place
	 * @param bottom true to use the bottom place
	 */
	public void setEdges(boolean left, boolean right, boolean bottom) {
		leftEdge = left;
		rightEdge = right;
		bottomEdge = bottom;
		layoutWindows();
	}

	// ---------------------------------------------------------------- workspace access

	/**
	 * Gets the window a unit is shown in.
	 *
	 * @param unit the unit
	 * @return the window or null
	 */
	public DockedWindow getWindow(Unit unit) {
		return unitViews.get(unit);
	}

	/**
	 * Gets the window of a unit.
	 *
	 * @param unit the unit
	 * @return the window or null
	 */
	View viewOf(Unit unit) {
		return unitViews.get(unit);
	}
}
