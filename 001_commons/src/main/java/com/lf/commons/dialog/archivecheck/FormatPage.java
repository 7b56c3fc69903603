/*
 * Shows a wizard page of three mutually exclusive radio buttons that pick the backup archive
 * format, with plain XML selected when the page is built. getConfig reports the choice as three
 * booleans, one per format. configureUnit and storeUnit move the same three keys between the
 * buttons and a unit's settings through ComponentBinder. Selecting a button does not call
 * fireChanged, and the page keeps the default isComplete, so it is always complete.
 */
package com.lf.commons.dialog.archivecheck;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.pages.AbstractPage;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.unit.ComponentBinder;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * The wizard page that chooses the format of a backup archive: plain XML, ZIP compressed or PGP
 * encrypted; given as radioButtonXML, radioButtonZIP and radioButtonPGP.
 */
@SuppressWarnings("serial")
public class FormatPage extends AbstractPage {

	private final JRadioButton radioButtonXML_I18N = new JRadioButton();
	private final JRadioButton radioButtonZIP_I18N = new JRadioButton();
	private final JRadioButton radioButtonPGP_I18N = new JRadioButton();

	@I18nBorders(value = { @I18nString(key = "TITLE", text = "Please choose the format of the backup archive"),
			@I18nString(key = "OVERVIEW_TEXT", text = "Archive format"), @I18nString(key = "XML", text = "Plain XML file"),
			@I18nString(key = "ZIP", text = "ZIP compressed archive"), @I18nString(key = "PGP", text = "PGP encrypted archive") })
	public FormatPage() {
		// Zero rows and one column give one row per added button, stacked in the order the radio
		// calls run (XML, ZIP, PGP) with a 5 px gap.
		super.setLayout(new GridLayout(0, 1, 0, 5));
		setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
		setPageTitle(AppContext.getText(FormatPage.class, "TITLE"));
		setOverview(AppContext.getText(FormatPage.class, "OVERVIEW_TEXT"));
		// The group makes selecting one button deselect the others, so at most one of the three
		// config booleans is true.
		ButtonGroup group = new ButtonGroup();
		radio(group, radioButtonXML_I18N, "XML");
		radio(group, radioButtonZIP_I18N, "ZIP");
		radio(group, radioButtonPGP_I18N, "PGP");
		// A ButtonGroup starts with nothing selected; without this default, getConfig would report
		// all three formats as false.
		radioButtonXML_I18N.setSelected(true);
	}

	private void radio(ButtonGroup group, JRadioButton button, String key) {
		button.setText(AppContext.getText(FormatPage.class, key));
		// The name is built from the key, so "XML" gives "radioButtonXML_I18N", the same as the
		// field's own name.
		button.setName("radioButton" + key + "_I18N");
		group.add(button);
		add(button);
	}

	@Override
	public Settings getConfig() {
		Settings config = new Settings();
		// These keys are the field names without the _I18N suffix, and they are the same keys that
		// configureUnit and storeUnit use.
		config.setBoolean("radioButtonXML", radioButtonXML_I18N.isSelected());
		config.setBoolean("radioButtonZIP", radioButtonZIP_I18N.isSelected());
		config.setBoolean("radioButtonPGP", radioButtonPGP_I18N.isSelected());
		return config;
	}

	@Override
	public void configureUnit(String unitName, Settings settings) {
		ComponentBinder.load(unitName, settings, radioButtonXML_I18N, "radioButtonXML");
		ComponentBinder.load(unitName, settings, radioButtonZIP_I18N, "radioButtonZIP");
		ComponentBinder.load(unitName, settings, radioButtonPGP_I18N, "radioButtonPGP");
	}

	@Override
	public void storeUnit(String unitName, Settings settings) {
		ComponentBinder.save(unitName, settings, radioButtonXML_I18N, "radioButtonXML");
		ComponentBinder.save(unitName, settings, radioButtonZIP_I18N, "radioButtonZIP");
		ComponentBinder.save(unitName, settings, radioButtonPGP_I18N, "radioButtonPGP");
	}
}
