package com.lf.commons.support;

import com.lf.commons.config.Settings;
import com.lf.commons.swing.PanelContext;

import java.awt.Component;

/**
 * A panel that edits a set of parameters (e.g. the PARAM_DB_* settings of a database connection).
 */
public interface ParameterPanel {

	/**
	 * Gets the Swing component of the panel.
	 */
	Component getComponent();

	/**
	 * Applies the options of a password source to the panel's password field.
	 */
	void applyPasswordSource(PasswordSource passwordSource);

	/**
	 * Fills the fields from the parameters.
	 */
	void setParameters(Settings parameters);

	/**
	 * Gets the parameters from the fields.
	 */
	Settings getParameters();

	/**
	 * True makes the fields read-only; false makes them editable again.
	 */
	void setReadOnly(boolean readOnly);

	/**
	 * Sets the panel back to its first state.
	 */
	void reset();

	/**
	 * Gets the context (menu) of the panel's fields.
	 */
	PanelContext getPanelContext();
}
