package com.lf.digester.check;

import com.lf.commons.crypto.PgpUtils;
import com.lf.commons.crypto.digest.DigestEngines;
import com.lf.commons.security.KeyIds;
import com.lf.digester.check.digests.DigestEntry;
import com.lf.digester.digests.DigestResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.VFS;
import org.bouncycastle.openpgp.PGPSignature;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads a local digest file and lists the digests it holds for its targets. It reads GNU lines
 * ({@code <hex>  <name>}, {@code <hex> *<name>}), BSD lines ({@code ALGO (name) = <hex>}), the
 * Digester XML digest file (see {@link com.lf.digester.digests.DigestXMLWriter}) and detached
 * OpenPGP signatures. Relative target names are resolved against the digest file's folder.
 */
public class FileChecker
{
	/** Digest file type: Digester XML */
	static final int XML_FILE_TYPE = 1;

	/** Digest file type: GNU or BSD lines */
	static final int DIGEST_FILE_TYPE = 2;

	/** Digest file type: detached OpenPGP signature */
	static final int PGP_FILE_TYPE = 3;

	/** Digest file type: unknown */
	static final int UNKNOWN_FILE_TYPE = 100;

	/** Algorithm of a signature result */
	static final String PGP_SIGNATURE = "PGPSIG";

	static final String COMMENT_NO_DIGEST = "Not a digest file";
	static final String COMMENT_NO_FILE = "Not a regular file";
	static final String COMMENT_NOT_EXIST = "File does not exist";
	static final String COMMENT_CANNOT_READ = "Cannot read from file";
	static final String COMMENT_IGNORED_TYPE = "Not of desired file type";
	static final String MSG_NO_DIGEST = "Ignored file %file% (not a digest file)";
	static final String MSG_NO_FILE = "Ignored file %file% (not a regular file)";
	static final String MSG_NOT_EXIST = "Ignored file %file% (does not exist)";
	static final String MSG_CANNOT_READ = "Ignored file %file% (cannot read)";
	static final String MSG_IGNORED_TYPE = "Ignored file %file% (undesired type)";
	static final String MSG_INVALID_LINE = "Invalid line %line% in digest file %file%";
	static final String MSG_INVALID_ENTRY = "Invalid entry %line% in digest file %file%";
	static final String MSG_INVALID_FILE = "Invalid digest file %file% (%error%)";

	/** Category of the messages */
	static final String ERROR = "err";

