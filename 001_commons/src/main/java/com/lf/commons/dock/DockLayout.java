package com.lf.commons.dock;

import com.lf.commons.config.Settings;

/**
 * The workspace of a {@link Dock}: the units it starts with and the layout of all units, that
 * is the place, tab group, size and visibility of each, kept in the settings under the unit's
 * name.
 */
public class DockLayout {

	/**
	 * Each key is the unit name with one of these suffixes, so a unit named "files" keeps its row
	 * under "files:dockRow".
	 */
	private static final String ROW = ":dockRow";
	private static final String SIDE = ":dockSide";
	private static final String SHOWN = ":dockShown";
	private static final String WIDTH = ":dockWidth";
	private static final String HEIGHT = ":dockHeight";

	private final Dock dock;
	private Unit[] units = new Unit[0];

	/**
	 * Creates the workspace of a dock.
	 *
	 * @param dock the dock
	 */
	DockLayout(Dock dock) {
		this.dock = dock;
	}

	/**
	 * Gets the stored place of a unit.
	 *
	 * @param unitName the name of the unit
	 * @param settings the settings
	 * @param defaultRow the place when none is stored
	 * @return the place
	 */
	public static int getPosition(String unitName, Settings settings, int defaultRow) {
		return settings != null ? settings.getInt(unitName + ROW, defaultRow) : defaultRow;
	}

	/**
	 * Sets the units the workspace starts with: each is brought to the front of its place.
	 *
	 * @param units the units
	 */
	public void setUnits(Unit[] units) {
		// A copy is kept so later changes to the caller's array don't alter the workspace; null
		// gives an empty one.
		this.units = units != null ? units.clone() : new Unit[0];
		// Walks from last to first, so when several shown units share an area, the earliest in the
		// array ends up current.
		for (int i = this.units.length - 1; i >= 0; i--) {
			Dock.View view = dock.viewOf(this.units[i]);
			if (view != null && view.shown)
				view.area().current = view;
		}
		dock.layoutWindows();
	}

	/**
	 * Gets the units the workspace starts with.
	 *
	 * @return the units
	 */
	public Unit[] getUnits() {
		return units.clone();
	}

	/**
	 * Applies the stored layout to the units of the dock.
	 *
	 * @param settings the settings
	 */
	void restore(Settings settings) {
		for (Unit unit : dock.getUnits()) {
			String name = unit.getUnitName();
			Dock.View view = dock.viewOf(unit);
			// Units with no stored shown flag keep their defaults, because the flag marks that a
			// layout was stored for them. Settings must not be null here.
			if (name == null || view == null || settings.get(name + SHOWN, Boolean.class) == null)
				continue;
			view.row = settings.getInt(name + ROW, view.row);
			view.side = settings.getInt(name + SIDE, view.side);
			view.width = settings.getInt(name + WIDTH, view.width);
			view.height = settings.getInt(name + HEIGHT, view.height);
			view.shown = settings.getBoolean(name + SHOWN, view.shown);
			if (view.shown)
				view.area().setSize(view.width, view.height);
		}
		dock.layoutWindows();
	}

	/**
	 * Stores the layout of the units of the dock.
	 *
	 * @param settings the settings
	 */
	void store(Settings settings) {
		for (Unit unit : dock.getUnits()) {
			String name = unit.getUnitName();
			Dock.View view = dock.viewOf(unit);
			if (name == null || view == null)
				continue;
			settings.put(name + ROW, Integer.valueOf(view.row));
			settings.put(name + SIDE, Integer.valueOf(view.side));
			// The area's preferred size is stored rather than the view's, so the area's current
			// size is what restore later applies.
			settings.put(name + WIDTH, Integer.valueOf(view.area().getPreferredWidth()));
			settings.put(name + HEIGHT, Integer.valueOf(view.area().getPreferredHeight()));
			// Written for every stored unit, because restore looks for this flag before reading
			// the other keys.
			settings.put(name + SHOWN, Boolean.valueOf(view.shown));
		}
	}
}
