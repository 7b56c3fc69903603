/*
 * Runs the task against a small catalogue in a fresh temporary directory and compares its whole
 * output with one expected string. Every test builds its task through the same helper, so only the
 * attribute under test differs. Failures without failonerror are checked by their effect alone: no
 * output file appears.
 */
package com.lf.commons.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A message catalogue and its detail pages turned into the HTML for the CMS, run as an Ant task.
 */
class MessageCodesHtmlTaskTest {

	/**
	 * The text of a detail page comes back with the platform line separator after each line, so
	 * the expected value uses it there and a plain newline everywhere else.
	 */
	private static final String NL = System.lineSeparator();

	/**
	 * The catalogue lists DIGEST-0002 first, yet the index and the details follow code order.
	 * DIGEST-0001 takes its detail page without the leading comment block; DIGEST-0002 has no
	 * page, so its message text is repeated in the details.
	 */
	private static final String HTML = "<a href=\"#DIGEST-0001\">DIGEST-0001</a>&nbsp;&nbsp;&nbsp;File not found<br/>\n"
			+ "<a href=\"#DIGEST-0002\">DIGEST-0002</a>&nbsp;&nbsp;&nbsp;Digest differs<br/>\n"
			+ "<br/>&nbsp;<br/>\n"
			+ "<a name=\"DIGEST-0001\"></a>\n<hr />\n<h2>DIGEST-0001:&nbsp;File not found</h2>\n"
			+ "<p>The file is gone.</p>" + NL + NL + "<br/>\n"
			+ "<a name=\"DIGEST-0002\"></a>\n<hr />\n<h2>DIGEST-0002:&nbsp;Digest differs</h2>\n"
			+ "Digest differs<br/>\n";

	@TempDir
	Path dir;

	/**
	 * Only DIGEST-0001 gets a detail page, which the expected output and the last failure case
	 * rely on.
	 */
	@BeforeEach
	void writeCatalog() throws IOException {
		Files.createDirectories(dir.resolve("i18n/eng_US/mcodes"));
		Files.writeString(dir.resolve("i18n/eng_US/DIGEST.conf"), "DIGEST-0002=Digest differs\nDIGEST-0001=File not found\n");
		Files.writeString(dir.resolve("i18n/eng_US/mcodes/0001.html"), "<!--\nNotes for translators\n-->\n<p>The file is gone.</p>\n");
	}

	/**
	 * The base directory is the temporary directory, so the relative input directory and output
	 * file resolve inside it; a null output sends the HTML to standard output.
	 */
	private MessageCodesHtmlTask task(String output) {
		Project project = new Project();
		project.setBaseDir(dir.toFile());
		MessageCodesHtmlTask task = new MessageCodesHtmlTask();
		task.setProject(project);
		task.setInputDir("i18n");
		task.setLocale("eng_US");
		task.setMessageDomain("DIGEST");
		task.setOutputFile(output);
		return task;
	}

	@Test
	void writesIndexAndDetails() throws IOException {
		task("codes.html").execute();
		assertEquals(HTML, Files.readString(dir.resolve("codes.html"), StandardCharsets.UTF_8));
	}

	@Test
	void writesToStandardOutputWithoutOutputFile() {
		// System.out is global, so it is put back in finally even if the task throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			task(null).execute();
		} finally {
			System.setOut(out);
		}
		assertEquals(HTML, buffer.toString(StandardCharsets.UTF_8));
	}

	@Test
	void overwritesOnlyWhenAllowed() throws IOException {
		Files.writeString(dir.resolve("codes.html"), "old");
		task("codes.html").execute();
		// An existing file is kept without overwrite, and the run still ends without an exception.
		assertEquals("old", Files.readString(dir.resolve("codes.html")));
		MessageCodesHtmlTask task = task("codes.html");
		task.setOverwrite(true);
		task.execute();
		assertEquals(HTML, Files.readString(dir.resolve("codes.html"), StandardCharsets.UTF_8));
	}

	@Test
	void failsOnErrorOnlyWhenAsked() throws IOException {
		MessageCodesHtmlTask task = task("codes.html");
		task.setLocale("ger_DE");
		// There is no ger_DE catalogue: without failonerror nothing is written and nothing is
		// thrown, while the same task throws once the flag is set.
		task.execute();
		assertFalse(Files.exists(dir.resolve("codes.html")));
		task.setFailOnError(true);
		assertThrows(BuildException.class, task::execute);
		task = task("codes.html");
		task.setFormat("pdf");
		task.setFailOnError(true);
		assertThrows(BuildException.class, task::execute);
		// a missing detail page fails the run only with failonerror
		Files.delete(dir.resolve("i18n/eng_US/mcodes/0001.html"));
		task = task("codes.html");
		task.setFormat("cms_html");
		task.setFailOnError(true);
		assertThrows(BuildException.class, task::execute);
	}
}
