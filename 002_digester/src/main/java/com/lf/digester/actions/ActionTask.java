/*
 * Gathers what a digest run needs and starts it from the dock. The targets are the selected local
 * files while the file unit shows, otherwise the selected remote file objects and their
 * connection. Alongside them come the result window, the check options, and the signing keys and
 * options of the panel. Only the first unit of each kind in the dock is used. Without a dock or
 * targets it returns without starting anything.
 */
package com.lf.digester.actions;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.Settings;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.results.ResultWindow;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.security.PgpKeyStore;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.digester.core.Digester;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.TreeMap;

import javax.swing.ImageIcon;

import org.apache.commons.vfs2.FileObject;

/**
 * Carries out an action of the components of a {@link FormatOptionsPanel} after the listener
 * call: the Generate and Refresh buttons start a {@link DigestGeneratorTask} on the targets
 * selected in the dock, any other action refreshes the panel.
 */
class ActionTask implements Runnable {

	/**
	 * Its optionsWindow is the panel whose components fired the event.
	 */
	final OptionsListener listener;

	final ActionEvent event;

	ActionTask(final OptionsListener listener, final ActionEvent event) {

		this.listener = listener;
		this.event = event;
	}

	public void run() {

		final FormatOptionsPanel panel = this.listener.optionsWindow;
		final Object source = this.event.getSource();

		// Sources are compared by identity with the panel's two buttons.
		if (source != panel.buttonGenerate_I18N && source != panel.buttonRefresh_I18N) {
			panel.refreshOptions();
			return;
		}

		final Dock dock = panel.getDock();

		if (dock == null)
			return;

		// The targets are those of the file system unit while it is showing, else those of the
		// network unit.
		FileSelection fileSelection = null;
		File[] files = null;
		Unit[] units = dock.getUnits(FileSelection.class);

		if (units.length >= 1) {
			fileSelection = (FileSelection) units[0];
			// fileSelection is kept and handed to the task even when its unit is hidden and no
			// files are taken from it.
			if (fileSelection.getUnitComponent().isShowing())
				files = fileSelection.getSelectedFiles();
		}

		FileObjectSelection remoteSelection = null;
		FileObject[] urls = null;
		VFSConnection connection = null;
		units = dock.getUnits(FileObjectSelection.class);

		if (units.length >= 1) {
			remoteSelection = (FileObjectSelection) units[0];
			// The remote side is asked only when the local side gave no files.
			if ((files == null || files.length == 0) && remoteSelection.getUnitComponent().isShowing()) {
				urls = remoteSelection.getSelectedFileObjects();
				connection = remoteSelection.getConnection();
			}
		}

		if ((files == null || files.length == 0) && (urls == null || urls.length == 0))
			return;

		ResultWindow resultWindow = null;
		units = dock.getUnits(ResultWindow.class);

		if (units.length >= 1)
			resultWindow = (ResultWindow) units[0];

		Settings checkOptions = null;
		units = dock.getUnits(CheckOptionsPanel.class);

		if (units.length >= 1)
			checkOptions = ((CheckOptionsPanel) units[0]).createOptions();

		// Both buttons start the same task; only this flag tells them apart.
		final boolean refresh = source == panel.buttonRefresh_I18N;
		final ImageIcon icon = panel.getIcon();
		// An empty key array is passed on as null.
		final KeyPairInformation[] keys = panel.getSigningKeys();
		final PgpKeyStore pgpStore = Digester.getInstance().getPgpStore();

		dock.startTask(DigestGeneratorTask.createTask(
			icon,
			files,
			panel.keySelector.getSelectedKey(),
			panel.createConfig(),
			resultWindow,
			fileSelection,
			true,
			false,
			refresh,
			checkOptions,
			urls,
			new TreeMap(VFSUtils.getFileObjectComparator()),
			-1L,
			remoteSelection,
			keys.length > 0 ? keys : null,
			panel.getStoredOptions(),
			pgpStore,
			connection
		), icon, "GenerateTaskDialog", null);
	}
}
