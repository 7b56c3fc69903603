/*
 * Builds and drives the form where the user lists source entries, adds one or more named target
 * sets whose rows line up with the sources, and picks checked digest formats, algorithms,
 * synchronization and trust options. The constructor lays out the Swing form, localizes its titles
 * and registers a single TargetListController on almost every control, so user edits reach that
 * controller. refreshState then re-derives the enabled state of every option and of the
 * Synchronize button from the regex fields, the row matrix built by getTransferMatrix and the
 * overlap marks set by isInSync. Named mapping profiles travel as Settings snapshots through
 * captureSettings and applySettings and live in a ProfileStore, which configureUnit and storeUnit
 * persist together with the selected profile name. Target panels sit in a TargetContainer keyed by
 * set name, and most helpers walk its NamedMap in key order, so indexes from getTargetKeys,
 * getTargetPanels and indexOfPanel refer to the same sets.
 */
package com.lf.digester.source;

import com.lf.commons.core.Help;
import com.lf.commons.config.Settings;
import com.lf.commons.profile.Profile;
import com.lf.commons.config.ConfigCopy;
import com.lf.commons.dock.Dock;
import com.lf.commons.unit.PanelState;
import com.lf.commons.docking.Units;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.FileUtils;
import com.lf.commons.swing.Components;
import com.lf.commons.gui.Frame2;
import com.lf.commons.gui.IconCache;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.swing.containers.TargetContainer;
import com.lf.commons.swing.containers.TargetItem;
import com.lf.commons.swing.containers.TargetUnit;
import com.lf.commons.swing.containers.TemplateChooser;
import com.lf.commons.util.NamedMap;
import com.lf.commons.util.Strings;
import com.lf.commons.util.Utils;
import com.lf.commons.config.Configurable;
import com.lf.commons.units.UnitBinder;
import com.lf.commons.unit.UnitRegistry;
import com.lf.digester.actions.FormatOptionsPanel;
import com.lf.digester.core.Digester;
import com.lf.vfslib.net.VFSURI;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import lombok.SneakyThrows;

/**
 * Panel for mapping source entries to target sets and configuring the synchronization options.
 */
public class SyncPanel extends JPanel implements Unit, Frame2, Configurable {
    /**
     * Holds everything the dock and menu callbacks ask for: title, tooltip, icon resource, size
     * hints, flags, the attached Dock, the menu names and the installed menu items. Every Unit and
     * Frame2 accessor below reads or writes this object, so the constructor creates it before any
     * of them can be used.
     */
    protected PanelState settings = null;
    /**
     * Remembered by configureUnit so that addTargetPanel can later save the table settings of a
     * newly created target panel into the same store; it stays null until configureUnit runs, and
     * addTargetPanel skips that save while either of these two fields is null.
     */
    protected String unitName = null;
    protected Settings unitData = null;
    /**
     * The FocusTracker shared by the source table and by each target table that addTargetPanel or
     * applySettings creates; it is assigned in the constructor after the default target set has
     * been added.
     */
    protected FocusListener focusListener = null;
    /**
     * Set only through setSyncSet, which rejects null; until that call it stays null, and the
     * format model listener is not yet registered.
     */
    protected FormatOptionsPanel syncSet = null;
    /**
     * Keeps the named Settings snapshots in its profiles map together with the selected profile
     * name; cacheProfile, loadProfile, updateProfile, replaceProfile and saveProfile all read or
     * write this one store.
     */
    protected ProfileStore profileStore = null;
    /**
     * One controller instance serves as action, change, item, document, list selection, table
     * model and mouse listener for this panel; its ignoreChanges flag is raised around
     * programmatic reloads so those reloads are not treated as user edits.
     */
    protected TargetListController syncListener = null;
    /**
     * Vector containing all digest algorithm boxes.
     */
    protected Vector algorithmBoxes = new Vector(0);
    /**
     * Help id for regular expression help; while it is null both regex help buttons stay disabled.
     */
    protected String regexHelpId = null;
    private JLabel labelHeader_I18N;
    /**
     * Combo box of profile names; its selected entry is the key that cacheProfile, loadProfile and
     * updateProfile use.
     */
    protected TemplateChooser templatePanel;
    private JTabbedPane tabbedPane;
    private JPanel entriesTab;
    private JSplitPane splitPaneEntries;
    private JPanel panelTop;
    private JPanel panelSourcesInner;
    protected SourceTargetPanel sourcePanel;
    private JPanel panelBottom;
    protected JButton buttonAddTarget_I18N;
    protected JButton buttonRenameTarget_I18N;
    protected JButton buttonUpTarget_I18N;
    protected JButton buttonDownTarget_I18N;
    private JToolBar toolBarArrows;
    /**
     * Both direction toggles belong to one ButtonGroup built in initComponents, so at most one of
     * them is selected at a time.
     */
    protected JToggleButton toggleSyncDown_I18N;
    protected JToggleButton toggleSyncUp_I18N;
    /**
     * Holds one TargetItem per target set, keyed by set name, whose value is the SourceTargetPanel
     * listing that set's entries.
     */
    protected TargetContainer targetsPanel;
    private JCheckBox checkBoxPreview_I18N;
    private JCheckBox checkBoxPreselect_I18N;
    private JScrollPane tabFormatsScroll;
    private JPanel panelFormats;
    private JPanel formatOptionsTitled;
    private JPanel formatOptionsPanel;
    private JLabel labelPerTarget_I18N;
    private JLabel labelPerDirectory_I18N;
    private JLabel labelGNUFile_I18N;
    protected JCheckBox checkBoxGNUTarget_I18N;
    protected JCheckBox checkBoxGNUDir_I18N;
    private JLabel labelBSDFile_I18N;
    protected JCheckBox checkBoxBSDTarget_I18N;
    protected JCheckBox checkBoxBSDDir_I18N;
    private JLabel labelPGPFile_I18N;
    protected JCheckBox checkBoxPGPTarget_I18N;
    private JLabel labelXMLFile_I18N;
    protected JCheckBox checkBoxXMLTarget_I18N;
    protected JCheckBox checkBoxXMLDir_I18N;
    private JPanel algosTitled;
    private JPanel algosPanel;
    protected JCheckBox checkBoxMD2_I18N;
    protected JCheckBox checkBoxSHA1_I18N;
    protected JCheckBox checkBoxMD4_I18N;
    protected JCheckBox checkBoxSHA224_I18N;
    protected JCheckBox checkBoxMD5_I18N;
    protected JCheckBox checkBoxSHA256_I18N;
    protected JCheckBox checkBoxRIPEMD128_I18N;
    protected JCheckBox checkBoxSHA384_I18N;
    protected JCheckBox checkBoxRIPEMD160_I18N;
    protected JCheckBox checkBoxSHA512_I18N;
    protected JCheckBox checkBoxRIPEMD256_I18N;
    protected JCheckBox checkBoxTiger_I18N;
    protected JCheckBox checkBoxRIPEMD320_I18N;
    protected JCheckBox checkBoxWhirlpool_I18N;
    private JScrollPane tabSyncScroll;
    private JPanel syncTabPanel;
    private JPanel syncOptionsTitled;
    private JPanel syncOptionsPanel;
    private JRadioButton radioButtonTransferAll_I18N;
    private JRadioButton radioButtonOptimize_I18N;
    protected JCheckBox checkBoxDigests_I18N;
    protected JCheckBox checkBoxSignatures_I18N;
    protected JCheckBox checkBoxIntermediates_I18N;
    protected JCheckBox checkBoxXMLFileSizes_I18N;
    protected JCheckBox checkBoxXMLTimestamps_I18N;
    protected JCheckBox checkBoxFileSizes_I18N;
    protected JCheckBox checkBoxTimestamps_I18N;
    private JCheckBox checkBoxApplySourceTimestamps_I18N;
    protected JCheckBox checkBoxOverwrite_I18N;
    private JScrollPane tabOptionsScroll;
    private JPanel optionsTabPanel;
    private JPanel trustTitled;
    private JPanel trustPanel;
    private JLabel labelDigests_I18N;
    protected JCheckBox checkBoxTimestampGNUBSD_I18N;
    protected JCheckBox checkBoxTimestampPGP_I18N;
    protected JCheckBox checkBoxTimestampXML_I18N;
    protected JCheckBox checkBoxEntrySizeXML_I18N;
    protected JCheckBox checkBoxEntryTimestampXML_I18N;
    private JPanel miscTitled;
    private JPanel miscPanel;
    private JLabel labelInclude_I18N;
    private JTextField textFieldInclude_I18N;
    protected JButton helpButtonInclude;
    private JLabel labelIgnore_I18N;
    private JTextField textFieldIgnore_I18N;
    protected JButton helpButtonIgnore;
    private JCheckBox checkBoxSubdirs_I18N;
    private JCheckBox checkBoxVerbose_I18N;
    private JCheckBox checkBoxResults_I18N;
    private JPanel syncButtonPanel;
    protected JButton buttonSync_I18N;
    protected JButton buttonCLIArgs_I18N;
    protected JButton buttonAnt_I18N;

    /**
     * Construct instance.
     */
    @Titles(value = {
        @Title(key = "TITLE", text = "Sync"),
        @Title(key = "TOOLTIP", text = "Synchronize local with remote files and directories"),
        @Title(key = "TAB_TITLE_ENTRIES", text = "Entries"),
        @Title(key = "TAB_TITLE_SYNC", text = "Sync"),
        @Title(key = "TAB_TITLE_FORMATS", text = "Formats"),
        @Title(key = "TAB_TITLE_OPTIONS", text = "Options"),
        @Title(key = "CLI_ARGS_BORDERTITLE", text = "Command line arguments"),
        @Title(key = "CLI_ARGS_TITLE", text = "Sync Options"),
        @Title(key = "CLI_ARGS_CLOSE", text = "Close"),
        @Title(key = "ANT_BORDERTITLE", text = "Apache Ant build script tags"),
        @Title(key = "ANT_TITLE", text = "Sync Options"),
        @Title(key = "ANT_CLOSE", text = "Close"),
        @Title(key = "TARGET_DEFAULT", text = "Default"),
        @Title(key = "BORDER_SOURCES", text = "Sources"),
        @Title(key = "BORDER_TARGETS", text = "Targets"),
        @Title(key = "BORDER_SYNC", text = "Synchronization Options"),
        @Title(key = "BORDER_MISC", text = "Miscellaneous"),
        @Title(key = "BORDER_TRUST", text = "Trust Options"),
        @Title(key = "BORDER_FORMATS", text = "Checked Formats"),
        @Title(key = "BORDER_ALGOS", text = "Digest Algorithms"),
        @Title(key = "SYNCHRONIZE", text = "Use target set %set% for synchronization"),
        @Title(key = "HINT_UNIQUE_NAME", text = "<html><i>The new name needs to be unique again.</i></html>"),
        @Title(key = "ASK_RENAME", text = "Please enter new name"),
        @Title(key = "ASK_ADD_TARGET", text = "Please enter target set name"),
        @Title(key = "ASK_DELETE_TARGET", text = "<html>Shall the selected target set be deleted now?<br>" +
            "You will not be able to restore it, the data will be lost!<p>&nbsp;<br>" + "%id%<br>"),
        @Title(key = "BUTTON_DELETE", text = "Delete"), @Title(key = "BUTTON_KEEP", text = "Keep"),
        @Title(key = "PRESELECT_TITLE", text = "Pre-selection Dialog"),
        @Title(key = "PRESELECT_SUBTITLE", text = "Mapping %name%"),
        @Title(key = "PRESELECT_HINT", text = "Please select the target sets to be synchronized"),
        @Title(key = "PRESELECT_CANCELLED", text = "Target set pre-selection was cancelled"),
        @Title(key = "ASK_GENERATE_OPTIONS", text = "<html>A new source generate template has been set.<br>" +
            "It makes sense to apply the template options now.<p>&nbsp;<br>Template \"%id%\"<br>"),
        @Title(key = "BUTTON_APPLY", text = "Apply Options"),
        @Title(key = "DIALOG_NO_SHOW", text = "Do not show dialog again"),
        @Title(key = "GENERATE_OPTIONS_APPLIED", text = "The generate template options have been applied"),
        @Title(key = "SYNC_TOOLTIP", text = "Synchronizes the currently selected files and directories"),
        @Title(key = "SYNC_TOOLTIP_ENTRIES", text = "Sync not possible: invalid source/target sets (e.g. different number of entries)"),
        @Title(key = "SYNC_TOOLTIP_INCLUDE", text = "Sync not possible: include regular expression is invalid"),
        @Title(key = "SYNC_TOOLTIP_IGNORE", text = "Sync not possible: ignore regular expression is invalid"),
        @Title(key = "SYNC_TOOLTIP_SINGLE", text = "Sync not possible: please select only one single target sets")
    })
    public SyncPanel() {
        // Must run first: every statement below dereferences components that initComponents
        // creates.
        initComponents();

        // Skip runtime initialization at design time
        if (Beans.isDesignTime()) {
            // A visual design tool instantiates the bean with design time set; returning here
            // leaves a laid-out form with its literal texts but without listeners, profile store,
            // default target set or localized titles.
            return;
        }

        // Adjust texts and borders due to internationalization
        Digester.countTexts(this, SyncPanel.class);
        // The literal border titles set in initComponents are replaced by texts looked up under
        // the BORDER_ keys declared in the Titles annotation on the constructor.
        panelTop.setBorder(new TitledBorder(Digester.getClassText(this.getClass(), "BORDER_SOURCES")));
        panelBottom.setBorder(new TitledBorder(Digester.getClassText(this.getClass(), "BORDER_TARGETS")));
        syncOptionsTitled.setBorder(new TitledBorder(Digester.getClassText(this.getClass(), "BORDER_SYNC")));
        miscTitled.setBorder(new TitledBorder(Digester.getClassText(this.getClass(), "BORDER_MISC")));
        trustTitled.setBorder(new TitledBorder(Digester.getClassText(this.getClass(), "BORDER_TRUST")));
        formatOptionsTitled.setBorder(new TitledBorder(Digester.getClassText(this.getClass(), "BORDER_FORMATS")));
        algosTitled.setBorder(new TitledBorder(Digester.getClassText(this.getClass(), "BORDER_ALGOS")));

        // Frame2 settings
        this.settings = new PanelState();
        // Title and tooltip come from the same keyed text lookup, so the TITLE and TOOLTIP keys in
        // the annotation above must stay in step with these calls.
        this.settings.title = Digester.getClassText(SyncPanel.class, "TITLE");
        this.settings.tooltip = Digester.getClassText(SyncPanel.class, "TOOLTIP");
        // The icon is a classpath resource; getIcon later turns this URL into a string key for the
        // icon cache.
        this.settings.iconUrl = this.getClass().getResource("/com/lf/digester/resource/replace2_16.png");
        this.settings.preferredWidth = 300;
        this.settings.preferredHeight = 190;
        this.settings.sortMode = 1;
        this.settings.dockable = true;
        this.settings.autoHide = false;
        this.settings.maximized = true;
        this.settings.minimizable = false;
        this.settings.closable = false;
        this.settings.selectable = false;
        // The index fields start at -1, the same value getIndexInParent returns when the panel has
        // no position in a dock.
        this.settings.selectedIndex = -1;
        this.settings.tabIndex = -1;
        this.settings.focusIndex = -1;
        this.settings.columnIndex = -1;
        this.settings.sortIndex = -1;
        // No dock yet; attached sets it and detached clears it again.
        this.settings.dock = null;
        // These names must match the strings tested in setButtons, buttonPressed and
        // updateMenuState. A renamed entry there would silently stop working.
        this.settings.menuNames = new String[]{
            "Hide Window", "Help",
                "Delete", "Cut"
        };
        // No menu items until setButtons receives them; updateMenuState returns early while this
        // stays null.
        this.settings.menuItems = null;
        // The simple class name becomes both the panel name and the unit name, since getPanelName
        // and getUnitName return the same field.
        this.settings.panelName = SyncPanel.class.getSimpleName();

        // Initialize attributes
        this.profileStore = new ProfileStore();
        // The controller must exist before any of the registrations below, all of which pass
        // this.syncListener; it receives this panel so it can call back into it.
        this.syncListener = new TargetListController(this);

        // Initialize tabbed pane
        tabbedPane.setTitleAt(0, Digester.getClassText(this.getClass(), "TAB_TITLE_ENTRIES"));
        tabbedPane.setTitleAt(1, Digester.getClassText(this.getClass(), "TAB_TITLE_FORMATS"));
        tabbedPane.setTitleAt(2, Digester.getClassText(this.getClass(), "TAB_TITLE_SYNC"));
        tabbedPane.setTitleAt(3, Digester.getClassText(this.getClass(), "TAB_TITLE_OPTIONS"));
        // Tab switches are reported to the controller as change events.
        tabbedPane.addChangeListener(this.syncListener);

        // Register listeners
        this.textFieldInclude_I18N.getDocument().addDocumentListener(this.syncListener);
        this.textFieldIgnore_I18N.getDocument().addDocumentListener(this.syncListener);
        // The target toolbar buttons, direction toggles, Synchronize, CLI and Ant buttons are told
        // apart by the action commands set on them in initComponents.
        this.buttonAddTarget_I18N.addActionListener(this.syncListener);
        this.buttonRenameTarget_I18N.addActionListener(this.syncListener);
        this.buttonUpTarget_I18N.addActionListener(this.syncListener);
        this.buttonDownTarget_I18N.addActionListener(this.syncListener);
        this.toggleSyncDown_I18N.addActionListener(this.syncListener);
        this.toggleSyncUp_I18N.addActionListener(this.syncListener);
        this.buttonSync_I18N.addActionListener(this.syncListener);
        this.buttonCLIArgs_I18N.addActionListener(this.syncListener);
        this.buttonAnt_I18N.addActionListener(this.syncListener);
        this.checkBoxOverwrite_I18N.addActionListener(this.syncListener);
        // Selecting another template in the source panel's combo box is reported to the controller
        // as an item event.
        this.sourcePanel.getTemplateCombo().addItemListener(this.syncListener);

        // Collect and normalize all algorithm boxes
        Vector algos = new Vector(0);
        // These local vectors are discarded after the normalize call, so whatever normalize does
        // to the collected boxes is the only lasting effect of these three blocks.
        Components.collect(this.algosPanel, algos, JCheckBox.class.getName());
        Components.normalize(algos);

        // Collect and normalize all format boxes
        Vector formats = new Vector(0);
        Components.collect(this.formatOptionsPanel, formats, JCheckBox.class.getName());
        Components.normalize(formats);

        // Collect and normalize all trust boxes
        Vector trusts = new Vector(0);
        Components.collect(this.trustPanel, trusts, JCheckBox.class.getName());
        Components.normalize(trusts);

        // Register listeners
        this.checkBoxFileSizes_I18N.addChangeListener(this.syncListener);
        // Change listeners on the option boxes let the controller react to selection changes of
        // the Sync tab.
        this.checkBoxTimestamps_I18N.addChangeListener(this.syncListener);
        this.checkBoxIntermediates_I18N.addChangeListener(this.syncListener);
        // A "<Default>" entry is listed first; configureUnit later clears all entries and re-adds
        // stored keys except one named "<Default>".
        this.templatePanel.addItem("<Default>");
        // The chooser is editable, so a profile name may be typed rather than only picked.
        this.templatePanel.setEditable(true);
        this.templatePanel.addItemListener(this.syncListener);
        this.templatePanel.addSelectionListener(this.syncListener);
        this.templatePanel.setShowDefault(true);
        // The source panel is handed this panel as owner and renamed to the same name
        // initComponents gave it.
        this.sourcePanel.setOwner(this);
        this.sourcePanel.setName("panelSources");

        // Create the default target container
        addTargetPanel(Digester.getClassText(SyncPanel.class, "TARGET_DEFAULT"), true);
        // The default target set created just above is expanded and, since configureUnit has not
        // run yet, its table settings are not saved; its addTargetPanel call already runs
        // refreshState, which needs the controls wired before it. The divider then sits 230 pixels
        // from the top of the vertical split.
        this.splitPaneEntries.setDividerLocation(230);

        // Register listeners
        this.radioButtonTransferAll_I18N.addChangeListener(this.syncListener);
        // Switching between Transfer all and Optimize changes which options refreshState enables,
        // so both radio buttons report changes.
        this.radioButtonOptimize_I18N.addChangeListener(this.syncListener);
        this.checkBoxDigests_I18N.addChangeListener(this.syncListener);
        this.checkBoxSignatures_I18N.addChangeListener(this.syncListener);
        // Table model events fire when source rows are added or removed and selection events when
        // rows are picked; both can change the row matrix and the Delete and Cut menu state.
        this.sourcePanel.getTable().getModel().addTableModelListener(this.syncListener);
        this.sourcePanel.getTable().getSelectionModel().addListSelectionListener(this.syncListener);

        // Register listeners
        this.focusListener = new FocusTracker(this);
        // The shared focus tracker follows the source table; updateMenuState and buttonPressed
        // test table focus to decide which table Delete and Cut act on.
        this.sourcePanel.getTable().addFocusListener(this.focusListener);
        // The source table gets its own CutAction so the cut key binding acts on that table.
        installCutAction(this.sourcePanel);

        // Register listeners
        this.checkBoxGNUTarget_I18N.addChangeListener(this.syncListener);
        // Each of the seven format boxes reports changes, since the format selection decides
        // whether Synchronize may be enabled.
        this.checkBoxGNUDir_I18N.addChangeListener(this.syncListener);
        this.checkBoxBSDTarget_I18N.addChangeListener(this.syncListener);
        this.checkBoxBSDDir_I18N.addChangeListener(this.syncListener);
        this.checkBoxPGPTarget_I18N.addChangeListener(this.syncListener);
        this.checkBoxXMLTarget_I18N.addChangeListener(this.syncListener);
        this.checkBoxXMLDir_I18N.addChangeListener(this.syncListener);

        // Remember the algorithm boxes
        Components.collect(this.algosPanel, this.algorithmBoxes, JCheckBox.class.getName());

        // Register listener
        for (Iterator it = this.algorithmBoxes.iterator(); it.hasNext();) {
            // Each algorithm box gets both an action and a change listener, so a click reaches the
            // controller as two events.
            JCheckBox checkBox = (JCheckBox) it.next();
            checkBox.addActionListener(this.syncListener);
            checkBox.addChangeListener(this.syncListener);
        }

        // Adjust enabled state
        refreshState();

        // Adjust regex help buttons
        this.regexHelpId = Help.getHelpId("COMMONS_HELP_ID_REGEX");
        // The include and ignore help buttons are only usable when a regex help id is known;
        // initComponents creates both buttons disabled.
        this.helpButtonInclude.setEnabled(this.regexHelpId != null);
        this.helpButtonIgnore.setEnabled(this.regexHelpId != null);
        // Help button clicks go to the same controller as all other buttons.
        this.helpButtonInclude.addActionListener(this.syncListener);
        this.helpButtonIgnore.addActionListener(this.syncListener);

    }

