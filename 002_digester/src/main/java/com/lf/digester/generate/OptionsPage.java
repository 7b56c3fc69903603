package com.lf.digester.generate;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.Settings;
import com.lf.commons.gui.IconCache;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.security.KeyIds;
import com.lf.commons.wizard.WizardListener;
import com.lf.commons.wizard.WizardPage;
import com.lf.digester.core.Digester;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * The last page of the Sync Wizard: the digest algorithms and the signing keys of the template.
 * The algorithms apply when checksum files are written, the keys when signatures are written.
 */
public class OptionsPage extends JPanel implements WizardPage {

    /** The algorithms, by the name used in the option keys. */
    private static final String[] ALGORITHMS= { "MD2", "MD4", "MD5", "RIPEMD128", "RIPEMD160", "RIPEMD256", "RIPEMD320", "SHA1",
        "SHA224", "SHA256", "SHA384", "SHA512", "Tiger", "Whirlpool" };

    /**
     * The list of the signing keys (the own keys of the key store), shown by user id.
     */
    static class EntriesPanel extends JScrollPane {
        /** The key ids, in the order of the list. */
        final Vector<String> keyIds= new Vector<String>();
        /** The list. */
        final JList<String> view= new JList<String>(new DefaultListModel<String>());

        EntriesPanel() {
            setViewportView(this.view);
        }

        /** @return the list */
        JList<String> getView() {
            return this.view;
        }

        /** Lists the own keys of the key store. */
        void load() {
            // The list and the id vector are cleared and filled together, so a list index is also
            // an index into keyIds.
            DefaultListModel<String> model= (DefaultListModel<String>) this.view.getModel();
            model.clear();
            this.keyIds.clear();
            try {
                for(KeyPairInformation key : Digester.getInstance().getPgpStore().findKeys("")) {
                    // Keys without a private key ring are skipped, so only own keys, which can
                    // sign, are offered.
                    if(key.getRawPrivateKeyRing() == null)
                        continue;
                    this.keyIds.add(KeyIds.toHex(key.getKeyID()));
                    // A key without user ids is shown by the same hex id that is stored in keyIds.
                    model.addElement(key.getUserIDs().length > 0 ? key.getUserIDs()[0] : KeyIds.toHex(key.getKeyID()));
                }
            }
            catch(Exception e) {
                // no key store: no keys to sign with
            }
        }
    }

    /** The wizard. */
    private final GenerateController controller;
    /** The next page. */
    private WizardPage nextPage= null;
    /** The algorithm check boxes. */
    private final JCheckBox[] algorithms= new JCheckBox[ALGORITHMS.length];
    /** The signing keys. */
    protected final EntriesPanel entriesPanel= new EntriesPanel();

    /**
     * Builds the fourteen algorithm boxes in two columns, with MD5 alone checked at first, above
     * the list of signing keys.
     */
    @Titles(value={
        @Title(key="TITLE", text="Please choose the algorithms and the signing keys of the template"),
        @Title(key="OVERVIEW_TEXT", text="Algorithms and keys"),
        @Title(key="BORDER_ALGORITHMS", text="Algorithms"),
        @Title(key="BORDER_KEYS", text="Signing keys")
    })
    public OptionsPage(final GenerateController controller) {
        super(new BorderLayout(5, 5));
        this.controller= controller;

        JPanel algorithmPanel= new JPanel(new GridLayout(0, 2));
        algorithmPanel.setBorder(new TitledBorder(Digester.getClassText(OptionsPage.class, "BORDER_ALGORITHMS")));
        for(int i= 0; i < ALGORITHMS.length; i++) {
            this.algorithms[i]= new JCheckBox(ALGORITHMS[i], ALGORITHMS[i].equals("MD5"));
            // The component name equals the option key used by loadOptions and saveOptions.
            this.algorithms[i].setName("checkBox" + ALGORITHMS[i]);
            algorithmPanel.add(this.algorithms[i]);
        }
        this.entriesPanel.setBorder(new TitledBorder(Digester.getClassText(OptionsPage.class, "BORDER_KEYS")));

        add(algorithmPanel, BorderLayout.NORTH);
        add(this.entriesPanel, BorderLayout.CENTER);
    }

