package com.lf.digester.check;

import com.lf.commons.crypto.CryptoManager;
import com.lf.commons.crypto.PgpUtils;
import com.lf.digester.check.digests.DigestEntry;
import com.lf.digester.digests.DigestResult;
import com.lf.digester.digests.DigestXMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.bouncycastle.bcpg.ArmoredOutputStream;

/**
 * Writes digest files next to local targets: per target (named after the target plus the format's
 * extension) or per directory (a summary named after the summary name). Each written file is
 * added to the entries as a {@link DigestEntry}; messages for the log go to the created results
 * as {@code String[]{text, category}}.
 */
public class FileDigestWriter
{
	/**
	 * %file% and %error% are replaced in write() and failed().
	 */
	static final String COMMENT_EXISTS = "Not overwritten (file exists)";
	static final String COMMENT_WRITE_ERROR = "File could not be written";
	static final String MSG_EXISTS = "Not overwritten: %file% (file exists)";
	static final String MSG_WRITE_ERROR = "File %file% could not be written (%error%)";

	private FileDigestWriter()
	{
	}

	/**
	 * Writes the GNU digest file of a target for one algorithm ({@code <hex>  <name>}).
	 *
	 * @param target the target
	 * @param results the results (those of other targets and algorithms are left out)
	 * @param entries the vector the written file's {@link DigestEntry} is added to
	 * @param algorithm the algorithm
	 * @param extension the extension of the digest file
	 * @param overwrite whether an existing digest file is overwritten
	 * @param timestamp whether the digest file gets the target's modification time
	 * @param created the vector the log messages are added to
	 * @param verbose whether each written file is logged
	 * @param comment the comment of a written file
	 * @return the number of files written
	 */
	public static int writeGnu(File target, Vector results, Vector entries, String algorithm,
			String extension, boolean overwrite, boolean timestamp, Vector created, boolean verbose,
			String comment)
	{
		String line = line(results, target, algorithm, false);
		// No digest for this target and algorithm: nothing is written and no entry is added.
		if (line == null) return 0;
		// Only the first listed extension is used: target "a.iso" with "sha .sha1" gives
		// "a.iso.sha".
		return write(new File(target.getPath() + extension(extension)), bytes(line), 1, 1, overwrite,
				timestamp ? target.lastModified() : -1L, entries, created, verbose, comment);
	}

	/**
	 * Writes the BSD digest file of a target for one algorithm ({@code ALGO (name) = <hex>}).
	 *
	 * @see #writeGnu(File, Vector, Vector, String, String, boolean, boolean, Vector, boolean, String)
	 */
	public static int writeBsd(File target, Vector results, Vector entries, String algorithm,
			String extension, boolean overwrite, boolean timestamp, Vector created, boolean verbose,
			String comment)
	{
		String line = line(results, target, algorithm, true);
		if (line == null) return 0;
		return write(new File(target.getPath() + extension(extension)), bytes(line), 3, 1, overwrite,
				timestamp ? target.lastModified() : -1L, entries, created, verbose, comment);
	}

	/**
	 * Writes the detached OpenPGP signature file of a target (all its signatures).
	 *
	 * @param ascii whether the signature is ASCII-armoured
	 * @param extension the extension of the signature file
	 * @see #writeGnu(File, Vector, Vector, String, String, boolean, boolean, Vector, boolean, String)
	 */
	public static int writePgp(File target, Vector results, Vector entries, boolean ascii,
			String extension, boolean overwrite, boolean timestamp, Vector created, boolean verbose,
			String comment)
	{
		Vector signatures = signatures(results, target);
		if (signatures.isEmpty()) return 0;
		File file = new File(target.getPath() + extension(extension));
		byte[] content;
		try
		{
			// Built before the file is touched, so an encoding failure leaves no file, only an
			// error entry of mode 5.
			content = signatureBytes(signatures, ascii);
		}
		catch (Exception e)
		{
			return failed(file, 5, e, entries, created);
		}
		return write(file, content, 5, signatures.size(), overwrite, timestamp ? target.lastModified() : -1L,
				entries, created, verbose, comment);
	}

