package com.lf.commons.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.i18n.LocaleId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The key/value store: typed values survive storing and loading.
 */
class SettingsTest {

	@Test
	void typedValuesSurviveStoreAndLoad() throws IOException {
		Settings nested = new Settings();
		nested.put("dbo", "app");
		Settings settings = new Settings();
		settings.put("Settings:locale", new LocaleId("ger", "DE"));
		settings.setBoolean("Sync:checkBoxRefresh.selected", true);
		settings.put("targets", 3);
		settings.setValues("SELECTION", new String[] { "a b", "c=d" });
		settings.put("cr", new byte[] { 0, -1, 7 });
		settings.put("PARAM_DB_SCHEMAS", nested);
		settings.put("plaf", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		settings.store(out);

		Settings loaded = new Settings();
		loaded.load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(new LocaleId("ger", "DE"), loaded.getObject("Settings:locale", LocaleId.class));
		assertTrue(loaded.getFlag("Sync:checkBoxRefresh.selected"));
		assertEquals(3, loaded.getInt("targets", 0));
		assertArrayEquals(new String[] { "a b", "c=d" }, (String[]) loaded.get("SELECTION", String[].class));
		assertArrayEquals(new byte[] { 0, -1, 7 }, (byte[]) loaded.get("cr", byte[].class));
		assertEquals("app", ((Settings) loaded.get("PARAM_DB_SCHEMAS", Settings.class, null)).get("dbo", String.class));
		assertEquals("", loaded.get("plaf", String.class));
		assertNull(loaded.getObject("plaf", LocaleId.class), "a blank text is no value of another type");
		assertEquals(5, loaded.getInt("missing", 5));
		assertFalse(loaded.isSet("missing"));
	}

	@Test
	void valuesOfAnotherTypeAreRefusedAndCompressedSettingsAreNotRead() {
		Settings settings = new Settings();
		settings.put("count", "many");
		assertThrows(IllegalArgumentException.class, () -> settings.getInt("count", 0));
		Settings compressed = new Settings();
		compressed.setCompression("DEFLATED");
		assertThrows(IOException.class, () -> compressed.load(new ByteArrayInputStream("a=b".getBytes())));
		assertTrue(compressed.isEmpty());
	}
}
