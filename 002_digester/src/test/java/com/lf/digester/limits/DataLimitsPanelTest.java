/*
 * Checks DataLimitsPanel's input rule and the limits it stores. Each input pair is put into the
 * panel with configureUnit and checked with validateInput, which marks a bad field pink. Accepted
 * values are stored with storeUnit and read back with the panel's static loaders, with a default
 * when nothing is stored.
 */
package com.lf.digester.limits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Settings;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.swing.Components;
import com.lf.commons.util.LangUtils;
import com.lf.digester.core.Digester;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The Data Limits page of the options: its input rule, and the limits it stores as the checker and
 * the generator read them before a run.
 */
class DataLimitsPanelTest {

	private static boolean enter(DataLimitsPanel panel, String maxFiles, String maxLength) {
		Settings input = new Settings();
		input.setValue("OptionsLimits:textFieldMaxFiles.text", maxFiles);
		input.setValue("OptionsLimits:textFieldMaxLength.text", maxLength);
		// Feeds both texts through the panel's own configuration keys, then returns whether
		// validateInput accepts them.
		panel.configureUnit("OptionsLimits", input);
		return panel.validateInput();
	}

	@Test
	void onlyWholeCountsAndByteSizesAreTakenAndStoredForTheRuns() {
		System.setProperty("com.lf.locales", "eng_US");
		Digester.getInstance().applyLocale(new LocaleId("eng", "US"), new Vector());
		DataLimitsPanel panel = new DataLimitsPanel();
		// Opens the panel before its text fields are collected.
		panel.onOpen();
		Vector fields = new Vector();
		Components.collect(panel, fields, JTextField.class.getName());
		// The first text field is the file count and the second the maximum length.
		JTextField files = (JTextField) fields.get(0), length = (JTextField) fields.get(1);

		// The count is checked first: a bad count marks its field only.
		assertFalse(enter(panel, "5.5", "1 G"));
		// "5.5" is refused as a count, and only the count field turns pink although the length is
		// acceptable.
		assertEquals(Color.PINK, files.getBackground());
		assertNotEquals(Color.PINK, length.getBackground());
		// "2GB" is refused as a length.
		assertFalse(enter(panel, "5", "2GB"));
		assertNotEquals(Color.PINK, files.getBackground());
		assertEquals(Color.PINK, length.getBackground());

		// Blanks around the count are accepted, and "2 m" is taken as a size.
		assertTrue(enter(panel, " 5 ", "2 m"));
		Settings preferences = new Settings();
		panel.storeUnit("OptionsLimits", preferences);
		assertEquals(5, DataLimitsPanel.loadMaxFiles("OptionsLimits", preferences, 1000));
		// "2 m" is stored so that it parses back to 2L << 20, that is 2,097,152 bytes.
		assertEquals(2L << 20, LangUtils.parseSize(DataLimitsPanel.loadMaxLength("OptionsLimits", preferences, "1G")));
		// With nothing stored, the loader returns the default it is given.
		assertEquals(1000, DataLimitsPanel.loadMaxFiles("OptionsLimits", new Settings(), 1000));
	}
}
