package com.lf.commons.config;

import com.lf.commons.unit.ConfigurableUnit;

/**
 * A unit that is configured from the settings stored under its name and stores its settings
 * there; it is not told of its registration.
 */
public interface Configurable extends ConfigurableUnit {
}
