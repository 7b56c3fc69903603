package com.lf.digester.check;

import com.lf.commons.crypto.CryptoManager;
import com.lf.digester.digests.CommentRow;
import com.lf.digester.digests.DigestXMLWriter;
import com.lf.vfslib.net.VFSConnection;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

/**
 * Writes digest files next to target URLs, as {@link FileDigestWriter} does for local targets.
 * Each written URL is added to the entries as a {@link CommentRow}.
 */
public class UrlDigestWriter
{
	private UrlDigestWriter()
	{
	}

	/**
	 * Writes the GNU digest file of a target URL for one algorithm.
	 *
	 * @param connection the connection the URLs belong to
	 * @see FileDigestWriter#writeGnu(java.io.File, Vector, Vector, String, String, boolean, boolean,
	 *      Vector, boolean, String)
	 */
	public static int writeGnu(FileObject target, Vector results, Vector entries, String algorithm,
			String extension, boolean overwrite, boolean timestamp, Vector created, boolean verbose,
			String comment, VFSConnection connection)
	{
		// null means no result for this target and algorithm: nothing is written and no row is
		// added.
		String line = FileDigestWriter.line(results, target, algorithm, false);
		if (line == null) return 0;
		// Modes used by this class: 1 GNU, 3 BSD, 5 OpenPGP, 7 XML, 2 and 4 GNU and BSD summaries,
		// 8 XML summary. A single-target file holds one line, so the count is 1.
		return write(sibling(target, extension), FileDigestWriter.bytes(line), 1, 1, overwrite,
				timestamp ? modified(target) : -1L, entries, created, verbose, comment);
	}

	/**
	 * Writes the BSD digest file of a target URL for one algorithm.
	 *
	 * @see #writeGnu(FileObject, Vector, Vector, String, String, boolean, boolean, Vector, boolean,
	 *      String, VFSConnection)
	 */
	public static int writeBsd(FileObject target, Vector results, Vector entries, String algorithm,
			String extension, boolean overwrite, boolean timestamp, Vector created, boolean verbose,
			String comment, VFSConnection connection)
	{
		String line = FileDigestWriter.line(results, target, algorithm, true);
		if (line == null) return 0;
		return write(sibling(target, extension), FileDigestWriter.bytes(line), 3, 1, overwrite,
				timestamp ? modified(target) : -1L, entries, created, verbose, comment);
	}

	/**
	 * Writes the detached OpenPGP signature file of a target URL.
	 *
	 * @see FileDigestWriter#writePgp(java.io.File, Vector, Vector, boolean, String, boolean,
	 *      boolean, Vector, boolean, String)
	 */
	public static int writePgp(FileObject target, Vector results, Vector entries, boolean ascii,
			String extension, boolean overwrite, boolean timestamp, Vector created, boolean verbose,
			String comment)
	{
		Vector signatures = FileDigestWriter.signatures(results, target);
		if (signatures.isEmpty()) return 0;
		FileObject file;
		byte[] content;
		try
		{
			file = sibling(target, extension);
			content = FileDigestWriter.signatureBytes(signatures, ascii);
		}
		catch (Exception e)
		{
			// The row names the target, since the signature file itself may not have been
			// resolved.
			return failed(target, 5, e, entries, created);
		}
		return write(file, content, 5, signatures.size(), overwrite, timestamp ? modified(target) : -1L,
				entries, created, verbose, comment);
	}

	/**
	 * Writes the Digester XML digest file of a target URL.
	 *
	 * @see FileDigestWriter#writeXml(java.io.File, Vector, Vector, String, boolean, boolean, String,
	 *      String, boolean, Vector, boolean, String, boolean, boolean, boolean, boolean, boolean,
	 *      String, CryptoManager)
	 */
	public static int writeXml(FileObject target, Vector results, Vector entries, String extension,
			boolean overwrite, boolean absPath, String format, String xmlComment, boolean timestamp,
			Vector created, boolean verbose, String baseUrl, boolean pgp, boolean pgpId, boolean pgpName,
			boolean pgpEmail, boolean pgpUrl, String comment, CryptoManager cryptoManager,
			VFSConnection connection)
	{
		FileObject file = sibling(target, extension);
		// The XML is built in memory first, so an existing file stays untouched when building
		// fails or yields nothing.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count;
		try
		{
			count = DigestXMLWriter.write(out, new FileObject[] { target }, results, absPath, target.getParent(),
					format, xmlComment, baseUrl, pgp, pgpId, pgpName, pgpEmail, pgpUrl, null);
		}
		catch (Exception e)
		{
			return failed(file, 7, e, entries, created);
		}
		// No entries written: no file is created and no row is added.
		if (count == 0) return 0;
		return write(file, out.toByteArray(), 7, count, overwrite, timestamp ? modified(target) : -1L,
				entries, created, verbose, comment);
	}

	/**
	 * Writes the GNU summaries of a directory URL, one per algorithm.
	 *
	 * @see FileDigestWriter#writeGnuSummary(java.io.File, Vector, Vector, Vector, Vector, Vector,
	 *      boolean, String, Vector, boolean, String)
	 */
	public static int writeGnuSummary(FileObject directory, Vector urls, Vector results,
			Vector entries, Vector algorithms, Vector extensions, boolean overwrite, String summaryName,
			Vector created, boolean verbose, String comment, VFSConnection connection)
	{
		return writeSummary(directory, urls, results, entries, algorithms, extensions, overwrite,
				summaryName, created, verbose, comment, false);
	}

