package com.lf.commons.gui;

import com.lf.commons.config.Settings;
import com.lf.commons.core.Help;
import com.lf.commons.swing.Components;
import com.lf.commons.unit.UnitRegistry;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/**
 * The chooser of local files and directories for opening and saving. It starts in the directory
 * last used under the same id and remembers the new one in the registry's settings. A file to save
 * without an extension gets the default extension of the chosen filter.
 */
public class FileSystemDialog {

	/** Mode: choose existing files or directories. */
	public static final int MODE_OPEN = 0;

	/** Mode: choose where to save. */
	public static final int MODE_SAVE = 1;

	private FileSystemDialog() {
	}

	/**
	 * Shows the chooser.
	 *
	 * @param parent the component whose window owns the chooser
	 * @param title the title
	 * @param helpId the help id that F1 opens, or null
	 * @param filters the file filters offered, or null
	 * @param acceptAllFilter whether the "all files" filter is offered
	 * @param selectedFilter the filter selected first, or null
	 * @param selectionMode {@link JFileChooser#FILES_ONLY}, {@link JFileChooser#DIRECTORIES_ONLY} or
	 *            {@link JFileChooser#FILES_AND_DIRECTORIES}
	 * @param multiSelection whether several entries may be chosen
	 * @param directory the directory to start in, or null for the one last used under the id
	 * @param registry the registry whose settings keep the last directory, or null
	 * @param id the key of the last directory
	 * @param mode {@link #MODE_OPEN} or {@link #MODE_SAVE}
	 * @param approveText the text of the approve button, or null for the default
	 * @param approveToolTip the tool tip of the approve button, or null
	 * @param accessory a component shown beside the file list, or null
	 * @param selectedFile the file selected first, or null
	 * @return the chosen files, or null when the chooser was cancelled
	 */
	public static File[] chooseFiles(Component parent, String title, String helpId, FileFilter[] filters,
			boolean acceptAllFilter, FileFilter selectedFilter, int selectionMode, boolean multiSelection, File directory,
			UnitRegistry registry, String id, int mode, String approveText, String approveToolTip, JComponent accessory,
			File selectedFile) {
		// Settings are used only when both registry and id are given; otherwise the last directory
		// is neither read nor stored.
		Settings settings = (registry != null && id != null ? registry.getSettings() : null);
		// For example, the id "export" gives the key "export:directory".
		String key = id + ":directory";
		if (directory == null && settings != null) {
			String last = (String) settings.get(key, String.class);
			// A remembered directory that no longer exists is ignored, and the chooser falls back
			// to its own default start.
			if (last != null && new File(last).isDirectory()) directory = new File(last);
		}
		final File startDirectory = directory;
		// The chooser runs inside a lambda, which cannot assign these locals, so the results are
		// passed out through references.
		AtomicReference<File[]> chosen = new AtomicReference<File[]>();
		AtomicReference<File> lastDirectory = new AtomicReference<File>();
		Runnable show = () -> {
			JFileChooser chooser = new JFileChooser(startDirectory);
			chooser.setDialogTitle(title);
			chooser.setAcceptAllFileFilterUsed(acceptAllFilter);
			if (filters != null)
				for (FileFilter filter : filters)
					chooser.addChoosableFileFilter(filter);
			// Without an explicit choice and without "all files", the first filter is preselected.
			if (selectedFilter != null) chooser.setFileFilter(selectedFilter);
			else if (filters != null && filters.length > 0 && !acceptAllFilter) chooser.setFileFilter(filters[0]);
			chooser.setFileSelectionMode(selectionMode);
			chooser.setMultiSelectionEnabled(multiSelection);
			if (approveText != null) chooser.setApproveButtonText(approveText);
			if (approveToolTip != null) chooser.setApproveButtonToolTipText(approveToolTip);
			if (accessory != null) chooser.setAccessory(accessory);
			if (selectedFile != null) chooser.setSelectedFile(selectedFile);
			if (helpId != null) {
				// Bound for the focused window so that F1 works whichever part of the chooser has
				// the focus.
				chooser.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
				chooser.getActionMap().put("help", new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						Help.showHelp(helpId);
					}
				});
			}
			int answer = (mode == MODE_SAVE ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent));
			// Cancel or close leaves the result unset, so null is returned and no directory is
			// stored.
			if (answer != JFileChooser.APPROVE_OPTION) return;
			File[] files = (multiSelection ? chooser.getSelectedFiles() : new File[] { chooser.getSelectedFile() });
			// With multi-selection, getSelectedFiles can be empty while a single file is selected,
			// so that file is taken instead.
			if (files.length == 0 && chooser.getSelectedFile() != null) files = new File[] { chooser.getSelectedFile() };
			if (files.length == 0 || files[0] == null) return;
			// Only the first file gets the extension, and only when it has no dot at all. With the
			// default "csv", "report" becomes "report.csv" but "v1.2 report" is kept.
			if (mode == MODE_SAVE && chooser.getFileFilter() instanceof com.lf.commons.io.FileFilter) {
				String extension = ((com.lf.commons.io.FileFilter) chooser.getFileFilter()).getDefaultExtension();
				if (extension != null && files[0].getName().indexOf('.') < 0)
					files[0] = new File(files[0].getPath() + "." + extension);
			}
			chosen.set(files);
			lastDirectory.set(chooser.getCurrentDirectory());
		};
		try {
			// Runs the chooser on the event thread and waits for it; failures surface as an
			// IllegalStateException.
			Components.invokeNow(show);
		} catch (InvocationTargetException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// The directory is remembered only after an approved choice.
		if (chosen.get() != null && settings != null && lastDirectory.get() != null)
			settings.setValue(key, lastDirectory.get().getPath());
		return chosen.get();
	}
}
