package com.lf.commons.unit.view;

import com.lf.commons.config.Settings;
import com.lf.commons.core.Help;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.DockHost;
import com.lf.commons.dock.Unit;
import com.lf.commons.gui.IconCache;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.window.DockFinder;

import java.awt.LayoutManager;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A panel that is a unit of a {@link Dock}: it keeps the title, icon, size and place the dock
 * shows it with, carries out the Hide Window and Help commands, and stores nothing by default.
 */
@SuppressWarnings("serial")
public class UnitPanel extends JPanel implements Unit {

	/** The names of the commands every unit panel carries out. */
	protected static final String[] BUTTON_LABELS = { "Hide Window", "Help" };

	/**
	 * What the dock needs to know about a unit.
	 */
	public static class UnitInfo {
		/** The title. */
		public String title = null;
		/** The tool tip. */
		public String toolTip = null;
		/** The location of the icon. */
		public URL iconUrl = null;
		/** The width at the left or right. */
		public int preferredWidth = 200;
		/** The height at the bottom. */
		public int preferredHeight = 200;
		/** The tab group of the place: 1 or 2. */
		public int placement = 1;
		/** Whether the user may close the unit. */
		public boolean closeable = true;
		/** Whether the unit hides by itself. */
		public boolean autoHide = false;
		/** Whether the unit is a primary unit. */
		public boolean primary = false;
		/** The unit name. */
		public String unitId = null;
		/** The dock the unit is in, or null. */
		public DockHost owner = null;
	}

	/** What the dock needs to know. */
	protected final UnitInfo unitInfo = new UnitInfo();
	/** The help id of the Help command, or null. */
	protected String helpId = null;
	/** The commands handed by the dock while active. */
	protected MenuItem[] buttons = null;

	/**
	 * Creates a unit panel with a flow layout.
	 */
	public UnitPanel() {
		super();
	}

	/**
	 * Creates a unit panel.
	 *
	 * @param layout the layout
	 */
	public UnitPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Sets the place's tab group the unit is docked at: 1 or 2.
	 *
	 * @param side the side
	 */
	public void setDockSide(int side) {
		// The value is not checked. The dock reads it back through getDockSide.
		unitInfo.placement = side;
	}

	@Override
	public int getDockSide() {
		return unitInfo.placement;
	}

	/**
	 * Sets whether the user may close the unit.
	 *
	 * @param closeable true if closable
	 */
	public void setCloseable(boolean closeable) {
		unitInfo.closeable = closeable;
	}

	@Override
	public boolean isClosable() {
		return unitInfo.closeable;
	}

	/**
	 * Sets the width at the left or right.
	 *
	 * @param width the width
	 */
	public void setPreferredWidth(int width) {
		unitInfo.preferredWidth = width;
	}

	@Override
	public int getPreferredWidth() {
		return unitInfo.preferredWidth;
	}

	/**
	 * Sets the height at the bottom.
	 *
	 * @param height the height
	 */
	public void setPreferredHeight(int height) {
		unitInfo.preferredHeight = height;
	}

	@Override
	public int getPreferredHeight() {
		return unitInfo.preferredHeight;
	}

	/**
	 * Sets whether the unit hides by itself when another unit is activated.
	 *
	 * @param autoHide true to hide
	 */
	public void setAutoHide(boolean autoHide) {
		unitInfo.autoHide = autoHide;
	}

	@Override
	public boolean isAutoHide() {
		return unitInfo.autoHide;
	}

	/**
	 * Sets whether the unit is a primary unit of the work area.
	 *
	 * @param primary true if primary
	 */
	public void setPrimary(boolean primary) {
		unitInfo.primary = primary;
	}

	@Override
	public boolean isPrimary() {
		return unitInfo.primary;
	}

	/**
	 * Sets the unit name, which is also the component name.
	 *
	 * @param name the name
	 */
	public void setUnitName(String name) {
		unitInfo.unitId = name;
		// Setting the component name as well keeps both names in step. getUnitName falls back to
		// the component name only when no unit name was set.
		setName(name);
	}

	@Override
	public String getUnitName() {
		return unitInfo.unitId != null ? unitInfo.unitId : getName();
	}

	@Override
	public String getTitle() {
		// With no title set, the unit name is shown; without that, the component name.
		return unitInfo.title != null ? unitInfo.title : getUnitName();
	}

	@Override
	public String getTooltip() {
		return unitInfo.toolTip;
	}

	@Override
	public Icon getIcon() {
		// The icon is looked up in the shared cache by the URL as a string. With no URL there is
		// no icon.
		return unitInfo.iconUrl != null ? IconCache.getInstance().get(unitInfo.iconUrl.toString()) : null;
	}

	/**
	 * Sets the help id the Help command opens.
	 *
	 * @param helpId the help id
	 */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	/**
	 * Gets the help id the Help command opens.
	 *
	 * @return the help id or null
	 */
	public String getHelpId() {
		return helpId;
	}

	/**
	 * Tells if the unit is in a dock but hidden.
	 *
	 * @return true if hidden
	 */
	public boolean isHidden() {
		return Dock.isHidden(this);
	}

	@Override
	public void attached(Dock dock, int index) {
		// Held until detached, so getDock can answer without a search.
		unitInfo.owner = dock;
	}

	@Override
	public void detached(Dock dock, int index) {
		// Cleared, so getDock then looks the dock up through DockFinder.
		unitInfo.owner = null;
	}

	@Override
	public Dock getDock() {
		// The owner may be a DockHost that is not a Dock. In that case, or with no owner,
		// DockFinder is asked instead.
		return unitInfo.owner instanceof Dock ? (Dock) unitInfo.owner : DockFinder.find(this);
	}

	@Override
	public String[] getButtonLabels() {
		// Every instance returns the same static array, so changing its elements changes the
		// commands of all unit panels.
		return BUTTON_LABELS;
	}

	@Override
	public void setButtons(MenuItem[] buttons) {
		this.buttons = buttons;
		// Enablement is set only when the dock hands the commands over. Changing closability or
		// the help id later takes effect the next time setButtons is called.
		enableButton("Hide Window", isClosable());
		enableButton("Help", helpId != null);
	}

	/**
	 * Enables or disables one of the commands handed by the dock.
	 *
	 * @param name the name of the command
	 * @param enabled true to enable
	 */
	protected void enableButton(String name, boolean enabled) {
		// A command the dock did not hand over is left alone.
		MenuItem item = MenuItem.find(buttons, name);
		if (item != null)
			item.setEnabled(enabled);
	}

	@Override
	public void clearButtons() {
		buttons = null;
	}

	@Override
	public void buttonPressed(MenuItem button) {
		String name = button.getName();
		// Commands are matched by their exact label, as given in BUTTON_LABELS.
		if (name.equals("Hide Window")) {
			Dock dock = getDock();
			// Closability and the dock are checked again on press. A unit that is not closable is
			// never hidden, and with no dock nothing happens.
			if (dock != null && isClosable())
				dock.hide((Unit) this);
		}
		else if (name.equals("Help")) {
			if (helpId != null)
				Help.showHelp(helpId);
		}
	}

	/**
	 * Does nothing by default, so nothing is restored. Subclasses override this and storeUnit
	 * together.
	 */
	@Override
	public void configureUnit(String unitName, Settings settings) {
	}

	@Override
	public void storeUnit(String unitName, Settings settings) {
	}
}
