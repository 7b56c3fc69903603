package com.lf.digester.check.digests;

import java.io.File;

/**
 * A row of the digest file table: a digest file that was read or written.
 * <p>
 * Mode: the digest file format (1 GNU target, 2 GNU directory, 3 BSD target, 4 BSD directory,
 * 5 PGP signature, 7 XML target, 8 XML directory), 100 unknown. Status: 1 done, 2 error,
 * 3 ignored.
 */
public class DigestEntry
{
	/** The digest file */
	protected File file;

	/** Mode, see above */
	protected int mode;

	/** Status, see above */
	protected int status;

	/** Comment */
	protected String comment;

	/** Number of digests */
	protected int digestCount;

	/** Creates a new instance of DigestEntry
	 *
	 * @param file the digest file
	 * @param mode mode
	 * @param status status
	 * @param comment comment
	 * @param digestCount number of digests
	 */
	public DigestEntry(File file, int mode, int status, String comment, int digestCount)
	{
		this.file = file;
		this.mode = mode;
		this.status = status;
		this.comment = comment;
		this.digestCount = digestCount;
	}

	/** @return 1 for a digest file that was read or written, else 0 */
	public int getKind()
	{
		// Only a known format (mode 1 to 8) that is done (status 1) gives 1. For example, mode 100
		// gives 0, and so does mode 3 with status 2 (error) or 3 (ignored).
		return mode >= 1 && mode <= 8 && status == 1 ? 1 : 0;
	}

	public File getFile()
	{
		return file;
	}

	public int getMode()
	{
		return mode;
	}

	public int getStatus()
	{
		return status;
	}

	public String getComment()
	{
		return comment;
	}

	public int getDigestCount()
	{
		return digestCount;
	}
}