    /**
     * Chains to the parent finalizer and passes on any error it throws.
     */
    @Override
    protected void finalize() {
        try {
            // super.finalize declares Throwable, which this override cannot declare.
            super.finalize();
        } catch (Throwable e) {
            // rethrow passes the original Throwable on unchanged instead of wrapping it, even
            // though this method declares no checked exceptions.
            throw SyncPanel.<RuntimeException>rethrow(e);
        }
    }

    /**
     * Attaches the format/options panel.
     * 
     * @param syncSet The panel containing format and options for the sync operation
     */
    public void setSyncSet(FormatOptionsPanel syncSet) {
        if (syncSet == null) {
            // The null check comes before the assignment, so a rejected call leaves the earlier
            // panel in place.
            throw new NullPointerException();
        }
        this.syncSet = syncSet;

        // Source and target panels reload their templates before the format model listener is
        // attached.
        refreshTargets();

        // Register source/target listener
        this.syncSet.getFormatModel().addSelectionListener(this.syncListener);
    }

    /**
     * Saves the given parameters under the given name.
     * 
     * @param profile The profile to be saved
     * @param name Name of the profile
     * @param replace Shall an existing profile with the same name be replaced?
     * @param sources Array of sources entries, if any
     * @param targets Array of target entries, if any
     * @param generateTemplate The optional generate template for sources
     * @return The saved profile
     */
    public Settings saveProfile(Settings profile, String name, boolean replace, Object[] sources, Object[] targets, String generateTemplate) {
        // The store decides whether an existing name is replaced, according to the replace flag,
        // and returns the profile it saved.
        profile = this.profileStore.save(profile, name, replace, sources, targets, generateTemplate);
        // The source panel reloads its templates after the store has changed.
        this.sourcePanel.reloadTemplates();
        return profile;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Unit interface implementation

    /**
     * Returns the identifying name of this panel.
     * 
     * @return The panel name
     */
    public String getPanelName() {
        // getPanelName and getUnitName return the same field, so setPanelName also changes the
        // name under which the dock knows this unit.
        return this.settings.panelName;
    }

    /**
     * Sets an identifying name for this panel.
     * 
     * @param panelName The panel name
     */
    public void setPanelName(String panelName) {
        this.settings.panelName = panelName;
    }

    /**
     * Returns the name under which the dock keeps this unit: the panel name.
     * 
     * @return The panel name
     */
    @Override
    public String getUnitName() {
        return this.settings.panelName;
    }

    /**
     * Returns the title of this container.
     * 
     * @return Title text
     */
    public String getTitle() {
        return this.settings.title;
    }

    /**
     * Returns the tooltip of this container.
     * 
     * @return Short description
     */
    public String getTooltip() {
        return this.settings.tooltip;
    }

    /**
     * Returns the icon of this container.
     * 
     * @return Icon
     */
    public ImageIcon getIcon() {
        // The icon URL is turned into a string key for the shared icon cache; the resource path is
        // the one set in the constructor.
        return IconCache.getInstance().get(this.settings.iconUrl.toString());
    }

    /**
     * Returns this unit as AWT component.
     * 
     * @return A component
     */
    @Override
    public Component getUnitComponent() {
        return this;
    }

    /**
     * These accessors read and write PanelState fields as they are, without range checks;
     * setSortIndex(-5), for example, stores -5 and getSortIndex then returns -5.
     */
    public int getPreferredWidth() {
        return this.settings.preferredWidth;
    }

    public void setPreferredWidth(int width) {
        this.settings.preferredWidth = width;
    }

    public int getPreferredHeight() {
        return this.settings.preferredHeight;
    }

    public void setPreferredHeight(int height) {
        this.settings.preferredHeight = height;
    }

    public int getSortMode() {
        return this.settings.sortMode;
    }

    public void setSortMode(int mode) {
        this.settings.sortMode = mode;
    }

    public boolean isDockable() {
        return this.settings.dockable;
    }

    public void setDockable(boolean dockable) {
        this.settings.dockable = dockable;
    }

    public boolean isAutoHide() {
        return this.settings.autoHide;
    }

    public void setAutoHide(boolean autoHide) {
        this.settings.autoHide = autoHide;
    }

    public boolean isMaximized() {
        return this.settings.maximized;
    }

    public void setMaximized(boolean maximized) {
        this.settings.maximized = maximized;
    }

    public boolean isMinimizable() {
        return this.settings.minimizable;
    }

    public void setMinimizable(boolean minimizable) {
        this.settings.minimizable = minimizable;
    }

    public boolean isClosable() {
        return this.settings.closable;
    }

    public void setClosable(boolean closable) {
        this.settings.closable = closable;
    }

    public boolean isSelectable() {
        return this.settings.selectable;
    }

    public void setSelectable(boolean selectable) {
        this.settings.selectable = selectable;
    }

    public int getSelectedIndex() {
        return this.settings.selectedIndex;
    }

    /**
     * Writes the value that getSelectedIndex returns.
     */
    public void setSelectedIndex2(int selectedIndex) {
        this.settings.selectedIndex = selectedIndex;
    }

    public int getTabIndex() {
        return this.settings.tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.settings.tabIndex = tabIndex;
    }

    public int getFocusIndex() {
        return this.settings.focusIndex;
    }

    public void setFocusIndex(int focusIndex) {
        this.settings.focusIndex = focusIndex;
    }

    public int getColumnIndex() {
        return this.settings.columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.settings.columnIndex = columnIndex;
    }

    public int getSortIndex() {
        return this.settings.sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.settings.sortIndex = sortIndex;
    }

    /**
     * Callback after the container has been assigned to the parent container.
     * 
     * @param parent New parent container
     * @param index New index within the parent container
     */
    public void attached(Dock parent, int index) {
        // The dock stored here is what Hide Window, getParentContainer and getIndexInParent use,
        // and what shown and hidden ask for file selection units.
        this.settings.dock = parent;
    }

    /**
     * Callback after the container has been removed from its parent container.
     * 
     * @param oldParent The former parent container before the removal
     * @param oldIndex The former index of the container within the old parent
     */
    public void detached(Dock oldParent, int oldIndex) {
        // After detaching, getIndexInParent returns -1 and the Hide Window menu item does nothing.
        this.settings.dock = null;
    }

    /**
     * Callback after the container state has changed.
     * 
     * @param mask The changed state flags
     */
    public void opened(int mask) {
    }

    /**
     * Callback after the container gets the selection.
     * 
     * @param count Number of selected entries (for containers with child elements)
     */
    public void shown(int count) {
        // Register at the file selection panel
        Unit[] units = this.settings.dock.getUnits(FileSelection.class);
        // Only the first FileSelection unit is used, and only while it is showing. hidden
        // applies the same test, so an add and its remove stay paired.
        if (units.length >= 1 && units[0].getUnitComponent().isShowing()) {
            ((FileSelection) units[0]).addSelectionListener(this.syncListener);
        }

        // Refresh the state
        refreshState();
    }

    /**
     * Callback after the container lost the selection.
     * 
     * @param count Number of selected entries (for containers with child elements)
     */
    public void hidden(int count) {
        // Unregister from the file selection panel
        Unit[] units = this.settings.dock.getUnits(FileSelection.class);
        // Uses the same first-unit-and-showing test as shown, so a listener is removed only under
        // the same condition it was added under.
        if (units.length >= 1 && units[0].getUnitComponent().isShowing()) {
            ((FileSelection) units[0]).removeSelectionListener(this.syncListener);
        }
    }

    /**
     * Callback after the window needs to be shown; moves the focus to the sync button.
     * 
     * @param mode Request mode
     */
    public void focused(int mode) {
        // The tabbed pane is asked first, then the Synchronize button, so the button ends up as
        // the requested focus owner; both use the temporary-focus variant of requestFocus.
        this.tabbedPane.requestFocus(true);
        this.buttonSync_I18N.requestFocus(true);
    }

    /**
     * Idle callback.
     * 
     * @param count Number of idle calls
     */
    public void minimized(int count) {
    }

    /**
     * Callback to allow the container to refresh itself.
     * 
     * @param level Refresh level
     */
    public void updated(int level) {
        // The refresh level is not examined; every update reruns the full validation in
        // refreshState.
        refreshState();
    }

    /**
     * Callback when the container is closed.
     * 
     * @param level Close level
     */
    public void closed(int level) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Frame2 interface implementation

    /**
     * Returns this Frame2 interface of this container.
     * 
     * @return The container handle as frame
     */
    public Frame2 asUnit() {
        // This panel serves as its own Frame2 handle.
        return this;
    }

    /**
     * Called when the unit is disposed; nothing to release here.
     */
    public void unitRemoved() {
    }

    /**
     * Returns the parent container.
     * 
     * @return The parent container or null
     */
    public Dock getParentContainer() {
        // Null while the panel is not attached to a dock.
        return this.settings.dock;
    }

    /**
     * Determines the index of this component within its parent container.
     * 
     * @return Index of this component or -1, if there is no parent component
     */
    public int getIndexInParent() {
        if (this.settings.dock != null) {
            // The position comes from the dock's own indexOf lookup for this panel.
            return this.settings.dock.indexOf(this);
        } else {
            return -1;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Menus and sub-menus

    /**
     * Returns the names of the menu items handled by this panel.
     * 
     * @return All menu item names or null
     */
    public String[] getButtonLabels() {
        // Returns the menuNames array set in the constructor; buttonPressed, setButtons and
        // updateMenuState match items against these same strings.
        return this.settings.menuNames;
    }

    /**
     * Sets the menu item handles list.
     * 
     * @param menuItems The menu items or null
     */
    public void setButtons(MenuItem[] menuItems) {
        // The array is stored even when null, so passing null also clears previously installed
        // items.
        this.settings.menuItems = menuItems;

        // Menus available
        if (this.settings.menuItems == null) {
            return;
        }

        // Enable/disable "Hide Window" menu item
        MenuItem menuItem = MenuItem.find(menuItems, "Hide Window");
        // Hide Window and Help are enabled whenever the menu provides them; Delete and Cut are
        // left to updateMenuState, which depends on table focus and selection.
        if (menuItem != null) {
            menuItem.setEnabled(true);
        }

        // Enable/disable "Help" menu item
        menuItem = MenuItem.find(menuItems, "Help");
        if (menuItem != null) {
            menuItem.setEnabled(true);
        }
    }

    /**
     * Removes the menu items reference.
     */
    public void clearButtons() {
        // Free menu item handles
        this.settings.menuItems = null;
    }

    /**
     * Callback for menu item selection.
     * 
     * @param menuItem The selected menu item
     */
    public void buttonPressed(MenuItem menuItem) {
        // The item name is compared with the fixed strings listed in menuNames; an item with any
        // other name is ignored.
        String name = menuItem.getName();
        if (name.equals("Hide Window")) {
            if (this.settings.dock != null) {
                // Hide Window does nothing while the panel has no dock.
                this.settings.dock.hide(this);
            }
        } else if (name.equals("Help")) {
            // The help URL comes from a stored value under the sync window help key, not from the
            // regex help id.
            Utils.openUrl(Digester.getStoredValue("DIGESTER_HELP_ID_SYNC_WINDOW"));
        } else if (name.equals("Cut") || name.equals("Delete")) {
            // The source table is checked first; only when it lacks focus are the target tables
            // searched.
            if (this.sourcePanel.getTable().hasFocus()) {
                // Delete selected entries
                JButton button = this.sourcePanel.getDeleteButton();
                // An ActionEvent with id -1 and the delete button's command is fed to the panel,
                // so it handles the request as if its delete button were clicked.
                ActionEvent e = new ActionEvent(button, -1, button.getActionCommand());
                this.sourcePanel.actionPerformed(e);
            } else {
                // Search among the target panels for the focused panel
                NamedMap map = this.targetsPanel.getItems();
                // Target panels are visited in map order, and the loop stops at the first whose
                // table has focus; when no table has focus, Delete and Cut do nothing.
                for (Enumeration en = map.keys(); en.hasMoreElements();) {
                    Object key = en.nextElement();
                    TargetItem item = (TargetItem) map.get((String) key);
                    SourceTargetPanel targetPanel = (SourceTargetPanel) item.getValue();

                    // Delete selected entries from table with focus
                    if (targetPanel.getTable().hasFocus()) {
                        JButton button = targetPanel.getDeleteButton();
                        ActionEvent e = new ActionEvent(button, -1, button.getActionCommand());
                        // The target panel handles the synthesized event exactly like its source
                        // counterpart above.
                        targetPanel.actionPerformed(e);
                        break;
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Actions
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Enables or disables buttons depending on the current state.
     */
    protected void refreshState() {
        // Get status info
        NamedMap map = this.targetsPanel.getItems();
        // getExpandedPanel returns null both when no set and when several sets are expanded, so
        // expandedIndex is -1 in either case and firstSelected means exactly one expanded set.
        SourceTargetPanel expandedPanel = getExpandedPanel();
        int expandedIndex = (expandedPanel != null) ? indexOfPanel(expandedPanel) : -1;
        boolean firstSelected = (expandedPanel != null);
        // Number of target sets, used as the upper bound for the Down button.
        int count = map.size();

        boolean valid = true;
        // The default background is taken from the current look and feel, so a corrected regex
        // field returns to the normal color.
        Color defaultColor = UIManager.getDefaults().getColor("TextField.background");
        // The tooltip starts as the normal description and each failing check overwrites it, so
        // the last failing check wins; with both regex fields invalid, the ignore message is
        // shown.
        String toolTip = Digester.getClassText(SyncPanel.class, "SYNC_TOOLTIP");

        // Check the include/ignore regular expressions
        if (!Strings.isValidRegex(this.textFieldInclude_I18N.getText())) {
            // setOpaque makes sure the pink background is painted even under a look and feel whose
            // text fields are not opaque.
            valid = false;
            this.textFieldInclude_I18N.setOpaque(true);
            this.textFieldInclude_I18N.setBackground(Color.PINK);
            toolTip = Digester.getClassText(SyncPanel.class, "SYNC_TOOLTIP_INCLUDE");
        } else {
            // A valid pattern restores the default background; the field is not made non-opaque
            // again.
            this.textFieldInclude_I18N.setBackground(defaultColor);
        }
        if (!Strings.isValidRegex(this.textFieldIgnore_I18N.getText())) {
            valid = false;
            this.textFieldIgnore_I18N.setOpaque(true);
            this.textFieldIgnore_I18N.setBackground(Color.PINK);
            toolTip = Digester.getClassText(SyncPanel.class, "SYNC_TOOLTIP_IGNORE");
        } else {
            this.textFieldIgnore_I18N.setBackground(defaultColor);
        }

        // Check for same number of entries
        if (valid) {
            // The matrix check runs only when both patterns are valid; it fails when there are no
            // sources, no target sets, or any target set whose entry count differs from the source
            // count.
            valid = hasTransferMatrix();
            if (!valid) {
                // Row count mismatches share the entries tooltip with the overlap check below.
                toolTip = Digester.getClassText(SyncPanel.class, "SYNC_TOOLTIP_ENTRIES");
            }
        }

        // Check for overlapping entries, but only if the sources and targets data is valid
        Object[] sources = this.sourcePanel.getSources(false);
        // targetLists maps each target name to that set's entries; getTargetKeys and
        // getTargetPanels walk the same map in the same order, so position i pairs key i with
        // panel i.
        Hashtable targetLists = new Hashtable(0);
        SourceTargetPanel[] panels = getTargetPanels();
        for (int i = 0; i < panels.length; i++) {
            targetLists.put(getTargetKeys()[i], panels[i].getSources(false));
        }
        // isInSync also paints the highlights in the source and target panels, so it runs even
        // when an earlier check already failed; only its effect on valid is gated below.
        boolean overlapping = !SyncPanel.isInSync(sources, getTargetKeys(), targetLists, this.sourcePanel, getTargetPanels());
        if (valid) {
            // A set with any marked entry makes synchronization invalid.
            valid = overlapping ? false : true;
            if (!valid) {
                toolTip = Digester.getClassText(SyncPanel.class, "SYNC_TOOLTIP_ENTRIES");
            }
        }

        // Without PGP, at least one format and one algorithm are required
        boolean pgp = this.checkBoxPGPTarget_I18N.isSelected();
        // Six format boxes count here; PGP is tested separately because it needs no digest
        // algorithm.
        boolean formats = this.checkBoxGNUTarget_I18N.isSelected() || this.checkBoxGNUDir_I18N.isSelected()
            || this.checkBoxBSDTarget_I18N.isSelected() || this.checkBoxBSDDir_I18N.isSelected()
            || this.checkBoxXMLTarget_I18N.isSelected() || this.checkBoxXMLDir_I18N.isSelected();
        // Stops at the first selected algorithm box; one is enough.
        boolean algorithms = false;
        for (Iterator it = this.algorithmBoxes.iterator(); it.hasNext();) {
            JCheckBox checkBox = (JCheckBox) it.next();
            if (checkBox.isSelected()) {
                algorithms = true;
                break;
            }
        }
        if (valid) {
            // PGP alone suffices, otherwise at least one format and one algorithm must be chosen;
            // for example PGP off, GNU per target on and no algorithm makes valid false, while PGP
            // on with nothing else checked keeps it true.
            valid = pgp || (formats && algorithms);
        }

        // Enable/disable synchronization options
        boolean enabled = this.radioButtonOptimize_I18N.isSelected();
        // Every option box follows the Optimize radio button; with Transfer all selected they are
        // disabled, but their selection states stay and captureSettings still records them.
        this.checkBoxFileSizes_I18N.setEnabled(enabled);
        this.checkBoxTimestamps_I18N.setEnabled(enabled);
        this.checkBoxXMLFileSizes_I18N.setEnabled(enabled);
        this.checkBoxXMLTimestamps_I18N.setEnabled(enabled);
        this.checkBoxDigests_I18N.setEnabled(enabled);
        this.checkBoxSignatures_I18N.setEnabled(enabled);
        this.checkBoxIntermediates_I18N.setEnabled(enabled);

        // Enable/disable trust options
        this.checkBoxTimestampGNUBSD_I18N.setEnabled(enabled);
        // The five trust boxes on the Options tab follow the same Optimize switch.
        this.checkBoxTimestampPGP_I18N.setEnabled(enabled);
        this.checkBoxTimestampXML_I18N.setEnabled(enabled);
        this.checkBoxEntrySizeXML_I18N.setEnabled(enabled);
        this.checkBoxEntryTimestampXML_I18N.setEnabled(enabled);

        // Enable/disable all format and algorithm options
        this.checkBoxGNUTarget_I18N.setEnabled(enabled);
        // The format and algorithm boxes are disabled too under Transfer all, while the validity
        // rule above still reads their selection.
        this.checkBoxGNUDir_I18N.setEnabled(enabled);
        this.checkBoxBSDTarget_I18N.setEnabled(enabled);
        this.checkBoxBSDDir_I18N.setEnabled(enabled);
        this.checkBoxPGPTarget_I18N.setEnabled(enabled);
        this.checkBoxXMLTarget_I18N.setEnabled(enabled);
        this.checkBoxXMLDir_I18N.setEnabled(enabled);
        this.checkBoxMD2_I18N.setEnabled(enabled);
        this.checkBoxMD4_I18N.setEnabled(enabled);
        this.checkBoxMD5_I18N.setEnabled(enabled);
        this.checkBoxRIPEMD128_I18N.setEnabled(enabled);
        this.checkBoxRIPEMD160_I18N.setEnabled(enabled);
        this.checkBoxRIPEMD256_I18N.setEnabled(enabled);
        this.checkBoxRIPEMD320_I18N.setEnabled(enabled);
        this.checkBoxSHA1_I18N.setEnabled(enabled);
        this.checkBoxSHA224_I18N.setEnabled(enabled);
        this.checkBoxSHA256_I18N.setEnabled(enabled);
        this.checkBoxSHA384_I18N.setEnabled(enabled);
        this.checkBoxSHA512_I18N.setEnabled(enabled);
        this.checkBoxTiger_I18N.setEnabled(enabled);
        this.checkBoxWhirlpool_I18N.setEnabled(enabled);

        // Add button
        this.buttonAddTarget_I18N.setEnabled(true);

        // Rename button
        this.buttonRenameTarget_I18N.setEnabled(expandedPanel != null);

        // Up/Down buttons
        this.buttonUpTarget_I18N.setEnabled(expandedIndex >= 1);
        // Example with three target sets: expanded index 0 enables only Down, index 2 enables only
        // Up, index 1 enables both, and -1 (none or several expanded) disables both.
        this.buttonDownTarget_I18N.setEnabled(expandedIndex >= 0 && expandedIndex < count - 1);

        // Synchronization buttons
        boolean directionValid = (this.toggleSyncDown_I18N.isSelected() || firstSelected);
        // Syncing down works with any expansion state; syncing up needs exactly one expanded set.
        // Sync up selected with two sets expanded therefore shows the single-set tooltip and
        // disables Synchronize.
        if (!directionValid) {
            toolTip = Digester.getClassText(SyncPanel.class, "SYNC_TOOLTIP_SINGLE");
        }
        // Disabling the up toggle does not deselect it, which is why directionValid is still
        // checked for Synchronize.
        this.toggleSyncUp_I18N.setEnabled(firstSelected);
        // Synchronize needs all checks to pass and a usable direction; the tooltip explains the
        // last failure found.
        this.buttonSync_I18N.setEnabled(valid && directionValid);
        this.buttonSync_I18N.setToolTipText(toolTip);

        // Adjust status of CLI Args button
        this.buttonCLIArgs_I18N.setEnabled(this.buttonSync_I18N.isEnabled());
        // The CLI and Ant buttons share the Synchronize state, so arguments or build tags are only
        // offered for a configuration that could run.
        this.buttonAnt_I18N.setEnabled(this.buttonSync_I18N.isEnabled());

        // Adjust menu states
        updateMenuState();
    }

    /**
     * Checks the source and target lists for entries that occur multiple times, that appear on both the source and the target side or whose
     * file/directory type differs from a source entry, and highlights those entries in the given panels.
     * 
     * @param sources Array of source entries
     * @param targetNames The names of the various target lists
     * @param targetLists The target entry arrays by target name
     * @param sourcePanel The source panel to be marked or null
     * @param targetPanels The target panels to be marked or null
     * @return True if no entry had to be marked, false otherwise
     */
    public static boolean isInSync(Object[] sources, String[] targetNames, Hashtable targetLists, SourceTargetPanel sourcePanel,
        SourceTargetPanel[] targetPanels) {
        // Sum of all marked source and target entries; the method returns true only when it stays
        // 0.
        int transfers = 0;
        // Target name to array of that set's entries to be marked.
        Hashtable transferMap = new Hashtable(0);

        // Any exception is printed and the method carries on to return whatever was counted; an
        // exception before the marking step leaves transfers at 0 and yields true.
        try {
            // Mark duplicates
            Object[] sourceList = SyncPanel.findDuplicates(sources);
            // Duplicates within the sources become the first marked source entries; null, meaning
            // none, is turned into an empty array so later appends work.
            if (sourceList == null) {
                sourceList = new Object[0];
            }

            // Mark duplicates
            for (int i = 0; i < targetNames.length; i++) {
                // Each target list is checked for duplicates of its own, and only lists that have
                // some get an entry in transferMap at this point.
                Object[] list = (Object[]) targetLists.get(targetNames[i]);
                list = SyncPanel.findDuplicates(list);
                if (list != null) {
                    transferMap.put(targetNames[i], list);
                }
            }

            // Check for differences in attributes and options first
            for (int i = 0; i < sources.length; i++) {
                // Get file transfer status
                boolean isSrcFile = false;
                // The type is taken from File or VFSURI entries; any other type leaves both flags
                // false, as for an entry that does not exist.
                boolean isSrcDir = false;
                if (sources[i] instanceof File) {
                    isSrcFile = ((File) sources[i]).isFile();
                    isSrcDir = ((File) sources[i]).isDirectory();
                } else if (sources[i] instanceof VFSURI) {
                    isSrcFile = VFSUtils.isFile((VFSURI) sources[i], false);
                    isSrcDir = VFSUtils.isDirectory((VFSURI) sources[i], false);
                }

                // Every source is compared with the entry at the same row of every target list.
                // A target that does not exist yet is created by the transfer and not marked.
                for (int j = 0; j < targetNames.length; j++) {
                    // Each target name must have a list in targetLists; refreshState builds one
                    // for every key it passes.
                    Object[] list = (Object[]) targetLists.get(targetNames[j]);

                    // Test the target at the same row for attribute/option differences
                    for (int k = 0; k < list.length; k++) {
                        // Only the entry in the same row as source i is compared; a target list
                        // shorter than the sources simply has no entry for the extra rows.
                        if (k != i) continue;
                        // Get file transfer status
                        boolean isDstFile = false;
                        // The target type is read the same way as the source type.
                        boolean isDstDir = false;
                        if (list[k] instanceof File) {
                            isDstFile = ((File) list[k]).isFile();
                            isDstDir = ((File) list[k]).isDirectory();
                        } else if (list[k] instanceof VFSURI) {
                            isDstFile = VFSUtils.isFile((VFSURI) list[k], false);
                            isDstDir = VFSUtils.isDirectory((VFSURI) list[k], false);
                        }

                        // Check whether source and target dont match either both file or both directory option,
                        // regardless of whether source and target are actually equal or not
                        if ((isDstFile || isDstDir) && (isSrcFile != isDstFile || isSrcDir != isDstDir)) {
                            // Reached only when the target exists as a file or directory and its
                            // type differs; for example a source directory against an existing
                            // target file is marked, while a target that does not exist yet is
                            // left alone. Only the target entry is marked.
                            Object[] transfer = (Object[]) transferMap.get(targetNames[j]);
                            if (transfer == null) {
                                transfer = new Object[0];
                            }
                            // Utils.contains guards against marking the same entry twice when
                            // several source rows hit it.
                            if (!Utils.contains(list[k], transfer)) {
                                transfer = (Object[]) Utils.append(transfer, list[k]);
                                transferMap.put(targetNames[j], transfer);
                            }
                        }
                    }
                }
            }

            // Mark entries that appear on both the source and the target side
            for (int i = 0; i < sources.length; i++) {
                // Unlike the type check, this pass compares each source with every row of every
                // target set.
                for (int j = 0; j < targetNames.length; j++) {
                    Object[] list = (Object[]) targetLists.get(targetNames[j]);

                    // Test all targets for differences
                    for (int k = 0; k < list.length; k++) {
                        // A match by equality or by FileUtils.sameFile marks both sides; for
                        // example source a at row 0 and a at row 3 of set X marks a in the sources
                        // and a in X.
                        if (sources[i].equals(list[k]) || FileUtils.sameFile(sources[i], list[k])) {
                            // Add to source and target transfer list
                            if (!Utils.contains(sources[i], sourceList)) {
                                // The source entry is appended to the marked source list once,
                                // however many targets it appears in.
                                sourceList = (Object[]) Utils.append(sourceList, sources[i]);
                            }
                            // The matching target entry joins the marks of its set, again only
                            // once.
                            Object[] transfer = (Object[]) transferMap.get(targetNames[j]);
                            if (transfer == null) {
                                transfer = new Object[0];
                            }
                            if (!Utils.contains(list[k], transfer)) {
                                transfer = (Object[]) Utils.append(transfer, list[k]);
                                transferMap.put(targetNames[j], transfer);
                            }
                        }
                    }
                }
            }

            // Mark all entries
            if (sourcePanel != null) {
                // An empty list clears the source highlights by passing null; with no source panel
                // given, source marks neither show nor count toward transfers.
                sourcePanel.setHighlights((sourceList.length >= 1) ? sourceList : null);
                transfers += sourceList.length;
            }

            // Mark all entries
            if (targetPanels != null) {
                // targetPanels is indexed in step with targetNames, so callers must pass both
                // arrays in the same order.
                for (int i = 0; i < targetPanels.length; i++) {
                    // Mark target list if entries exists for that target list
                    if (transferMap.get(targetNames[i]) != null) {
                        // Sets with marks get them highlighted and counted; sets without an entry
                        // in transferMap have earlier highlights removed.
                        targetPanels[i].setHighlights((Object[]) transferMap.get(targetNames[i]));
                        transfers += ((Object[]) transferMap.get(targetNames[i])).length;
                    } else {
                        // Reset marks
                        targetPanels[i].setHighlights(null);
                    }
                }
            }

        } catch (Exception e) {
            // Minor error
            e.printStackTrace();
        }

        // The map is local, so clearing it only drops references before returning.
        transferMap.clear();
        // For example, one duplicated source and one mismatched target entry give transfers 2 and
        // the result false.
        return (transfers == 0);
    }

    /**
     * Collects the entries of the given list that occur more than once, either as equal entries or as the same file.
     * 
     * @param source The source list
     * @return The duplicate entries or null, if there are none
     */
    public static Object[] findDuplicates(Object[] source) {
        // The result grows by appends, so it starts empty rather than null.
        Object[] result = new Object[0];

        // Check for duplicates
        for (int i = 0; i < source.length; i++) {
            // Every pair with i before k is compared once; an entry equal to a later one is
            // recorded once, so [a, b, a] yields [a].
            for (int k = i + 1; k < source.length; k++) {
                if (source[i].equals(source[k]) && !Utils.contains(source[i], result)) {
                    result = (Object[]) Utils.append(result, source[i]);
                }
            }
        }

        // Check for file/directory name duplicates
        for (int i = 0; i < source.length; i++) {
            for (int k = i + 1; k < source.length; k++) {
                // Entries that are not equal but name the same file are both recorded, unlike the
                // equality pass which records only the first; distinct b and c that are the same
                // file give [b, c].
                if (FileUtils.sameFile(source[i], source[k])) {
                    if (!Utils.contains(source[i], result)) {
                        result = (Object[]) Utils.append(result, source[i]);
                    }
                    if (!Utils.contains(source[k], result)) {
                        result = (Object[]) Utils.append(result, source[k]);
                    }
                }
            }
        }

        // An empty result is reported as null, so callers such as isInSync must handle null for no
        // duplicates.
        if (result != null && result.length == 0) {
            result = null;
        }

        return result;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Helpers
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Adjust menu items state.
     */
    protected void updateMenuState() {
        // Quit if no menus are installed
        if (this.settings.menuItems == null) {
            // Nothing to adjust before setButtons has installed menu items.
            return;
        }

        // Delete and Cut stay disabled unless a focused, showing table has selected rows.
        boolean enabled = false;

        // Check source panel
        SourceTargetPanel targetPanel = getExpandedPanel();
        // The source table counts only while it both has focus and is showing; hasFocus alone
        // could be true for a table on a hidden tab.
        if (this.sourcePanel.getTable().hasFocus() && this.sourcePanel.getTable().isShowing()) {
            int selectedCount = this.sourcePanel.getTable().getSelectedRowCount();
            // One selected row is enough to enable both items.
            enabled = (selectedCount >= 1);
        }

        // Check expanded target panel
        else if (targetPanel != null && targetPanel.getTable().hasFocus() && targetPanel.getTable().isShowing()) {
            // Only the single expanded target panel is considered; with none or several expanded,
            // getExpandedPanel gives null and target tables are not checked.
            int selectedCount = targetPanel.getTable().getSelectedRowCount();
            enabled = (selectedCount >= 1);
        }

        // Enable/disable "Delete" menu item
        MenuItem menuItem = MenuItem.find(this.settings.menuItems, "Delete");
        // Delete and Cut are always switched together to the same state.
        if (menuItem != null) {
            menuItem.setEnabled(enabled);
        }
        // Enable/disable "Cut" menu item
        menuItem = MenuItem.find(this.settings.menuItems, "Cut");
        if (menuItem != null) {
            menuItem.setEnabled(enabled);
        }
    }

    /**
     * Stores a snapshot of the current panel settings in the cache.
     * 
     * @param key Name/key of the cached panel snapshot
     */
    protected void cacheProfile(String key) {
        // Prepare settings hashtable
        Settings profile = captureSettings();

        // Backup existing sync settings under the given profile name
        this.profileStore.profiles.put(key, profile);
    }

    /**
     * Updates an existing profile under the given name if such a profile exists.
     * 
     * @param key Name of the profile to be updated
     * @param settings The new settings
     */
    public void updateProfile(String key, Settings settings) {
        if (!this.profileStore.profiles.containsKey(key)) {
            // Unknown names are ignored; this method never adds a new profile, replaceProfile and
            // saveProfile do that.
            return;
        }

        // Check whether the profile is the currently selected one
        String currentProfile = this.templatePanel.getSelected();
        // A missing selection is mapped to an empty string so the comparison below cannot throw.
        if (currentProfile == null) {
            currentProfile = "";
        }
        // Whether the profile is current is decided before the new settings are stored.
        boolean isCurrent = currentProfile.equals(key);

        // Backup new sync settings to the given profile name
        this.profileStore.profiles.put(key, settings);

        // Reload the selection if the updated profile is the current one
        if (isCurrent) {
            // Only when the updated profile is the one on screen does the controller reload the
            // selection to show the new values.
            this.syncListener.updateSelection();
        }
    }

    /**
     * Replaces a profile snapshot with the given settings and adds it to the profile selection.
     * 
     * @param key Name of the snapshot
     * @param settings New settings to be used for that profile name
     */
    public void replaceProfile(String key, Settings settings) {
        // Caches the current selection
        cacheProfile(this.templatePanel.getSelected());

        // Backup new sync settings under the given profile name
        this.profileStore.profiles.put(key, settings);
        // The key serves as both the shown text and the value of the new chooser entry.
        this.templatePanel.addItem(key, key);
    }

    /**
     * Changes the profile selection.
     * 
     * @param key Name of the profile to be selected
     */
    public void selectProfile(String key) {
        // Select the template
        this.templatePanel.select(key);
    }

    /**
     * Returns the key of the currently selected profile.
     * 
     * @return Profile name or null
     */
    public String getSelectedProfile() {
        // The chooser's selection is the profile key used throughout this class; it may be null.
        return this.templatePanel.getSelected();
    }

    /**
     * Collects all relevant settings from this panel and returns them.
     * 
     * @return Hashtable containing all settings
     */
    public Settings captureSettings() {
        // Prepare settings hashtable
        Settings profile = new Profile();

        // Store source panel
        this.sourcePanel.storeUnit("sources", profile);

        // Store target panels
        int count = 1;
        // Target sets are numbered from 1 in map order; with sets Default and Backup this writes
        // targets=2, target_1.title=Default and target_2.title=Backup, each with its expanded flag
        // and the panel's own keys under the same prefix.
        NamedMap map = this.targetsPanel.getItems();
        profile.put("targets", map.size());
        for (Enumeration en = map.keys(); en.hasMoreElements(); count++) {
            String key = (String) en.nextElement();
            TargetItem item = (TargetItem) map.get(key);
            profile.put("target_" + count + ".title", key);
            profile.put("target_" + count + ".expanded", item.isExpanded());
            SourceTargetPanel targetPanel = (SourceTargetPanel) item.getValue();
            // Each target panel stores its own entries under its numbered prefix; applySettings
            // reads them back with the same prefix.
            targetPanel.storeUnit("target_" + count, profile);
        }

        // Store source/target mapping entries
        profile.put("radioButtonTransferAll", this.radioButtonTransferAll_I18N.isSelected());
        // Keys are the field names without the _I18N suffix; applySettings reads the same keys
        // with its own fallbacks, so a key renamed here must be renamed there.
        profile.put("radioButtonOptimize", this.radioButtonOptimize_I18N.isSelected());
        profile.put("checkBoxFileSizes", this.checkBoxFileSizes_I18N.isSelected());
        profile.put("checkBoxTimestamps", this.checkBoxTimestamps_I18N.isSelected());
        profile.put("checkBoxDigests", this.checkBoxDigests_I18N.isSelected());
        profile.put("checkBoxSignatures", this.checkBoxSignatures_I18N.isSelected());
        profile.put("checkBoxXMLFileSizes", this.checkBoxXMLFileSizes_I18N.isSelected());
        profile.put("checkBoxXMLTimestamps", this.checkBoxXMLTimestamps_I18N.isSelected());
        profile.put("checkBoxIntermediates", this.checkBoxIntermediates_I18N.isSelected());
        // The apply-timestamps, subdirectory, verbose, results, preview and preselect boxes are
        // stored here even though refreshState does not check them.
        profile.put("checkBoxApplySourceTimestamps", this.checkBoxApplySourceTimestamps_I18N.isSelected());
        profile.put("checkBoxOverwrite", this.checkBoxOverwrite_I18N.isSelected());
        profile.put("textFieldInclude", this.textFieldInclude_I18N.getText());
        profile.put("textFieldIgnore", this.textFieldIgnore_I18N.getText());
        profile.put("checkBoxSubdirs", this.checkBoxSubdirs_I18N.isSelected());
        profile.put("checkBoxVerbose", this.checkBoxVerbose_I18N.isSelected());
        profile.put("checkBoxResults", this.checkBoxResults_I18N.isSelected());
        profile.put("checkBoxPreselect", this.checkBoxPreselect_I18N.isSelected());
        profile.put("checkBoxPreview", this.checkBoxPreview_I18N.isSelected());
        profile.put("checkBoxTimestampGNUBSD", this.checkBoxTimestampGNUBSD_I18N.isSelected());
        profile.put("checkBoxTimestampPGP", this.checkBoxTimestampPGP_I18N.isSelected());
        profile.put("checkBoxTimestampXML", this.checkBoxTimestampXML_I18N.isSelected());
        profile.put("checkBoxEntrySizeXML", this.checkBoxEntrySizeXML_I18N.isSelected());
        profile.put("checkBoxEntryTimestampXML", this.checkBoxEntryTimestampXML_I18N.isSelected());
        profile.put("checkBoxGNUTarget", this.checkBoxGNUTarget_I18N.isSelected());
        profile.put("checkBoxGNUDir", this.checkBoxGNUDir_I18N.isSelected());
        profile.put("checkBoxBSDTarget", this.checkBoxBSDTarget_I18N.isSelected());
        profile.put("checkBoxBSDDir", this.checkBoxBSDDir_I18N.isSelected());
        profile.put("checkBoxPGPTarget", this.checkBoxPGPTarget_I18N.isSelected());
        profile.put("checkBoxXMLTarget", this.checkBoxXMLTarget_I18N.isSelected());
        profile.put("checkBoxXMLDir", this.checkBoxXMLDir_I18N.isSelected());
        profile.put("checkBoxMD2", this.checkBoxMD2_I18N.isSelected());
        profile.put("checkBoxMD4", this.checkBoxMD4_I18N.isSelected());
        profile.put("checkBoxMD5", this.checkBoxMD5_I18N.isSelected());
        profile.put("checkBoxRIPEMD128", this.checkBoxRIPEMD128_I18N.isSelected());
        profile.put("checkBoxRIPEMD160", this.checkBoxRIPEMD160_I18N.isSelected());
        profile.put("checkBoxRIPEMD256", this.checkBoxRIPEMD256_I18N.isSelected());
        profile.put("checkBoxRIPEMD320", this.checkBoxRIPEMD320_I18N.isSelected());
        profile.put("checkBoxSHA1", this.checkBoxSHA1_I18N.isSelected());
        profile.put("checkBoxSHA224", this.checkBoxSHA224_I18N.isSelected());
        profile.put("checkBoxSHA256", this.checkBoxSHA256_I18N.isSelected());
        profile.put("checkBoxSHA384", this.checkBoxSHA384_I18N.isSelected());
        profile.put("checkBoxSHA512", this.checkBoxSHA512_I18N.isSelected());
        profile.put("checkBoxTiger", this.checkBoxTiger_I18N.isSelected());
        profile.put("checkBoxWhirlpool", this.checkBoxWhirlpool_I18N.isSelected());
        // Both direction toggles are stored, although their ButtonGroup allows at most one to be
        // selected.
        profile.put("toggleSyncDown", this.toggleSyncDown_I18N.isSelected());
        profile.put("toggleSyncUp", this.toggleSyncUp_I18N.isSelected());
        // The split pane position is saved under an empty unit name inside the profile, alongside
        // the option keys.
        UnitBinder.save("", profile, this.splitPaneEntries, "splitPaneEntries");

        // A new Profile is built on each call; the caller decides whether it goes into the store.
        return profile;
    }

    /**
     * Returns the settings stored under the given profile name.
     * 
     * @param name Name of the requested profile
     * @param override Shall a copy of the settings be returned?
     * @return The settings or null
     */
    public Settings loadProfile(String name, boolean override) {
        // Store current (parent) settings
        if (this.syncListener != null) {
            // Before anything is read, the on-screen state is cached under the currently selected
            // name; this is skipped while the controller does not exist yet.
            cacheProfile(this.templatePanel.getSelected());
        }
        // An unknown name yields null.
        Settings settings = (Settings) this.profileStore.profiles.getOrDefault(name, null);

        // Return a copy if requested
        if (settings != null && override) {
            // With override set, a copy made by ConfigCopy is returned so the caller can change it
            // without touching the stored profile; without it, the stored object itself is
            // returned.
            Settings clone = new Settings();
            ConfigCopy.copy(settings, clone);
            settings = clone;
        }

        return settings;
    }

    /**
     * Loads all available sync settings and returns them as hashtable.
     * 
     * @return Hashtable containing all profile data
     */
    public Hashtable getProfiles() {
        Hashtable profiles = null;

        // Store settings
        if (this.syncListener != null) {
            // The current screen state is cached first, so the returned profiles include unsaved
            // edits to the selected profile.
            cacheProfile(this.templatePanel.getSelected());
        }

        // Return all synchronization mappings
        profiles = this.profileStore.getMap();

        // The map comes from profileStore.getMap, after caching.
        return profiles;
    }

    /**
     * Restores a selected sync mapping profile. When called from another thread, the work is handed over to the event dispatch thread.
     * 
     * @param settings The settings as returned by <code>captureSettings()</code>
     */
    @SneakyThrows
    public void applySettings(Settings settings) {
        // Off the event dispatch thread, the restore runs on the event dispatch thread with these
        // settings, and this call returns when it is done. The restore code below runs only on the
        // event dispatch thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            // invokeAndWait blocks until the event dispatch thread has run the restore; Lombok's
            // SneakyThrows lets its checked exceptions pass without a throws clause.
            SwingUtilities.invokeAndWait(() -> applySettings(settings));
            // The calling thread must not continue into the Swing code below.
            return;
        }

        // Adjust source panel
        this.syncListener.ignoreChanges = true;
        // The source panel is reloaded with ignoreChanges raised, so events it fires while
        // reloading are not treated as user edits; the target panels below are configured without
        // this flag.
        this.sourcePanel.configureUnit("sources", settings);
        this.syncListener.ignoreChanges = false;

        // Create target panels
        this.targetsPanel.removeAllItems();
        // Existing target panels have just been removed, and the sets are rebuilt from the
        // numbered keys.
        String key = null;
        // A missing count yields 0, leaving no target sets at all.
        int count = settings.getInt("targets", 0);
        for (int i = 1; i <= count; i++) {
            key = (String) settings.get("target_" + i + ".title", String.class);
            boolean value = settings.isTrue("target_" + i + ".expanded");
            // Each panel gets the same wiring as in addTargetPanel, but there is no duplicate-name
            // check and no refreshState per panel; one refresh follows at the end.
            SourceTargetPanel targetPanel = new SourceTargetPanel(this);
            targetPanel.setName(key);
            targetPanel.setDropEnabled(isSortEnabled());
            installCutAction(targetPanel);
            targetPanel.getTable().getModel().addTableModelListener(this.syncListener);
            targetPanel.getTable().getSelectionModel().addListSelectionListener(this.syncListener);
            targetPanel.getTable().addFocusListener(this.focusListener);
            targetPanel.reloadTemplates();
            // The panel restores its entries from the same numbered prefix captureSettings used.
            targetPanel.configureUnit("target_" + i, settings);

            // Add new target
            TargetItem newItem = this.targetsPanel.addItem(key, targetPanel, key, value, true);
            // Item and mouse listeners let the controller see expansion and clicks on the new
            // item.
            newItem.addListener(this.syncListener);
            newItem.getValue().addMouseListener(this.syncListener);
        }

        // Load source/target mapping entries
        this.radioButtonTransferAll_I18N.setSelected(settings.getBoolean("radioButtonTransferAll", false));
        // Both radio buttons are set in turn, and their ButtonGroup lets the later call win: a
        // profile with both keys true ends with Optimize selected, and one with neither key falls
        // back to Optimize.
        this.radioButtonOptimize_I18N.setSelected(settings.getBoolean("radioButtonOptimize", true));
        // Keys missing from a profile fall back to the defaults given in each call; a profile
        // without checkBoxMD5 selects MD5 while all other missing algorithms stay unselected.
        this.checkBoxFileSizes_I18N.setSelected(settings.getBoolean("checkBoxFileSizes", true));
        this.checkBoxTimestamps_I18N.setSelected(settings.getBoolean("checkBoxTimestamps", true));
        this.checkBoxDigests_I18N.setSelected(settings.getBoolean("checkBoxDigests", true));
        this.checkBoxSignatures_I18N.setSelected(settings.getBoolean("checkBoxSignatures", true));
        this.checkBoxXMLFileSizes_I18N.setSelected(settings.getBoolean("checkBoxXMLFileSizes", false));
        this.checkBoxXMLTimestamps_I18N.setSelected(settings.getBoolean("checkBoxXMLTimestamps", false));
        this.checkBoxIntermediates_I18N.setSelected(settings.getBoolean("checkBoxIntermediates", false));
        this.checkBoxApplySourceTimestamps_I18N.setSelected(settings.getBoolean("checkBoxApplySourceTimestamps", true));
        this.checkBoxOverwrite_I18N.setSelected(settings.getBoolean("checkBoxOverwrite", true));
        // Missing pattern keys give empty include and ignore fields.
        this.textFieldInclude_I18N.setText((String) settings.get("textFieldInclude", String.class, ""));
        this.textFieldIgnore_I18N.setText((String) settings.get("textFieldIgnore", String.class, ""));
        this.checkBoxSubdirs_I18N.setSelected(settings.getBoolean("checkBoxSubdirs", true));
        this.checkBoxVerbose_I18N.setSelected(settings.getBoolean("checkBoxVerbose", false));
        this.checkBoxResults_I18N.setSelected(settings.getBoolean("checkBoxResults", true));
        this.checkBoxPreselect_I18N.setSelected(settings.getBoolean("checkBoxPreselect", false));
        this.checkBoxPreview_I18N.setSelected(settings.getBoolean("checkBoxPreview", true));
        this.checkBoxTimestampGNUBSD_I18N.setSelected(settings.getBoolean("checkBoxTimestampGNUBSD", true));
        this.checkBoxTimestampPGP_I18N.setSelected(settings.getBoolean("checkBoxTimestampPGP", true));
        this.checkBoxTimestampXML_I18N.setSelected(settings.getBoolean("checkBoxTimestampXML", true));
        this.checkBoxEntrySizeXML_I18N.setSelected(settings.getBoolean("checkBoxEntrySizeXML", true));
        this.checkBoxEntryTimestampXML_I18N.setSelected(settings.getBoolean("checkBoxEntryTimestampXML", true));
        this.checkBoxGNUTarget_I18N.setSelected(settings.getBoolean("checkBoxGNUTarget", true));
        this.checkBoxGNUDir_I18N.setSelected(settings.getBoolean("checkBoxGNUDir", true));
        this.checkBoxBSDTarget_I18N.setSelected(settings.getBoolean("checkBoxBSDTarget", true));
        this.checkBoxBSDDir_I18N.setSelected(settings.getBoolean("checkBoxBSDDir", true));
        this.checkBoxPGPTarget_I18N.setSelected(settings.getBoolean("checkBoxPGPTarget", true));
        this.checkBoxXMLTarget_I18N.setSelected(settings.getBoolean("checkBoxXMLTarget", true));
        this.checkBoxXMLDir_I18N.setSelected(settings.getBoolean("checkBoxXMLDir", true));
        this.checkBoxMD2_I18N.setSelected(settings.getBoolean("checkBoxMD2", false));
        this.checkBoxMD4_I18N.setSelected(settings.getBoolean("checkBoxMD4", false));
        this.checkBoxMD5_I18N.setSelected(settings.getBoolean("checkBoxMD5", true));
        this.checkBoxRIPEMD128_I18N.setSelected(settings.getBoolean("checkBoxRIPEMD128", false));
        this.checkBoxRIPEMD160_I18N.setSelected(settings.getBoolean("checkBoxRIPEMD160", false));
        this.checkBoxRIPEMD256_I18N.setSelected(settings.getBoolean("checkBoxRIPEMD256", false));
        this.checkBoxRIPEMD320_I18N.setSelected(settings.getBoolean("checkBoxRIPEMD320", false));
        this.checkBoxSHA1_I18N.setSelected(settings.getBoolean("checkBoxSHA1", false));
        this.checkBoxSHA224_I18N.setSelected(settings.getBoolean("checkBoxSHA224", false));
        this.checkBoxSHA256_I18N.setSelected(settings.getBoolean("checkBoxSHA256", false));
        this.checkBoxSHA384_I18N.setSelected(settings.getBoolean("checkBoxSHA384", false));
        this.checkBoxSHA512_I18N.setSelected(settings.getBoolean("checkBoxSHA512", false));
        this.checkBoxTiger_I18N.setSelected(settings.getBoolean("checkBoxTiger", false));
        this.checkBoxWhirlpool_I18N.setSelected(settings.getBoolean("checkBoxWhirlpool", false));
        // As with the radio buttons, the direction toggles share a group, so the later call
        // decides when both are true.
        this.toggleSyncDown_I18N.setSelected(settings.getBoolean("toggleSyncDown", true));
        this.toggleSyncUp_I18N.setSelected(settings.getBoolean("toggleSyncUp", false));
        // The split pane position is read back from the same empty-prefix key captureSettings
        // wrote.
        UnitBinder.load("", settings, this.splitPaneEntries, "splitPaneEntries");

        // One refresh at the end recomputes enablement, highlights and menu state for the restored
        // data.
        refreshState();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Configurable interface implementation

    public void configureUnit(String unitName, Settings unitData) {
        // The unit name and data are kept so addTargetPanel can save new table settings into them
        // later.
        this.unitName = unitName;
        this.unitData = unitData;

        // Load POJO settings
        Units.configure(unitName, unitData, this);

        // Load basic panel settings first
        UnitBinder.load(unitName, unitData, this.tabbedPane, "tabbedPane");
        // The sort toggle of the chooser is restored as a JToggleButton under the key toggleSort.
        UnitBinder.load(unitName, unitData, (JToggleButton) this.templatePanel.getSortToggle(), "toggleSort");
        // The controller is detached before the chooser is cleared and refilled, so these
        // programmatic changes do not reach it as selections.
        this.templatePanel.removeItemListener(this.syncListener);
        // All entries are removed, including the "<Default>" entry added in the constructor.
        this.templatePanel.removeAllItems();

        // Load profile settings
        this.profileStore.configureUnit(unitName, unitData);
        // The chooser is refilled from the store's keys in keyList order.
        Vector keys = this.profileStore.profiles.keyList();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            String key = (String) it.next();
            // A stored key named "<Default>" is not listed again.
            if (!key.equals("<Default>")) {
                this.templatePanel.addItem(key, key);
            }
        }

        // Restore selection
        this.templatePanel.getComboBox().setSelectedIndex(-1);
        // The controller is attached again only after the selection has been cleared.
        this.templatePanel.addItemListener(this.syncListener);
        // Selecting the stored name with the listener in place lets the controller react to it as
        // a selection.
        this.templatePanel.select(this.profileStore.selectedName);
    }

    /**
     * Writes POJO fields, the tab and sort toggle state and then the profile store into the given
     * data.
     */
    public void storeUnit(String unitName, Settings unitData) {
        // Save POJO settings
        Units.store(unitName, unitData, this);

        // Store basic panel settings first
        UnitBinder.save(unitName, unitData, this.tabbedPane, "tabbedPane");
        // The sort toggle is saved under the same toggleSort key configureUnit reads.
        UnitBinder.save(unitName, unitData, (JToggleButton) this.templatePanel.getSortToggle(), "toggleSort");

        // Store profile settings
        cacheProfile(this.templatePanel.getSelected());
        // The store is written after the screen state was cached under the selected name, so
        // unsaved edits are included.
        this.profileStore.storeUnit(unitName, unitData);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Unit reference callbacks

    public void unitRegistered(UnitRegistry referenced, String referencedName) {
    }

    /**
     * No reaction to registry changes; both callbacks are empty.
     */
    public void unitUnregistered(UnitRegistry referenced, String referencedName) {
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Sync container helpers
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates and adds a new target panel. If a panel with such a name already exists, an exception is thrown.
     * 
     * @param name Name of the new panel
     * @param expand Shall the new panel be expanded?
     * @return The container of the new panel
     * @throws IllegalArgumentException If a target panel does already exist.
     */
    protected synchronized TargetItem addTargetPanel(String name, boolean expand) {
        // Names are map keys, so a duplicate is rejected before anything is created; synchronized
        // shares this panel's lock with removeTargetPanel and renameTarget.
        if (this.targetsPanel.getItems().containsKey(name)) {
            throw new IllegalArgumentException("Target panel does already exist: " + name);
        }

        // Create source/target panel
        SourceTargetPanel targetPanel = new SourceTargetPanel(this);
        // The panel takes the set name as its component name.
        targetPanel.setName(name);
        // New panels copy the drop state of the source panel, the reference that isSortEnabled
        // reports.
        targetPanel.setDropEnabled(isSortEnabled());
        installCutAction(targetPanel);
        // Row and selection changes of the new table reach the controller, as for the source
        // table.
        targetPanel.getTable().getModel().addTableModelListener(this.syncListener);
        targetPanel.getTable().getSelectionModel().addListSelectionListener(this.syncListener);
        targetPanel.getTable().addFocusListener(this.focusListener);

        // Store the table settings of the new panel
        if (this.unitName != null && this.unitData != null) {
            // Once configured, the new panel's table state is saved under tableTargets and
            // toggleButtonAdjustTargets in the unit data.
            UnitBinder.save(this.unitName, this.unitData, targetPanel.table, "tableTargets");
            UnitBinder.save(this.unitName, this.unitData, targetPanel.toggleButtonAdjust_I18N, "toggleButtonAdjustTargets");
        }

        // Add new target
        TargetItem newItem = this.targetsPanel.addItem(name, targetPanel, name, expand, true);
        newItem.addListener(this.syncListener);
        newItem.getValue().addMouseListener(this.syncListener);

        // Templates are reloaded before refreshState re-evaluates the now larger target list.
        targetPanel.reloadTemplates();
        refreshState();

        // Callers receive the new item and can, for example, select or rename it.
        return newItem;
    }

    /**
     * Removes an existing target panel and activates the remaining target panel if only one is left. If such a target panel does not exist, nothing
     * happens.
     * 
     * @param targetItem The existing target panel to be removed
     */
    protected synchronized void removeTargetPanel(TargetItem targetItem) {
        NamedMap map = this.targetsPanel.getItems();
        Object name = null;
        // An item that is not in the container is ignored without refreshing.
        if (!map.containsValue(targetItem)) {
            return;
        }

        // Determine the name of the tab
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            name = en.nextElement();
            TargetItem item = (TargetItem) map.get((String) name);
            if (item == targetItem) {
                break;
            }
        }

        // Remove the panel.
        this.targetsPanel.removeItem(targetItem);

        // Expand the remaining target panel
        if (map.size() == 1) {
            // When exactly one set remains it is activated; the loop stops after its first and
            // only key.
            for (Enumeration en = map.keys(); en.hasMoreElements();) {
                TargetItem item = (TargetItem) map.get(en.nextElement());
                item.activate();
                break;
            }
        }

        // Sync buttons
        refreshState();
    }

    /**
     * Enables/disables drag and drop for all source and target tables at once.
     * 
     * @param state true = enabled; false = disabled
     */
    public void setAllEditable(boolean state) {
        // Enable/disable drag and drop for the sources
        this.sourcePanel.setDropEnabled(state);

        // Enable/disable drag and drop for all targets
        NamedMap map = this.targetsPanel.getItems();
        // Target panels are updated in map order after the source panel.
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            TargetItem item = (TargetItem) map.get((String) en.nextElement());
            SourceTargetPanel t = (SourceTargetPanel) item.getValue();
            t.setDropEnabled(state);
        }
    }

    /**
     * Returns whether sorting by Drag'n'Drop is currently enabled.
     * 
     * @return true = sorting is enabled; false = sorting is disabled
     */
    public boolean isSortEnabled() {
        // The source panel's drop state stands for all tables; addTargetPanel and applySettings
        // copy it into new target panels.
        return this.sourcePanel.isDropEnabled();
    }

    /**
     * Returns the currently expanded panel. If multiple or none panels are expanded, null is returned.
     * 
     * @return The expanded target panel or null
     */
    public SourceTargetPanel getExpandedPanel() {
        // Stays null when no set is expanded.
        SourceTargetPanel expandedPanel = null;
        NamedMap map = this.targetsPanel.getItems();

        // Find all expanded panels
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            TargetItem item = (TargetItem) map.get(en.nextElement());
            boolean expanded = item.isExpanded();
            // Example: sets A expanded, B collapsed gives A's panel; A and B both expanded gives
            // null at the second hit.
            if (expanded) {
                // Is the first expanded panel?
                if (expandedPanel == null) {
                    expandedPanel = (SourceTargetPanel) item.getValue();
                } else {
                    // Another panel is expanded: return null
                    return null;
                }
            }
        }

        return expandedPanel;
    }

    /**
     * Returns the name of the expanded panel. If multiple or none panels are expanded, null is returned.
     * 
     * @return The name of the expanded target panel or null
     */
    public String getExpandedName() {
        // Mirrors getExpandedPanel, returning the key instead of the panel.
        String expandedName = null;
        NamedMap map = this.targetsPanel.getItems();

        // Find all expanded panels
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            Object key = en.nextElement();
            TargetItem item = (TargetItem) map.get((String) key);
            boolean expanded = item.isExpanded();
            if (expanded) {
                // Is the first expanded panel?
                if (expandedName == null) {
                    // The first expanded key is kept; a second one ends the search with null.
                    expandedName = (String) key;
                } else {
                    // Another panel is expanded: return null
                    return null;
                }
            }
        }

        return expandedName;
    }

    /**
     * Returns the first panel in the list or null if there are none.
     * 
     * @return The first target panel or null
     */
    public SourceTargetPanel getFirstPanel() {
        NamedMap map = this.targetsPanel.getItems();

        // The first key in map order, matching index 0 of indexOfPanel and getTargetPanels.
        Enumeration en = map.keys();
        if (en.hasMoreElements()) {
            return (SourceTargetPanel) ((TargetItem) map.get(en.nextElement())).getValue();
        }

        return null;
    }

    /**
     * Returns the index of the given target panel or -1, if the panel does not exist.
     * 
     * @param targetPanel The panel to be searched
     * @return The index of the panel or -1
     */
    public int indexOfPanel(SourceTargetPanel targetPanel) {
        // The index counts keys in map order and panels are compared by identity, so it matches
        // the positions in getTargetPanels and getTargetKeys.
        int index = 0;

        NamedMap map = this.targetsPanel.getItems();
        for (Enumeration en = map.keys(); en.hasMoreElements(); index++) {
            if (((TargetItem) map.get(en.nextElement())).getValue() == targetPanel) {
                return index;
            }
        }
        // Not found, which refreshState treats the same as no expanded panel.
        return -1;
    }

    /**
     * Returns the name of the given target panel or null, if the panel does not exist.
     * 
     * @param targetPanel The panel to be searched for and its name to be returned
     * @return The name of the requested panel or null
     */
    public String nameOfPanel(SourceTargetPanel targetPanel) {
        // Compared by identity; a different panel with equal content does not match.
        NamedMap map = this.targetsPanel.getItems();
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            Object key = en.nextElement();
            if (((TargetItem) map.get((String) key)).getValue() == targetPanel) {
                return (String) key;
            }
        }
        return null;
    }

    /**
     * Returns the name of the given target container or null, if the container does not exist.
     * 
     * @param targetItem The container to be searched for and its name to be returned
     * @return The name of the requested container or null
     */
    public String nameOfContainer(TargetItem targetItem) {
        // Finds the key of an item by identity.
        NamedMap map = this.targetsPanel.getItems();
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            Object key = en.nextElement();
            if (((TargetItem) map.get((String) key)) == targetItem) {
                return (String) key;
            }
        }
        return null;
    }

    /**
     * Finds the container in which the given target panel is located.
     * 
     * @param targetPanel The target panel to be searched for
     * @return The container that contains the given panel or null, if the panel cannot be found
     */
    public TargetItem getContainerFor(SourceTargetPanel targetPanel) {
        // Returns the item whose value is the given panel, by identity.
        NamedMap map = this.targetsPanel.getItems();
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            Object key = en.nextElement();
            TargetItem item = (TargetItem) map.get((String) key);
            if ((SourceTargetPanel) item.getValue() == targetPanel) {
                return item;
            }
        }
        return null;
    }

    /**
     * Finds the container for the given unit.
     * 
     * @param unit The unit to be searched for
     * @return The container that contains the given unit or null, if the unit cannot be found
     */
    public TargetItem findContainer(TargetUnit unit) {
        // Same search as getContainerFor, but against the unit interface type.
        NamedMap map = this.targetsPanel.getItems();
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            TargetItem item = (TargetItem) map.get((String) en.nextElement());
            if (item.getValue() == unit) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the names of all target sets.
     * 
     * @return All target names
     */
    public String[] getTargetNames() {
        int index = 0;

        NamedMap map = this.targetsPanel.getItems();
        // The array is sized from the map, so every slot is filled in key order.
        String[] result = new String[map.size()];

        // Find all target containers
        for (Enumeration en = map.keys(); en.hasMoreElements(); index++) {
            result[index] = (String) en.nextElement();
        }

        return result;
    }

    /**
     * Returns all target panels.
     * 
     * @return All target panels
     */
    public SourceTargetPanel[] getTargetPanels() {
        // Grows by appending in key order, so positions match getTargetKeys.
        SourceTargetPanel[] result = new SourceTargetPanel[0];
        NamedMap map = this.targetsPanel.getItems();

        // Find all sync lists
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            SourceTargetPanel targetPanel = (SourceTargetPanel) ((TargetItem) map.get((String) en.nextElement())).getValue();
            result = (SourceTargetPanel[]) Utils.append(result, targetPanel);
        }

        return result;
    }

    /**
     * Renames the given target panel.
     * 
     * @param targetPanel The target panel to be modified
     * @param newName The new name of the panel
     */
    public synchronized void renameTarget(SourceTargetPanel targetPanel, String newName) {
        // renameItem receives whatever getContainerFor found, which is null for a panel not in
        // this container.
        TargetItem container = getContainerFor(targetPanel);
        this.targetsPanel.renameItem(container, newName);
    }

    /**
     * Creates a matrix that maps each source entry to its target entries, one column per target set.
     * 
     * @param uniqueOnly Passed on to the panels when their entries are fetched
     * @return Key/Value entry table or null, if there are no entries, no targets or the lists have differing sizes
     */
    public NamedMap getTransferMatrix(boolean uniqueOnly) {
        // Get all sources and bail out if there are none.
        Object[] _source = this.sourcePanel.getSources(uniqueOnly);
        // No sources means no matrix, which refreshState shows as the entries tooltip.
        if (_source.length == 0) {
            return null;
        }

        // Prepare the matrix
        NamedMap result = new NamedMap(0);

        // Get all targets and bail out if there are none.
        NamedMap targetMap = this.targetsPanel.getItems();
        // No target sets also means no matrix.
        if (targetMap.isEmpty()) {
            return null;
        }

        // Pre-fill the matrix
        for (int i = 0; i < _source.length; i++) {
            // Each source entry keys one row whose array has one slot per target set.
            result.put(_source[i], new Object[targetMap.size()]);
        }

        // Process all target panels
        int targetIndex = 0;
        // targetIndex is the column, counted in the same map order as getTargetKeys.
        for (Enumeration en = targetMap.keys(); en.hasMoreElements(); targetIndex++) {
            // Get all target entries of the given target panel
            SourceTargetPanel targetPanel = (SourceTargetPanel) ((TargetItem) targetMap.get((String) en.nextElement())).getValue();
            // uniqueOnly is passed through to each target panel as it was to the source panel.
            Object[] _target = targetPanel.getSources(uniqueOnly);

            // Bail out if source and other target lists have a different size
            if (_target.length != _source.length) {
                // Example: 3 sources, set A with 3 entries and set B with 2 entries; A's column is
                // filled, then B's mismatch clears the matrix and null is returned.
                result.clear();
                result = null;
                break;
            }

            // Append all targets to a single column
            for (int sourceIndex = 0; sourceIndex < _source.length; sourceIndex++) {
                // Row i of each target set goes into the column of that set in the row of source
                // i.
                Object listEntry = result.get(_source[sourceIndex]);
                ((Object[]) listEntry)[targetIndex] = _target[sourceIndex];
            }
        }

        // Null when any set's size differed, otherwise one filled row per source entry.
        return result;
    }

    /**
     * Returns the target panel with the given name or null, if such a panel cannot be found.
     * 
     * @param panelName The name of the requested panel
     * @return The panel with the given name or null
     */
    public SourceTargetPanel getTargetPanel(String panelName) {
        // Matches the name exactly with equals.
        NamedMap map = this.targetsPanel.getItems();
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            String key = (String) en.nextElement();
            if (key.equals(panelName)) {
                return (SourceTargetPanel) ((TargetItem) map.get(key)).getValue();
            }
        }
        return null;
    }

    /**
     * Returns the keys of all target sets.
     * 
     * @return List of all target keys
     */
    public String[] getTargetKeys() {
        // Same key order as getTargetNames, built by appending.
        String[] result = new String[0];
        NamedMap map = this.targetsPanel.getItems();

        // Copy all entries of the set into an array
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            result = (String[]) Utils.append(result, en.nextElement());
        }

        return result;
    }

    /**
     * Checks whether the table entries form a consistent matrix of source entries and their target equivalents.
     * 
     * @return true = The table entries return a matrix; false = Otherwise
     */
    protected boolean hasTransferMatrix() {
        // Only the existence of the matrix is checked, with uniqueOnly false.
        NamedMap transfers = getTransferMatrix(false);
        return (transfers != null);
    }

    /**
     * Returns the name of the panel given by its reference.
     * 
     * @param panel The target panel to be searched for
     * @return The name of the panel or null, if such a panel does not exist
     */
    public String nameOfSyncPanel(SourceTargetPanel panel) {
        // Same identity search as nameOfPanel.
        NamedMap map = this.targetsPanel.getItems();
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            String key = (String) en.nextElement();
            if ((SourceTargetPanel) ((TargetItem) map.get(key)).getValue() == panel) {
                return key;
            }
        }
        return null;
    }

