package com.lf.commons.data;

import com.lf.commons.support.ReleaseNotesFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * The release notes of an application, read from its <code>release_notes.xml</code> in the form
 * {@link ReleaseNotesFile} describes.
 */
public class ReleaseNotes extends ReleaseNotesFile {

	/**
	 * Loads the release notes, as {@link #read(InputStream)}.
	 * @param in The stream of the XML text (not closed)
	 * @throws IOException If the stream cannot be read
	 */
	public void load(InputStream in) throws IOException {
		// Only delegates to the inherited read; the stream stays open.
		read(in);
	}
}
