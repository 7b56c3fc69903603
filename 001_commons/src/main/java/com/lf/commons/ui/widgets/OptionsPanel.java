/*
 * Shows one left-aligned overwrite check box with a localized label and keeps its selection in the
 * unit's settings. configureUnit restores the box and storeUnit writes it back, both through
 * ComponentBinder, which passes the call to ComponentSettings.
 */
package com.lf.commons.ui.widgets;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.unit.ComponentBinder;
import com.lf.commons.unit.ConfigurableUnit;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The options of a backup archive to be written: whether an existing file is overwritten. Stored
 * as {@code <unit>:checkBoxOverwrite.selected}.
 */
@SuppressWarnings("serial")
public class OptionsPanel extends JPanel implements ConfigurableUnit {

    private final JCheckBox checkBoxOverwrite_I18N = new JCheckBox();

    @I18nBorders(value = { @I18nString(key = "OVERWRITE", text = "Overwrite an existing file") })
    public OptionsPanel() {
        // Zero horizontal and vertical gaps keep the box flush with the panel's left and top
        // edges.
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        checkBoxOverwrite_I18N.setText(AppContext.getText(OptionsPanel.class, "OVERWRITE"));
        checkBoxOverwrite_I18N.setName("checkBoxOverwrite_I18N");
        add(checkBoxOverwrite_I18N);
    }

    @Override
    public void configureUnit(String unitName, Settings settings) {
        // The name must match the one in storeUnit, or a stored selection is never read back.
        ComponentBinder.load(unitName, settings, checkBoxOverwrite_I18N, "checkBoxOverwrite");
    }

    @Override
    public void storeUnit(String unitName, Settings settings) {
        ComponentBinder.save(unitName, settings, checkBoxOverwrite_I18N, "checkBoxOverwrite");
    }
}
