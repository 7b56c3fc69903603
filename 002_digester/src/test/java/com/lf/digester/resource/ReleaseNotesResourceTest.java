/*
 * Loads the shipped release notes and deploy.properties from the classpath. It checks that the
 * notes are valid and that the first release listed carries the deployed version, build and build
 * date. That release must also list exactly one change.
 */
package com.lf.digester.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.data.ReleaseNotes;
import com.lf.commons.util.DeployProperties;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The release notes the program ships, as Digester.getReleaseNotes loads them: valid, newest release first, and that
 * release is the version, build and date of deploy.properties.
 */
class ReleaseNotesResourceTest {

	@Test
	void newestReleaseIsTheDeployedVersion() throws IOException {
		ReleaseNotes notes = new ReleaseNotes();
		// Read from the same classpath resource as the program ships.
		try (InputStream in = ReleaseNotesResourceTest.class.getResourceAsStream("/com/lf/digester/resource/release_notes.xml")) {
			notes.load(in);
		}
		DeployProperties deploy = new DeployProperties(
				ReleaseNotesResourceTest.class.getResourceAsStream("/com/lf/digester/resource/deploy.properties"));
		assertTrue(notes.isValid());
		// The first element must be the newest release.
		Properties newest = notes.getReleases().firstElement();
		assertEquals(deploy.getVersion(), newest.getProperty("name"));
		assertEquals(deploy.getBuild(), newest.getProperty("id"));
		// The build date is compared in yyyy-MM-dd form, the form of the notes' date attribute.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(deploy.getBuildDate()), newest.getProperty("date"));
		// The newest release's id must give exactly one change.
		assertEquals(1, notes.getChanges(newest.getProperty("id"), true).size());
	}
}
