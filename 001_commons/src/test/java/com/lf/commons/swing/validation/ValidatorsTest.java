/*
 * Checks that UniqueNameValidator accepts an unused name and rejects used or blank ones.
 */
package com.lf.commons.swing.validation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.gui.validators.UniqueNameValidator;
import com.lf.commons.swing.InputValidator;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ValidatorsTest {

	/**
	 * Validates the text as it would appear in a text field.
	 */
	private static boolean check(InputValidator validator, String text) {
		return validator.validate(new JTextField(text));
	}

	@Test
	void uniqueNameRejectsUsedAndBlankNames() {
		UniqueNameValidator v = new UniqueNameValidator(new String[] { "", "a", "b" });
		assertTrue(check(v, "c"));
		// Surrounding spaces are ignored, so " a " matches the used name a.
		assertFalse(check(v, " a "));
		assertFalse(check(v, "  "));
	}
}
