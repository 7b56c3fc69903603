package com.lf.digester.digests;

import com.lf.commons.config.Settings;
import com.lf.commons.crypto.PgpUtils;
import com.lf.commons.security.KeyIds;
import com.lf.digester.check.IntermediateDigest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Writes the Digester XML digest file. Its form:
 * <pre>
 * &lt;digests version="1.0" base="<i>base URL, optional</i>"&gt;
 *   &lt;comment&gt;<i>optional</i>&lt;/comment&gt;
 *   &lt;target name="<i>path relative to the digest file, or absolute</i>" size="<i>bytes</i>" modified="<i>ms</i>"&gt;
 *     &lt;digest algorithm="SHA-256" format="hex|base64"&gt;<i>digest</i>&lt;/digest&gt;
 *     &lt;intermediate algorithm="SHA-256" position="<i>bytes digested</i>" format="hex|base64"&gt;<i>digest</i>&lt;/intermediate&gt;
 *     &lt;signature keyid="<i>hex</i>" name="..." email="..." keyurl="..."&gt;<i>armoured detached signature</i>&lt;/signature&gt;
 *   &lt;/target&gt;
 * &lt;/digests&gt;
 * </pre>
 * The output depends on its input only, so writing twice gives the same bytes.
 */
public class DigestXMLWriter
{
	/**
	 * Only static methods; not meant to be instantiated.
	 */
	private DigestXMLWriter()
	{
	}

	/**
	 * Writes the digests of target URLs.
	 *
	 * @param out the stream (left open)
	 * @param targets the targets
	 * @param results the {@link DigestResult}s (those of other targets are left out)
	 * @param absPath whether target names are absolute
	 * @param base the folder of the digest file, relative names start from
	 * @param format "hex" or "base64"
	 * @param comment the comment (may be null or empty)
	 * @param baseUrl the URL the targets are published under (may be null)
	 * @param pgp whether signatures are written
	 * @param pgpId whether the key id of a signature is written
	 * @param pgpName whether the name of the signer is written
	 * @param pgpEmail whether the e-mail address of the signer is written
	 * @param pgpUrl whether the URL of the signing key is written
	 * @param settings the program settings (the file takes nothing from them)
	 * @return the number of digests and signatures written
	 * @throws IOException if the stream can't be written
	 */
	public static int write(OutputStream out, FileObject[] targets, Vector results, boolean absPath,
			FileObject base, String format, String comment, String baseUrl, boolean pgp, boolean pgpId,
			boolean pgpName, boolean pgpEmail, boolean pgpUrl, Settings settings) throws IOException
	{
		String[] names = new String[targets.length];
		long[][] attributes = new long[targets.length][];
		for (int i = 0; i < targets.length; ++i)
		{
			FileObject target = targets[i];
			// Relative only when the target lies under the base, e.g. base /d and target
			// /d/sub/a.iso give "sub/a.iso"; otherwise the friendly URI.
			names[i] = !absPath && base != null && base.getName().isDescendent(target.getName())
					? base.getName().getRelativeName(target.getName()) : target.getName().getFriendlyURI();
			// Both stay -1 when the URL can't tell them, which keeps the attributes out of the
			// file.
			long size = -1L, modified = -1L;
			try
			{
				size = target.getContent().getSize();
				modified = target.getContent().getLastModifiedTime();
			}
			catch (Exception e)
			{
				// Left out when the URL doesn't tell.
			}
			attributes[i] = new long[] { size, modified };
		}
		return write(out, names, targets, attributes, results, format, comment, baseUrl, pgp, pgpId,
				pgpName, pgpEmail, pgpUrl);
	}

	/**
	 * Writes the digests of target files.
	 *
	 * @see #write(OutputStream, FileObject[], Vector, boolean, FileObject, String, String, String,
	 *      boolean, boolean, boolean, boolean, boolean, Settings)
	 */
	public static int write(OutputStream out, File[] targets, Vector results, boolean absPath,
			File base, String format, String comment, String baseUrl, boolean pgp, boolean pgpId,
			boolean pgpName, boolean pgpEmail, boolean pgpUrl, Settings settings) throws IOException
	{
		String[] names = new String[targets.length];
		long[][] attributes = new long[targets.length][];
		for (int i = 0; i < targets.length; ++i)
		{
			// Made absolute so it compares with the absolute base.
			File target = targets[i].getAbsoluteFile();
			String name = target.getPath();
			// Path.startsWith compares whole name elements, so /data2/x is not under /data; names
			// use '/' on every platform, e.g. "sub/a.iso".
			if (!absPath && base != null && target.toPath().startsWith(base.getAbsoluteFile().toPath()))
				name = base.getAbsoluteFile().toPath().relativize(target.toPath()).toString().replace(File.separatorChar, '/');
			names[i] = name;
			// A missing file gives 0 for both: size="0" is written, while the time is left out
			// because it isn't above 0.
			attributes[i] = new long[] { target.length(), target.lastModified() };
		}
		return write(out, names, targets, attributes, results, format, comment, baseUrl, pgp, pgpId,
				pgpName, pgpEmail, pgpUrl);
	}

