package com.lf.digester.actions;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.ComponentSettings;
import com.lf.commons.config.ConfigUtil;
import com.lf.commons.config.Settings;
import com.lf.commons.gui.IconCache;
import com.lf.commons.gui.combo.ComboItem;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.FileNames;
import com.lf.commons.profile.Profile;
import com.lf.commons.security.KeyIds;
import com.lf.commons.swing.Components;
import com.lf.commons.swing.registry.RegistryEvent;
import com.lf.commons.swing.registry.RegistryListener;
import com.lf.commons.ui.chooser.ItemChooser;
import com.lf.commons.ui.combo.ComboItems;
import com.lf.commons.unit.view.UnitPanel;
import com.lf.digester.core.Digester;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * The docked "Generate" unit: the algorithms, output formats and options digests are generated
 * with, kept as named templates. Its Generate and Refresh buttons run a {@link DigestGeneratorTask}
 * on the targets selected in the file system or network unit. The keys of the options are the
 * component names the generator reads (for example "checkBoxMD5", "textFieldMD5").
 */
@SuppressWarnings("serial")
public class FormatOptionsPanel extends UnitPanel {

	/** The key of the template that holds the default options. */
	public static final String DEFAULT_TEMPLATE = "<Default>";

	/** The algorithms, by the name used in the option keys and menu commands. */
	static final String[] ALGORITHMS = { "MD2", "MD4", "MD5", "RIPEMD128", "RIPEMD160", "RIPEMD256", "RIPEMD320", "SHA1", "SHA224",
		"SHA256", "SHA384", "SHA512", "Tiger", "Whirlpool" };

	/** The default file name extensions of the algorithms. */
	static final String[] EXTENSIONS = { ".md2", ".md4", ".md5", ".rip128", ".rip160", ".rip256", ".rip320", ".sha", ".sha224",
		".sha256", ".sha384", ".sha512", ".tiger", ".wpool" };

	/**
	 * The named option sets (templates) of the panel.
	 */
	public static class Registry {

		/** The options by template name. */
		public final Hashtable configs = new Hashtable();

		/** The default options. */
		public Settings defaultConfig = new Settings();

		/** The template whose options the panel shows. */
		public String currentKey = null;

		/**
		 * @return the options by template name
		 */
		public Hashtable getTemplates() {
			// This is the live table, so changes to it change the templates.
			return this.configs;
		}

		/**
		 * Gets the options of a template.
		 *
		 * @param name the template name
		 * @param copy true to get a copy, false for the options themselves
		 * @return the options, the default options for an unknown template
		 */
		public Settings loadTemplate(final String name, final boolean copy) {

			Settings config = (Settings) this.configs.get(name);

			if (config == null)
				config = this.defaultConfig;

			// Without a copy, changes to the result change the stored template, or the default
			// options for an unknown name.
			if (!copy)
				return config;

			final Settings result = new Settings();
			ConfigUtil.copy(config, result);
			return result;
		}

		/**
		 * @return a copy of the default options
		 */
		public Settings createConfig() {

			final Settings config = new Settings();
			ConfigUtil.copy(this.defaultConfig, config);
			return config;
		}
	}

	/**
	 * The template chooser: a list of the template names with buttons to add, copy, rename and
	 * remove templates. Changes of the names go to its {@link RegistryListener}s, changes of the
	 * names or the selection to its selection listeners.
	 */
	public class KeySelector extends ItemChooser {

		private final List<RegistryListener> registryListeners = new ArrayList<RegistryListener>();

		private final List<ChangeListener> selectionListeners = new ArrayList<ChangeListener>();

		KeySelector() {

			final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

			buttons.add(button("buttonAddTemplate", e -> addTemplate(null)));
			// Copy uses the selected template as the source of the new template's options, while
			// New passes no source.
			buttons.add(button("buttonCopyTemplate", e -> addTemplate(getSelectedKey())));
			buttons.add(button("buttonRenameTemplate", e -> renameTemplate()));
			buttons.add(button("buttonRemoveTemplate", e -> removeTemplate()));

			add(buttons, BorderLayout.SOUTH);

			// Only SELECTED events count, so one change of selection fires once rather than also
			// for the deselected item.
			getComboBox().addItemListener(e -> {
				if (e.getStateChange() == ItemEvent.SELECTED)
					fireSelectionChanged();
			});
		}

		private JButton button(final String name, final java.awt.event.ActionListener listener) {

			// The label is looked up by the button name, for example "buttonAddTemplate.text".
			final JButton button = new JButton(Digester.getClassText(FormatOptionsPanel.class, name + ".text"));
			button.setName(name);
			button.setMargin(new Insets(1, 3, 1, 3));
			button.addActionListener(listener);
			return button;
		}

		/**
		 * @return the name of the selected template, or null
		 */
		public String getSelectedKey() {

			final Object item = getComboBox().getSelectedItem();

			// Anything other than a ComboItem, including no selection, gives null.
			return item instanceof ComboItem ? (String) ((ComboItem) item).getKey() : null;
		}

		/**
		 * Selects a template.
		 *
		 * @param key the template name
		 */
		public void selectKey(final String key) {

			ComboItems.selectItem(getComboBox(), key);
		}

		/**
		 * Adds a template name without telling the registry listeners.
		 *
		 * @param key the template name
		 */
		public void addKey(final String key) {

			// A name already listed is not added twice, but the selection listeners are told in
			// either case.
			if (ComboItems.findByKey(getComboBox(), key) == null)
				getComboBox().addItem(new ComboItem(key, key));
			fireSelectionChanged();
		}

		public void addRegistryListener(final RegistryListener listener) {

			this.registryListeners.add(listener);
		}