	/**
	 * An optional leading backslash marks an escaped name. Then come hex, one space, a space or
	 * '*' mode mark, and the name, e.g. "<hex> *a.bin" gives "a.bin".
	 */
	private static final Pattern GNU_LINE = Pattern.compile("(\\\\?)([0-9a-fA-F]+) [ *](.+)");
	/**
	 * The parenthesised name is greedy, so it may contain parentheses. Spaces around "=" are
	 * optional, e.g. "SHA256 (a.txt) = <hex>".
	 */
	private static final Pattern BSD_LINE = Pattern.compile("([A-Za-z0-9-]+) ?\\((.+)\\) ?= ?([0-9a-fA-F]+)");
	private static final Pattern URL_NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]+://.*");

	private FileChecker()
	{
	}

	/**
	 * Reads a digest file and adds a result per digest to the targets.
	 *
	 * @param digestFile the digest file
	 * @param targets the vector the {@link DigestResult}s are added to
	 * @param sources the table each result is put into, with the digest file as value
	 * @param type the digest file type (1 XML, 2 GNU/BSD lines, 3 OpenPGP signature, 100 unknown)
	 * @param verbose whether ignored files are reported too
	 * @param messages the vector the messages are added to, as {@code String[]{text, category}}
	 * @param algorithm the algorithm of a GNU/BSD file (BSD lines name their own)
	 * @param gnu whether GNU lines are read
	 * @param bsd whether BSD lines are read
	 * @param enabled whether the file's type is to be checked
	 * @param pgpExtensions the signature file extensions (e.g. ".asc .sig")
	 * @param xmlPgp whether signatures in XML files are read
	 * @param resultText the comment of a digest file that was read
	 * @return the digest file entry
	 */
	public static DigestEntry check(File digestFile, Vector targets, Hashtable sources, int type,
			boolean verbose, Vector messages, String algorithm, boolean gnu, boolean bsd,
			boolean enabled, String pgpExtensions, boolean xmlPgp, String resultText)
	{
		String path = digestFile.getAbsolutePath();
		// Missing, non-regular and unreadable files are always reported. Unknown or disabled types
		// are reported only when verbose.
		if (!digestFile.exists())
			return skipped(digestFile, 2, COMMENT_NOT_EXIST, MSG_NOT_EXIST, true, messages);
		if (!digestFile.isFile())
			return skipped(digestFile, 2, COMMENT_NO_FILE, MSG_NO_FILE, true, messages);
		if (!digestFile.canRead())
			return skipped(digestFile, 2, COMMENT_CANNOT_READ, MSG_CANNOT_READ, true, messages);
		if (type == UNKNOWN_FILE_TYPE)
			return skipped(digestFile, 3, COMMENT_NO_DIGEST, MSG_NO_DIGEST, verbose, messages);
		if (!enabled)
			return skipped(digestFile, 3, COMMENT_IGNORED_TYPE, MSG_IGNORED_TYPE, verbose, messages);
		byte[] content;
		try
		{
			content = Files.readAllBytes(digestFile.toPath());
		}
		catch (Exception e)
		{
			// A read that fails after canRead passed still yields the cannot-read entry.
			return skipped(digestFile, 2, COMMENT_CANNOT_READ, MSG_CANNOT_READ, true, messages);
		}
		Parsed parsed = parse(content, digestFile.getName(), path, type, algorithm, gnu, bsd,
				pgpExtensions, xmlPgp, messages);
		// No digests read: the entry carries the parsed mode but no results. Any invalid lines
		// were already reported by parse.
		if (parsed.results.isEmpty())
			return new DigestEntry(digestFile, parsed.mode, 2, COMMENT_NO_DIGEST, 0);
		for (int i = 0; i < parsed.results.size(); ++i)
		{
			DigestResult result = parsed.results.elementAt(i);
			String name = parsed.names.elementAt(i);
			try
			{
				// URL-like names go through VFS. All other names are paths relative to the digest
				// file's folder.
				if (URL_NAME.matcher(name).matches())
					result.setUrl(VFS.getManager().resolveFile(name));
				else
					result.setFile(resolve(digestFile, name));
			}
			catch (Exception e)
			{
				// Only this result is dropped. The message gets its 1-based index among the
				// results, not a line number.
				message(messages, MSG_INVALID_ENTRY, path, String.valueOf(i + 1));
				continue;
			}
			targets.addElement(result);
			sources.put(result, digestFile);
		}
		// The count covers all digests read, including any whose target failed to resolve.
		return new DigestEntry(digestFile, parsed.mode, 1, resultText, parsed.results.size());
	}

	/**
	 * Resolves a target name against the folder of its digest file.
	 */
	static File resolve(File digestFile, String name)
	{
		File file = new File(name);
		// Absolute names are used as they are. getAbsoluteFile gives a parent even when the digest
		// file path is a bare name.
		return file.isAbsolute() ? file : new File(digestFile.getAbsoluteFile().getParentFile(), name);
	}

	/**
	 * Resolves a target name against the folder of its digest URL.
	 */
	static FileObject resolve(FileObject digestUrl, String name) throws Exception
	{
		if (URL_NAME.matcher(name).matches())
			return digestUrl.getFileSystem().getFileSystemManager().resolveFile(name);
		// URL names use the digest URL's own file system manager. Other names resolve against its
		// parent folder.
		return digestUrl.getParent().resolveFile(name);
	}

	private static DigestEntry skipped(File file, int status, String comment, String message,
			boolean report, Vector messages)
	{
		if (report) message(messages, message, file.getAbsolutePath(), null);
		return new DigestEntry(file, UNKNOWN_FILE_TYPE, status, comment, 0);
	}

	/**
	 * Adds a message with the digest file and line filled in.
	 */
	static void message(Vector messages, String text, String file, String line)
	{
		if (messages == null) return;
		String msg = text.replace("%file%", file);
		// The same value fills %line% and %error%; each message text uses only one of them.
		if (line != null) msg = msg.replace("%line%", line).replace("%error%", line);
		messages.addElement(new String[] { msg, ERROR });
	}

	/** The digests of a digest file: results and the target names they are for */
	static class Parsed
	{
		/**
		 * This stays unknown if a parser throws, since every parser sets the mode last.
		 */
		int mode = UNKNOWN_FILE_TYPE;
		final Vector<String> names = new Vector<>();
		final Vector<DigestResult> results = new Vector<>();

		void add(String name, DigestResult result)
		{
			names.addElement(name);
			results.addElement(result);
		}
	}

	/**
	 * Reads the digests of a digest file's content.
	 *
	 * @param content the content
	 * @param fileName the name of the digest file (without folder)
	 * @param path the path or URL of the digest file, for messages
	 * @return the digests (results without target yet)
	 */
	static Parsed parse(byte[] content, String fileName, String path, int type, String algorithm,
			boolean gnu, boolean bsd, String pgpExtensions, boolean xmlPgp, Vector messages)
	{
		Parsed parsed = new Parsed();
		try
		{
			if (type == XML_FILE_TYPE)
				parseXml(parsed, content, fileName, path, xmlPgp, messages);
			else if (type == PGP_FILE_TYPE)
				parsePgp(parsed, content, fileName, pgpExtensions);
			else
				parseLines(parsed, content, fileName, path, algorithm, gnu, bsd, messages);
		}
		catch (Exception e)
		{
			message(messages, MSG_INVALID_FILE, path, String.valueOf(e.getMessage()));
			// A file that fails part way yields no digests at all, not the ones read before the
			// error.
			parsed.names.removeAllElements();
			parsed.results.removeAllElements();
		}
		return parsed;
	}

	private static void parseLines(Parsed parsed, byte[] content, String fileName, String path,
			String algorithm, boolean gnu, boolean bsd, Vector messages)
	{
		// Read as UTF-8, taking CRLF, LF or CR as line ends.
		String[] lines = new String(content, StandardCharsets.UTF_8).split("\r?\n|\r");
		boolean bsdFormat = false;
		for (int i = 0; i < lines.length; ++i)
		{
			// Whitespace-only lines count as empty. Other lines are not trimmed, because a name
			// may begin or end with spaces.
			String line = lines[i].trim().isEmpty() ? "" : lines[i];
			// Comment lines starting with '#' or ';' are skipped silently.
			if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
			String name = null, algo = null, hex = null;
			Matcher m;
			if (gnu && (m = GNU_LINE.matcher(line)).matches())
			{
				algo = algorithm;
				hex = m.group(2);
				// Escapes are undone only when the line began with a backslash.
				name = m.group(1).isEmpty() ? m.group(3) : unescape(m.group(3));
			}
			else if (bsd && (m = BSD_LINE.matcher(line)).matches())
			{
				algo = canonicalAlgorithm(m.group(1));
				name = m.group(2);
				hex = m.group(3);
				// The file counts as BSD only if its first accepted digest came from a BSD line.
				if (parsed.results.isEmpty()) bsdFormat = true;
			}
			// These are reported with their 1-based line number and skipped: a line matching no
			// enabled pattern, an unknown algorithm, or a digest of the wrong length.
			byte[] digest = algo != null ? decode(algo, hex, "hex") : null;
			if (digest == null)
			{
				message(messages, MSG_INVALID_LINE, path, String.valueOf(i + 1));
				continue;
			}
			parsed.add(name, new DigestResult(null, null, algo, digest, hex, 0L, 0, null, null, -1L, -1L));
		}
		// BSD files get modes 3/4 and GNU files 1/2. The first of each pair applies to a single
		// target named like the digest file.
		parsed.mode = bsdFormat ? mode(3, 4, parsed.names, fileName) : mode(1, 2, parsed.names, fileName);
	}

	private static void parseXml(Parsed parsed, byte[] content, String fileName, String path,
			boolean xmlPgp, Vector messages) throws Exception
	{
		SAXBuilder builder = new SAXBuilder();
		// External entities and DTDs are not loaded, so a digest file can't make the parser read
		// other files or URLs.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = builder.build(new ByteArrayInputStream(content));
		Element root = document.getRootElement();
		// A foreign root fails the whole file through parse's catch.
		if (!root.getName().equals("digests")) throw new IllegalArgumentException(COMMENT_NO_DIGEST);
		List targets = root.getChildren("target");
		for (int i = 0; i < targets.size(); ++i)
		{
			Element target = (Element) targets.get(i);
			String name = target.getAttributeValue("name");
			if (name == null)
			{
				// The "line" filled in here is the 1-based index of the target element.
				message(messages, MSG_INVALID_ENTRY, path, String.valueOf(i + 1));
				continue;
			}
			long size = toLong(target.getAttributeValue("size"));
			long modified = toLong(target.getAttributeValue("modified"));
			for (Object o : target.getChildren("digest"))
			{
				Element element = (Element) o;
				String algo = canonicalAlgorithm(element.getAttributeValue("algorithm"));
				// The format defaults to hex. Any value other than "base64" is parsed as hex.
				String format = element.getAttributeValue("format", "hex");
				byte[] digest = algo != null ? decode(algo, element.getTextTrim(), format) : null;
				if (digest == null)
				{
					message(messages, MSG_INVALID_ENTRY, path, String.valueOf(i + 1));
					continue;
				}
				Vector intermediates = new Vector(0);
				for (Object io : target.getChildren("intermediate"))
				{
					Element ie = (Element) io;
					// Only intermediates of this digest's algorithm are taken. They inherit its
					// format unless they name their own.
					if (!algo.equals(canonicalAlgorithm(ie.getAttributeValue("algorithm")))) continue;
					byte[] bytes = decode(algo, ie.getTextTrim(), ie.getAttributeValue("format", format));
					long position = toLong(ie.getAttributeValue("position"));
					// The position must be at least 1. A missing or non-numeric position reads as
					// -1 and is rejected.
					if (bytes == null || position < 1)
					{
						message(messages, MSG_INVALID_ENTRY, path, String.valueOf(i + 1));
						continue;
					}
					intermediates.addElement(new IntermediateDigest(algo, bytes, HexFormat.of().formatHex(bytes), position));
				}
				// For base64 the hex text is derived from the bytes, so results always carry hex.
				parsed.add(name, new DigestResult(null, null, algo, digest, hexText(element.getTextTrim(), format, digest),
						0L, 0, null, intermediates.isEmpty() ? null : intermediates, size, modified));
			}
			// Without xmlPgp, signatures are ignored but the digests above are kept.
			if (!xmlPgp) continue;
			for (Object o : target.getChildren("signature"))
			{
				Element element = (Element) o;
				try
				{
					DigestResult result = signature(element.getTextTrim().getBytes(StandardCharsets.UTF_8));
					if (element.getAttributeValue("keyid") != null) result.setKeyId(element.getAttributeValue("keyid"));
					result.setKeyUrl(element.getAttributeValue("keyurl"));
					parsed.add(name, result);
				}
				catch (Exception e)
				{
					// A bad signature drops only itself, not the target's digests.
					message(messages, MSG_INVALID_ENTRY, path, String.valueOf(i + 1));
				}
			}
		}
		parsed.mode = mode(7, 8, parsed.names, fileName);
	}

	private static void parsePgp(Parsed parsed, byte[] content, String fileName,
			String pgpExtensions) throws Exception
	{
		String target = null;
		String lower = fileName.toLowerCase(Locale.ROOT);
		// Extensions may be given with or without a dot and match case-insensitively, e.g. "asc"
		// on "a.tar.gz.ASC" gives target "a.tar.gz".
		for (String ext : (pgpExtensions != null ? pgpExtensions : "").trim().split("\\s+"))
		{
			if (ext.isEmpty()) continue;
			String dotted = ext.startsWith(".") ? ext : "." + ext;
			// The name must be longer than the extension, so a file called just ".asc" is not
			// stripped to nothing.
			if (lower.endsWith(dotted.toLowerCase(Locale.ROOT)) && lower.length() > dotted.length())
			{
				target = fileName.substring(0, fileName.length() - dotted.length());
				break;
			}
		}
		if (target == null)
			target = fileName.lastIndexOf('.') > 0 ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
		for (PGPSignature signature : PgpUtils.readSignatures(new ByteArrayInputStream(content)))
		{
			parsed.add(target, signature(signature.getEncoded()));
		}
		parsed.mode = 5;
	}

	/**
	 * Makes the result of a signature: the binary signature, the armoured text and the key id.
	 */
	private static DigestResult signature(byte[] encoded) throws Exception
	{
		// Only the first signature in these bytes is used.
		PGPSignature signature = PgpUtils.readSignatures(new ByteArrayInputStream(encoded))[0];
		String armored = new String(PgpUtils.encode(signature, true, null), StandardCharsets.UTF_8);
		DigestResult result = new DigestResult(null, null, PGP_SIGNATURE, signature.getEncoded(), armored,
				0L, 0, null, null, -1L, -1L);
		result.setKeyId(KeyIds.toHex(signature.getKeyID()));
		return result;
	}

	/**
	 * Gives the mode of a digest file: the target mode if it holds the digests of one target and
	 * is named after it, else the directory mode.
	 */
	private static int mode(int targetMode, int dirMode, Vector<String> names, String fileName)
	{
		String first = names.isEmpty() ? null : names.firstElement();
		for (String name : names)
		{
			// Several distinct target names always mean directory mode.
			if (!name.equals(first)) return dirMode;
		}
		if (first == null) return dirMode;
		// Folders are stripped with either separator, e.g. target "sub/a.iso" and file
		// "a.iso.sha256" give target mode.
		String base = first.substring(Math.max(first.lastIndexOf('/'), first.lastIndexOf('\\')) + 1);
		return fileName.startsWith(base + ".") ? targetMode : dirMode;
	}

	/**
	 * Gives the name an algorithm has in the digest engines for its name in a digest file
	 * (e.g. "SHA256" or "RMD160").
	 *
	 * @param name the name in the digest file
	 * @return the engine name, or null if unknown
	 */
	static String canonicalAlgorithm(String name)
	{
		if (name == null) return null;
		// Normalisation examples: "sha-256" becomes "SHA256" and then "SHA-256"; "rmd160" becomes
		// "RIPEMD160".
		String n = name.toUpperCase(Locale.ROOT).replace("-", "").replace("RMD", "RIPEMD");
		switch (n)
		{
		case "MD2": case "MD4": case "MD5":
		case "RIPEMD128": case "RIPEMD160": case "RIPEMD256": case "RIPEMD320":
			return n;
		case "SHA1": return "SHA-1";
		case "SHA224": return "SHA-224";
		case "SHA256": return "SHA-256";
		case "SHA384": return "SHA-384";
		case "SHA512": return "SHA-512";
		case "TIGER": return "Tiger";
		case "WHIRLPOOL": return "Whirlpool";
		// Unknown names give null, which makes the line or entry invalid.
		default: return null;
		}
	}

	/**
	 * Decodes a digest and checks its length against the algorithm's.
	 *
	 * @return the digest, or null if the text is no digest of the algorithm
	 */
	private static byte[] decode(String algorithm, String text, String format)
	{
		try
		{
			byte[] digest = "base64".equals(format) ? Base64.getDecoder().decode(text) : HexFormat.of().parseHex(text);
			// The length check rejects truncated digests and digests of another algorithm, e.g.
			// SHA-256 must decode to 32 bytes (64 hex characters).
			return digest.length == DigestEngines.create(algorithm).getDigestLength() ? digest : null;
		}
		catch (Exception e)
		{
			// Bad hex or base64, and algorithms the engines can't create, all give null.
			return null;
		}
	}

	private static String hexText(String text, String format, byte[] digest)
	{
		return "base64".equals(format) ? HexFormat.of().formatHex(digest) : text;
	}

	/** Undoes the escapes of a GNU name (a line starting with a backslash) */
	private static String unescape(String name)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); ++i)
		{
			char c = name.charAt(i);
			// A lone trailing backslash is kept. "\n" and "\r" become line breaks, and any other
			// escaped character stands for itself, e.g. "\\" gives one backslash.
			if (c == '\\' && i + 1 < name.length())
			{
				c = name.charAt(++i);
				sb.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c);
			}
			else sb.append(c);
		}
		return sb.toString();
	}

	private static long toLong(String text)
	{
		try
		{
			// Missing or non-numeric values give -1.
			return text != null ? Long.parseLong(text.trim()) : -1L;
		}
		catch (NumberFormatException e)
		{
			return -1L;
		}
	}
}
