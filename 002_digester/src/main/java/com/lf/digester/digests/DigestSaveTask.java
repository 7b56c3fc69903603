package com.lf.digester.digests;

import com.lf.commons.dock.Dock;
import com.lf.commons.gui.icons.StatusIcons;
import com.lf.commons.swing.StatusBar;
import com.lf.digester.core.Digester;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Writes digests of a {@link DigestBrowserPanel} to a local Digester XML file and tells the result
 * in the status bar of the dock; the work of the task dialog that saves the file digests.
 */
public class DigestSaveTask implements Runnable
{
	protected final DigestBrowserPanel panel;
	protected final Digester digester;
	protected final File saveFile;
	protected final File[] targets;
	protected final Vector digests;
	protected final boolean absPath;
	protected final String digestFormat;
	protected final String comment;
	protected final String baseURL;
	protected final boolean pgpID;
	protected final boolean pgpName;
	protected final boolean pgpEMail;
	protected final boolean pgpURL;
	protected final Dock dock;

	/**
	 * Creates the task.
	 *
	 * @param panel the panel the digests come from
	 * @param digester the program
	 * @param saveFile the digest file to be written
	 * @param targets the target files, each once
	 * @param digests the {@link DigestResult}s to be written (emptied when done)
	 * @param absPath whether the target names are written with absolute paths
	 * @param digestFormat "hex" or "base64"
	 * @param comment the comment of the file
	 * @param baseURL the URL the targets are published under, or null
	 * @param pgpID whether the key ids of signatures are written
	 * @param pgpName whether the names of signers are written
	 * @param pgpEMail whether the e-mail addresses of signers are written
	 * @param pgpURL whether the URLs of signing keys are written
	 * @param dock the dock whose status bar tells the result
	 */
	public DigestSaveTask(DigestBrowserPanel panel, Digester digester, File saveFile, File[] targets, Vector digests,
			boolean absPath, String digestFormat, String comment, String baseURL,
			boolean pgpID, boolean pgpName, boolean pgpEMail, boolean pgpURL, Dock dock)
	{
		this.panel = panel;
		this.digester = digester;
		this.saveFile = saveFile;
		this.targets = targets;
		this.digests = digests;
		this.absPath = absPath;
		this.digestFormat = digestFormat;
		this.comment = comment;
		this.baseURL = baseURL;
		this.pgpID = pgpID;
		this.pgpName = pgpName;
		this.pgpEMail = pgpEMail;
		this.pgpURL = pgpURL;
		this.dock = dock;
	}

	@Override
	public void run()
	{
		boolean error = false;
		// FileOutputStream empties or creates the file before writing, and try-with-resources
		// closes it even when writing fails.
		try (OutputStream os = new FileOutputStream(saveFile))
		{
			// Relative names start from the folder of the save file; signatures are always
			// allowed, and the four flags pick their attributes.
			DigestXMLWriter.write(os, targets, digests, absPath, saveFile.getAbsoluteFile().getParentFile(), digestFormat,
					comment, baseURL, true, pgpID, pgpName, pgpEMail, pgpURL, digester.getOptions().getSettings());
		}
		catch (Exception ex)
		{
			// Every failure is caught, so the status bar always tells the result; the trace goes
			// to standard error.
			ex.printStackTrace();
			error = true;
		}

		// free up memory
		digests.removeAllElements();

		// The success message is given 5000 ms; the error message is given no duration.
		StatusBar toast = dock.getStatusBar();
		if (!error)
			toast.showMessage(Digester.getClassText(DigestBrowserPanel.class, "SAVE_DIALOG_WRITING_SUCCESS"), StatusIcons.INFO, 5000);
		else
			toast.showMessage(Digester.getClassText(DigestBrowserPanel.class, "SAVE_DIALOG_WRITING_ERROR"), StatusIcons.ERROR);
	}
}
