package com.lf.digester.check;

import com.lf.digester.digests.CommentRow;
import com.lf.digester.digests.DigestResult;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.vfs2.FileObject;

/**
 * Reads a digest URL and lists the digests it holds for its targets, as {@link FileChecker} does
 * for local digest files. Relative target names are resolved against the digest URL's folder.
 */
public class UrlChecker
{
	static final String COMMENT_NO_DIGEST = "Not a digest URL";
	static final String COMMENT_NO_FILE = "Not a regular URL";
	static final String COMMENT_NOT_EXIST = "URL does not exist";
	static final String COMMENT_CANNOT_READ = "Cannot read from URL";
	static final String COMMENT_IGNORED_TYPE = "Not of desired URL type";
	static final String MSG_NO_DIGEST = "Ignored URL %file% (not a digest URL)";
	static final String MSG_NO_FILE = "Ignored URL %file% (not a regular URL)";
	static final String MSG_NOT_EXIST = "Ignored URL %file% (does not exist)";
	static final String MSG_CANNOT_READ = "Ignored URL %file% (cannot read)";
	static final String MSG_IGNORED_TYPE = "Ignored URL %file% (undesired type)";

	private UrlChecker()
	{
	}

	/**
	 * Reads a digest URL and adds a result per digest to the targets.
	 *
	 * @param digestUrl the digest URL
	 * @param targets the vector the {@link DigestResult}s are added to
	 * @param sources the table each result is put into, with the digest URL as value
	 * @param type the digest file type (1 XML, 2 GNU/BSD lines, 3 OpenPGP signature, 100 unknown)
	 * @param verbose whether ignored URLs are reported too
	 * @param messages the vector the messages are added to, as {@code String[]{text, category}}
	 * @param algorithm the algorithm of a GNU/BSD file (BSD lines name their own)
	 * @param gnu whether GNU lines are read
	 * @param bsd whether BSD lines are read
	 * @param cache the contents read so far by URL (may be null)
	 * @param timeout the time in ms reading may take (0 or less: no limit)
	 * @param enabled whether the URL's type is to be checked
	 * @param pgpExtensions the signature file extensions (e.g. ".asc .sig")
	 * @param xmlPgp whether signatures in XML files are read
	 * @param resultText the comment of a digest URL that was read
	 * @return the digest URL row
	 */
	public static CommentRow check(FileObject digestUrl, Vector targets, Hashtable sources, int type,
			boolean verbose, Vector messages, String algorithm, boolean gnu, boolean bsd, TreeMap cache,
			long timeout, boolean enabled, String pgpExtensions, boolean xmlPgp, String resultText)
	{
		String path = digestUrl.getName().getFriendlyURI();
		try
		{
			// Missing, non-file and unreadable URLs are always reported. Unknown or disabled types
			// are reported only when verbose.
			if (!digestUrl.exists())
				return skipped(digestUrl, 2, COMMENT_NOT_EXIST, MSG_NOT_EXIST, true, messages);
			if (!digestUrl.isFile())
				return skipped(digestUrl, 2, COMMENT_NO_FILE, MSG_NO_FILE, true, messages);
		}
		catch (Exception e)
		{
			return skipped(digestUrl, 2, COMMENT_CANNOT_READ, MSG_CANNOT_READ, true, messages);
		}
		// Checked after existence, so a missing URL is reported as missing whatever its type.
		if (type == FileChecker.UNKNOWN_FILE_TYPE)
			return skipped(digestUrl, 3, COMMENT_NO_DIGEST, MSG_NO_DIGEST, verbose, messages);
		if (!enabled)
			return skipped(digestUrl, 3, COMMENT_IGNORED_TYPE, MSG_IGNORED_TYPE, verbose, messages);
		byte[] content;
		try
		{
			// A timeout also lands in the catch below, reported like any other read failure.
			content = read(digestUrl, cache, timeout);
		}
		catch (Exception e)
		{
			return skipped(digestUrl, 2, COMMENT_CANNOT_READ, MSG_CANNOT_READ, true, messages);
		}
		FileChecker.Parsed parsed = FileChecker.parse(content, digestUrl.getName().getBaseName(), path,
				type, algorithm, gnu, bsd, pgpExtensions, xmlPgp, messages);
		// No digests found: the row keeps the parsed mode but gets status 2, and no target is
		// added.
		if (parsed.results.isEmpty())
			return new CommentRow(digestUrl, parsed.mode, 2, COMMENT_NO_DIGEST, 0, null);
		int count = 0;
		// parsed.results and parsed.names are read at the same index, so they must match in length
		// and order.
		for (int i = 0; i < parsed.results.size(); ++i)
		{
			DigestResult result = parsed.results.elementAt(i);
			try
			{
				result.setUrl(FileChecker.resolve(digestUrl, parsed.names.elementAt(i)));
			}
			catch (Exception e)
			{
				// Entries are numbered from 1 in the message. An unresolvable entry is skipped and
				// not counted.
				FileChecker.message(messages, FileChecker.MSG_INVALID_ENTRY, path, String.valueOf(i + 1));
				continue;
			}
			targets.addElement(result);
			sources.put(result, digestUrl);
			++count;
		}
		return new CommentRow(digestUrl, parsed.mode, 1, resultText, count, null);
	}