	/**
	 * Writes the BSD summaries of a directory URL, one per algorithm.
	 *
	 * @see FileDigestWriter#writeGnuSummary(java.io.File, Vector, Vector, Vector, Vector, Vector,
	 *      boolean, String, Vector, boolean, String)
	 */
	public static int writeBsdSummary(FileObject directory, Vector urls, Vector results,
			Vector entries, Vector algorithms, Vector extensions, boolean overwrite, String summaryName,
			Vector created, boolean verbose, String comment, VFSConnection connection)
	{
		return writeSummary(directory, urls, results, entries, algorithms, extensions, overwrite,
				summaryName, created, verbose, comment, true);
	}

	/**
	 * Writes the Digester XML summary of a directory URL.
	 *
	 * @see FileDigestWriter#writeXmlSummary(java.io.File, Vector, Vector, Vector, boolean, String,
	 *      String, boolean, String, String, Vector, boolean, String, boolean, boolean, boolean,
	 *      boolean, boolean, String, CryptoManager)
	 */
	public static int writeXmlSummary(FileObject directory, Vector urls, Vector results,
			Vector entries, boolean overwrite, String summaryName, String extension, boolean absPath,
			String format, String xmlComment, Vector created, boolean verbose, String baseUrl,
			boolean pgp, boolean pgpId, boolean pgpName, boolean pgpEmail, boolean pgpUrl,
			String comment, CryptoManager cryptoManager, VFSConnection connection)
	{
		FileObject file;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count;
		try
		{
			file = directory.resolveFile(summaryName + FileDigestWriter.extension(extension));
			// urls must hold only FileObjects. Any other element makes toArray throw, which is
			// reported as a write failure of the directory.
			count = DigestXMLWriter.write(out, (FileObject[]) urls.toArray(new FileObject[0]), results, absPath,
					directory, format, xmlComment, baseUrl, pgp, pgpId, pgpName, pgpEmail, pgpUrl, null);
		}
		catch (Exception e)
		{
			return failed(directory, 8, e, entries, created);
		}
		if (count == 0) return 0;
		// Summaries never get their modification time set.
		return write(file, out.toByteArray(), 8, count, overwrite, -1L, entries, created, verbose, comment);
	}

	private static int writeSummary(FileObject directory, Vector urls, Vector results, Vector entries,
			Vector algorithms, Vector extensions, boolean overwrite, String summaryName, Vector created,
			boolean verbose, String comment, boolean bsd)
	{
		int written = 0;
		for (int i = 0; i < algorithms.size(); ++i)
		{
			// algorithms and extensions are read at the same index, so extensions needs at least
			// as many elements.
			List<String> lines = FileDigestWriter.lines(results, urls, (String) algorithms.elementAt(i), bsd);
			if (lines.isEmpty()) continue;
			FileObject file;
			try
			{
				file = directory.resolveFile(summaryName + FileDigestWriter.extension((String) extensions.elementAt(i)));
			}
			catch (Exception e)
			{
				// A failure for one algorithm does not stop the others. failed returns 0, so
				// written counts only files actually written.
				written += failed(directory, bsd ? 4 : 2, e, entries, created);
				continue;
			}
			// The lines are joined with no separator, so each line has to carry its own line end.
			written += write(file, FileDigestWriter.bytes(String.join("", lines)), bsd ? 4 : 2, lines.size(),
					overwrite, -1L, entries, created, verbose, comment);
		}
		return written;
	}

	private static int write(FileObject file, byte[] content, int mode, int count, boolean overwrite,
			long modified, Vector entries, Vector created, boolean verbose, String comment)
	{
		String name = file.getName().getFriendlyURI();
		try
		{
			// An existing file is kept when overwrite is off. It still gets a row with status 3
			// and its entry count, but is not counted as written.
			if (file.exists() && !overwrite)
			{
				if (verbose) created.addElement(new String[] { FileDigestWriter.MSG_EXISTS.replace("%file%", name), null });
				entries.addElement(new CommentRow(file, mode, 3, FileDigestWriter.COMMENT_EXISTS, count, null));
				return 0;
			}
			// If writing fails midway, the file may be left partly written.
			try (OutputStream out = file.getContent().getOutputStream())
			{
				out.write(content);
			}
		}
		catch (Exception e)
		{
			return failed(file, mode, e, entries, created);
		}
		// Only positive times are applied; -1 means none.
		if (modified > 0)
		{
			try
			{
				// Set after the stream is closed, so the write itself does not replace this time.
				file.getContent().setLastModifiedTime(modified);
			}
			catch (Exception e)
			{
				// Not all file systems take modification times.
			}
		}
		if (verbose) created.addElement(new String[] { comment + " " + name, null });
		entries.addElement(new CommentRow(file, mode, 1, comment, count, null));
		return 1;
	}

	private static int failed(FileObject file, int mode, Exception e, Vector entries, Vector created)
	{
		created.addElement(new String[] { FileDigestWriter.MSG_WRITE_ERROR.replace("%file%", file.getName().getFriendlyURI())
				.replace("%error%", String.valueOf(e.getMessage())), FileChecker.ERROR });
		entries.addElement(new CommentRow(file, mode, 2, FileDigestWriter.COMMENT_WRITE_ERROR, 0, null));
		return 0;
	}

	private static FileObject sibling(FileObject target, String extension)
	{
		try
		{
			// The digest file sits in the target's folder, named after the target plus the
			// extension. Any failure, including a missing parent, is rethrown unchecked.
			return target.getParent().resolveFile(target.getName().getBaseName() + FileDigestWriter.extension(extension));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	private static long modified(FileObject target)
	{
		try
		{
			return target.getContent().getLastModifiedTime();
		}
		catch (Exception e)
		{
			// -1 makes write skip setting the time.
			return -1L;
		}
	}
}
