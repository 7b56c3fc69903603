package com.lf.commons.choice;

import com.lf.commons.core.AppContext;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.vfs2.FileObject;

/**
 * Asks which existing files may be overwritten: one question per existing file, with Overwrite,
 * Overwrite All, Skip, Skip All and Cancel. Files that do not exist yet are always kept.
 */
public class OverwriteChooser {

	/**
	 * The button texts that text() looks up are declared here under the same keys.
	 */
	@Titles(value = { @Title(key = "BUTTON_OVERWRITE", text = "Overwrite"), @Title(key = "BUTTON_OVERWRITE_ALL", text = "Overwrite All"),
			@Title(key = "BUTTON_SKIP", text = "Skip"), @Title(key = "BUTTON_SKIP_ALL", text = "Skip All") })
	private OverwriteChooser() {
	}

	/**
	 * @param parent the component whose window owns the questions
	 * @param files the files to be written
	 * @param helpId the help id of the questions, or null
	 * @return the files that may be written, in the given order, or null when cancelled
	 */
	public static File[] choose(Component parent, File[] files, String helpId) {
		return choose(parent, files, File::exists, File::getPath, helpId);
	}

	/**
	 * @param parent the component whose window owns the questions
	 * @param files the file objects to be written
	 * @param helpId the help id of the questions, or null
	 * @return the file objects that may be written, in the given order, or null when cancelled
	 */
	public static FileObject[] choose(Component parent, FileObject[] files, String helpId) {
		return choose(parent, files, file -> VFSUtils.exists(file, false),
				file -> file.getName().getFriendlyURI(), helpId);
	}

	/**
	 * Generic so that File and FileObject share one loop. The result array is created with the
	 * runtime component type of files, so the cast matches what callers get back.
	 */
	@SuppressWarnings("unchecked")
	static <T> T[] choose(Component parent, T[] files, Predicate<T> exists, Function<T, String> name, String helpId) {
		List<T> chosen = new ArrayList<T>();
		// Null until an All answer: TRUE keeps every later existing file, FALSE skips them, with
		// no more questions.
		Boolean all = null;
		// The number of existing files is counted first, so each question knows whether more will
		// follow.
		int existing = 0;
		for (T file : files)
			if (exists.test(file)) existing++;
		for (T file : files) {
			if (!exists.test(file)) {
				chosen.add(file);
				continue;
			}
			// The existing files still to come after this one. With three existing files, the
			// first question sees 2 and the last sees 0, which disables the All buttons.
			existing--;
			if (all == null) {
				int answer = ask(parent, name.apply(file), existing > 0, helpId);
				// Cancel or closing the dialog drops every choice made so far.
				if (answer == 4 || answer == ChoiceDialog.CLOSED_OPTION) return null;
				if (answer == 1) all = Boolean.TRUE;
				if (answer == 3) all = Boolean.FALSE;
				if (answer == 0 || answer == 1) chosen.add(file);
			} else if (all) {
				chosen.add(file);
			}
		}
		// With no files, or all skipped, this is an empty array, not null.
		return chosen.toArray((T[]) Array.newInstance(files.getClass().getComponentType(), chosen.size()));
	}

	/** @return 0 overwrite, 1 overwrite all, 2 skip, 3 skip all, 4 or -1 cancel */
	private static int ask(Component parent, String name, boolean more, String helpId) {
		ChoiceDialog dialog = ChoiceDialog.createQuestion(parent);
		dialog.setMessage(ChoiceDialog.overwriteMessage(name));
		dialog.addButton(text("BUTTON_OVERWRITE")).setName("BUTTON_OVERWRITE");
		dialog.addButton(text("BUTTON_OVERWRITE_ALL")).setEnabled(more);
		dialog.addButton(text("BUTTON_SKIP")).setName("BUTTON_SKIP");
		dialog.addButton(text("BUTTON_SKIP_ALL")).setEnabled(more);
		dialog.getButton(ChoiceDialog.BUTTON_CANCEL);
		// Skip is the default, so pressing Enter never overwrites.
		dialog.setDefaultOption(2);
		dialog.setCloseKey(KeyEvent.VK_ESCAPE);
		dialog.setHelpId(helpId);
		return dialog.showDialog();
	}

	private static String text(String key) {
		return AppContext.getText(OverwriteChooser.class, key);
	}
}
