package com.lf.digester.digests;

import java.io.File;

import org.apache.commons.vfs2.FileObject;

/**
 * A row of the digest URL table: a digest URL that was read or written, or a target URL that was
 * downloaded.
 * <p>
 * Mode: the digest file format (1 GNU target, 2 GNU directory, 3 BSD target, 4 BSD directory,
 * 5 PGP signature, 7 XML target, 8 XML directory), 100 unknown, 101 downloaded target. Status:
 * 1 done, 2 error, 3 ignored.
 */
public class CommentRow
{
	/** The URL */
	protected FileObject target;

	/** Mode, see above */
	protected int mode;

	/** Status, see above */
	protected int status;

	/** Comment */
	protected String comment;

	/** Number of digests (-1: none counted) */
	protected int digestCount;

	/** Local copy of the URL (or null) */
	protected File localFile;

	/** Creates a new instance of CommentRow
	 *
	 * @param target the URL
	 * @param mode mode
	 * @param status status
	 * @param comment comment
	 * @param digestCount number of digests (-1: none counted)
	 * @param localFile local copy (or null)
	 */
	public CommentRow(FileObject target, int mode, int status, String comment, int digestCount,
			File localFile)
	{
		this.target = target;
		this.mode = mode;
		this.status = status;
		this.comment = comment;
		// -1 means no digests were counted, not zero digests.
		this.digestCount = digestCount;
		this.localFile = localFile;
	}

	/** @return 1 for a digest URL that was read or written, else 0 */
	public int getKind()
	{
		// 1 to 8 covers every digest file format; e.g. mode 2 with status 1 gives 1, while mode
		// 101 or status 2 gives 0.
		return mode >= 1 && mode <= 8 && status == 1 ? 1 : 0;
	}

	/** @return the URL (same as {@link #getFileObject()}) */
	public FileObject getTarget()
	{
		return target;
	}

	public FileObject getFileObject()
	{
		return target;
	}

	public int getMode()
	{
		return mode;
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

	public int getDigestCount()
	{
		return digestCount;
	}

	public File getLocalFile()
	{
		return localFile;
	}

	/** @param localFile local copy of the URL */
	public void setFile(File localFile)
	{
		// Sets only the local copy; the URL stays as it is.
		this.localFile = localFile;
	}
}
