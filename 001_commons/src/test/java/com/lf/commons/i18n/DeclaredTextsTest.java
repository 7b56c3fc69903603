/*
 * Panel and SubPanel declare texts through constructor annotations and an _I18N label field. The
 * first test resolves keys through DeclaredTitles and AppContext, including lookup in a
 * superclass, missing keys and formatting. The second loads a catalog and applies it to the
 * panel's field. The third parses locale ids and picks the best supported one.
 */
package com.lf.commons.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lf.commons.core.AppContext;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * The lookup of the texts declared in the code and of the locale's catalog.
 */
class DeclaredTextsTest {

	static class Panel {
		JLabel labelName_I18N = new JLabel("Name");

		/**
		 * A Title can name its entry by name or by key; TITLE is found through name and TOOLTIP
		 * through key.
		 */
		@Titles(titles = { @Title(name = "TITLE", text = "Check"), @Title(key = "TOOLTIP", text = "Checks files") })
		Panel() {
		}
	}

	static class SubPanel extends Panel {
		/**
		 * SubPanel declares its own strings by value or by text and also finds Panel's titles.
		 */
		@I18nBorders(strings = { @I18nString(key = "BORDER", value = "Options"), @I18nString(key = "HINT", text = "Hint") })
		SubPanel() {
		}
	}

	@Test
	void declaredTextsAreFoundByKeyInTheClassAndItsSuperclasses() {
		assertEquals("Check", DeclaredTitles.get(SubPanel.class, "TITLE"));
		assertEquals("Checks files", AppContext.getString(Panel.class, "TOOLTIP"));
		assertEquals("Options", AppContext.getText(SubPanel.class, "BORDER"));
		assertEquals("Hint", DeclaredTitles.get(SubPanel.class, "HINT"));
		assertNull(AppContext.findString(Panel.class, "NONE"));
		// For an undeclared key, getString returns the class name, a colon and the key, while
		// findString returns null.
		assertEquals(Panel.class.getName() + ":NONE", AppContext.getString(Panel.class, "NONE"));
		assertEquals("Check 2 of 3", AppContext.formatString(Panel.class, "TITLE", new String[] { "$" }, new String[] { " 2 of 3" }));
	}

	@Test
	void theCatalogGivesTextsAndLocalisesComponents() throws Exception {
		TextCatalog catalog = new TextCatalog();
		// Catalog keys are the class name, a colon, and either a key or a field name with the
		// property, here .text for the label.
		String texts = Panel.class.getName() + ":TITLE=Prüfen\n" + Panel.class.getName() + ":labelName_I18N.text=Név\n";
		catalog.load(new ByteArrayInputStream(texts.getBytes(StandardCharsets.UTF_8)));
		assertEquals("Prüfen", catalog.get(Panel.class.getName() + ":TITLE", String.class));
		assertThrows(MissingResourceException.class, () -> catalog.get(Panel.class.getName() + ":TOOLTIP", String.class));
		Panel panel = new SubPanel();
		// Depth 1 covers only SubPanel's own fields, which hold no catalog entry; depth 2 reaches
		// Panel's label and sets its text.
		assertEquals(0, catalog.countMatches(panel, SubPanel.class, 1), "only the fields of the class itself");
		assertEquals(1, catalog.countMatches(panel, SubPanel.class, 2));
		assertEquals("Név", panel.labelName_I18N.getText());
		// Panel at depth 1 matches both catalog entries, TITLE and the label text.
		assertEquals(2, catalog.countClassMatches(Panel.class, 1));
	}

	@Test
	void localeIdsAreParsedAndMatched() {
		// An id is a three-letter language and a country joined by an underscore; toLocale maps
		// ger to de, and a string without the underscore is refused.
		LocaleId german = LocaleId.parse("ger_DE");
		assertEquals("de", LocaleId.toLocale(german).getLanguage());
		assertThrows(IllegalArgumentException.class, () -> LocaleId.parse("german"));
		Vector supported = new Vector();
		supported.add(new LocaleId("eng", "US"));
		supported.add(german);
		// ger_AT matches ger_DE by language; fre_FR matches no supported language and gets eng_US.
		assertEquals(german, Locales.bestMatch(supported, new LocaleId("ger", "AT")));
		assertEquals(new LocaleId("eng", "US"), Locales.bestMatch(supported, new LocaleId("fre", "FR")));
		assertEquals("eng_US|ger_DE", Locales.join(supported, "|"));
		assertEquals(true, LocaleId.getAliases(german).contains(new LocaleId("deu", "AT")));
	}
}
