/*
 * Merges a library's notes into a copy of the notes from the HTML test and reads the rewritten
 * input back to check where each library change landed. Each library release is kept or dropped
 * for one reason: its id missing from the version list, a date before the start date, or no input
 * release dated on or after it.
 */
package com.lf.commons.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lf.commons.support.ReleaseNotesFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The changes of a library's release notes merged into the program's, run as an Ant task.
 */
class ReleaseNotesMergeTaskTest {

	/**
	 * Release 9 is dated after every input release, 6 is not in the version list and 5 predates
	 * the start date, so only 8 and 7 are merged.
	 */
	private static final String LIBRARY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<release_notes locale=\"eng_US\">\n"
			+ "  <editions><edition id=\"pro\">Professional</edition></editions>\n"
			+ "  <release id=\"9\" name=\"2.3\" date=\"2024-05-01\"><change type=\"new\"><title>Too new</title><text>x</text></change></release>\n"
			+ "  <release id=\"8\" name=\"2.2\" date=\"2024-02-01\"><change type=\"security\" categories=\"io\" editions=\"pro\">"
			+ "<title>Safer unpacking</title><text>x</text></change></release>\n"
			+ "  <release id=\"7\" name=\"2.1\" date=\"2024-01-10\"><change type=\"bugfix\"><title>Fixed paths</title><text>x</text></change></release>\n"
			+ "  <release id=\"6\" name=\"2.0\" date=\"2024-01-05\"><change type=\"misc\"><title>Other version</title><text>x</text></change></release>\n"
			+ "  <release id=\"5\" name=\"1.9\" date=\"2023-06-01\"><change type=\"misc\"><title>Too old</title><text>x</text></change></release>\n"
			+ "</release_notes>\n";

	@TempDir
	Path dir;

	private ReleaseNotesMergeTask task(String input, String merge) {
		Project project = new Project();
		project.setBaseDir(dir.toFile());
		ReleaseNotesMergeTask task = new ReleaseNotesMergeTask();
		task.setProject(project);
		task.setInputFile(input);
		task.setMergeFile(merge);
		return task;
	}

	/**
	 * Lists each change of a release as title/categories, which shows both where a change went and
	 * the categories it was given.
	 */
	private static Vector<String> titles(ReleaseNotesFile notes, String release) {
		Vector<String> titles = new Vector<String>();
		for (Properties change : notes.getChanges(release, false)) {
			titles.add(change.getProperty("title") + "/" + change.getProperty("categories"));
		}
		return titles;
	}

	@Test
	void mergesChangesIntoTheNextReleaseOfTheInput() throws IOException {
		Files.writeString(dir.resolve("notes.xml"), ReleaseNotesHtmlTaskTest.NOTES);
		Files.writeString(dir.resolve("lib.xml"), LIBRARY);
		ReleaseNotesMergeTask task = task("notes.xml", "lib.xml");
		task.setStartDate("2023-12-01");
		task.setProduct("commons");
		task.setProductTitle("Commons-Framework");
		// 5 is listed but dropped by the start date, so the list alone does not decide.
		task.setVersions("5, 7, 8, 9");
		task.setEncoding("UTF-8");
		task.execute();
		ReleaseNotesFile notes = new ReleaseNotesFile();
		try (InputStream in = Files.newInputStream(dir.resolve("notes.xml"))) {
			notes.read(in);
		}
		// Release 8 joins 110, the earliest input release dated on or after it, after the existing
		// changes; its category io is replaced by the product id.
		assertEquals("[Fixed sorting/gui build, Internal cleanup/, Safer unpacking/commons]", titles(notes, "110").toString());
		// Release 7 goes to 100 by the same rule.
		assertEquals("[First release/gui, Fixed paths/commons]", titles(notes, "100").toString());
		// The product id becomes a category named by the product title, and the library's edition
		// is added.
		assertEquals("Commons-Framework", notes.getCategoryNames(true).get("commons"));
		assertEquals("Professional", notes.getEditionNames().get("pro"));
		// The merge file is only read.
		assertEquals(LIBRARY, Files.readString(dir.resolve("lib.xml")));
	}

	@Test
	void failsOnErrorOnlyWhenAsked() throws IOException {
		Files.writeString(dir.resolve("notes.xml"), ReleaseNotesHtmlTaskTest.NOTES);
		Files.writeString(dir.resolve("lib.xml"), "<other/>");
		ReleaseNotesMergeTask task = task("notes.xml", "lib.xml");
		task.execute();
		task.setFailOnError(true);
		// A merge file with another root fails only with failonerror, and a missing merge file
		// throws; neither run changes the input.
		assertThrows(BuildException.class, task::execute);
		task = task("notes.xml", null);
		task.setFailOnError(true);
		assertThrows(BuildException.class, task::execute);
		assertEquals(ReleaseNotesHtmlTaskTest.NOTES, Files.readString(dir.resolve("notes.xml")));
	}
}
