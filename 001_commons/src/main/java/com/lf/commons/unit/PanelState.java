package com.lf.commons.unit;

import com.lf.commons.dock.Dock;
import com.lf.commons.swing.MenuItem;

import java.net.URL;

/**
 * The state a docked panel keeps as a unit: how the dock shows it, the dock it is in and the
 * commands the dock handed it. Panels name some of the values in their own way, so both names
 * are kept.
 */
public class PanelState {

	/** The unit name. */
	public String componentName = null;
	/** The unit name, as other panels call it. */
	public String panelName = null;
	/** The title. */
	public String title = null;
	/** The tool tip. */
	public String tooltip = null;
	/** The location of the icon. */
	public URL iconUrl = null;
	/** The width at the left or right. */
	public int width = 200;
	/** The height at the bottom. */
	public int height = 200;
	/** The width at the left or right, as other panels call it. */
	public int preferredWidth = 200;
	/** The height at the bottom, as other panels call it. */
	public int preferredHeight = 200;
	/** The layout of the panel. */
	public int layoutMode = 0;
	/** Whether the unit hides by itself. */
	public boolean autoHide = false;
	/** Whether the user may close the unit. */
	public boolean closable = true;
	/** Whether the unit may be resized. */
	public boolean resizable = true;
	/** Whether the unit is shown modally when floating. */
	public boolean modal = false;
	/** Whether the unit may be maximized. */
	public boolean maximizable = true;
	/** Whether the unit is maximized. */
	public boolean maximized = false;
	/** Whether the unit may be minimized. */
	public boolean minimizable = true;
	/** Whether the unit may be docked. */
	public boolean dockable = true;
	/** Whether the unit may be selected. */
	public boolean selectable = true;
	/** The smallest width. */
	public int minWidth = 0;
	/** The smallest height. */
	public int minHeight = 0;
	/** The largest width, 0 for none. */
	public int maxWidth = 0;
	/** The largest height, 0 for none. */
	public int maxHeight = 0;
	/** The index of the part shown first. */
	public int defaultIndex = 0;
	/** The selected index. */
	public int selectedIndex = 0;
	/** The index of the selected tab. */
	public int tabIndex = 0;
	/** The index of the part with the focus. */
	public int focusIndex = 0;
	/** The index of the sorted column. */
	public int columnIndex = 0;
	/** The index of the sort order. */
	public int sortIndex = 0;
	/** The sort mode. */
	public int sortMode = 0;
	/** The dock the unit is in, or null. */
	public Dock dock = null;
	/** The commands handed by the dock, or null. */
	public MenuItem[] menuItems = null;
	/** The names of the commands the unit carries out. */
	public String[] buttonLabels = null;
	/** The names of the commands the unit carries out, as other panels call them. */
	public String[] menuNames = null;
}