	/**
	 * Writes the Digester XML digest file of a target (see {@link DigestXMLWriter}).
	 *
	 * @param extension the extension of the digest file
	 * @param absPath whether the target name is absolute
	 * @param format "hex" or "base64"
	 * @param xmlComment the comment in the file
	 * @param baseUrl the URL the target is published under (may be null)
	 * @param pgp whether signatures are written
	 * @param pgpId whether the key id of a signature is written
	 * @param pgpName whether the name of the signer is written
	 * @param pgpEmail whether the e-mail address of the signer is written
	 * @param pgpUrl whether the URL of the signing key is written
	 * @param cryptoManager the key store (the signatures are taken from the results)
	 * @see #writeGnu(File, Vector, Vector, String, String, boolean, boolean, Vector, boolean, String)
	 */
	public static int writeXml(File target, Vector results, Vector entries, String extension,
			boolean overwrite, boolean absPath, String format, String xmlComment, boolean timestamp,
			Vector created, boolean verbose, String baseUrl, boolean pgp, boolean pgpId, boolean pgpName,
			boolean pgpEmail, boolean pgpUrl, String comment, CryptoManager cryptoManager)
	{
		File file = new File(target.getPath() + extension(extension));
		// The XML is built in memory first, so a failure inside DigestXMLWriter leaves no partial
		// file.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count;
		try
		{
			count = DigestXMLWriter.write(out, new File[] { target }, results, absPath, file.getAbsoluteFile().getParentFile(),
					format, xmlComment, baseUrl, pgp, pgpId, pgpName, pgpEmail, pgpUrl, null);
		}
		catch (IOException e)
		{
			return failed(file, 7, e, entries, created);
		}
		// Nothing of this target went into the XML: no file and no entry.
		if (count == 0) return 0;
		return write(file, out.toByteArray(), 7, count, overwrite, timestamp ? target.lastModified() : -1L,
				entries, created, verbose, comment);
	}

	/**
	 * Writes the GNU summaries of a directory, one per algorithm.
	 *
	 * @param directory the directory
	 * @param files the targets in the directory
	 * @param results the results
	 * @param entries the vector the written files' {@link DigestEntry}s are added to
	 * @param algorithms the algorithms
	 * @param extensions the extensions of the algorithms' digest files, by index
	 * @param overwrite whether an existing summary is overwritten
	 * @param summaryName the name of the summaries (without extension)
	 * @param created the vector the log messages are added to
	 * @param verbose whether each written file is logged
	 * @param comment the comment of a written file
	 * @return the number of files written
	 */
	public static int writeGnuSummary(File directory, Vector files, Vector results, Vector entries,
			Vector algorithms, Vector extensions, boolean overwrite, String summaryName, Vector created,
			boolean verbose, String comment)
	{
		return writeSummary(directory, files, results, entries, algorithms, extensions, overwrite,
				summaryName, created, verbose, comment, false);
	}

	/**
	 * Writes the BSD summaries of a directory, one per algorithm.
	 *
	 * @see #writeGnuSummary(File, Vector, Vector, Vector, Vector, Vector, boolean, String, Vector,
	 *      boolean, String)
	 */
	public static int writeBsdSummary(File directory, Vector files, Vector results, Vector entries,
			Vector algorithms, Vector extensions, boolean overwrite, String summaryName, Vector created,
			boolean verbose, String comment)
	{
		return writeSummary(directory, files, results, entries, algorithms, extensions, overwrite,
				summaryName, created, verbose, comment, true);
	}

