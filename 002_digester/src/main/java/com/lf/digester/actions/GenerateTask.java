package com.lf.digester.actions;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.choice.OverwriteChooser;
import com.lf.commons.config.Settings;
import com.lf.commons.core.Help;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.results.ResultWindow;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.security.KeyIds;
import com.lf.commons.security.PgpKeyStore;
import com.lf.commons.swing.status.MessageType;
import com.lf.digester.core.Digester;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSFileSystemManager;
import com.lf.vfslib.net.VFSUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/**
 * Generates digests for the chosen algorithm and output format of a menu action.
 */
class GenerateTask implements Runnable {

	final ActionEvent actionEvent;

	final GenerateWindow owner;

	GenerateTask(final GenerateWindow owner, final ActionEvent actionEvent) {

		this.owner = owner;
		this.actionEvent = actionEvent;
	}

	public void run() {

		//check if we can really proceed
		//when we have local files we need them and vice versa

		final Dock dock = this.owner.panel.getDock();

		FileSelection fileSelection = null;

		Unit[] units = dock.getUnits(FileSelection.class);

		// A selection unit counts only while its component is showing; a hidden one is treated as
		// absent.
		if (units.length >= 1 && units[0].getUnitComponent().isShowing())
			fileSelection = (FileSelection) units[0];

		// Local targets without a visible local selection cannot be resolved, so the task silently
		// does nothing.
		if (this.owner.targetFiles != null && fileSelection == null)
			return;

		FileObjectSelection remoteSelection = null;

		units = dock.getUnits(FileObjectSelection.class);

		if (units.length >= 1)
			remoteSelection = (FileObjectSelection) units[0];

		// Remote targets likewise need a remote selection; unlike the local case, visibility is
		// not required here.
		if (this.owner.targetUrls != null && remoteSelection == null)
			return;

		VFSConnection remoteConnection = null;

		// Only read when remote targets exist, so remoteSelection is known to be non-null at this
		// point.
		if (this.owner.targetUrls != null)
			remoteConnection = remoteSelection.getConnection();

		ResultWindow dialogHost = null;

		units = dock.getUnits(ResultWindow.class);

		if (units.length >= 1)
			dialogHost = (ResultWindow) units[0];

		Settings checkOptions = null;

		units = dock.getUnits(CheckOptionsPanel.class);

		if (units.length >= 1) {

			final CheckOptionsPanel checkOptionsPanel = (CheckOptionsPanel) units[0];

			checkOptions = checkOptionsPanel.createOptions();
		}

		//shortcuts
		final String actionCommand = this.actionEvent.getActionCommand();

		// These two commands only forward to the panel buttons; every other command is
		// "<algorithm>_<format>".
		if (actionCommand.equals("generatewindow")) {

			this.owner.panel.buttonGenerate_I18N.doClick();

		} else if (actionCommand.equals("refreshwindow")) {

			this.owner.panel.buttonRefresh_I18N.doClick();

		} else {

			//find data to generate digests

			final ImageIcon icon = this.owner.panel.getIcon();

			final JMenuItem menuItem = (JMenuItem) this.actionEvent.getSource();

			// Splits at the first underscore, so "SHA1_Calc" yields "SHA1" and "Calc"; a command
			// without an underscore throws here.
			final String algorithm = actionCommand.substring(0, actionCommand.indexOf('_'));
			final String outputFormat = actionCommand.substring(actionCommand.indexOf('_') + 1);

			KeyPairInformation signingKey = null;

			Hashtable storedOptions = null;

			Settings outputOptions;

			// An algorithm starting with "0x" marks a signing action; the key id is then read from
			// the menu item name, not from the command.
			if (algorithm.startsWith("0x")) {

				final String keyId = menuItem.getName();

				// Takes the first match only; an unknown key id leaves an empty array and fails
				// here.
				signingKey = Digester.getInstance().getPgpStore().findKeys(keyId)[0];

				storedOptions = this.owner.panel.getStoredOptions();

				outputOptions = this.owner.panel.createConfig(signingKey, outputFormat);

			} else {

				outputOptions = this.owner.panel.createConfig(algorithm, outputFormat);
			}

			File[] localFiles = this.owner.targetFiles;
			FileObject[] remoteFiles = this.owner.targetUrls;

			//when using Calculator as output format there is no need for a target file
			if (!outputFormat.equals("Calc")) {

				// The digest file is "<source>.<extension>", e.g. "a.txt" with extension "md5"
				// gives "a.txt.md5".
				final String extension = this.owner.panel.getFileExtension(algorithm, outputFormat);

				final Digester digester = Digester.getInstance();

				//let user choose which of the target files he wants to overwrite (if any)

				if (this.owner.targetFiles != null) {

					// Local and remote branches mirror each other; local wins when targetFiles is
					// set.
					final File[] targetFiles = new File[this.owner.targetFiles.length];

					//the targets are the files appended by the respective digest file extension

					for (int i = 0; i < this.owner.targetFiles.length; i++)
						targetFiles[i] = new File(this.owner.targetFiles[i].toString() + "." + extension);

					//get the problematic ones

					final File[] overwriteFiles = OverwriteChooser.choose(
						digester.getMainWindow(),
						targetFiles,
						Help.helpIdOf("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE")
					);

					//return if there is no one left

					if (overwriteFiles == null || overwriteFiles.length == 0) {

						// A cancelled or fully deselected choice ends the task with a five second
						// info message.
						final String text = Digester.getClassText(GenerateWindow.class, "NOOP");
						digester.getMainWindow().getStatusBar().showMessage(text, MessageType.INFO, 5000);
						return;
					}

					//build target files without the extension
					localFiles = new File[overwriteFiles.length];

					for (int i = 0; i < overwriteFiles.length; i++) {

						final String path = overwriteFiles[i].toString();

						// Strips "." plus the extension again, e.g. "a.txt.md5" minus 4 characters
						// gives "a.txt".
						localFiles[i] = new File(path.substring(0, path.length() - extension.length() - 1));

					}

				} else {

					final VFSFileSystemManager vfsManager = VFSLibSettings.getManagerNetwork();

					//the targets are the files appended by the respective digest file extension

					final FileObject[] targetFiles = new FileObject[this.owner.targetUrls.length];

					for (int i = 0; i < this.owner.targetUrls.length; i++)
						targetFiles[i] = VFSUtils.getURL(vfsManager, this.owner.targetUrls[i].toString() + "." + extension);

					//get the problematic ones

					final FileObject[] overwriteFiles = OverwriteChooser.choose(
						digester.getMainWindow(),
						targetFiles,
						Help.helpIdOf("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE")
					);

					//return if there is no one left

					if (overwriteFiles == null || overwriteFiles.length == 0) {

						final String text = Digester.getClassText(GenerateWindow.class, "NOOP");
						digester.getMainWindow().getStatusBar().showMessage(text, MessageType.INFO, 5000);
						return;
					}

					//build target urls without the extension
					remoteFiles = new FileObject[overwriteFiles.length];

					for (int i = 0; i < overwriteFiles.length; i++) {

						final String path = overwriteFiles[i].toString();

						// Same stripping as the local branch, applied to the URL string.
						remoteFiles[i] = VFSUtils.getURL(vfsManager, path.substring(0, path.length() - extension.length() - 1));
					}
				}

				//due to the filtering (as we want to avoid to overwrite other files) we enforce overwriting in the task
				outputOptions.set("checkBoxOverwrite", "true");
			}

			final String selectedFormat = this.owner.panel.getOutputFormat();

			final PgpKeyStore pgpStore = Digester.getInstance().getPgpStore();

			KeyPairInformation generatorKey = null;

			// The key is looked up again in the store so the generator gets the store's own entry
			// for that id.
			if (signingKey != null)
				generatorKey = pgpStore.findKey(KeyIds.toHex(signingKey.getKeyID()));

			//our generator task
			dock.startTask(DigestGeneratorTask.createTask(
				icon, //glyph
				localFiles,
				selectedFormat,
				outputOptions, //the output options
				dialogHost,
				fileSelection,
				true,
				false,
				false,
				checkOptions,
				remoteFiles,
				null,
				-1L,
				remoteSelection,
				generatorKey != null ? new KeyPairInformation[]{generatorKey} : null,
				storedOptions,
				pgpStore,
				remoteConnection
			),
				icon,
				"GenerateTaskDialog",
				null
			);
		}
	}
}
