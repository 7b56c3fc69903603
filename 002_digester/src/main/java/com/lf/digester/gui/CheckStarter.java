package com.lf.digester.gui;

import com.lf.commons.config.Settings;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.io.StreamSettings;
import com.lf.commons.security.EvaluationCheck;
import com.lf.commons.security.PgpKeyStore;
import com.lf.commons.tasks.Task;
import com.lf.commons.gui.IconCache;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.units.log.LogFileTab;
import com.lf.commons.units.log.LogFileView;
import com.lf.commons.dock.results.ResultWindow;
import com.lf.commons.util.CommonUtils;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.digester.check2.DigestChecker;
import com.lf.digester.core.Digester;
import com.lf.digester.core.DigesterLicense;
import com.lf.vfslib.net.VFSUtils;

import java.io.File;
import java.net.URL;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.vfs2.FileObject;

/**
 * This runs after the main window is shown. It loads the workspace and then either shows the
 * welcome state or starts a check of the command line files and URLs.
 */
class CheckStarter implements Runnable {
	final Startup owner;
	final DigesterLicense digester;
	CheckStarter(final Startup owner, final DigesterLicense license) {
		this.owner = owner;
		
		digester = license;
	}
	public void run() {
		// Show the main window content.
		owner.mainWindow.loadWorkspace(true);
		
		// Get the docking manager of the main window.
		final Dock dock = owner.digester.getMainWindow().dockingManager;
		
		// Add the log file tab.
		final Unit[] ps = dock.getUnits(LogFileView.class);
		// The log tab is added only if a log file view is docked. It is registered so the options
		// registry can reach it.
		if (ps.length >= 1) {
			final LogFileView docked = (LogFileView)ps[0];
			final LogFileTab logFileTab = new LogFileTab(new File(owner.digester.getLogFilePath()), null);
			docked.addTab(logFileTab);
			owner.digester.getOptions().register("LogFileTab", logFileTab);
		}
		
		// Show evaluation information dialog for an exceeded evaluation period if this is a Community Edition.
		if (digester.isCommunityEdition()) {
			final URL url = owner.digester.getDeployProps().getProductUrl();
			// A missing product URL is passed as null rather than as the string "null".
			EvaluationCheck.show(30, owner.digester.getDataDir(), url == null ? null : String.valueOf(url), owner.digester.getMainWindow(), "EvaluationExceeded");
		}
	
		// Get parameters from the command line.
		final String[] paths = owner.digester.getFiles();
		final FileObject[] urls = owner.digester.getUrls();
				
		// Continue with starting a file check. No parameters mean that only the GUI is shown.
		if ((paths == null || paths.length < 1) && (urls == null || urls.length < 1)) {
			// The only reference to the check page icon.
			final URL resource = getClass().getResource("/com/lf/digester/resource/check_16.png");
			// The icon resource must exist on the classpath, otherwise resource.toString() fails.
			final ImageIcon welcomeIcon =
				IconCache.getInstance().getIcon(resource.toString());
			final String welcomeText = Digester.getClassText(MainWindow.class, "WELCOME");
			owner.mainWindow.statusBar.showMessage(
				welcomeText, welcomeIcon, 10000);
			
			// The support dialog only appears if there are some previous logs.
			// There is an initial wait of five seconds before this thread checks the file system.
			DigesterGUI.openPreviousLogs();
			
			// Show the first time dialog unless it is suppressed.
			DigesterGUI.showFirstTimeDialog();
			
			// Check is done at this point of time
			owner.gui.checkDone = true;
			// Without command line files or URLs, checkDone is set here, and no check task is
			// started.
			return;
		}
		
		// Get the file selection.
		final Unit[] fileSelections = dock.getUnits(FileSelection.class);
		// A file selection is required. Without one, no check is started and checkDone stays
		// false.
		if (fileSelections.length == 0) {
			return;
		}
		final FileSelection fileSelection = (FileSelection)fileSelections[0];
		
		// See if there are file object selections, and retrieve any of them if so.
		final Unit[] fileObjectSelections = dock.getUnits(FileObjectSelection.class);
		// The file object selection is optional and is passed as null when none is docked.
		final FileObjectSelection selection = fileObjectSelections.length >= 1 ? (FileObjectSelection)fileObjectSelections[0] : null;
		
		// Get the log panel where progress information for the task will be shown.
		ResultWindow logPanel = null;
		final Unit[] resultWindows = dock.getUnits(ResultWindow.class);
		if (resultWindows.length >= 1) {
			logPanel = (ResultWindow)resultWindows[0];
		}

		// Use the options panel to retrieve the task options.
        final Unit[] optionsPanels = dock.getUnits(CheckOptionsPanel.class);
		// Without the options panel there is no configuration to check with, so nothing starts.
		if (optionsPanels.length < 1) {
			return;
		}
		final CheckOptionsPanel optionsPanel = (CheckOptionsPanel)optionsPanels[0];
		
		// Collect the local files without duplicates.
		File[] files = new File[0];
		// Duplicates are removed by File.equals, so the same path given twice is checked once.
		// Differently written paths to one file are both kept.
		if (paths != null && paths.length >= 1) {
			// Remove possible duplicates of the file paths in a vector.
			final Vector v = new Vector(0);
			for (String s : paths) {
				final File f = new File(s);
				if (!v.contains(f)) {
					v.addElement(f);
				}
			}
			final File[] uniqueFiles = new File[v.size()];
			CommonUtils.copyInto(v, uniqueFiles);
			v.removeAllElements();

			// Let the options panel prepare the files.
			files = optionsPanel.expandFiles(uniqueFiles);
		}

		// Get the digest configuration.
		final Settings options = optionsPanel.createOptions();
		
		// Get the remote URL resources.
		final TreeMap map = new TreeMap(VFSUtils.getFileObjectComparator());
		// The empty default lets the check below treat a missing URL list like an empty one.
		FileObject[] fos = FileObject.EMPTY_ARRAY;
		if (urls != null && urls.length >= 1) {
			// Remove possible duplicates of the file objects in a vector.
			final Vector v = new Vector(0);
			for (FileObject fo : urls) {
				if (!v.contains(fo)) {
					v.addElement(fo);
				}
			}
			final FileObject[] uniqueUrls = new FileObject[v.size()];
			CommonUtils.copyInto(v, uniqueUrls);
			v.removeAllElements();

			// Let the options panel prepare the file objects.
			fos = optionsPanel.expandFileObjects(uniqueUrls);
		}
		
		// Perform the file check operations only if there are files to be checked.
		if ((files != null && files.length >= 1) || (fos != null && fos.length >= 1)) {
			// Share the popup check icon.
			final Icon checkIcon = owner.mainWindow.menuItemCheckFile_I18N.getIcon();
			
			// Get the PGP key ring to be used with the task.
			final PgpKeyStore pgpStore = owner.digester.getPgpStore();

			// Make the Digester check task object.
			final Task task =
				DigestChecker.createTask(
					checkIcon,
					files, options, logPanel,
					fileSelection, true,
					false, fos,
					StreamSettings.getInstance(), null,
					selection, null,
					null, map,
					65535L, false,
					null, false,
					pgpStore
				);

			// Add the URLCheckDialog creation task.
			task.addListener(event -> new Thread(() -> {
				// If the check found no existing targets, the URLCheckDialog is shown to the user.
				if (((DigestChecker) task.getRunnable()).countExistingTargets() == 0) {
					// The URL notice is shown only when no referenced target existed. It then
					// waits until the check dialog has closed, polling every 50 ms and then
					// pausing one more second, so the notice is not hidden behind it.
					try {
						// Wait for the task dialog to disappear.
						BaseDialog dialog = task.getDialog();
						while (dialog != null && dialog.isVisible()) {
							Thread.sleep(50);
						}

						// Wait another second.
						Thread.sleep(1000);
					} catch (Exception ex) {
						// No special handling.
					}
					// Show the dialog to provide useful information for users.
					DigesterGUI.showUrlCheckDialog();
					
					// Check is completed at this moment
					owner.gui.checkDone = true;
				}
			}, "[digester] Digester GUI").start());
			
			// Create and start the starter thread for the task.
			final Runnable starter = new Runnable() {
				public void run() {
					// Wait briefly before starting the task.
					try {
						// The short delay lets the main window finish building before the task
						// dialog appears.
						Thread.sleep(500);
					} catch (Exception ex) {
						// No special handling.
					}
					dock.startTask(task, checkIcon, "CheckTaskDialog", null);
				}
			};
			final Thread starterThread = new Thread(starter, "[digester] Task Starter");
			// Minimum priority keeps the starter thread from competing with the event thread.
			starterThread.setPriority(Thread.MIN_PRIORITY);
			starterThread.start();
		}
	}
}
