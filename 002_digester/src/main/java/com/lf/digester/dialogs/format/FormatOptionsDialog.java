package com.lf.digester.dialogs.format;

import com.lf.commons.config.Settings;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.digester.actions.FormatOptionsPanel;
import com.lf.digester.core.Digester;

import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * The Generate Wizard: shows the files selected in the file system window that digest files are
 * generated for, with the formats set in the generate options window, and asks to go on.
 */
public class FormatOptionsDialog extends BaseDialog {

	/** The options of the last showing: the generate options and the selection. */
	private Settings options = new Settings();

	/**
	 * The texts are looked up with FormatOptionsDialog.class; MESSAGE must keep %files%, which
	 * showDialog replaces with the list of paths.
	 */
	@Titles(value = { @Title(key = "TITLE", text = "Generate Wizard"),
			@Title(key = "MESSAGE", text = "<html>Digest files are generated for these files and folders, in the formats set in the Generate Options window:<br>%files%</html>"),
			@Title(key = "NO_SELECTION", text = "Please select the files and folders in the File System window first.") })
	public FormatOptionsDialog(Frame owner) {
		super(owner, Digester.getClassText(FormatOptionsDialog.class, "TITLE"));
		setMessageType(JOptionPane.QUESTION_MESSAGE);
		addButton(BUTTON_OK);
		addButton(BUTTON_CANCEL);
		// OK was added first, so index 0 is OK, the value showDialog passes on as success.
		setDefaultOption(0);
		setCloseKey(java.awt.event.KeyEvent.VK_ESCAPE);
	}

	/**
	 * Shows the dialog modally for the current selection and generate options.
	 *
	 * @return 0 for OK, 2 for Cancel, Escape, closing or when nothing is selected
	 */
	public int showDialog() {
		Dock dock = Digester.getInstance().getMainWindow().getDockingManager();
		Unit[] units = dock.getUnits(FormatOptionsPanel.class);
		// Reset on every showing, so an empty selection or a cancel leaves no paths from an
		// earlier showing.
		options = new Settings();
		if (units.length >= 1) {
			Settings settings = ((FormatOptionsPanel) units[0]).getSettings();
			// Only the first open generate options panel is read; with none, the options stay
			// empty.
			for (String key : settings.keys()) options.put(key, settings.get(key, null));
		}
		units = dock.getUnits(FileSelection.class);
		File[] files = (units.length >= 1) ? ((FileSelection) units[0]).getSelectedFiles() : null;
		// No file system window, or nothing selected: the dialog isn't shown and no SELECTION is
		// set.
		if (files == null || files.length == 0) {
			JOptionPane.showMessageDialog(getOwner(), Digester.getClassText(FormatOptionsDialog.class, "NO_SELECTION"),
					getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return 2;
		}
		String[] paths = new String[files.length];
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < files.length; i++) {
			paths[i] = files[i].getAbsolutePath();
			// "&" goes first so the "&" of "&lt;" isn't escaped again, e.g. "a&b<c" becomes
			// "a&amp;b&lt;c".
			list.append("<br>").append(paths[i].replace("&", "&amp;").replace("<", "&lt;"));
		}
		options.setValues("SELECTION", paths);
		setMessage(Digester.getClassText(FormatOptionsDialog.class, "MESSAGE").replace("%files%", list.toString()));
		int result = showAndWait();
		// Cancel, Escape and closing all come back as 2.
		return result == 0 ? 0 : 2;
	}

	/** @return the generate options of the last showing, with the selected paths under "SELECTION" */
	public Settings getOptions() {
		return options;
	}
}
