/*
 * Checks that the static readers of stored option values agree with what the option pages write.
 * The first test turns off one suppressed flag through SuppressedOptionsPanel and reads it back
 * through DialogOptions and FlagOptions, while other keys and sections keep their defaults. The
 * second fills a GuiOptionsPanel, stores it and reads the values through the static getters and a
 * fresh page. The third covers an absent log level and an unrecognised one.
 */
package com.lf.commons.gui.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Settings;
import com.lf.commons.swing.options.FlagOptions;

import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class OptionReadersTest {

	@Test
	void suppressedFlagIsShownUntilTurnedOffAndAllReadersAgree() {
		Settings settings = new Settings();
		// With nothing stored, isShown returns the default it is passed, true.
		assertTrue(SuppressedOptionsPanel.isShown("OptionsSuppressed", settings, "SUPPRESSED_ALGORITHMS", true));
		SuppressedOptionsPanel.setShown("OptionsSuppressed", settings, "SUPPRESSED_ALGORITHMS", false);
		assertFalse(SuppressedOptionsPanel.isShown("OptionsSuppressed", settings, "SUPPRESSED_ALGORITHMS", true));
		assertFalse(DialogOptions.isShown("OptionsSuppressed", settings, "SUPPRESSED_ALGORITHMS", true));
		assertFalse(FlagOptions.getFlag("OptionsSuppressed", settings, "SUPPRESSED_ALGORITHMS", true));
		// other flags and sections are not touched
		assertTrue(SuppressedDialogsPanel.isShown("OptionsSuppressed", settings, "SUPPRESSED_APP_DIED", true));
		assertTrue(SuppressedOptionsPanel.isShown("OtherSection", settings, "SUPPRESSED_ALGORITHMS", true));
		FlagOptions.setFlag("OptionsSuppressed", settings, "SUPPRESSED_ALGORITHMS", true);
		// The stored true now wins over the passed default, false.
		assertTrue(SuppressedOptionsPanel.isShown("OptionsSuppressed", settings, "SUPPRESSED_ALGORITHMS", false));
	}

	@Test
	void pageStoresWhatTheReadersRead() {
		Settings settings = new Settings();
		GuiOptionsPanel page = new GuiOptionsPanel();
		// onOpen precedes configureUnit and findField here, on both pages.
		page.onOpen();
		page.configureUnit("OptionsGUI", settings);
		((JSpinner) page.findField(GuiOptionsPanel.FONT_SCALE)).setValue(130);
		((JSpinner) page.findField(GuiOptionsPanel.HANG_TIMEOUT)).setValue(20);
		((JComboBox<?>) page.findField(GuiOptionsPanel.LOG_LEVEL)).setSelectedItem("FINE");
		page.storeUnit("OptionsGUI", settings);

		assertEquals(130, GuiOptionsPanel.getFontScale("OptionsGUI", settings, 100));
		assertEquals(20, GuiOptionsPanel.getHangTimeout("OptionsGUI", settings, 15));
		assertEquals(Level.FINE, GuiOptionsPanel.getLogLevel("OptionsGUI", settings, null));
		// Progress update was never touched, yet it reads 75 rather than the default 1: storeUnit
		// wrote the page's own field value.
		assertEquals(75, GuiOptionsPanel.getProgressUpdate("OptionsGUI", settings, 1));

		GuiOptionsPanel other = new GuiOptionsPanel();
		other.onOpen();
		other.configureUnit("OptionsGUI", settings);
		assertEquals(130, ((JSpinner) other.findField(GuiOptionsPanel.FONT_SCALE)).getValue());
	}

	@Test
	void emptyOrUnknownLogLevelKeepsTheDefault() {
		Settings settings = new Settings();
		assertNull(GuiOptionsPanel.getLogLevel("OptionsGUI", settings, null));
		// The raw key is the section, a colon and the name; "LOUD" is no Level, so the passed
		// default INFO is returned.
		settings.setValue("OptionsGUI:logLevel", "LOUD");
		assertEquals(Level.INFO, GuiOptionsPanel.getLogLevel("OptionsGUI", settings, Level.INFO));
	}

}
