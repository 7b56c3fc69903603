package com.lf.commons.dock;

import com.lf.commons.config.Settings;

/**
 * The unit that keeps the layout of the units of a {@link Dock} in the settings: registered
 * under its name, it stores the workspace layout when the settings are stored and applies it when
 * configured.
 */
public class WindowConfigurator implements Unit {

	private final Dock dock;

	/**
	 * Creates the configurator of a dock.
	 *
	 * @param dock the dock
	 */
	public WindowConfigurator(Dock dock) {
		this.dock = dock;
	}

	/**
	 * The unit name is not used; the workspace reads its layout from the settings and writes it
	 * there itself.
	 */
	@Override
	public void configureUnit(String unitName, Settings settings) {
		dock.getWorkspace().restore(settings);
	}

	@Override
	public void storeUnit(String unitName, Settings settings) {
		dock.getWorkspace().store(settings);
	}
}
