package com.lf.commons.io.ds;

import com.lf.commons.i18n.LocaleId;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;

/**
 * A text as data source: given as a string (a message, licence or status facts) or as a text
 * file (a log file). A text given as a string is read in UTF-8, a file as it is.
 */
public class TextDataSource extends MemoryDataSource {

	/** The text, or null. */
	protected final String text;

	/** The text file, or null. */
	protected final File file;

	/**
	 * Creates an empty source that holds what is written to it.
	 */
	public TextDataSource() {
		// With neither text nor file, reads fail until something has been written.
		this(null, null, null, null, null, null, null, null, FileDataSource.READ);
	}

	/**
	 * Creates a source for a text or a text file.
	 *
	 * @param name the name
	 * @param description what the text is, e.g. the path of the file; not kept
	 * @param date the date of the text; not kept
	 * @param text the text, or null for the content of the file
	 * @param file the text file, or null
	 * @param encoding the encoding of the file; not kept, the bytes of the file are read as they are
	 * @param locale the locale of the text; not kept
	 * @param localeId the locale of the text; not kept
	 * @param access {@link FileDataSource#READ}; a text source is not written back
	 */
	public TextDataSource(String name, String description, Date date, String text, File file, String encoding,
			Locale locale, LocaleId localeId, int access) {
		// The type is always text/plain here. Description, date, encoding, locales and access are
		// all dropped.
		super(name, "text/plain");
		this.text = text;
		this.file = file;
	}

	/**
	 * Creates a source for a text of a given kind.
	 *
	 * @param name the name
	 * @param contentType the MIME type, e.g. <code>text/html</code>
	 * @param text the text
	 */
	public TextDataSource(String name, String contentType, String text) {
		// With no file, only the given text is ever read.
		super(name, contentType);
		this.text = text;
		this.file = null;
	}

	@Override
	protected InputStream openData() throws IOException {
		// When both text and file are given, the text wins. It is always encoded in UTF-8,
		// whatever encoding was passed.
		if (text != null)
			return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file == null)
			throw new IOException("No data");
		// The file's bytes are passed through unchanged, with no decoding or re-encoding.
		return new FileInputStream(file);
	}
}
