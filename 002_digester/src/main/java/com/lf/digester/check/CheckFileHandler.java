package com.lf.digester.check;

import com.lf.commons.config.Settings;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.files.DockFileHandler;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.results.ResultWindow;
import com.lf.commons.dock.session.DatabaseSession;
import com.lf.commons.dock.session.SessionWindow;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.gui.handler.Transport;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.StreamSettings;
import com.lf.commons.io.ds.FileDataSource;
import com.lf.commons.io.ds.URLDataSource;
import com.lf.commons.security.PgpKeyStore;
import com.lf.commons.swing.display.DisplayHelper;
import com.lf.commons.unit.UnitManager;
import com.lf.commons.util.ArrayHelper;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.digester.check2.DigestChecker;
import com.lf.digester.core.Digester;

import java.beans.Beans;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/**
 * File handler which checks selected data with saved digests
 */
public class CheckFileHandler extends DockFileHandler
{
	/** Check options window */
	protected CheckOptionsPanel checkOptions = null;

	/** Creates a new instance of CheckFileHandler; only allowed at design time */
	@Titles(value =
	{})
	public CheckFileHandler() throws InstantiationException
	{
		super();
		// Only bean tools may use the no-argument form; at run time the handler needs its owner
		// and options, so this constructor always throws.
		if (!Beans.isDesignTime()) throw new InstantiationException(
				"Do not use this constructor!");
	}

	/** Creates a new instance of CheckFileHandler
	 * 
	 * @param owner owning unit manager
	 * @param name handler name
	 * @param transport transport
	 * @param checkTaskPanel session window
	 * @param checkOptions options for checking digest files for a digested file, required
	 */
	public CheckFileHandler(UnitManager owner, String name, Transport transport,
			SessionWindow checkTaskPanel, CheckOptionsPanel checkOptions)
	{
		super(owner, name, transport, checkTaskPanel, null, null, null);
		// Every check and open path calls methods on checkOptions, so it is refused here rather
		// than failing later.
		if (checkOptions == null) throw new IllegalArgumentException(
				"Check options window is required");
		this.checkOptions = checkOptions;
	}

	public JMenuItem[] getMenuItems(File[] files)
	{
		// Offers no context menu entries for files.
		return null;
	}

	/**
	 * Splits the input into files for which digest files are found and the rest. The found ones
	 * open one check task; the rest go to the parent handler, and whatever it accepts is appended
	 * to the result.
	 */
	@Override
	public File[] checkFiles(File[] files, boolean silent)
	{
		File[] filesChecked = new File[0];
		File[] filesAcknowledged = new File[0];
		// Scan all file/directory names
		// First check if we can do a file based check
		for (File f : files)
		{
			if (checkOptions.hasDigestSibling(f, false))
			{
				// Acknowledge even *null* files
				filesChecked = (File[]) ArrayHelper.append(filesChecked, f);
			}
			else
			{
				filesAcknowledged = (File[]) ArrayHelper.append(filesAcknowledged, f);
			}
		}
		// Can we do a file based check?
		if (filesChecked.length >= 1 && !silent) // Yes!
		{
			// Call check task dialog
			Digester app = Digester.getInstance();
			Dock unitSource = checkOptions.getUnitSource();
			Unit[] units;
			// Each of these units is optional; when the dock has none, null is passed on to the
			// task.
			FileSelection fileSelection = (units = unitSource.getUnits(FileSelection.class)).length >= 1 ? (FileSelection) units[0]
					: null;
			FileObjectSelection fileObjectSelection = (units = unitSource.getUnits(FileObjectSelection.class)).length >= 1 ? (FileObjectSelection) units[0]
					: null;
			ResultWindow resultWindow = (units = unitSource.getUnits(ResultWindow.class)).length >= 1 ? (ResultWindow) units[0]
					: null;
			Icon icon = checkOptions.getIcon();
			Settings checkTaskOptions = checkOptions.createOptions();
			PgpKeyStore pgpStore = app.getPgpStore();
			// Local files go in the files argument and the FileObject array is null;
			// checkFileObjects does the reverse.
			unitSource.startTask(DigestChecker.createTask(icon, checkOptions.expandFiles(filesChecked), checkTaskOptions,
					resultWindow, fileSelection, true, false, null, StreamSettings.getInstance(),
					null, fileObjectSelection, null, null, null, -1L, false, null,
					false, pgpStore), icon, "CheckTaskDialog", null);
		}
		// Hand over what's left
		if (filesAcknowledged.length >= 1)
		{
			// Only files without digest files reach the parent, so no file is both checked here
			// and handled there.
			File[] filesAcknowledged1 = super.checkFiles(filesAcknowledged, silent);
			for (File f : filesAcknowledged1)
			{
				filesChecked = (File[]) ArrayHelper.append(filesChecked, f);
			}
		}
		return filesChecked;
	}

