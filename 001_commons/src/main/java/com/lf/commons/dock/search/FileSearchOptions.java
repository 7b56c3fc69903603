package com.lf.commons.dock.search;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.unit.ConfigurableUnit;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The options of a search for files by name: case, sub folders, hidden files and folders. The
 * panel is shown in the search options unit and its choices are kept in the settings.
 */
@SuppressWarnings("serial")
public class FileSearchOptions extends JPanel implements ConfigurableUnit {

	private final String title;
	private final JCheckBox caseSensitive = new JCheckBox();
	private final JCheckBox subFolders = new JCheckBox();
	private final JCheckBox hiddenFiles = new JCheckBox();
	private final JCheckBox folders = new JCheckBox();

	/**
	 * Creates the options.
	 *
	 * @param title the title of the options tab
	 */
	@Titles(value = { @Title(key = "CASE_SENSITIVE", text = "Match case"),
			@Title(key = "SUB_FOLDERS", text = "Search sub folders"),
			@Title(key = "HIDDEN_FILES", text = "Include hidden files"),
			@Title(key = "FOLDERS", text = "Find folders too") })
	public FileSearchOptions(String title) {
		this.title = title;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// These states are the defaults: configureUnit keeps the current selection for any setting
		// not stored. Only sub folders starts selected.
		init(caseSensitive, "CASE_SENSITIVE", false);
		init(subFolders, "SUB_FOLDERS", true);
		init(hiddenFiles, "HIDDEN_FILES", false);
		init(folders, "FOLDERS", false);
	}

	private void init(JCheckBox box, String key, boolean selected) {
		box.setText(AppContext.getText(FileSearchOptions.class, key));
		box.setName(key);
		box.setSelected(selected);
		add(box);
	}

	/**
	 * Gets the title of the options tab.
	 *
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Tells if the search goes into sub folders.
	 *
	 * @return true if it does
	 */
	public boolean isSubFolders() {
		return subFolders.isSelected();
	}

	/**
	 * Makes the test of a name pattern with the wildcards * and ?.
	 *
	 * @param namePattern the pattern
	 * @return the test
	 */
	public Pattern compile(String namePattern) {
		StringBuilder regex = new StringBuilder();
		// The pattern is trimmed, and every character but * and ? is quoted so that regex
		// characters match themselves. For example, "a?.txt" matches "ab.txt" but not "abc.txt". A
		// blank pattern compiles to the empty regex, which matches only an empty name.
		for (char c : namePattern.trim().toCharArray()) {
			if (c == '*')
				regex.append(".*");
			else if (c == '?')
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(c)));
		}
		// The case flag is read now, so a pattern made before the box changes keeps the old case
		// rule. UNICODE_CASE lets non-ASCII letters fold as well.
		return Pattern.compile(regex.toString(), caseSensitive.isSelected() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	/**
	 * Tells if a file is found by a name test under these options.
	 *
	 * @param file the file
	 * @param test the name test
	 * @return true if found
	 */
	public boolean matches(File file, Pattern test) {
		// Hidden entries are left out first, whatever their name, unless hidden files are
		// included.
		if (file.isHidden() && !hiddenFiles.isSelected())
			return false;
		if (file.isDirectory() && !folders.isSelected())
			return false;
		// The whole name must match, not a part of it.
		return test.matcher(file.getName()).matches();
	}

	/**
	 * Tells if a folder is searched under these options.
	 *
	 * @param folder the folder
	 * @return true if searched
	 */
	public boolean enters(File folder) {
		// The folders box plays no part here; it only decides whether folders are reported. Hidden
		// folders are entered only when hidden files are included.
		return isSubFolders() && (!folder.isHidden() || hiddenFiles.isSelected());
	}

	@Override
	public void configureUnit(String unitName, Settings settings) {
		// A stored value wins, and a missing key keeps the current selection. Keys are the unit
		// name, a colon and the option.
		caseSensitive.setSelected(settings.getBoolean(unitName + ":caseSensitive", caseSensitive.isSelected()));
		subFolders.setSelected(settings.getBoolean(unitName + ":subFolders", subFolders.isSelected()));
		hiddenFiles.setSelected(settings.getBoolean(unitName + ":hiddenFiles", hiddenFiles.isSelected()));
		folders.setSelected(settings.getBoolean(unitName + ":folders", folders.isSelected()));
	}

	@Override
	public void storeUnit(String unitName, Settings settings) {
		// These keys must stay the same as the ones read in configureUnit, or the stored choices
		// are lost.
		settings.put(unitName + ":caseSensitive", Boolean.valueOf(caseSensitive.isSelected()));
		settings.put(unitName + ":subFolders", Boolean.valueOf(subFolders.isSelected()));
		settings.put(unitName + ":hiddenFiles", Boolean.valueOf(hiddenFiles.isSelected()));
		settings.put(unitName + ":folders", Boolean.valueOf(folders.isSelected()));
	}
}