    public String getTitle() {
        return Digester.getClassText(OptionsPage.class, "TITLE");
    }

    public String getOverviewText() {
        return Digester.getClassText(OptionsPage.class, "OVERVIEW_TEXT");
    }

    public ImageIcon getIcon() {
        return IconCache.getInstance().get(GenerateController.class.getResource("/com/lf/digester/resource/calculator_16.png").toString());
    }

    public Component getPageComponent() {
        return this;
    }

    /**
     * The page sends no events to the wizard.
     */
    public void setWizardListener(final WizardListener listener) {
    }

    /**
     * Lists the signing keys and shows the options of the current template.
     */
    public void pageActivated() {
        // Keys are listed before the options are read, because the stored key id is looked up in
        // the freshly filled list.
        this.entriesPanel.load();
        loadOptions();
    }

    public void pageDeactivated() {
    }

    public void pageCancelled() {
    }

    public void pageFinished() {
    }

    public WizardPage getNextPage() {
        return this.nextPage;
    }

    /**
     * @param page the next page, null for the last page
     */
    public void setNextPage(final WizardPage page) {
        this.nextPage= page;
    }

    /**
     * Enables the algorithms, which matter only when checksum files are written.
     *
     * @param enabled true to enable
     */
    public void setChecksumEnabled(final boolean enabled) {
        // Disabled boxes keep their state, and saveOptions still records it.
        for(JCheckBox box : this.algorithms)
            box.setEnabled(enabled);
    }

    /**
     * Enables the signing keys, which matter only when signatures are written.
     *
     * @param enabled true to enable
     */
    public void setPgpEnabled(final boolean enabled) {
        // Only the list is disabled. Its selection is kept and still saved.
        this.entriesPanel.getView().setEnabled(enabled);
    }

    /**
     * Shows the options of the current template.
     */
    public void loadOptions() {
        // Options are looked up by the current template id. With none stored, the page keeps what
        // it shows.
        Settings config= (Settings) this.controller.settingsById.get(this.controller.currentTemplate);
        if(config == null)
            return;
        for(int i= 0; i < ALGORITHMS.length; i++)
            this.algorithms[i].setSelected(config.getBoolean("checkBox" + ALGORITHMS[i], ALGORITHMS[i].equals("MD5")));
        // A stored key id that is not among the listed keys clears the selection.
        int index= this.entriesPanel.keyIds.indexOf(config.get("textFieldPGPKey", String.class, ""));
        if(index >= 0)
            this.entriesPanel.getView().setSelectedIndex(index);
        else
            this.entriesPanel.getView().clearSelection();
    }

    /**
     * Records the options of the page in a template.
     *
     * @param config the options of the template
     */
    public void saveOptions(final Settings config) {
        for(int i= 0; i < ALGORITHMS.length; i++)
            config.setBoolean("checkBox" + ALGORITHMS[i], this.algorithms[i].isSelected());
        // With several keys selected, only the lowest index is stored. No selection stores an
        // empty id.
        int index= this.entriesPanel.getView().getSelectedIndex();
        config.set("textFieldPGPKey", index >= 0 ? this.entriesPanel.keyIds.get(index) : "");
    }

    /**
     * @return the options of the page
     */
    public Settings createUnitConfig() {
        // Builds fresh options from what the page shows, apart from any stored template.
        Settings config= new Settings();
        saveOptions(config);
        return config;
    }

    /**
     * Nothing of the page is kept between wizard runs; the options belong to the templates.
     */
    public void configureUnit(final String id, final Settings settings) {
    }

    /**
     * Likewise nothing is stored for the unit.
     */
    public void storeUnit(final String id, final Settings settings) {
    }
}