	/**
	 * Opens each file that has digest files as a database session in the first SessionWindow of
	 * the main dock, with the rest handed to the parent.
	 */
	@Override
	public File[] openFiles(File[] files, boolean silent)
	{
		File[] filesChecked = new File[0];
		File[] filesAcknowledged = new File[0];
		// This handler acknowledges files which have a digest
		Dock dock = Digester.getInstance().getMainWindow().getDockingManager();
		Unit[] units = dock.getUnits(SessionWindow.class);
		// Without a session window nothing is opened and nothing is handed to the parent; an empty
		// array is returned.
		if (units.length == 0) return filesChecked;
		SessionWindow resultsPanel = (SessionWindow) units[0];
		for (File f : files)
		{
			if (checkOptions.hasDigestSibling(f, false))
			{
				// Acknowledge even *null* files
				filesChecked = (File[]) ArrayHelper.append(filesChecked, f);
			}
			else
			{
				filesAcknowledged = (File[]) ArrayHelper.append(filesAcknowledged, f);
			}
		}
		if (!silent)
		{
			// NOW CALL HISTORY WINDOW WITH CURRENT FILE
			for (File f : filesChecked)
			{
				try
				{
					String mimeType = "text/plain";
					// Switch to text/xml MIME type if the check options say so
					if (checkOptions.isCheckTarget(f)) mimeType = "text/xml";
					FileDataSource fds = new FileDataSource(mimeType, f,
							2);
					DisplayHelper displayHelper = new DisplayHelper();
					DatabaseSession session = new DatabaseSession(
							fds,
							displayHelper, true, DockFileHandler.getSettings().getSessionContext());
					session.setHelpId(
							Digester.getStoredValue("COMMONS_HELP_ID_DATABASE_SESSION_WINDOW"));
					// A session whose model is null is dropped without being added or shown.
					if (session.getModel() != null)
					{
						resultsPanel.addSession(session);
						// The window is brought up only when hidden and able to show, so opening
						// several files does not re-show it each time.
						if (!resultsPanel.isShowing())
						{
							if (resultsPanel.canShow())
							{
								dock.show(resultsPanel);
							}
						}
					}
				}
				catch (Exception e)
				{
					// A failure on one file is printed and the loop goes on with the next; that
					// file stays in the returned array.
					e.printStackTrace();
				}
			}
		}
		// Hand over what's left
		if (filesAcknowledged.length >= 1)
		{
			File[] filesAcknowledged1 = super.openFiles(filesAcknowledged, silent);
			for (File f : filesAcknowledged1)
			{
				filesChecked = (File[]) ArrayHelper.append(filesChecked, f);
			}
		}
		return filesChecked;
	}

