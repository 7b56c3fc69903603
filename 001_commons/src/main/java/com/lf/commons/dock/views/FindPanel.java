/*
 * Searches a folder tree for files whose names match a pattern on a background thread, then shows
 * the matches as a tab of the file selection. The find button and Enter in the name field both go
 * through findOrStop, which starts a search when none runs and otherwise clears the volatile
 * search field. The recursive find checks that field before each entry and returns early once it
 * is cleared. The worker collects matches in a Vector, then on the event thread resets the button,
 * clears search and adds the tab, so a stopped search still shows what it found. setFileSelection
 * must be called first, since without a selection findOrStop does nothing.
 */
package com.lf.commons.dock.views;

import com.lf.commons.core.AppContext;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.search.FileSearchOptions;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.unit.view.UnitPanel;
import com.lf.commons.window.files.FileFindTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The unit that searches files by name in a folder of the file selection, with the options of the
 * file search. The files found are shown as a tab of the file selection.
 */
@SuppressWarnings("serial")
public class FindPanel extends UnitPanel {

	private final JTextField nameField = new JTextField(15);
	private final JTextField folderField = new JTextField(15);
	private final JButton findButton = new JButton();
	private FileSelection fileSelection = null;
	/**
	 * The running worker thread, or null. It is written on the event thread and read by the
	 * worker, hence volatile. The worker compares it with itself, so clearing it stops that
	 * worker.
	 */
	private volatile Thread search = null;

	/**
	 * Creates the unit.
	 */
	@Titles(value = { @Title(key = "TITLE", text = "Find"), @Title(key = "TOOLTIP", text = "Finds files by name"),
			@Title(key = "NAME", text = "Name (* and ? as wildcards):"), @Title(key = "FOLDER", text = "In folder:"),
			@Title(key = "BUTTON_FIND", text = "Find"), @Title(key = "BUTTON_STOP", text = "Stop"),
			@Title(key = "RESULT", text = "Found: (%name%)") })
	public FindPanel() {
		// Every component gets gridx 0 and so stacks in one column, top to bottom in the order
		// added.
		super(new GridBagLayout());
		unitInfo.title = AppContext.getText(FindPanel.class, "TITLE");
		unitInfo.toolTip = AppContext.getText(FindPanel.class, "TOOLTIP");
		unitInfo.iconUrl = FindPanel.class.getResource("/com/lf/commons/resource/find_16.png");
		helpId = AppContext.getHelpId("COMMONS_HELP_ID_FIND_WINDOW");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(2, 5, 2, 5);
		add(new JLabel(AppContext.getText(FindPanel.class, "NAME")), c);
		add(nameField, c);
		add(new JLabel(AppContext.getText(FindPanel.class, "FOLDER")), c);
		add(folderField, c);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		findButton.setName("BUTTON_FIND");
		findButton.setText(AppContext.getText(FindPanel.class, "BUTTON_FIND"));
		findButton.addActionListener(e -> findOrStop());
		add(findButton, c);
		// The empty panel takes all spare height, which keeps the fields and button at the top.
		c.weighty = 1;
		add(new JPanel(), c);
		nameField.addActionListener(e -> findOrStop());
	}

	/**
	 * Sets the file selection the files found are shown in.
	 *
	 * @param fileSelection the file selection
	 */
	public void setFileSelection(FileSelection fileSelection) {
		this.fileSelection = fileSelection;
	}

	/**
	 * Sets the folder searched.
	 *
	 * @param folder the folder
	 */
	public void setFolder(File folder) {
		folderField.setText(folder.getAbsolutePath());
	}

	@Override
	public void focused(int index) {
		nameField.requestFocusInWindow();
	}

	private void findOrStop() {
		// Clearing the field is the whole stop action; the button text goes back to Find when the
		// worker's invokeLater runs.
		if (search != null) {
			search = null;
			return;
		}
		final String name = nameField.getText().trim();
		final File folder = new File(folderField.getText().trim());
		// Returns silently for an empty name, a path that is not an existing directory, or no file
		// selection.
		if (name.isEmpty() || !folder.isDirectory() || fileSelection == null)
			return;
		final FileSearchOptions options = fileSelection.getSearchOptions() != null ? fileSelection.getSearchOptions()
				: new FileSearchOptions(null);
		final Pattern test = options.compile(name);
		findButton.setText(AppContext.getText(FindPanel.class, "BUTTON_STOP"));
		Thread thread = new Thread(() -> {
			final Vector<File> found = new Vector<File>();
			find(folder, options, test, found, Thread.currentThread());
			// Read on the worker before invokeLater, because that task sets search to null. True
			// only when the field was cleared or replaced while this worker ran.
			final boolean stopped = search != Thread.currentThread();
			SwingUtilities.invokeLater(() -> {
				search = null;
				findButton.setText(AppContext.getText(FindPanel.class, "BUTTON_FIND"));
				String title = AppContext.getText(FindPanel.class, "RESULT").replace("(%name%)", name);
				FileFindTab tab = new FileFindTab(found, title, getIcon(), folder);
				tab.setHelpId(helpId);
				fileSelection.addTab(tab);
				fileSelection.activate();
				if (stopped)
					AppContext.log(java.util.logging.Level.INFO, "Search stopped: " + name);
			});
		}, "[commons] Find Files");
		// Set before start so the worker's first check in find sees its own thread; assigned after
		// start, a fast worker could return at once with nothing found.
		search = thread;
		thread.start();
	}

	/**
	 * Walks depth first. listFiles gives null for an unreadable folder or an I/O error, and that
	 * branch is skipped. A directory that matches is both added and entered when the options allow
	 * entering it.
	 */
	private void find(File folder, FileSearchOptions options, Pattern test, Vector<File> found, Thread self) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (search != self)
				return;
			if (options.matches(file, test))
				found.add(file);
			if (file.isDirectory() && options.enters(file))
				find(file, options, test, found, self);
		}
	}
}