    /**
     * Creates and installs the "cut" action on the table of the given panel.
     * 
     * @param targetPanel The target panel to install this action on
     */
    protected void installCutAction(SourceTargetPanel targetPanel) {
        // The action replaces whatever was under "cut" in the table's action map, so the table's
        // cut binding runs CutAction for this panel.
        CutAction cutAction = new CutAction(this, "cut", targetPanel);
        targetPanel.getTable().getActionMap().put("cut", cutAction);
    }

    /**
     * Redisplays all source and targets to reflect any changes.
     */
    protected void refreshTargets() {
        // Refresh all the source items
        this.syncListener.ignoreChanges = true;
        // Events fired while the source panel reloads its templates are ignored; the target panels
        // below reload without the flag.
        this.sourcePanel.reloadTemplates();
        this.syncListener.ignoreChanges = false;

        // Refresh all the target items
        NamedMap map = this.targetsPanel.getItems();
        // Every target panel reloads its templates too, in map order.
        for (Enumeration en = map.keys(); en.hasMoreElements();) {
            TargetItem item = (TargetItem) map.get((String) en.nextElement());
            SourceTargetPanel panel = (SourceTargetPanel) item.getValue();
            panel.reloadTemplates();
        }
    }

    /**
     * Swaps the source entries with the entries of the given target panel.
     * 
     * @param activePanel The target panel that should become the source now (needs to be a registered target panel)
     */
    protected void swapWithSource(SourceTargetPanel activePanel) {
        // Ignore if not a target panel is given to swap with
        if (activePanel == null || !Utils.contains(activePanel, getTargetPanels())) {
            // Null or a panel that is not one of the current target sets is ignored without
            // refreshing.
            return;
        }

        // Fetch current entries
        Object[] oldSource = this.sourcePanel.getSources(false);
        // Both lists are fetched before either is changed, so neither swap overwrites data the
        // other still needs.
        Object[] newSource = activePanel.getSources(false);

        // Swap source and target
        this.sourcePanel.setSources(newSource);
        // After the swap, refreshState re-runs matrix and overlap checks on the exchanged lists.
        activePanel.setSources(oldSource);

        // Adjust action state
        refreshState();
    }