		/**
		 * Adds a listener told when the templates or the selected template change.
		 *
		 * @param listener the listener
		 */
		public void addSelectionListener(final ChangeListener listener) {

			this.selectionListeners.add(listener);
		}

		public void removeSelectionListener(final ChangeListener listener) {

			this.selectionListeners.remove(listener);
		}

		private void fireSelectionChanged() {

			final ChangeEvent event = new ChangeEvent(this);

			// Iterating over a copy lets a listener add or remove listeners during the event
			// without a ConcurrentModificationException.
			for (final ChangeListener listener : new ArrayList<ChangeListener>(this.selectionListeners))
				listener.stateChanged(event);
		}

		private void fireRegistryChange(final int action, final String oldKey, final String newKey) {

			final RegistryEvent event = new RegistryEvent(this);

			// Iterates over a copy for the same reason as the selection listeners.
			for (final RegistryListener listener : new ArrayList<RegistryListener>(this.registryListeners))
				listener.applyRegistryChange(event, action, oldKey, newKey);
		}

		private String askName(final String name) {

			final String text = (String) JOptionPane.showInputDialog(this, Digester.getClassText(FormatOptionsPanel.class, "ASK_TEMPLATE_NAME"),
				Digester.getClassText(FormatOptionsPanel.class, "TEMPLATE_TITLE"), JOptionPane.QUESTION_MESSAGE, null, null, name);

			// Cancel and blank input give null. The name is trimmed before it is checked against
			// the existing names, so " a " clashes with "a".
			if (text == null || text.trim().isEmpty())
				return null;

			if (ComboItems.findByKey(getComboBox(), text.trim()) != null) {
				JOptionPane.showMessageDialog(this, Digester.getClassText(FormatOptionsPanel.class, "TEMPLATE_EXISTS"));
				return null;
			}
			return text.trim();
		}

		private void addTemplate(final String source) {

			final String name = askName("");

			if (name == null)
				return;

			// The new options must exist before the selection moves to the new name.
			fireRegistryChange(1, name, source);
			addKey(name);
			selectKey(name);
		}

		private void renameTemplate() {

			final String key = getSelectedKey();

			// The default template can never be renamed or removed, and nothing happens without a
			// selection.
			if (key == null || key.equals(DEFAULT_TEMPLATE))
				return;

			final String name = askName(key);

			if (name == null)
				return;

			fireRegistryChange(3, key, name);

			// The options moved to the new name, so the selection of the new name must not record
			// them under the old one again.
			FormatOptionsPanel.this.registry.currentKey = name;

			// The item is replaced in place. The new name is inserted at the same index and
			// selected before the old item, now at index + 1, is removed. This keeps the position
			// and avoids a selection jump caused by removing the selected item.
			final int index = getComboBox().getSelectedIndex();
			getComboBox().insertItemAt(new ComboItem(name, name), index);
			getComboBox().setSelectedIndex(index);
			getComboBox().removeItemAt(index + 1);
		}

		private void removeTemplate() {

			final String key = getSelectedKey();

			if (key == null || key.equals(DEFAULT_TEMPLATE))
				return;

			fireRegistryChange(2, key, null);

			// The removed template is gone, so the next selection records nothing under its name.
			FormatOptionsPanel.this.registry.currentKey = null;

			// Removing the selected item moves the combo box selection to another item.
			getComboBox().removeItem(ComboItems.findByKey(getComboBox(), key));
			fireSelectionChanged();
		}
	}

	/** The templates. */
	public final Registry registry = new Registry();

	/** The template chooser. */
	protected KeySelector keySelector;

	/** Starts generating. */
	protected JButton buttonGenerate_I18N;

	/** Starts refreshing existing digest files. */
	protected JButton buttonRefresh_I18N;

	/** The tabs. */
	protected JTabbedPane tabbedPane;

	/** The option components by key. */
	protected final Map<String, JComponent> components = new LinkedHashMap<String, JComponent>();

	/** The listener of the option components. */
	protected OptionsListener optionsListener;

	/** Whether targets are selected; set by the {@link GenerateWindow}. */
	protected boolean targetsSelected = false;

