package com.lf.digester.generate;

import com.lf.commons.gui.selector.SelectorListener;
import com.lf.commons.gui.selector.SelectorPanel;

/**
 * Keeps the controller's template configurations in line with the
 * entries added, removed or renamed in the template selector.
 */
class TemplateMapListener
implements SelectorListener {
    /** The controller. */
    final GenerateController controller;
    /** The parent. */
    final GenerateOptionsPanel owner;

    /**
     * Instantiates a new template map listener.
     *
     * @param optionsPanel the options panel
     * @param controller the controller
     */
    TemplateMapListener(final GenerateOptionsPanel optionsPanel, final GenerateController controller) {
        this.owner= optionsPanel;
        this.controller= controller;
    }

    /* (non-Javadoc)
     * @see com.lf.commons.gui.selector.SelectorListener#entryChanged(com.lf.commons.gui.selector.SelectorPanel, int, java.lang.String, java.lang.String)
     */
    public void entryChanged(final SelectorPanel templatePanel,
            final int operation, final String name, final String newName) {
        // 1 = added, 2 = removed, 3 = renamed
        if(operation == 1) {
            com.lf.commons.config.Settings config;
            // For an add, a non-null newName names the template being copied; its config is copied
            // into a new Config so the two entries do not share one object.
            if(newName != null) {
                // copy of an existing template
                config= new com.lf.commons.config.Settings();
                // If newName has no entry in templateConfigs, null is handed to ConfigUtils.copy.
                com.lf.commons.config.ConfigUtil.copy((com.lf.commons.config.Settings) this.controller.settingsById.get(newName), config);
            }
            else {
                // new
                config= this.controller.mappings.registry.createConfig();
            }
            this.controller.settingsById.put(name, config);
        }
        else if(operation == 2) {
            this.controller.settingsById.remove(name);
        }
        else if(operation == 3) {
            // A rename moves the same Config object to the new key; if the old name was absent,
            // null is stored under newName.
            com.lf.commons.config.Settings config= (com.lf.commons.config.Settings) this.controller.settingsById.remove(name);
            this.controller.settingsById.put(newName, config);
        }
    }
}
