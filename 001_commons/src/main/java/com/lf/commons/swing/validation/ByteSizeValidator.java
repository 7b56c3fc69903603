package com.lf.commons.swing.validation;

import com.lf.commons.swing.InputValidator;

import javax.swing.text.JTextComponent;

/**
 * Accepts an amount of bytes: a whole number, optionally followed by K (kilobytes), M
 * (megabytes), G (gigabytes) or T (terabytes), such as "512", "10M" or "1G".
 */
public class ByteSizeValidator implements InputValidator {

	@Override
	public boolean validate(JTextComponent component) {
		// At most 15 digits; blanks may stand between number and unit, and case is ignored.
		return component.getText().trim().matches("[0-9]{1,15}\\s*[KkMmGgTt]?");
	}
}
