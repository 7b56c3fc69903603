/*
 * Dispatches every command of the main window's menus, the window-closing event and the platform
 * About, Preferences and Quit requests to the program's dialogs, tasks and settings.
 * actionPerformed moves each action onto the Swing event thread and compares its command with the
 * action command of each menu item on MainWindow; most branches call a helper here, such as
 * checkFiles, quickCheck, applyPreferences or the configuration import and export. The class keeps
 * no fields: all shared state comes from the Digester and Preferences singletons and from the
 * public fields of MainWindow. shutdown is the gate for every way of ending the program. It
 * returns true when the user or a window cancels, and restart, uninstall and import only go on
 * when it returns false.
 */
package com.lf.digester.gui;

import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.lf.commons.config.ConfigArchive;
import com.lf.commons.config.ConfigStore;
import com.lf.commons.core.Help;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.config.Settings;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.results.ResultWindow;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.fonts.FontScaler;
import com.lf.commons.fonts.Fonts;
import com.lf.commons.gui.CaptureDialog;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.gui.DownloadDialog;
import com.lf.commons.gui.FileSystemDialog;
import com.lf.commons.gui.InfoDialog;
import com.lf.commons.gui.InputDialog;
import com.lf.commons.gui.NotesDialog;
import com.lf.commons.gui.OptionsDialog;
import com.lf.commons.gui.RegisterDialog;
import com.lf.commons.gui.Screenshots;
import com.lf.commons.gui.info.AboutPanel;
import com.lf.commons.gui.info.LookAndFeelPanel;
import com.lf.commons.gui.options.DockingOptionsPanel;
import com.lf.commons.gui.options.DownloadOptionsPanel;
import com.lf.commons.gui.options.DragAndDropOptionsPanel;
import com.lf.commons.gui.options.FileOptionsPanel;
import com.lf.commons.gui.options.GuiOptionsPanel;
import com.lf.commons.gui.options.SuppressedOptionsPanel;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.ArchiveUtils;
import com.lf.commons.io.FileFilter;
import com.lf.commons.io.FileUtils;
import com.lf.commons.io.StreamSettings;
import com.lf.commons.notify.BalloonTip;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.security.EvaluationNotice;
import com.lf.commons.security.PgpKeyStore;
import com.lf.commons.store.PurchaseDialogs;
import com.lf.commons.tasks.EdtHang;
import com.lf.commons.tasks.Task;
import com.lf.commons.util.AdminTools;
import com.lf.commons.util.Caches;
import com.lf.commons.util.DeployProperties;
import com.lf.commons.util.Reflection;
import com.lf.commons.util.SystemUtils;
import com.lf.commons.wizard.WizardDialog;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;
import com.lf.digester.core.DigesterLicense;
import com.lf.digester.core.Preferences;
import com.lf.digester.dialogs.format.FormatOptionsDialog;
import com.lf.digester.generate.GenerateController;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.digester.check2.DigestChecker;
import com.lf.digester.actions.DigestGeneratorTask;
import com.lf.digester.source.SyncPanel;
import com.lf.digester.urls.AlgorithmDialog;
import com.lf.digester.compare.FileScanner;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.ClientPool;
import com.lf.vfslib.net.VFSFileSystemManager;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileType;

/**
 * Implements the menu, window and desktop handler interfaces so one instance can be registered for
 * all of them; the window-listener methods other than windowClosing do nothing.
 */
public class MenuActionHandler implements AboutHandler, PreferencesHandler, QuitHandler, ActionListener, WindowListener {
	