	private static int write(OutputStream out, String[] names, Object[] targets, long[][] attributes,
			Vector results, String format, String comment, String baseUrl, boolean pgp, boolean pgpId,
			boolean pgpName, boolean pgpEmail, boolean pgpUrl) throws IOException
	{
		// Any other format, null included, gives hex.
		boolean base64 = "base64".equals(format);
		int count = 0;
		Element root = new Element("digests");
		root.setAttribute("version", "1.0");
		if (baseUrl != null && !baseUrl.isEmpty()) root.setAttribute("base", baseUrl);
		if (comment != null && !comment.isEmpty()) root.addContent(new Element("comment").setText(comment));
		for (int i = 0; i < targets.length; ++i)
		{
			// Every target scans all results, so the work grows as targets times results.
			Vector digests = new Vector(), signatures = new Vector();
			long size = attributes[i][0], modified = attributes[i][1];
			for (Object o : results)
			{
				DigestResult result = (DigestResult) o;
				// Results for other targets, and those with neither text nor bytes, are left out.
				if (!isOf(result, targets[i]) || (result.getData() == null && result.getExpectedDigest() == null))
					continue;
				if ("PGPSIG".equals(result.getAlgorithm())) signatures.addElement(result);
				else digests.addElement(result);
				// Values kept from digest time win over the current file; with several results,
				// the last in the vector wins.
				if (result.getTargetLength() >= 0) size = result.getTargetLength();
				if (result.getTargetModified() >= 0) modified = result.getTargetModified();
			}
			// Signatures are dropped only after the scan, so a target with signatures alone then
			// has nothing to write.
			if (!pgp) signatures.removeAllElements();
			// A target without any digest or signature gets no element at all.
			if (digests.isEmpty() && signatures.isEmpty()) continue;
			Element target = new Element("target").setAttribute("name", names[i]);
			// size >= 0 keeps size="0" for empty files; modified must be above 0, since 0 stands
			// for unknown.
			if (size >= 0) target.setAttribute("size", String.valueOf(size));
			if (modified > 0) target.setAttribute("modified", String.valueOf(modified));
			for (Object o : digests)
			{
				DigestResult result = (DigestResult) o;
				target.addContent(new Element("digest").setAttribute("algorithm", result.getAlgorithm())
						.setAttribute("format", base64 ? "base64" : "hex")
						.setText(text(result.getExpectedDigest(), result.getData(), base64)));
				++count;
			}
			// Intermediates follow all the digests of the target and are not counted in the
			// result.
			for (Object o : digests)
			{
				DigestResult result = (DigestResult) o;
				if (result.getIntermediates() == null) continue;
				for (Object io : result.getIntermediates())
				{
					IntermediateDigest intermediate = (IntermediateDigest) io;
					target.addContent(new Element("intermediate").setAttribute("algorithm", intermediate.getAlgorithm())
							.setAttribute("position", String.valueOf(intermediate.getPosition()))
							.setAttribute("format", base64 ? "base64" : "hex")
							.setText(text(intermediate.getExpectedDigest(), intermediate.getHexDigest(), base64)));
				}
			}
			for (Object o : signatures)
			{
				target.addContent(signature((DigestResult) o, pgpId, pgpName, pgpEmail, pgpUrl));
				++count;
			}
			root.addContent(target);
		}
		new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).output(new Document(root), out);
		// Flushed because the stream stays open for the caller.
		out.flush();
		return count;
	}

	private static Element signature(DigestResult result, boolean pgpId, boolean pgpName,
			boolean pgpEmail, boolean pgpUrl) throws IOException
	{
		String armored = result.getData();
		try
		{
			// The armoured text is preferred; the filter in write makes sure the text or the bytes
			// are set.
			byte[] encoded = armored != null ? armored.getBytes(StandardCharsets.UTF_8) : result.getExpectedDigest();
			// Only the first signature in the data is written.
			org.bouncycastle.openpgp.PGPSignature signature = PgpUtils.readSignatures(new ByteArrayInputStream(encoded))[0];
			// A binary signature is armoured, so the element always holds text.
			if (armored == null) armored = new String(PgpUtils.encode(signature, true, null), StandardCharsets.UTF_8);
			Element element = new Element("signature");
			// A stored key id wins over the one read from the signature.
			if (pgpId) element.setAttribute("keyid", result.getKeyId() != null ? result.getKeyId() : KeyIds.toHex(signature.getKeyID()));
			String userId = result.getKeyUserId() != null ? result.getKeyUserId() : result.getSigner();
			String name = result.getKeyName();
			String email = null;
			if (userId != null)
			{
				// From "Build Key <mail>" the name is "Build Key" and the e-mail "mail"; without
				// '<' the whole user id is the name and no e-mail is written.
				int lt = userId.indexOf('<'), gt = userId.indexOf('>', lt + 1);
				if (name == null) name = (lt >= 0 ? userId.substring(0, lt) : userId).trim();
				if (lt >= 0 && gt > lt) email = userId.substring(lt + 1, gt);
			}
			if (pgpName && name != null && !name.isEmpty()) element.setAttribute("name", name);
			if (pgpEmail && email != null) element.setAttribute("email", email);
			if (pgpUrl && result.getKeyUrl() != null) element.setAttribute("keyurl", result.getKeyUrl());
			// trim drops the line breaks around the armour.
			return element.setText(armored.trim());
		}
		catch (org.bouncycastle.openpgp.PGPException e)
		{
			// Wrapped so callers handle one exception type.
			throw new IOException(e);
		}
	}

	private static String text(byte[] digest, String hex, boolean base64)
	{
		// Bytes are preferred and hex text is decoded only without them; e.g. bytes 0x0a 0xff give
		// "Cv8=" or "0aff", and HexFormat writes lower case.
		if (base64) return Base64.getEncoder().encodeToString(digest != null ? digest : HexFormat.of().parseHex(hex));
		return hex != null ? hex : HexFormat.of().formatHex(digest);
	}

	/**
	 * Tells whether a result is for a target (a File or a FileObject).
	 */
	static boolean isOf(DigestResult result, Object target)
	{
		// Files match by absolute path; URLs match by FileName equality.
		if (target instanceof File)
			return result.getFile() != null && result.getFile().getAbsoluteFile().equals(((File) target).getAbsoluteFile());
		return result.getUrl() != null && result.getUrl().getName().equals(((FileObject) target).getName());
	}
}