	/**
	 * Same flow as checkFiles for FileObjects: matched entries go into a single check task, the
	 * rest to the parent.
	 */
	@Override
	public FileObject[] checkFileObjects(FileObject[] urls,
			boolean silent)
	{
		FileObject[] urlsChecked = FileObject.EMPTY_ARRAY;
		FileObject[] urlsAcknowledged = FileObject.EMPTY_ARRAY;
		// Scan all URLs
		// First check if we can do a URL based check
		for (FileObject url : urls)
		{
			if (checkOptions.hasDigestSiblingObject(url, false))
			{
				// Acknowledge even *null* files
				urlsChecked = (FileObject[]) ArrayHelper.append(urlsChecked,
						url);
			}
			else
			{
				urlsAcknowledged = (FileObject[]) ArrayHelper.append(urlsAcknowledged,
						url);
			}
		}
		// Can we do a file based check?
		if (urlsChecked.length >= 1 && !silent) // Yes!
		{
			// Call check task dialog
			Digester app = Digester.getInstance();
			Dock unitSource = checkOptions.getUnitSource();
			Unit[] units;
			FileSelection fileSelection = (units = unitSource.getUnits(FileSelection.class)).length >= 1 ? (FileSelection) units[0]
					: null;
			FileObjectSelection fileObjectSelection = (units = unitSource.getUnits(FileObjectSelection.class)).length >= 1 ? (FileObjectSelection) units[0]
					: null;
			ResultWindow resultWindow = (units = unitSource.getUnits(ResultWindow.class)).length >= 1 ? (ResultWindow) units[0]
					: null;
			Icon icon = checkOptions.getIcon();
			Settings checkTaskOptions = checkOptions.createOptions();
			PgpKeyStore pgpStore = app.getPgpStore();
			unitSource.startTask(DigestChecker.createTask(icon, null, checkTaskOptions,
					resultWindow, fileSelection, true, false, checkOptions.expandFileObjects(urlsChecked), StreamSettings.getInstance(),
					null, fileObjectSelection, null, null, null, -1L, false, null,
					false, pgpStore), icon, "CheckTaskDialog", null);
		}
		// Hand over what's left
		if (urlsAcknowledged.length >= 1)
		{
			FileObject[] urlsAcknowledged1 = super
					.checkFileObjects(urlsAcknowledged, silent);
			for (FileObject f : urlsAcknowledged1)
			{
				urlsChecked = (FileObject[]) ArrayHelper.append(urlsChecked, f);
			}
		}
		return urlsChecked;
	}

	@Override
	public FileObject[] openFileObjects(FileObject[] urls,
			boolean silent)
	{
		FileObject[] urlsChecked = FileObject.EMPTY_ARRAY;
		FileObject[] urlsAcknowledged = FileObject.EMPTY_ARRAY;
		// This handler acknowledges files with a digest
		Dock dock = Digester.getInstance().getMainWindow().getDockingManager();
		Unit[] units = dock.getUnits(SessionWindow.class);
		// Like openFiles, with no session window nothing is opened or handed on.
		if (units.length == 0) return urlsChecked;
		SessionWindow resultsPanel = (SessionWindow) units[0];
		for (FileObject url : urls)
		{
			if (checkOptions.hasDigestSiblingObject(url, false))
			{
				// Acknowledge even *null* files
				urlsChecked = (FileObject[]) ArrayHelper.append(urlsChecked,
						url);
			}
			else
			{
				urlsAcknowledged = (FileObject[]) ArrayHelper.append(urlsAcknowledged,
						url);
			}
		}
		if (!silent)
		{
			// NOW CALL HISTORY WINDOW WITH CURRENT FILE
			for (FileObject url : urlsChecked)
			{
				try
				{
					String mimeType = "text/plain";
					// Switch to text/xml MIME type if the check options say so
					if (checkOptions.isCheckTargetObject(url)) mimeType = "text/xml";
					URLDataSource fds = new URLDataSource(mimeType, url,
							null, 2);
					DisplayHelper displayHelper = new DisplayHelper();
					DatabaseSession session = new DatabaseSession(
							fds,
							displayHelper, true, DockFileHandler.getSettings().getSessionContext());
					session.setHelpId(
							Digester.getStoredValue("COMMONS_HELP_ID_DATABASE_SESSION_WINDOW"));
					if (session.getModel() != null)
					{
						resultsPanel.addSession(session);
						if (!resultsPanel.isShowing())
						{
							if (resultsPanel.canShow())
							{
								dock.show(resultsPanel);
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// Hand over what's left
		if (urlsAcknowledged.length >= 1)
		{
			FileObject[] urlsAcknowledged1 = super
					.openFileObjects(urlsAcknowledged, silent);
			for (FileObject f : urlsAcknowledged1)
			{
				urlsChecked = (FileObject[]) ArrayHelper.append(urlsChecked, f);
			}
		}
		return urlsChecked;
	}
}
