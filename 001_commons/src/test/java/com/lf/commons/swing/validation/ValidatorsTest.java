package com.lf.commons.swing.validation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.gui.validators.UniqueNameValidator;
import com.lf.commons.swing.InputValidator;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ValidatorsTest {

	private static boolean check(InputValidator validator, String text) {
		return validator.validate(new JTextField(text));
	}

	@Test
	void numberAcceptsWholeNonNegativeIntegersOnly() {
		NumberValidator v = new NumberValidator();
		assertTrue(check(v, "1000"));
		assertTrue(check(v, " 0 "));
		assertTrue(check(v, "2147483647"));
		assertFalse(check(v, "2147483648"));
		assertFalse(check(v, "-1"));
		assertFalse(check(v, "1.5"));
		assertFalse(check(v, "abc"));
		assertFalse(check(v, ""));
	}

	@Test
	void byteSizeAcceptsNumberWithOptionalUnit() {
		ByteSizeValidator v = new ByteSizeValidator();
		assertTrue(check(v, "1G"));
		assertTrue(check(v, "10m"));
		assertTrue(check(v, "512"));
		assertTrue(check(v, " 2 T "));
		assertFalse(check(v, "G"));
		assertFalse(check(v, "1.5G"));
		assertFalse(check(v, "10X"));
		assertFalse(check(v, "1GB"));
		assertFalse(check(v, ""));
	}

	@Test
	void uniqueNameRejectsUsedAndBlankNames() {
		UniqueNameValidator v = new UniqueNameValidator(new String[] { "", "a", "b" });
		assertTrue(check(v, "c"));
		assertFalse(check(v, " a "));
		assertFalse(check(v, "  "));
	}
}