	@Titles(value = {
		@Title(key = "TITLE", text = "Generate"), @Title(key = "TOOLTIP", text = "Shows options to generate message digest files"),
		@Title(key = "TAB_ALGORITHMS", text = "Algorithms"), @Title(key = "TAB_FORMATS", text = "Formats"), @Title(key = "TAB_XML", text = "XML"),
		@Title(key = "TAB_OPTIONS", text = "Options"), @Title(key = "TAB_REFRESH", text = "Refresh"),
		@Title(key = "labelTemplate.text", text = "Template:"), @Title(key = "buttonAddTemplate.text", text = "New"),
		@Title(key = "buttonCopyTemplate.text", text = "Copy"), @Title(key = "buttonRenameTemplate.text", text = "Rename"),
		@Title(key = "buttonRemoveTemplate.text", text = "Remove"), @Title(key = "ASK_TEMPLATE_NAME", text = "Name of the template:"),
		@Title(key = "TEMPLATE_TITLE", text = "Template"), @Title(key = "TEMPLATE_EXISTS", text = "A template of this name exists already."),
		@Title(key = "buttonGenerate.text", text = "Generate"), @Title(key = "buttonGenerate.tooltip", text = "Generate digests of the selected files or URLs"),
		@Title(key = "buttonRefresh.text", text = "Refresh"), @Title(key = "buttonRefresh.tooltip", text = "Refresh the digest files of the selected files or URLs"),
		@Title(key = "radioButtonNoFiles.text", text = "Show results only"), @Title(key = "radioButtonFiles.text", text = "Write digest files"),
		@Title(key = "labelPerTarget.text", text = "Per target"), @Title(key = "labelPerDirectory.text", text = "Per directory"),
		@Title(key = "labelGNUFile.text", text = "GNU file"), @Title(key = "labelBSDFile.text", text = "BSD file"),
		@Title(key = "labelPGPFile.text", text = "PGP signature"), @Title(key = "labelXMLFile.text", text = "Digester XML file"),
		@Title(key = "checkBoxGNUTarget.tooltip", text = "Write a GNU (md5sum-compliant) file per target and algorithm?"),
		@Title(key = "checkBoxGNUDir.tooltip", text = "Write a GNU (md5sum-compliant) file per directory and algorithm?"),
		@Title(key = "checkBoxBSDTarget.tooltip", text = "Write a BSD file per target and algorithm?"),
		@Title(key = "checkBoxBSDDir.tooltip", text = "Write a BSD file per directory and algorithm?"),
		@Title(key = "checkBoxPGPTarget.tooltip", text = "Write a detached OpenPGP signature per target?"),
		@Title(key = "checkBoxXMLTarget.tooltip", text = "Write a Digester XML file per target?"),
		@Title(key = "checkBoxXMLDir.tooltip", text = "Write a Digester XML file per directory?"),
		@Title(key = "checkBoxOverwrite.text", text = "Overwrite existing files"), @Title(key = "checkBoxOverwrite.tooltip", text = "Overwrite existing digest files?"),
		@Title(key = "checkBoxTimestamp.text", text = "Keep time stamp"), @Title(key = "checkBoxTimestamp.tooltip", text = "Give digest files the time stamp of their target?"),
		@Title(key = "checkBoxResults.text", text = "Show results"), @Title(key = "checkBoxResults.tooltip", text = "Show the results also when digest files are written?"),
		@Title(key = "textFieldSummary.text", text = "Directory file name:"), @Title(key = "textFieldXMLExtension.text", text = "XML extension:"),
		@Title(key = "textFieldPGPExtension.text", text = "Signature extension:"), @Title(key = "radioButtonPGPASCII.text", text = "ASCII armored"),
		@Title(key = "radioButtonPGPBinary.text", text = "Binary"), @Title(key = "textFieldPGPVersion.text", text = "Armor version:"),
		@Title(key = "textFieldPGPKey.text", text = "Signing key (ID or user):"),
		@Title(key = "textFieldXMLComment.text", text = "Comment:"), @Title(key = "checkBoxAbsPath.text", text = "Absolute paths"),
		@Title(key = "checkBoxURL.text", text = "Base URL:"), @Title(key = "comboBoxDigestFormat.text", text = "Digest format:"),
		@Title(key = "comboBoxHexCase.text", text = "Hex case:"), @Title(key = "checkBoxXMLPGP.text", text = "Sign XML files with the signing key"),
		@Title(key = "checkBoxXMLPGPID.text", text = "Key ID"), @Title(key = "checkBoxXMLPGPName.text", text = "Name"),
		@Title(key = "checkBoxXMLPGPeMail.text", text = "E-mail"), @Title(key = "checkBoxXMLPGPURL.text", text = "Key URL"),
		@Title(key = "radioButtonNoIntermediates.text", text = "No intermediate digests"),
		@Title(key = "radioButtonLinear.text", text = "Linear, every (bytes) / at most:"),
		@Title(key = "radioButtonExponential.text", text = "Exponential, starting at (bytes) / at most:"),
		@Title(key = "textFieldInclude.text", text = "Include (regex):"), @Title(key = "textFieldIgnore.text", text = "Ignore (regex):"),
		@Title(key = "checkBoxSubdirs.text", text = "Include sub-directories"), @Title(key = "checkBoxSubdirs.tooltip", text = "Process sub-directories automatically?"),
		@Title(key = "checkBoxVerbose.text", text = "Verbose log"), @Title(key = "checkBoxIgnoreDigests.text", text = "Ignore existing digest files"),
		@Title(key = "radioButtonRefreshWriteFormats.text", text = "Refresh the chosen formats"),
		@Title(key = "radioButtonRefreshAllFormats.text", text = "Refresh all formats found"),
		@Title(key = "checkBoxRefreshRemoveOther.text", text = "Remove digest files of other formats"),
		@Title(key = "checkBoxRefreshRemoveArtifacts.text", text = "Remove digests of missing targets"),
		@Title(key = "checkBoxRefreshIgnoreMissing.text", text = "Ignore missing intermediates"),
		@Title(key = "checkBoxSkipTimestampGNUBSD.text", text = "GNU/BSD file timestamp matches"),
		@Title(key = "checkBoxSkipTimestampPGP.text", text = "PGP file timestamp matches"),
		@Title(key = "checkBoxSkipTimestampXML.text", text = "XML file timestamp matches"),
		@Title(key = "checkBoxSkipEntrySizeXML.text", text = "XML entry file size matches"),
		@Title(key = "checkBoxSkipEntryTimestampXML.text", text = "XML entry timestamp matches")
	})
	public FormatOptionsPanel() {

		// The components must exist before createConfig reads them. The defaults are the
		// components' initial state, and the default template gets its own copy, so editing it
		// does not change the defaults.
		super(new BorderLayout());

		this.unitInfo.title = Digester.getClassText(FormatOptionsPanel.class, "TITLE");
		this.unitInfo.toolTip = Digester.getClassText(FormatOptionsPanel.class, "TOOLTIP");
		this.unitInfo.iconUrl = FormatOptionsPanel.class.getResource("/com/lf/digester/resource/calculator_16.png");

		initComponents();

		this.registry.defaultConfig = createConfig();
		this.registry.configs.put(DEFAULT_TEMPLATE, this.registry.createConfig());
		this.registry.currentKey = DEFAULT_TEMPLATE;
		this.keySelector.addKey(DEFAULT_TEMPLATE);

		// The listeners are attached only after the defaults are set up, so building the panel and
		// adding the default key trigger none of them.
		this.optionsListener = new OptionsListener(this);
		this.keySelector.addRegistryListener(this.optionsListener);
		this.keySelector.getComboBox().addItemListener(this.optionsListener);

		// Each kind of option reports through its own event: buttons by change, text fields by
		// document edits, combo boxes by action.
		for (final JComponent component : this.components.values()) {
			if (component instanceof AbstractButton)
				((AbstractButton) component).addChangeListener(this.optionsListener);
			else if (component instanceof JTextComponent)
				((JTextComponent) component).getDocument().addDocumentListener(this.optionsListener);
			else if (component instanceof JComboBox)
				((JComboBox) component).addActionListener(this.optionsListener);
		}
		this.buttonGenerate_I18N.addActionListener(this.optionsListener);
		this.buttonRefresh_I18N.addActionListener(this.optionsListener);

		// Sets the initial enabled state. The Generate buttons stay disabled until targets are
		// selected.
		refreshOptions();
	}

