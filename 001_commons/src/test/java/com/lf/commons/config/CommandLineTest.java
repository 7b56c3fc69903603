/*
 * Parses one argument list with specifications, has fill put each option under its dashed name
 * with a String array of its values, and checks the files that remain. A spec of 0 takes no value,
 * 1 exactly one and + a list.
 */
package com.lf.commons.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lf.commons.util.OptionSpec;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * The parsing of program arguments the start rests on.
 */
class CommandLineTest {

	private static final OptionSpec[] SPECS = {
		new OptionSpec("headless", "0"), new OptionSpec("locale", "1"), new OptionSpec("files", "+") };

	@Test
	void optionsKeepTheirValuesUnderTheDashedNameAndFilesAreReturned() {
		// -version has no spec, so it takes no value and b.sha1 after it is a file; the second
		// "-files z" is appended to x and y.
		String[] args = { "a.md5", "-headless", "-locale", "ger_DE", "-files", "x", "y", "-version", "b.sha1", "-files", "z" };
		Hashtable options = new Hashtable();
		String[] files = CommandLine.parse(args, SPECS);
		CommandLine.fill(args, options, files);
		assertArrayEquals(new String[] { "a.md5", "b.sha1" }, files, "an unknown option is a flag");
		assertArrayEquals(new String[0], (String[]) options.get("-headless"));
		assertArrayEquals(new String[] { "ger_DE" }, (String[]) options.get("-locale"));
		assertArrayEquals(new String[] { "x", "y", "z" }, (String[]) options.get("-files"), "a repeated list is joined");
		assertArrayEquals(new String[0], (String[]) options.get("-version"));
		assertFalse(options.containsKey("-files x"));
	}

	@Test
	void anOptionWithoutItsValueIsRefusedAndAnEmptyListHandedOn() {
		// A missing single value throws, but an empty list reaches fill as an empty array.
		assertThrows(IllegalArgumentException.class, () -> CommandLine.parse(new String[] { "-locale" }, SPECS));
		String[] args = { "-files", "-headless" };
		Hashtable options = new Hashtable();
		CommandLine.fill(args, options, CommandLine.parse(args, SPECS));
		assertArrayEquals(new String[0], (String[]) options.get("-files"), "the start reports the empty value itself");
	}

	@Test
	void withoutSpecificationsAnOptionTakesTheFollowingValues() {
		Hashtable options = new Hashtable();
		// With no specifications an option takes every value up to the next option.
		String[] files = ArgParser.parse(new String[] { "f", "-id", "two", "words", "-version" }, options, null);
		assertArrayEquals(new String[] { "f" }, files);
		assertArrayEquals(new String[] { "two", "words" }, (String[]) options.get("-id"));
		assertArrayEquals(new String[0], (String[]) options.get("-version"));
	}
}
