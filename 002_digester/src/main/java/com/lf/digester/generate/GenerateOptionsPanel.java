/*
 * Builds and drives a wizard page where the user names a new mapping, picks or creates a generate
 * template, and ticks which checksum file formats apply. The constructor localizes texts, builds
 * the name validator and registers this panel as item listener on the format check boxes. A
 * TemplateMapListener keeps the controller's settingsById map in step with selector edits. On the
 * first activation off the event thread, pageActivated loads every registry template into
 * controller.settingsById and creates a uniquely named new template as controller.currentTemplate;
 * refresh then copies that template's settings into the boxes. refreshState turns the box states
 * into flags for controller.optionsPage and into the Next/Finish buttons, so it needs
 * nameValidator set first.
 */
package com.lf.digester.generate;

import com.lf.commons.swing.Components;
import com.lf.commons.gui.IconCache;
import com.lf.commons.swing.SwingUtils;
import com.lf.commons.swing.InputValidator;
import com.lf.commons.gui.selector.SelectorPanel;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.prefs.PreferenceHelper;
import com.lf.commons.util.Strings;
import com.lf.commons.wizard.WizardPage;
import com.lf.digester.core.Digester;
import com.lf.digester.actions.FormatOptionsPanel;
import com.lf.digester.source.SyncPanel;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.vfs2.FileObject;

/**
 * The Class GenerateOptionsPanel.
 */