	// ------------------------------------------------------------------ building

	private static String text(final String key) {

		return Digester.getClassText(FormatOptionsPanel.class, key);
	}

	private static String optionalText(final String key) {

		final String value = text(key);

		// A text starting with the class name and a colon is treated as missing. The component
		// then gets no label or tooltip.
		return value.startsWith(FormatOptionsPanel.class.getName() + ":") ? null : value;
	}

	private JCheckBox checkBox(final String key, final String label, final boolean selected) {

		// A null label is looked up from the key. An empty label leaves the box unlabelled; the
		// column headings of the formats table name those boxes.
		final JCheckBox box = new JCheckBox(label != null ? label : optionalText(key + ".text"), selected);
		// The component name carries "_I18N", but the options map and the stored options use the
		// bare key.
		box.setName(key + "_I18N");
		box.setToolTipText(optionalText(key + ".tooltip"));
		this.components.put(key, box);
		return box;
	}

	private JRadioButton radioButton(final String key, final ButtonGroup group, final boolean selected) {

		final JRadioButton button = new JRadioButton(optionalText(key + ".text"), selected);
		button.setName(key + "_I18N");
		group.add(button);
		this.components.put(key, button);
		return button;
	}

	private JTextField textField(final String key, final String value, final int columns) {

		final JTextField field = new JTextField(value, columns);
		field.setName(key + "_I18N");
		this.components.put(key, field);
		return field;
	}

	private JComboBox comboBox(final String key, final String[] values, final boolean editable) {

		final JComboBox box = new JComboBox(values);
		box.setName(key + "_I18N");
		box.setEditable(editable);
		this.components.put(key, box);
		return box;
	}

	/** Adds a row of components below the rows of a panel laid out by a grid bag. */
	private static void row(final JPanel panel, final JComponent... row) {

		// The new row goes one below the lowest existing row. For example, on a panel whose
		// components sit in rows 0 to 2, it becomes row 3.
		final GridBagLayout layout = (GridBagLayout) panel.getLayout();
		final GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;

		for (final java.awt.Component component : panel.getComponents())
			c.gridy = Math.max(c.gridy, layout.getConstraints(component).gridy + 1);

		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(1, 2, 1, 2);

		for (int i = 0; i < row.length; i++) {
			c.gridx = i;
			// The last component spans the rest of the row and takes its spare width. Text fields,
			// combo boxes and the chooser stretch horizontally.
			c.gridwidth = (i == row.length - 1) ? GridBagConstraints.REMAINDER : 1;
			c.weightx = (i == row.length - 1) ? 1.0 : 0.0;
			c.fill = (row[i] instanceof JTextField || row[i] instanceof JComboBox || row[i] instanceof ItemChooser)
				? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
			panel.add(row[i], c);
		}
	}

	private static JPanel grid() {

		return new JPanel(new GridBagLayout());
	}

	private static JLabel label(final String key) {

		final JLabel label = new JLabel(text(key));
		// The key must contain a dot, or substring throws. For example, "labelGNUFile.text" gives
		// the name "label:labelGNUFile".
		label.setName("label:" + key.substring(0, key.indexOf('.')));
		return label;
	}

	private static JPanel tab(final JPanel content) {

		final JPanel tab = new JPanel(new BorderLayout());
		// Placed at NORTH, the rows keep their height at the top of the tab instead of spreading
		// over it.
		tab.add(content, BorderLayout.NORTH);
		return tab;
	}