	/**
	 * Writes the Digester XML summary of a directory.
	 *
	 * @see #writeXml(File, Vector, Vector, String, boolean, boolean, String, String, boolean, Vector,
	 *      boolean, String, boolean, boolean, boolean, boolean, boolean, String, CryptoManager)
	 */
	public static int writeXmlSummary(File directory, Vector files, Vector results, Vector entries,
			boolean overwrite, String summaryName, String extension, boolean absPath, String format,
			String xmlComment, Vector created, boolean verbose, String baseUrl, boolean pgp,
			boolean pgpId, boolean pgpName, boolean pgpEmail, boolean pgpUrl, String comment,
			CryptoManager cryptoManager)
	{
		File file = new File(directory, summaryName + extension(extension));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count;
		try
		{
			count = DigestXMLWriter.write(out, (File[]) files.toArray(new File[0]), results, absPath,
					directory, format, xmlComment, baseUrl, pgp, pgpId, pgpName, pgpEmail, pgpUrl, null);
		}
		catch (IOException e)
		{
			return failed(file, 8, e, entries, created);
		}
		if (count == 0) return 0;
		// Summaries keep the time they were written; only per-target files can get the target's
		// time.
		return write(file, out.toByteArray(), 8, count, overwrite, -1L, entries, created, verbose, comment);
	}

	private static int writeSummary(File directory, Vector files, Vector results, Vector entries,
			Vector algorithms, Vector extensions, boolean overwrite, String summaryName, Vector created,
			boolean verbose, String comment, boolean bsd)
	{
		int written = 0;
		// extensions must run in step with algorithms, index for index.
		for (int i = 0; i < algorithms.size(); ++i)
		{
			List<String> lines = lines(results, files, (String) algorithms.elementAt(i), bsd);
			// An algorithm with no digest in this directory gets no summary file at all.
			if (lines.isEmpty()) continue;
			File file = new File(directory, summaryName + extension((String) extensions.elementAt(i)));
			// Each line already ends in a line break, hence the empty separator; count is the
			// number of targets listed.
			written += write(file, bytes(String.join("", lines)), bsd ? 4 : 2, lines.size(), overwrite, -1L,
					entries, created, verbose, comment);
		}
		return written;
	}

	private static int write(File file, byte[] content, int mode, int count, boolean overwrite,
			long modified, Vector entries, Vector created, boolean verbose, String comment)
	{
		// An existing file is recorded with status 3 and its count but left untouched, and 0 is
		// returned.
		if (file.exists() && !overwrite)
		{
			if (verbose) created.addElement(new String[] { MSG_EXISTS.replace("%file%", file.getAbsolutePath()), null });
			entries.addElement(new DigestEntry(file, mode, 3, COMMENT_EXISTS, count));
			return 0;
		}
		try
		{
			Files.write(file.toPath(), content);
			// -1 keeps the write time; the result of setLastModified is not checked.
			if (modified > 0) file.setLastModified(modified);
		}
		catch (IOException e)
		{
			// Errors are always logged, whatever verbose says, with status 2 and count 0.
			return failed(file, mode, e, entries, created);
		}
		if (verbose) created.addElement(new String[] { comment + " " + file.getAbsolutePath(), null });
		entries.addElement(new DigestEntry(file, mode, 1, comment, count));
		return 1;
	}

	private static int failed(File file, int mode, Exception e, Vector entries, Vector created)
	{
		created.addElement(new String[] { MSG_WRITE_ERROR.replace("%file%", file.getAbsolutePath())
				.replace("%error%", String.valueOf(e.getMessage())), FileChecker.ERROR });
		entries.addElement(new DigestEntry(file, mode, 2, COMMENT_WRITE_ERROR, 0));
		return 0;
	}

