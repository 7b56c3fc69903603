package com.lf.commons.swing;

import javax.swing.text.JTextComponent;

/**
 * Checks the text of a text field or other text component.
 */
@FunctionalInterface
public interface InputValidator {

	/** Whether the component's text is valid. */
	boolean validate(JTextComponent component);
}