	private void initComponents() {

		this.keySelector = new KeySelector();
		this.keySelector.setName("keySelector");

		// Algorithms
		final JPanel algorithms = grid();
		// ALGORITHMS and EXTENSIONS are paired by index, so both must keep the same length and
		// order. Only MD5 is on by default.
		for (int i = 0; i < ALGORITHMS.length; i++)
			row(algorithms, checkBox("checkBox" + ALGORITHMS[i], ALGORITHMS[i], ALGORITHMS[i].equals("MD5")),
				textField("textField" + ALGORITHMS[i], EXTENSIONS[i], 8));

		// Formats
		final ButtonGroup files = new ButtonGroup();
		final JPanel formats = grid();
		row(formats, new JLabel(text("labelTemplate.text")), this.keySelector);
		row(formats, radioButton("radioButtonNoFiles", files, false));
		row(formats, radioButton("radioButtonFiles", files, true));
		row(formats, new JLabel(), label("labelPerTarget.text"), label("labelPerDirectory.text"));
		row(formats, label("labelGNUFile.text"), checkBox("checkBoxGNUTarget", "", true), checkBox("checkBoxGNUDir", "", false));
		row(formats, label("labelBSDFile.text"), checkBox("checkBoxBSDTarget", "", false), checkBox("checkBoxBSDDir", "", false));
		row(formats, label("labelPGPFile.text"), checkBox("checkBoxPGPTarget", "", false));
		row(formats, label("labelXMLFile.text"), checkBox("checkBoxXMLTarget", "", false), checkBox("checkBoxXMLDir", "", false));
		row(formats, checkBox("checkBoxOverwrite", null, false));
		row(formats, checkBox("checkBoxTimestamp", null, false));
		row(formats, checkBox("checkBoxResults", null, false));
		row(formats, label("textFieldSummary.text"), textField("textFieldSummary", "summary", 10));
		row(formats, label("textFieldXMLExtension.text"), textField("textFieldXMLExtension", ".digest", 10));
		row(formats, label("textFieldPGPExtension.text"), textField("textFieldPGPExtension", ".asc", 10));
		final ButtonGroup armor = new ButtonGroup();
		row(formats, radioButton("radioButtonPGPASCII", armor, true), radioButton("radioButtonPGPBinary", armor, false));
		row(formats, label("textFieldPGPVersion.text"), textField("textFieldPGPVersion", "", 10));
		row(formats, label("textFieldPGPKey.text"), textField("textFieldPGPKey", "", 10));
		// GNU and BSD files of the same level exclude each other.
		Components.setGroup(new JCheckBox[] { (JCheckBox) this.components.get("checkBoxGNUTarget"), (JCheckBox) this.components.get("checkBoxBSDTarget") });
		Components.setGroup(new JCheckBox[] { (JCheckBox) this.components.get("checkBoxGNUDir"), (JCheckBox) this.components.get("checkBoxBSDDir") });

		// XML
		final JPanel xml = grid();
		row(xml, label("textFieldXMLComment.text"), textField("textFieldXMLComment", "", 10));
		row(xml, checkBox("checkBoxAbsPath", null, false));
		row(xml, checkBox("checkBoxURL", null, false), textField("textFieldURL", "", 10));
		row(xml, label("comboBoxDigestFormat.text"), comboBox("comboBoxDigestFormat", new String[] { "hex", "base64" }, false));
		row(xml, label("comboBoxHexCase.text"), comboBox("comboBoxHexCase", new String[] { "lower", "upper" }, false));
		row(xml, checkBox("checkBoxXMLPGP", null, false));
		row(xml, checkBox("checkBoxXMLPGPID", null, false), checkBox("checkBoxXMLPGPName", null, false));
		row(xml, checkBox("checkBoxXMLPGPeMail", null, false), checkBox("checkBoxXMLPGPURL", null, false));
		final ButtonGroup intermediates = new ButtonGroup();
		row(xml, radioButton("radioButtonNoIntermediates", intermediates, true));
		row(xml, radioButton("radioButtonLinear", intermediates, false), textField("textFieldLinearBytes", "1M", 6), textField("textFieldLinearMax", "100", 4));
		row(xml, radioButton("radioButtonExponential", intermediates, false),
			comboBox("comboBoxExpStarting", new String[] { "64K", "256K", "1M", "4M", "16M" }, true), textField("textFieldExpMax", "20", 4));

		// Options
		final JPanel options = grid();
		row(options, label("textFieldInclude.text"), textField("textFieldInclude", "", 10));
		row(options, label("textFieldIgnore.text"), textField("textFieldIgnore", "", 10));
		row(options, checkBox("checkBoxSubdirs", null, false));
		row(options, checkBox("checkBoxIgnoreDigests", null, true));
		row(options, checkBox("checkBoxVerbose", null, false));

		// Refresh
		final ButtonGroup refresh = new ButtonGroup();
		final JPanel refreshOptions = grid();
		row(refreshOptions, radioButton("radioButtonRefreshWriteFormats", refresh, true));
		row(refreshOptions, radioButton("radioButtonRefreshAllFormats", refresh, false));
		// The skip options start selected and the other refresh options start cleared.
		for (final String key : new String[] { "checkBoxRefreshRemoveOther", "checkBoxRefreshRemoveArtifacts", "checkBoxRefreshIgnoreMissing",
			"checkBoxSkipTimestampGNUBSD", "checkBoxSkipTimestampPGP", "checkBoxSkipTimestampXML", "checkBoxSkipEntrySizeXML", "checkBoxSkipEntryTimestampXML" })
			row(refreshOptions, checkBox(key, null, key.startsWith("checkBoxSkip")));

		this.tabbedPane = new JTabbedPane();
		this.tabbedPane.setName("tabbedPane");
		this.tabbedPane.addTab(text("TAB_FORMATS"), new JScrollPane(tab(formats)));
		this.tabbedPane.addTab(text("TAB_ALGORITHMS"), new JScrollPane(tab(algorithms)));
		this.tabbedPane.addTab(text("TAB_XML"), new JScrollPane(tab(xml)));
		this.tabbedPane.addTab(text("TAB_OPTIONS"), new JScrollPane(tab(options)));
		this.tabbedPane.addTab(text("TAB_REFRESH"), new JScrollPane(tab(refreshOptions)));

		this.buttonGenerate_I18N = new JButton(text("buttonGenerate.text"));
		this.buttonGenerate_I18N.setName("buttonGenerate_I18N");
		this.buttonGenerate_I18N.setToolTipText(text("buttonGenerate.tooltip"));
		this.buttonGenerate_I18N.setActionCommand("generate");
		this.buttonRefresh_I18N = new JButton(text("buttonRefresh.text"));
		this.buttonRefresh_I18N.setName("buttonRefresh_I18N");
		this.buttonRefresh_I18N.setToolTipText(text("buttonRefresh.tooltip"));
		this.buttonRefresh_I18N.setActionCommand("refresh");

		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(this.buttonGenerate_I18N);
		buttons.add(this.buttonRefresh_I18N);

		add(this.tabbedPane, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	// ------------------------------------------------------------------ options

	/**
	 * Gets the options the panel shows, under the keys the generator reads.
	 *
	 * @return the options
	 */
	public Settings createConfig() {

		final Settings config = new Settings();

		// Options follow the creation order of the components, and labels are not included. A
		// combo box with no selection is stored as the text "null".
		for (final Map.Entry<String, JComponent> entry : this.components.entrySet()) {
			final JComponent component = entry.getValue();
			if (component instanceof AbstractButton)
				config.setBoolean(entry.getKey(), ((AbstractButton) component).isSelected());
			else if (component instanceof JTextField)
				config.set(entry.getKey(), ((JTextField) component).getText());
			else if (component instanceof JComboBox)
				config.set(entry.getKey(), String.valueOf(((JComboBox) component).getSelectedItem()));
		}
		return config;
	}

	/**
	 * Gets the options the panel shows (same as {@link #createConfig()}).
	 *
	 * @return the options
	 */
	public Settings getSettings() {

		return createConfig();
	}

	/**
	 * Gets the options for one algorithm and one output format, for example "MD5" and "GNU": the
	 * options the panel shows with only that algorithm and that format chosen. The format "Calc"
	 * writes no files.
	 *
	 * @param algorithm the algorithm, as in {@link #ALGORITHMS}
	 * @param outputFormat "GNU", "BSD", "PGP", "XML" or "Calc"
	 * @return the options
	 */
	public Settings createConfig(final String algorithm, final String outputFormat) {

		final Settings config = createConfig();

		// Exactly the named algorithm is turned on, matched case-insensitively. An unknown name
		// turns all of them off.
		for (final String name : ALGORITHMS)
			config.setBoolean("checkBox" + name, name.equalsIgnoreCase(algorithm));

		setOutputFormat(config, outputFormat);
		return config;
	}

	/**
	 * Gets the options for signing with a key in an output format ("PGP" for detached signatures,
	 * "XML" for signed Digester XML files).
	 *
	 * @param key the signing key
	 * @param outputFormat the output format
	 * @return the options
	 */
	public Settings createConfig(final KeyPairInformation key, final String outputFormat) {

		final Settings config = createConfig();

		// XML signing keeps the chosen algorithms, since the signed XML file still holds digests.
		// Every other format turns all algorithms off.
		if (!"XML".equals(outputFormat))
			for (final String name : ALGORITHMS)
				config.setBoolean("checkBox" + name, false);

		setOutputFormat(config, outputFormat);
		config.setBoolean("checkBoxXMLPGP", "XML".equals(outputFormat));
		config.set("textFieldPGPKey", KeyIds.toHex(key.getKeyID()));
		return config;
	}

	private static void setOutputFormat(final Settings config, final String outputFormat) {

		// "Calc" turns every target format off, because none of the format names equals it. The
		// per-directory formats are always turned off.
		final boolean calc = "Calc".equals(outputFormat);

		config.setBoolean("radioButtonNoFiles", calc);
		config.setBoolean("radioButtonFiles", !calc);
		config.setBoolean("checkBoxGNUTarget", "GNU".equals(outputFormat));
		config.setBoolean("checkBoxBSDTarget", "BSD".equals(outputFormat));
		config.setBoolean("checkBoxPGPTarget", "PGP".equals(outputFormat));
		config.setBoolean("checkBoxXMLTarget", "XML".equals(outputFormat));
		config.setBoolean("checkBoxGNUDir", false);
		config.setBoolean("checkBoxBSDDir", false);
		config.setBoolean("checkBoxXMLDir", false);
	}

	/**
	 * Gets the file name extension, without the dot, of the digest files an algorithm and an
	 * output format give.
	 *
	 * @param algorithm the algorithm, or a key id starting with "0x" for signatures
	 * @param outputFormat the output format
	 * @return the extension
	 */
	public String getFileExtension(final String algorithm, final String outputFormat) {

		// XML takes precedence over PGP. An algorithm starting with "0x" is a key id and uses the
		// signature extension.
		String key = "textField" + algorithm;

		if ("XML".equals(outputFormat))
			key = "textFieldXMLExtension";
		else if ("PGP".equals(outputFormat) || algorithm.startsWith("0x"))
			key = "textFieldPGPExtension";

		// Maps the key case-insensitively to the exact component key, for example "sha1" to
		// "textFieldSHA1".
		for (final String name : ALGORITHMS)
			if (("textField" + name).equalsIgnoreCase(key))
				key = "textField" + name;

		return FileNames.normalizeExtension(getText(key));
	}

	/**
	 * Gets the output formats chosen, as shown in the titles of generate tasks.
	 *
	 * @return the formats, for example "GNU, XML", or "Calc" when no files are written
	 */
	public String getOutputFormat() {

		if (!isSelected("radioButtonFiles"))
			return "Calc";

		final StringBuilder formats = new StringBuilder();

		// PGP has no per-directory box. For example, GNU per target together with XML per
		// directory gives "GNU, XML".
		for (final String format : new String[] { "GNU", "BSD", "PGP", "XML" })
			if (isSelected("checkBox" + format + "Target") || (!format.equals("PGP") && isSelected("checkBox" + format + "Dir")))
				formats.append(formats.length() > 0 ? ", " : "").append(format);

		return formats.toString();
	}

	/**
	 * Gets the keys named in the signing key field that the key store holds.
	 *
	 * @return the keys, empty when no key is named or signing is not chosen
	 */
	public KeyPairInformation[] getSigningKeys() {

		final String id = getText("textFieldPGPKey").trim();
		// Keys are looked up only when files are written and a signature is chosen: a PGP file per
		// target, or signed XML with some XML file chosen.
		final boolean sign = isSelected("radioButtonFiles") && (isSelected("checkBoxPGPTarget")
			|| (isSelected("checkBoxXMLPGP") && (isSelected("checkBoxXMLTarget") || isSelected("checkBoxXMLDir"))));

		if (id.isEmpty() || !sign)
			return new KeyPairInformation[0];

		try {
			return Digester.getInstance().getPgpStore().findKeys(id);
		}
		catch (final Exception e) {
			return new KeyPairInformation[0];
		}
	}

	/**
	 * Gets the names of the signing keys, by hex key id, as written into the results.
	 *
	 * @return the names
	 */
	public Hashtable getStoredOptions() {

		final Hashtable names = new Hashtable();

		for (final KeyPairInformation key : getSigningKeys())
			if (key.getUserIDs().length > 0)
				names.put(KeyIds.toHex(key.getKeyID()), key.getUserIDs()[0]);

		return names;
	}

	/**
	 * Shows options in the panel; keys the options do not hold take their default.
	 *
	 * @param config the options, null for the defaults
	 */
	public void applyConfig(Settings config) {

		if (config == null)
			config = this.registry.defaultConfig;

		final Settings defaults = this.registry.defaultConfig;

		for (final Map.Entry<String, JComponent> entry : this.components.entrySet()) {
			final String key = entry.getKey();
			final JComponent component = entry.getValue();
			// Setting the components fires their listeners just as a user edit would.
			if (component instanceof AbstractButton)
				((AbstractButton) component).setSelected(config.getBoolean(key, defaults.getBoolean(key)));
			else if (component instanceof JTextField)
				((JTextField) component).setText((String) config.get(key, String.class, defaults.get(key, String.class, "")));
			else if (component instanceof JComboBox)
				((JComboBox) component).setSelectedItem(config.get(key, String.class, defaults.get(key, String.class, "")));
		}
		refreshOptions();
	}

	/**
	 * Records the options the panel shows as the options of a template.
	 *
	 * @param key the template name
	 */
	public void selectKey(final String key) {

		// A null key, as left after a template is removed, records nothing. Otherwise the
		// template's options are replaced by the panel state.
		if (key != null)
			this.registry.configs.put(key, createConfig());
	}

	/**
	 * Enables the components that matter for the options chosen and the Generate and Refresh
	 * buttons when targets are selected.
	 */
	public void refreshOptions() {

		// Calls from other threads are queued on the event thread. They return before the
		// components change.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this::refreshOptions);
			return;
		}

		final boolean files = isSelected("radioButtonFiles");
		final boolean xml = files && (isSelected("checkBoxXMLTarget") || isSelected("checkBoxXMLDir"));
		final boolean pgp = files && isSelected("checkBoxPGPTarget");

		for (final String key : new String[] { "checkBoxGNUTarget", "checkBoxGNUDir", "checkBoxBSDTarget", "checkBoxBSDDir", "checkBoxPGPTarget",
			"checkBoxXMLTarget", "checkBoxXMLDir", "checkBoxOverwrite", "checkBoxTimestamp", "checkBoxResults", "textFieldSummary" })
			this.components.get(key).setEnabled(files);

		this.components.get("textFieldXMLExtension").setEnabled(xml);
		this.components.get("checkBoxXMLPGP").setEnabled(xml);
		for (final String key : new String[] { "checkBoxXMLPGPID", "checkBoxXMLPGPName", "checkBoxXMLPGPeMail", "checkBoxXMLPGPURL" })
			this.components.get(key).setEnabled(xml && isSelected("checkBoxXMLPGP"));
		for (final String key : new String[] { "textFieldPGPExtension", "radioButtonPGPASCII", "radioButtonPGPBinary" })
			this.components.get(key).setEnabled(pgp);
		this.components.get("textFieldPGPKey").setEnabled(pgp || (xml && isSelected("checkBoxXMLPGP")));
		this.components.get("textFieldURL").setEnabled(isSelected("checkBoxURL"));
		for (final String key : new String[] { "textFieldLinearBytes", "textFieldLinearMax" })
			this.components.get(key).setEnabled(isSelected("radioButtonLinear"));
		for (final String key : new String[] { "comboBoxExpStarting", "textFieldExpMax" })
			this.components.get(key).setEnabled(isSelected("radioButtonExponential"));

		boolean algorithms = false;
		for (final String name : ALGORITHMS)
			algorithms |= isSelected("checkBox" + name);

		// Generate needs selected targets and either an algorithm or a signing key. Refresh also
		// needs digest files to be written.
		final boolean generate = this.targetsSelected && (algorithms || getSigningKeys().length > 0);

		this.buttonGenerate_I18N.setEnabled(generate);
		this.buttonRefresh_I18N.setEnabled(generate && files);
	}

	/**
	 * Tells the panel whether targets are selected.
	 *
	 * @param selected true if targets are selected
	 */
	void setTargetsSelected(final boolean selected) {

		this.targetsSelected = selected;
		refreshOptions();
	}

	boolean isSelected(final String key) {

		// The key must name a button, or the cast fails. getText likewise needs a text field.
		return ((AbstractButton) this.components.get(key)).isSelected();
	}

	String getText(final String key) {

		return ((JTextField) this.components.get(key)).getText();
	}

	// ------------------------------------------------------------------ templates

	/**
	 * Gets the template chooser.
	 *
	 * @return the chooser, whose items are {@link ComboItem}s keyed by template name
	 */
	public ItemChooser getTemplates() {

		return this.keySelector;
	}

	/**
	 * Gets the template chooser, which tells its selection listeners of changed templates.
	 *
	 * @return the chooser
	 */
	public KeySelector getFormatModel() {

		return this.keySelector;
	}

	/**
	 * Gets the options of a template.
	 *
	 * @param name the template name
	 * @param create true to get the default options for an unknown template, false to get null
	 * @return a copy of the options, or null
	 */
	public Profile getProfile(final String name, final boolean create) {

		// The current template is first recorded from the panel, so the copy includes edits not
		// yet stored.
		if (name != null && name.equals(this.registry.currentKey))
			selectKey(name);

		if (!this.registry.configs.containsKey(name) && !create)
			return null;

		final Profile profile = new Profile();
		// loadTemplate gives the live options or the defaults, and copying them into a new Profile
		// keeps the stored options unchanged.
		ConfigUtil.copy(this.registry.loadTemplate(name, false), profile);
		return profile;
	}

	/**
	 * Gets the options of a template.
	 *
	 * @param name the template name
	 * @param create true to add the template with the default options if it is unknown
	 * @return the options, or null
	 */
	public Settings getEntry(final String name, final boolean create) {

		// The result is the live options, not a copy. A template created here is also added to the
		// chooser.
		if (!this.registry.configs.containsKey(name) && create)
			addEntry(name, this.registry.createConfig());

		return (Settings) this.registry.configs.get(name);
	}

	/**
	 * Replaces the options of a template.
	 *
	 * @param name the template name
	 * @param config the options
	 */
	public void updateEntry(final String name, final Settings config) {

		// The given object itself is stored, so later changes to it change the template. A current
		// template is shown again.
		this.registry.configs.put(name, config);

		if (name.equals(this.registry.currentKey))
			applyConfig(config);
	}

	/**
	 * Adds a template.
	 *
	 * @param name the template name
	 * @param config the options
	 */
	public void addEntry(final String name, final Settings config) {

		this.registry.configs.put(name, config);
		// Registry listeners are not told, but selection listeners are.
		this.keySelector.addKey(name);
	}

	/**
	 * Selects a template and shows its options.
	 *
	 * @param name the template name
	 */
	public void selectEntry(final String name) {

		// The options are shown by the combo box's item listener, the options listener, when the
		// selection actually changes.
		this.keySelector.selectKey(name);
	}

	// ------------------------------------------------------------------ unit

	@Override
	public ImageIcon getIcon() {

		return this.unitInfo.iconUrl != null ? IconCache.getInstance().get(this.unitInfo.iconUrl.toString()) : null;
	}

	/**
	 * Restores the templates (under "name:template.N.key") and the selected template and tab.
	 */
	@Override
	public void configureUnit(final String unitName, final Settings settings) {

		// Each template is read from keys under "unit:template.N.". For example,
		// "gen:template.0.checkBoxMD5" becomes "checkBoxMD5" of the template named by
		// "gen:template.0.name". The trailing dot keeps template 1 from matching template 10.
		// Entries without a name are skipped, and a name already held is replaced.
		final int count = settings.getInt(unitName + ":templates", 0);

		for (int i = 0; i < count; i++) {
			final String prefix = unitName + ":template." + i + ".";
			final String name = (String) settings.get(prefix + "name", String.class);
			if (name == null)
				continue;
			final Settings config = new Settings();
			for (final String key : settings.keys())
				if (key.startsWith(prefix) && !key.equals(prefix + "name"))
					config.put(key.substring(prefix.length()), settings.get(key, null));
			this.registry.configs.put(name, config);
			this.keySelector.addKey(name);
		}

		final String selected = (String) settings.get(unitName + ":template.selected", String.class, DEFAULT_TEMPLATE);

		// A selected name that is not held falls back to the default template.
		this.registry.currentKey = this.registry.configs.containsKey(selected) ? selected : DEFAULT_TEMPLATE;
		this.keySelector.selectKey(this.registry.currentKey);
		// Applied directly, because selecting an item that is already selected fires no item
		// event.
		applyConfig((Settings) this.registry.configs.get(this.registry.currentKey));

		ComponentSettings.configure(unitName, settings, this.tabbedPane, "tabbedPane");
	}

	/**
	 * Stores what {@link #configureUnit(String, Settings)} restores.
	 */
	@Override
	public void storeUnit(final String unitName, final Settings settings) {

		// Records the current panel state first, so unstored edits are saved too.
		selectKey(this.registry.currentKey);

		// Old template entries, the count and the selection are dropped first, so templates
		// removed since the last store do not come back.
		for (final String key : settings.keys())
			if (key.startsWith(unitName + ":template"))
				settings.remove(key);

		int i = 0;

		// Templates are numbered in the table's iteration order, so the numbers can differ between
		// stores. The count written afterwards equals the number stored.
		for (final Object name : this.registry.configs.keySet()) {
			final String prefix = unitName + ":template." + i++ + ".";
			settings.put(prefix + "name", name);
			final Settings config = (Settings) this.registry.configs.get(name);
			for (final String key : config.keys())
				settings.put(prefix + key, config.get(key, null));
		}
		settings.put(unitName + ":templates", Integer.valueOf(i));
		settings.put(unitName + ":template.selected", this.registry.currentKey);

		ComponentSettings.store(unitName, settings, this.tabbedPane, "tabbedPane");
	}
}
