/*
 * Drives FormatOptionsPanel's named templates through its package-visible fields: a second
 * template is added and edited, switching back shows the default's own options, and the panel is
 * stored into a Settings and restored into a new panel. The restored panel must keep the selected
 * template and both templates' options.
 */
package com.lf.digester.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Settings;
import com.lf.commons.i18n.LocaleId;
import com.lf.digester.core.Digester;

import java.util.Vector;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The generate options are kept as named templates: switching templates shows their options,
 * and the templates are stored with the unit and restored after a restart.
 */
class FormatOptionsPanelTest {

	@BeforeAll
	static void texts() {
		System.setProperty("com.lf.locales", "eng_US");
		Digester.getInstance().applyLocale(new LocaleId("eng", "US"), new Vector());
	}

	@Test
	void templatesKeepTheirOptionsAndAreRestored() {
		FormatOptionsPanel panel = new FormatOptionsPanel();
		// A new template copies the default options and is then changed.
		panel.optionsListener.applyRegistryChange(null, 1, "sha", null);
		panel.keySelector.addKey("sha");
		panel.keySelector.selectKey("sha");
		((JCheckBox) panel.components.get("checkBoxMD5")).setSelected(false);
		((JCheckBox) panel.components.get("checkBoxSHA256")).setSelected(true);

		// Going back to the default template shows MD5 still on and SHA-256 off, so the edits
		// reached only "sha".
		panel.keySelector.selectKey(FormatOptionsPanel.DEFAULT_TEMPLATE);
		assertTrue(panel.createConfig().getBoolean("checkBoxMD5"));
		assertFalse(panel.createConfig().getBoolean("checkBoxSHA256"));
		// The GNU extension for SHA256 is the algorithm name in lower case.
		assertEquals("sha256", panel.getFileExtension("SHA256", "GNU"));

		panel.keySelector.selectKey("sha");
		Settings stored = new Settings();
		// Stores while "sha" is selected, so the restored panel can show that the selection itself
		// is kept.
		panel.storeUnit("GenerateOptions", stored);

		FormatOptionsPanel restored = new FormatOptionsPanel();
		restored.configureUnit("GenerateOptions", stored);
		assertEquals("sha", restored.keySelector.getSelectedKey());
		assertFalse(restored.createConfig().getBoolean("checkBoxMD5"));
		assertTrue(restored.getProfile("sha", false).getBoolean("checkBoxSHA256"));
		// The default template must come back unchanged beside the edited one.
		assertTrue(restored.getProfile(FormatOptionsPanel.DEFAULT_TEMPLATE, false).getBoolean("checkBoxMD5"));
	}
}
