package com.lf.commons.dialog.pages;

import com.lf.commons.config.Settings;
import com.lf.commons.swing.Components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * A wizard page that chooses files with a file chooser shown on the page, for opening or for
 * saving: a name may be typed as well. The chosen files are given as {@value #SELECTION} (their
 * paths); the page is complete once a file is chosen. Components may be added below the chooser.
 */
@SuppressWarnings("serial")
public class FileSelectionPage extends AbstractPage {

	public static final String SELECTION = "SELECTION";

	/**
	 * The panel below the chooser that takes further components, shown once one is added.
	 */
	public static class AccessoryPanel extends JPanel {

		/**
		 * Hidden until addComponent is called with visible set to true.
		 */
		AccessoryPanel() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setVisible(false);
		}

		/**
		 * Adds a component.
		 *
		 * @param component the component
		 * @param visible whether the panel shows (it is hidden until then)
		 */
		public void addComponent(Component component, boolean visible) {
			add(component);
			// Each call sets the visibility anew, so the last call decides.
			setVisible(visible);
		}
	}

	protected final JFileChooser chooser = new JFileChooser();
	private final AccessoryPanel accessoryPanel = new AccessoryPanel();
	/** The chooser's field of the file name, null if its look has none */
	private final JTextField nameField;

	public FileSelectionPage() {
		super.setLayout(new BorderLayout(0, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		// The chooser's own approve and cancel buttons are hidden; the wizard's buttons take their
		// place.
		chooser.setControlButtonsAreShown(false);
		chooser.addPropertyChangeListener(e -> {
			String name = e.getPropertyName();
			// Selection and directory changes refresh completeness, and with it Next and Finish.
			if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(name) || JFileChooser.SELECTED_FILES_CHANGED_PROPERTY.equals(name)
					|| JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(name))
				fireChanged();
		});
		// The first JTextField inside the chooser is taken as its name field. It depends on the
		// look and feel and may be null.
		nameField = findTextField(chooser);
		if (nameField != null)
			Components.addChangeAction(nameField.getDocument(), this::fireChanged);
		add(chooser, BorderLayout.CENTER);
		add(accessoryPanel, BorderLayout.SOUTH);
	}

	private static JTextField findTextField(Container container) {
		// Depth-first, in component order; the first text field found wins.
		for (Component c : container.getComponents()) {
			if (c instanceof JTextField)
				return (JTextField) c;
			if (c instanceof Container) {
				JTextField field = findTextField((Container) c);
				if (field != null)
					return field;
			}
		}
		return null;
	}

	public void setDirectory(File directory) {
		chooser.setCurrentDirectory(directory);
	}

	/**
	 * @param mode {@link JFileChooser#FILES_ONLY}, {@link JFileChooser#DIRECTORIES_ONLY} or
	 *            {@link JFileChooser#FILES_AND_DIRECTORIES}
	 */
	public void setFileSelectionMode(int mode) {
		chooser.setFileSelectionMode(mode);
	}

	public void setMultiSelectionEnabled(boolean enabled) {
		chooser.setMultiSelectionEnabled(enabled);
	}

	public void setAcceptAllFileFilterUsed(boolean used) {
		chooser.setAcceptAllFileFilterUsed(used);
	}

	public void addFileFilter(FileFilter filter) {
		chooser.addChoosableFileFilter(filter);
	}

	public void setFileFilter(FileFilter filter) {
		chooser.setFileFilter(filter);
	}

	public AccessoryPanel getAccessoryPanel() {
		return accessoryPanel;
	}

	/**
	 * Clears the choice.
	 */
	@Override
	public void reset() {
		// Both the multiple and the single selection are cleared.
		chooser.setSelectedFiles(new File[0]);
		chooser.setSelectedFile(null);
		if (nameField != null)
			nameField.setText("");
	}

	/**
	 * Gets the chosen files: the typed name (in the current directory unless absolute), else the
	 * files selected in the chooser.
	 */
	public File[] getFiles() {
		String name = (nameField != null) ? nameField.getText().trim() : "";
		// A typed name takes precedence only with single selection. Text starting with a double
		// quote is not taken as a name; the chooser's selection is used instead.
		if (!chooser.isMultiSelectionEnabled() && !name.isEmpty() && !name.startsWith("\"")) {
			File file = new File(name);
			// A relative name is placed in the current directory. For example, "a.txt" in /home/x
			// gives /home/x/a.txt.
			return new File[] { file.isAbsolute() ? file : new File(chooser.getCurrentDirectory(), name) };
		}
		if (chooser.isMultiSelectionEnabled())
			return chooser.getSelectedFiles();
		// Gives an empty array, never null, so callers can test the length.
		return (chooser.getSelectedFile() != null) ? new File[] { chooser.getSelectedFile() } : new File[0];
	}

	/**
	 * Gets the (first) chosen file, or null.
	 */
	public File getFile() {
		File[] files = getFiles();
		return (files.length > 0) ? files[0] : null;
	}

	@Override
	protected boolean isComplete() {
		// A typed name counts as a choice even if no such file exists.
		return getFiles().length > 0;
	}

	@Override
	public Settings getConfig() {
		File[] files = getFiles();
		String[] selection = new String[files.length];
		for (int i = 0; i < files.length; i++)
			selection[i] = files[i].getPath();
		Settings config = new Settings();
		// The paths are stored as strings under SELECTION, in the order of getFiles.
		config.setValues(SELECTION, selection);
		return config;
	}

	/**
	 * Restores the directory last used.
	 */
	@Override
	public void configureUnit(String unitName, Settings settings) {
		// The key is the unit name plus ":filePage.directory". For example, unit "backup" reads
		// "backup:filePage.directory".
		String directory = (String) settings.get(unitName + ":filePage.directory", String.class);
		if (directory != null)
			chooser.setCurrentDirectory(new File(directory));
	}

	@Override
	public void storeUnit(String unitName, Settings settings) {
		// Nothing is stored while the chooser has no current directory.
		if (chooser.getCurrentDirectory() != null)
			settings.setValue(unitName + ":filePage.directory", chooser.getCurrentDirectory().getPath());
	}
}
