package com.lf.commons.config;

/**
 * The manager a {@link ConfigurationUnit} is registered with.
 */
public interface ConfigurationManager {
}
