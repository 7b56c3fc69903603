package com.lf.commons.modules;

import com.lf.commons.core.AppContext;
import com.lf.commons.crypto.CryptoPolicy;
import com.lf.commons.dialogs.OptionDialog;
import com.lf.commons.dock.Dock;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.gui.FileSystemDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.keyexport.KeyringExportPanel;
import com.lf.commons.config.Settings;
import com.lf.commons.security.PgpKeyStore;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The OpenPGP menu: importing keys into the key store, which signing and checking use, and
 * exporting its keys. When the Java runtime limits the key strength, the policy check runs once
 * the menu is set up, since OpenPGP keys can't be used then.
 */
public class PgpController {

	/**
	 * The URL is null if the icon is not on the class path; the item then has no icon.
	 */
	private static final URL importIconUrl = PgpController.class.getResource("/com/lf/commons/resource/key_import_16.png");
	private static final URL exportIconUrl = PgpController.class.getResource("/com/lf/commons/resource/key_export_16.png");

	private final PgpKeyStore store;
	private final JMenuItem importItem = new JMenuItem();
	private final JMenuItem exportItem = new JMenuItem();
	private Dock dock = null;
	private Runnable policyCheck = null;
	private JMenu menu = null;

	@Titles(value = { @Title(key = "IMPORT", text = "Import Keys..."), @Title(key = "EXPORT", text = "Export Keys..."),
			@Title(key = "IMPORT_TITLE", text = "Import OpenPGP Keys"), @Title(key = "EXPORT_TITLE", text = "Export OpenPGP Keys"),
			@Title(key = "KEY_FILES", text = "OpenPGP key files"), @Title(key = "IMPORTED", text = "Keys imported from %file%"),
			@Title(key = "EXPORTED", text = "Keys exported to %file%"), @Title(key = "FAILED", text = "<html>%file%:<br>%error%</html>") })
	public PgpController(PgpKeyStore store) {
		this.store = store;
		importItem.setText(text("IMPORT"));
		importItem.setName("menuItemPgpImport");
		importItem.setActionCommand("actionPgpImport");
		if (importIconUrl != null) importItem.setIcon(new ImageIcon(importIconUrl));
		importItem.addActionListener(e -> importKeys());
		exportItem.setText(text("EXPORT"));
		exportItem.setName("menuItemPgpExport");
		exportItem.setActionCommand("actionPgpExport");
		if (exportIconUrl != null) exportItem.setIcon(new ImageIcon(exportIconUrl));
		exportItem.addActionListener(e -> exportKeys());
	}

	private static String text(String key) {
		return AppContext.getText(PgpController.class, key);
	}

	/** Sets the dock that owns the dialogs and shows the status messages. */
	public void setDockingManager(Dock dock) {
		this.dock = dock;
	}

	/** Sets what runs when the key strength is limited, such as the offer to install the policy. */
	public void setPolicyCheck(Runnable policyCheck) {
		this.policyCheck = policyCheck;
	}

	/** Fills the menu with the OpenPGP items; runs the policy check if the key strength is limited. */
	public void setMenu(JMenu menu) {
		this.menu = menu;
		menu.add(importItem);
		menu.add(exportItem);
		// The check is started only here, so setPolicyCheck must be called before setMenu to take
		// effect. invokeLater lets the menu be set up before the check shows anything.
		if (!CryptoPolicy.isUnlimited() && policyCheck != null) SwingUtilities.invokeLater(policyCheck);
	}

	public JMenu getMenu() {
		return menu;
	}

	/** The item that also has a tool bar button. */
	public JMenuItem getToolBarItem() {
		return importItem;
	}

	private Component parent() {
		// Dialogs are owned by the dock when one is set, else by the menu.
		return (dock != null ? dock : menu);
	}

	private FileFilter[] keyFilters() {
		return new FileFilter[] { new FileNameExtensionFilter(text("KEY_FILES"), "asc", "gpg", "pgp", "key") };
	}

	/** Imports the keys of the chosen files into the store, which is saved. */
	private void importKeys() {
		File[] files = FileSystemDialog.chooseFiles(parent(), text("IMPORT_TITLE"), null, keyFilters(), true, null,
				JFileChooser.FILES_ONLY, true, null, null, "FileDialogPgpImport", FileSystemDialog.MODE_OPEN, null, null, null, null);
		if (files == null) return;
		for (File file : files) {
			// Each file is imported on its own; a failing file shows an error and the rest still
			// go on.
			try {
				store.importKey(Files.readAllBytes(file.toPath()));
				status(text("IMPORTED").replace("%file%", file.getPath()));
			} catch (Exception e) {
				error(file, e);
			}
		}
	}

	/** Exports the keys of the store as chosen in the export options. */
	private void exportKeys() {
		KeyringExportPanel options = new KeyringExportPanel();
		OptionDialog dialog = OptionDialog.create(parent(), text("EXPORT_TITLE"), null, null, options);
		if (dialog.showModal() != OptionDialog.OK_OPTION) return;
		Settings chosen = options.getOptions();
		boolean full = chosen.getBoolean("radioButtonFull", false);
		// A full export means both secret and public keys, whatever the other buttons say. ASCII
		// armor is on when that option is absent.
		boolean secret = full || chosen.getBoolean("radioButtonSecret", false);
		boolean publicKeys = full || chosen.getBoolean("radioButtonPublic", false);
		boolean armored = chosen.getBoolean("radioButtonASCII", true);
		File[] files = FileSystemDialog.chooseFiles(parent(), text("EXPORT_TITLE"), null, keyFilters(), true, null,
				JFileChooser.FILES_ONLY, false, null, null, "FileDialogPgpExport", FileSystemDialog.MODE_SAVE, null, null, null, null);
		if (files == null) return;
		// Only the first chosen file is written.
		File file = files[0];
		// An existing file is overwritten only after the user confirms.
		if (file.exists() && !ChoiceDialog.confirmOverwrite(parent(), file, null)) return;
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(store.exportKeys(new String[] { "" }, secret, publicKeys, armored));
			status(text("EXPORTED").replace("%file%", file.getPath()));
		} catch (Exception e) {
			error(file, e);
		}
	}

	private void status(String message) {
		// Status messages are dropped when there is no dock or no status bar.
		if (dock != null && dock.getStatusBar() != null) dock.getStatusBar().showMessage(message);
	}

	private void error(File file, Exception e) {
		ChoiceDialog dialog = ChoiceDialog.createError(parent());
		// getLocalizedMessage can be null, which String.valueOf shows as "null".
		dialog.setMessage(text("FAILED").replace("%file%", file.getPath()).replace("%error%", String.valueOf(e.getLocalizedMessage())));
		dialog.getButton(ChoiceDialog.BUTTON_OK);
		dialog.showDialog();
	}
}