	/**
	 * Texts this class shows, looked up by key through Digester.getClassText or formatClassText
	 * with this class. Placeholders such as %target%, %file% and %value% are replaced by the
	 * caller with a regular expression, so the key text must keep them spelled exactly.
	 */
	@Titles(titles = {
		// dialogs for choosing digest/target files
		@Title(key = "CHECK_DIALOG_XML_SUFFIX", text = "Digester XML File"),
		@Title(key = "CHECK_DIALOG_TITLE", text = "Please specify digest files to be checked"),
		@Title(key = "GENERATE_DIALOG_TITLE", text = "Please specify target files to calculate digests for"),

		@Title(key = "GENERATE_DIALOG_GENERATED", text = "Digests successfully generated"),
		@Title(key = "ASK_RESTART", text = "<html>The program requires to be restarted.<br>Shall the program be restarted now?</html>"),
		@Title(key = "ASK_RETRY", text = "<html>The restart URL is currently not available.<br>Maybe your computer is offline or the server is down.<br>Do you want to check the URL again?</html>"),

		// button labels
		@Title(key = "BUTTON_RESTART", text = "Restart Now"),
		@Title(key = "BUTTON_RETRY", text = "Retry"),
		
		// messages
		@Title(key = "COPIED_SELECTION", text = "Image data copied to clipboard"),
		@Title(key = "STORED_SELECTION", text = "Successfully stored image data"),

		@Title(key = "CACHES_RELEASED", text = "Caches have been released"),
		@Title(key = "GARBAGE_COLLECTED", text = "Garbage has been collected"),
		
		// dialogs for resetting windows
		@Title(key = "BUTTON_RESET", text = "Reset Now"),
		@Title(key = "RESET_WINDOWS", text = "<html>You are about to reset the docking windows settings<br>including size, location, and state (pinned, unpinned, exclusive.)<br>&nbsp;<p>Do you want to reset the docking windows now?</html>"),
		@Title(key = "GENERATE_DIALOG_NOT_GENERATED", text = "Digests could not be generated!"),

		// dialogs for memory specification
		@Title(key = "ASK_MEM_SIZE", text = "Please specify the maximum memory size in megabytes"),
		@Title(key = "MEM_HINT", text = "<html>Caution: Application may not start if this value is inadequate!<br>Use values between 64 MB to the half of the physical memory.</html>"),

		@Title(key = "RESTART_FAILED", text = "Restart was cancelled or could not be performed"),
		
		// dialogs for uninstalling
		@Title(key = "ASK_UNINSTALL", text = "<html>You are about to uninstall the application (Web Start).<br>The local configuration files and directories are kept.<br>Shall the program be uninstalled now?</html>"),
		@Title(key = "ASK_CLEAN_UNINSTALL", text = "<html>You are about to uninstall the application (Web Start).<br>Also your local configuration files are deleted now.<br>Shall the program be cleanly uninstalled now?</html>"),

		// button labels
		@Title(key = "BUTTON_UNINSTALL", text = "Uninstall Now"),
		
		// messages
		@Title(key = "LICENSE_CHANGED", text = "The new license has been activated"),
		@Title(key = "LICENSE_UNCHANGED", text = "License has not been changed"),

		@Title(key = "ERROR_SAVE_CONFIG", text = "<html>The following configuration could not be stored:<br>&nbsp;<br>%target%</html>"),

		// filters for configuration import/export
		@Title(key = "CONFIG_ARCHIVE_SUFFIX", text = "Configuration Archive"),

		@Title(key = "EXPORT_DIALOG_TITLE", text = "Please choose configuration archive"),
		@Title(key = "CONFIG_EXPORTED", text = "Successfully exported current settings"),

		@Title(key = "ERROR_EXPORT_INCLUDED", text = "<html>The configuration archive cannot be created<br>within the current configuration directory.<br>Please choose a valid target location.</html>"),

		@Title(key = "IMPORT_DIALOG_TITLE", text = "Please choose configuration archive"),

		@Title(key = "ERROR_IMPORT_INVALID", text = "<html>The configuration archive cannot be used for this application.<br>Please choose a valid configuration archive.</html>"),

		@Title(key = "CONFIG_EXPORT_KEEP", text = "Configuration archive has not been overwritten"),
		@Title(key = "CONFIG_IMPORT_CANCELLED", text = "Configuration archive has not been imported"),

		// PDF messages
		@Title(key = "PDF_NOT_FOUND", text = "PDF manual %file% could not be found"),
		@Title(key = "PDF_NOT_DOWNLOADED", text = "PDF manual %file% is not available"),

		// PDF dialogs
		@Title(key = "ASK_PDF_RETRY", text = "<html>The PDF manual URL is currently not available.<br>Maybe your computer is offline or the server is down.<br>Do you want to check the URL again?</html>"),

		// messages
		@Title(key = "PDF_HINT", text = "Opened PDF file %file%"),

		@Title(key = "OPTIONS_APPLIED", text = "New preferences have been applied"),
		@Title(key = "OPTIONS_UNCHANGED", text = "Preferences have not been changed"),

		@Title(key = "SUPPORT_NOT_AVAILABLE", text = "Sending status reports is not supported. Please update/upgrade to newer application version first."),

		@Title(key = "QUICK_CHECK_INVALID", text = "The quick check target cannot be accessed"),

		@Title(key = "FINAL_LOG", text = "Application terminated properly"),

		@Title(key = "DOWNLOAD_CANCELLED", text = "Download has been cancelled"),
		@Title(key = "CONNECTIONS_UNCHANGED", text = "Connection settings have not been changed"),

		@Title(key = "CHECKER_SUBTITLE_RESTART", text = "Checking Web Start URL"),
		@Title(key = "CHECKER_SUBTITLE_MANUAL", text = "Checking manual URL"),
		@Title(key = "DIALOG_NO_SHOW", text = "Do not show dialog again"),
		
		@Title(key = "CONFIG_SAVED", text = "Successfully saved current preferences"),
		@Title(key = "CONFIG_SAVE_ERROR", text = "An error occurred while saving the current preferences"),

		@Title(key = "JCE_POLICY", text = "Key strength is already limited, OpenPGP functionality is disabled"),

		@Title(key = "LARGER_FONTS", text = "Font size has been increased, scale factor is %value%%"),
		@Title(key = "SMALLER_FONTS", text = "Application displays smaller fonts now, scale factor is %value%%"),
		@Title(key = "RESET_FONTS", text = "The application displays the default font sizes now"),
		@Title(key = "DREAMBOX_RENAME", text = "Renaming %from% to %to%"),
		@Title(key = "JAVA_CLASS_DIALOG_TITLE", text = "Please specify Java class file"),
		@Title(key = "JAVA_CLASS_VERSION", text = "Java class file major version is %major% (%java%)"),
		@Title(key = "ZIP_LIST_DIALOG_TITLE", text = "Please specify ZIP archive file"),
		@Title(key = "MEMORY_FAILED", text = "Memory size could not be adjusted, please edit %file% manually"),

		@Title(key = "DELETE_CONNECTIONS", text = "Replace"),
		@Title(key = "DELETE_CONNECTIONS_MESSAGE", text = "<html>All configured connections will be deleted.<br>Do you want to replace them now?</html>")
	} )
	public MenuActionHandler() {
		// In a GUI builder at design time the Digester singleton is not to be touched, so the
		// constructor stops before registering the texts.
		if (Beans.isDesignTime()) return;
		Digester.countTexts(this, MenuActionHandler.class);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The whole dispatch is deferred with invokeLater, so it runs on the event thread after
		// the current event finishes, whichever thread fired the action. The event is only read
		// inside, through the final parameter.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
		final String command	= e.getActionCommand();
		// Each command is logged at CONFIG level together with the calling method, which makes the
		// menu path traceable in the log.
		Digester.log2(Level.CONFIG, SystemUtils.getCaller(false)+": cmd="+command);
				
		// These lookups are made again for each action, so settings and the window are always
		// taken from the current singletons.
		final Preferences prefs = Preferences.getInstance();
		final Digester digester	= Digester.getInstance();
		final DialogRegistry digesterOptions = digester.getOptions();
		final DeployProperties deployProps	= digester.getDeployProps();

		final MainWindow mainWindow = digester.getMainWindow();
		// The chain is checked in order and the first equal action command wins. A command that
		// matches no branch is ignored. Language commands are matched by prefix further down.
		if (command.equals(mainWindow.menuItemCheckFile_I18N.getActionCommand())) {
			checkFiles();

		} else if (command.equals(mainWindow.menuItemGenerateFile_I18N.getActionCommand())) {
			generateFiles();
		} else if (command.equals(mainWindow.menuItemSync_I18N.getActionCommand())) {
			syncFiles();

		} else if (command.equals(mainWindow.menuItemSavePreferences_I18N.getActionCommand())) {
			// save reports success as a boolean. Success shows an info message for 5 seconds,
			// failure an error message for 15 seconds.
			if (digesterOptions.save()) {
				String message = Digester.getClassText(MenuActionHandler.class, "CONFIG_SAVED");

				mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
			} else {
				String message = Digester.getClassText(MenuActionHandler.class, "CONFIG_SAVE_ERROR");

				mainWindow.statusBar.showMessage(message, MessageType.ERROR, 15 * 1000);
			}

		} else if (command.equals(mainWindow.menuItemImportPreferences_I18N.getActionCommand())) {
			importConfig();
		} else if (command.equals(mainWindow.menuItemExportPreferences_I18N.getActionCommand())) {
			exportConfig();
		} else if (command.equals(mainWindow.menuItemRestart_I18N.getActionCommand())) {
			// first ask user
			if (askRestart()) {
				// restart(true) shows the save-retry dialog on failure. It returns only when
				// shutdown was cancelled.
				restart(true);
			}

			// This message is reached whenever the process keeps running: the user declined, the
			// program is not installed (askRestart then returns false without asking), or shutdown
			// was cancelled.
			String message = Digester.getClassText(MenuActionHandler.class, "RESTART_FAILED");

			mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
		} else if (command.equals(mainWindow.menuItemExit_I18N.getActionCommand())) {
			// force=true gives exit code 0 and interactive=true lets a failed save ask for retry.
			shutdown(true, true);

		} else if (command.equals(mainWindow.menuItemLookAndFeel_I18N.getActionCommand())) {
			// The info dialog is one shared component from Preferences. Selecting the panel before
			// showDialog decides which tab opens.
			InfoDialog infoDialog = (InfoDialog) prefs.getComponent(Preferences.INFO_DIALOG);
			infoDialog.selectPanel(LookAndFeelPanel.class.getName());
			infoDialog.showDialog();

		} else if (command.equals(mainWindow.menuItemWindowPrint_I18N.getActionCommand())) {
			// Passing the main window captures only that window; the screen branches below pass a
			// null Component to capture the whole screen. A null image means the capture failed,
			// and then nothing is printed.
			BufferedImage image = Screenshots.capture(mainWindow);
			if (image != null) Screenshots.print(image, "Digester Screen Shot", null);
		} else if (command.equals(mainWindow.menuItemWindowSave_I18N.getActionCommand())) {
			BufferedImage image = Screenshots.capture(mainWindow);
			// The success message needs three things: a captured image, a non-null result from
			// save (null is taken as a cancelled or failed save), and an existing docking manager,
			// whose status bar shows the message.
			if (image != null && Screenshots.save(image, mainWindow, "FileDialogShot", digesterOptions, null) != null && mainWindow.dockingManager != null) {
				String message = Digester.getClassText(MenuActionHandler.class, "STORED_SELECTION");
				mainWindow.dockingManager.getStatusBar().showMessage(message, MessageType.INFO, 5 * 1000);
			}
		} else if (command.equals(mainWindow.menuItemWindowClipboard_I18N.getActionCommand())) {
			BufferedImage image = Screenshots.capture(mainWindow);
			if (image != null) {
				Screenshots.copyToClipboard(image);
				if (mainWindow.dockingManager != null) {
					String message = Digester.getClassText(MenuActionHandler.class, "COPIED_SELECTION");
					mainWindow.dockingManager.getStatusBar().showMessage(message, MessageType.INFO, 5 * 1000);
				}
			}
		} else if (command.equals(mainWindow.menuItemScreenPrint_I18N.getActionCommand())) {
			// The cast to Component picks the capture overload that takes a component, with null
			// standing for the whole screen.
			BufferedImage image = Screenshots.capture((Component) null);
			if (image != null) Screenshots.print(image, "Digester Screen Shot", null);
		} else if (command.equals(mainWindow.menuItemScreenSave_I18N.getActionCommand())) {
			BufferedImage image = Screenshots.capture((Component) null);
			if (image != null && Screenshots.save(image, mainWindow, "FileDialogShot", digesterOptions, null) != null && mainWindow.dockingManager != null) {
				String message = Digester.getClassText(MenuActionHandler.class, "STORED_SELECTION");

				mainWindow.dockingManager.getStatusBar().showMessage(message, MessageType.INFO, 5 * 1000);
			}
		} else if (command.equals(mainWindow.menuItemScreenClipboard_I18N.getActionCommand())) {
			BufferedImage image = Screenshots.capture((Component) null);
			if (image != null) {
				Screenshots.copyToClipboard(image);
				if (mainWindow.dockingManager != null) {
					String message = Digester.getClassText(MenuActionHandler.class, "COPIED_SELECTION");

					mainWindow.dockingManager.getStatusBar().showMessage(message, MessageType.INFO, 5 * 1000);
				}
			}

		} else if (command.equals(mainWindow.menuItemCapture_I18N.getActionCommand())) {
			// The capture dialog is reused: it is shown only if hidden and is then brought to the
			// front in either case, so a second menu click does not open a second copy.
			CaptureDialog dialog = (CaptureDialog) prefs.getComponent(Preferences.CAPTURE_DIALOG);
			if (!dialog.isVisible()) dialog.showDialog();
			dialog.toFront();

		} else if (command.equals(mainWindow.menuItemLargerFonts_I18N.getActionCommand())) {
			// The current scale is read from the "OptionsGUI" section of the stored configuration,
			// with 100 when none is stored.
			FontScaler fontManager = Fonts.getScaler();
			int scaleFactor = GuiOptionsPanel.getFontScale("OptionsGUI", ((ConfigStore) digesterOptions).getConfig(), 100);
			// Each step adds 10 percentage points. From the default, 100 becomes 110 and the
			// message reads "scale factor is 110%".
			scaleFactor += 10;
			fontManager.setScale(scaleFactor, true);

			GuiOptionsPanel.setFontScale("OptionsGUI", ((ConfigStore) digesterOptions).getConfig(), scaleFactor);

			// The pattern "(%value%)" is a regular expression with one group. Only the placeholder
			// is replaced, and the trailing literal % of the text stays as the percent sign.
			String message = Digester.formatClassText(MenuActionHandler.class, "LARGER_FONTS", new String[] {
					"(%value%)" }, new String[] {
					String.valueOf(scaleFactor) });
			mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
		} else if (command.equals(mainWindow.menuItemSmallerFonts_I18N.getActionCommand())) {
			FontScaler fontManager = Fonts.getScaler();
			int scaleFactor = GuiOptionsPanel.getFontScale("OptionsGUI", ((ConfigStore) digesterOptions).getConfig(), 100);
			// Mirrors the larger-font branch with -10: 100 becomes 90 and a second click gives 80.
			// The value applied is also written back to the configuration, so the next step starts
			// from it.
			scaleFactor -= 10;
			fontManager.setScale(scaleFactor, true);

			GuiOptionsPanel.setFontScale("OptionsGUI", ((ConfigStore) digesterOptions).getConfig(), scaleFactor);

			String message = Digester.formatClassText(MenuActionHandler.class, "SMALLER_FONTS", new String[] {
					"(%value%)" }, new String[] {
					String.valueOf(scaleFactor) });
			mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
		} else if (command.equals(mainWindow.menuItemResetFonts_I18N.getActionCommand())) {
			FontScaler fontManager = Fonts.getScaler();
			// Reset always writes 100 to the configuration, so the next larger or smaller step
			// starts from 100 again.
			int scaleFactor = 100;
			fontManager.setScale(scaleFactor, true);

			GuiOptionsPanel.setFontScale("OptionsGUI", ((ConfigStore) digesterOptions).getConfig(), scaleFactor);

			String message = Digester.getClassText(MenuActionHandler.class, "RESET_FONTS");

			mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);

		} else if (command.equals(mainWindow.menuItemRelease_I18N.getActionCommand())) {
			// Releases the shared caches, then confirms in the status bar.
			Caches.release();

			String message = Digester.getClassText(MenuActionHandler.class, "CACHES_RELEASED");
			mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);

		} else if (command.equals(mainWindow.menuItemMaxMem_I18N.getActionCommand())) {
			changeMaxMemory();
		} else if (command.equals(mainWindow.menuItemGC_I18N.getActionCommand())) {
			// Garbage collection is started through the status bar's memory monitor, so its
			// display follows the change.
			mainWindow.statusBar.getMemoryMonitor().collectGarbage();

			String message = Digester.getClassText(MenuActionHandler.class, "GARBAGE_COLLECTED");
			mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);

		} else if (command.equals(mainWindow.menuItemHelp_I18N.getActionCommand())) {
			// Help ids are not literals here. They come from the stored values under a fixed key.
			String helpId = Digester.getStoredValue("DIGESTER_HELP_ID_OVERVIEW");
			Help.showHelp(helpId);

		} else if (command.equals(mainWindow.menuItemNotes_I18N.getActionCommand())) {
			NotesDialog dialog = (NotesDialog) prefs.getComponent(Preferences.NOTES_DIALOG);
			if (!dialog.isVisible()) dialog.showDialog();
			dialog.toFront();
		} else if (command.equals(mainWindow.menuItemHomepage_I18N.getActionCommand())) {
			// Failures to open the browser are only printed, and no status message is shown.
			String url = deployProps.getHomepage().toString();
			try {
				SystemUtils.openUrl(url);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (command.equals(mainWindow.menuItemUpdate_I18N.getActionCommand())) {
			// Update checks run only for an installed program; in other setups this menu item does
			// nothing.
			if (SystemUtils.isInstalled()) {
				checkForUpdates();
			}
		} else if (command.equals(mainWindow.menuItemUpdateCheckOnStart_I18N.getActionCommand())) {
			// Each schedule branch stores the new schedule in the registry and then makes the
			// window sync the check state of its schedule menu items.
			UpdateScheduleRegistry.setUpdateSchedule(UpdateSchedule.ON_EVERY_START);
			mainWindow.updateScheduleItems();
		} else if (command.equals(mainWindow.menuItemUpdateCheckDaily_I18N.getActionCommand())) {
			UpdateScheduleRegistry.setUpdateSchedule(UpdateSchedule.DAILY);
			mainWindow.updateScheduleItems();
		} else if (command.equals(mainWindow.menuItemUpdateCheckWeekly_I18N.getActionCommand())) {
			UpdateScheduleRegistry.setUpdateSchedule(UpdateSchedule.WEEKLY);
			mainWindow.updateScheduleItems();
		} else if (command.equals(mainWindow.menuItemUpdateCheckMonthly_I18N.getActionCommand())) {
			UpdateScheduleRegistry.setUpdateSchedule(UpdateSchedule.MONTHLY);
			mainWindow.updateScheduleItems();
		} else if (command.equals(mainWindow.menuItemUpdateCheckNever_I18N.getActionCommand())) {
			UpdateScheduleRegistry.setUpdateSchedule(UpdateSchedule.NEVER);
			mainWindow.updateScheduleItems();

		} else if (command.equals(mainWindow.menuItemSupport_I18N.getActionCommand())) {
			// TRIGGER_MANUAL marks the support dialog as opened from the menu; no extra data is
			// passed.
			SupportDialogs.openSupportDialog(SupportDialogs.TRIGGER_MANUAL, null);

		} else if (command.equals(mainWindow.menuItemBuy_I18N.getActionCommand())) {
			// easy case: direct URL
			String url = deployProps.getPurchaseUrl().toString();
			// Open errors are printed only, as for the homepage.
			try {
				SystemUtils.openUrl(url);
			} catch (Exception bde) {
				bde.printStackTrace();
			}

		} else if (command.equals(mainWindow.menuItemRegister_I18N.getActionCommand())) {
			// The dialog edits a copy of the license, so the current license stays in force until
			// the dialog returns a result. If copying throws, license stays null and the command
			// ends silently.
			DigesterLicense license = null;
			try {
				license = (DigesterLicense) digester.getLicense().copy();
			} catch (Exception eee) {
			}
			if (license == null) return;

			// The register dialog is a shared component from Preferences and gets the copied
			// license before it is shown.
			final RegisterDialog registerDialog = (RegisterDialog) prefs
					.getComponent(Preferences.REGISTER_DIALOG);
			registerDialog.setLicense(license);
			registerDialog.showDialog();
			// A non-null result means the user confirmed. The copy, possibly changed by the
			// dialog, then becomes the program's license.
			if (registerDialog.getResult() != null) {
				digester.setLicense(license);
				try {
					// toBytes returning null is taken as an invalid license: the old license file
					// is deleted instead of written.
					byte[] licenseBytes = digester.getLicense().toBytes();
					if (licenseBytes != null) {
						// store the new valid license
						FileUtils.write(digester
								.getLicenseFile().toString(), licenseBytes);
						
						// store/delete flag file
						File evaluationFile = digester
								.getEvaluationFile();
						// An empty flag file marks an evaluation license. It is created if missing
						// for evaluation licenses and deleted otherwise, so its existence always
						// follows the latest registration.
						if (digester.getLicense().isEvaluation()) {
							// license is evaluation
							if (!evaluationFile.exists()) FileUtils.write(evaluationFile.toString(), new byte[0]);
						} else {
							// license is not evaluation => remove flag file
							if (evaluationFile.exists()) evaluationFile.delete();
						}

					} else {
						// delete old invalid license
						File licenseFile = digester.getLicenseFile();
						// File errors in this block are printed and do not stop the workspace
						// rebuild below.
						if (licenseFile.exists()) licenseFile.delete();
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}

				// The workspace is rebuilt on its own named thread so the event thread is not held
				// during the rebuild. The confirmation message follows the rebuild on that same
				// thread.
				new Thread(new Runnable() {
					public void run() {
						// rebuild the workspace
						mainWindow.loadWorkspace(false);

						String message = Digester.getClassText(MenuActionHandler.class, "LICENSE_CHANGED");
						mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
					}
				}, "[digester] Digester Register").start();
			} else {
				String message = Digester.getClassText(MenuActionHandler.class, "LICENSE_UNCHANGED");

				mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
			}


		} else if (command.equals(mainWindow.menuItemAbout_I18N.getActionCommand())) {
			handleAbout(null);

		} else if (command.equals(mainWindow.menuItemTooltips_I18N.getActionCommand())) {
			// The global Swing tooltip manager follows the check state the menu item already has
			// after the click.
			ToolTipManager.sharedInstance().setEnabled(mainWindow.menuItemTooltips_I18N.isSelected());

		} else if (command.startsWith("language")) {
			// Language commands are "language" followed by a code: for "languagexx" the substring
			// gives "xx", which is turned into a LocaleId. Any exception, such as an unknown code,
			// is swallowed.
			try {
				// The locale is stored only for an installed program and only after the user
				// agrees to restart. When the user declines, the clicked check box is unselected
				// again.
				LocaleId locale = LocaleId.forCode(command.substring("language".length()));
				if (SystemUtils.isInstalled()) {
					// first ask user
					if (askRestart()) {
						digester.setLocale(locale);
						restart(true);
					} else {
						((JCheckBoxMenuItem) e.getSource()).setSelected(false);
					}
				}
			} catch (Exception eee) {
			}

		} else if (command.equals(mainWindow.menuResetWindows_I18N.getActionCommand())) {
			// ask user
			ChoiceDialog dialog = ChoiceDialog.createQuestion(mainWindow.dockingManager);
			// The yes button is renamed and relabeled and the cancel button is named. The names
			// identify the buttons as components; the label is the visible text.
			JButton button = dialog.getButton(BaseDialog.BUTTON_YES);
			button.setName("BUTTON_YES");
			button.setText(Digester.getClassText(MenuActionHandler.class, "BUTTON_RESET"));
			
			button = dialog.getButton(BaseDialog.BUTTON_CANCEL);
			button.setName("BUTTON_CANCEL");

			dialog.setMessage(Digester.getClassText(MenuActionHandler.class, "RESET_WINDOWS"));
			// Default option 1 puts the focus on the non-destructive choice, so pressing Enter
			// does not reset the windows.
			dialog.setDefaultOption(1);

			dialog.setSize(440, 220);

			dialog.setHelpId(Digester.getStoredValue("COMMONS_HELP_ID_CHOICE_DIALOG_RESET_WINDOWS"));

			// now show it
			final String commonsId = "ResetWindows";
			// The dialog is registered under an id only while it is shown, and unregistered
			// straight after showDialog returns.
			Digester.registerUnit(commonsId, dialog);
			int returnValue = dialog.showDialog();
			Digester.unregisterUnit(commonsId);

			// reset windows?
			if (returnValue == 0) {
				// Only return value 0 (the reset button) rebuilds. The rebuild is deferred to a
				// later event-thread turn, and setWorking(false) in finally clears the working
				// state even if rebuilding throws.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							// set working state
							mainWindow.setWorking(true);

							mainWindow.removeDockables();
							mainWindow.buildDockables(true);

							String message = Digester.getClassText(MainWindow.class, "WINDOWS_RESET");
							mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
						} finally {
							mainWindow.setWorking(false);
						}
					}
				});
			}

		} else if (command.equals(mainWindow.menuItemUninstall_I18N.getActionCommand())) {
			uninstall();

		} else if (command.equals(mainWindow.menuItemPreferences_I18N.getActionCommand())) {
			handlePreferences(null);

		} else if (command.equals(mainWindow.menuItemEDTHang_I18N.getActionCommand())) {
			// The hang timeout comes from the GUI options with 15 as default, and the trigger gets
			// one more. A stored 15 triggers with 16.
			int tail = GuiOptionsPanel.getHangTimeout("OptionsGUI", ((ConfigStore) digesterOptions).getConfig(), 15);
			EdtHang.trigger(mainWindow.dockingManager, 1+tail);

		} else if (command.equals(mainWindow.menuItemTouchFile_I18N.getActionCommand())) {
			// Touch works only on the first file-selection unit; without one the command does
			// nothing.
			Unit[] units = mainWindow.dockingManager.getUnits(FileSelection.class);
			if (units.length < 1) return;

			FileSelection fileSelection = (FileSelection) units[0];
			File[] localFiles = fileSelection.getSelectedFiles();
			try {
				Date now = new Date();
				// Every selected file gets the same timestamp. An exception ends the loop
				// silently, leaving the files before it touched.
				for (File file : localFiles) file.setLastModified(now.getTime());
			} catch (Exception ignored) {
			}

			fileSelection.getSelectedFiles();

		} else if (command.equals(mainWindow.menuItemResetPolicy_I18N.getActionCommand())) {
			// Without unlimited key strength no policy is installed and only a hint is shown.
			// Otherwise the user confirms the install, and the program then restarts when
			// installed or just shuts down otherwise.
			if (!PgpKeyStore.isUnlimitedStrength()) {
				String message = Digester.getClassText(MenuActionHandler.class, "JCE_POLICY");
				mainWindow.dockingManager.getStatusBar().showMessage(message, MessageType.INFO, 5 * 1000);
			} else {
				// The prefix directory is derived from the deployed policy location and shown in
				// the confirmation.
				String prefixDir = DeployProperties.getPrefixDir(deployProps.getPolicyLocation());
				if (ChoiceDialog.confirmPolicyInstall(digester.getMainWindow(), prefixDir)) {
					if (SystemUtils.isInstalled()) {
						digester.getMenu().restart(false);
					} else {
						digester.getMenu().shutdown(true, false);
					}
				}
			}
		} else if (command.equals(mainWindow.menuItemStatusReport_I18N.getActionCommand())) {
			SupportDialogs.showSupportDataChooser();
		} else if (command.equals(mainWindow.menuItemDeobfuscate_I18N.getActionCommand())) {
			SupportDialogs.showDeobfuscatedLogPreview();

		} else if (command.equals(mainWindow.menuItemCalcDiscount_I18N.getActionCommand())) {
			AdminTools.showDiscountCalculator(mainWindow);
			
		} else if (command.equals(mainWindow.menuItemVFSDebug_I18N.getActionCommand())) {
			// Prints the state of the shared network client pool.
			ClientPool.getSharedInstance().debugPrint();

		} else if (command.equals(mainWindow.menuItemVFSDefaults_I18N.getActionCommand())) {
			// ask user
			ChoiceDialog dialog = ChoiceDialog.createWarning(mainWindow.dockingManager);
			// The yes button becomes the Replace button, and default option 1 keeps the focus off
			// it.
			JButton button = dialog.getButton(BaseDialog.BUTTON_YES);
			button.setText(Digester.getClassText(MenuActionHandler.class, "DELETE_CONNECTIONS"));
			button.setName("DELETE_CONNECTIONS");
			
			button = dialog.getButton(BaseDialog.BUTTON_CANCEL);
			button.setName("BUTTON_CANCEL");

			String message = Digester.getClassText(MenuActionHandler.class, "DELETE_CONNECTIONS_MESSAGE");

			// Default option 1 again keeps Enter from replacing the connections.
			dialog.setDefaultOption(1);
			dialog.setMessage(message);

			// now show it
			final String commonsId = "DeleteConnections";
			Digester.registerUnit(commonsId, dialog);
			int returnValue = dialog.showDialog();
			Digester.unregisterUnit(commonsId);
			
			// Only 0, the delete button, goes on to delete the connections. Cancel and a window
			// close keep them.
			if (returnValue != 0) return;
			
			// Without a remote file-selection unit, the confirmation has no further effect.
			Unit[] units = mainWindow.dockingManager.getUnits(FileObjectSelection.class);
			if (units.length == 0) return;
			FileObjectSelection fileObjectSelection	= (FileObjectSelection) units[0];
			
			// The stored connections are reset through the network file system manager. Then the
			// panel drops its own connection list and refreshes, so both stay in step.
			VFSFileSystemManager vfsManager = VFSLibSettings.getManagerNetwork();
			
			// now clear the remote selection panel
			AdminTools.resetConnections(vfsManager);
			fileObjectSelection.clearConnections();
			fileObjectSelection.refresh();
		} else if (command.equals(mainWindow.buttonGo_I18N.getActionCommand())) {
			quickCheck();

		} else if (command.equals(mainWindow.menuItemDreamboxRename_I18N.getActionCommand())) {
			// The rename runs as a task on its own named thread, with this handler and the main
			// window passed in.
			new Thread(new DreamboxRenameTask(MenuActionHandler.this, mainWindow), "[digester] Digester Dreambox").start();
			
		} else if (command.equals(mainWindow.menuItemJavaClass_I18N.getActionCommand())) {
			// A single filter for the "class" extension limits the chooser to Java class files.
			FileFilter[] filters = {
				new FileFilter(new String[] { "class" }, "Java Class", true, "class")	
			};
			File[] files = FileSystemDialog.chooseFiles(mainWindow, Digester.getClassText(MenuActionHandler.class, "JAVA_CLASS_DIALOG_TITLE"), 
				Digester.getStoredValue("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_CHOOSE"), 
				filters, true, null, JFileChooser.FILES_ONLY, false, null, digesterOptions, "FileDialogCheck", FileSystemDialog.MODE_OPEN, null, null, null, null);
			if (files != null) {
				String version;
				int major;
				try {
					// The whole file is read. Bytes 6 and 7 of a Java class file hold the major
					// version. Bytes 0x00 and 0x32 give 50, which maps to "J2SE 6.0".
					byte[] data = FileUtils.readBytes(files[0]);
					// A file shorter than 8 bytes throws here, and the empty catch below ends the
					// command with no message.
					major = (data[6] & 0xFF)*256 + data[7] & 0xFF;
System.out.println("major="+major);
					version = "?";
					// Only majors 45 to 51 have a name. Any other value keeps "?", but its number
					// is still shown.
					if (major == 51) version = "J2SE 7";
					else if (major == 50) version = "J2SE 6.0";
					else if (major == 49) version = "J2SE 5.0";
					else if (major == 48) version = "JDK 1.4";
					else if (major == 47) version = "JDK 1.3";
					else if (major == 46) version = "JDK 1.2";
					else if (major == 45) version = "JDK 1.1";
					
					String message = Digester.formatClassText(MenuActionHandler.class, "JAVA_CLASS_VERSION", new String[] {
							"%major%",
							"%java%"
					}, new String[] {
							String.valueOf(major),
							version
					});

					// Shown without a timeout argument, unlike the other messages here.
					mainWindow.statusBar.showMessage(message, MessageType.INFO);
					
				} catch (Exception eee) {
				}
			}
		} else if (command.equals(mainWindow.menuItemZIPContents_I18N.getActionCommand())) {
			// Lists the entries of one chosen ZIP archive, sorted, on standard output rather than
			// in the GUI.
			FileFilter[] filters = {
				new FileFilter(new String[] { "zip" }, "ZIP Archive", true, "zip")	
			};
			File[] files = FileSystemDialog.chooseFiles(mainWindow, Digester.getClassText(MenuActionHandler.class, "ZIP_LIST_DIALOG_TITLE"), 
				Digester.getStoredValue("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_CHOOSE"), 
				filters, true, null, JFileChooser.FILES_ONLY, false, null, digesterOptions, "FileDialogCheck", FileSystemDialog.MODE_OPEN, null, null, null, null);
			if (files != null) {
				FileInputStream fis = null;
				ZipInputStream zis = null;
				// Entries are collected in a raw Vector so they can be sorted afterwards with the
				// comparator below.
				Vector	list	= new Vector(0);
				try {
					fis	= new FileInputStream(files[0]);
					zis	= new ZipInputStream(fis);
					// Entries are read in order until getNextEntry returns null. A read error
					// prints its trace, and the entries gathered so far are still sorted and
					// printed.
					ZipEntry entry = zis.getNextEntry();
					while (entry != null) {
						list.addElement(entry);
						entry = zis.getNextEntry();
					}
				} catch (Exception eee) {
eee.printStackTrace();
				} finally {
					// Both streams are closed in finally, and close errors are ignored.
					if (zis != null) try {zis.close();} catch (Exception eee) {}
					if (fis != null) try {fis.close();} catch (Exception eee) {}					
				}
				// now sort
				Collections.sort(list, new ZipEntryComparator(MenuActionHandler.this));
				// Each entry is printed on its own line with four spaces of indent, through the
				// entry's toString.
				StringBuilder	sb	= new StringBuilder(100);
				Iterator	iter	= list.iterator();
				while (iter.hasNext()) {
					sb.append("    "+iter.next()+"\n");
				}
System.out.println("\n\n"+sb);
			}
		} else if (command.equals(mainWindow.menuItemPurchaseFS_I18N.getActionCommand())) {
			// The purchase dialogs are looked up by method name and called reflectively, with the
			// main window as the Component parameter.
			Reflection.invoke(false, PurchaseDialogs.class, "showFastSpringDialog", new Class[] { Component.class }, new Object[] { mainWindow });
		} else if (command.equals(mainWindow.menuItemTrialLicense_I18N.getActionCommand())) {
			Reflection.invoke(true, PurchaseDialogs.class, "showTrialLicenseDialog", new Class[] { Component.class }, new Object[] { mainWindow });

		} else if (command.equals(mainWindow.menuItemBalloon_I18N.getActionCommand())) {
			// The balloon is anchored on the quick-check field and shows that field's tooltip
			// text.
			BalloonTip.show("menuItemBalloon_I18N", mainWindow.fieldQuickCheck_I18N, mainWindow.fieldQuickCheck_I18N.getToolTipText(), 60, false);

		} else if (command.equals(mainWindow.menuItemEvaluationExceeded_I18N.getActionCommand())) {
			// The evaluation notice runs on its own named thread. The purchase URL is passed as a
			// string, or null when none is deployed.
			new Thread(new Runnable() {
				public void run() {
					URL jnlpFileLocation	= digester.getDeployProps().getPurchaseUrl();
					EvaluationNotice.show(-1, digester.getDataDir(), (jnlpFileLocation != null ? jnlpFileLocation.toString() : null), digester.getMainWindow(), "EvaluationExceeded");
				}
			}, "[digester] Evaluation Exceeded").start();
		}
			}
		});
   	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
   	public void windowClosing(WindowEvent e) {
   		// Shutdown runs on a new thread, so closing the window does not run the confirmation and
   		// save dialogs inside this listener call.
   		new Thread(new Runnable() {
   			public void run() {
				shutdown(true, true);
   			}
   		}).start();
   	}
   	
   	/**
   	 * Returns true when the shutdown was cancelled: the user kept running tasks, the docking
   	 * manager refused to close, or the save-error dialog was cancelled or closed. Otherwise it
   	 * saves, logs, closes the file log handlers, hides the window and calls Digester.exit with 0
   	 * when force is set and -1 otherwise. Callers go on only when it returns false.
   	 */
   	public boolean shutdown(boolean force, boolean interactive) {
   		Digester digester	= Digester.getInstance();
		MainWindow mainWindow = digester.getMainWindow();

   		// ask dockable manager for whether to terminate at all
   		if (mainWindow.dockingManager.getStatusBar().hasRunningTasks()) {
   			// Only asks when the status bar reports running tasks; declining leaves the program
   			// running.
   			if (!ChoiceDialog.confirmExit(mainWindow.dockingManager, mainWindow.dockingManager.getStatusBar(), mainWindow.dockingManager.getStatusBar())) {
   				return true;
   			}
   		}

   		// not terminated; now ask for terminating itself
   		if (!mainWindow.dockingManager.requestClose()) {
   			// The docking manager may veto closing too, which also cancels the shutdown.
   			return true;
   		}

   		// make sure to save config first
   		// set writable
		DialogRegistry options = digester.getOptions();
		// The storage file is made writable before saving, and failures are ignored so the save
		// below still runs.
		try {FileUtils.makeWritable(((ConfigStore) options).getStorageFile(), false);} catch (Exception ignored) {};

    	// Because of the && short-circuit, save is only called when interactive is true. With
    	// interactive false, as from import and uninstall, the configuration is not saved here.
    	// When interactive is true, each failed save shows the dialog again.
    	while (interactive && !options.save()) {
    		// dialog (with retry/ignore/cancel options)
    		ChoiceDialog dialog = ChoiceDialog.createError(mainWindow);
    		// The configuration path replaces %target%, with backslashes turned into forward
    		// slashes. "C:\cfg\app.xml" is shown as "C:/cfg/app.xml".
    		dialog.setMessage(Digester.getClassText(MenuActionHandler.class, "ERROR_SAVE_CONFIG").replaceAll("(%target%)", ((ConfigStore) options).getConfigFile().toString().replaceAll("([\\\\])", "/")));
    		dialog.setCloseKey(KeyEvent.VK_ESCAPE);
    		digester.applyMenu((JDialog) dialog);
    		
    		dialog.setHelpId(Digester.getStoredValue("COMMONS_HELP_ID_CHOICE_DIALOG_SAVE_RETRY"));

    		dialog.getButton(BaseDialog.BUTTON_RETRY).setName("BUTTON_RETRY");
    		dialog.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
    		// Default option 0 focuses retry.
    		dialog.setDefaultOption(0);
    		
    		// now show it
    		final String commonsId = "SaveConfig";
    		Digester.registerUnit(commonsId, dialog);
    		int prefsReturnValue = dialog.showDialog();
    		Digester.unregisterUnit(commonsId);
    		
			// retry?
			if (prefsReturnValue == 0) {
				// Return value 0 is retry, which saves again through the loop condition.
				continue;
			}

			// Cancel (1) or closing the dialog (-1) cancels the whole shutdown. Any other value
			// ignores the save error and goes on terminating.
			if (prefsReturnValue == 1 || prefsReturnValue == -1) {
				// cancel termination
				return true;
			}
			
			// ignore and terminate
			break;
        }

		// The level is set to INFO first so the final message is written whatever level the user
		// chose.
		Logger logger = digester.getLogger();
		logger.setLevel(Level.INFO);
		logger.log(Level.INFO, Digester.getClassDefaultText(MenuActionHandler.class, "FINAL_LOG"));
		// Only file handlers are flushed and closed, so the log file is complete before the
		// process exits.
		Handler[] handlers = logger.getHandlers();
		for (Handler handler : handlers) {
			if (handler instanceof FileHandler) {
				handler.flush();
				handler.close();
			}
		}

		// now really terminate
		mainWindow.setVisible(false);

		// stop system
		Digester.exit(force ? 0 : -1);

		// shutdown has not been cancelled
		return false;
   	}
   	
	/**
	 * Shuts down without force, then starts the program again from "restart.jnlp" in the
	 * configuration directory with the given arguments.
	 */
	protected void restartWithJnlp(final String arguments, final boolean interactive) {
		Digester digester = Digester.getInstance();
		// A cancelled shutdown leaves everything as it is. No relaunch happens.
		if (shutdown(false, interactive)) return;

		File configDir = digester.getOptions().getConfigDir();
		File jnlpFile = new File(configDir+File.separator+"restart.jnlp");

		// launch with the stored JNLP file
		SystemUtils.launchJnlp(FileUtils.readBytes(jnlpFile), arguments);
		Digester.exit(0);
	}

	protected void restart(final boolean interactive) {
		// The restart is prepared only once shutdown has gone through; a cancelled shutdown
		// keeps the application running as it is.
		if (shutdown(false, interactive)) return;
		// The restart is prepared first, then the process exits with code 0.
		SystemUtils.prepareRestart();
		Digester.exit(0);
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Asks for digest files to check and starts a check task on them through the docking manager.
	 */
	public static void checkFiles() {
		final String suffix = "digest";
		
		final Digester digester = Digester.getInstance();
		final MainWindow mainWindow = digester.getMainWindow();
		
		// check with suffix
		Vector suffixes = null;
		// The file filters come from the check options panel when it exists. If it does not exist,
		// or yields null, a single filter for the "digest" suffix is used.
		Unit[] units = mainWindow.dockingManager.getUnits(CheckOptionsPanel.class);
		if (units.length != 0) suffixes = ((CheckOptionsPanel) units[0]).createSuffixFilters(false);
		if (suffixes == null) {
			suffixes = new Vector(1);
			suffixes.addElement(new FileFilter(new String[] { suffix }, Digester.getClassText(MenuActionHandler.class, "CHECK_DIALOG_XML_SUFFIX"), true, suffix));
		}
		
		// now show dialog
		DialogRegistry digesterOptions = digester.getOptions();
		// The Vector of filters is turned into the array that the chooser takes.
		File[] files = FileSystemDialog.chooseFiles(mainWindow, Digester.getClassText(MenuActionHandler.class, "CHECK_DIALOG_TITLE"), 
				Digester.getStoredValue("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_CHOOSE"), 
				(FileFilter[]) SystemUtils.toArray(suffixes, new FileFilter[suffixes.size()]), true, null, JFileChooser.FILES_ONLY, true, null, digesterOptions, "FileDialogCheck", FileSystemDialog.MODE_OPEN, null, null, null, null);
		// A null result means the chooser was cancelled.
		if (files == null) return;

		// start the check generation on the given file(s)

		// get miscellaneous panels
		Dock dockingManager	= mainWindow.dockingManager;
		// A file-selection unit is required; the remote selection and the result window are
		// optional and passed on as null when absent.
		units	= dockingManager.getUnits(FileSelection.class);
		if (units.length == 0) return;
		FileSelection fileSelection = (FileSelection) units[0];
		units	= dockingManager.getUnits(FileObjectSelection.class);
		FileObjectSelection fileObjectSelection = (units.length >= 1 ? (FileObjectSelection) units[0] : null);
		ResultWindow optionsSynchronised = null;
		units	= dockingManager.getUnits(ResultWindow.class);
		if (units.length >= 1) optionsSynchronised = (ResultWindow) units[0];

		// Without a check options panel the chosen files are dropped and no task starts.
		units = mainWindow.dockingManager.getUnits(CheckOptionsPanel.class);
		if (units.length < 1) return;
		CheckOptionsPanel checkOptionsPanel = (CheckOptionsPanel) units[0];

		// adjust filter
		files = checkOptionsPanel.expandFiles(files);

		Icon icon = mainWindow.menuItemCheckFile_I18N.getIcon();
		Settings checkerOptions = checkOptionsPanel.createOptions();
		PgpKeyStore pgpStore = digester.getPgpStore();
		// The task gets the expanded files, the panel's options, the shared stream settings and
		// the key store. The docking manager then runs it under the "CheckTaskDialog" id.
		Task task = DigestChecker.createTask(icon, files, checkerOptions, optionsSynchronised, fileSelection, true, false, null, StreamSettings.getInstance(), null, fileObjectSelection, null, null, null, -1L, false, null, false, pgpStore);
		dockingManager.startTask(task, icon, "CheckTaskDialog", null);
	}

	/**
	 * Shows the format options dialog and starts a digest-generation task on the files it
	 * selected.
	 */
	public static void generateFiles() {
		Preferences prefs = Preferences.getInstance();

		MainWindow mainWindow = Digester.getInstance().getMainWindow();
		Dock dockingManager = mainWindow.getDockingManager();
		// get panels and task
		FormatOptionsDialog formatOptions = (FormatOptionsDialog) prefs.getComponent(Preferences.FORMAT_OPTIONS);
		// Return value 2 is taken as cancel, and nothing is generated.
		if (formatOptions.showDialog() == 2) return;

		Settings formatterOptions = formatOptions.getOptions();
		// The selection is stored as path strings under "SELECTION". A missing entry becomes an
		// empty array, and the generator is then called with no files.
		String[] selectedPaths = (String[]) formatterOptions.get("SELECTION", String[].class);
		if (selectedPaths == null) selectedPaths = new String[0];
		File[] selectedFiles = new File[selectedPaths.length];
		for (int i = 0; i < selectedPaths.length; i++) {
			selectedFiles[i] = new File(selectedPaths[i]);
		}
		// get and run generate task
		ResultWindow optionsSynchronised = null;
		// Result window, file selection and check options are each optional and passed as null
		// when their unit is missing.
		Unit[] units = dockingManager.getUnits(ResultWindow.class);
		if (units.length >= 1) optionsSynchronised = (ResultWindow) units[0];
		FileSelection fileSelection = null;
		units = dockingManager.getUnits(FileSelection.class);
		if (units.length >= 1) fileSelection = (FileSelection) units[0];
		Settings checkerOptions = null;
		units = dockingManager.getUnits(CheckOptionsPanel.class);
		if (units.length >= 1) checkerOptions = ((CheckOptionsPanel) units[0]).createOptions();

		// prepare icon
		Icon icon = mainWindow.menuItemGenerateFile_I18N.getIcon();
		
		// build generator
		Task task = DigestGeneratorTask.createTask(icon, selectedFiles, null, formatterOptions, optionsSynchronised, fileSelection, true, false, false, checkerOptions, null, null, -1L, null, null, null, null, null);
		// activate window
		dockingManager.startTask(task, icon, "GenerateTaskDialog", null);
	}

	public static void syncFiles() {
		Preferences prefs	= Preferences.getInstance();
		Digester.getInstance().getMainWindow();
		
		// get controller, reuse it if still existing
		boolean exists = prefs.hasComponent(Preferences.GENERATE_CONTROLLER);
		// Existence is checked before getComponent. A controller that was already there is reset
		// before reuse, while one that getComponent makes new is shown as it comes.
		GenerateController controller = (GenerateController) prefs.getComponent(Preferences.GENERATE_CONTROLLER);
		// The wizard result is only compared with CANCELLED; either way the method ends.
		if (exists) controller.reset();

		if (controller.showDialog() == WizardDialog.CANCELLED) return;
	}

	// -------------
	// handler methods for notifications
	// -------------
	
	private static boolean askRestart() {
   		// Asks whether to restart and returns true only when the dialog returns 0. For a program
   		// that is not installed it returns false without showing anything.
   		Digester digester	= Digester.getInstance();
		MainWindow mainWindow = digester.getMainWindow();

		if (!SystemUtils.isInstalled()) return false;

    	ChoiceDialog dialog = ChoiceDialog.createConfirmation(mainWindow.dockingManager);
		dialog.setHelpId(Digester.getStoredValue("COMMONS_HELP_ID_CHOICE_DIALOG_RESTART_INSTALLER"));
		
		dialog.setMessage(Digester.getClassText(MenuActionHandler.class, "ASK_RESTART"));
		
		dialog.setCloseKey(KeyEvent.VK_ESCAPE);
		digester.applyMenu((JDialog) dialog);

		dialog.setSize(new Dimension(440, 220));

		// The added restart button gets a component name like the cancel button.
		dialog.addButton(Digester.getClassText(MenuActionHandler.class, "BUTTON_RESTART")).setName("BUTTON_RESTART");
		dialog.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");

		dialog.setDefaultOption(1);
		
		// now show it
		final String commonsId = "RestartInstaller";
		Digester.registerUnit(commonsId, dialog);
		int returnValue = dialog.showDialog();
		Digester.unregisterUnit(commonsId);

		// Default option 1 keeps Enter off the restart button.
		return (returnValue == 0);
	}
	
	/**
	 * Lets the user pick a configuration archive until one is valid, asks for a restart, shuts
	 * down, unpacks the archive into the data directory and restarts.
	 */
	private void importConfig() {
	   	Digester digester	= Digester.getInstance();
		MainWindow mainWindow = digester.getMainWindow();

		// choose import file
		DialogRegistry options = digester.getOptions();
		FileFilter[] filters = {
				options.getFilter("FILTER_CONFIG_ARCHIVE_FILES")	
		};

		File[] importFiles = null;
		ConfigArchive importArchive = null;
		// The loop only ends with a valid archive or by returning. A cancelled chooser returns at
		// once.
		while (importArchive == null) {
			importFiles = FileSystemDialog.chooseFiles(mainWindow, Digester.getClassText(MenuActionHandler.class, "IMPORT_DIALOG_TITLE"), 
					Digester.getStoredValue("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_OPTIONS_IMPORT"), 
					filters, true, filters[0], JFileChooser.FILES_ONLY, false, null, options, "FileDialogExport", FileSystemDialog.MODE_OPEN, null, null, null, null);
			if (importFiles == null) return;
			
			// analyse import file
			importArchive = options.readArchive(importFiles[0]);
			// also check version
			if (importArchive != null) {
				// An archive with no version is rejected.
				String version = importArchive.getVersion();
				if (version == null) {
					importArchive = null;
				} else {
					// The whole version must match "digester-1." followed by two dot-separated
					// numbers, an underscore and a number. A match is replaced by nothing, so only
					// an empty result is accepted. A major version other than 1, or any extra
					// text, leaves it non-empty and rejects the archive.
					version = version.replaceFirst("(^digester[\\-]1[\\.][0-9]+[\\.][0-9]+_[0-9]+$)", "");
					if (!version.isEmpty()) importArchive = null;
				}
				
			}
			// On an invalid archive, OK (0) picks again, and cancel (1) or closing (-1) ends the
			// import. Any other value also loops, because the archive is still null.
			if (importArchive == null) {
				// dialog (with retry/cancel options)
		    	ChoiceDialog dialog = ChoiceDialog.createError(mainWindow);
		    	dialog.setMessage(Digester.getClassText(MenuActionHandler.class, "ERROR_IMPORT_INVALID"));
		    	dialog.setCloseKey(KeyEvent.VK_ESCAPE);
		    	digester.applyMenu((JDialog) dialog);
				
				dialog.setHelpId(Digester.getStoredValue("COMMONS_HELP_ID_CHOICE_DIALOG_IMPORT"));
	
				// now show it
				dialog.getButton(BaseDialog.BUTTON_OK).setName("BUTTON_OK");
				dialog.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
				dialog.setDefaultOption(0);
				
				final String commonsId = "ExportError";
				Digester.registerUnit(commonsId, dialog);
				final int returnValue = dialog.showDialog();
				Digester.unregisterUnit(commonsId);
				// retry/cancel?
				if (returnValue == 0) {
					continue;
				} else if (returnValue == 1 || returnValue == -1) {
					// nothing to import
					return;
				}
			}
		}
		
		// ask for restart
		ChoiceDialog dialog = ChoiceDialog.createConfirmation(mainWindow.dockingManager);
		// This is the same restart question as askRestart but with its own help id and unit id,
		// and it is shown even when the program is not installed.
		dialog.setHelpId(Digester.getStoredValue("COMMONS_HELP_ID_CHOICE_DIALOG_RESTART"));
		
		dialog.setMessage(Digester.getClassText(MenuActionHandler.class, "ASK_RESTART"));
		
		dialog.setCloseKey(KeyEvent.VK_ESCAPE);
		digester.applyMenu((JDialog) dialog);

		dialog.setSize(new Dimension(440, 220));

		dialog.addButton(Digester.getClassText(MenuActionHandler.class, "BUTTON_RESTART")).setName("BUTTON_RESTART");
		dialog.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");

		dialog.setDefaultOption(1);
		
		// now show it
		final String commonsId = "RestartJNLP";
		Digester.registerUnit(commonsId, dialog);
		int returnValue = dialog.showDialog();
		Digester.unregisterUnit(commonsId);

		// use configuration?
		boolean restart = !(returnValue == 1 || returnValue == -1);
		// Only cancel (1) or closing (-1) abort; any other value counts as agreeing to the
		// restart.
		if (!restart) {
			String message = Digester.getClassText(MenuActionHandler.class, "CONFIG_IMPORT_CANCELLED");
			mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
	    	return;
		}

		// shutdown(false, false) skips the save (see shutdown), so the current settings are not
		// written over the imported ones.
		if (!shutdown(false, false)) {
			try {
				// copy configuration
				File destDir = digester.getDataDir();
				// The archive is unpacked into the data directory only after shutdown has gone
				// through. Extraction errors are printed, and the restart still follows.
				ArchiveUtils.extract(importFiles[0], destDir);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// restart runs shutdown once more before preparing the restart.
			restart(false);
		} else {
			String message = Digester.getClassText(MenuActionHandler.class, "CONFIG_IMPORT_CANCELLED");
			mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
		}
	}

	/**
	 * Writes the current configuration as an archive chosen by the user, rejecting targets inside
	 * the data directory and asking before overwriting.
	 */
	private void exportConfig() {
	   	Digester digester	= Digester.getInstance();
		MainWindow mainWindow = digester.getMainWindow();

		// choose export file
		DialogRegistry options = digester.getOptions();
		FileFilter[] filters = {
				options.getFilter("FILTER_CONFIG_ARCHIVE_FILES")	
		};

		File[] expFiles = null;
		// The loop repeats while no usable target is set. A cancelled chooser returns at once.
		while (expFiles == null) {
			expFiles = FileSystemDialog.chooseFiles(mainWindow, Digester.getClassText(MenuActionHandler.class, "EXPORT_DIALOG_TITLE"), 
					Digester.getStoredValue("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_OPTIONS_EXPORT"), 
					filters, true, filters[0], JFileChooser.FILES_ONLY, false, null, options, "FileDialogExport", FileSystemDialog.MODE_SAVE, null, null, null, null);
			// The target must not lie inside the data directory that is being archived.
			if (expFiles == null) return;

			// check if exp file is in data dir
			if (FileUtils.isInside(expFiles[0], digester.getDataDir())) {
				// dialog (with retry/cancel options)
		    	ChoiceDialog dialog = ChoiceDialog.createError(mainWindow);
		    	dialog.setMessage(Digester.getClassText(MenuActionHandler.class, "ERROR_EXPORT_INCLUDED"));
		    	dialog.setCloseKey(KeyEvent.VK_ESCAPE);
		    	digester.applyMenu((JDialog) dialog);
				
				dialog.setHelpId(Digester.getStoredValue("COMMONS_HELP_ID_CHOICE_DIALOG_EXPORT"));

	    		dialog.getButton(BaseDialog.BUTTON_OK).setName("BUTTON_OK");
	    		dialog.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
	    		dialog.setDefaultOption(0);
	    		
	    		final String commonsId = "ExportError";
	    		Digester.registerUnit(commonsId, dialog);
	    		final int returnValue = dialog.showDialog();
	    		Digester.unregisterUnit(commonsId);
	    		
				// retry/cancel?
				if (returnValue == 0) {
					// OK (0) clears the choice so the loop shows the chooser again.
					expFiles = null;
					continue;
				}

				// Cancel or closing ends the export. Any other value keeps the rejected target and
				// leaves the loop.
				if (returnValue == 1 || returnValue == -1) {
					// nothing to export
					return;
				}
			}
		}
		String overwriteMessage	= Digester.getStoredValue("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
		// An existing file is only replaced after confirmation. Declining shows a message and
		// exports nothing.
		if (expFiles[0].exists() && !ChoiceDialog.confirmOverwrite(mainWindow, expFiles[0], overwriteMessage)) {
   			String message = Digester.getClassText(MenuActionHandler.class, "CONFIG_EXPORT_KEEP");
			mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
   			return;
		}

    	// items excluded from the archive
    	String itemsPattern = digester.getDeployProps().getApplicationName()+"([\\.]log[\\.]lck$|[\\.]log[\\.][0-9]+[\\.]lck$)";
		// The exclusion pattern is the application name followed by ".log.lck" or
		// ".log.<number>.lck". For a name "App", "App.log.lck" and "App.log.3.lck" are left out of
		// the archive.
		DeployProperties deployProps = digester.getDeployProps();
		String storeResult;
		// exportArchive returns null on success and an error message otherwise; the message
		// becomes the dialog text.
		while ((storeResult = digester.getOptions().exportArchive(expFiles[0], itemsPattern, deployProps, true)) != null) {
			// dialog (with retry/ignore/cancel options)
	    	ChoiceDialog dialog = ChoiceDialog.createError(mainWindow);
	    	dialog.setMessage(storeResult);
	    	dialog.setCloseKey(KeyEvent.VK_ESCAPE);
	    	digester.applyMenu((JDialog) dialog);
	    	
	    	dialog.getButton(BaseDialog.BUTTON_RETRY).setName("BUTTON_RETRY");
	    	dialog.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
	    	dialog.setDefaultOption(0);
	
			dialog.setHelpId(Digester.getStoredValue("COMMONS_HELP_ID_CHOICE_DIALOG_EXPORT_RETRY"));
	
			// now show it
			final String commonsId = "SaveConfig";
			Digester.registerUnit(commonsId, dialog);
			int retryIgnoreReturnValue = dialog.showDialog();
			Digester.unregisterUnit(commonsId);
	
			// retry/cancel?
			if (retryIgnoreReturnValue == 0) {
				// Retry (0) runs the export again through the loop condition.
				continue;
			}

			// Cancel or closing ends without the success message. Any other value ignores the
			// error and shows success.
			if (retryIgnoreReturnValue == 1 || retryIgnoreReturnValue == -1) {
				return;
			}
			
			// ignore
			break;
		}
    	
		// Reached after a successful export or an ignored error.
		String message = Digester.getClassText(MenuActionHandler.class, "CONFIG_EXPORTED");
		mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
	}

	/**
	 * Asks for a maximum heap size in megabytes and, for an installed program, writes it through
	 * SystemUtils.setMaxMemory.
	 */
	protected void changeMaxMemory() {
	   	Digester digester	= Digester.getInstance();
		MainWindow mainWindow = digester.getMainWindow();
		
		InputDialog dialog = InputDialog.create(mainWindow, null, Digester.getClassText(MenuActionHandler.class, "ASK_MEM_SIZE"), Digester.getClassText(MenuActionHandler.class, "MEM_HINT"));
		dialog.setSize(500, 250);

		dialog.setHelpId(Digester.getStoredValue("COMMONS_HELP_ID_INPUT_DIALOG_MEMORY"));

		dialog.setCloseKey(KeyEvent.VK_ESCAPE);
		digester.applyMenu((JDialog) dialog);

		// Empty input is refused, and the validator below accepts only integers of at least 64.
		dialog.setEmptyAllowed(false);
		// "64" passes, while "63" and "abc" fail; the parse exception for non-numbers is turned
		// into false.
		dialog.setValidator((JTextComponent textComponent) -> {
			try {
				int memory = Integer.parseInt(textComponent.getText());
				return (memory >= 64);
			} catch (Exception eee) {
				return false;
			}
		});
		// Preset values offered in the dialog.
		dialog.setChoices(new String[] {"64", "128", "256", "512", "1024" });

		// now show it
		DialogRegistry digesterOptions = digester.getOptions();
		digesterOptions.registerDialog("MaxMemory", dialog);
		int returnValue = dialog.showDialog();
		digesterOptions.unregisterDialog("MaxMemory");
		// Unlike the choice dialogs here, this dialog reports acceptance as 1; anything else
		// leaves the setting unchanged.
		if (returnValue != 1) return;
		
		int maxMemory = Integer.parseInt(dialog.getValue());
		// Programs that are not installed ignore the accepted value.
		if (SystemUtils.isInstalled()) {
			File jnlpFile = SystemUtils.setMaxMemory(maxMemory);
			// A null file from setMaxMemory leads to the restart question.
			if (jnlpFile == null) {
				// first ask user whether he wants to restart
				if (askRestart()) {
					restart(true);
				}
			}
			// The message below is shown in both cases, with the path shown as "?" when
			// setMaxMemory gave no file.
			if (jnlpFile == null) jnlpFile = new File("?");

			String message = Digester.getClassText(MenuActionHandler.class, "MEMORY_FAILED").replaceAll("(%file%)", FileUtils.getDisplayPath(jnlpFile));
			// Shown for 30 seconds, longer than the usual 5, because it names a file to edit.
			mainWindow.statusBar.showMessage(message, MessageType.INFO, 30 * 1000);
		}
	}

	// Implementation of AboutHandler
	@Override
    public void handleAbout(AboutEvent e) {
		// The event is not used, so the menu calls this with null. The shared info dialog opens on
		// the About panel.
		Preferences prefs = Preferences.getInstance();
		InfoDialog infoDialog = (InfoDialog) prefs.getComponent(Preferences.INFO_DIALOG);
		infoDialog.selectPanel(AboutPanel.class.getName());
		infoDialog.showDialog();
    }
    
    // Implementation of PreferencesHandler
	@Override
    public void handlePreferences(PreferencesEvent e) {
    	// The platform preferences request opens the same options dialog as the menu item.
    	applyPreferences();
    }

	/**
	 * Answers the platform quit request from the result of an interactive shutdown without force.
	 */
	@Override
	public void handleQuitRequestWith(QuitEvent qe, QuitResponse qr) {
		// true means shutdown was cancelled, so the quit is refused; otherwise the quit goes
		// ahead.
		if (shutdown(false, true)) {
			qr.cancelQuit();			
		} else {
			qr.performQuit();
		}
	}

	/**
	 * Shows the options dialog and, when it returns OK, applies the stored settings to the running
	 * program.
	 */
	public static void applyPreferences() {
		Preferences prefs = Preferences.getInstance();
		Digester digester	= Digester.getInstance();
		MainWindow mainWindow = digester.getMainWindow();
		
		DialogRegistry digesterOptions = digester.getOptions();
		OptionsDialog optionsStore = (OptionsDialog) prefs.getComponent(Preferences.OPTIONS_STORE);
		optionsStore.showDialog();
		// Any result other than OK_OPTION only shows a message, and nothing is applied.
		if (optionsStore.getResult() != OptionsDialog.OK_OPTION) {
			// no more handling here since nothing has changed
			String message = Digester.getClassText(MenuActionHandler.class, "OPTIONS_UNCHANGED");
			mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);

			return;
		}
		
		// take over immediately
		Settings options = ((ConfigStore) digesterOptions).getConfig();
		// Every value is read from the stored configuration with a default: progress update 75,
		// font scale 100, buffered streams true.
		int progressUpdateLength = GuiOptionsPanel.getProgressUpdate("OptionsGUI", options, 75);
		mainWindow.statusBar.setProgressUpdate(progressUpdateLength);

		digester.updateEdtMonitor();
		digester.updateAutoSave();

		// The font scale from the dialog replaces any scale set through the font menu items.
		int scaleFactor = GuiOptionsPanel.getFontScale("OptionsGUI", options, 100);
		Fonts.getScaler().setScale(scaleFactor, true);

		// The buffering choice goes to the shared StreamSettings instance that tasks are built
		// with.
		boolean bufferedOutputStreams	= FileOptionsPanel.isBufferedStreams("OptionsFiles", options, true);
		StreamSettings.getInstance().setBuffered(bufferedOutputStreams);
		
		// The key store and the key ring store are moved only when a root directory is set.
		String rootDirPath = FileOptionsPanel.getRootDir("OptionsFiles", options, null);
		if (rootDirPath != null) {
			digester.getKeyStore().setLocation(rootDirPath);
			digester.getPgpStore().setLocation(rootDirPath);
		}

		Dock dockingManager = mainWindow.dockingManager;
		// Dragging from a window is enabled only when both the global drag-and-drop switch and
		// that window's own option are on.
		boolean dndFramework	= DragAndDropOptionsPanel.isDndEnabled("OptionsDragAndDrop", options);
		Unit[] units	= dockingManager.getUnits(FileSelection.class);
		if (units.length >= 1) {
			FileSelection fileSelection = (FileSelection) units[0];
			boolean dndFSFrom = DragAndDropOptionsPanel.isDndOptionEnabled("OptionsDragAndDrop", options, "DND_FSWINDOW_DRAG");
			// Each panel is handled only when its unit exists in the docking manager.
			fileSelection.setDragEnabled(dndFramework && dndFSFrom);
		}
		units	= dockingManager.getUnits(FileObjectSelection.class);
		if (units.length >= 1) {
			FileObjectSelection fileObjectSelection = (FileObjectSelection) units[0];
			boolean dndVFSFrom = DragAndDropOptionsPanel.isDndOptionEnabled("OptionsDragAndDrop", options, "DND_VFSWINDOW_DRAG");
			fileObjectSelection.setDragEnabled(dndFramework && dndVFSFrom);
		}
		units	= dockingManager.getUnits(SyncPanel.class);
		if (units.length >= 1) {
			SyncPanel syncPanel = (SyncPanel) units[0];
			boolean dndSyncTo = DragAndDropOptionsPanel.isDndOptionEnabled("OptionsDragAndDrop", options, "DND_SYNC_DROP");
			syncPanel.setAllEditable(dndFramework && dndSyncTo);
		}

		// Docked mode lets Escape hide windows and sets Escape as the hide-window accelerator.
		// Otherwise the accelerator is removed with null.
		boolean docked = DockingOptionsPanel.isDocked("OptionsDocking", options, false);
		dockingManager.setEscapeHides(docked);
		
		// The accelerator follows the same docked flag as setEscapeHides above.
		KeyStroke ks = (docked ? KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0) : null);
		mainWindow.menuHideWindow_I18N.setAccelerator(ks);

		// Panels and the left, right and bottom edges are read with their defaults: DEFAULT_PANELS
		// and true for each edge.
		dockingManager.setPanels(DockingOptionsPanel.getPanels("OptionsDocking", options, DockingOptionsPanel.DEFAULT_PANELS));
		dockingManager.setEdges(DockingOptionsPanel.getLeftEdge("OptionsDocking", options, true), DockingOptionsPanel.getRightEdge("OptionsDocking", options, true), DockingOptionsPanel.getBottomEdge("OptionsDocking", options, true));

		// apply logger level to all loggers
		Level level = GuiOptionsPanel.getLogLevel("OptionsGUI", ((ConfigStore) digesterOptions).getConfig(), null);
		// A log level is applied to both the program logger and the VFS library logger, and only
		// when one is stored.
		if (level != null) {
			Logger logger = digester.getLogger();
			logger.setLevel(level);

			VFSLibSettings.getSharedInstance().getLogger().setLevel(level);
		}

		String message	= Digester.getClassText(MenuActionHandler.class, "OPTIONS_APPLIED");
		mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
	}

	/**
	 * Checks the path or URL typed in the quick-check field, either as a local file or as a remote
	 * file, and starts a check task.
	 */
	protected static void quickCheck() {
		// Called on the event thread, it starts itself again on a named thread and returns. The
		// rest, including network resolving, therefore runs off the event thread.
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread(new Runnable() {
				public void run() {
					quickCheck();
				}
			}, "[digester] Digester Quick Checker").start();
			return;
		}
	   	Digester digester	= Digester.getInstance();
		DialogRegistry digesterOptions = digester.getOptions();
		MainWindow mainWindow = digester.getMainWindow();

		// get miscellaneous panels
		Dock dockingManager	= mainWindow.dockingManager;
		// A file-selection unit and a check options panel are required. The remote selection and
		// the result window are optional.
		Unit[] units	= dockingManager.getUnits(FileSelection.class);
		if (units.length == 0) return;
		FileSelection fileSelection = (FileSelection) units[0];
		units	= dockingManager.getUnits(FileObjectSelection.class);
		FileObjectSelection fileObjectSelection = (units.length >= 1 ? (FileObjectSelection) units[0] : null);
		ResultWindow optionsSynchronised = null;
		units	= dockingManager.getUnits(ResultWindow.class);
		if (units.length >= 1) optionsSynchronised = (ResultWindow) units[0];

		units = mainWindow.dockingManager.getUnits(CheckOptionsPanel.class);
		if (units.length < 1) return;
		CheckOptionsPanel checkOptionsPanel = (CheckOptionsPanel) units[0];

		// adjust filter
		String filePath = mainWindow.fieldQuickCheck_I18N.getSelectedPath();
		// files stays null unless the typed path exists locally. Then it holds that one file,
		// expanded by the options panel.
		File[] files = null;
		if (new File(filePath).exists()) {
			files = new File[] { new File(filePath) };
		}
		if (files != null) files = checkOptionsPanel.expandFiles(files);

		Settings checkerOptions = checkOptionsPanel.createOptions();

		FileObject[] urlSelectedFiles = null;
		// The same text is also resolved as a network URL, so one input can give both a local file
		// and a URL.
		try {
			VFSFileSystemManager vfsManager	= VFSLibSettings.getManagerNetwork();
			// ... quickly check if text is a valid network URL by using vfs2
			urlSelectedFiles = new FileObject[] {
					vfsManager.resolveFile(filePath)
			};
			String url = String.valueOf(urlSelectedFiles[0]);
			// A file: URL, a target that does not exist, or one that is not a regular file is
			// dropped. Exceptions are ignored.
			if (url == null || url.startsWith("file://") || !urlSelectedFiles[0].exists() || !urlSelectedFiles[0].getType().equals(FileType.FILE)) {
				// url is file and therefore does not qualify as quick check object
				urlSelectedFiles = null;
			}
		} catch (Exception ignored) {
		}

		// query algorithms if a URL target shall be checked
		String[] algorithms = null;
		FileObject[] urlSkippedFiles = null;
		FileObject[] urlTargetFiles = null;
		FileObject[] urlCheckFiles = null;
		// Digests fetched for URLs are cached by file object and cleared on every early return.
		TreeMap	digestCache	= new TreeMap(VFSUtils.getFileObjectComparator());
		if (urlSelectedFiles != null) {
			// The named entry decides whether the download dialog is shown, with true as default.
			boolean suppressedDownload = SuppressedOptionsPanel.isShown("OptionsSuppressed", ((ConfigStore) digesterOptions).getConfig(), "SUPPRESSED_CHECKER_URL_DOWNLOAD", true);
			if (suppressedDownload) {
				// use anonymous task and prepare dialog
		    	DownloadDialog dialog = DownloadDialog.create(dockingManager, null, null);
				// The download dialog closes on Escape and gets the shared menu and stream
				// settings.
				dialog.setCloseKey(KeyEvent.VK_ESCAPE);
				digester.applyMenu((JDialog) dialog);
				
				dialog.setStreamSettings(StreamSettings.getInstance());

				PgpKeyStore pgpStore = digester.getPgpStore();
		    	// The checker the scanner uses is built from the same files, options and cache as
		    	// the final task.
		    	DigestChecker checker = DigestChecker.createChecker(files, checkerOptions, optionsSynchronised, fileSelection, fileObjectSelection, false, urlSelectedFiles, StreamSettings.getInstance(), digestCache, 65535L, pgpStore);
				// prepare scanner
		    	Settings scannerOptions = checkOptionsPanel.createOptions();
				// The scanner sorts the URLs into duplicate, matched and unmatched files while the
				// dialog runs.
				FileScanner scanner = new FileScanner(dialog, urlSelectedFiles, scannerOptions, checker);
				dialog.setScanner(scanner);

				// now show it
				final String commonsId = "CheckerDownloadURLs";
				Digester.registerUnit(commonsId, dialog);
				// The "do not show again" state is stored before the result is evaluated, so it
				// holds even on cancel.
				int returnValue = dialog.showDialog();
				SuppressedOptionsPanel.setShown("OptionsSuppressed", ((ConfigStore) digesterOptions).getConfig(), "SUPPRESSED_CHECKER_URL_DOWNLOAD", !dialog.isCheckBoxSelected());
				Digester.unregisterUnit(commonsId);
				// Return 2 or -1 cancels the URLs. With no local file either, the check ends here.
				// Otherwise the local file is still checked.
				if (returnValue == 2 || returnValue == -1) {
					if (files == null) {
						String message = Digester.getClassText(MenuActionHandler.class, "DOWNLOAD_CANCELLED");
						mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
						digestCache.clear();
						return;
					}
				} else {
					// now use the files accordingly
					urlTargetFiles = scanner.getDuplicateFiles();
					// Duplicates become targets, matched files are checked, and unmatched files
					// are skipped unless algorithms are chosen for them below.
					urlCheckFiles = scanner.getMatchedFiles();
					urlSkippedFiles = scanner.getUnmatchedFiles();

					// activate algorithm dialog
					boolean suppressedAlgorithms = SuppressedOptionsPanel.isShown("OptionsSuppressed", ((ConfigStore) digesterOptions).getConfig(), "SUPPRESSED_ALGORITHMS", true);
					// The algorithm dialog appears only when at least one file is unmatched and it
					// is not suppressed.
					if (urlSkippedFiles.length >= 1 && suppressedAlgorithms) {
						// query user for selecting algorithms to be used
						AlgorithmDialog dialog2 = AlgorithmDialog.create(fileSelection);
				    	dialog2.setCloseKey(KeyEvent.VK_ESCAPE);
				    	digester.applyMenu((JDialog) dialog2);
						digesterOptions.registerDialog("AlgorithmDialog", dialog2);
						returnValue = dialog2.showDialog();
						SuppressedOptionsPanel.setShown("OptionsSuppressed", ((ConfigStore) digesterOptions).getConfig(), "SUPPRESSED_ALGORITHMS", !dialog2.isNoShowSelected());
						digesterOptions.unregisterDialog("AlgorithmDialog");
						// Cancelling it drops all URL lists, and the check goes on with the local
						// file alone if there is one.
						if (returnValue == 2 || returnValue == -1) {
							// cancel all
							urlTargetFiles = null;
							urlCheckFiles = null;
							urlSkippedFiles = null;

							if (files == null) {
								String message = Digester.getClassText(MenuActionHandler.class, "DOWNLOAD_CANCELLED");
								mainWindow.statusBar.showMessage(message, MessageType.INFO, 5 * 1000);
								digestCache.clear();
								return;
							}
						} else {
							// The chosen algorithms go to the task for the skipped files.
							algorithms = dialog2.getSelectedAlgorithms();
						}
					}
				}
			} else {
				// simply add all URLs as files directly
				FileObject fileObject;
				// Without the dialog, each URL that the options panel takes for a digest file
				// becomes a target, and every other URL is skipped. Each array grows one element
				// at a time.
				for (FileObject urlSelectedFile : urlSelectedFiles) {
					fileObject = urlSelectedFile;
					if (checkOptionsPanel.isDigestFileObject(fileObject, false)) {
						if (urlTargetFiles == null) {
							urlTargetFiles = new FileObject[] { fileObject };
						} else {
							urlTargetFiles = (FileObject[]) SystemUtils.append(urlTargetFiles, fileObject);
						}
					} else {
						if (urlSkippedFiles == null) {
							urlSkippedFiles = new FileObject[] { fileObject };
						} else {
							urlSkippedFiles = (FileObject[]) SystemUtils.append(urlSkippedFiles, fileObject);
						}
					}
				}
			}
		}
		
		// No local file and no URL of any kind: show an error for 10 seconds.
		if (files == null && urlTargetFiles == null && urlCheckFiles == null && urlSkippedFiles == null) {
			String message = Digester.getClassText(MenuActionHandler.class, "QUICK_CHECK_INVALID");
			mainWindow.statusBar.showMessage(message, MessageType.ERROR, 10 * 1000);

			// for visual purposes append it to the history again
			mainWindow.fieldQuickCheck_I18N.addToHistory(mainWindow.fieldQuickCheck_I18N.getSelectedPath());

			// The path is added to the history again, and the cache is cleared before returning.
			digestCache.clear();
			return;
		}

		// determine task icon
		Icon icon = mainWindow.menuItemCheckFile_I18N.getIcon();

		// For one local file, two target URLs and one skipped URL, the log line reads "files (1)
		// and urls (3)".
		int plainCount = (files != null ? files.length : 0);
		int urlCount = (urlTargetFiles != null ? urlTargetFiles.length : 0);
		if (urlCheckFiles != null) urlCount += urlCheckFiles.length;
		if (urlSkippedFiles != null) urlCount += urlSkippedFiles.length;
		Digester.log2(Level.INFO, "Starting quick check with files ("+plainCount+") and urls ("+urlCount+")");
		// start the check generation on the given file(s)
			
		File viewDir = null;
		// Default mode uses the configured download directory and custom mode reads its own
		// directory. Any other mode leaves viewDir null.
		int download = DownloadOptionsPanel.getMode("OptionsDownload", ((ConfigStore) digesterOptions).getConfig(), DownloadOptionsPanel.MODE_DEFAULT);
		if (download == DownloadOptionsPanel.MODE_DEFAULT) {
			viewDir = digesterOptions.getDownloadDir();
		} else if (download == DownloadOptionsPanel.MODE_CUSTOM) {
			viewDir = DownloadOptionsPanel.getDirectory("OptionsDownload", (Settings) ((ConfigStore) digesterOptions).getConfig(), (File) null);
		}
		PgpKeyStore pgpStore = digester.getPgpStore();
		// The task gets the local files, the three URL lists, the algorithms and the shared digest
		// cache.
		final Task task	= DigestChecker.createTask(icon, files, checkerOptions, optionsSynchronised, fileSelection, true, false, urlTargetFiles, StreamSettings.getInstance(), urlCheckFiles, fileObjectSelection, urlSkippedFiles, algorithms, digestCache, 65535L, true, viewDir, false, pgpStore);
		Runnable runner	= new Runnable() {
			public void run() {
				// stop a moment in order not to overload EDT
				try {Thread.sleep(1500/3);} catch (Exception eee) {}
				// The starter waits 1500/3 = 500 ms before handing the task to the docking
				// manager.
				dockingManager.startTask(task, icon, "CheckTaskDialog", null);
			}
		};
		// The starter thread runs at minimum priority.
		Thread starter	= new Thread(runner, "[commons] Task Starter");
		starter.setPriority(Thread.MIN_PRIORITY);
		starter.start();
	}
	
	/**
	 * Asks before uninstalling and returns true only when the dialog returns 0.
	 */
	protected boolean askUninstall(boolean clean) {
   		Digester digester	= Digester.getInstance();
		MainWindow mainWindow = digester.getMainWindow();
    	ChoiceDialog dialog = ChoiceDialog.createConfirmation(mainWindow.dockingManager);
    	// clean picks the text that says the local configuration is deleted as well.
    	String resourceKey = (clean ? "ASK_CLEAN_UNINSTALL" : "ASK_UNINSTALL");
		dialog.setMessage(Digester.getClassText(MenuActionHandler.class, resourceKey));

		dialog.setCloseKey(KeyEvent.VK_ESCAPE);
		digester.applyMenu((JDialog) dialog);

		dialog.setSize(new Dimension(440, 220));

		dialog.addButton(Digester.getClassText(MenuActionHandler.class, "BUTTON_UNINSTALL")).setName("BUTTON_UNINSTALL");
		dialog.getButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");

		dialog.setDefaultOption(1);
		
		// now show it
		final String commonsId = "Uninstall";
		Digester.registerUnit(commonsId, dialog);
		final int returnValue = dialog.showDialog();
		Digester.unregisterUnit(commonsId);
		
		// Default option 1 above keeps Enter off the uninstall button.
		return (returnValue == 0);
	}
	
	protected void uninstall() {
		// Only an installed program can be uninstalled, and only after confirmation and a shutdown
		// that went through.
		if (!SystemUtils.isInstalled()) return;

		// first ask user
		if (!askUninstall(false)) return;

		// terminate
		if (shutdown(false, false)) return;

		// launch uninstaller and stop system
		SystemUtils.launchUninstaller("^(.*uninstall.*|.*install.*[\\.]app)$");
		// The uninstaller is found by name: a name containing "uninstall", or containing lowercase
		// "install" and ending in ".app", such as "setup-install.app". The process then exits with
		// 0.
		Digester.exit(0);
	}
	
    /**
     * Starts the update check through the installer launcher API, with an UpdateCallback bound to
     * this handler.
     */
    protected void checkForUpdates() {
    	try {
			// Only IOException is caught, and it is printed without a user message.
			ApplicationLauncher.launchApplication("1735", null, true, new UpdateCallback(this));
    	} catch (IOException eee) {
    		eee.printStackTrace();
    	}

	}
}