	/**
	 * Reads a Digester XML digest URL.
	 *
	 * @see #check(FileObject, Vector, Hashtable, int, boolean, Vector, String, boolean, boolean,
	 *      TreeMap, long, boolean, String, boolean, String)
	 */
	public static CommentRow check(FileObject digestUrl, Vector targets, Hashtable sources,
			Vector messages, TreeMap cache, long timeout, boolean xmlPgp, String resultText)
	{
		return check(digestUrl, targets, sources, FileChecker.XML_FILE_TYPE, false, messages, null,
				false, false, cache, timeout, true, null, xmlPgp, resultText);
	}

	/**
	 * Reads a detached OpenPGP signature URL.
	 *
	 * @see #check(FileObject, Vector, Hashtable, int, boolean, Vector, String, boolean, boolean,
	 *      TreeMap, long, boolean, String, boolean, String)
	 */
	public static CommentRow check(FileObject digestUrl, Vector targets, String pgpExtensions,
			Hashtable sources, Vector messages, TreeMap cache, long timeout, String resultText)
	{
		return check(digestUrl, targets, sources, FileChecker.PGP_FILE_TYPE, false, messages, null,
				false, false, cache, timeout, true, pgpExtensions, false, resultText);
	}

	/**
	 * Reads a digest URL of GNU or BSD lines.
	 *
	 * @see #check(FileObject, Vector, Hashtable, int, boolean, Vector, String, boolean, boolean,
	 *      TreeMap, long, boolean, String, boolean, String)
	 */
	public static CommentRow check(FileObject digestUrl, Vector targets, Hashtable sources,
			String algorithm, boolean gnu, boolean bsd, Vector messages, TreeMap cache, long timeout,
			String resultText)
	{
		return check(digestUrl, targets, sources, FileChecker.DIGEST_FILE_TYPE, false, messages,
				algorithm, gnu, bsd, cache, timeout, true, null, false, resultText);
	}

	/**
	 * Reads the content of a URL, from the cache if it was read before.
	 *
	 * @param url the URL
	 * @param cache the contents read so far by URL (may be null)
	 * @param timeout the time in ms reading may take (0 or less: no limit)
	 * @return the content
	 * @throws Exception if it can't be read in time
	 */
	static byte[] read(FileObject url, TreeMap cache, long timeout) throws Exception
	{
		// Only byte[] values count as cached content; any other value is read again and replaced.
		// The TreeMap orders its keys through FileObject's compareTo.
		if (cache != null && cache.get(url) instanceof byte[]) return (byte[]) cache.get(url);
		Callable<byte[]> reader = () -> {
			try (InputStream in = url.getContent().getInputStream())
			{
				return in.readAllBytes();
			}
		};
		byte[] content;
		if (timeout > 0)
		{
			FutureTask<byte[]> task = new FutureTask<>(reader);
			// A daemon thread, so a read that never returns does not keep the JVM alive.
			Thread thread = new Thread(task, "UrlChecker");
			thread.setDaemon(true);
			thread.start();
			try
			{
				// Throws TimeoutException when the limit passes. The finally block then interrupts
				// the reader; after a successful get the cancel does nothing.
				content = task.get(timeout, TimeUnit.MILLISECONDS);
			}
			finally
			{
				task.cancel(true);
			}
		}
		else
		{
			// With no limit, the read runs on the caller's thread.
			content = reader.call();
		}
		// Only reads that succeeded reach this line, so failures are never cached.
		if (cache != null) cache.put(url, content);
		return content;
	}

	private static CommentRow skipped(FileObject url, int status, String comment, String message,
			boolean report, Vector messages)
	{
		if (report) FileChecker.message(messages, message, url.getName().getFriendlyURI(), null);
		// Skipped URLs carry the unknown mode and a count of 0.
		return new CommentRow(url, FileChecker.UNKNOWN_FILE_TYPE, status, comment, 0, null);
	}
}
