package com.lf.digester.check;

/**
 * An intermediate digest: the digest of the first bytes of a target, up to a position. Digester
 * XML files carry them so a check can stop at the first damaged part of a long target.
 */
public class IntermediateDigest
{
	/** Algorithm name */
	protected String algorithm;

	/** Digest bytes (may be null when only the text is known) */
	protected byte[] expectedDigest;

	/** Digest text as written */
	protected String hexDigest;

	/** Number of bytes digested (1-based: the digest covers bytes 0 to position-1) */
	protected long position;

	/** Creates a new instance of IntermediateDigest
	 *
	 * @param algorithm algorithm name
	 * @param digest digest bytes
	 * @param hexDigest digest text
	 * @param position number of bytes digested
	 */
	public IntermediateDigest(String algorithm, byte[] digest, String hexDigest, long position)
	{
		this.algorithm = algorithm;
		// The array is kept as passed, not copied, so changes the caller makes to it later show
		// through here.
		this.expectedDigest = digest;
		this.hexDigest = hexDigest;
		this.position = position;
	}

	/** @return algorithm name */
	public String getAlgorithm()
	{
		return algorithm;
	}

	/** @return digest bytes */
	public byte[] getExpectedDigest()
	{
		return expectedDigest;
	}

	/** @return digest text */
	public String getHexDigest()
	{
		return hexDigest;
	}

	/** @return number of bytes digested */
	public long getPosition()
	{
		// A position of 1024 means the digest covers bytes 0 to 1023.
		return position;
	}
}