	/**
	 * Gives the GNU or BSD line of a target's digest of one algorithm.
	 *
	 * @param results the results
	 * @param target the target (File or FileObject), named in the line by its base name
	 * @param algorithm the algorithm
	 * @param bsd whether the line is a BSD line
	 * @return the line (ending with a line break), or null if there is no such digest
	 */
	static String line(Vector results, Object target, String algorithm, boolean bsd)
	{
		// Only the base name goes into the line, never the folder.
		String name = target instanceof File ? ((File) target).getName() : ((FileObject) target).getName().getBaseName();
		for (Object o : results)
		{
			DigestResult result = (DigestResult) o;
			if (!algorithm.equals(result.getAlgorithm()) || !isOf(result, target)) continue;
			// Text data is preferred; otherwise the expected digest is written as lowercase hex.
			String hex = result.getData() != null ? result.getData()
					: result.getExpectedDigest() != null ? HexFormat.of().formatHex(result.getExpectedDigest()) : null;
			if (hex == null) continue;
			// "SHA-256" becomes "SHA256 (a.iso) = <hex>".
			if (bsd) return algorithm.toUpperCase(Locale.ROOT).replace("-", "") + " (" + name + ") = " + hex + "\n";
			// Names with a backslash or line break take the GNU escaped form: "a\b" gives "\<hex>
			// a\\b".
			if (name.indexOf('\\') < 0 && name.indexOf('\n') < 0) return hex + "  " + name + "\n";
			// Backslashes are doubled before line breaks are escaped, so the added escapes are not
			// doubled again.
			return "\\" + hex + "  " + name.replace("\\", "\\\\").replace("\n", "\\n") + "\n";
		}
		return null;
	}

	/**
	 * Gives the GNU or BSD lines of those targets that have a digest of one algorithm.
	 */
	static List<String> lines(Vector results, Vector targets, String algorithm, boolean bsd)
	{
		List<String> lines = new ArrayList<String>();
		for (Object target : targets)
		{
			String line = line(results, target, algorithm, bsd);
			if (line != null) lines.add(line);
		}
		return lines;
	}

	/**
	 * Gives the signature results of a target.
	 */
	static Vector signatures(Vector results, Object target)
	{
		Vector signatures = new Vector();
		for (Object o : results)
		{
			DigestResult result = (DigestResult) o;
			// Only signatures with data or encoded bytes are kept, so signatureBytes always has
			// one of the two.
			if ("PGPSIG".equals(result.getAlgorithm()) && isOf(result, target)
					&& (result.getData() != null || result.getExpectedDigest() != null))
				signatures.addElement(result);
		}
		return signatures;
	}

	/**
	 * Gives the content of a detached signature file holding the signatures.
	 */
	static byte[] signatureBytes(Vector signatures, boolean ascii) throws Exception
	{
		DigestResult first = (DigestResult) signatures.firstElement();
		// A single signature already held as text is written as it is when armour is wanted.
		if (signatures.size() == 1 && ascii && first.getData() != null) return bytes(first.getData());
		ByteArrayOutputStream binary = new ByteArrayOutputStream();
		for (Object o : signatures)
		{
			DigestResult result = (DigestResult) o;
			binary.write(result.getExpectedDigest() != null ? result.getExpectedDigest()
					: PgpUtils.readSignatures(new ByteArrayInputStream(bytes(result.getData())))[0].getEncoded());
		}
		if (!ascii) return binary.toByteArray();
		ByteArrayOutputStream armored = new ByteArrayOutputStream();
		OutputStream out = new ArmoredOutputStream(armored);
		out.write(binary.toByteArray());
		// Closing writes the armour trailer, so it must come before toByteArray().
		out.close();
		return armored.toByteArray();
	}

	private static boolean isOf(DigestResult result, Object target)
	{
		// Remote targets match by their FileName, local ones by absolute path.
		return target instanceof File
				? result.getFile() != null && result.getFile().getAbsoluteFile().equals(((File) target).getAbsoluteFile())
				: result.getUrl() != null && result.getUrl().getName().equals(((FileObject) target).getName());
	}

	/**
	 * Gives the extension of a digest file with its leading dot (the first of several).
	 */
	static String extension(String extension)
	{
		// Null or blank gives "", so the file name is then the target's own path; " sha .sha1"
		// gives ".sha".
		String ext = extension != null ? extension.trim().split("\\s+")[0] : "";
		return ext.isEmpty() || ext.startsWith(".") ? ext : "." + ext;
	}

	static byte[] bytes(String text)
	{
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
