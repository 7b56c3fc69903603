package com.lf.digester.digests;

import java.io.File;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

/**
 * One digest (or OpenPGP signature, algorithm "PGPSIG") of one target file or URL: computed by a
 * generator, or read from a digest file and checked.
 * <p>
 * Status: 0 read, not yet checked; 1 calculated; 2 error; 3 ignored; 4 match; 5 mismatch;
 * 6 ignored (unknown PGP key).
 */
public class DigestResult
{
	/** Target file (or null) */
	protected File file;

	/** Target URL (or null) */
	protected FileObject url;

	/** Algorithm name, or "PGPSIG" for a signature */
	protected String algorithm;

	/** Digest bytes (for a signature: the binary signature) */
	protected byte[] digest;

	/** Digest as hex text (for a signature: the armoured signature) */
	protected String data;

	/** Time taken in ms */
	protected long time;

	/** Status, see above */
	protected int status;

	/** Comment */
	protected String comment;

	/** Intermediate digests ({@link com.lf.digester.check.IntermediateDigest}s) or null */
	protected Vector intermediates;

	/** Length of the target when digested (-1: unknown) */
	protected long targetLength;

	/** Last modification time of the target when digested (-1: unknown) */
	protected long targetModified;

	/** Hex id of the signing key */
	protected String keyId;

	/** URL the signing key can be fetched from */
	protected String keyUrl;

	/** User id of the signing key */
	protected String keyUserId;

	/** Name given to the signing key */
	protected String keyName;

	/** User id of the key that verified the signature */
	protected String signer;

	/** Creates a new instance of DigestResult
	 *
	 * @param file target file (or null)
	 * @param url target URL (or null)
	 * @param algorithm algorithm name, or "PGPSIG"
	 * @param digest digest bytes (or null)
	 * @param data digest hex text, or armoured signature (or null)
	 * @param time time taken in ms
	 * @param status status
	 * @param comment comment
	 * @param intermediates intermediate digests (or null)
	 * @param targetLength length of the target when digested (-1: unknown)
	 * @param targetModified last modification time of the target when digested (-1: unknown)
	 */
	public DigestResult(File file, FileObject url, String algorithm, byte[] digest, String data,
			long time, int status, String comment, Vector intermediates, long targetLength,
			long targetModified)
	{
		this.file = file;
		this.url = url;
		this.algorithm = algorithm;
		// The bytes and the text may each be null; the XML writer uses whichever is set.
		this.digest = digest;
		this.data = data;
		this.time = time;
		this.status = status;
		this.comment = comment;
		this.intermediates = intermediates;
		// -1 means unknown; the XML writer then keeps the size and time it reads from the target
		// itself.
		this.targetLength = targetLength;
		this.targetModified = targetModified;
	}

	public File getFile()
	{
		return file;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	/** @return target URL (same as {@link #getUrl()}) */
	public FileObject getFileObject()
	{
		return url;
	}

	public FileObject getUrl()
	{
		return url;
	}

	public void setUrl(FileObject url)
	{
		this.url = url;
	}

	public String getAlgorithm()
	{
		return algorithm;
	}

	/** @return digest hex text or armoured signature (same as {@link #getDigest()}) */
	public String getData()
	{
		return data;
	}

	/** @return digest hex text or armoured signature */
	public String getDigest()
	{
		// Returns the text, not the bytes; the bytes come from getExpectedDigest.
		return data;
	}

	/**
	 * Sets only the text; the bytes are not kept in step with it.
	 */
	public void setHexDigest(String data)
	{
		this.data = data;
	}

	/** @return digest bytes (or binary signature) */
	public byte[] getExpectedDigest()
	{
		return digest;
	}

	/**
	 * Sets only the bytes; the text is not kept in step with them.
	 */
	public void setDigest(byte[] digest)
	{
		this.digest = digest;
	}

	/** @return time taken in ms */
	public long getTime()
	{
		return time;
	}

	/**
	 * Sets the same field that getTime returns.
	 */
	public void setDuration(long time)
	{
		this.time = time;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public Vector getIntermediates()
	{
		// Null when no intermediate digests were made.
		return intermediates;
	}

	public long getTargetLength()
	{
		return targetLength;
	}

	public long getTargetModified()
	{
		return targetModified;
	}

	public String getKeyId()
	{
		// The key fields stay null until set; the XML writer then takes the key id from the
		// signature itself.
		return keyId;
	}

	public void setKeyId(String keyId)
	{
		this.keyId = keyId;
	}

	public String getKeyUrl()
	{
		return keyUrl;
	}

	public void setKeyUrl(String keyUrl)
	{
		this.keyUrl = keyUrl;
	}

	public String getKeyUserId()
	{
		return keyUserId;
	}

	public void setKeyUserId(String keyUserId)
	{
		this.keyUserId = keyUserId;
	}

	public String getKeyName()
	{
		return keyName;
	}

	public void setKeyName(String keyName)
	{
		this.keyName = keyName;
	}

	public String getSigner()
	{
		// The XML writer uses this user id only when no key user id is set.
		return signer;
	}

	public void setSigner(String signer)
	{
		this.signer = signer;
	}
}
