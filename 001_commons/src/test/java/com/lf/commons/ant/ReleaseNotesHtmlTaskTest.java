/*
 * Writes the release notes below into a temporary directory, runs the task on them and checks
 * pieces of the HTML rather than the whole. The checks follow the data through each rule of the
 * conversion: the index of releases, the icon per change type, paragraphs from blank lines, which
 * links and categories appear, how editions are named and that internal entries are left out. The
 * failure test covers each bad input with and without failonerror.
 */
package com.lf.commons.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Release notes XML turned into the HTML fragment for the CMS, run as an Ant task.
 */
class ReleaseNotesHtmlTaskTest {

	/**
	 * Shared with the merge test. It holds one category and one change marked internal, a file
	 * link beside a web link, edition ids split by a comma and a space, and a text of two indented
	 * paragraphs.
	 */
	static final String NOTES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<release_notes locale=\"eng_US\">\n"
			+ "  <categories><category id=\"gui\">User interface</category>"
			+ "<category id=\"build\" internal=\"true\">Build</category></categories>\n"
			+ "  <editions><edition id=\"ce\">Community Edition</edition><edition id=\"ee\">Enterprise Edition</edition></editions>\n"
			+ "  <release id=\"110\" name=\"1.1.0\" date=\"2024-03-01\">\n"
			+ "    <change type=\"bugfix\" categories=\"gui build\" editions=\"ce, ee\">\n"
			+ "      <title>Fixed sorting</title>\n"
			+ "      <text>\n        First paragraph.\n\n        Second paragraph.\n      </text>\n"
			+ "      <link name=\"Issue\" url=\"https://example.org/1\"/><link name=\"Local\" url=\"file:///x\"/>\n"
			+ "    </change>\n"
			+ "    <change type=\"misc\" internal=\"true\"><title>Internal cleanup</title><text>-</text></change>\n"
			+ "  </release>\n"
			+ "  <release id=\"100\" name=\"1.0.0\" date=\"2024-01-15\">\n"
			+ "    <change type=\"new\" categories=\"gui\" editions=\"ce\"><title>First release</title><text>Hello</text></change>\n"
			+ "  </release>\n"
			+ "</release_notes>\n";

	@TempDir
	Path dir;

	/**
	 * Every task writes cms_html with icons looked up under icons/; the base directory is the
	 * temporary directory, so relative names resolve there.
	 */
	private ReleaseNotesHtmlTask task(String input, String output) {
		Project project = new Project();
		project.setBaseDir(dir.toFile());
		ReleaseNotesHtmlTask task = new ReleaseNotesHtmlTask();
		task.setProject(project);
		task.setInputFile(input);
		task.setOutputFile(output);
		task.setFormat("cms_html");
		task.setIconPath("icons");
		task.setEncoding("UTF-8");
		return task;
	}

	@Test
	void writesIndexAndChanges() throws IOException {
		Files.writeString(dir.resolve("notes.xml"), NOTES);
		task("notes.xml", "notes.html").execute();
		String html = Files.readString(dir.resolve("notes.html"), StandardCharsets.UTF_8);
		// One index line per release, in document order, each linking to the anchor named by the
		// release id.
		assertTrue(html.startsWith("<a href=\"#110\">Changes in version 1.1.0 (2024-03-01)</a><br/>\n"
				+ "<a href=\"#100\">Changes in version 1.0.0 (2024-01-15)</a><br/>\n"), html);
		// Indentation is trimmed and the blank line becomes two breaks; only the web link is
		// listed; the internal category build is dropped from "gui build"; the edition ids ce and
		// ee are replaced by their names and joined with a comma.
		assertTrue(html.contains("<a name=\"110\"></a>\n<hr />\n<h2>1.1.0 (2024-03-01)</h2>\n"
				+ "<h3><img align=\"top\" alt=\"Bug fix\" src=\"icons/bug_green_24.png\"/>&nbsp;&nbsp;Fixed sorting</h3>\n"
				+ "<p>First paragraph.<br/> <br/>Second paragraph.</p>\n<table>\n"
				+ "<tr><td><b>Links:</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\"><a href=\"https://example.org/1\">Issue</a></td></tr>\n"
				+ "<tr><td><b>Type:</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\">Bug fix</td></tr>\n"
				+ "<tr><td><b>Categories:</b>&nbsp;&nbsp;</td><td>User interface</td></tr>\n"
				+ "<tr><td><b>Editions:</b>&nbsp;&nbsp;</td><td nowrap=\"nowrap\">Community Edition, Enterprise Edition</td></tr>\n"
				+ "</table>\n"), html);
		// A change of type new gets its own icon.
		assertTrue(html.contains("src=\"icons/add_24.png\"/>&nbsp;&nbsp;First release</h3>"), html);
		// The change marked internal does not reach the output.
		assertFalse(html.contains("Internal cleanup"), html);
	}

	@Test
	void overwritesOnlyWhenAllowed() throws IOException {
		Files.writeString(dir.resolve("notes.xml"), NOTES);
		Files.writeString(dir.resolve("notes.html"), "old");
		task("notes.xml", "notes.html").execute();
		assertEquals("old", Files.readString(dir.resolve("notes.html")));
		ReleaseNotesHtmlTask task = task("notes.xml", "notes.html");
		task.setOverwrite(true);
		task.execute();
		assertTrue(Files.readString(dir.resolve("notes.html")).contains("Fixed sorting"));
	}

	@Test
	void failsOnErrorOnlyWhenAsked() throws IOException {
		// A well-formed file whose root is not release_notes: without failonerror the run writes
		// nothing and throws nothing.
		Files.writeString(dir.resolve("other.xml"), "<notes/>");
		ReleaseNotesHtmlTask task = task("other.xml", "out.html");
		task.execute();
		assertFalse(Files.exists(dir.resolve("out.html")));
		task.setFailOnError(true);
		assertThrows(BuildException.class, task::execute);
		// A missing input file, no input at all and an output in a directory that does not exist
		// each throw.
		for (ReleaseNotesHtmlTask failing : new ReleaseNotesHtmlTask[] { task("missing.xml", "out.html"),
				task(null, "out.html"), task("other.xml", "nodir/out.html") }) {
			failing.setFailOnError(true);
			assertThrows(BuildException.class, failing::execute);
		}
		Files.writeString(dir.resolve("notes.xml"), NOTES);
		task = task("notes.xml", "out.html");
		// An unknown format throws and leaves no output behind, even with valid notes.
		task.setFormat("pdf");
		task.setFailOnError(true);
		assertThrows(BuildException.class, task::execute);
		assertFalse(Files.exists(dir.resolve("out.html")));
	}
}
