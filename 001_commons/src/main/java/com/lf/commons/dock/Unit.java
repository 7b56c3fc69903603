package com.lf.commons.dock;

import com.lf.commons.swing.MenuItem;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.window.DockFinder;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A unit of the application: registered under a name, configured from its settings and, when it
 * is a component, docked in a {@link Dock}. The dock tells a docked unit about its life through
 * the callbacks below and hands it the edit and window commands while it is the active unit. A
 * unit that is not docked needs only the methods of {@link ConfigurableUnit}.
 */
public interface Unit extends ConfigurableUnit {

	/**
	 * Gets the component the dock shows for this unit.
	 *
	 * @return the component, by default the unit itself, or null for a unit that is no component
	 */
	default Component getUnitComponent() {
		// A unit that is not a Component has no component, which also makes its default name null.
		return this instanceof Component ? (Component) this : null;
	}

	/**
	 * Gets the title shown on the unit's tab and in the window menu.
	 *
	 * @return the title, by default the component name
	 */
	default String getTitle() {
		// Null for a non-component unit unless overridden.
		return getUnitName();
	}

	/**
	 * Gets the tool tip of the unit's tab.
	 *
	 * @return the tool tip or null
	 */
	default String getTooltip() {
		return null;
	}

	/**
	 * Gets the icon of the unit's tab.
	 *
	 * @return the icon or null
	 */
	default Icon getIcon() {
		return null;
	}

	/**
	 * Tells if the user may close (hide) the unit.
	 *
	 * @return true if closable
	 */
	default boolean isClosable() {
		// Units are closable unless they override this.
		return true;
	}

	/**
	 * Tells if the unit is shown only while it is in use: once used, the dock hides it again when
	 * another unit is activated, unless the dock is sticky.
	 *
	 * @return true if the unit hides by itself
	 */
	default boolean isAutoHide() {
		// By default the unit stays shown after use.
		return false;
	}

	/**
	 * Gets the name of the unit, under which the dock keeps its layout.
	 *
	 * @return the name, by default the component name
	 */
	default String getUnitName() {
		// Units whose name is null are skipped when the dock layout is stored or restored, so a
		// docked unit needs a name to keep its layout.
		Component c = getUnitComponent();
		return c != null ? c.getName() : null;
	}

	/**
	 * Gets the side of its place the unit is docked at: 1 for the first (leading) tab group, 2
	 * for the second.
	 *
	 * @return the side
	 */
	default int getDockSide() {
		// By default the unit goes to the first tab group.
		return 1;
	}

	/**
	 * Tells if the unit is a primary unit of the work area, the one activated when the dock
	 * gains the focus.
	 *
	 * @return true if primary
	 */
	default boolean isPrimary() {
		// No unit is primary unless it overrides this.
		return false;
	}

	/**
	 * Gets the width the unit takes when docked at the left or right.
	 *
	 * @return the width
	 */
	default int getPreferredWidth() {
		// Needs a component: for a unit that is none, getUnitComponent gives null and this throws
		// NullPointerException, so such units must override it.
		return getUnitComponent().getPreferredSize().width;
	}

	/**
	 * Gets the height the unit takes when docked at the bottom.
	 *
	 * @return the height
	 */
	default int getPreferredHeight() {
		// Same rule as the width: non-component units must override this.
		return getUnitComponent().getPreferredSize().height;
	}

	/**
	 * Called after the unit was added to a dock.
	 *
	 * @param dock the dock
	 * @param index the index of the unit in the dock
	 */
	default void attached(Dock dock, int index) {
	}

	/**
	 * Called after the unit was removed from a dock.
	 *
	 * @param dock the dock
	 * @param index the former index of the unit
	 */
	default void detached(Dock dock, int index) {
	}

	/**
	 * Called when the unit is shown for the first time after it was added.
	 *
	 * @param index the index of the unit
	 */
	default void opened(int index) {
	}

	/**
	 * Called when the unit became the active (selected) unit.
	 *
	 * @param index the index of the unit
	 */
	default void shown(int index) {
	}

	/**
	 * Called when the unit is no longer the active unit.
	 *
	 * @param index the index of the unit
	 */
	default void hidden(int index) {
	}

	/**
	 * Called when the unit should take the keyboard focus.
	 *
	 * @param index the index of the unit
	 */
	default void focused(int index) {
	}

	/**
	 * Called when the unit was hidden by the dock or the user.
	 *
	 * @param index the index of the unit
	 */
	default void minimized(int index) {
	}

	/**
	 * Called when the unit should refresh what it shows.
	 *
	 * @param index the index of the unit
	 */
	default void updated(int index) {
	}

	/**
	 * Called when the unit was closed.
	 *
	 * @param index the index of the unit
	 */
	default void closed(int index) {
	}

	/**
	 * Called when the dock releases the unit for good.
	 */
	default void unitRemoved() {
	}

	/**
	 * Gets the names of the commands (see {@link MenuItem}) the unit carries out while active.
	 *
	 * @return the names or null
	 */
	default String[] getButtonLabels() {
		// Null means the unit asks for no commands.
		return null;
	}

	/**
	 * Hands the unit the commands it named while it is the active unit; the unit enables those it
	 * can carry out now.
	 *
	 * @param buttons the commands, null when none
	 */
	default void setButtons(MenuItem[] buttons) {
	}

	/**
	 * Takes the commands away again when the unit is no longer active.
	 */
	default void clearButtons() {
	}

	/**
	 * Carries out a command.
	 *
	 * @param button the command
	 */
	default void buttonPressed(MenuItem button) {
	}

	/**
	 * Gets the dock the unit is in.
	 *
	 * @return the dock or null
	 */
	default Dock getDock() {
		// Looked up from the unit's component on each call rather than kept.
		return DockFinder.find(getUnitComponent());
	}
}
