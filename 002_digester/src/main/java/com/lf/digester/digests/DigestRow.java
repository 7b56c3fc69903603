package com.lf.digester.digests;

/**
 * A row of a transfer or digest preview: a source (File or FileObject), its target, the mode
 * (0 source to target, 1 target to source), the durations, a status (3 flash, 4 left out) and a
 * comment.
 */
public class DigestRow
{
	protected Object source;
	protected Object target;
	protected Integer mode;
	protected long[] durations;
	protected int status;
	protected String comment;

	/** Creates a new instance of DigestRow
	 *
	 * @param source source file or URL
	 * @param target target file or URL
	 * @param mode 0 source to target, 1 target to source
	 * @param durations the durations
	 * @param status status (4: left out)
	 * @param comment comment
	 */
	public DigestRow(Object source, Object target, int mode, long[] durations, int status,
			String comment)
	{
		this.source = source;
		this.target = target;
		// Boxed here, so getMode never returns null for a row built by this constructor.
		this.mode = mode;
		// The array is kept as passed, so later changes by the caller show through getDurations.
		this.durations = durations;
		this.status = status;
		this.comment = comment;
	}

	public Object getSource()
	{
		return source;
	}

	public Object getTarget()
	{
		return target;
	}

	public Integer getMode()
	{
		return mode;
	}

	public long[] getDurations()
	{
		return durations;
	}

	public int getStatus()
	{
		return status;
	}

	/** @return status (same as {@link #getStatus()}) */
	public int getState()
	{
		// Same field as getStatus.
		return status;
	}

	public String getComment()
	{
		return comment;
	}
}
