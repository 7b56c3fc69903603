/*
 * Checks the argument array and the Ant java element that CommandLine builds from check options
 * and files, using one fixed three-entry Settings for both tests.
 */
package com.lf.digester.cli;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.config.Settings;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The command line and the Ant tags shown by the CLI and Ant buttons of the check options.
 */
class CommandLineTest {

	private static Settings options() {
		Settings options = new Settings();
		options.setBoolean("checkBoxMD5", true);
		options.set("textFieldMD5", ".md5");
		options.set("textFieldInclude", "");
		return options;
	}

	@Test
	void argumentsHoldOptionsThenFiles() {
		File file = new File("/data/my file.iso");
		// Options come out in key order rather than the order they were set, an empty value
		// becomes a quoted empty string, and the file path is quoted because it contains a space.
		assertArrayEquals(new String[] { "-checkBoxMD5", "true", "-textFieldInclude", "\"\"", "-textFieldMD5", ".md5",
				"-files", "\"" + file.getAbsolutePath() + "\"" },
				CommandLine.createCheckArguments(options(), new File[] { file }, null, true));
	}

	@Test
	void antScriptRunsDigesterWithTheArguments() {
		File file = new File("/data/a&b.md5");
		// In the Ant form the empty value stays empty, each option and value gets its own arg
		// element, and the ampersand in the path is escaped as &amp;.
		assertEquals("<java classname=\"com.lf.digester.gui.DigesterGUI\" fork=\"true\">\n"
				+ "  <arg value=\"-checkBoxMD5\"/>\n  <arg value=\"true\"/>\n"
				+ "  <arg value=\"-textFieldInclude\"/>\n  <arg value=\"\"/>\n"
				+ "  <arg value=\"-textFieldMD5\"/>\n  <arg value=\".md5\"/>\n"
				+ "  <arg value=\"-files\"/>\n  <arg value=\"" + file.getAbsolutePath().replace("&", "&amp;") + "\"/>\n"
				+ "</java>\n", CommandLine.createCheckAntScript(options(), new File[] { file }, null));
	}
}
