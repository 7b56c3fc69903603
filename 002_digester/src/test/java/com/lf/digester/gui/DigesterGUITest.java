package com.lf.digester.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start of the program with the options that need no graphical environment: they print and
 * exit before any window is made. Each start runs in its own JVM, since the start ends in
 * System.exit, with a fresh home folder for the configuration.
 */
class DigesterGUITest {

	@TempDir
	Path home;

	/**
	 * Runs the program in a new JVM with this class path, a headless AWT and the temporary folder
	 * as home. Error output is merged into the output.
	 */
	private String start(String option) throws Exception {
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + home, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				DigesterGUI.class.getName(), option).redirectErrorStream(true).start();
		// The output is read to its end before waiting, so a full pipe can't block the child; the
		// wait is bounded at 60 seconds.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue(), output);
		return output;
	}

	@Test
	void versionPrintsVersionBuildAndProduct() throws Exception {
		String output = start("-version");
		assertTrue(output.contains("digester 1.0.0 Build 1 (2025-01-01)"), output);
		assertTrue(output.contains("Digester - message digests of files and network resources"), output);
	}

	@Test
	void helpPrintsUsage() throws Exception {
		String output = start("-help");
		assertTrue(output.contains("Usage: digestergui [-options]"), output);
		assertTrue(output.contains("-version            print product version and exit"), output);
	}
}