public class GenerateOptionsPanel
        extends javax.swing.JPanel
        implements WizardPage, com.lf.commons.prefs.PreferenceUnit, java.awt.event.ItemListener {

    //=== STATIC
    /** The calculator icon. */
    private static final java.net.URL calculatorIcon = GenerateOptionsPanel.class.getResource("/com/lf/digester/resource/calculator_16.png");

    //=== ATTRIBUTES
    /** The controller. */
    private GenerateController controller= null;
    /** The parent. */
    private WizardPage parentUnit= null;
    /** The name validator. */
    private InputValidator nameValidator= null;
    /** The init count. */
    private int initCount=0;
    /** The validation passes. */
    int validationPasses= 0;


    /** The surround panel. */
    private JPanel surroundPanel;
    /** The name panel. */
    private JPanel namePanel;
    /** The label name_@i18n. */
    private JLabel labelName_I18N;
    /** The text field name_@i18n. */
    protected JTextField textFieldName_I18N;
    /** The label template_@i18n. */
    private JLabel labelTemplate_I18N;
    /** The template panel. */
    private JPanel templatePanel;
    /** The templatePanel. */
    protected SelectorPanel templateSelector;
    /** The check box refresh_@i18n. */
    protected JCheckBox checkBoxRefresh_I18N;

    /** The format panel. */
    private JPanel formatPanel;
    /** The label per target_@i18n. */
    private JLabel labelPerTarget_I18N;
    /** The label per directory_@i18n. */
    private JLabel labelPerDirectory_I18N;
    /** The label gnu file_@i18n. */
    private JLabel labelGNUFile_I18N;
    /** The check box gnu target_@i18n. */
    protected JCheckBox checkBoxGNUTarget_I18N;
    /** The check box gnu dir_@i18n. */
    protected JCheckBox checkBoxGNUDir_I18N;
    /** The label bsd file_@i18n. */
    private JLabel labelBSDFile_I18N;
    /** The check box bsd target_@i18n. */
    protected JCheckBox checkBoxBSDTarget_I18N;
    /** The check box bsd dir_@i18n. */
    protected JCheckBox checkBoxBSDDir_I18N;
    /** The label pgp file_@i18n. */
    private JLabel labelPGPFile_I18N;
    /** The check box pgp target_@i18n. */
    protected JCheckBox checkBoxPGPTarget_I18N;
    /** The label xml file_@i18n. */
    private JLabel labelXMLFile_I18N;
    /** The check box xml target_@i18n. */
    protected JCheckBox checkBoxXMLTarget_I18N;
    /** The check box xml dir_@i18n. */
    protected JCheckBox checkBoxXMLDir_I18N;
    /** The check box subdirs_@i18n. */
    protected JCheckBox checkBoxSubdirs_I18N;
    /** The check box intermediates_@i18n. */
    protected JCheckBox checkBoxIntermediates_I18N;


    /**
     * Instantiates a new generate options panel .
     *
     * @throws InstantiationException the instantiation exception
     */
    @Titles(value={
            @Title(key="TITLE",text="Please specify the generate options to apply to the sources"),
            @Title(key="OVERVIEW_TEXT",text="Generate options"),
            @Title(key="CHECKBOX_INTERMEDATES_TEXT",text="Intermediate digests"),
            @Title(key="CHECKBOX_INTERMEDATES_TOOLTIP",text="Calculate intermediate message digests for Digester XML files?")
    })
    public GenerateOptionsPanel()
            throws InstantiationException {
        super();
        initComponents();

        // Only a design-time tool may use the no-argument form; at run time the components are
        // built and then an InstantiationException is thrown, because this instance has no
        // controller.
        if(!java.beans.Beans.isDesignTime())
            throw new InstantiationException("Do not use this constructor!");
    }

    /**
     * Instantiates a new generate options panel .
     *
     * @param controller the controller
     */
    public GenerateOptionsPanel(GenerateController controller) {
        super();
        initComponents();

        // At design time the method returns here, so localization, listeners and the validator are
        // skipped and controller stays null.
        if(java.beans.Beans.isDesignTime())
            return;

        // init localization
        Digester.countTexts(this,GenerateOptionsPanel.class);
        // The titled border text set in initComponents is replaced by a localized text looked up
        // under SyncPanel's key, so the two panels share that caption.
        this.formatPanel.setBorder(new javax.swing.border.TitledBorder(Digester.getClassText(SyncPanel.class, "BORDER_FORMATS")));

        // controller
        this.controller= controller;

        // tooltip
        String tip;
        // Each format box's tooltip from initComponents is overwritten by the localized text
        // stored under FormatOptionsPanel's keys, so this panel and that one show the same
        // wording.
        tip= Digester.getClassText(FormatOptionsPanel.class, "checkBoxGNUTarget.tooltip"); this.checkBoxGNUTarget_I18N.setToolTipText(tip);
        tip= Digester.getClassText(FormatOptionsPanel.class, "checkBoxGNUDir.tooltip"); this.checkBoxGNUDir_I18N.setToolTipText(tip);
        tip= Digester.getClassText(FormatOptionsPanel.class, "checkBoxBSDTarget.tooltip"); this.checkBoxBSDTarget_I18N.setToolTipText(tip);
        tip= Digester.getClassText(FormatOptionsPanel.class, "checkBoxBSDDir.tooltip"); this.checkBoxBSDDir_I18N.setToolTipText(tip);
        tip= Digester.getClassText(FormatOptionsPanel.class, "checkBoxPGPTarget.tooltip"); this.checkBoxPGPTarget_I18N.setToolTipText(tip);
        tip= Digester.getClassText(FormatOptionsPanel.class, "checkBoxXMLTarget.tooltip"); this.checkBoxXMLTarget_I18N.setToolTipText(tip);
        tip= Digester.getClassText(FormatOptionsPanel.class, "checkBoxXMLDir.tooltip"); this.checkBoxXMLDir_I18N.setToolTipText(tip);

        // localization
        this.checkBoxSubdirs_I18N.setText(Digester.getClassText(FormatOptionsPanel.class, "checkBoxSubdirs.text"));
        // The sub-directory box also takes its text and tooltip from FormatOptionsPanel's keys.
        this.checkBoxSubdirs_I18N.setToolTipText(Digester.getClassText(FormatOptionsPanel.class, "checkBoxSubdirs.tooltip"));
        // These two keys are looked up on this.getClass(), so a subclass instance resolves them
        // against its own class, while getTitle and getOverviewText always use
        // GenerateOptionsPanel.class.
        this.checkBoxIntermediates_I18N.setText(Digester.getClassText(this.getClass(), "CHECKBOX_INTERMEDATES_TEXT"));
        this.checkBoxIntermediates_I18N.setToolTipText(Digester.getClassText(this.getClass(), "CHECKBOX_INTERMEDATES_TOOLTIP"));

        // register listeners
        Vector<Component> components= new Vector<Component>(0);
        // Every JCheckBox found in formatPanel, including the sub-directory and intermediate
        // boxes, gets this panel as ItemListener, so any toggle there re-runs refreshState through
        // itemStateChanged.
        Components.collect(this.formatPanel, components, JCheckBox.class.getName());
        for(Component component : components)
            ((JCheckBox)component).addItemListener(this);
        // The boxes are collected a second time so that the sub-directory and intermediate boxes
        // can be taken out before the list goes to linkCheckBoxes; only the seven format boxes are
        // linked.
        components.removeAllElements();
        components= new Vector<Component>(0);
        Components.collect(this.formatPanel, components, JCheckBox.class.getName());
        components.remove(this.checkBoxSubdirs_I18N);
        components.remove(this.checkBoxIntermediates_I18N);
        Components.linkCheckBoxes(components);
        // The sort toggle starts selected; configureUnit can later overwrite it with the stored
        // preference.
        this.templateSelector.getSortButton().setSelected(true);
        // From here on, each entry added, removed or renamed in the selector is mirrored in
        // controller.settingsById: an added copy gets a copy of the source template's settings, a
        // plain new entry gets a fresh registry config, and a rename moves the settings to the new
        // key.
        this.templateSelector.addSelectorListener(new TemplateMapListener(this, controller));

        // set group
        Components.setGroup(new JCheckBox[]{this.checkBoxGNUTarget_I18N, this.checkBoxBSDTarget_I18N});
        // The per-target GNU and BSD boxes form one group and the per-directory pair another; the
        // PGP and XML boxes belong to neither.
        Components.setGroup(new JCheckBox[]{this.checkBoxGNUDir_I18N, this.checkBoxBSDDir_I18N});

        // init name
        Hashtable mappings= controller.templates.getProfiles();
        // The list starts with the empty string and then takes each profile key. With no profiles
        // it holds only that one entry, so the empty name is always among the names the validator
        // is given.
        String[] iNames= new String[]{""};
        for(Enumeration en= mappings.keys(); en.hasMoreElements();)
            iNames= (String[]) com.lf.commons.util.ArrayUtils.append(iNames, (String)en.nextElement());
        this.nameValidator= new com.lf.commons.gui.validators.UniqueNameValidator(iNames);
        // Key presses in the name field go to NameKeyListener, which gets this panel as its owner.
        this.textFieldName_I18N.addKeyListener(new NameKeyListener(this));
        // The constructor already installs the edit menu once; initPage installs it again only
        // when initCount is 0, so the first initPage call installs a second one.
        SwingUtils.installEditMenu(this.textFieldName_I18N);
    }

    /* (non-Javadoc)
     * @see com.lf.commons.wizard.WizardPage#getTitle()
     */
    @Override
    public String getTitle() {
        // Returns the TITLE text declared in the @Titles annotation on the no-argument
        // constructor; getOverviewText does the same for OVERVIEW_TEXT.
        return Digester.getClassText(GenerateOptionsPanel.class, "TITLE");
    }

    /* (non-Javadoc)
     * @see com.lf.commons.wizard.WizardPage#getOverviewText()
     */
    @Override
    public String getOverviewText() {
        return Digester.getClassText(GenerateOptionsPanel.class, "OVERVIEW_TEXT");
    }

    /* (non-Javadoc)
     * @see com.lf.commons.wizard.WizardPage#getIcon()
     */
    @Override
    public ImageIcon getIcon() {
        // The icon is looked up in the shared IconCache, keyed by the string form of the resource
        // URL.
        return IconCache.getInstance().getIcon(calculatorIcon.toString());
    }

    /**
     * Gets the component.
     *
     * @return the component
     */
    public Component getPageComponent() {
        // The page is its own component, so the wizard shows this panel directly.
        return this;
    }

    /**
     * Sets the wizard; nothing to do for this page.
     *
     * @param wizard the wizard
     */
    public void setWizardListener(com.lf.commons.wizard.WizardListener wizard) {
    }

    /**
     * Inits the page.
     */
    public void pageActivated() {
        // the sources may be changed = update thread
        if(javax.swing.SwingUtilities.isEventDispatchThread())
            new Thread(new RefreshTask(this),"[digester] Generate Page").start();
        else {
            // create a new template entry if it doesnt exist yet (first dialog opening)
            if(this.controller.currentTemplate == null) {
                // read templates
                Hashtable table= this.controller.mappings.registry.getTemplates();
                // Collects every registry template key so the new template name below can be
                // checked against all of them, including the hidden default.
                String[] names= new String[0];
                for(Enumeration en= table.keys(); en.hasMoreElements();) {
                    String key= (String)en.nextElement();
                    names= (String[]) com.lf.commons.util.ArrayUtils.append(names, key);
                    // The "<Default>" template is kept out of the selector, but its settings are
                    // still loaded into settingsById by the next line.
                    if(!key.equals("<Default>"))
                        this.templateSelector.addEntry(key, key);
                    // Each template's settings are loaded from the registry and stored under its
                    // key, so refresh and TemplateMapListener can look them up by selector name.
                    this.controller.settingsById.put(key, this.controller.mappings.registry.loadTemplate(key, true));
                }

                // generate a new name to avoid name clashes
                this.controller.currentTemplate= Strings.uniqueName(Digester.getClassText(GenerateController.class,"NEW_TEMPLATE"), names);
                // The new name is added to the selector and selected; because currentTemplate is
                // now non-null, this whole setup block runs only on the first activation.
                this.templateSelector.addEntry(this.controller.currentTemplate, this.controller.currentTemplate);
                this.templateSelector.select(this.controller.currentTemplate);
                // The new template starts from a fresh registry config, stored under its name
                // before refresh reads it.
                com.lf.commons.config.Settings config= this.controller.mappings.registry.createConfig();
                this.controller.settingsById.put(this.controller.currentTemplate, config);

                // detect sub-folders
                boolean hasSubFolder= false;
                // Each selected source is either a java.io.File or, in every other case, treated
                // as a VFS FileObject. The loop stops at the first directory. For example, sources
                // [a.txt, docs/] give hasSubFolder true when docs/ is reached.
                Object[] sources= this.controller.sourcesPage.getSelectedEntries();
                for(Object source : sources) {
                    if(source instanceof File) {
                        if(((File) source).isDirectory()) {
                            hasSubFolder= true;
                            break;
                        }
                    }
                    else if(VFSUtils.isDirectory((FileObject) source, false)) {
                        hasSubFolder= true;
                        break;
                    }
                }
                // The sub-directory default is written into the template's settings before
                // refresh, so refresh shows it in the check box.
                config.setBoolean("checkBoxSubdirs", hasSubFolder);
                // Copies the new template's stored flags into the check boxes.
                this.refresh();
                // The selector listener is added only after the initial entries are added and
                // selected, and only once, since this block does not run again.
                this.templateSelector.addItemListener(this);
            }
            // Recomputes the page flags and Next/Finish on every activation, not only the first.
            this.refreshState();

            // init name
            Hashtable mappings= this.controller.templates.getProfiles();
            // The validator is rebuilt on each activation so names of profiles created since the
            // last visit are counted too.
            String[] iNames= new String[]{""};
            for(Enumeration en= mappings.keys(); en.hasMoreElements();)
                iNames= (String[]) com.lf.commons.util.ArrayUtils.append(iNames, (String)en.nextElement());
            this.nameValidator= new com.lf.commons.gui.validators.UniqueNameValidator(iNames);
            // initCount guards the edit menu installation so repeated page visits do not
            // stack more edit menus on the field.
            if(this.initCount == 0)
                SwingUtils.installEditMenu(this.textFieldName_I18N);
            // Counts completed activations; only the value 0 is checked above.
            this.initCount++;
        }
    }

    /**
     * Refresh.
     */
    protected void refresh() {
        // Reads the settings stored for controller.currentTemplate, so currentTemplate must name
        // an entry in settingsById before this runs.
        com.lf.commons.config.Settings config= (com.lf.commons.config.Settings) this.controller.settingsById.get(this.controller.currentTemplate);

        // format
        this.checkBoxGNUTarget_I18N.setSelected(config.getBoolean("checkBoxGNUTarget", false));
        this.checkBoxGNUDir_I18N.setSelected(config.getBoolean("checkBoxGNUDir", false));
        this.checkBoxBSDTarget_I18N.setSelected(config.getBoolean("checkBoxBSDTarget", false));
        this.checkBoxBSDDir_I18N.setSelected(config.getBoolean("checkBoxBSDDir", false));
        this.checkBoxPGPTarget_I18N.setSelected(config.getBoolean("checkBoxPGPTarget", false));
        this.checkBoxXMLTarget_I18N.setSelected(config.getBoolean("checkBoxXMLTarget", false));
        this.checkBoxXMLDir_I18N.setSelected(config.getBoolean("checkBoxXMLDir", false));
        this.checkBoxSubdirs_I18N.setSelected(config.getBoolean("checkBoxSubdirs", false));
        this.checkBoxIntermediates_I18N.setSelected(config.getBoolean("checkBoxIntermediates", true));
    }

    /**
     * Record preferences.
     *
     * @param config the config
     */
    protected void recordPreferences(com.lf.commons.config.Settings config) {
        // format
        config.setBoolean("checkBoxGNUTarget", this.checkBoxGNUTarget_I18N.isSelected());
        config.setBoolean("checkBoxGNUDir", this.checkBoxGNUDir_I18N.isSelected());
        config.setBoolean("checkBoxBSDTarget", this.checkBoxBSDTarget_I18N.isSelected());
        config.setBoolean("checkBoxBSDDir", this.checkBoxBSDDir_I18N.isSelected());
        config.setBoolean("checkBoxPGPTarget", this.checkBoxPGPTarget_I18N.isSelected());
        config.setBoolean("checkBoxXMLTarget", this.checkBoxXMLTarget_I18N.isSelected());
        config.setBoolean("checkBoxXMLDir", this.checkBoxXMLDir_I18N.isSelected());
        config.setBoolean("checkBoxSubdirs", this.checkBoxSubdirs_I18N.isSelected());
        config.setBoolean("checkBoxIntermediates", this.checkBoxIntermediates_I18N.isSelected());
    }

    /**
     * Refresh state.
     *
     * @return true, if successful
     */
    protected boolean refreshState() {
        // Validation runs on each call, but the field is highlighted only once validationPasses
        // has reached 1; before that an invalid name still disables Next and Finish without
        // marking the field.
        boolean valid= this.nameValidator.validate(this.textFieldName_I18N);
        if(this.validationPasses >= 1 )
            Components.markInvalid(this.textFieldName_I18N, !valid);

        // generate is true if any of the seven format boxes is ticked; it is the return value, and
        // the name validity does not affect it.
        boolean generate= this.checkBoxGNUTarget_I18N.isSelected()
                || this.checkBoxGNUDir_I18N.isSelected()
                || this.checkBoxBSDTarget_I18N.isSelected()
                || this.checkBoxBSDDir_I18N.isSelected()
                || this.checkBoxPGPTarget_I18N.isSelected()
                || this.checkBoxXMLTarget_I18N.isSelected()
                || this.checkBoxXMLDir_I18N.isSelected();
        // checksum covers the same boxes minus PGP. For example, with only PGP ticked, generate is
        // true and checksum is false, so checksum options are disabled and PGP options enabled on
        // the options page.
        boolean checksum= this.checkBoxGNUTarget_I18N.isSelected()
                || this.checkBoxGNUDir_I18N.isSelected()
                || this.checkBoxBSDTarget_I18N.isSelected()
                || this.checkBoxBSDDir_I18N.isSelected()
                || this.checkBoxXMLTarget_I18N.isSelected()
                || this.checkBoxXMLDir_I18N.isSelected();
        // The intermediate-digest box is usable only while an XML format, per target or per
        // directory, is ticked.
        boolean digester= this.checkBoxXMLTarget_I18N.isSelected()
                || this.checkBoxXMLDir_I18N.isSelected();
        this.checkBoxIntermediates_I18N.setEnabled(digester);
        this.controller.optionsPage.setChecksumEnabled(checksum);
        this.controller.optionsPage.setPgpEnabled(this.checkBoxPGPTarget_I18N.isSelected());

        // With a next page set, a valid name enables Next; with none, it enables Finish instead.
        // Both stay disabled while the name is invalid.
        this.controller.setNextEnabled(this.parentUnit != null && valid);
        this.controller.setFinishEnabled(this.parentUnit == null && valid);

        return generate;
    }

    /* (non-Javadoc)
     * @see com.lf.commons.wizard.WizardPage#onLeave()
     */
    @Override
    public void pageDeactivated() {
        // do nothing
    }

    /* (non-Javadoc)
     * @see com.lf.commons.wizard.WizardPage#onFinish()
     */
    public void pageFinished() {
        // do nothing
    }

    /* (non-Javadoc)
     * @see com.lf.commons.wizard.WizardPage#onCancel()
     */
    public void pageCancelled() {
        // do nothing
    }

    /**
     * Gets the parent.
     *
     * @return the parent
     */
    public WizardPage getNextPage() {
        // Returns whatever setNextPage stored; null means this is the last page, which is also
        // what switches refreshState from Next to Finish.
        return this.parentUnit;
    }

    /**
     * Gets the child pages.
     *
     * @return the child pages
     */
    public WizardPage[] getChildPages() {
        // Returns a two-element array whose second slot is always null and whose first slot is the
        // next page, or null.
        return new WizardPage[]{this.parentUnit,null};
    }

    /**
     * Creates the config.
     *
     * @return the config
     */
    public com.lf.commons.config.Settings createConfig() {
        // Returns an empty Settings object, unlike the registry's createConfig used for new
        // templates.
        return new com.lf.commons.config.Settings();
    }

    /* (non-Javadoc)
     * @see com.lf.commons.wizard.WizardPage#setParentPage(com.lf.commons.wizard.WizardPage)
     */
    public void setNextPage(final WizardPage unit) {
        // Sets the page that getNextPage and refreshState check when they choose between Next and
        // Finish.
        this.parentUnit= unit;
    }

    /* (non-Javadoc)
     * @see com.lf.commons.prefs.PreferenceUnit#configureUnit(java.lang.String, com.lf.commons.config.Config)
     */
    public void configureUnit(final String pre, final com.lf.commons.config.Settings config) {
        // Only the sort toggle and the refresh box are kept as preferences under the given prefix;
        // the format boxes are kept per template in settingsById instead. The keys must match
        // those in storeUnit.
        PreferenceHelper.restore(pre, config, this.templateSelector.getSortButton(), "toggleButtonSort");
        PreferenceHelper.restore(pre, config, this.checkBoxRefresh_I18N, "checkBoxRefresh");
    }

    /* (non-Javadoc)
     * @see com.lf.commons.prefs.PreferenceUnit#storeUnit(java.lang.String, com.lf.commons.config.Config)
     */
    public void storeUnit(final String pre, final com.lf.commons.config.Settings config) {
        // Stores the same two controls under the same keys that configureUnit restores.
        PreferenceHelper.store(pre, config, this.templateSelector.getSortButton(), "toggleButtonSort");
        PreferenceHelper.store(pre, config, this.checkBoxRefresh_I18N, "checkBoxRefresh");
    }

    /* (non-Javadoc)
     * @see com.lf.commons.prefs.PreferenceUnit#unitRegistered(com.lf.commons.prefs.PreferenceManager, java.lang.String)
     */
    public void unitRegistered(final com.lf.commons.prefs.PreferenceManager restore, final String prefix) {
    }

    /* (non-Javadoc)
     * @see com.lf.commons.prefs.PreferenceUnit#unitUnregistered(com.lf.commons.prefs.PreferenceManager, java.lang.String)
     */
    public void unitUnregistered(final com.lf.commons.prefs.PreferenceManager restore, final String prefix) {
    }

    /**
     * Inits the components.
     */
    private void initComponents() {
        // The scroll pane is local; it is only reachable as this panel's single BorderLayout
        // child.
        JScrollPane scrollPane1 = new JScrollPane();
        surroundPanel = new JPanel();
        namePanel = new JPanel();
        labelName_I18N = new JLabel();
        textFieldName_I18N = new JTextField();
        labelTemplate_I18N = new JLabel();
        templatePanel = new JPanel();
        templateSelector = new SelectorPanel();
        checkBoxRefresh_I18N = new JCheckBox();
        formatPanel = new JPanel();
        labelPerTarget_I18N = new JLabel();
        labelPerDirectory_I18N = new JLabel();
        labelGNUFile_I18N = new JLabel();
        checkBoxGNUTarget_I18N = new JCheckBox();
        checkBoxGNUDir_I18N = new JCheckBox();
        labelBSDFile_I18N = new JLabel();
        checkBoxBSDTarget_I18N = new JCheckBox();
        checkBoxBSDDir_I18N = new JCheckBox();
        labelPGPFile_I18N = new JLabel();
        checkBoxPGPTarget_I18N = new JCheckBox();
        labelXMLFile_I18N = new JLabel();
        checkBoxXMLTarget_I18N = new JCheckBox();
        checkBoxXMLDir_I18N = new JCheckBox();
        checkBoxSubdirs_I18N = new JCheckBox();
        checkBoxIntermediates_I18N = new JCheckBox();

        //======== this ========
        setBorder(null);
        // The setName values given here and below are component names, separate from any displayed
        // text.
        setName("this");
        setLayout(new BorderLayout());

        //======== scrollPane1 ========
        {
            scrollPane1.setViewportBorder(null);
            scrollPane1.setBorder(null);
            scrollPane1.setName("scrollPane");

            //======== surroundPanel ========
            {
                surroundPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
                surroundPanel.setName("panelSurrounder");
                // One fill column with two rows: the name and template block on top and the format
                // options below, 20 pixels apart.
                surroundPanel.setLayout(new TableLayout(new double[][] {
                    //Columns
                    {TableLayout.FILL},
                    //Rows
                    {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
                ((TableLayout)surroundPanel.getLayout()).setVGap(20);

                //======== namePanel ========
                {
                    namePanel.setBorder(new EmptyBorder(5, 5, 0, 5));
                    namePanel.setName("panelName");
                    // Column 0 has zero width and acts as a margin; labels sit in column 1 and the
                    // field and template controls in column 2.
                    namePanel.setLayout(new TableLayout(new double[][] {
                        //Columns
                        {0.0, TableLayout.PREFERRED, TableLayout.FILL},
                        //Rows
                        {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
                    ((TableLayout)namePanel.getLayout()).setHGap(5);
                    ((TableLayout)namePanel.getLayout()).setVGap(5);

                    //---- labelName_I18N ----
                    labelName_I18N.setText("Sync mapping name:");
                    // These English texts and tooltips remain as they are, since the constructor
                    // sets no localized replacement for them.
                    labelName_I18N.setToolTipText("Here you can specify a name for the new sync mapping, requires to be unique ");
                    labelName_I18N.setName("labelName_I18N");
                    namePanel.add(labelName_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

                    //---- textFieldName_I18N ----
                    textFieldName_I18N.setColumns(30);
                    textFieldName_I18N.setToolTipText("Here you can specify a name for the new sync mapping, requires to be unique ");
                    textFieldName_I18N.setName("textFieldName_I18N");
                    namePanel.add(textFieldName_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

                    //---- labelTemplate_I18N ----
                    labelTemplate_I18N.setText("Generate template:");
                    labelTemplate_I18N.setToolTipText("Please choose a generate/refresh template to be executed before the synchronization (optional)");
                    labelTemplate_I18N.setName("labelTemplate_I18N");
                    namePanel.add(labelTemplate_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

                    //======== templatePanel ========
                    {
                        templatePanel.setBorder(new EmptyBorder(5, 0, 0, 5));
                        templatePanel.setName("panelTemplate");
                        // Selector in column 0, a fixed 10-pixel spacer in column 1, and the
                        // refresh box in column 2.
                        templatePanel.setLayout(new TableLayout(new double[][] {
                            //Columns
                            {TableLayout.PREFERRED, 10.0, TableLayout.PREFERRED},
                            //Rows
                            {TableLayout.PREFERRED}}));
                        ((TableLayout)templatePanel.getLayout()).setHGap(5);
                        ((TableLayout)templatePanel.getLayout()).setVGap(5);

                        //---- templateSelector ----
                        templateSelector.setName("templatePanel");
                        templatePanel.add(templateSelector, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

                        //---- checkBoxRefresh_I18N ----
                        checkBoxRefresh_I18N.setText("Refresh");
                        checkBoxRefresh_I18N.setToolTipText("Enable this flag to execute the generate template in refresh mode");
                        // Refresh starts ticked; configureUnit may replace it with the stored
                        // preference.
                        checkBoxRefresh_I18N.setSelected(true);
                        checkBoxRefresh_I18N.setName("checkBoxRefresh_I18N");
                        templatePanel.add(checkBoxRefresh_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.LEFT, TableLayout.FULL));
                    }
                    // The template row goes beside the template label, in column 2 of row 1.
                    namePanel.add(templatePanel, new TableLayoutConstraints(2, 1, 2, 1, TableLayout.FULL, TableLayout.FULL));
                }
                surroundPanel.add(namePanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

                //======== formatPanel ========
                {
                    // The constructor replaces this border with a localized one, except at design
                    // time.
                    formatPanel.setBorder(new TitledBorder("Format Options"));
                    formatPanel.setName("panelFormat");
                    // Column 1 holds the row labels, column 2 the per-target boxes and column 3
                    // the per-directory boxes, with zero-width margins at both ends. Rows 1 to 4
                    // are GNU, BSD, PGP and XML, row 5 is a 5-pixel gap, rows 6 and 7 hold the
                    // sub-directory and intermediate boxes, and row 8 is a 5-pixel bottom margin.
                    formatPanel.setLayout(new TableLayout(new double[][] {
                        //Columns
                        {0.0, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, 0.0},
                        //Rows
                        {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED, TableLayout.PREFERRED, 5.0}}));
                    ((TableLayout)formatPanel.getLayout()).setHGap(10);
                    ((TableLayout)formatPanel.getLayout()).setVGap(5);

                    //---- labelPerTarget_I18N ----
                    labelPerTarget_I18N.setText("Source/Target");
                    labelPerTarget_I18N.setName("labelPerTarget_I18N");
                    // Column headers in row 0 sit centered over the per-target and per-directory
                    // box columns.
                    formatPanel.add(labelPerTarget_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.CENTER, TableLayout.FULL));

                    //---- labelPerDirectory_I18N ----
                    labelPerDirectory_I18N.setText("Directory");
                    labelPerDirectory_I18N.setName("labelPerDirectory_I18N");
                    formatPanel.add(labelPerDirectory_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.CENTER, TableLayout.FULL));

                    //---- labelGNUFile_I18N ----
                    labelGNUFile_I18N.setText("GNU file per");
                    labelGNUFile_I18N.setName("labelGNUFile_I18N");
                    formatPanel.add(labelGNUFile_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.LEFT, TableLayout.FULL));

                    //---- checkBoxGNUTarget_I18N ----
                    checkBoxGNUTarget_I18N.setToolTipText("Read MD5SUM-compliant files for each source/target file (and each algorithm)");
                    checkBoxGNUTarget_I18N.setName("checkBoxGNUTarget_I18N");
                    formatPanel.add(checkBoxGNUTarget_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayout.CENTER, TableLayout.FULL));

                    //---- checkBoxGNUDir_I18N ----
                    checkBoxGNUDir_I18N.setToolTipText("Read fully MD5SUM-compliant files on a directory basis");
                    checkBoxGNUDir_I18N.setName("checkBoxGNUDir_I18N");
                    formatPanel.add(checkBoxGNUDir_I18N, new TableLayoutConstraints(3, 1, 3, 1, TableLayout.CENTER, TableLayout.FULL));

                    //---- labelBSDFile_I18N ----
                    labelBSDFile_I18N.setText("BSD file per");
                    labelBSDFile_I18N.setName("labelBSDFile_I18N");
                    formatPanel.add(labelBSDFile_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayout.LEFT, TableLayout.FULL));

                    //---- checkBoxBSDTarget_I18N ----
                    checkBoxBSDTarget_I18N.setToolTipText("Read fully BSD-compliant files for each source/target file (and each algorithm)");
                    checkBoxBSDTarget_I18N.setName("checkBoxBSDTarget_I18N");
                    formatPanel.add(checkBoxBSDTarget_I18N, new TableLayoutConstraints(2, 2, 2, 2, TableLayout.CENTER, TableLayout.FULL));

                    //---- checkBoxBSDDir_I18N ----
                    checkBoxBSDDir_I18N.setToolTipText("Read fully BSD-compliant files on a directory basis");
                    checkBoxBSDDir_I18N.setName("checkBoxBSDDir_I18N");
                    formatPanel.add(checkBoxBSDDir_I18N, new TableLayoutConstraints(3, 2, 3, 2, TableLayout.CENTER, TableLayout.FULL));

                    //---- labelPGPFile_I18N ----
                    labelPGPFile_I18N.setText("PGP file per");
                    labelPGPFile_I18N.setName("labelPGPFile_I18N");
                    formatPanel.add(labelPGPFile_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayout.LEFT, TableLayout.FULL));

                    //---- checkBoxPGPTarget_I18N ----
                    checkBoxPGPTarget_I18N.setToolTipText("Read PGP signature files for each source/target file");
                    checkBoxPGPTarget_I18N.setName("checkBoxPGPTarget_I18N");
                    // PGP has only a per-target box, so cell (3, 3) stays empty.
                    formatPanel.add(checkBoxPGPTarget_I18N, new TableLayoutConstraints(2, 3, 2, 3, TableLayout.CENTER, TableLayout.FULL));

                    //---- labelXMLFile_I18N ----
                    labelXMLFile_I18N.setText("XML file per");
                    labelXMLFile_I18N.setName("labelXMLFile_I18N");
                    formatPanel.add(labelXMLFile_I18N, new TableLayoutConstraints(1, 4, 1, 4, TableLayout.LEFT, TableLayout.FULL));

                    //---- checkBoxXMLTarget_I18N ----
                    checkBoxXMLTarget_I18N.setToolTipText("Read digester specific XML files for each source/target file (containing all algorithms)");
                    checkBoxXMLTarget_I18N.setName("checkBoxXMLTarget_I18N");
                    formatPanel.add(checkBoxXMLTarget_I18N, new TableLayoutConstraints(2, 4, 2, 4, TableLayout.CENTER, TableLayout.FULL));

                    //---- checkBoxXMLDir_I18N ----
                    checkBoxXMLDir_I18N.setToolTipText("Read digester specific XML files on a directory basis");
                    checkBoxXMLDir_I18N.setName("checkBoxXMLDir_I18N");
                    formatPanel.add(checkBoxXMLDir_I18N, new TableLayoutConstraints(3, 4, 3, 4, TableLayout.CENTER, TableLayout.FULL));

                    //---- checkBoxSubdirs_I18N ----
                    checkBoxSubdirs_I18N.setText("Include sub-directories");
                    checkBoxSubdirs_I18N.setToolTipText("Process sub-directories automatically?");
                    checkBoxSubdirs_I18N.setName("checkBoxSubdirs_I18N");
                    // The sub-directory and intermediate boxes span columns 1 to 4, so their
                    // longer texts are not squeezed into the label column.
                    formatPanel.add(checkBoxSubdirs_I18N, new TableLayoutConstraints(1, 6, 4, 6, TableLayout.LEFT, TableLayout.FULL));

                    //---- checkBoxIntermediates_I18N ----
                    checkBoxIntermediates_I18N.setText("Intermediate digests");
                    checkBoxIntermediates_I18N.setToolTipText("Create intermediate digests for Digester XML files?");
                    checkBoxIntermediates_I18N.setName("checkBoxIntermediates_I18N");
                    formatPanel.add(checkBoxIntermediates_I18N, new TableLayoutConstraints(1, 7, 4, 7, TableLayout.LEFT, TableLayout.FULL));
                }
                surroundPanel.add(formatPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
            }
            // The whole content scrolls as one view, while this panel's BorderLayout gives the
            // scroll pane all the space.
            scrollPane1.setViewportView(surroundPanel);
        }
        add(scrollPane1, BorderLayout.CENTER);
    }

    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged(final ItemEvent e) {
        // Toggles of the sort button are re-evaluated only when it becomes selected;
        // deselection returns before refreshState.
        if(e.getSource() == this.templateSelector.getSortButton()) {
            // Every other source, such as the format boxes, the template selector and the sort
            // toggle when it becomes selected, falls through to refreshState.
            if(e.getStateChange() == ItemEvent.DESELECTED)
                return;
        }
        this.refreshState();
    }
}