    /**
     * Generic erasure makes the cast unchecked, so the original Throwable is thrown unchanged
     * while the caller sees RuntimeException and may write "throw rethrow(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Creates and lays out the form components.
     */
    private void initComponents() {
        // Builds the whole form tree; the constructor relies on every field assigned here, and
        // panels created as locals are reachable only through their parents.
        javax.swing.JPanel panel7 = new javax.swing.JPanel();
        javax.swing.JPanel panel4 = new javax.swing.JPanel();
        labelHeader_I18N = new javax.swing.JLabel();
        templatePanel = new com.lf.commons.swing.containers.TemplateChooser();
        tabbedPane = new javax.swing.JTabbedPane();
        entriesTab = new javax.swing.JPanel();
        splitPaneEntries = new javax.swing.JSplitPane();
        javax.swing.JPanel panel1 = new javax.swing.JPanel();
        panelTop = new javax.swing.JPanel();
        panelSourcesInner = new javax.swing.JPanel();
        sourcePanel = new com.lf.digester.source.SourceTargetPanel();
        javax.swing.JPanel panel6 = new javax.swing.JPanel();
        panelBottom = new javax.swing.JPanel();
        javax.swing.JPanel panel3 = new javax.swing.JPanel();
        javax.swing.JToolBar toolBarTargets = new javax.swing.JToolBar();
        buttonAddTarget_I18N = new javax.swing.JButton();
        buttonRenameTarget_I18N = new javax.swing.JButton();
        buttonUpTarget_I18N = new javax.swing.JButton();
        buttonDownTarget_I18N = new javax.swing.JButton();
        toolBarArrows = new javax.swing.JToolBar();
        toggleSyncDown_I18N = new javax.swing.JToggleButton();
        toggleSyncUp_I18N = new javax.swing.JToggleButton();
        targetsPanel = new com.lf.commons.swing.containers.TargetContainer();
        javax.swing.JPanel panel8 = new javax.swing.JPanel();
        checkBoxPreview_I18N = new javax.swing.JCheckBox();
        checkBoxPreselect_I18N = new javax.swing.JCheckBox();
        tabFormatsScroll = new javax.swing.JScrollPane();
        panelFormats = new javax.swing.JPanel();
        formatOptionsTitled = new javax.swing.JPanel();
        formatOptionsPanel = new javax.swing.JPanel();
        labelPerTarget_I18N = new javax.swing.JLabel();
        labelPerDirectory_I18N = new javax.swing.JLabel();
        labelGNUFile_I18N = new javax.swing.JLabel();
        checkBoxGNUTarget_I18N = new javax.swing.JCheckBox();
        checkBoxGNUDir_I18N = new javax.swing.JCheckBox();
        labelBSDFile_I18N = new javax.swing.JLabel();
        checkBoxBSDTarget_I18N = new javax.swing.JCheckBox();
        checkBoxBSDDir_I18N = new javax.swing.JCheckBox();
        labelPGPFile_I18N = new javax.swing.JLabel();
        checkBoxPGPTarget_I18N = new javax.swing.JCheckBox();
        labelXMLFile_I18N = new javax.swing.JLabel();
        checkBoxXMLTarget_I18N = new javax.swing.JCheckBox();
        checkBoxXMLDir_I18N = new javax.swing.JCheckBox();
        algosTitled = new javax.swing.JPanel();
        algosPanel = new javax.swing.JPanel();
        checkBoxMD2_I18N = new javax.swing.JCheckBox();
        checkBoxSHA1_I18N = new javax.swing.JCheckBox();
        checkBoxMD4_I18N = new javax.swing.JCheckBox();
        checkBoxSHA224_I18N = new javax.swing.JCheckBox();
        checkBoxMD5_I18N = new javax.swing.JCheckBox();
        checkBoxSHA256_I18N = new javax.swing.JCheckBox();
        checkBoxRIPEMD128_I18N = new javax.swing.JCheckBox();
        checkBoxSHA384_I18N = new javax.swing.JCheckBox();
        checkBoxRIPEMD160_I18N = new javax.swing.JCheckBox();
        checkBoxSHA512_I18N = new javax.swing.JCheckBox();
        checkBoxRIPEMD256_I18N = new javax.swing.JCheckBox();
        checkBoxTiger_I18N = new javax.swing.JCheckBox();
        checkBoxRIPEMD320_I18N = new javax.swing.JCheckBox();
        checkBoxWhirlpool_I18N = new javax.swing.JCheckBox();
        tabSyncScroll = new javax.swing.JScrollPane();
        syncTabPanel = new javax.swing.JPanel();
        syncOptionsTitled = new javax.swing.JPanel();
        syncOptionsPanel = new javax.swing.JPanel();
        radioButtonTransferAll_I18N = new javax.swing.JRadioButton();
        radioButtonOptimize_I18N = new javax.swing.JRadioButton();
        checkBoxDigests_I18N = new javax.swing.JCheckBox();
        checkBoxSignatures_I18N = new javax.swing.JCheckBox();
        checkBoxIntermediates_I18N = new javax.swing.JCheckBox();
        checkBoxXMLFileSizes_I18N = new javax.swing.JCheckBox();
        checkBoxXMLTimestamps_I18N = new javax.swing.JCheckBox();
        checkBoxFileSizes_I18N = new javax.swing.JCheckBox();
        checkBoxTimestamps_I18N = new javax.swing.JCheckBox();
        checkBoxApplySourceTimestamps_I18N = new javax.swing.JCheckBox();
        checkBoxOverwrite_I18N = new javax.swing.JCheckBox();
        tabOptionsScroll = new javax.swing.JScrollPane();
        optionsTabPanel = new javax.swing.JPanel();
        trustTitled = new javax.swing.JPanel();
        trustPanel = new javax.swing.JPanel();
        labelDigests_I18N = new javax.swing.JLabel();
        checkBoxTimestampGNUBSD_I18N = new javax.swing.JCheckBox();
        checkBoxTimestampPGP_I18N = new javax.swing.JCheckBox();
        checkBoxTimestampXML_I18N = new javax.swing.JCheckBox();
        checkBoxEntrySizeXML_I18N = new javax.swing.JCheckBox();
        checkBoxEntryTimestampXML_I18N = new javax.swing.JCheckBox();
        miscTitled = new javax.swing.JPanel();
        miscPanel = new javax.swing.JPanel();
        labelInclude_I18N = new javax.swing.JLabel();
        textFieldInclude_I18N = new javax.swing.JTextField();
        javax.swing.JToolBar toolBar2 = new javax.swing.JToolBar();
        helpButtonInclude = new javax.swing.JButton();
        labelIgnore_I18N = new javax.swing.JLabel();
        textFieldIgnore_I18N = new javax.swing.JTextField();
        javax.swing.JToolBar toolBar3 = new javax.swing.JToolBar();
        helpButtonIgnore = new javax.swing.JButton();
        checkBoxSubdirs_I18N = new javax.swing.JCheckBox();
        checkBoxVerbose_I18N = new javax.swing.JCheckBox();
        checkBoxResults_I18N = new javax.swing.JCheckBox();
        syncButtonPanel = new javax.swing.JPanel();
        javax.swing.JPanel panel5 = new javax.swing.JPanel();
        buttonSync_I18N = new javax.swing.JButton();
        javax.swing.JToolBar toolBar = new javax.swing.JToolBar();
        buttonCLIArgs_I18N = new javax.swing.JButton();
        buttonAnt_I18N = new javax.swing.JButton();
        // Local button groups bind the direction toggles and the two transfer radio buttons; they
        // are not kept as fields.
        javax.swing.ButtonGroup buttonGroupSyncDirection = new javax.swing.ButtonGroup();
        javax.swing.ButtonGroup buttonGroupOptimize = new javax.swing.ButtonGroup();

        setBorder(new javax.swing.border.EtchedBorder());
        setName("this"); // NOI18N
        // The vertical gap of 4 pixels separates the header, tabbed pane and button row.
        setLayout(new java.awt.BorderLayout(0, 4));

        panel7.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 0, 5)));
        panel7.setName("panel7"); // NOI18N
        panel7.setLayout(new java.awt.BorderLayout());

        panel4.setName("panel4"); // NOI18N
        panel4.setLayout(new java.awt.BorderLayout(6, 0));

        // Header row: a label and the profile chooser filling the rest of the width.
        labelHeader_I18N.setText("Mapping:");
        labelHeader_I18N.setName("labelHeader_I18N"); // NOI18N
        panel4.add(labelHeader_I18N, java.awt.BorderLayout.WEST);

        templatePanel.setName("templatePanel"); // NOI18N
        panel4.add(templatePanel, java.awt.BorderLayout.CENTER);

        panel7.add(panel4, java.awt.BorderLayout.CENTER);

        add(panel7, java.awt.BorderLayout.NORTH);

        tabbedPane.setName("tabbedPane"); // NOI18N

        entriesTab.setBorder(null);
        entriesTab.setName("tabEntries"); // NOI18N
        // Entries tab: a filling row for the split pane and a preferred-height row for the preview
        // and preselect boxes.
        entriesTab.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL, TableLayout.PREFERRED}}));

        splitPaneEntries.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 0.6 gives the sources side 60 percent of any extra height.
        splitPaneEntries.setResizeWeight(0.6);
        splitPaneEntries.setName("splitPaneEntries"); // NOI18N

        panel1.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        panel1.setName("panel1"); // NOI18N
        panel1.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}}));

        // This literal title is replaced by the localized one in the constructor.
        panelTop.setBorder(new javax.swing.border.TitledBorder("Sources"));
        panelTop.setName("panelTop"); // NOI18N
        panelTop.setLayout(new java.awt.BorderLayout());

        panelSourcesInner.setName("panel2"); // NOI18N
        panelSourcesInner.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}}));
        ((info.clearthought.layout.TableLayout)panelSourcesInner.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)panelSourcesInner.getLayout()).setVGap(2);

        // The source panel keeps the name panelSources, which the constructor sets again.
        sourcePanel.setName("panelSources"); // NOI18N
        panelSourcesInner.add(sourcePanel, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        panelTop.add(panelSourcesInner, java.awt.BorderLayout.CENTER);

        panel1.add(panelTop, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        splitPaneEntries.setTopComponent(panel1);

        panel6.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        panel6.setName("panel6"); // NOI18N
        panel6.setLayout(new java.awt.BorderLayout());

        panelBottom.setBorder(new javax.swing.border.TitledBorder("Targets"));
        panelBottom.setName("panelBottom"); // NOI18N
        // Targets area: a toolbar row at preferred height above the target container filling the
        // rest.
        panelBottom.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.FILL}}));

        panel3.setName("panel3"); // NOI18N
        panel3.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));

        toolBarTargets.setFloatable(false);
        toolBarTargets.setName("toolBarTargets"); // NOI18N

        buttonAddTarget_I18N.setToolTipText("Add a new target set");
        buttonAddTarget_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/add2_16.png"))); // NOI18N
        // Action commands identify the buttons to the shared controller, since all of them report
        // to one listener.
        buttonAddTarget_I18N.setActionCommand("addtarget");
        buttonAddTarget_I18N.setName("buttonAddTarget_I18N"); // NOI18N
        toolBarTargets.add(buttonAddTarget_I18N);

        buttonRenameTarget_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/pencil2_16.png"))); // NOI18N
        buttonRenameTarget_I18N.setToolTipText("Rename the expanded target set");
        buttonRenameTarget_I18N.setActionCommand("renametarget");
        buttonRenameTarget_I18N.setName("buttonRenameTarget_I18N"); // NOI18N
        toolBarTargets.add(buttonRenameTarget_I18N);

        buttonUpTarget_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_up_blue_16.png"))); // NOI18N
        buttonUpTarget_I18N.setToolTipText("Move expanded target set one position up");
        buttonUpTarget_I18N.setActionCommand("uptarget");
        buttonUpTarget_I18N.setName("buttonUpTarget_I18N"); // NOI18N
        toolBarTargets.add(buttonUpTarget_I18N);

        buttonDownTarget_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_down_blue_16.png"))); // NOI18N
        buttonDownTarget_I18N.setToolTipText("Move expanded target set one position down");
        buttonDownTarget_I18N.setActionCommand("downtarget");
        buttonDownTarget_I18N.setName("buttonDownTarget_I18N"); // NOI18N
        toolBarTargets.add(buttonDownTarget_I18N);

        panel3.add(toolBarTargets, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        toolBarArrows.setFloatable(false);
        toolBarArrows.setName("toolBarArrows"); // NOI18N

        toggleSyncDown_I18N.setToolTipText("Synchronize entries from source to targets (normal mode)");
        toggleSyncDown_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_down_green_24.png"))); // NOI18N
        toggleSyncDown_I18N.setActionCommand("syncdown");
        // Syncing from sources to targets is selected by default.
        toggleSyncDown_I18N.setSelected(true);
        toggleSyncDown_I18N.setName("toggleSyncDown_I18N"); // NOI18N
        toolBarArrows.add(toggleSyncDown_I18N);

        toggleSyncUp_I18N.setToolTipText("Synchronize from single active target (expanded) to source (reverse mode)");
        toggleSyncUp_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_up_red_24.png"))); // NOI18N
        toggleSyncUp_I18N.setActionCommand("syncup");
        toggleSyncUp_I18N.setName("toggleSyncUp_I18N"); // NOI18N
        toolBarArrows.add(toggleSyncUp_I18N);

        panel3.add(toolBarArrows, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        panelBottom.add(panel3, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        // Auto-expand is switched on for the target container.
        targetsPanel.setAutoExpand(true);
        targetsPanel.setName("panelTargets"); // NOI18N
        panelBottom.add(targetsPanel, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        panel6.add(panelBottom, java.awt.BorderLayout.CENTER);

        splitPaneEntries.setBottomComponent(panel6);

        entriesTab.add(splitPaneEntries, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        panel8.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        panel8.setName("panel8"); // NOI18N
        panel8.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)panel8.getLayout()).setHGap(10);

        checkBoxPreview_I18N.setText("Show transfer preview");
        checkBoxPreview_I18N.setToolTipText("Show the transfer lists before the transfer starts");
        checkBoxPreview_I18N.setSelected(true);
        checkBoxPreview_I18N.setName("checkBoxPreview_I18N"); // NOI18N
        panel8.add(checkBoxPreview_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        checkBoxPreselect_I18N.setText("Show target chooser");
        checkBoxPreselect_I18N.setToolTipText("Show the list of targets before the synchronization for pre-selection");
        checkBoxPreselect_I18N.setName("checkBoxPreselect_I18N"); // NOI18N
        panel8.add(checkBoxPreselect_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        entriesTab.add(panel8, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        // Tab order here defines the indexes 0 to 3 that the constructor uses for localized
        // titles.
        tabbedPane.addTab("Entries", entriesTab);

        tabFormatsScroll.setName("tabFormats"); // NOI18N

        panelFormats.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        panelFormats.setName("panelFormats"); // NOI18N
        panelFormats.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)panelFormats.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)panelFormats.getLayout()).setVGap(10);

        formatOptionsTitled.setBorder(new javax.swing.border.TitledBorder("Checked Formats"));
        formatOptionsTitled.setName("panelFormatOptionsTitled"); // NOI18N
        formatOptionsTitled.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED}}));

        formatOptionsPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 5, 5, 5)));
        formatOptionsPanel.setName("panelFormatOptions"); // NOI18N
        // A header row and four format rows in three columns; PGP has no directory-level box, so
        // that cell stays empty.
        formatOptionsPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)formatOptionsPanel.getLayout()).setHGap(10);
        ((info.clearthought.layout.TableLayout)formatOptionsPanel.getLayout()).setVGap(5);

        labelPerTarget_I18N.setText("Source/Target");
        labelPerTarget_I18N.setName("labelPerTarget_I18N"); // NOI18N
        formatOptionsPanel.add(labelPerTarget_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, TableLayout.CENTER, TableLayout.FULL));

        labelPerDirectory_I18N.setText("Directory");
        labelPerDirectory_I18N.setName("labelPerDirectory_I18N"); // NOI18N
        formatOptionsPanel.add(labelPerDirectory_I18N, new info.clearthought.layout.TableLayoutConstraints(2, 0, 2, 0, TableLayout.CENTER, TableLayout.FULL));

        labelGNUFile_I18N.setText("GNU file per");
        labelGNUFile_I18N.setName("labelGNUFile_I18N"); // NOI18N
        formatOptionsPanel.add(labelGNUFile_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, TableLayout.LEFT, TableLayout.FULL));

        checkBoxGNUTarget_I18N.setToolTipText("Read MD5SUM-compliant files for each source/target file (and each algorithm)");
        // All seven format boxes start selected.
        checkBoxGNUTarget_I18N.setSelected(true);
        checkBoxGNUTarget_I18N.setName("checkBoxGNUTarget_I18N"); // NOI18N
        formatOptionsPanel.add(checkBoxGNUTarget_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 1, 1, 1, TableLayout.CENTER, TableLayout.FULL));

        checkBoxGNUDir_I18N.setToolTipText("Read fully MD5SUM-compliant files on a directory basis");
        checkBoxGNUDir_I18N.setSelected(true);
        checkBoxGNUDir_I18N.setName("checkBoxGNUDir_I18N"); // NOI18N
        formatOptionsPanel.add(checkBoxGNUDir_I18N, new info.clearthought.layout.TableLayoutConstraints(2, 1, 2, 1, TableLayout.CENTER, TableLayout.FULL));

        labelBSDFile_I18N.setText("BSD file per");
        labelBSDFile_I18N.setName("labelBSDFile_I18N"); // NOI18N
        formatOptionsPanel.add(labelBSDFile_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 2, 0, 2, TableLayout.LEFT, TableLayout.FULL));

        checkBoxBSDTarget_I18N.setToolTipText("Read fully BSD-compliant files for each source/target file (and each algorithm)");
        checkBoxBSDTarget_I18N.setSelected(true);
        checkBoxBSDTarget_I18N.setName("checkBoxBSDTarget_I18N"); // NOI18N
        formatOptionsPanel.add(checkBoxBSDTarget_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 2, 1, 2, TableLayout.CENTER, TableLayout.FULL));

        checkBoxBSDDir_I18N.setToolTipText("Read fully BSD-compliant files on a directory basis");
        checkBoxBSDDir_I18N.setSelected(true);
        checkBoxBSDDir_I18N.setName("checkBoxBSDDir_I18N"); // NOI18N
        formatOptionsPanel.add(checkBoxBSDDir_I18N, new info.clearthought.layout.TableLayoutConstraints(2, 2, 2, 2, TableLayout.CENTER, TableLayout.FULL));

        labelPGPFile_I18N.setText("PGP file per");
        labelPGPFile_I18N.setName("labelPGPFile_I18N"); // NOI18N
        formatOptionsPanel.add(labelPGPFile_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 3, 0, 3, TableLayout.LEFT, TableLayout.FULL));

        checkBoxPGPTarget_I18N.setToolTipText("Read PGP signature files for each source/target file");
        checkBoxPGPTarget_I18N.setSelected(true);
        checkBoxPGPTarget_I18N.setName("checkBoxPGPTarget_I18N"); // NOI18N
        formatOptionsPanel.add(checkBoxPGPTarget_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 3, 1, 3, TableLayout.CENTER, TableLayout.FULL));

        labelXMLFile_I18N.setText("XML file per");
        labelXMLFile_I18N.setName("labelXMLFile_I18N"); // NOI18N
        formatOptionsPanel.add(labelXMLFile_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 4, 0, 4, TableLayout.LEFT, TableLayout.FULL));

        checkBoxXMLTarget_I18N.setToolTipText("Read digester specific XML files for each source/target file (containing all algorithms)");
        checkBoxXMLTarget_I18N.setSelected(true);
        checkBoxXMLTarget_I18N.setName("checkBoxXMLTarget_I18N"); // NOI18N
        formatOptionsPanel.add(checkBoxXMLTarget_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 4, 1, 4, TableLayout.CENTER, TableLayout.FULL));

        checkBoxXMLDir_I18N.setToolTipText("Read digester specific XML files on a directory basis");
        checkBoxXMLDir_I18N.setSelected(true);
        checkBoxXMLDir_I18N.setName("checkBoxXMLDir_I18N"); // NOI18N
        formatOptionsPanel.add(checkBoxXMLDir_I18N, new info.clearthought.layout.TableLayoutConstraints(2, 4, 2, 4, TableLayout.CENTER, TableLayout.FULL));

        formatOptionsTitled.add(formatOptionsPanel, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        panelFormats.add(formatOptionsTitled, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        algosTitled.setBorder(new javax.swing.border.TitledBorder("Algorithms"));
        algosTitled.setName("panelAlgosTitled"); // NOI18N
        algosTitled.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL, TableLayout.FILL}, {TableLayout.PREFERRED}}));

        algosPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 5, 5, 5)));
        algosPanel.setName("panelAlgos"); // NOI18N
        // Fourteen algorithm boxes fill a grid of 2 columns by 7 rows, filled row by row.
        algosPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)algosPanel.getLayout()).setHGap(30);
        ((info.clearthought.layout.TableLayout)algosPanel.getLayout()).setVGap(5);

        checkBoxMD2_I18N.setText("MD2");
        checkBoxMD2_I18N.setToolTipText("Expect MD2 message digests");
        checkBoxMD2_I18N.setName("checkBoxMD2_I18N"); // NOI18N
        algosPanel.add(checkBoxMD2_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.LEFT, TableLayout.FULL));

        checkBoxSHA1_I18N.setText("SHA-1");
        checkBoxSHA1_I18N.setToolTipText("Expect SHA-1 hashes");
        // SHA-1 and MD5 start selected in the form, while applySettings falls back to MD5 alone
        // for profiles missing these keys.
        checkBoxSHA1_I18N.setSelected(true);
        checkBoxSHA1_I18N.setName("checkBoxSHA1_I18N"); // NOI18N
        algosPanel.add(checkBoxSHA1_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, TableLayout.LEFT, TableLayout.FULL));

        checkBoxMD4_I18N.setText("MD4");
        checkBoxMD4_I18N.setToolTipText("Expect MD4 message digests");
        checkBoxMD4_I18N.setName("checkBoxMD4_I18N"); // NOI18N
        algosPanel.add(checkBoxMD4_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, TableLayout.LEFT, TableLayout.FULL));

        checkBoxSHA224_I18N.setText("SHA-224");
        checkBoxSHA224_I18N.setToolTipText("Expect SHA-224 hashes");
        checkBoxSHA224_I18N.setName("checkBoxSHA224_I18N"); // NOI18N
        algosPanel.add(checkBoxSHA224_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 1, 1, 1, TableLayout.LEFT, TableLayout.FULL));

        checkBoxMD5_I18N.setText("MD5");
        checkBoxMD5_I18N.setToolTipText("Expect MD5 message digests");
        checkBoxMD5_I18N.setSelected(true);
        checkBoxMD5_I18N.setName("checkBoxMD5_I18N"); // NOI18N
        algosPanel.add(checkBoxMD5_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 2, 0, 2, TableLayout.LEFT, TableLayout.FULL));

        checkBoxSHA256_I18N.setText("SHA-256");
        checkBoxSHA256_I18N.setToolTipText("Expect SHA-256 hashes");
        checkBoxSHA256_I18N.setName("checkBoxSHA256_I18N"); // NOI18N
        algosPanel.add(checkBoxSHA256_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 2, 1, 2, TableLayout.LEFT, TableLayout.FULL));

        checkBoxRIPEMD128_I18N.setText("RIPEMD-128");
        checkBoxRIPEMD128_I18N.setToolTipText("Expect RIPEMD128 hash files");
        checkBoxRIPEMD128_I18N.setName("checkBoxRIPEMD128_I18N"); // NOI18N
        algosPanel.add(checkBoxRIPEMD128_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 3, 0, 3, TableLayout.LEFT, TableLayout.FULL));

        checkBoxSHA384_I18N.setText("SHA-384");
        checkBoxSHA384_I18N.setToolTipText("Expect SHA-384 hashes");
        checkBoxSHA384_I18N.setName("checkBoxSHA384_I18N"); // NOI18N
        algosPanel.add(checkBoxSHA384_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 3, 1, 3, TableLayout.LEFT, TableLayout.FULL));

        checkBoxRIPEMD160_I18N.setText("RIPEMD-160");
        checkBoxRIPEMD160_I18N.setToolTipText("Expect RIPEMD160 hash files");
        checkBoxRIPEMD160_I18N.setName("checkBoxRIPEMD160_I18N"); // NOI18N
        algosPanel.add(checkBoxRIPEMD160_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 4, 0, 4, TableLayout.LEFT, TableLayout.FULL));

        checkBoxSHA512_I18N.setText("SHA-512");
        checkBoxSHA512_I18N.setToolTipText("Expect SHA-512 hashes");
        checkBoxSHA512_I18N.setName("checkBoxSHA512_I18N"); // NOI18N
        algosPanel.add(checkBoxSHA512_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 4, 1, 4, TableLayout.LEFT, TableLayout.FULL));

        checkBoxRIPEMD256_I18N.setText("RIPEMD-256");
        checkBoxRIPEMD256_I18N.setToolTipText("Expect RIPEMD256 hash files");
        checkBoxRIPEMD256_I18N.setName("checkBoxRIPEMD256_I18N"); // NOI18N
        algosPanel.add(checkBoxRIPEMD256_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 5, 0, 5, TableLayout.LEFT, TableLayout.FULL));

        checkBoxTiger_I18N.setText("Tiger");
        checkBoxTiger_I18N.setToolTipText("Expect Tiger hashes");
        checkBoxTiger_I18N.setName("checkBoxTiger_I18N"); // NOI18N
        algosPanel.add(checkBoxTiger_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 5, 1, 5, TableLayout.LEFT, TableLayout.FULL));

        checkBoxRIPEMD320_I18N.setText("RIPEMD-320");
        checkBoxRIPEMD320_I18N.setToolTipText("Expect RIPEMD320 hash files");
        checkBoxRIPEMD320_I18N.setName("checkBoxRIPEMD320_I18N"); // NOI18N
        algosPanel.add(checkBoxRIPEMD320_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 6, 0, 6, TableLayout.LEFT, TableLayout.FULL));

        checkBoxWhirlpool_I18N.setText("Whirlpool");
        checkBoxWhirlpool_I18N.setToolTipText("Expect Whirlpool hashes");
        checkBoxWhirlpool_I18N.setName("checkBoxWhirlpool_I18N"); // NOI18N
        algosPanel.add(checkBoxWhirlpool_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 6, 1, 6, TableLayout.LEFT, TableLayout.FULL));

        algosTitled.add(algosPanel, new info.clearthought.layout.TableLayoutConstraints(0, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        panelFormats.add(algosTitled, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        tabFormatsScroll.setViewportView(panelFormats);

        tabbedPane.addTab("Formats", tabFormatsScroll);

        tabSyncScroll.setName("tabSync"); // NOI18N

        syncTabPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        syncTabPanel.setName("panelTabSync"); // NOI18N
        syncTabPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)syncTabPanel.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)syncTabPanel.getLayout()).setVGap(10);

        syncOptionsTitled.setBorder(new javax.swing.border.TitledBorder("Synchronization Options"));
        syncOptionsTitled.setName("panelSyncTitled"); // NOI18N
        syncOptionsTitled.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)syncOptionsTitled.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)syncOptionsTitled.getLayout()).setVGap(10);

        syncOptionsPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 5, 5, 5)));
        syncOptionsPanel.setName("panelSync"); // NOI18N
        // Two 10-pixel columns indent the dependent options under Optimize; row 9 is a 5-pixel
        // spacer before the rows for applying source timestamps and overwriting.
        syncOptionsPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{10, 10, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)syncOptionsPanel.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)syncOptionsPanel.getLayout()).setVGap(5);

        radioButtonTransferAll_I18N.setText("Transfer all sources");
        radioButtonTransferAll_I18N.setToolTipText("All source entries are transferred without checking the target entries");
        radioButtonTransferAll_I18N.setName("radioButtonTransferAll_I18N"); // NOI18N
        syncOptionsPanel.add(radioButtonTransferAll_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 2, 0, TableLayout.LEFT, TableLayout.FULL));

        radioButtonOptimize_I18N.setText("Optimize: Skip transfer if");
        radioButtonOptimize_I18N.setToolTipText("<html>\nSingle source file transfers can be skipped if all selected options are matched.<br>\nSome options are only applicable for Digester XML files and should only be<br>\nselected if such digests files exist on both the source and target side.\n</html>");
        // Optimize is the form's initial mode, so the dependent options start enabled.
        radioButtonOptimize_I18N.setSelected(true);
        radioButtonOptimize_I18N.setName("radioButtonOptimize_I18N"); // NOI18N
        syncOptionsPanel.add(radioButtonOptimize_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 1, 2, 1, TableLayout.LEFT, TableLayout.FULL));

        checkBoxDigests_I18N.setText("Digests for source/target match");
        checkBoxDigests_I18N.setToolTipText("Message digests must match, files are transferred otherwise");
        checkBoxDigests_I18N.setSelected(true);
        checkBoxDigests_I18N.setName("checkBoxDigests_I18N"); // NOI18N
        syncOptionsPanel.add(checkBoxDigests_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 2, 2, 2, TableLayout.LEFT, TableLayout.FULL));

        checkBoxSignatures_I18N.setText("PGP signatures for source/target match");
        checkBoxSignatures_I18N.setToolTipText("PGP signatures must match, files are transferred otherwise");
        checkBoxSignatures_I18N.setSelected(true);
        checkBoxSignatures_I18N.setName("checkBoxSignatures_I18N"); // NOI18N
        syncOptionsPanel.add(checkBoxSignatures_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 3, 2, 3, TableLayout.LEFT, TableLayout.FULL));

        checkBoxIntermediates_I18N.setText("Intermediates for source/target match");
        checkBoxIntermediates_I18N.setToolTipText("The intermediate digests must match (Digester XML digest files only, transferred if missing)");
        checkBoxIntermediates_I18N.setName("checkBoxIntermediates_I18N"); // NOI18N
        syncOptionsPanel.add(checkBoxIntermediates_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 4, 2, 4, TableLayout.LEFT, TableLayout.FULL));

        checkBoxXMLFileSizes_I18N.setText("XML entry file sizes match source/target");
        checkBoxXMLFileSizes_I18N.setToolTipText("File sizes must match the sizes found in Digester XML files (Digester XML digest files only, transferred if missing)");
        checkBoxXMLFileSizes_I18N.setName("checkBoxXMLFileSizes_I18N"); // NOI18N
        syncOptionsPanel.add(checkBoxXMLFileSizes_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 5, 2, 5, TableLayout.LEFT, TableLayout.FULL));

        checkBoxXMLTimestamps_I18N.setText("XML entry timestamps match source/target");
        checkBoxXMLTimestamps_I18N.setToolTipText("File timestamps must match the timestamps found in Digester XML files (Digester XML digest files only, transferred if missing)");
        checkBoxXMLTimestamps_I18N.setName("checkBoxXMLTimestamps_I18N"); // NOI18N
        syncOptionsPanel.add(checkBoxXMLTimestamps_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 6, 2, 6, TableLayout.LEFT, TableLayout.FULL));

        checkBoxFileSizes_I18N.setText("File sizes of source/target match");
        checkBoxFileSizes_I18N.setToolTipText("Sizes of source and target files must match, files are transferred otherwise");
        checkBoxFileSizes_I18N.setSelected(true);
        checkBoxFileSizes_I18N.setName("checkBoxFileSizes_I18N"); // NOI18N
        syncOptionsPanel.add(checkBoxFileSizes_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 7, 2, 7, TableLayout.LEFT, TableLayout.FULL));

        checkBoxTimestamps_I18N.setText("Timestamps of source/target match");
        checkBoxTimestamps_I18N.setToolTipText("<html>\nTimestamps of source and target files must match, files are transferred otherwise.<br>\nIt makes sense to enable option \"Apply source file timestamps to target files\" here, too.\n</html>");
        checkBoxTimestamps_I18N.setSelected(true);
        checkBoxTimestamps_I18N.setName("checkBoxTimestamps_I18N"); // NOI18N
        syncOptionsPanel.add(checkBoxTimestamps_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 8, 2, 8, TableLayout.LEFT, TableLayout.FULL));

        checkBoxApplySourceTimestamps_I18N.setText("Apply source file timestamps to target files");
        checkBoxApplySourceTimestamps_I18N.setToolTipText("Apply the source file timestamps to the associated target files?");
        checkBoxApplySourceTimestamps_I18N.setSelected(true);
        checkBoxApplySourceTimestamps_I18N.setName("checkBoxApplySourceTimestamps_I18N"); // NOI18N
        syncOptionsPanel.add(checkBoxApplySourceTimestamps_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 10, 2, 10, TableLayout.LEFT, TableLayout.FULL));

        checkBoxOverwrite_I18N.setText("Overwrite existing files");
        checkBoxOverwrite_I18N.setToolTipText("Shall existing target files be overwritten?");
        checkBoxOverwrite_I18N.setSelected(true);
        checkBoxOverwrite_I18N.setName("checkBoxOverwrite_I18N"); // NOI18N
        syncOptionsPanel.add(checkBoxOverwrite_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 11, 2, 11, TableLayout.LEFT, TableLayout.FULL));

        syncOptionsTitled.add(syncOptionsPanel, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        syncTabPanel.add(syncOptionsTitled, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        tabSyncScroll.setViewportView(syncTabPanel);

        tabbedPane.addTab("Sync", tabSyncScroll);

        tabOptionsScroll.setName("tabOptions"); // NOI18N

        optionsTabPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        optionsTabPanel.setName("panelTabOptions"); // NOI18N
        optionsTabPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)optionsTabPanel.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)optionsTabPanel.getLayout()).setVGap(10);

        trustTitled.setBorder(new javax.swing.border.TitledBorder("Trust Options"));
        trustTitled.setName("panelTrustTitled"); // NOI18N
        trustTitled.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)trustTitled.getLayout()).setVGap(10);

        trustPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 5, 5, 5)));
        trustPanel.setName("panelTrust"); // NOI18N
        // A 10-pixel indent column, and a 1-pixel row under the header label as a separator.
        trustPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{10, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, 1, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)trustPanel.getLayout()).setVGap(5);

        labelDigests_I18N.setText("Digests and signatures are trusted most if");
        labelDigests_I18N.setToolTipText("<html>\nBy default, existing digests is trusted always. The best-matching (most trusted)<br>\ndigests can be found by setting the following trust options. A digest is trusted<br>\nmost, if all selected trust options are matched. Disable all format options or all<br>\nalgorithms to avoid digest files from being scanned at all.\n</html>");
        labelDigests_I18N.setName("labelDigests_I18N"); // NOI18N
        trustPanel.add(labelDigests_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 2, 0, TableLayout.LEFT, TableLayout.FULL));

        checkBoxTimestampGNUBSD_I18N.setText("GNU/BSD file timestamp matches");
        checkBoxTimestampGNUBSD_I18N.setToolTipText("<html>\nTrusted most if the requested digest exists and the timestamps of the digest and<br>\nassociated file are equal. This option applies only to per target digest files and<br>\nnot to digest files for whole directories since multiple files normally get different<br>\ntimestamps while they are copied.\n</html>");
        checkBoxTimestampGNUBSD_I18N.setSelected(true);
        checkBoxTimestampGNUBSD_I18N.setName("checkBoxTimestampGNUBSD_I18N"); // NOI18N
        trustPanel.add(checkBoxTimestampGNUBSD_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 2, 2, 2, TableLayout.LEFT, TableLayout.FULL));

        checkBoxTimestampPGP_I18N.setText("PGP file timestamp matches");
        checkBoxTimestampPGP_I18N.setToolTipText("<html>\nTrusted most if the requested signature exists and the timestamps<br>\nof the signature and associated file are equal. \n</html>");
        checkBoxTimestampPGP_I18N.setSelected(true);
        checkBoxTimestampPGP_I18N.setName("checkBoxTimestampPGP_I18N"); // NOI18N
        trustPanel.add(checkBoxTimestampPGP_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 3, 2, 3, TableLayout.LEFT, TableLayout.FULL));

        checkBoxTimestampXML_I18N.setText("XML file timestamp matches");
        checkBoxTimestampXML_I18N.setToolTipText("<html>\nTrusted most if the requested digest exists and the timestamps of the digest and<br>\nassociated file are equal. This option applies only to per target digest files and<br>\nnot to digest files for whole directories since multiple files normally get different<br>\ntimestamps while they are copied.\n</html>");
        checkBoxTimestampXML_I18N.setSelected(true);
        checkBoxTimestampXML_I18N.setName("checkBoxTimestampXML_I18N"); // NOI18N
        trustPanel.add(checkBoxTimestampXML_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 4, 2, 4, TableLayout.LEFT, TableLayout.FULL));

        checkBoxEntrySizeXML_I18N.setText("XML entry file size matches");
        checkBoxEntrySizeXML_I18N.setToolTipText("Trusted most if the requested digest exists and the original file size inside the XML digest file matches the current size of the associated file");
        checkBoxEntrySizeXML_I18N.setSelected(true);
        checkBoxEntrySizeXML_I18N.setName("checkBoxEntrySizeXML_I18N"); // NOI18N
        trustPanel.add(checkBoxEntrySizeXML_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 5, 2, 5, TableLayout.LEFT, TableLayout.FULL));

        checkBoxEntryTimestampXML_I18N.setText("XML entry timestamp matches");
        checkBoxEntryTimestampXML_I18N.setToolTipText("Trusted most if the requested digest exists and the original file timestamp inside the XML digest file matches the current timestamp of the associated file");
        checkBoxEntryTimestampXML_I18N.setSelected(true);
        checkBoxEntryTimestampXML_I18N.setName("checkBoxEntryTimestampXML_I18N"); // NOI18N
        trustPanel.add(checkBoxEntryTimestampXML_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 6, 2, 6, TableLayout.LEFT, TableLayout.FULL));

        trustTitled.add(trustPanel, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        optionsTabPanel.add(trustTitled, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        miscTitled.setBorder(new javax.swing.border.TitledBorder("Miscellaneous"));
        miscTitled.setName("panelMiscTitled"); // NOI18N
        miscTitled.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)miscTitled.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)miscTitled.getLayout()).setVGap(10);

        miscPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 5, 5, 5)));
        miscPanel.setName("panelMisc"); // NOI18N
        // Misc grid: label, stretching field and help button per pattern row, then a 1-pixel
        // spacer row and three rows of boxes.
        miscPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED, 1, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)miscPanel.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)miscPanel.getLayout()).setVGap(5);

        labelInclude_I18N.setText("Include");
        labelInclude_I18N.setName("labelInclude_I18N"); // NOI18N
        miscPanel.add(labelInclude_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.LEFT, TableLayout.FULL));

        textFieldInclude_I18N.setColumns(8);
        textFieldInclude_I18N.setToolTipText("Regular expression specifying source files to be included for directory-based operations");
        textFieldInclude_I18N.setName("textFieldInclude_I18N"); // NOI18N
        miscPanel.add(textFieldInclude_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

        toolBar2.setFloatable(false);
        toolBar2.setName("toolBar2"); // NOI18N

        helpButtonInclude.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png"))); // NOI18N
        // Help buttons start disabled; the constructor enables them only when a regex help id
        // exists.
        helpButtonInclude.setEnabled(false);
        helpButtonInclude.setName("buttonHelp"); // NOI18N
        toolBar2.add(helpButtonInclude);

        miscPanel.add(toolBar2, new info.clearthought.layout.TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

        labelIgnore_I18N.setText("Ignore");
        labelIgnore_I18N.setName("labelIgnore_I18N"); // NOI18N
        miscPanel.add(labelIgnore_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, TableLayout.LEFT, TableLayout.FULL));

        textFieldIgnore_I18N.setColumns(8);
        textFieldIgnore_I18N.setToolTipText("Regular expression specifying source files to be ignored for directory-based operations");
        textFieldIgnore_I18N.setName("textFieldIgnore_I18N"); // NOI18N
        miscPanel.add(textFieldIgnore_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.CENTER));

        toolBar3.setFloatable(false);
        toolBar3.setName("toolBar3"); // NOI18N

        helpButtonIgnore.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png"))); // NOI18N
        helpButtonIgnore.setEnabled(false);
        helpButtonIgnore.setName("buttonHelp2"); // NOI18N
        toolBar3.add(helpButtonIgnore);

        miscPanel.add(toolBar3, new info.clearthought.layout.TableLayoutConstraints(2, 1, 2, 1, TableLayout.FULL, TableLayout.FULL));

        checkBoxSubdirs_I18N.setText("Include sub-directories");
        checkBoxSubdirs_I18N.setToolTipText("Process sub-directories automatically?");
        checkBoxSubdirs_I18N.setSelected(true);
        checkBoxSubdirs_I18N.setName("checkBoxSubdirs_I18N"); // NOI18N
        miscPanel.add(checkBoxSubdirs_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 3, 1, 3, TableLayout.LEFT, TableLayout.FULL));

        checkBoxVerbose_I18N.setText("Verbose messages");
        checkBoxVerbose_I18N.setToolTipText("Generate more detailed messages?");
        checkBoxVerbose_I18N.setName("checkBoxVerbose_I18N"); // NOI18N
        miscPanel.add(checkBoxVerbose_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 4, 1, 4, TableLayout.LEFT, TableLayout.FULL));

        checkBoxResults_I18N.setText("Show results");
        checkBoxResults_I18N.setToolTipText("Show the detailed transfer status after the synchronization?");
        checkBoxResults_I18N.setSelected(true);
        checkBoxResults_I18N.setName("checkBoxResults_I18N"); // NOI18N
        miscPanel.add(checkBoxResults_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 5, 1, 5, TableLayout.LEFT, TableLayout.FULL));

        miscTitled.add(miscPanel, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        optionsTabPanel.add(miscTitled, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        tabOptionsScroll.setViewportView(optionsTabPanel);

        tabbedPane.addTab("Options", tabOptionsScroll);

        add(tabbedPane, java.awt.BorderLayout.CENTER);

        syncButtonPanel.setName("panel9"); // NOI18N
        syncButtonPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}}));

        panel5.setName("panel5"); // NOI18N
        panel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // The Synchronize button's tooltip is replaced on each refreshState with the current
        // reason.
        buttonSync_I18N.setText("Synchronize");
        buttonSync_I18N.setToolTipText("Synchronizes the source and target files and directories");
        buttonSync_I18N.setName("buttonSync_I18N"); // NOI18N
        panel5.add(buttonSync_I18N);

        toolBar.setFloatable(false);
        toolBar.setName("toolBar"); // NOI18N

        buttonCLIArgs_I18N.setToolTipText("Generate call for the command line tool based on the current settings");
        buttonCLIArgs_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/digester/resource/console_16.png"))); // NOI18N
        buttonCLIArgs_I18N.setActionCommand("cliargs");
        buttonCLIArgs_I18N.setName("buttonCLIArgs_I18N"); // NOI18N
        toolBar.add(buttonCLIArgs_I18N);

        buttonAnt_I18N.setToolTipText("Generate Ant build script tags based on the current settings");
        buttonAnt_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/digester/resource/ant_16.png"))); // NOI18N
        buttonAnt_I18N.setActionCommand("ant");
        buttonAnt_I18N.setName("buttonAnt_I18N"); // NOI18N
        toolBar.add(buttonAnt_I18N);

        panel5.add(toolBar);

        syncButtonPanel.add(panel5, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        // The Synchronize, CLI and Ant buttons sit in the south region, below the tabs.
        add(syncButtonPanel, java.awt.BorderLayout.SOUTH);

        // Grouping makes selecting one direction deselect the other.
        buttonGroupSyncDirection.add(toggleSyncDown_I18N);
        buttonGroupSyncDirection.add(toggleSyncUp_I18N);

        // Grouping makes Transfer all and Optimize mutually exclusive, which refreshState relies
        // on when it reads only the Optimize state.
        buttonGroupOptimize.add(radioButtonTransferAll_I18N);
        buttonGroupOptimize.add(radioButtonOptimize_I18N);

    }

}
