/*
 * A Swing wizard step that lets the user choose which PGP key parts to export (public, private or
 * both) and whether to write ASCII-armored or binary output. The choices sit in two button groups.
 * Item events from every radio button go through itemStateChanged to updateEnabledState, which
 * enables the wizard's Next button only when both groups have a selection. Other code reads the
 * choices through the includes/isAscii queries or a Settings snapshot from getOptions, and
 * configureUnit/storeUnit persist them under fixed keys. setDialog must be called first, because
 * enablement updates do nothing while no wizard is set.
 */
package com.lf.commons.keyexport;

import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.ActionDialog;
import com.lf.commons.dialog.DialogItem;
import com.lf.commons.config.Settings;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.ui.IconLoader;
import com.lf.commons.unit.ComponentBinder;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.UnitRegistry;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class KeyringExportPanel extends JPanel implements DialogItem, ConfigurableUnit, ItemListener {

	/**
	 * Resolved once when the class loads; getIcon calls toString on it, so this resource must be
	 * on the classpath.
	 */
	private static final URL folderIconUrl = KeyringExportPanel.class.getResource("/com/lf/commons/resource/folder_window_16.png");
	/**
	 * Set by setDialog; while it is null, updateEnabledState returns without touching the Next
	 * button.
	 */
	private ActionDialog wizard = null;
	/**
	 * The one child item this panel exposes; addChild replaces it and resetSelections clears it.
	 */
	private DialogItem linkedUnit = null;

	/**
	 * Default constructor.
	 */
	@I18nBorders(value = { @I18nString(key="TITLE", text="Please choose the PGP keyring export options"),
						   @I18nString(key="OVERVIEW_TEXT", text="Export options")})
	public KeyringExportPanel() {
		// Components are built even at design time so a GUI builder can render the layout;
		// localization and listener wiring below happen only at run time.
		initComponents();

		if (Beans.isDesignTime())
			return;

		AppContext.localize(this, KeyringExportPanel.class);

		// Within a ButtonGroup, one click fires a deselect event for the old button and a select
		// event for the new one, so updateEnabledState can run twice per click; that is harmless
		// because it only recomputes a flag.
		radioButtonPublic_I18N.addItemListener(this);
		radioButtonPrivate_I18N.addItemListener(this);
		radioButtonFull_I18N.addItemListener(this);
		radioButtonASCII_I18N.addItemListener(this);
		radioButtonBinary_I18N.addItemListener(this);
	}

	@Override
	public String getTitle() {
		return AppContext.getText(KeyringExportPanel.class, "TITLE");
	}

	@Override
	public String getDescription() {
		return AppContext.getText(KeyringExportPanel.class, "OVERVIEW_TEXT");
	}

	@Override
	public ImageIcon getIcon() {
		// Goes through IconLoader on every call, using the URL's string form as the lookup key.
		return IconLoader.getInstance().load(folderIconUrl.toString());
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void setDialog(ActionDialog diag) {
		wizard = diag;
	}

	@Override
	public void refresh() {
		// Refreshing only re-evaluates whether Next may be enabled.
		updateEnabledState();
	}

	private void updateEnabledState() {
		if (wizard == null)
			return;

		// True when none of the three key-type buttons is selected.
		boolean isInvalidKeySel = !radioButtonPublic_I18N.isSelected() &&
								!radioButtonPrivate_I18N.isSelected() &&
								!radioButtonFull_I18N.isSelected();

		boolean isInvalidFormatSel = !radioButtonASCII_I18N.isSelected() &&
									!radioButtonBinary_I18N.isSelected();

		// Next is enabled only when each group has a selection; for example, Private plus Binary
		// gives false for both invalid flags, so Next is enabled.
		wizard.setNextEnabled(!(isInvalidKeySel || isInvalidFormatSel));
	}

	@Override
	public void onShow() {}

	@Override
	public void onHide() {}

	@Override
	public void dispose() {}

	@Override
	public DialogItem getLinkedItem() {
		return linkedUnit;
	}

	@Override
	public DialogItem [] getChildren() {
		// Returns a one-element array when a child is linked and null otherwise, never an empty
		// array, so callers must check for null.
		if (linkedUnit != null) {
			DialogItem [] result = new DialogItem[1];
			result[0] = linkedUnit;
			return result;
		}
		return null;
	}

	@Override
	public Settings getOptions() {
		// A new Settings is built per call; the private-keys button is stored under
		// "radioButtonSecret", the same key that configureUnit and storeUnit use.
		Settings sec = new Settings();
		sec.setBoolean("radioButtonPublic", radioButtonPublic_I18N.isSelected());
		sec.setBoolean("radioButtonSecret", radioButtonPrivate_I18N.isSelected());
		sec.setBoolean("radioButtonFull", radioButtonFull_I18N.isSelected());
		sec.setBoolean("radioButtonASCII", radioButtonASCII_I18N.isSelected());
		sec.setBoolean("radioButtonBinary", radioButtonBinary_I18N.isSelected());
		return sec;
	}

	/**
	 * Set the border of the surrounding panel.
	 */
	public void setPanelBorder(EmptyBorder b) {
		// Replaces the 15-pixel padding on every side that initComponents sets.
		this.surroundPanel.setBorder(b);
	}

	@Override
	public void configureUnit(String parent_id, Settings sec) {
		// Uses the same five keys as storeUnit, so each saved value is read back into the same
		// button.
		ComponentBinder.loadFromConfig(parent_id, sec, this.radioButtonPublic_I18N,"radioButtonPublic");
		ComponentBinder.loadFromConfig(parent_id, sec, this.radioButtonPrivate_I18N,"radioButtonSecret");
		ComponentBinder.loadFromConfig(parent_id, sec, this.radioButtonFull_I18N,"radioButtonFull");
		ComponentBinder.loadFromConfig(parent_id, sec, this.radioButtonASCII_I18N,"radioButtonASCII");
		ComponentBinder.loadFromConfig(parent_id, sec, this.radioButtonBinary_I18N,"radioButtonBinary");
	}

	@Override
	public void storeUnit(String parent_id, Settings sec) {
		ComponentBinder.saveToConfig(parent_id, sec, this.radioButtonPublic_I18N,"radioButtonPublic");
		ComponentBinder.saveToConfig(parent_id, sec, this.radioButtonPrivate_I18N,"radioButtonSecret");
		ComponentBinder.saveToConfig(parent_id, sec, this.radioButtonFull_I18N,"radioButtonFull");
		ComponentBinder.saveToConfig(parent_id, sec, this.radioButtonASCII_I18N,"radioButtonASCII");
		ComponentBinder.saveToConfig(parent_id, sec, this.radioButtonBinary_I18N,"radioButtonBinary");
	}

	@Override public void unitRegistered(UnitRegistry unit_registry, String parent_id) {}
	@Override public void unitUnregistered(UnitRegistry unit_registry, String parent_id) {}

	/**
	 * Set the item linked to this panel.
	 */
	@Override
	public void addChild(DialogItem di_unit) {
		// Only one child is kept; a second call overwrites the first.
		this.linkedUnit = di_unit;
	}

	public boolean includesPublicKeys() {
		// Full counts for both parts: with Full selected, this method and includesPrivateKeys both
		// return true, while Private alone makes only includesPrivateKeys true.
		return radioButtonPublic_I18N.isSelected() || radioButtonFull_I18N.isSelected();
	}

	public boolean includesPrivateKeys() {
		return radioButtonPrivate_I18N.isSelected() || radioButtonFull_I18N.isSelected();
	}

	public boolean isAsciiFormat() {
		// Binary output is inferred whenever ASCII is not selected.
		return radioButtonASCII_I18N.isSelected();
	}

	/**
	 * Resets the selections to their defaults and clears the linked item.
	 */
	public void resetSelections() {
		// Restores the same selections initComponents makes; the item events this fires also
		// update Next if a wizard is set.
		radioButtonPublic_I18N.setSelected(true);
		radioButtonPrivate_I18N.setSelected(false);
		radioButtonFull_I18N.setSelected(false);
		radioButtonASCII_I18N.setSelected(true);
		radioButtonBinary_I18N.setSelected(false);

		// Once cleared, getChildren returns null until addChild links a new item.
		linkedUnit = null;
	}

	private void initComponents() {
		JScrollPane scrollPane = new JScrollPane();
		surroundPanel = new JPanel();
		keyTypePanel = new JPanel();
		radioButtonPublic_I18N = new JRadioButton();
		radioButtonPrivate_I18N = new JRadioButton();
		radioButtonFull_I18N = new JRadioButton();
		formatPanel = new JPanel();
		radioButtonASCII_I18N = new JRadioButton();
		radioButtonBinary_I18N = new JRadioButton();

		//======== this ========
		setBorder(null);
		setName("this");
		setLayout(new BorderLayout());

		//======== scrollPane ========
		{
			scrollPane.setViewportBorder(null);
			scrollPane.setBorder(null);
			scrollPane.setName("scrollPane");

			//======== surroundPanel ========
			{
				surroundPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
				surroundPanel.setName("panelSurrounder");
				// In TableLayout, -1.0 means fill and -2.0 means preferred size: one full-width
				// column, two rows at preferred height, and a last row that takes up any extra
				// vertical space.
				surroundPanel.setLayout(new TableLayout(new double[][] {
					{-1.0},
					{-2.0, -2.0, -1.0}}));
				((TableLayout)surroundPanel.getLayout()).setVGap(20);

				//======== keyTypePanel ========
				{
					keyTypePanel.setBorder(new TitledBorder("Key Type Options"));
					keyTypePanel.setName("panelKeyType");
					// The first column fills the width; the two preferred-size columns stay empty
					// because every button sits in column 0.
					keyTypePanel.setLayout(new TableLayout(new double[][] {
						{-1.0, -2.0, -2.0},
						{-2.0, -2.0, -2.0}}));
					((TableLayout)keyTypePanel.getLayout()).setVGap(5);

					//---- radioButtonPublic_I18N ----
					radioButtonPublic_I18N.setText("Export public keys only");
					radioButtonPublic_I18N.setToolTipText("Export the public key parts only (encrypt and verify)");
					radioButtonPublic_I18N.setSelected(true);
					radioButtonPublic_I18N.setName("radioButtonPublic_I18N");
					// Constraints are column1, row1, column2, row2, then horizontal and vertical
					// alignment, so the button spans one cell, is left-aligned and stretches
					// vertically.
					keyTypePanel.add(radioButtonPublic_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

					//---- radioButtonPrivate_I18N ----
					radioButtonPrivate_I18N.setText("Export private keys only");
					radioButtonPrivate_I18N.setToolTipText("Export the private key parts only (decrypt and sign)");
					radioButtonPrivate_I18N.setName("radioButtonPrivate_I18N");
					keyTypePanel.add(radioButtonPrivate_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

					//---- radioButtonFull_I18N ----
					radioButtonFull_I18N.setText("Export full keys (public and private)");
					radioButtonFull_I18N.setToolTipText("Export all key parts");
					radioButtonFull_I18N.setName("radioButtonFull_I18N");
					keyTypePanel.add(radioButtonFull_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
				}
				// Key-type options take row 0 of the surround panel and format options take row 1.
				surroundPanel.add(keyTypePanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//======== formatPanel ========
				{
					formatPanel.setBorder(new TitledBorder("Format Options"));
					formatPanel.setName("panelFormat");
					formatPanel.setLayout(new TableLayout(new double[][] {
						{-1.0, -2.0, -2.0},
						{-2.0, -2.0}}));
					((TableLayout)formatPanel.getLayout()).setVGap(5);

					//---- radioButtonASCII_I18N ----
					radioButtonASCII_I18N.setText("Write ASCII format");
					radioButtonASCII_I18N.setToolTipText("Create ASCII-armored PGP keyring files");
					radioButtonASCII_I18N.setSelected(true);
					radioButtonASCII_I18N.setName("radioButtonASCII_I18N");
					formatPanel.add(radioButtonASCII_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

					//---- radioButtonBinary_I18N ----
					radioButtonBinary_I18N.setText("Write binary format");
					radioButtonBinary_I18N.setToolTipText("Create binary PGP keyring files");
					radioButtonBinary_I18N.setName("radioButtonBinary_I18N");
					formatPanel.add(radioButtonBinary_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
				}
				surroundPanel.add(formatPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			// The scroll pane wraps the surround panel so the options stay reachable when the
			// dialog is smaller than their preferred size.
			scrollPane.setViewportView(surroundPanel);
		}
		add(scrollPane, BorderLayout.CENTER);

		//---- buttonGroupKeyType ----
		ButtonGroup buttonGroupKeyType = new ButtonGroup();
		buttonGroupKeyType.add(radioButtonPublic_I18N);
		buttonGroupKeyType.add(radioButtonPrivate_I18N);
		buttonGroupKeyType.add(radioButtonFull_I18N);

		//---- buttonGroupFormat ----
		ButtonGroup buttonGroupFormat = new ButtonGroup();
		buttonGroupFormat.add(radioButtonASCII_I18N);
		// Public and ASCII were pre-selected above, so both groups start with a valid selection
		// and Next can be enabled as soon as a wizard is set.
		buttonGroupFormat.add(radioButtonBinary_I18N);
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		Object evt_src = event.getSource();

		// Only radio-button sources trigger a recompute; other item sources are ignored.
		if (evt_src instanceof JRadioButton) {
			updateEnabledState();
		}
	}

	// Variables declaration - do not modify
	private JPanel surroundPanel;
	private JPanel keyTypePanel;
	/**
	 * Together, the five buttons hold all of the panel's export state; every query, snapshot and
	 * persistence method reads them directly.
	 */
	private JRadioButton radioButtonPublic_I18N;
	private JRadioButton radioButtonPrivate_I18N;
	private JRadioButton radioButtonFull_I18N;
	private JPanel formatPanel;
	private JRadioButton radioButtonASCII_I18N;
	private JRadioButton radioButtonBinary_I18N;
	// End of variables declaration
}
