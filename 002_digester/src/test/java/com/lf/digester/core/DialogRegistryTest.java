/*
 * Restarts a DialogRegistry on the same temporary folder to check what it writes to its
 * configuration file and what a second instance reads back. A small ConfigurableUnit keeps a
 * single text under "<name>:textField.text" and records the name it is registered under. The test
 * registers it, stores preferences and opens a second registry on the same folder. It then
 * unregisters and clears the unit and saves.
 */
package com.lf.digester.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Settings;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.UnitRegistry;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The options registry stores the state of its units in the configuration file and configures
 * them from it after a restart.
 */
class DialogRegistryTest {

	@TempDir
	Path dir;

	/**
	 * A minimal unit whose only state is one text, stored and read under "<unit
	 * name>:textField.text", with an empty default.
	 */
	static class Panel implements ConfigurableUnit {
		String text = "";
		String registeredAs;

		@Override
		public void configureUnit(String name, Settings settings) {
			this.text = (String) settings.get(name + ":textField.text", String.class, "");
		}

		@Override
		public void storeUnit(String name, Settings settings) {
			settings.put(name + ":textField.text", this.text);
		}

		@Override
		public void unitRegistered(UnitRegistry registry, String name) {
			this.registeredAs = name;
		}

		@Override
		public void unitUnregistered(UnitRegistry registry, String name) {
			this.registeredAs = null;
		}
	}

	private DialogRegistry open() {
		// Both instances read and write the same folder and file names, which is what makes the
		// second one a restart.
		return new DialogRegistry(this.dir.toFile(), "digester.conf", "keystore", "keystore.conf");
	}

	@Test
	void unitsAreStoredAndConfiguredAgainAfterARestart() throws Exception {
		DialogRegistry registry = open();
		assertTrue(registry.isFirstRun());
		assertEquals("digester", registry.getName());
		assertEquals(new File(this.dir.toFile(), "license"), registry.getLicenseDir());
		Panel panel = new Panel();
		registry.registerUnit("CheckOptions", panel);
		assertEquals("CheckOptions", panel.registeredAs);
		panel.text = "*.md5";
		registry.getPreferences().put("Settings:locale", "ger_DE");
		registry.release();
		// release leaves no file here, although the text and a preference were changed; the file
		// first appears with storePreferences.
		assertFalse(registry.getFile().exists(), "nothing changed since the start");
		panel.text = "*.sha1";
		registry.storePreferences();
		assertTrue(registry.getFile().exists());

		// A second instance on the same folder is no longer a first run and reads the stored file.
		DialogRegistry restarted = open();
		assertFalse(restarted.isFirstRun());
		Panel again = new Panel();
		restarted.register("CheckOptions", again);
		// The new unit is configured with "*.sha1", the text current at storePreferences, not the
		// earlier "*.md5".
		assertEquals("*.sha1", again.text);
		assertEquals("ger_DE", restarted.getSettings().get("Settings:locale", String.class));

		again.text = "*.sfv";
		restarted.unregister("CheckOptions");
		assertNull(again.registeredAs);
		assertNull(restarted.getUnit("CheckOptions"));
		// Unregistering stores the unit's latest text "*.sfv" into the registry file and calls
		// unitUnregistered, which clears registeredAs.
		assertEquals("*.sfv", restarted.getRegistryFile().get("CheckOptions:textField.text", String.class));
		restarted.clearUnit("CheckOptions");
		// clearUnit removes the unit's stored key, so the config returns null for it.
		assertNull(restarted.getConfig().get("CheckOptions:textField.text", String.class));
		assertTrue(restarted.save());
	}
}
