package com.lf.commons.swing.validation;

import com.lf.commons.swing.InputValidator;

import javax.swing.text.JTextComponent;

/**
 * Accepts a whole number from 0 up to {@link Integer#MAX_VALUE}, blanks around it allowed.
 */
public class NumberValidator implements InputValidator {

	@Override
	public boolean validate(JTextComponent component) {
		String text = component.getText().trim();
		// Ten digits can exceed Integer.MAX_VALUE, so the value is checked as a long.
		if (!text.matches("[0-9]{1,10}")) return false;
		return Long.parseLong(text) <= Integer.MAX_VALUE;
	}
}
