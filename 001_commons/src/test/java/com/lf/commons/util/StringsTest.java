package com.lf.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The text rules the start and the messages rest on.
 */
class StringsTest {

	@Test
	void replaceTakesARegexAndALiteralValue() {
		assertEquals("Option -x is unknown", Strings.replace("Option %option% is unknown", "(%option%)", "-x"));
		assertEquals("C:\\dir\\$1 and C:\\dir\\$1", Strings.replace("%v% and %v%", "(%v%)", "C:\\dir\\$1"));
		assertEquals("a-b", Strings.replace("a.b", "[.]", "-"), "the name is a regular expression");
	}

	@Test
	void joinPutsTheSeparatorBetweenValues() {
		assertEquals("a b c", Strings.join(new String[] {"a", "b", "c"}, " "));
		assertEquals("", Strings.join(new String[0], ", "));
		assertEquals("1, null", Strings.join(new Object[] {1, null}, ", "));
	}

	@Test
	void patternsNamesAndLabels() {
		assertTrue(Strings.isValidRegex(".*[.]txt"));
		assertFalse(Strings.isValidRegex("*.txt"));
		assertEquals("New (3)", Strings.uniqueName("New", new String[] {"New", "New (2)"}));
		assertEquals("Check Files", Strings.toLabel("Check Files..."));
	}
}
