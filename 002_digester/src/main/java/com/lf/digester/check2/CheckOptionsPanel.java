/*
 * Swing dock panel holding the options for verifying message digest files and for starting that
 * check. Each extension row pairs a check box with a space-separated suffix field. getSuffixes and
 * the suffix-filter builders turn the rows into lowercased suffix lists or SuffixFileFilter
 * objects, and static overloads do the same from a Settings map produced by createOptions or
 * prefixedOptions. Check box, radio button and text edits all lead to updateEnabledState, which
 * judges the selection of the first file or file-object selection unit and enables the three
 * action buttons. actionPerformed expands the targets with their digest siblings and passes them
 * to DigestChecker, or shows generated command-line or Ant text.
 */
package com.lf.digester.check2;

import com.lf.commons.config.Settings;
import com.lf.commons.core.Help;
import com.lf.commons.dialog.TextDialog;
import com.lf.commons.gui.options.DownloadOptions;
import com.lf.commons.swing.Components;
import com.lf.commons.gui.Frame2;
import com.lf.commons.gui.IconCache;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.FileNames;
import com.lf.commons.io.StreamSettings;
import com.lf.commons.io.SuffixFileFilter;
import com.lf.commons.security.PgpKeyStore;
import com.lf.commons.config.ComponentSettings;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.settings.SettingsManager;
import com.lf.commons.tasks.Task;
import com.lf.commons.dock.Dock;
import com.lf.commons.unit.PanelState;
import com.lf.commons.dock.Unit;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.unit.UnitSettings;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.dock.vfs.FileObjectSelectionImpl;
import com.lf.commons.dock.results.ResultWindow;
import com.lf.commons.unit.view.UnitPanel;
import com.lf.commons.util.Strings;
import com.lf.digester.cli.CommandLine;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;
import com.lf.digester.gui.MainWindow;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSFileSystemManager;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lombok.SneakyThrows;

import org.apache.commons.vfs2.FileObject;

/**
 * The panel implements the dock unit and view contracts itself, so getUnitComponent and
 * getUnitView both return this object. The unit property accessors read and write the PanelState
 * created in the constructor. Listener callbacks for actions, check box and radio button changes,
 * and text document edits are all methods of this class too.
 */
public class CheckOptionsPanel extends JPanel implements Unit, Frame2, ConfigurableUnit, ActionListener, ChangeListener, DocumentListener
{
    /**
     * Carries title, icon, size, layout flags, button labels, menu items and the current dock for
     * the unit accessors below. The constructor returns before creating it at design time, so at
     * that point only the component tree exists.
     */
    protected PanelState state;
    
	
	/********************* Instance variables *********************/

	protected Vector 				 checkBoxes = new Vector(0);
	/**
	 * Collects every JTextField found in the extension and option panels; checkBoxes, declared
	 * just above, holds only the check boxes of the extension panel. Every field here gets this
	 * panel as document listener and is validated on each enabled-state run, including the Include
	 * and Ignore regex fields.
	 */
	protected Vector 				textFields = new Vector(0);

	/**
	 * Help topic shown by both regex help buttons; when the lookup in the constructor returns
	 * null, both buttons stay disabled, as initComponents left them.
	 */
	protected String helpId = null;

	/**
	 * Counts started enabled state updates, so only the newest one applies its result.
	 */
	private final AtomicInteger enabledStateGeneration = new AtomicInteger();

    /**
     * The keys listed here match those this class passes to Digester.getClassText, such as TITLE,
     * the TAB_TITLE keys for the two tabs, the BORDER keys for the four titled panels and the
     * SUFFIX keys used as filter descriptions.
     */
    @Titles(value = {@Title(key = "TITLE", text = "Check"), @Title(key = "TOOLTIP", text = "Shows options to check message digest files"),
            @Title(key = "SUFFIX_MD2", text = "MD2 Digest File"), @Title(key = "SUFFIX_MD4", text = "MD4 Digest File"),
            @Title(key = "SUFFIX_MD5", text = "MD5 Digest File"), @Title(key = "SUFFIX_RIPEMD128", text = "RIPEMD128 Digest File"),
            @Title(key = "SUFFIX_RIPEMD160", text = "RIPEMD160 Digest File"),
            @Title(key = "SUFFIX_RIPEMD256", text = "RIPEMD256 Digest File"),
            @Title(key = "SUFFIX_RIPEMD320", text = "RIPEMD320 Digest File"), @Title(key = "SUFFIX_SHA1", text = "SHA-1 Digest File"),
            @Title(key = "SUFFIX_SHA224", text = "SHA-224 Digest File"), @Title(key = "SUFFIX_SHA256", text = "SHA-256 Digest File"),
            @Title(key = "SUFFIX_SHA384", text = "SHA-384 Digest File"), @Title(key = "SUFFIX_SHA512", text = "SHA-512 Digest File"),
            @Title(key = "SUFFIX_TIGER", text = "Tiger Digest File"), @Title(key = "SUFFIX_WHIRLPOOL", text = "Whirlpool Digest File"),
            @Title(key = "SUFFIX_DIGESTER_XML", text = "Digester XML File"), @Title(key = "SUFFIX_PGP", text = "PGP Signature File"),
            @Title(key = "TAB_TITLE_EXTENSIONS", text = "Extensions"),
            @Title(key = "CLI_ARGS_BORDERTITLE", text = "Command line arguments"), @Title(key = "CLI_ARGS_TITLE", text = "Check Options"),
            @Title(key = "CLI_ARGS_CLOSE", text = "Close"), @Title(key = "ANT_BORDERTITLE", text = "Apache Ant build script tags"),
            @Title(key = "ANT_TITLE", text = "Check Options"), @Title(key = "ANT_CLOSE", text = "Close"),
            @Title(key = "TAB_TITLE_OPTIONS", text = "Options"), @Title(key = "BORDER_ALGOS", text = "Algorithms / Formats"),
            @Title(key = "BORDER_CHECK", text = "Check Options"), @Title(key = "BORDER_PGP", text = "OpenPGP Options"),
            @Title(key = "BORDER_MISC", text = "Miscellaneous")})
    public CheckOptionsPanel()
    {
        // Builds every child component first, because the rest of the constructor relabels,
        // collects and wires those fields and would otherwise meet null references.
        initComponents();

        // In a GUI builder only the component tree is needed, so texts, unit state and listeners
        // are left out there.
        if(Beans.isDesignTime())
            return;
        
        // Count texts
        Digester.countTexts( this, CheckOptionsPanel.class );
        
        // Setup dialog
        state = new PanelState();
        
        // Title and tooltip are read through the class texts, so they follow the TITLE and TOOLTIP
        // keys declared on this constructor.
        state.title = Digester.getClassText( CheckOptionsPanel.class, "TITLE" );
        state.tooltip = Digester.getClassText( CheckOptionsPanel.class, "TOOLTIP" );
        
        // Resource URL of the unit icon; getIcon uses its string form as the key into IconCache.
        state.iconUrl = getClass().getResource("/com/lf/digester/resource/check2_16.png");
        // The 230 by 230 size is reported both as preferred size and as unit size, because all
        // four getters read these two fields; setUnitWidth and setUnitHeight change both views at
        // once.
        state.width = 230;
        state.height = 230;
        // Layout mode and auto-hide are only stored here and handed back through getLayoutMode and
        // isAutoHide.
        state.layoutMode = 1;
        state.autoHide = true;
        
        // The dock reads these flags back through isClosable, isResizable and isModal; with
        // closable false, buttonPressed offers hiding instead.
        state.closable = false;
        state.resizable = true;
        state.modal = false;
        
        state.maximizable = false;
        state.minimizable = false;
        
        // Minimum, maximum and default index values are only stored and returned by their getters;
        // nothing else in this class reads them.
        state.minWidth = -1;
        state.minHeight = -1;
        
        state.maxWidth = -1;
        state.maxHeight = -1;
        
        state.defaultIndex = -1;
        
        // No dock until attached is called; the selection lookups in updateEnabledState and
        // actionPerformed check for this null.
        state.dock = null;
        
        // These two labels are also the names setButtons searches for and buttonPressed compares
        // against, so all three places use exactly "Hide Window" and "Help".
        state.buttonLabels = new String[] {"Hide Window", "Help"};
        state.menuItems = null;

        // The component name doubles as unit name, so the dock sees the simple class name unless
        // setComponentName replaces it.
        state.componentName = CheckOptionsPanel.class.getSimpleName();
        
        
        // Indices 0 and 1 rely on initComponents adding the Extensions tab before the Options tab.
        tabbedPane.setTitleAt( 0, Digester.getClassText( CheckOptionsPanel.class, "TAB_TITLE_EXTENSIONS" ) );
        tabbedPane.setTitleAt( 1, Digester.getClassText( CheckOptionsPanel.class, "TAB_TITLE_OPTIONS" ) );

        // Replaces the fixed English border titles set by initComponents with the class texts for
        // the same four panels.
        panelExtensionsTitled.setBorder( new TitledBorder( Digester.getClassText( CheckOptionsPanel.class, "BORDER_ALGOS" ) ) );
        panelCheckOptionsTitled.setBorder( new TitledBorder( Digester.getClassText( CheckOptionsPanel.class, "BORDER_CHECK" ) ) );
        panelPGPTitled.setBorder( new TitledBorder( Digester.getClassText( CheckOptionsPanel.class, "BORDER_PGP" ) ) );
        panelMiscTitled.setBorder( new TitledBorder( Digester.getClassText( CheckOptionsPanel.class, "BORDER_MISC" ) ) );
        
        //******** Find text fields and add document listeners
        Components.collect( panelExtensions, textFields, JTextField.class.getName() );
        // The options panel is collected too, which is how the Include and Ignore fields end up in
        // textFields and are validated with the suffix fields.
        Components.collect( panelOptions, textFields, JTextField.class.getName() );
        
        for( Enumeration i = textFields.elements(); i.hasMoreElements(); ) {
        	JTextField textField = (JTextField)i.nextElement();
        	// Any insertion or removal in one of these fields reaches insertUpdate or removeUpdate
        	// and reruns the enabled-state check.
        	textField.getDocument().addDocumentListener( this );
        }
        
        //******** Collect check boxes and listen on state changes
        Components.collect( panelExtensions, checkBoxes, JCheckBox.class.getName() );
        
        for( Enumeration i = checkBoxes.elements(); i.hasMoreElements(); ) {
        	JCheckBox checkBox = (JCheckBox)i.nextElement();
        	// Toggling an extension box matters because a selected directory is accepted only
        	// while at least one extension box is selected.
        	checkBox.addChangeListener( this );
        }
        
        
        // Buttons
        buttonCheck_I18N.addActionListener( this );
        // All three action buttons share actionPerformed, which tells them apart by action
        // command.
        buttonCLIArgs_I18N.addActionListener( this );
        buttonAnt_I18N.addActionListener( this );
        

        // Other change listeners
        checkBoxGNUTarget_I18N.addChangeListener( this );
        // GNU and BSD changes reach stateChanged, which keeps at least one of them selected; the
        // intermediates box decides whether the mismatch box is enabled.
        checkBoxBSDTarget_I18N.addChangeListener( this );
        checkBoxIntermediates_I18N.addChangeListener( this );


        // Radio changes rerun the update so the install-keys box follows the download choice.
        radioButtonPGPKeyAsk_I18N.addChangeListener( this );
        radioButtonPGPKeyIgnore_I18N.addChangeListener( this );
        radioButtonPGPKeyDownload_I18N.addChangeListener( this );

        // Collect the extension check boxes once more, sort them and listen on them again
        Vector temp = new Vector(0);
        Components.collect( panelExtensions, temp, JCheckBox.class.getName() );
        // The sorted vector only serves this listener registration; the checkBoxes field keeps the
        // order in which Components.collect found the boxes.
        Components.sort( temp );
        
        for( Enumeration i = temp.elements(); i.hasMoreElements(); ) {
        	JCheckBox extensionCheckBox = (JCheckBox)i.nextElement();
        	extensionCheckBox.addChangeListener( this );
        }
        
        // Look up the help ID for regular expressions
    	helpId = Help.lookupId( "COMMONS_HELP_ID_REGEX" );
        // Both help buttons start disabled in initComponents and become usable only when the regex
        // help ID was found.
        buttonHelp.setEnabled( helpId != null );
        buttonHelp2.setEnabled( helpId != null );
        
        buttonHelp.addActionListener( this );
        // Help button clicks also go through actionPerformed, which shows helpId for them.
        buttonHelp2.addActionListener( this );
    }
    
    @Override
    @SneakyThrows
	protected void finalize() {
		// Empties both collected component lists; @SneakyThrows lets the Throwable declared by
		// super.finalize pass without a throws clause.
		super.finalize();
		textFields.removeAllElements();
    	checkBoxes.removeAllElements();
    }
    
    public String getComponentName() {
        return state.componentName;
    }
    
    
    /**
     * Because getUnitName returns the same field, renaming the component also renames the unit as
     * the dock sees it.
     */
    public void setComponentName( String componentName ) {
        state.componentName = componentName;
    }
    
    
    public String getTitle()
    {
        return state.title;
    }
    
    
    public String getTooltip()
    {
        return state.tooltip;
    }
    
    
    public ImageIcon getIcon()
    {
        // The icon is cached under the resource URL string.
        return IconCache.getInstance().getIcon(state.iconUrl.toString());
    }
    
    
    @Override
    public Component getUnitComponent() {
        // The panel itself is the dockable component.
        return this;
    }
    
    
    /**
     * The dock keeps the layout of the unit under its component name.
     */
    @Override
    public String getUnitName()
    {
        return state.componentName;
    }
    
    
    @Override
    public int getPreferredWidth()
    {
        return state.width;
    }
    
    
    @Override
    public int getPreferredHeight()
    {
        return state.height;
    }
    
    
    /**
     * Reads the same field as getPreferredWidth, so a width stored through setUnitWidth also
     * changes the preferred width.
     */
    public int getUnitWidth()
    {
        return state.width;
    }
    
    
    public void setUnitWidth( int width )
    {
        state.width = width;
    }
    
    
    public int getUnitHeight()
    {
        return state.height;
    }
    
    
    /**
     * Shares its field with getPreferredHeight in the same way as the width pair.
     */
    public void setUnitHeight( int height )
    {
        state.height = height;
    }
    
    
    public int getLayoutMode()
    {
        return state.layoutMode;
    }
    
    
    public void setLayoutMode( int layoutMode )
    {
        state.layoutMode = layoutMode;
    }
    
    
    public boolean isAutoHide()
    {
        return state.autoHide;
    }
    
    
    public void setAutoHide( boolean autoHide )
    {
        state.autoHide = autoHide;
    }
    
    
    public boolean isClosable()
    {
        return state.closable;
    }
    
    
    public void setClosable( boolean closable )
    {
        state.closable = closable;
    }
    
    
    public boolean isResizable()
    {
        return state.resizable;
    }
    
    
    public void setResizable( boolean resizable )
    {
        state.resizable = resizable;
    }
    
    
    public boolean isModal()
    {
        return state.modal;
    }
    
    
    public void setModal( boolean modal )
    {
        state.modal = modal;
    }
    
    
    public boolean isMaximizable()
    {
        return state.maximizable;
    }
    
    
    public void setMaximizable( boolean maximizable )
    {
        state.maximizable = maximizable;
    }
    
    
    public boolean isMinimizable()
    {
        return state.minimizable;
    }
    
    
    public void setMinimizable( boolean minimizable )
    {
        state.minimizable = minimizable;
    }
    
    
    public int getMinWidth()
    {
        return state.minWidth;
    }
    
    
    public void setMinWidth( int minWidth )
    {
        state.minWidth = minWidth;
    }
    
    
    public int getMinHeight()
    {
        return state.minHeight;
    }
    
    
    public void setMinHeight( int minHeight )
    {
        state.minHeight = minHeight;
    }
    
    
    public int getMaxWidth()
    {
        return state.maxWidth;
    }
    
    
    public void setMaxWidth( int maxWidth )
    {
        state.maxWidth = maxWidth;
    }
    
    
    public int getMaxHeight()
    {
        return state.maxHeight;
    }
    
    
    public void setMaxHeight( int maxHeight )
    {
        state.maxHeight = maxHeight;
    }
    
    
    public int getDefaultIndex()
    {
        return state.defaultIndex;
    }
    
    
    public void setDefaultIndex( int defaultIndex )
    {
        state.defaultIndex = defaultIndex;
    }
    
    
    public void attached( Dock newDock, int dockIndex )
    {
        // Stores the owning dock; shown, hidden, updateEnabledState, buttonPressed and
        // actionPerformed all reach sibling units through it.
        state.dock = newDock;
    }
    
    
    public void detached( Dock oldDock, int dockIndex )
    {
        // After detaching, updateEnabledState finds no selection and leaves the buttons disabled,
        // actionPerformed ignores clicks, and getSelectedIndex returns -1.
        state.dock = null;
    }
    
    
    public void opened( int dockIndex )
    {
        // Nothing to do
    }
    
    
    /**
     * Subscribes this panel to the first file selection and first file object selection unit while
     * visible, then refreshes the buttons; it depends on attached having stored the dock.
     */
    public void shown( int dockIndex )
    {
        // Register with the first file selection unit
        Unit[] fileSelectionUnits = state.dock.getUnits(FileSelection.class);
        
        // Only the first unit of each kind is used, here and in hidden, so the listener is removed
        // from the same unit it was added to as long as the dock's unit order does not change.
        if(fileSelectionUnits.length >= 1)
            ((FileSelection)fileSelectionUnits[0]).addSelectionListener( this ); 

        // Register with the first file object selection unit
        Unit[] fileObjectSelectionUnits = state.dock.getUnits(FileObjectSelection.class);
        
        if(fileObjectSelectionUnits.length >= 1)
            ((FileObjectSelection)fileObjectSelectionUnits[0]).addSelectionListener( this );
        
        // Runs once right after subscribing, so the buttons reflect a selection made before the
        // listeners were in place.
        updateEnabledState();
    }
    
    
    /**
     * Mirrors shown, removing this panel from the same two selection units so no selection events
     * arrive while hidden.
     */
    public void hidden( int dockIndex )
    {
        // Unregister from the first file selection unit
        Unit[] fileSelectionUnits = state.dock.getUnits(FileSelection.class);
        
        if(fileSelectionUnits.length >= 1)
            ((FileSelection)fileSelectionUnits[0]).removeSelectionListener( this ); 

        // Unregister from the first file object selection unit
        Unit[] fileObjectSelectionUnits = state.dock.getUnits(FileObjectSelection.class);
        
        if(fileObjectSelectionUnits.length >= 1)
            ((FileObjectSelection)fileObjectSelectionUnits[0]).removeSelectionListener( this ); 
    }
    
    
    public void focused( int dockIndex )
    {
    	// The tab pane gets focus first and the Check button last, so the Check button ends up
    	// holding focus.
    	tabbedPane.requestFocus( true );
    	buttonCheck_I18N.requestFocus( true );
    }
    
    
    public void minimized( int dockIndex )
    {
        // Nothing to do
    }
    
    
    /**
     * Dock update notifications rerun the enabled-state check.
     */
    public void updated( int dockIndex )
    {
        // Update state
        updateEnabledState();
    }
    
    
    public void closed( int dockIndex )
    {
        // Nothing to do
    }
    
    
    /**
     * Null until attached and again after detached.
     */
    public Dock getUnitSource()
    {
        return state.dock;
    }
    
    
    public void unitRemoved()
    {
        // Nothing to do
    }
    
    
    public Frame2 getUnitView()
    {
        return this;
    }

    
    public int getSelectedIndex() {
        // Returns the position of this unit in its dock, or -1 when not attached.
        return (state.dock != null) ? state.dock.indexOf(this) : -1;
    }
    
    
    public String[] getButtonLabels()
    {
        return state.buttonLabels;
    }

    
    public void setButtons( MenuItem[] buttons )
    {
        // Remembers the dock's menu items; a null array only clears them and skips the lookups.
        state.menuItems = buttons;
        if(state.menuItems == null) return;
        
        // Set enabled state
        MenuItem menuItem = MenuItem.find( buttons, "Hide Window" );
        
        // Both items are enabled unconditionally whenever the dock supplies them; a missing item
        // is simply skipped.
        if(menuItem != null)
            menuItem.setEnabled( true );
        
        menuItem = MenuItem.find( buttons, "Help" );
        
        if(menuItem != null)
            menuItem.setEnabled( true );
    }
    
    
    public void clearButtons()
    {
        state.menuItems = null;
    }
    
    
    public void buttonPressed( MenuItem button )
    {
        // Hiding acts only while docked. Help shows the window topic stored under
        // DIGESTER_HELP_ID_CHECK_WINDOW, unlike the two regex help buttons, which show helpId.
        if(button.getName().equals( "Hide Window" )) {
            if(state.dock != null)
                state.dock.hide( (Unit)this );
        }
        else if(button.getName().equals( "Help" )) {
            Help.show( Digester.getStoredValue( "DIGESTER_HELP_ID_CHECK_WINDOW" ) );
        }
    }
    

    // Updates the enabled state of the options and buttons from the current target selection and input fields
    protected void updateEnabledState() 
    {
        // When called in the event dispatch thread, run the update in another thread
        if(SwingUtilities.isEventDispatchThread()) {
            (new Thread( new EnabledStateUpdater( this ), "[digester] Check Options" )).start();
            // On the event dispatch thread the work moves to a new thread, because the checks
            // below touch the file system and possibly remote file objects. Off that thread the
            // checks run directly and their results are applied on the event dispatch thread.
            return;
        }

    	
    	// Each run takes a new generation number, and its result is applied only if no later run
    	// started meanwhile. Example: runs 5 and 6 overlap and run 5 finishes last; its queued
    	// block sees 6 in the counter and drops the stale result.
    	final int generation = enabledStateGeneration.incrementAndGet();

    	// Check button is disabled by default
    	boolean enabled = false;
    	// Read before the checks so valid fields can be reset to the look-and-feel default after
    	// an earlier run painted them pink.
    	Color   normalBackgroundColor = UIManager.getDefaults().getColor("TextField.background");
    	    	
        int count;
        // Assigned only in the local file branch; the file object branch keeps its own array.
        File[] files = null;

        // Without a dock the selection stays disabled, yet the field validation below still runs
        // and updates the backgrounds.
        if(state.dock != null)
        {
            Unit[] units = state.dock.getUnits(FileSelection.class);
            
            // The local file selection is used only when its component is showing; otherwise the
            // virtual file object selection is examined instead.
            if(units.length >= 1 && units[0].getUnitComponent().isShowing())
            {
                files = ((FileSelection)units[0]).getSelectedFiles();
                
                // An empty selection leaves enabled false, so nothing can be checked.
                if(files.length >= 1) {

                	// Assumed valid until an entry fails; each break stops at the first entry that
                	// decides the outcome.
                	enabled = true;
                    
                	// Check validity of target files
                	for(int i=0; i < files.length; i++) {
                    
                    	// Fail on nonexistent files
                   		if(!files[i].exists()) {
                   			// One missing file disables checking for the whole selection.
                   			enabled = false;
                   			break;
                        }                        

                        // The first directory ends the scan. The selection is accepted only if at
                        // least one extension box is selected, and entries after it are not
                        // examined. Example: for [dir, missing.txt] the missing file is never
                        // tested.
                        if(files[i].isDirectory()) {
                        	
                            // This is a directory, consider only extensions
                            count = 0;
                            
                            Vector temp = new Vector(0);
                            // Collected afresh from panelExtensions on every run rather than read
                            // from the checkBoxes field.
                            Components.collect( panelExtensions, temp, JCheckBox.class.getName() );
                        
                            for(Enumeration j=temp.elements(); j.hasMoreElements(); )
                                if(((JCheckBox)j.nextElement()).isSelected()) count++;

                            // Example: with all sixteen extension boxes cleared, count stays 0 and
                            // a directory selection cannot be checked.
                            if(count == 0) enabled = false;
                            
                            temp.removeAllElements();
                            break;
                        } 
                        else if(files[i].isFile()) {
            
                        	// A file needs to be a digest file or have a digest file sibling
                            if(isDigestFile( files[i], false ) || hasDigestSibling( files[i], false )) continue;
                            
                            // A regular file passes if its own extension is in the suffix list of
                            // all rows, or if hasDigestSibling finds an existing sibling file.
                            // Defaults false means unselected rows count too. Any other file stops
                            // the loop with enabled false.
                            enabled = false;
                            break;
                        }
                	}
                }
            }
            else
            {
            	// Try if we have a virtual file object selection unit
                Unit[] selectionUnits = state.dock.getUnits(FileObjectSelection.class);
                
                // Reached only when no local file selection unit is showing.
                if(selectionUnits.length >= 1 && selectionUnits[0].getUnitComponent().isShowing())
                {
                    // Cast to the concrete implementation because getSelectedFileObjects is
                    // declared on FileObjectSelectionImpl.
                    FileObjectSelectionImpl selectionUnit = (FileObjectSelectionImpl)((FileObjectSelection)selectionUnits[0]).getSelectionPanel();
                    
                    if(selectionUnit != null) {
                        FileObject[] fileObjects = selectionUnit.getSelectedFileObjects();
                        
                        if(fileObjects.length >= 1) {

                        	// Same rules as the local branch, with existence, type and digest
                        	// tests done through VFSUtils.
                        	enabled = true;
                            
                        	// Check for disabled extensions
                        	for(int i=0; i < fileObjects.length; i++) {
                            
                            	// Fail on nonexistent file objects
                           		if(!VFSUtils.exists( fileObjects[i], false )) {
                           			// A missing file object disables checking and stops the scan.
                           			enabled = false;
                           			break;
                                }                        

                                // A directory object ends the scan the same way as a local
                                // directory, judged only by the extension boxes.
                                if(VFSUtils.isDirectory( fileObjects[i], false )) {
                                	
                                    // This is a directory, consider options
                                    count = 0;
                                    
                                    Vector temp = new Vector(0);
                                    Components.collect( panelExtensions, temp, JCheckBox.class.getName() );
                                
                                    for(Enumeration j=temp.elements(); j.hasMoreElements(); )
                                        if(((JCheckBox)j.nextElement()).isSelected()) count++;

                                    if(count == 0) enabled = false;
                                    
                                    temp.removeAllElements();
                                    break;
                                } 
                                else if(VFSUtils.isFile( fileObjects[i], false )) {
                    
                                	// A file object passes only if it is a digest file itself;
                                	// siblings are not looked up here. A failing entry clears
                                	// enabled without breaking, and no later entry can set it back
                                	// to true.
                                	if(isDigestFileObject( fileObjects[i], false )) continue;
                                    
                                    enabled = false;
                                }
                        	}
                        }
                    }
                }
            }
        }

        // Apply the result on the event dispatch thread, unless a newer update has started since
        final boolean selectionEnabled = enabled;
        // Swing components are touched only inside this block, which runs on the event dispatch
        // thread after the file system checks are done.
        SwingUtilities.invokeLater( () -> {
        if(generation != enabledStateGeneration.get()) return;

        // Validate interactively
        checkBoxMismatch_I18N.setEnabled( checkBoxIntermediates_I18N.isSelected() );
        
        // The install-keys box is usable only while downloading is chosen, just as the mismatch
        // box above follows the intermediates box.
        checkBoxPGPKeyInstall_I18N.setEnabled( radioButtonPGPKeyDownload_I18N.isSelected() );

        // Set by a blank suffix field or by a regex field that fails Strings.isValidRegex; any
        // such field disables all three action buttons.
        boolean anyEmptyFields = false;

    	for( Enumeration i=textFields.elements(); i.hasMoreElements(); ) {
    		JTextField field = (JTextField)i.nextElement();
    		String content = field.getText();
    		
        	// Include and Ignore are judged only by the regex check, never by emptiness; whether
        	// an empty pattern passes is up to Strings.isValidRegex.
        	if(field == textFieldInclude_I18N || field == textFieldIgnore_I18N)
        	{
        		if(!Strings.isValidRegex( field.getText() ))
        		{
        			anyEmptyFields = true;
        			// Opacity is switched on so that the pink background is actually painted.
        			field.setOpaque( true );
        			field.setBackground( Color.PINK );
        		}
       			else
       			{
       				// Resets only the background color and leaves opacity as an earlier run set
       				// it.
       				field.setBackground( normalBackgroundColor );
       			}
        		        	    			
        	}
    		else if(content.trim().isEmpty()) {
       			// Whitespace-only text counts as empty; for example "  " trims to "" and the field
       			// is marked.
       			anyEmptyFields = true;         			
       			field.setOpaque( true );
       			field.setBackground( Color.PINK );
       		}
    		else
   			{
   				field.setBackground( normalBackgroundColor );
   			}
    	}
    	
    	// All three buttons share one condition: a valid selection and no marked field.
    	buttonCheck_I18N.setEnabled( selectionEnabled && !anyEmptyFields );
    	buttonCLIArgs_I18N.setEnabled( selectionEnabled && !anyEmptyFields );
    	buttonAnt_I18N.setEnabled( selectionEnabled && !anyEmptyFields );
        } );
    }


    /**
     * Generates a configuration from the current settings.
     * 
     * @return the current check state
     */
	public Settings createOptions() {
		// Keys are the component names without the _I18N ending, the same unprefixed keys that
		// prefixedOptions writes and that the static suffix helpers, getDigestAlgorithm and
		// getDigestVersion read.
		Settings options = new Settings();

        options.setBoolean( "checkBoxXMLExtension", checkBoxXMLExtension_I18N.isSelected() );
        options.setBoolean( "checkBoxPGPExtension", checkBoxPGPExtension_I18N.isSelected() );

        options.setBoolean( "checkBoxMD2", checkBoxMD2_I18N.isSelected() );
        options.setBoolean( "checkBoxMD4", checkBoxMD4_I18N.isSelected() );
        options.setBoolean( "checkBoxMD5", checkBoxMD5_I18N.isSelected() );
        
        options.setBoolean( "checkBoxRIPEMD128", checkBoxRIPEMD128_I18N.isSelected() );
        options.setBoolean( "checkBoxRIPEMD160", checkBoxRIPEMD160_I18N.isSelected() );
        options.setBoolean( "checkBoxRIPEMD256", checkBoxRIPEMD256_I18N.isSelected() );
        options.setBoolean( "checkBoxRIPEMD320", checkBoxRIPEMD320_I18N.isSelected() );

        options.setBoolean( "checkBoxSHA1", checkBoxSHA1_I18N.isSelected() );
        options.setBoolean( "checkBoxSHA224", checkBoxSHA224_I18N.isSelected() );
        options.setBoolean( "checkBoxSHA256", checkBoxSHA256_I18N.isSelected() );
        options.setBoolean( "checkBoxSHA384", checkBoxSHA384_I18N.isSelected() );
        options.setBoolean( "checkBoxSHA512", checkBoxSHA512_I18N.isSelected() );

        options.setBoolean( "checkBoxTiger", checkBoxTiger_I18N.isSelected() );
        options.setBoolean( "checkBoxWhirlpool", checkBoxWhirlpool_I18N.isSelected() );

        options.set( "textFieldXMLExtension", textFieldXMLExtension_I18N.getText() );
        options.set( "textFieldPGPExtension", textFieldPGPExtension_I18N.getText() );

        options.set( "textFieldMD2", textFieldMD2_I18N.getText() );
        options.set( "textFieldMD4", textFieldMD4_I18N.getText() );
        options.set( "textFieldMD5", textFieldMD5_I18N.getText() );
        
        options.set( "textFieldRIPEMD128", textFieldRIPEMD128_I18N.getText() );
        options.set( "textFieldRIPEMD160", textFieldRIPEMD160_I18N.getText() );
        options.set( "textFieldRIPEMD256", textFieldRIPEMD256_I18N.getText() );
        options.set( "textFieldRIPEMD320", textFieldRIPEMD320_I18N.getText() );

        options.set( "textFieldSHA1", textFieldSHA1_I18N.getText() );
        options.set( "textFieldSHA224", textFieldSHA224_I18N.getText() );
        options.set( "textFieldSHA256", textFieldSHA256_I18N.getText() );
        options.set( "textFieldSHA384", textFieldSHA384_I18N.getText() );
        options.set( "textFieldSHA512", textFieldSHA512_I18N.getText() );
        
        options.set( "textFieldTiger", textFieldTiger_I18N.getText() );        
        options.set( "textFieldWhirlpool", textFieldWhirlpool_I18N.getText() );
        
        // GNU/BSD, PGP and miscellaneous options follow the suffix rows; actionPerformed hands
        // this map to DigestChecker and to the CommandLine generators.
        options.setBoolean( "checkBoxGNUTarget", checkBoxGNUTarget_I18N.isSelected() );
        options.setBoolean( "checkBoxBSDTarget", checkBoxBSDTarget_I18N.isSelected() );

        options.setBoolean( "checkBoxXMLPGP", checkBoxXMLPGP_I18N.isSelected() );
        options.setBoolean( "checkBoxIntermediates", checkBoxIntermediates_I18N.isSelected() );
        options.setBoolean( "checkBoxMismatch", checkBoxMismatch_I18N.isSelected() );
        
        // All three radio keys are written; the button group from initComponents keeps at most one
        // of them true.
        options.setBoolean( "radioButtonPGPKeyAsk", radioButtonPGPKeyAsk_I18N.isSelected() );
        options.setBoolean( "radioButtonPGPKeyIgnore", radioButtonPGPKeyIgnore_I18N.isSelected() );
        options.setBoolean( "radioButtonPGPKeyDownload", radioButtonPGPKeyDownload_I18N.isSelected() );
        options.setBoolean( "checkBoxPGPKeyInstall", checkBoxPGPKeyInstall_I18N.isSelected() );

        options.set( "textFieldInclude", textFieldInclude_I18N.getText() );
        options.set( "textFieldIgnore", textFieldIgnore_I18N.getText() );
        
        options.setBoolean( "checkBoxSubdirs", checkBoxSubdirs_I18N.isSelected() );
        options.setBoolean( "checkBoxVerbose", checkBoxVerbose_I18N.isSelected() );
        
		return options;
	}

	
    /**
     * Reads the options stored under the given prefix.
     * 
     * @param prefix the prefix key string
     * @param options the source configuration holding all the persistent data
     * @param defaults specifies whether to use defaults if certain keys are not found
     * 
     * @return a copy of the prefixed options with unprefixed keys
     */
	public static Settings prefixedOptions(
			String prefix, Settings options, boolean defaults) {

		// Keys read have the form prefix + ":" + name + ".selected" for boxes and ".text" for
		// fields. Example: prefix "P" reads "P:checkBoxMD5.selected" and stores it under
		// "checkBoxMD5".
		Settings copy = new Settings();
		
        // The defaults flag is the fallback for the boxes that initComponents preselects, plus the
        // two PGP target keys below; every other box falls back to false whatever defaults says.
        copy.setBoolean( "checkBoxXMLExtension", options.getBoolean( prefix + ":checkBoxXMLExtension.selected", defaults ) );
        copy.setBoolean( "checkBoxPGPExtension", options.getBoolean( prefix + ":checkBoxPGPExtension.selected", defaults ) );

        copy.setBoolean( "checkBoxMD2", options.getBoolean( prefix + ":checkBoxMD2.selected", false ) );
        copy.setBoolean( "checkBoxMD4", options.getBoolean( prefix + ":checkBoxMD4.selected", false ) );
        copy.setBoolean( "checkBoxMD5", options.getBoolean( prefix + ":checkBoxMD5.selected", defaults ) );
        
        copy.setBoolean( "checkBoxRIPEMD128", options.getBoolean( prefix + ":checkBoxRIPEMD128.selected", false ) );
        copy.setBoolean( "checkBoxRIPEMD160", options.getBoolean( prefix + ":checkBoxRIPEMD160.selected", false ) );
        copy.setBoolean( "checkBoxRIPEMD256", options.getBoolean( prefix + ":checkBoxRIPEMD256.selected", false ) );
        copy.setBoolean( "checkBoxRIPEMD320", options.getBoolean( prefix + ":checkBoxRIPEMD320.selected", false ) );

        copy.setBoolean( "checkBoxSHA1", options.getBoolean( prefix + ":checkBoxSHA1.selected", defaults ) );
        copy.setBoolean( "checkBoxSHA224", options.getBoolean( prefix + ":checkBoxSHA224.selected", false ) );
        copy.setBoolean( "checkBoxSHA256", options.getBoolean( prefix + ":checkBoxSHA256.selected", false ) );
        copy.setBoolean( "checkBoxSHA384", options.getBoolean( prefix + ":checkBoxSHA384.selected", false ) );
        copy.setBoolean( "checkBoxSHA512", options.getBoolean( prefix + ":checkBoxSHA512.selected", false ) );

        copy.setBoolean( "checkBoxTiger", options.getBoolean( prefix + ":checkBoxTiger.selected", false ) );
        copy.setBoolean( "checkBoxWhirlpool", options.getBoolean( prefix + ":checkBoxWhirlpool.selected", false ) );

        // A missing text key falls back to the initComponents text when defaults is true and to an
        // empty string otherwise. Example: with no "P:textFieldSHA1.text" and defaults true the
        // copy holds ".sha .sha1".
        copy.set( "textFieldXMLExtension", options.getOrDefault( prefix + ":textFieldXMLExtension.text", String.class, defaults ? ".digest" : "" ) );
        copy.set( "textFieldPGPExtension", options.getOrDefault( prefix + ":textFieldPGPExtension.text", String.class, defaults ? ".asc .sig" : "" ) );

        copy.set( "textFieldMD2", options.getOrDefault( prefix + ":textFieldMD2.text", String.class, defaults ? ".md2" : "" ) );
        copy.set( "textFieldMD4", options.getOrDefault( prefix + ":textFieldMD4.text",  String.class, defaults ? ".md4" : "" ) );
        copy.set( "textFieldMD5", options.getOrDefault( prefix + ":textFieldMD5.text",  String.class, defaults ? ".md5" : "" ) );
        
        copy.set( "textFieldRIPEMD128", options.getOrDefault( prefix + ":textFieldRIPEMD128.text", String.class, defaults ? ".rip128" : "" ) );
        copy.set( "textFieldRIPEMD160", options.getOrDefault( prefix + ":textFieldRIPEMD160.text", String.class, defaults ? ".rip160" : "" ) );
        copy.set( "textFieldRIPEMD256", options.getOrDefault( prefix + ":textFieldRIPEMD256.text", String.class, defaults ? ".rip256" : "" ) );
        copy.set( "textFieldRIPEMD320", options.getOrDefault( prefix + ":textFieldRIPEMD320.text", String.class, defaults ? ".rip320" : "" ) );

        copy.set( "textFieldSHA1", options.getOrDefault( prefix + ":textFieldSHA1.text", String.class, defaults ? ".sha .sha1" : "" ) );
        copy.set( "textFieldSHA224", options.getOrDefault( prefix + ":textFieldSHA224.text", String.class, defaults ? ".sha224" : "" ) );
        copy.set( "textFieldSHA256", options.getOrDefault( prefix + ":textFieldSHA256.text", String.class, defaults ? ".sha256" : "" ) );
        copy.set( "textFieldSHA384", options.getOrDefault( prefix + ":textFieldSHA384.text", String.class, defaults ? ".sha384" : "" ) );
        copy.set( "textFieldSHA512", options.getOrDefault( prefix + ":textFieldSHA512.text", String.class, defaults ? ".sha512" : "" ) );
        
        copy.set( "textFieldTiger", options.getOrDefault( prefix + ":textFieldTiger.text", String.class, defaults ? ".tiger" : "" ) );        
        copy.set( "textFieldWhirlpool", options.getOrDefault( prefix + ":textFieldWhirlpool.text", String.class, defaults ? ".wpool" : "" ) );
        
        copy.setBoolean( "checkBoxGNUTarget", options.getBoolean( prefix + ":checkBoxGNUTarget.selected", defaults ) );
        // These two keys are read and copied here but are not among the keys createOptions writes.
        copy.setBoolean( "checkBoxPGPASCIITarget", options.getBoolean( prefix + ":checkBoxPGPASCIITarget.selected", defaults ) );
        copy.setBoolean( "checkBoxPGPBinaryTarget", options.getBoolean( prefix + ":checkBoxPGPBinaryTarget.selected", defaults ) );
        copy.setBoolean( "checkBoxBSDTarget", options.getBoolean( prefix + ":checkBoxBSDTarget.selected", defaults ) );

        copy.setBoolean( "checkBoxXMLPGP", options.getBoolean( prefix + ":checkBoxXMLPGP.selected", defaults ) );
        copy.setBoolean( "checkBoxIntermediates", options.getBoolean( prefix + ":checkBoxIntermediates.selected", defaults ) );
        copy.setBoolean( "checkBoxMismatch", options.getBoolean( prefix + ":checkBoxMismatch.selected", defaults ) );
        
        copy.setBoolean( "radioButtonPGPKeyAsk", options.getBoolean( prefix + ":radioButtonPGPKeyAsk.selected", defaults ) );
        copy.setBoolean( "radioButtonPGPKeyIgnore", options.getBoolean( prefix + ":radioButtonPGPKeyIgnore.selected", false ) );
        copy.setBoolean( "radioButtonPGPKeyDownload", options.getBoolean( prefix + ":radioButtonPGPKeyDownload.selected", false ) );
        copy.setBoolean( "checkBoxPGPKeyInstall", options.getBoolean( prefix + ":checkBoxPGPKeyInstall.selected", false ) );

        // Include and Ignore always fall back to an empty string, independent of defaults.
        copy.set( "textFieldInclude", options.getOrDefault( prefix + ":textFieldInclude.text", String.class, "" ) );
        copy.set( "textFieldIgnore", options.getOrDefault( prefix + ":textFieldIgnore.text", String.class, "" ) );
        
        copy.setBoolean( "checkBoxSubdirs", options.getBoolean( prefix + ":checkBoxSubdirs.selected", defaults ) );
        copy.setBoolean( "checkBoxVerbose", options.getBoolean( prefix + ":checkBoxVerbose.selected", false ) );
		
		return copy;
	}

	
    /**
     * Create the filters for the supported file name extensions specifying checking targets.
     * 
     * @param onlyEnabledExtensions adds suffix filter only if the respective check box is selected
     * @return the generated filters
     */
	public Vector createSuffixFilters( boolean onlyEnabledExtensions ) {
		
		//******** Create suffix filters
        Vector fileFilters = new Vector(15);
        
        // Builds one filter per row in display order, Digester XML first and Whirlpool last, each
        // with its row's localized description. With onlyEnabledExtensions false up to sixteen
        // filters result, one for each row whose text splits into at least one piece.
        String fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_DIGESTER_XML" );
        
        addSuffixFilter( checkBoxXMLExtension_I18N.isSelected(), textFieldXMLExtension_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_PGP" );
        
        addSuffixFilter( checkBoxPGPExtension_I18N.isSelected(), textFieldPGPExtension_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_MD2" );
        
        addSuffixFilter( checkBoxMD2_I18N.isSelected(), textFieldMD2_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_MD4" );
        
        addSuffixFilter( checkBoxMD4_I18N.isSelected(), textFieldMD4_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_MD5" );
        
        addSuffixFilter( checkBoxMD5_I18N.isSelected(), textFieldMD5_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_RIPEMD128" );
        
        addSuffixFilter( checkBoxRIPEMD128_I18N.isSelected(), textFieldRIPEMD128_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_RIPEMD160" );
        
        addSuffixFilter( checkBoxRIPEMD160_I18N.isSelected(), textFieldRIPEMD160_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_RIPEMD256" );
        
        addSuffixFilter( checkBoxRIPEMD256_I18N.isSelected(), textFieldRIPEMD256_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_RIPEMD320" );
        
        addSuffixFilter( checkBoxRIPEMD320_I18N.isSelected(), textFieldRIPEMD320_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_SHA1" );
        
        addSuffixFilter( checkBoxSHA1_I18N.isSelected(), textFieldSHA1_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_SHA224" );
        
        addSuffixFilter( checkBoxSHA224_I18N.isSelected(), textFieldSHA224_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_SHA256" );
        
        addSuffixFilter( checkBoxSHA256_I18N.isSelected(), textFieldSHA256_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_SHA384" );
        
        addSuffixFilter( checkBoxSHA384_I18N.isSelected(), textFieldSHA384_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_SHA512" );
        
        addSuffixFilter( checkBoxSHA512_I18N.isSelected(), textFieldSHA512_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_TIGER" );
        
        addSuffixFilter( checkBoxTiger_I18N.isSelected(), textFieldTiger_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_WHIRLPOOL" );
        
        addSuffixFilter( checkBoxWhirlpool_I18N.isSelected(), textFieldWhirlpool_I18N.getText(), fileFilters, onlyEnabledExtensions, fileDescription );

        
        return fileFilters;
	}

	
	/**
	 * Create the filters for the supported file name extensions specifying checking targets.
	 * 
     * @param options the check options holding all the persistent data
     * @param onlyEnabledExtensions adds suffix filter only if the respective check box is selected
   	 * @return the generated filters
	 */
	public static Vector createSuffixFilters( Settings options, boolean onlyEnabledExtensions ) {
        // Same order and descriptions as the instance version, but flags come from getFlag and
        // extension strings from the map, for example one built by createOptions or
        // prefixedOptions.
        Vector fileFilters = new Vector(15);
        
        String fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_DIGESTER_XML" );        
        addSuffixFilter( options.getFlag( "checkBoxXMLExtension" ), (String)options.get( "textFieldXMLExtension", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_PGP" );        
        addSuffixFilter( options.getFlag( "checkBoxPGPExtension" ), (String)options.get( "textFieldPGPExtension", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_MD2" );        
        addSuffixFilter( options.getFlag( "checkBoxMD2" ), (String)options.get( "textFieldMD2", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_MD4" );        
        addSuffixFilter( options.getFlag( "checkBoxMD4" ), (String)options.get( "textFieldMD4", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_MD5" );        
        addSuffixFilter( options.getFlag( "checkBoxMD5" ), (String)options.get( "textFieldMD5", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );
        
        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_RIPEMD128" );        
        addSuffixFilter( options.getFlag( "checkBoxRIPEMD128" ), (String)options.get( "textFieldRIPEMD128", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_RIPEMD160" );        
        addSuffixFilter( options.getFlag( "checkBoxRIPEMD160" ), (String)options.get( "textFieldRIPEMD160", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_RIPEMD256" );        
        addSuffixFilter( options.getFlag( "checkBoxRIPEMD256" ), (String)options.get( "textFieldRIPEMD256", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_RIPEMD320" );        
        addSuffixFilter( options.getFlag( "checkBoxRIPEMD320" ), (String)options.get( "textFieldRIPEMD320", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_SHA1" );        
        addSuffixFilter( options.getFlag( "checkBoxSHA1" ), (String)options.get( "textFieldSHA1", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_SHA224" );	        
        addSuffixFilter( options.getFlag( "checkBoxSHA224" ), (String)options.get( "textFieldSHA224", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_SHA256" );       
        addSuffixFilter( options.getFlag( "checkBoxSHA256" ), (String)options.get( "textFieldSHA256", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_SHA384" );       
        addSuffixFilter( options.getFlag( "checkBoxSHA384" ), (String)options.get( "textFieldSHA384", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_SHA512" );        
        addSuffixFilter( options.getFlag( "checkBoxSHA512" ), (String)options.get( "textFieldSHA512", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_TIGER" );        
        addSuffixFilter( options.getFlag( "checkBoxTiger" ), (String)options.get( "textFieldTiger", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        fileDescription = Digester.getClassText( CheckOptionsPanel.class, "SUFFIX_WHIRLPOOL" );        
        addSuffixFilter( options.getFlag( "checkBoxWhirlpool" ), (String)options.get( "textFieldWhirlpool", String.class ), fileFilters, onlyEnabledExtensions, fileDescription );

        return fileFilters;
	}

	
    /**
     * Transforms the given string into a suffix filter.
     *
     * @param selected specifies whether the respective check box is selected
     * @param extensionsString a list of file name extensions separated by spaces or tabs
     * @param fileFilters the suffix filters to append to
     * @param activeFilter if true, the filter is only added if selected is true
     * @param fileDescription the description passed to the file filter
     */
    private static void addSuffixFilter(
    		boolean selected, String extensionsString, Vector fileFilters,
    		boolean activeFilter, String fileDescription ) {
    	// activeFilter false builds a filter whatever the check box says; true requires the box to
    	// be selected.
    	if(!activeFilter || selected) {
            // Splits on each single space or tab, so two adjacent separators leave an empty piece.
            // Example: ".asc .sig" gives [".asc", ".sig"] and ".a  .b" gives [".a", "", ".b"].
            String[] extensions = extensionsString.split("[ \t]");
            // Java's split drops trailing empty pieces, so text made only of separators yields
            // zero pieces and no filter, while an empty string still yields one empty piece and
            // therefore a filter.
            if(extensions.length > 0) {
            	for( int i=0; i<extensions.length; i++ )
					extensions[i] = FileNames.normalizeExtension( extensions[i] ).toLowerCase();
                
				// The filter receives the normalized, lowercased pieces and the given description;
				// callers read the filters back from the vector by position.
				fileFilters.addElement( new SuffixFileFilter( extensions, fileDescription, true, null ) );
            }
        }
	}
	
    
    /**
     * Returns a flag indicating whether the given file is a digest file according to the current options settings.
     *
     * @param file the file to test; it has to be an existing file
     * @param defaults if true, only the suffixes of the selected algorithms are considered
     * @return true if the given file is a recognized digest file, false otherwise
     */
	public boolean isDigestFile( File file, boolean defaults ) {
    	// Only the extension decides: it is lowercased and must equal one entry of the suffix
    	// list, whose entries are lowercased as well.
    	String extension = FileNames.getExtension( file );
    	
    	// A name without an extension is never a digest file.
    	if(extension == null) return false;
    	
    	extension = extension.toLowerCase();
    	
        // Directories and missing files return false even when the name matches.
        if(file.isFile() && file.exists()) {
        	boolean result = false;
        	
        	// defaults true restricts the list to selected rows; updateEnabledState and
        	// expandFiles pass false and so use every row's suffixes.
        	Vector suffixes = getSuffixes( defaults );
        	
        	for(Enumeration i=suffixes.elements(); i.hasMoreElements();)
        		if(((String)i.nextElement()).equals( extension )) {
	        		result = true;
	        		break;
	        	} 

        	// The list is built fresh for each call, so clearing it touches nothing shared.
        	suffixes.removeAllElements();
        	return result;
        } else {
            return false;
        }
    }


    /**
     * Determines whether the given existing file matches the Digester XML extensions.
     * 
     * @param file the file to be checked
     * @return a flag indicating whether the given file is a Digester XML file
     */
    public boolean isCheckTarget( File file ) {
        
    	// Unlike isDigestFile, matching is done by a SuffixFileFilter built from the Digester XML
    	// field alone, and that field's check box is ignored.
    	String extension = FileNames.getExtension( file );
    	
    	if(extension == null) return false;
    	
    	boolean result = false;
    	
        if(file.isFile() && file.exists()) {

        	Vector filters = new Vector(0);
        	
        	// Any exception, including the index error when the field holds only separators and no
        	// filter is built, leaves the result false.
        	try {
        		// Create a filter for the Digester XML extensions
	            addSuffixFilter( true, textFieldXMLExtension_I18N.getText(), filters, false, null );
	
	            result = ((SuffixFileFilter)filters.elementAt( 0 )).accept( file );
            }
            catch(Exception exception) {}
            
            filters.removeAllElements();
        }

        return result;
    }

    /**
     * Returns a flag indicating whether the given file object is a digest file according to the current options settings.
     *
     * @param fileObject the file object to test; it has to be an existing file
     * @param defaults if true, only the suffixes of the selected algorithms are considered
     * @return true if the given file object is a recognized digest file, false otherwise
     */
	public boolean isDigestFileObject( FileObject fileObject, boolean defaults ) {
    	// File object counterpart of isDigestFile: same lowercase comparison against getSuffixes,
    	// but type and existence come from VFSUtils, and any exception makes the answer false.
    	String extension = FileNames.getExtension( fileObject );
    	
    	if(extension == null) return false;
    	
    	extension = extension.toLowerCase();
    	
        try {
            if(VFSUtils.isFile( fileObject, false ) && VFSUtils.exists( fileObject, false )) {
            	boolean result = false;
            	
	        	Vector suffixes = getSuffixes( defaults );
	        	
	        	for(Enumeration i=suffixes.elements(); i.hasMoreElements();)
	        		if(((String)i.nextElement()).equals( extension )) {
		        		result = true;
		        		break;
		        	} 
	
	        	suffixes.removeAllElements();
	        	return result;
            } else {
                return false;
            }
        }
        catch(Exception exception) {}
        
        // Fallback
        return false;
    }


    /**
     * Determines whether the given existing file object matches the Digester XML extensions.
     *
     * @param fileObject the file object to be checked
     * @return a flag indicating whether the given file object is a Digester XML file
     */
    public boolean isCheckTargetObject( FileObject fileObject ) {
        
    	// Counterpart of isCheckTarget for file objects, using acceptObject; the type and
    	// existence checks sit before the try block.
    	String extension = FileNames.getExtension( fileObject );
    	
    	if(extension == null) return false;
    	
    	boolean result = false;
    	
        if(VFSUtils.isFile( fileObject, false ) && VFSUtils.exists( fileObject, false )) {
        	Vector filters = new Vector(0);
        	
        	try {
        		// Create a filter for the Digester XML extensions
                addSuffixFilter( true, textFieldXMLExtension_I18N.getText(), filters, false, null );
    
                result = ((SuffixFileFilter)filters.elementAt( 0 )).acceptObject( fileObject );
            }
            catch(Exception exception) {}
            
            filters.removeAllElements();
        }
        
        return result;
    }

    /**
     * Returns a flag indicating whether the given file object is a digest file according to the given options.
     *
     * @param options the check options holding all the persistent data
     * @param fileObject the file object to test; it has to be an existing file
     * @param defaults if true, only the suffixes of the selected algorithms are considered
     * @return true if the given file object is a recognized digest file, false otherwise
     */
    public static boolean isDigestFileObject( Settings options, FileObject fileObject, boolean defaults ) {
    	// Same test as the instance method, but the suffixes come from a Settings map, so it needs
    	// no panel.
    	String extension = FileNames.getExtension( fileObject );
    	
    	if(extension == null) return false;
    	
    	extension = extension.toLowerCase();
    	
        try {
            if(VFSUtils.isFile( fileObject, false ) && VFSUtils.exists( fileObject, false )) {
	            	boolean result = false;
	            	
		        	Vector suffixes = getSuffixes( options, defaults );
		        	
		        	for(Enumeration i=suffixes.elements(); i.hasMoreElements();)
		        		if(((String)i.nextElement()).equals( extension )) {
			        		result = true;
			        		break;
			        	} 
		
		        	suffixes.removeAllElements();
		        	return result;
            } else {
                return false;
            }
        }
        catch(Exception exception) {}
        
        return false;
    }

    
    /**
     * Returns a flag indicating whether at least one of the currently enabled digest file suffixes exists.
     * 
     * @param file the file to check
     * @param defaults if true, only the suffixes of the selected algorithms are considered
     * 
     * @return true at once as soon as a sibling digest file is found
     *         or false if no sibling digest file has been found
     */
	public boolean hasDigestSibling( File file, boolean defaults ) {
        // Tries the name file path + "." + suffix for each suffix in getSuffixes order and stops
        // at the first existing regular file. Example: for /data/a.iso and suffix s the candidate
        // is "/data/a.iso." + s.
        Vector suffixes = getSuffixes( defaults );

        boolean result = false;
        
        for(Enumeration i=suffixes.elements(); i.hasMoreElements();) {
            File candidate = new File( file.toString() + "." + (String)i.nextElement() );
            
            // A directory that carries a candidate name does not count.
            if(candidate.isFile() && candidate.exists()) {
            	result = true;
            	break;
            }
        }
        
        suffixes.removeAllElements();
        return result;
	}


	/**
     * Returns a list of the siblings with extensions compatible with the enabled digest file endings.
     * 
     * @param file the file to check
     * @param defaults if true, only the suffixes of the selected algorithms are considered
     * 
     * @return the list of actual digest file siblings
     */
	public Vector findDigestFiles( File file, boolean defaults ) {
    	// Uses the same candidate names as hasDigestSibling but collects every existing one in
    	// suffix order; a suffix listed in two rows yields the same candidate twice.
    	Vector result = new Vector(0);
    	
        Vector suffixes = getSuffixes( defaults );

        for(Enumeration i=suffixes.elements(); i.hasMoreElements();) {
            File candidate = new File( file.toString() + "." + (String)i.nextElement() );
            
            if(candidate.isFile() && candidate.exists()) result.addElement( candidate );
        }
        
        suffixes.removeAllElements();
        return result;
	}

    /**
     * Returns a list of the siblings with extensions compatible with the enabled digest file endings.
     * 
     * @param options the check options holding all the persistent data
     * @param file the file to check
     * @param defaults if true, only the suffixes of the selected algorithms are considered
     * 
     * @return the list of actual digest file siblings
     */
	public static Vector findDigestFiles( Settings options, File file, boolean defaults ) {
    	// Same as the instance version except that the suffixes come from the options map.
    	Vector result = new Vector(0);
    	
        Vector suffixes = getSuffixes( options, defaults );

        for(Enumeration i=suffixes.elements(); i.hasMoreElements();) {
            File candidate = new File( file.toString() + "." + (String)i.nextElement() );
            
            if(candidate.isFile() && candidate.exists()) result.addElement( candidate );
        }
        
        suffixes.removeAllElements();
        return result;
	}


	/**
     * Returns a flag indicating whether at least one of the currently enabled digest file suffixes exists.
     *
     * @param target the target fileObject
     * @param defaults if true, only the suffixes of the selected algorithms are considered
     * 
     * @return true at once as soon as a sibling digest file is found
     *         or false if no sibling digest file has been found
     */
	public boolean hasDigestSiblingObject( FileObject target, boolean defaults ) {
        // Candidates are resolved through the network file system manager from the target's string
        // form plus "." and the suffix. Each suffix has its own try, so a failed resolve moves on
        // to the next one.
        Vector suffixes = getSuffixes( defaults );

        FileObject candidate;
        boolean result = false;

        for(Enumeration i=suffixes.elements(); i.hasMoreElements();)
        {
            try
            {
                candidate = VFSLibSettings.getManagerNetwork().resolveFile( target.toString() + "." + (String)i.nextElement() );
                
                if(VFSUtils.isFile( candidate, false ) && VFSUtils.exists( candidate, false )) {
                	result = true;
                	break;
                }
            }
            catch(Exception exception) {}
        }
        
        suffixes.removeAllElements();
        return result;
	}


	/**
     * Returns the existing sibling file objects with the currently enabled digest file suffixes.
     * 
     * @param target the target fileObject
     * @param defaults if true, only the suffixes of the selected algorithms are considered
     * 
     * @return the list of actual digest file siblings
     */
	public Vector findDigestFileObjects( FileObject target, boolean defaults ) {
        // Collects every existing sibling; candidate.exists is called directly here, and the
        // FileSystemException that Commons VFS may throw from it is caught per suffix.
        Vector suffixes = getSuffixes( defaults );

        Vector result = new Vector(0);
        
        FileObject candidate;

        for(Enumeration i=suffixes.elements(); i.hasMoreElements();)
        {
            try
            {
                candidate = VFSLibSettings.getManagerNetwork().resolveFile( target.toString() + "." + (String)i.nextElement() );
                
                if(VFSUtils.isFile( candidate, false ) && candidate.exists()) result.addElement( candidate );
            }
            catch(Exception exception) {}
        }
        
        suffixes.removeAllElements();
        return result;
	}


	/**
     * Returns the sibling file objects for all digest file suffixes of the given options, without existence check.
     * 
     * @param options the check options holding all the persistent data
     * @param target the target fileObject
     * @param defaults if true, only the suffixes of the selected algorithms are considered
     * 
     * @return the resolved sibling file objects
     */
	public static Vector findDigestFileObjectsFromOptions( Settings options, FileObject target, boolean defaults ) {
        // Resolves a candidate for every suffix without checking existence, so callers can receive
        // objects that do not exist. The try covers the whole loop, so the first failed resolve
        // ends it and returns what was collected up to then.
        Vector suffixes = getSuffixes( options, defaults );

        Vector result = new Vector(0);
        
        try {
            VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
            
            for(Enumeration i=suffixes.elements(); i.hasMoreElements();)
                result.addElement( manager.resolveFile( target.toString() + "." + (String)i.nextElement() ) );
        }
        catch(Exception exception) {}
        finally {
            // The finally block empties the temporary suffix list on both the normal and the
            // failing path.
            suffixes.removeAllElements();
        }
        return result;
	}


	/**
	 * Processes the given list of files, replacing non-digest files by their digest file siblings if any.
	 *
     * @param files the source files/directories
	 *
     * @return the expanded set of items
	 */
	public File[] expandFiles( File[] files ) {
		
		// Entries that are not regular files, and digest files, are kept as given. Any other
		// regular file is replaced by its existing siblings and is not kept itself, so a file
		// without siblings drops out. Duplicates are removed by File equality in first-seen order.
		// Example: [a.iso, its existing sibling] yields that sibling once.
		Vector expandedFiles = new Vector(0);
		
		// Eliminate duplicates
		Vector digestFiles;
		
		for(int i=0; i < files.length; i++) {
			if(files[i].isFile() && !isDigestFile( files[i], false )) {
				digestFiles = findDigestFiles( files[i], false );
				
				for(Enumeration j=digestFiles.elements(); j.hasMoreElements();) {
					File candidate = (File)j.nextElement();
	                if(!expandedFiles.contains( candidate )) expandedFiles.addElement( candidate );
				}

				digestFiles.removeAllElements();
			}
			else if(!expandedFiles.contains( files[i] )) {
				expandedFiles.addElement( files[i] );
			}
		}

		// Create array		
		File[] result = new File[expandedFiles.size()];
		
		// Copies into an array in insertion order.
		for(int i=0; i < result.length; i++) result[i] = (File)expandedFiles.elementAt( i );

		expandedFiles.removeAllElements();
		return result;
	}


    /**
     * Processes the given list of files, replacing non-digest files by their digest file siblings if any.
     * 
     * @param files the source files/directories
     * @param options the check options holding all the persistent data
     * @return the expanded set of items
     */
	public static File[] expandFiles( File[] files, Settings options ) {
		
		// Same replacement rule as the instance version, but a file counts as a digest file when
		// its absolute path ends with any suffix, tested by endsWithAny rather than by comparing
		// extensions.
		Vector expandedFiles = new Vector(0);
		
		// Eliminate duplicates
		Vector digestFiles;
		
		// defaults false: the suffixes of every row, selected or not, decide what is a digest
		// file.
		Vector suffixes = getSuffixes( options, false );
		
		for(int i=0; i < files.length; i++) {
			// Example: a path ending in ".SHA1" becomes ".sha1" after lowercasing and, given a
			// matching suffix, is kept as is, while a plain a.iso is replaced by its siblings.
			if(files[i].isFile() && !endsWithAny( files[i].getAbsolutePath(), suffixes )) {
				digestFiles = findDigestFiles( options, files[i], false );
				
				for(Enumeration j=digestFiles.elements(); j.hasMoreElements();) {
					File candidate = (File)j.nextElement();
	                if(!expandedFiles.contains( candidate )) expandedFiles.addElement( candidate );
				}

				digestFiles.removeAllElements();
			}
			else if(!expandedFiles.contains( files[i] )) {
				expandedFiles.addElement( files[i] );
			}
		}

		// Create array		
		File[] result = new File[expandedFiles.size()];
		
		for(int i=0; i < result.length; i++) result[i] = (File)expandedFiles.elementAt( i );

		expandedFiles.removeAllElements();
		return result;
	}

	
    /**
	 * Processes the given list of file objects, adding the digest file siblings of non-digest file objects.
	 *
     * @param fileObjects the source files/directories
	 *
     * @return the expanded set of items
	 */
	public FileObject[] expandFileObjects( FileObject[] fileObjects ) {
		
		// Differs from expandFiles: a non-digest entry, directories included, is kept, and its
		// existing siblings are appended after it. Example: [a.iso] with one existing sibling
		// gives [a.iso, sibling].
		Vector expandedFileObjects = new Vector(0);
		
		// Eliminate duplicates
		Vector digestFileObjects;
		FileObject fileObject;
		
		for(int i=0; i < fileObjects.length; i++) {
			// An exception for one entry abandons that entry's remaining steps only; the following
			// entries are still processed.
			try {
				if(!isDigestFileObject( fileObjects[i], false )) {
					// Duplicate detection relies on the equals method of the FileObject
					// implementation.
					if(!expandedFileObjects.contains( fileObjects[i] )) expandedFileObjects.addElement( fileObjects[i] );
					
					digestFileObjects = findDigestFileObjects( fileObjects[i], false );
					
					for(Enumeration j=digestFileObjects.elements(); j.hasMoreElements();) {
						fileObject = (FileObject)j.nextElement();
		                if(!expandedFileObjects.contains( fileObject )) expandedFileObjects.addElement( fileObject );
					}

					digestFileObjects.removeAllElements();
				}
				else {
					if(!expandedFileObjects.contains( fileObjects[i] )) expandedFileObjects.addElement( fileObjects[i] );
				}
			}
			catch(Exception exception) {}
		}

		// Create array		
		FileObject[] result = new FileObject[expandedFileObjects.size()];
		
		for(int i=0; i < result.length; i++) result[i] = (FileObject)expandedFileObjects.elementAt( i );

		expandedFileObjects.removeAllElements();
		return result;
	}


    /**
     * Processes the given list of file objects, adding the digest file siblings of non-digest files.
     * Only files are kept.
     * 
     * @param options the check options holding all the persistent data
     * @param fileObjects the source files/directories
     *
     * @return the expanded set of items
     */
	public static FileObject[] expandFileObjects(
			Settings options, FileObject[] fileObjects ) {
		
		// Only entries that VFSUtils reports as files are kept; directories and entries failing
		// that test are dropped. Siblings come from findDigestFileObjectsFromOptions and are
		// therefore added without an existence check.
		Vector expandedFileObjects = new Vector(0);
		
		// Eliminate duplicates
		Vector digestFileObjects;
		FileObject fileObject;
		
		for(int i=0; i < fileObjects.length; i++) {
			try {
				if(VFSUtils.isFile( fileObjects[i], false )) {
					if(!isDigestFileObject( options, fileObjects[i], false )) {
						if(!expandedFileObjects.contains( fileObjects[i] ))
							expandedFileObjects.addElement( fileObjects[i] );
						
						digestFileObjects = findDigestFileObjectsFromOptions(
								options, fileObjects[i], false );
						
						for(Enumeration j=digestFileObjects.elements();
								j.hasMoreElements();) {
							
							fileObject = (FileObject)j.nextElement();
			                if(!expandedFileObjects.contains( fileObject ))
			                	expandedFileObjects.addElement( fileObject );
						}
	
						digestFileObjects.removeAllElements();
					}
					else {
						if(!expandedFileObjects.contains( fileObjects[i] ))
							expandedFileObjects.addElement( fileObjects[i] );
					}
				}
			}
			catch(Exception exception) {}
		}

		// Create array		
		FileObject[] result = new FileObject[expandedFileObjects.size()];
		
		for(int i=0; i < result.length; i++) {
			result[i] = (FileObject)expandedFileObjects.elementAt( i );
		}

		expandedFileObjects.removeAllElements();
		return result;
	}

	
	/**
     * Getter method for this panel's digest file suffixes.
     * 
     * @param defaults if true, only the suffixes of the selected algorithms are returned
     * 
     * @return a collection of the digest file suffixes
     */
	public Vector getSuffixes( boolean defaults ) {
		// Order is XML, PGP, MD2, MD4, MD5, the four RIPEMD rows, the five SHA rows, Tiger and
		// Whirlpool. With the initComponents texts, defaults false gives 18 pieces (two each from
		// the PGP and SHA-1 fields) and defaults true with the preselected boxes gives 6.
		Vector result = new Vector(16);

		addSuffixes( checkBoxXMLExtension_I18N, textFieldXMLExtension_I18N, result, defaults );
		addSuffixes( checkBoxPGPExtension_I18N, textFieldPGPExtension_I18N, result, defaults );

		addSuffixes( checkBoxMD2_I18N, textFieldMD2_I18N, result, defaults );
		addSuffixes( checkBoxMD4_I18N, textFieldMD4_I18N, result, defaults );
		addSuffixes( checkBoxMD5_I18N, textFieldMD5_I18N, result, defaults );

		addSuffixes( checkBoxRIPEMD128_I18N, textFieldRIPEMD128_I18N, result, defaults );
		addSuffixes( checkBoxRIPEMD160_I18N, textFieldRIPEMD160_I18N, result, defaults );
		addSuffixes( checkBoxRIPEMD256_I18N, textFieldRIPEMD256_I18N, result, defaults );
		addSuffixes( checkBoxRIPEMD320_I18N, textFieldRIPEMD320_I18N, result, defaults );

		addSuffixes( checkBoxSHA1_I18N, textFieldSHA1_I18N, result, defaults );
		addSuffixes( checkBoxSHA224_I18N, textFieldSHA224_I18N, result, defaults );
		addSuffixes( checkBoxSHA256_I18N, textFieldSHA256_I18N, result, defaults );
		addSuffixes( checkBoxSHA384_I18N, textFieldSHA384_I18N, result, defaults );
		addSuffixes( checkBoxSHA512_I18N, textFieldSHA512_I18N, result, defaults );

		addSuffixes( checkBoxTiger_I18N, textFieldTiger_I18N, result, defaults );
		addSuffixes( checkBoxWhirlpool_I18N, textFieldWhirlpool_I18N, result, defaults );
		
		return result;
	}


	/**
     * Getter method for a set of digest file suffixes.
     * 
     * @param options the check options holding all the persistent data
     * @param defaults if true, only the suffixes of the selected algorithms are returned
     * 
     * @return the collection of suffixes
     */
	public static Vector getSuffixes( Settings options, boolean defaults ) {
		// Same order as the instance version; every flag and text key written by createOptions or
		// prefixedOptions has to be present, because each text value is split directly.
		Vector result = new Vector(16);

		addSuffixes( options.getFlag( "checkBoxXMLExtension" ), (String)options.get( "textFieldXMLExtension", String.class ), result, defaults );
		addSuffixes( options.getFlag( "checkBoxPGPExtension" ), (String)options.get( "textFieldPGPExtension", String.class ), result, defaults );

		addSuffixes( options.getFlag( "checkBoxMD2" ), (String)options.get( "textFieldMD2", String.class ), result, defaults );
		addSuffixes( options.getFlag( "checkBoxMD4" ), (String)options.get( "textFieldMD4", String.class ), result, defaults );
		addSuffixes( options.getFlag( "checkBoxMD5" ), (String)options.get( "textFieldMD5", String.class ), result, defaults );

		addSuffixes( options.getFlag( "checkBoxRIPEMD128" ), (String)options.get( "textFieldRIPEMD128", String.class ), result, defaults );
		addSuffixes( options.getFlag( "checkBoxRIPEMD160" ), (String)options.get( "textFieldRIPEMD160", String.class ), result, defaults );
		addSuffixes( options.getFlag( "checkBoxRIPEMD256" ), (String)options.get( "textFieldRIPEMD256", String.class ), result, defaults );
		addSuffixes( options.getFlag( "checkBoxRIPEMD320" ), (String)options.get( "textFieldRIPEMD320", String.class ), result, defaults );

		addSuffixes( options.getFlag( "checkBoxSHA1" ), (String)options.get( "textFieldSHA1", String.class ), result, defaults );
		addSuffixes( options.getFlag( "checkBoxSHA224" ), (String)options.get( "textFieldSHA224", String.class ), result, defaults );
		addSuffixes( options.getFlag( "checkBoxSHA256" ), (String)options.get( "textFieldSHA256", String.class ), result, defaults );
		addSuffixes( options.getFlag( "checkBoxSHA384" ), (String)options.get( "textFieldSHA384", String.class ), result, defaults );
		addSuffixes( options.getFlag( "checkBoxSHA512" ), (String)options.get( "textFieldSHA512", String.class ), result, defaults );

		addSuffixes( options.getFlag( "checkBoxTiger" ), (String)options.get( "textFieldTiger", String.class ), result, defaults );
		addSuffixes( options.getFlag( "checkBoxWhirlpool" ), (String)options.get( "textFieldWhirlpool", String.class ), result, defaults );
		
		return result;
	}

	
	// Returns true if the given string ends with any of the non-empty elements of the collection,
	// false otherwise or if the collection is empty
	public static boolean endsWithAny( String s, Vector suffixes ) {
		// s is lowercased once, as the suffix lists are.
		String lower = s.toLowerCase();
		// Empty suffixes are skipped because every string ends with the empty string, which would
		// make every path match.
		for(Enumeration i=suffixes.elements(); i.hasMoreElements();) {
			String suffix = (String)i.nextElement();
			// Example: "/X/A.ISO.MD5" is lowercased to "/x/a.iso.md5" and matches a suffix "md5".
			if(!suffix.isEmpty() && lower.endsWith( suffix )) return true;
		}
		
		return false;
	}
	
	// Returns the digest algorithm known for the given digest file for the given options
	public static String getDigestAlgorithm( String digestFileName, Settings options ) {
		// Tests the lowercased extension against each algorithm list in fixed order, and the first
		// match wins; absent keys fall back to the initComponents texts. Returns null for names
		// without an extension and for extensions found in no algorithm list, including the XML
		// and PGP lists, which are not consulted here.
		String extension = FileNames.getExtension( digestFileName );
		
		if(extension != null) {
			extension = extension.toLowerCase();

			// Each test hands the list string and the lowercased extension to
			// DigestChecker.containsExtension.
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldMD2", String.class, ".md2" ), extension )) return "MD2";
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldMD4", String.class, ".md4" ), extension )) return "MD4";
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldMD5", String.class, ".md5" ), extension )) return "MD5";

			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldRIPEMD128", String.class, ".rip128" ), extension )) return "RIPEMD128";
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldRIPEMD160", String.class, ".rip160" ), extension )) return "RIPEMD160";
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldRIPEMD256", String.class, ".rip256" ), extension )) return "RIPEMD256";
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldRIPEMD320", String.class, ".rip320" ), extension )) return "RIPEMD320";

			// SHA-1 is tested before the longer SHA variants, so an extension listed in two fields
			// resolves to the earlier one.
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldSHA1", String.class, ".sha .sha1" ), extension )) return "SHA-1";
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldSHA224", String.class, ".sha224" ), extension )) return "SHA-224";
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldSHA256", String.class, ".sha256" ), extension )) return "SHA-256";
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldSHA384", String.class, ".sha384" ), extension )) return "SHA-384";
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldSHA512", String.class, ".sha512" ), extension )) return "SHA-512";

			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldTiger", String.class, ".tiger" ), extension )) return "Tiger";
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldWhirlpool", String.class, ".wpool" ), extension )) return "Whirlpool";
		}
		
		return null;
	}
	
    // Returns the digest file version known for the given digest file for the given options
	public static int getDigestVersion( String digestFileName, Settings options ) {
		// Uses the same lists: 1 for the Digester XML list, 3 for the PGP list, 2 for any
		// algorithm list and 100 when nothing matches or there is no extension. XML and PGP are
		// tested first, so an extension also present in an algorithm list gets 1 or 3.
		String extension = FileNames.getExtension( digestFileName );
		
		if(extension != null) {
			extension = extension.toLowerCase();

			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldXMLExtension", String.class, ".digest" ), extension )) return 1; 
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldPGPExtension", String.class, ".asc .sig" ), extension )) return 3;
			
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldMD2", String.class, ".md2" ), extension )) return 2;
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldMD4", String.class, ".md4" ), extension )) return 2;
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldMD5", String.class, ".md5" ), extension )) return 2;

			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldRIPEMD128", String.class, ".rip128" ), extension )) return 2;
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldRIPEMD160", String.class, ".rip160" ), extension )) return 2;
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldRIPEMD256", String.class, ".rip256" ), extension )) return 2;
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldRIPEMD320", String.class, ".rip320" ), extension )) return 2;

			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldSHA1", String.class, ".sha .sha1" ), extension )) return 2;
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldSHA224", String.class, ".sha224" ), extension )) return 2;
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldSHA256", String.class, ".sha256" ), extension )) return 2;
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldSHA384", String.class, ".sha384" ), extension )) return 2;
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldSHA512", String.class, ".sha512" ), extension )) return 2;

			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldTiger", String.class, ".tiger" ), extension )) return 2;
			if(DigestChecker.containsExtension( (String)options.getOrDefault( "textFieldWhirlpool", String.class, ".wpool" ), extension )) return 2;
		}
		
		return 100;
	}

	
	
    /**
     * Adds the digest file suffixes of a text field.
     * 
     * @param checkBox the check box of the algorithm
     * @param extensionsField the text field holding the extensions
     * @param suffixes the holder for the digest file suffixes
     * @param defaults if true, the suffixes are only added if the check box is selected
     */
	private static void addSuffixes(
			JCheckBox checkBox, JTextField extensionsField,
			Vector suffixes, boolean defaults ) {

        // defaults true skips unselected rows; false takes every row. Every piece of the split is
        // added after normalization, without the piece-count test that addSuffixFilter makes.
        if(!defaults || checkBox.isSelected()) {
            String[] extensions = extensionsField.getText().split("[ \t]");
			
			for( int i=0; i<extensions.length; i++ )
				suffixes.addElement( FileNames.normalizeExtension( extensions[i] ).toLowerCase() );
        }

	}

	/**
	 * Settings-based twin of the method above, taking the flag and the extension string directly.
	 */
	private static void addSuffixes(
			boolean checkBox, String extensions,
			Vector suffixes, boolean defaults ) {

    	if(!defaults || checkBox) {
            String[] enabledExtensions = extensions.split("[ \t]");
			
			for( int i=0; i<enabledExtensions.length; i++ )
				suffixes.addElement( FileNames.normalizeExtension( enabledExtensions[i] ).toLowerCase() );
        }
	}

    /**
     * Restores the unit settings through UnitSettings and each component through ComponentSettings
     * under unitId; the component names here match those in storeUnit, so stored values come back
     * to the same controls.
     */
    public void configureUnit( String unitId, Settings options )
    {
        UnitSettings.configure(unitId, options, this);
        
        ComponentSettings.configure( unitId, options, tabbedPane, "tabbedPane" );
                
        ComponentSettings.configure( unitId, options, checkBoxXMLExtension_I18N, "checkBoxXMLExtension" );
        ComponentSettings.configure( unitId, options, checkBoxPGPExtension_I18N, "checkBoxPGPExtension" );

        ComponentSettings.configure( unitId, options, checkBoxMD2_I18N, "checkBoxMD2" );
        ComponentSettings.configure( unitId, options, checkBoxMD4_I18N, "checkBoxMD4" );
        ComponentSettings.configure( unitId, options, checkBoxMD5_I18N, "checkBoxMD5" );
        
        ComponentSettings.configure( unitId, options, checkBoxRIPEMD128_I18N, "checkBoxRIPEMD128" );
        ComponentSettings.configure( unitId, options, checkBoxRIPEMD160_I18N, "checkBoxRIPEMD160" );
        ComponentSettings.configure( unitId, options, checkBoxRIPEMD256_I18N, "checkBoxRIPEMD256" );
        ComponentSettings.configure( unitId, options, checkBoxRIPEMD320_I18N, "checkBoxRIPEMD320" );

        ComponentSettings.configure( unitId, options, checkBoxSHA1_I18N, "checkBoxSHA1" );
        ComponentSettings.configure( unitId, options, checkBoxSHA224_I18N, "checkBoxSHA224" );
        ComponentSettings.configure( unitId, options, checkBoxSHA256_I18N, "checkBoxSHA256" );
        ComponentSettings.configure( unitId, options, checkBoxSHA384_I18N, "checkBoxSHA384" );
        ComponentSettings.configure( unitId, options, checkBoxSHA512_I18N, "checkBoxSHA512" );

        ComponentSettings.configure( unitId, options, checkBoxTiger_I18N, "checkBoxTiger" );
        ComponentSettings.configure( unitId, options, checkBoxWhirlpool_I18N, "checkBoxWhirlpool" );
        
        ComponentSettings.configure( unitId, options, textFieldXMLExtension_I18N, "textFieldXMLExtension" );
        ComponentSettings.configure( unitId, options, textFieldPGPExtension_I18N, "textFieldPGPExtension" );

        ComponentSettings.configure( unitId, options, textFieldMD2_I18N, "textFieldMD2" );
        ComponentSettings.configure( unitId, options, textFieldMD4_I18N, "textFieldMD4" );
        ComponentSettings.configure( unitId, options, textFieldMD5_I18N, "textFieldMD5" );
        
        ComponentSettings.configure( unitId, options, textFieldRIPEMD128_I18N, "textFieldRIPEMD128" );
        ComponentSettings.configure( unitId, options, textFieldRIPEMD160_I18N, "textFieldRIPEMD160" );
        ComponentSettings.configure( unitId, options, textFieldRIPEMD256_I18N, "textFieldRIPEMD256" );
        ComponentSettings.configure( unitId, options, textFieldRIPEMD320_I18N, "textFieldRIPEMD320" );

        ComponentSettings.configure( unitId, options, textFieldSHA1_I18N, "textFieldSHA1" );
        ComponentSettings.configure( unitId, options, textFieldSHA224_I18N, "textFieldSHA224" );
        ComponentSettings.configure( unitId, options, textFieldSHA256_I18N, "textFieldSHA256" );
        ComponentSettings.configure( unitId, options, textFieldSHA384_I18N, "textFieldSHA384" );
        ComponentSettings.configure( unitId, options, textFieldSHA512_I18N, "textFieldSHA512" );
        
        ComponentSettings.configure( unitId, options, textFieldTiger_I18N, "textFieldTiger" );        
        ComponentSettings.configure( unitId, options, textFieldWhirlpool_I18N, "textFieldWhirlpool" );
        
        ComponentSettings.configure( unitId, options, checkBoxGNUTarget_I18N, "checkBoxGNUTarget" );
        ComponentSettings.configure( unitId, options, checkBoxBSDTarget_I18N, "checkBoxBSDTarget" );

        ComponentSettings.configure( unitId, options, checkBoxXMLPGP_I18N, "checkBoxXMLPGP" );
        ComponentSettings.configure( unitId, options, checkBoxIntermediates_I18N, "checkBoxIntermediates" );
        ComponentSettings.configure( unitId, options, checkBoxMismatch_I18N, "checkBoxMismatch" );
        
        ComponentSettings.configure( unitId, options, radioButtonPGPKeyAsk_I18N, "radioButtonPGPKeyAsk" );
        ComponentSettings.configure( unitId, options, radioButtonPGPKeyIgnore_I18N, "radioButtonPGPKeyIgnore" );
        ComponentSettings.configure( unitId, options, radioButtonPGPKeyDownload_I18N, "radioButtonPGPKeyDownload" );
        ComponentSettings.configure( unitId, options, checkBoxPGPKeyInstall_I18N, "checkBoxPGPKeyInstall" );
        
        ComponentSettings.configure( unitId, options, textFieldInclude_I18N, "textFieldInclude" );
        ComponentSettings.configure( unitId, options, textFieldIgnore_I18N, "textFieldIgnore" );
        
        ComponentSettings.configure( unitId, options, checkBoxSubdirs_I18N, "checkBoxSubdirs" );
        ComponentSettings.configure( unitId, options, checkBoxVerbose_I18N, "checkBoxVerbose" );
    }

    
    public void unitRegistered( UnitRegistry source, String unitId )
	{
        // Nothing to do
	}

	
    public void unitUnregistered( UnitRegistry source, String unitId )
	{
        // Nothing to do
	}

	
    /**
     * Writes the same components under the same names and in the same order as configureUnit reads
     * them.
     */
    public void storeUnit( String unitId, Settings options )
    {
        UnitSettings.store(unitId, options, this);
        
        ComponentSettings.store( unitId, options, tabbedPane, "tabbedPane" );
        
        ComponentSettings.store( unitId, options, checkBoxXMLExtension_I18N, "checkBoxXMLExtension" );
        ComponentSettings.store( unitId, options, checkBoxPGPExtension_I18N, "checkBoxPGPExtension" );

        ComponentSettings.store( unitId, options, checkBoxMD2_I18N, "checkBoxMD2" );
        ComponentSettings.store( unitId, options, checkBoxMD4_I18N, "checkBoxMD4" );
        ComponentSettings.store( unitId, options, checkBoxMD5_I18N, "checkBoxMD5" );

        ComponentSettings.store( unitId, options, checkBoxRIPEMD128_I18N, "checkBoxRIPEMD128" );
        ComponentSettings.store( unitId, options, checkBoxRIPEMD160_I18N, "checkBoxRIPEMD160" );
        ComponentSettings.store( unitId, options, checkBoxRIPEMD256_I18N, "checkBoxRIPEMD256" );
        ComponentSettings.store( unitId, options, checkBoxRIPEMD320_I18N, "checkBoxRIPEMD320" );
        
        ComponentSettings.store( unitId, options, checkBoxSHA1_I18N, "checkBoxSHA1" );
        ComponentSettings.store( unitId, options, checkBoxSHA224_I18N, "checkBoxSHA224" );
        ComponentSettings.store( unitId, options, checkBoxSHA256_I18N, "checkBoxSHA256" );
        ComponentSettings.store( unitId, options, checkBoxSHA384_I18N, "checkBoxSHA384" );
        ComponentSettings.store( unitId, options, checkBoxSHA512_I18N, "checkBoxSHA512" );
        
        ComponentSettings.store( unitId, options, checkBoxTiger_I18N, "checkBoxTiger" );        
        ComponentSettings.store( unitId, options, checkBoxWhirlpool_I18N, "checkBoxWhirlpool" );

        ComponentSettings.store( unitId, options, textFieldXMLExtension_I18N, "textFieldXMLExtension" );
        ComponentSettings.store( unitId, options, textFieldPGPExtension_I18N, "textFieldPGPExtension" );
        
        ComponentSettings.store( unitId, options, textFieldMD2_I18N, "textFieldMD2" );
        ComponentSettings.store( unitId, options, textFieldMD4_I18N, "textFieldMD4" );
        ComponentSettings.store( unitId, options, textFieldMD5_I18N, "textFieldMD5" );
        
        ComponentSettings.store( unitId, options, textFieldRIPEMD128_I18N, "textFieldRIPEMD128" );
        ComponentSettings.store( unitId, options, textFieldRIPEMD160_I18N, "textFieldRIPEMD160" );
        ComponentSettings.store( unitId, options, textFieldRIPEMD256_I18N, "textFieldRIPEMD256" );
        ComponentSettings.store( unitId, options, textFieldRIPEMD320_I18N, "textFieldRIPEMD320" );

        ComponentSettings.store( unitId, options, textFieldSHA1_I18N, "textFieldSHA1" );
        ComponentSettings.store( unitId, options, textFieldSHA224_I18N, "textFieldSHA224" );
        ComponentSettings.store( unitId, options, textFieldSHA256_I18N, "textFieldSHA256" );
        ComponentSettings.store( unitId, options, textFieldSHA384_I18N, "textFieldSHA384" );
        ComponentSettings.store( unitId, options, textFieldSHA512_I18N, "textFieldSHA512" );
        
        ComponentSettings.store( unitId, options, textFieldTiger_I18N, "textFieldTiger" );        
        ComponentSettings.store( unitId, options, textFieldWhirlpool_I18N, "textFieldWhirlpool" );
                
        ComponentSettings.store( unitId, options, checkBoxGNUTarget_I18N, "checkBoxGNUTarget" );
        ComponentSettings.store( unitId, options, checkBoxBSDTarget_I18N, "checkBoxBSDTarget" );

        ComponentSettings.store( unitId, options, checkBoxXMLPGP_I18N, "checkBoxXMLPGP" );
        ComponentSettings.store( unitId, options, checkBoxIntermediates_I18N, "checkBoxIntermediates" );
        ComponentSettings.store( unitId, options, checkBoxMismatch_I18N, "checkBoxMismatch" );
        
        ComponentSettings.store( unitId, options, radioButtonPGPKeyAsk_I18N, "radioButtonPGPKeyAsk" );
        ComponentSettings.store( unitId, options, radioButtonPGPKeyIgnore_I18N, "radioButtonPGPKeyIgnore" );
        ComponentSettings.store( unitId, options, radioButtonPGPKeyDownload_I18N, "radioButtonPGPKeyDownload" );
        ComponentSettings.store( unitId, options, checkBoxPGPKeyInstall_I18N, "checkBoxPGPKeyInstall" );
        
        ComponentSettings.store( unitId, options, textFieldInclude_I18N, "textFieldInclude" );
        ComponentSettings.store( unitId, options, textFieldIgnore_I18N, "textFieldIgnore" );
        
        ComponentSettings.store( unitId, options, checkBoxSubdirs_I18N, "checkBoxSubdirs" );
        ComponentSettings.store( unitId, options, checkBoxVerbose_I18N, "checkBoxVerbose" );
    }

	
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Only controls referenced outside this method are fields; wrapper panels, the extensions
        // scroll pane and the tool bars are locals.
        javax.swing.JPanel panel7 = new javax.swing.JPanel();
        tabbedPane = new javax.swing.JTabbedPane();
        javax.swing.JScrollPane tabExtensions = new javax.swing.JScrollPane();
        javax.swing.JPanel panel1 = new javax.swing.JPanel();
        panelExtensionsTitled = new javax.swing.JPanel();
        panelExtensions = new javax.swing.JPanel();
        checkBoxXMLExtension_I18N = new javax.swing.JCheckBox();
        textFieldXMLExtension_I18N = new javax.swing.JTextField();
        checkBoxPGPExtension_I18N = new javax.swing.JCheckBox();
        textFieldPGPExtension_I18N = new javax.swing.JTextField();
        checkBoxMD2_I18N = new javax.swing.JCheckBox();
        textFieldMD2_I18N = new javax.swing.JTextField();
        checkBoxMD4_I18N = new javax.swing.JCheckBox();
        textFieldMD4_I18N = new javax.swing.JTextField();
        checkBoxMD5_I18N = new javax.swing.JCheckBox();
        textFieldMD5_I18N = new javax.swing.JTextField();
        checkBoxRIPEMD128_I18N = new javax.swing.JCheckBox();
        textFieldRIPEMD128_I18N = new javax.swing.JTextField();
        checkBoxRIPEMD160_I18N = new javax.swing.JCheckBox();
        textFieldRIPEMD160_I18N = new javax.swing.JTextField();
        checkBoxRIPEMD256_I18N = new javax.swing.JCheckBox();
        textFieldRIPEMD256_I18N = new javax.swing.JTextField();
        checkBoxRIPEMD320_I18N = new javax.swing.JCheckBox();
        textFieldRIPEMD320_I18N = new javax.swing.JTextField();
        checkBoxSHA1_I18N = new javax.swing.JCheckBox();
        textFieldSHA1_I18N = new javax.swing.JTextField();
        checkBoxSHA224_I18N = new javax.swing.JCheckBox();
        textFieldSHA224_I18N = new javax.swing.JTextField();
        checkBoxSHA256_I18N = new javax.swing.JCheckBox();
        textFieldSHA256_I18N = new javax.swing.JTextField();
        checkBoxSHA384_I18N = new javax.swing.JCheckBox();
        textFieldSHA384_I18N = new javax.swing.JTextField();
        checkBoxSHA512_I18N = new javax.swing.JCheckBox();
        textFieldSHA512_I18N = new javax.swing.JTextField();
        checkBoxTiger_I18N = new javax.swing.JCheckBox();
        textFieldTiger_I18N = new javax.swing.JTextField();
        checkBoxWhirlpool_I18N = new javax.swing.JCheckBox();
        textFieldWhirlpool_I18N = new javax.swing.JTextField();
        tabOptions = new javax.swing.JScrollPane();
        panelOptions = new javax.swing.JPanel();
        panelCheckOptionsTitled = new javax.swing.JPanel();
        panelCheckOptions = new javax.swing.JPanel();
        checkBoxGNUTarget_I18N = new javax.swing.JCheckBox();
        checkBoxBSDTarget_I18N = new javax.swing.JCheckBox();
        checkBoxXMLPGP_I18N = new javax.swing.JCheckBox();
        checkBoxIntermediates_I18N = new javax.swing.JCheckBox();
        checkBoxMismatch_I18N = new javax.swing.JCheckBox();
        panelPGPTitled = new javax.swing.JPanel();
        panelMisc2 = new javax.swing.JPanel();
        labelPGPDownload_I18N = new javax.swing.JLabel();
        radioButtonPGPKeyAsk_I18N = new javax.swing.JRadioButton();
        radioButtonPGPKeyIgnore_I18N = new javax.swing.JRadioButton();
        radioButtonPGPKeyDownload_I18N = new javax.swing.JRadioButton();
        checkBoxPGPKeyInstall_I18N = new javax.swing.JCheckBox();
        panelMiscTitled = new javax.swing.JPanel();
        panelMisc = new javax.swing.JPanel();
        labelInclude_I18N = new javax.swing.JLabel();
        textFieldInclude_I18N = new javax.swing.JTextField();
        javax.swing.JToolBar toolBar2 = new javax.swing.JToolBar();
        buttonHelp = new javax.swing.JButton();
        labelIgnore_I18N = new javax.swing.JLabel();
        textFieldIgnore_I18N = new javax.swing.JTextField();
        javax.swing.JToolBar toolBar3 = new javax.swing.JToolBar();
        buttonHelp2 = new javax.swing.JButton();
        checkBoxSubdirs_I18N = new javax.swing.JCheckBox();
        checkBoxVerbose_I18N = new javax.swing.JCheckBox();
        javax.swing.JPanel panel5 = new javax.swing.JPanel();
        buttonCheck_I18N = new javax.swing.JButton();
        javax.swing.JToolBar toolBar = new javax.swing.JToolBar();
        buttonCLIArgs_I18N = new javax.swing.JButton();
        buttonAnt_I18N = new javax.swing.JButton();

        setBorder(new javax.swing.border.EtchedBorder());
        setName("this"); // NOI18N
        // Border layout with a 4-pixel vertical gap: panel7 at the top, the tab pane in the center
        // and the button row at the bottom.
        setLayout(new java.awt.BorderLayout(0, 4));

        panel7.setBorder(javax.swing.BorderFactory.createEmptyBorder());
        panel7.setName("panel7"); // NOI18N
        panel7.setLayout(new java.awt.BorderLayout());
        add(panel7, java.awt.BorderLayout.NORTH);

        tabbedPane.setName("tabbedPane"); // NOI18N

        tabExtensions.setName("tabExtensions"); // NOI18N

        panel1.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        panel1.setName("panel1"); // NOI18N
        panel1.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));

        panelExtensionsTitled.setBorder(new javax.swing.border.TitledBorder(("Algorithms / Formats")));
        panelExtensionsTitled.setName("panelExtensionsTitled"); // NOI18N
        panelExtensionsTitled.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));

        panelExtensions.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 5, 5, 5)));
        panelExtensions.setName("panelExtensions"); // NOI18N
        // Two columns (check box and text field) and sixteen preferred-height rows, one per
        // algorithm or format; a new row means another entry here and new row indices below.
        panelExtensions.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)panelExtensions.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)panelExtensions.getLayout()).setVGap(5);

        // The preselected rows are XML, PGP, MD5 and SHA-1, the same rows prefixedOptions lets
        // follow its defaults flag.
        checkBoxXMLExtension_I18N.setSelected(true);
        checkBoxXMLExtension_I18N.setText("Digester XML");
        checkBoxXMLExtension_I18N.setToolTipText("Recognize Digester XML files for directory-based checking?");
        checkBoxXMLExtension_I18N.setName("checkBoxXMLExtension_I18N"); // NOI18N
        panelExtensions.add(checkBoxXMLExtension_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldXMLExtension_I18N.setColumns(8);
        // This text is repeated as a fallback in prefixedOptions, getDigestAlgorithm and
        // getDigestVersion, so they agree only while both places change together.
        textFieldXMLExtension_I18N.setText(".digest");
        textFieldXMLExtension_I18N.setToolTipText("<html>\nFile extensions for the digester XML files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>\n");
        textFieldXMLExtension_I18N.setName("textFieldXMLExtension_I18N"); // NOI18N
        panelExtensions.add(textFieldXMLExtension_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxPGPExtension_I18N.setSelected(true);
        checkBoxPGPExtension_I18N.setText("OpenPGP signatures");
        checkBoxPGPExtension_I18N.setToolTipText("Recognize OpenPGP signature files for directory-based checking?");
        checkBoxPGPExtension_I18N.setSelectedIcon(null);
        checkBoxPGPExtension_I18N.setName("checkBoxPGPExtension_I18N"); // NOI18N
        panelExtensions.add(checkBoxPGPExtension_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        textFieldPGPExtension_I18N.setColumns(8);
        // Two extensions separated by one space; every suffix helper splits on a single space or
        // tab.
        textFieldPGPExtension_I18N.setText(".asc .sig");
        textFieldPGPExtension_I18N.setToolTipText("<html>\nFile extensions for the PGP signature files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>\n");
        textFieldPGPExtension_I18N.setName("textFieldPGPExtension_I18N"); // NOI18N
        panelExtensions.add(textFieldPGPExtension_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 1, 1, 1, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxMD2_I18N.setText("MD2");
        checkBoxMD2_I18N.setToolTipText("Recognize MD2 files for directory-based checking?");
        checkBoxMD2_I18N.setName("checkBoxMD2_I18N"); // NOI18N
        panelExtensions.add(checkBoxMD2_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 2, 0, 2, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldMD2_I18N.setColumns(5);
        textFieldMD2_I18N.setText(".md2");
        textFieldMD2_I18N.setToolTipText("<html>\nFile extensions for MD2 message digest files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldMD2_I18N.setName("textFieldMD2_I18N"); // NOI18N
        panelExtensions.add(textFieldMD2_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 2, 1, 2, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxMD4_I18N.setText("MD4");
        checkBoxMD4_I18N.setToolTipText("Recognize MD4 files for directory-based checking?");
        checkBoxMD4_I18N.setName("checkBoxMD4_I18N"); // NOI18N
        panelExtensions.add(checkBoxMD4_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 3, 0, 3, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldMD4_I18N.setColumns(5);
        textFieldMD4_I18N.setText(".md4");
        textFieldMD4_I18N.setToolTipText("<html>\nFile extensions for MD4 message digest files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldMD4_I18N.setName("textFieldMD4_I18N"); // NOI18N
        panelExtensions.add(textFieldMD4_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 3, 1, 3, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxMD5_I18N.setSelected(true);
        checkBoxMD5_I18N.setText("MD5");
        checkBoxMD5_I18N.setToolTipText("Recognize MD5 files for directory-based checking?");
        checkBoxMD5_I18N.setName("checkBoxMD5_I18N"); // NOI18N
        panelExtensions.add(checkBoxMD5_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 4, 0, 4, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldMD5_I18N.setColumns(5);
        textFieldMD5_I18N.setText(".md5");
        textFieldMD5_I18N.setToolTipText("<html>\nFile extensions for MD5 message digest files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldMD5_I18N.setName("textFieldMD5_I18N"); // NOI18N
        panelExtensions.add(textFieldMD5_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 4, 1, 4, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxRIPEMD128_I18N.setText("RIPEMD-128");
        checkBoxRIPEMD128_I18N.setToolTipText("Recognize RIPEMD128 files for directory-based checking?");
        checkBoxRIPEMD128_I18N.setName("checkBoxRIPEMD128_I18N"); // NOI18N
        panelExtensions.add(checkBoxRIPEMD128_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 5, 0, 5, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldRIPEMD128_I18N.setColumns(5);
        textFieldRIPEMD128_I18N.setText(".rip128");
        textFieldRIPEMD128_I18N.setToolTipText("<html>\nFile extensions for RIPEMD128 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldRIPEMD128_I18N.setName("textFieldRIPEMD128_I18N"); // NOI18N
        panelExtensions.add(textFieldRIPEMD128_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 5, 1, 5, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxRIPEMD160_I18N.setText("RIPEMD-160");
        checkBoxRIPEMD160_I18N.setToolTipText("Recognize RIPEMD160 files for directory-based checking?");
        checkBoxRIPEMD160_I18N.setName("checkBoxRIPEMD160_I18N"); // NOI18N
        panelExtensions.add(checkBoxRIPEMD160_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 6, 0, 6, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldRIPEMD160_I18N.setColumns(5);
        textFieldRIPEMD160_I18N.setText(".rip160");
        textFieldRIPEMD160_I18N.setToolTipText("<html>\nFile extensions for RIPEMD160 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldRIPEMD160_I18N.setName("textFieldRIPEMD160_I18N"); // NOI18N
        panelExtensions.add(textFieldRIPEMD160_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 6, 1, 6, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxRIPEMD256_I18N.setText("RIPEMD-256");
        checkBoxRIPEMD256_I18N.setToolTipText("Recognize RIPEMD256 files for directory-based checking?");
        checkBoxRIPEMD256_I18N.setName("checkBoxRIPEMD256_I18N"); // NOI18N
        panelExtensions.add(checkBoxRIPEMD256_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 7, 0, 7, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldRIPEMD256_I18N.setColumns(5);
        textFieldRIPEMD256_I18N.setText(".rip256");
        textFieldRIPEMD256_I18N.setToolTipText("<html>\nFile extensions for RIPEMD256 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldRIPEMD256_I18N.setName("textFieldRIPEMD256_I18N"); // NOI18N
        panelExtensions.add(textFieldRIPEMD256_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 7, 1, 7, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxRIPEMD320_I18N.setText("RIPEMD-320");
        checkBoxRIPEMD320_I18N.setToolTipText("Recognize RIPEMD320 files for directory-based checking?");
        checkBoxRIPEMD320_I18N.setName("checkBoxRIPEMD320_I18N"); // NOI18N
        panelExtensions.add(checkBoxRIPEMD320_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 8, 0, 8, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldRIPEMD320_I18N.setColumns(5);
        textFieldRIPEMD320_I18N.setText(".rip320");
        textFieldRIPEMD320_I18N.setToolTipText("<html>\nFile extensions for RIPEMD320 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldRIPEMD320_I18N.setName("textFieldRIPEMD320_I18N"); // NOI18N
        panelExtensions.add(textFieldRIPEMD320_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 8, 1, 8, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxSHA1_I18N.setSelected(true);
        checkBoxSHA1_I18N.setText("SHA-1");
        checkBoxSHA1_I18N.setToolTipText("Recognize SHA-1 files for directory-based checking?");
        checkBoxSHA1_I18N.setName("checkBoxSHA1_I18N"); // NOI18N
        panelExtensions.add(checkBoxSHA1_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 9, 0, 9, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldSHA1_I18N.setColumns(5);
        textFieldSHA1_I18N.setText(".sha .sha1");
        textFieldSHA1_I18N.setToolTipText("<html>\nFile extensions for SHA-1 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldSHA1_I18N.setName("textFieldSHA1_I18N"); // NOI18N
        panelExtensions.add(textFieldSHA1_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 9, 1, 9, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxSHA224_I18N.setText("SHA-224");
        checkBoxSHA224_I18N.setToolTipText("Recognize SHA-224 files for directory-based checking?");
        checkBoxSHA224_I18N.setName("checkBoxSHA224_I18N"); // NOI18N
        panelExtensions.add(checkBoxSHA224_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 10, 0, 10, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldSHA224_I18N.setColumns(5);
        textFieldSHA224_I18N.setText(".sha224");
        textFieldSHA224_I18N.setToolTipText("<html>\nFile extensions for SHA-224 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldSHA224_I18N.setName("textFieldSHA224_I18N"); // NOI18N
        panelExtensions.add(textFieldSHA224_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 10, 1, 10, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxSHA256_I18N.setText("SHA-256");
        checkBoxSHA256_I18N.setToolTipText("Recognize SHA-256 files for directory-based checking?");
        checkBoxSHA256_I18N.setName("checkBoxSHA256_I18N"); // NOI18N
        panelExtensions.add(checkBoxSHA256_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 11, 0, 11, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldSHA256_I18N.setColumns(5);
        textFieldSHA256_I18N.setText(".sha256");
        textFieldSHA256_I18N.setToolTipText("<html>\nFile extensions for SHA-256 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldSHA256_I18N.setName("textFieldSHA256_I18N"); // NOI18N
        panelExtensions.add(textFieldSHA256_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 11, 1, 11, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxSHA384_I18N.setText("SHA-384");
        checkBoxSHA384_I18N.setToolTipText("Recognize SHA-384 files for directory-based checking?");
        checkBoxSHA384_I18N.setName("checkBoxSHA384_I18N"); // NOI18N
        panelExtensions.add(checkBoxSHA384_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 12, 0, 12, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldSHA384_I18N.setColumns(5);
        textFieldSHA384_I18N.setText(".sha384");
        textFieldSHA384_I18N.setToolTipText("<html>\nFile extensions for SHA-384 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldSHA384_I18N.setName("textFieldSHA384_I18N"); // NOI18N
        panelExtensions.add(textFieldSHA384_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 12, 1, 12, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxSHA512_I18N.setText("SHA-512");
        checkBoxSHA512_I18N.setToolTipText("Recognize SHA-512 files for directory-based checking?");
        checkBoxSHA512_I18N.setName("checkBoxSHA512_I18N"); // NOI18N
        panelExtensions.add(checkBoxSHA512_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 13, 0, 13, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldSHA512_I18N.setColumns(5);
        textFieldSHA512_I18N.setText(".sha512");
        textFieldSHA512_I18N.setToolTipText("<html>\nFile extensions for SHA-512 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldSHA512_I18N.setName("textFieldSHA512_I18N"); // NOI18N
        panelExtensions.add(textFieldSHA512_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 13, 1, 13, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxTiger_I18N.setText("Tiger");
        checkBoxTiger_I18N.setToolTipText("Recognize Tiger files for directory-based checking?");
        checkBoxTiger_I18N.setName("checkBoxTiger_I18N"); // NOI18N
        panelExtensions.add(checkBoxTiger_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 14, 0, 14, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldTiger_I18N.setColumns(5);
        textFieldTiger_I18N.setText(".tiger");
        textFieldTiger_I18N.setToolTipText("<html>\nFile extensions for Tiger hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldTiger_I18N.setName("textFieldTiger_I18N"); // NOI18N
        panelExtensions.add(textFieldTiger_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 14, 1, 14, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxWhirlpool_I18N.setText("Whirlpool");
        checkBoxWhirlpool_I18N.setToolTipText("Recognize Whirlpool files for directory-based checking?");
        checkBoxWhirlpool_I18N.setName("checkBoxWhirlpool_I18N"); // NOI18N
        panelExtensions.add(checkBoxWhirlpool_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 15, 0, 15, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldWhirlpool_I18N.setColumns(5);
        textFieldWhirlpool_I18N.setText(".wpool");
        textFieldWhirlpool_I18N.setToolTipText("<html>\nFile extensions for Whirlpool hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");
        textFieldWhirlpool_I18N.setName("textFieldWhirlpool_I18N"); // NOI18N
        panelExtensions.add(textFieldWhirlpool_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 15, 1, 15, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        panelExtensionsTitled.add(panelExtensions, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        panel1.add(panelExtensionsTitled, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        tabExtensions.setViewportView(panel1);

        // Added first, so it is tab index 0, which the constructor relabels.
        tabbedPane.addTab(("Extensions"), tabExtensions);

        tabOptions.setName("tabOptions"); // NOI18N

        panelOptions.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        panelOptions.setName("panelOptions"); // NOI18N
        panelOptions.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)panelOptions.getLayout()).setVGap(10);

        panelCheckOptionsTitled.setBorder(new javax.swing.border.TitledBorder(("Check Options")));
        panelCheckOptionsTitled.setName("panelCheckOptionsTitled"); // NOI18N
        panelCheckOptionsTitled.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.FILL}}));

        panelCheckOptions.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 5, 5, 5)));
        panelCheckOptions.setName("panelCheckOptions"); // NOI18N
        // The first column is a fixed 15 pixels, so a control starting in column 1 appears
        // indented.
        panelCheckOptions.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{15, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)panelCheckOptions.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)panelCheckOptions.getLayout()).setVGap(5);

        checkBoxGNUTarget_I18N.setSelected(true);
        checkBoxGNUTarget_I18N.setText("Check for GNU file format");
        checkBoxGNUTarget_I18N.setToolTipText("Check for MD5SUM-compliant message digest files or choose BSD file format");
        checkBoxGNUTarget_I18N.setName("checkBoxGNUTarget_I18N"); // NOI18N
        panelCheckOptions.add(checkBoxGNUTarget_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 2, 0, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        checkBoxBSDTarget_I18N.setSelected(true);
        checkBoxBSDTarget_I18N.setText("Check for BSD file format");
        checkBoxBSDTarget_I18N.setToolTipText("Check for BSD-style message digest files or choose GNU file format");
        checkBoxBSDTarget_I18N.setName("checkBoxBSDTarget_I18N"); // NOI18N
        panelCheckOptions.add(checkBoxBSDTarget_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 1, 2, 1, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        checkBoxXMLPGP_I18N.setSelected(true);
        checkBoxXMLPGP_I18N.setText("Check XML OpenPGP signatures");
        checkBoxXMLPGP_I18N.setToolTipText("Check included PGP signatures in Digester XML files");
        checkBoxXMLPGP_I18N.setName("checkBoxXMLPGP_I18N"); // NOI18N
        panelCheckOptions.add(checkBoxXMLPGP_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 2, 2, 2, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        checkBoxIntermediates_I18N.setSelected(true);
        checkBoxIntermediates_I18N.setText("Check intermediate digests");
        checkBoxIntermediates_I18N.setToolTipText("Check included intermediate digests in Digester XML files");
        checkBoxIntermediates_I18N.setName("checkBoxIntermediates_I18N"); // NOI18N
        panelCheckOptions.add(checkBoxIntermediates_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 3, 2, 3, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        checkBoxMismatch_I18N.setSelected(true);
        checkBoxMismatch_I18N.setText("Stop calculation on mismatch");
        checkBoxMismatch_I18N.setToolTipText("Stop calculating other algorithms for the target file on intermediate mismatch");
        checkBoxMismatch_I18N.setName("checkBoxMismatch_I18N"); // NOI18N
        // Starts in column 1, indented under the intermediates box that decides whether it is
        // enabled.
        panelCheckOptions.add(checkBoxMismatch_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 4, 2, 4, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        panelCheckOptionsTitled.add(panelCheckOptions, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        panelOptions.add(panelCheckOptionsTitled, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        panelPGPTitled.setBorder(new javax.swing.border.TitledBorder(("OpenPGP Options")));
        panelPGPTitled.setName("panelPGPTitled"); // NOI18N
        panelPGPTitled.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)panelPGPTitled.getLayout()).setVGap(10);

        panelMisc2.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 5, 5, 5)));
        panelMisc2.setName("panelMisc2"); // NOI18N
        // Same 15-pixel indent column; the install-keys box sits in column 1 under the download
        // radio button that enables it.
        panelMisc2.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{15, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)panelMisc2.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)panelMisc2.getLayout()).setVGap(5);

        labelPGPDownload_I18N.setText("If unknown OpenPGP keys are required:");
        labelPGPDownload_I18N.setName("labelPGPDownload_I18N"); // NOI18N
        panelMisc2.add(labelPGPDownload_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 1, 0, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        // Ask is the initial choice, so once updateEnabledState runs, the install-keys box is
        // disabled.
        radioButtonPGPKeyAsk_I18N.setSelected(true);
        radioButtonPGPKeyAsk_I18N.setText("Ask me what to do (GUI only)");
        radioButtonPGPKeyAsk_I18N.setToolTipText("Ask the user what to do if keys are available (not for command line application)");
        radioButtonPGPKeyAsk_I18N.setName("radioButtonPGPKeyAsk_I18N"); // NOI18N
        panelMisc2.add(radioButtonPGPKeyAsk_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 1, 1, 1, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        radioButtonPGPKeyIgnore_I18N.setText("Do nothing (ignore signatures)");
        radioButtonPGPKeyIgnore_I18N.setToolTipText("Signatures for unknown keys are simply ignored and not checked");
        radioButtonPGPKeyIgnore_I18N.setName("radioButtonPGPKeyIgnore_I18N"); // NOI18N
        panelMisc2.add(radioButtonPGPKeyIgnore_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 2, 1, 2, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        radioButtonPGPKeyDownload_I18N.setText("Download keys automatically");
        radioButtonPGPKeyDownload_I18N.setToolTipText("Automatically download PGP keys from the associated key URLs (Digester XML only)");
        radioButtonPGPKeyDownload_I18N.setName("radioButtonPGPKeyDownload_I18N"); // NOI18N
        panelMisc2.add(radioButtonPGPKeyDownload_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 3, 1, 3, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        checkBoxPGPKeyInstall_I18N.setText("Install downloaded keys");
        checkBoxPGPKeyInstall_I18N.setToolTipText("Downloaded PGP keys are installed permanently to be re-used or rejected otherwise");
        checkBoxPGPKeyInstall_I18N.setName("checkBoxPGPKeyInstall_I18N"); // NOI18N
        panelMisc2.add(checkBoxPGPKeyInstall_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 4, 1, 4, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        panelPGPTitled.add(panelMisc2, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        panelOptions.add(panelPGPTitled, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        panelMiscTitled.setBorder(new javax.swing.border.TitledBorder(("Miscellaneous")));
        panelMiscTitled.setName("panelMiscTitled"); // NOI18N
        panelMiscTitled.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)panelMiscTitled.getLayout()).setVGap(10);

        panelMisc.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 5, 5, 5)));
        panelMisc.setName("panelMisc"); // NOI18N
        // Columns are indent, label, stretching text field and help tool bar; each label spans
        // columns 0 to 1.
        panelMisc.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{15, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((info.clearthought.layout.TableLayout)panelMisc.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)panelMisc.getLayout()).setVGap(5);

        labelInclude_I18N.setText("Include");
        labelInclude_I18N.setName("labelInclude_I18N"); // NOI18N
        panelMisc.add(labelInclude_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 1, 0, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldInclude_I18N.setToolTipText("Regular expression specifying target files to be included for directory-based operations");
        textFieldInclude_I18N.setColumns(8);
        textFieldInclude_I18N.setName("textFieldInclude_I18N"); // NOI18N
        panelMisc.add(textFieldInclude_I18N, new info.clearthought.layout.TableLayoutConstraints(2, 0, 2, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.CENTER));

        toolBar2.setFloatable(false);
        toolBar2.setName("toolBar2"); // NOI18N

        buttonHelp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png"))); // NOI18N
        // Stays disabled unless the constructor finds the regex help ID.
        buttonHelp.setEnabled(false);
        buttonHelp.setName("buttonHelp"); // NOI18N
        toolBar2.add(buttonHelp);

        panelMisc.add(toolBar2, new info.clearthought.layout.TableLayoutConstraints(3, 0, 3, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        labelIgnore_I18N.setText("Ignore");
        labelIgnore_I18N.setName("labelIgnore_I18N"); // NOI18N
        panelMisc.add(labelIgnore_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 1, 1, 1, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        textFieldIgnore_I18N.setToolTipText("Regular expression specifying files to be ignored for directory-based operations");
        textFieldIgnore_I18N.setColumns(8);
        textFieldIgnore_I18N.setName("textFieldIgnore_I18N"); // NOI18N
        panelMisc.add(textFieldIgnore_I18N, new info.clearthought.layout.TableLayoutConstraints(2, 1, 2, 1, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.CENTER));

        toolBar3.setFloatable(false);
        toolBar3.setName("toolBar3"); // NOI18N

        buttonHelp2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png"))); // NOI18N
        buttonHelp2.setEnabled(false);
        buttonHelp2.setName("buttonHelp2"); // NOI18N
        toolBar3.add(buttonHelp2);

        panelMisc.add(toolBar3, new info.clearthought.layout.TableLayoutConstraints(3, 1, 3, 1, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        checkBoxSubdirs_I18N.setSelected(true);
        checkBoxSubdirs_I18N.setText("Include sub-directories");
        checkBoxSubdirs_I18N.setToolTipText("Search sub-directories for message digest files automatically?");
        checkBoxSubdirs_I18N.setName("checkBoxSubdirs_I18N"); // NOI18N
        panelMisc.add(checkBoxSubdirs_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 2, 3, 2, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        checkBoxVerbose_I18N.setText("Verbose messages");
        checkBoxVerbose_I18N.setToolTipText("Generate more detailed messages?");
        checkBoxVerbose_I18N.setName("checkBoxVerbose_I18N"); // NOI18N
        panelMisc.add(checkBoxVerbose_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 3, 3, 3, info.clearthought.layout.TableLayout.LEFT, info.clearthought.layout.TableLayout.FULL));

        panelMiscTitled.add(panelMisc, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        panelOptions.add(panelMiscTitled, new info.clearthought.layout.TableLayoutConstraints(0, 2, 0, 2, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        tabOptions.setViewportView(panelOptions);

        // Added second, so the Options tab is index 1.
        tabbedPane.addTab(("Options"), tabOptions);

        add(tabbedPane, java.awt.BorderLayout.CENTER);

        panel5.setName("panel5"); // NOI18N
        panel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // No action command is set, so Swing reports the button text as its command, and
        // actionPerformed compares against getActionCommand at click time, so a relabeled button
        // still matches.
        buttonCheck_I18N.setText("Check");
        buttonCheck_I18N.setToolTipText("Please select files and/or directories and start checking");
        buttonCheck_I18N.setName("buttonCheck_I18N"); // NOI18N
        panel5.add(buttonCheck_I18N);

        toolBar.setFloatable(false);
        toolBar.setName("toolBar"); // NOI18N

        buttonCLIArgs_I18N.setToolTipText("Generate call for the command line version of Digester based on the current settings");
        buttonCLIArgs_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/digester/resource/console_16.png"))); // NOI18N
        // Fixed commands tell the two icon-only buttons apart in actionPerformed.
        buttonCLIArgs_I18N.setActionCommand("cliargs");
        buttonCLIArgs_I18N.setName("buttonCLIArgs_I18N"); // NOI18N
        toolBar.add(buttonCLIArgs_I18N);

        buttonAnt_I18N.setToolTipText("Generate Ant build script tags based on the current settings");
        buttonAnt_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/digester/resource/ant_16.png"))); // NOI18N
        buttonAnt_I18N.setActionCommand("ant");
        buttonAnt_I18N.setName("buttonAnt_I18N"); // NOI18N
        toolBar.add(buttonAnt_I18N);

        panel5.add(toolBar);

        add(panel5, java.awt.BorderLayout.SOUTH);

        // Create button group
        ButtonGroup pgpActionBG = new ButtonGroup();
        // The group keeps the three PGP key choices mutually exclusive.
        pgpActionBG.add( radioButtonPGPKeyAsk_I18N );
        pgpActionBG.add( radioButtonPGPKeyIgnore_I18N );
        pgpActionBG.add( radioButtonPGPKeyDownload_I18N );
    }


	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		//
		// Keep at least one of the GNU and BSD checking modes selected
		//
		boolean noCheckModeEnabled = !checkBoxGNUTarget_I18N.isSelected() && !checkBoxBSDTarget_I18N.isSelected();
		
		// Events from other sources, such as extension boxes or radio buttons, skip the forcing
		// and go straight to the update below.
		Object source = changeEvent.getSource();
		
		// Example: GNU on and BSD off, then GNU is unchecked, leaving both off; GNU is selected
		// again. That setSelected fires one more change event, which finds a mode selected and
		// only reruns the update.
		if       (source == checkBoxGNUTarget_I18N	 && noCheckModeEnabled) {
			// Force the GNU checking mode
			checkBoxGNUTarget_I18N.setSelected( true );
		} else if(source == checkBoxBSDTarget_I18N && noCheckModeEnabled) {
			// Force the BSD checking mode
			checkBoxBSDTarget_I18N.setSelected( true );
		} 
		
		// Every change event ends here, so on the event dispatch thread each one starts its own
		// background check.
		updateEnabledState();
	}

	
	@Override
	public void actionPerformed(ActionEvent event) {
        // Defer action to the event dispatch thread
        SwingUtilities.invokeLater( () -> {
            // Without a dock nothing happens, not even for the help buttons.
            if(state.dock == null) return;

            Object source = event.getSource();

            // Help buttons skip the target collection and go straight to Help.show at the end.
            if(source != buttonHelp && source != buttonHelp2) {
                // Collect the current targets of the file selection units
                FileSelection fileSelection = null;
                File[] files = null;
                // Files are taken only while the first file selection unit is showing; otherwise
                // files stays null.
                Unit[] fileSelectionUnits = state.dock.getUnits( FileSelection.class );

                if(fileSelectionUnits.length >= 1) {
                    fileSelection = (FileSelection)fileSelectionUnits[0];
                    if(fileSelection.getUnitComponent().isShowing())
                        files = fileSelection.getSelectedFiles();
                }

                FileObject[] fileObjects = null;
                // The file object selection is found with findWindow rather than getUnits, and its
                // objects are used only while its panel is showing, so files and fileObjects can
                // both be set at once.
                FileObjectSelection fileObjectSelection = (FileObjectSelection)state.dock.findWindow( FileObjectSelection.class );

                if(fileObjectSelection != null && fileObjectSelection.getSelectionPanel() != null && fileObjectSelection.getSelectionPanel().isShowing()) {
                    UnitPanel selectionPanel = fileObjectSelection.getSelectionPanel();
                    if(selectionPanel != null)
                        fileObjects = ((FileObjectSelectionImpl)selectionPanel).getSelectedFileObjects();
                }

                Digester digester = Digester.getInstance();
                MainWindow mainWindow = digester.getMainWindow();

                // Copies that the background thread's lambda can capture.
                File[] targetFiles = files;
                FileObject[] targetFileObjects = fileObjects;
                FileSelection targetFileSelection = fileSelection;
                FileObjectSelection targetFileObjectSelection = fileObjectSelection;

                String actionCommand = event.getActionCommand();

                // Commands are compared as strings against each button's current command.
                if(actionCommand.equals( buttonCheck_I18N.getActionCommand() )) {
                    // Expansion and task creation touch the file system and possibly remote
                    // objects, so they run in a separate named thread.
                    new Thread( () -> {
                        ResultWindow outputUnit = null;
                        // The first result window, if any, receives the output; otherwise null is
                        // passed.
                        Unit[] outputUnits = state.dock.getUnits( ResultWindow.class );

                        if(outputUnits.length >= 1)
                            outputUnit = (ResultWindow)outputUnits[0];

                        File[] expandedFiles = targetFiles;
                        // Null inputs stay null; only present selections are expanded with their
                        // digest siblings.
                        if(expandedFiles != null)
                            expandedFiles = expandFiles( expandedFiles );

                        FileObject[] expandedFileObjects = targetFileObjects;
                        if(expandedFileObjects != null)
                            expandedFileObjects = expandFileObjects( expandedFileObjects );

                        // Determine the download directory
                        File downloadDirectory = null;
                        DialogRegistry dialogRegistry = digester.getOptions();
                        // Default mode takes the registry's download directory and custom mode the
                        // stored location; any other mode leaves the directory null.
                        int downloadMode = DownloadOptions.getLocationMode( "OptionsDownload", ((SettingsManager)dialogRegistry).getOptions(),
                                DownloadOptions.LOCATION_DEFAULT );

                        if(downloadMode == DownloadOptions.LOCATION_DEFAULT) {
                            downloadDirectory = dialogRegistry.getDownloadDirectory();
                        } else if(downloadMode == DownloadOptions.LOCATION_CUSTOM) {
                            downloadDirectory = DownloadOptions.getLocation( "OptionsDownload",
                                    (Settings)((SettingsManager)dialogRegistry).getOptions(), (File)null );
                        }

                        ImageIcon icon = getIcon();
                        // Options are captured once at start into a new Settings object, so later
                        // edits in the panel do not change the running task's map.
                        Settings options = createOptions();
                        PgpKeyStore logSink = digester.getPgpStore();

                        // The task receives the expanded targets, both selection units, the stream
                        // settings, the download directory and the PGP key store; the other
                        // arguments are passed as the literals shown.
                        Task task = DigestChecker.createTask( icon, expandedFiles, options, outputUnit, targetFileSelection, true, false, expandedFileObjects,
                                StreamSettings.getInstance(), null, targetFileObjectSelection, null, null, null, -1L, false, downloadDirectory, false, logSink );

                        // The dock runs the task under the dialog name CheckTaskDialog with the
                        // unit icon.
                        state.dock.startTask( task, icon, "CheckTaskDialog", null );
                    }, "[digester] Check Options" ).start();
                }
                else if(actionCommand.equals( buttonCLIArgs_I18N.getActionCommand() )) {
                    String borderTitle = Digester.getClassText( CheckOptionsPanel.class, "CLI_ARGS_BORDERTITLE" );
                    TextDialog dialog = TextDialog.create( mainWindow, borderTitle, borderTitle, null );
                    // The editor pane inside the dialog's scroll pane receives the generated text.
                    JEditorPane view = (JEditorPane)dialog.getContentComponent().getViewport().getView();

                    dialog.setTitle( Digester.getClassText( CheckOptionsPanel.class, "CLI_ARGS_TITLE" ) );
                    // The accept button is removed, so only Close remains.
                    dialog.getAcceptButton().getParent().remove( dialog.getAcceptButton() );
                    dialog.getCloseButton().setText( Digester.getClassText( CheckOptionsPanel.class, "CLI_ARGS_CLOSE" ) );
                    dialog.setHelpId( Digester.getStoredValue( "DIGESTER_HELP_ID_CHECK_CLI_ARGS" ) );
                    // Escape closes the dialog.
                    dialog.setCloseKey( KeyEvent.VK_ESCAPE );

                    Digester.getInstance().applyMenu( (JDialog)dialog );

                    DialogRegistry dialogRegistry = digester.getOptions();
                    // The dialog is registered under a fixed name while it is shown and
                    // unregistered once showDialog returns.
                    dialogRegistry.registerDialog( "CheckCLIArgs", dialog );

                    // Uses the unexpanded selection, and the generated arguments are joined with
                    // single spaces; for example [a, b] becomes "a b".
                    view.setText( Strings.join( CommandLine.createCheckArguments( createOptions(), files, fileObjects, false ), " " ) );
                    view.setEditable( false );

                    dialog.showDialog();
                    dialogRegistry.unregisterDialog( "CheckCLIArgs" );
                }
                else if(actionCommand.equals( buttonAnt_I18N.getActionCommand() )) {
                    String borderTitle = Digester.getClassText( CheckOptionsPanel.class, "ANT_BORDERTITLE" );
                    TextDialog dialog = TextDialog.create( mainWindow, borderTitle, borderTitle, null );
                    JEditorPane view = (JEditorPane)dialog.getContentComponent().getViewport().getView();

                    dialog.setTitle( Digester.getClassText( CheckOptionsPanel.class, "ANT_TITLE" ) );
                    dialog.getAcceptButton().getParent().remove( dialog.getAcceptButton() );
                    dialog.getCloseButton().setText( Digester.getClassText( CheckOptionsPanel.class, "ANT_CLOSE" ) );
                    dialog.setHelpId( Digester.getStoredValue( "DIGESTER_HELP_ID_CHECK_ANT" ) );
                    dialog.setCloseKey( KeyEvent.VK_ESCAPE );

                    Digester.getInstance().applyMenu( (JDialog)dialog );

                    DialogRegistry dialogRegistry = digester.getOptions();
                    dialogRegistry.registerDialog( "CheckAnt", dialog );

                    // Same as the command-line case, but the generated Ant script text is shown
                    // unchanged.
                    view.setText( CommandLine.createCheckAntScript( createOptions(), files, fileObjects ) );
                    view.setEditable( false );

                    dialog.showDialog();
                    dialogRegistry.unregisterDialog( "CheckAnt" );
                }
                else {
                    // Any other command only refreshes the button states.
                    updateEnabledState();
                }
                return;
            }

            // One of the help buttons was pressed
            Help.show( helpId );
        } );
    }

    
	@Override
	public void changedUpdate(DocumentEvent event) {
		// Ignore style changes
	}

	
	@Override
	public void insertUpdate(DocumentEvent event) {
		// Typing in any collected field revalidates all fields and the current selection.
		updateEnabledState();
	}

	
	@Override
	public void removeUpdate(DocumentEvent event) {
		// Deleting text triggers the same revalidation as typing.
		updateEnabledState();
	}
	

    /**
     * Grid holding the sixteen check box and text field pairs; the constructor and
     * updateEnabledState collect every check box in it as an extension box, so another check box
     * placed here would count as an extension row.
     */
    private javax.swing.JPanel panelExtensionsTitled;
    private javax.swing.JPanel panelExtensions;
    
    /**
     * Each row pairs a box saying whether the row is active with a field of space-separated
     * extensions; getSuffixes, both createSuffixFilters overloads and createOptions read these
     * pairs.
     */
    private javax.swing.JCheckBox checkBoxXMLExtension_I18N;
    private javax.swing.JTextField textFieldXMLExtension_I18N;
    
    private javax.swing.JCheckBox checkBoxPGPExtension_I18N;
    private javax.swing.JTextField textFieldPGPExtension_I18N;

    private javax.swing.JCheckBox checkBoxMD2_I18N;
    private javax.swing.JTextField textFieldMD2_I18N;
    
    private javax.swing.JCheckBox checkBoxMD4_I18N;
    private javax.swing.JTextField textFieldMD4_I18N;
    
    private javax.swing.JCheckBox checkBoxMD5_I18N;
    private javax.swing.JTextField textFieldMD5_I18N;
    
    private javax.swing.JCheckBox checkBoxRIPEMD128_I18N;
    private javax.swing.JTextField textFieldRIPEMD128_I18N;
    
    private javax.swing.JCheckBox checkBoxRIPEMD160_I18N;
    private javax.swing.JTextField textFieldRIPEMD160_I18N;
    
    private javax.swing.JCheckBox checkBoxRIPEMD256_I18N;
    private javax.swing.JTextField textFieldRIPEMD256_I18N;
    
    private javax.swing.JCheckBox checkBoxRIPEMD320_I18N;
    private javax.swing.JTextField textFieldRIPEMD320_I18N;
    
    private javax.swing.JCheckBox checkBoxSHA1_I18N;
    private javax.swing.JTextField textFieldSHA1_I18N;
    
    private javax.swing.JCheckBox checkBoxSHA224_I18N;
    private javax.swing.JTextField textFieldSHA224_I18N;
    
    private javax.swing.JCheckBox checkBoxSHA256_I18N;
    private javax.swing.JTextField textFieldSHA256_I18N;
    
    private javax.swing.JCheckBox checkBoxSHA384_I18N;
    private javax.swing.JTextField textFieldSHA384_I18N;
    
    private javax.swing.JCheckBox checkBoxSHA512_I18N;
    private javax.swing.JTextField textFieldSHA512_I18N;
    
    private javax.swing.JCheckBox checkBoxTiger_I18N;
    private javax.swing.JTextField textFieldTiger_I18N;
    
    private javax.swing.JCheckBox checkBoxWhirlpool_I18N;
    private javax.swing.JTextField textFieldWhirlpool_I18N;
    
    private javax.swing.JScrollPane tabOptions;
    /**
     * Also scanned for text fields in the constructor, which is how Include and Ignore join
     * textFields.
     */
    private javax.swing.JPanel panelOptions;
    
    private javax.swing.JPanel panelCheckOptionsTitled;
    private javax.swing.JPanel panelCheckOptions;
    /**
     * At least one of GNU and BSD stays selected, kept that way by stateChanged.
     */
    private javax.swing.JCheckBox checkBoxGNUTarget_I18N;
    private javax.swing.JCheckBox checkBoxBSDTarget_I18N;
    private javax.swing.JCheckBox checkBoxXMLPGP_I18N;
    /**
     * Decides whether checkBoxMismatch_I18N is enabled.
     */
    private javax.swing.JCheckBox checkBoxIntermediates_I18N;
    private javax.swing.JCheckBox checkBoxMismatch_I18N;
    
    private javax.swing.JPanel panelPGPTitled;
    private javax.swing.JPanel panelMisc2;
    private javax.swing.JLabel labelPGPDownload_I18N;
    private javax.swing.JRadioButton radioButtonPGPKeyAsk_I18N;
    private javax.swing.JRadioButton radioButtonPGPKeyIgnore_I18N;
    private javax.swing.JRadioButton radioButtonPGPKeyDownload_I18N;
    /**
     * Enabled only while the download radio button is selected.
     */
    private javax.swing.JCheckBox checkBoxPGPKeyInstall_I18N;
    
    private javax.swing.JPanel panelMiscTitled;
    private javax.swing.JPanel panelMisc;
    private javax.swing.JLabel labelInclude_I18N;
    /**
     * Validated as a regular expression rather than for emptiness, like textFieldIgnore_I18N.
     */
    private javax.swing.JTextField textFieldInclude_I18N;
    private javax.swing.JButton buttonHelp;
    private javax.swing.JLabel labelIgnore_I18N;
    private javax.swing.JTextField textFieldIgnore_I18N;
    private javax.swing.JButton buttonHelp2;
    private javax.swing.JCheckBox checkBoxSubdirs_I18N;
    private javax.swing.JCheckBox checkBoxVerbose_I18N;
    
    /**
     * Protected, unlike the other two action buttons; its enabled state is the main result of
     * updateEnabledState.
     */
    protected javax.swing.JButton buttonCheck_I18N;
    private javax.swing.JButton buttonCLIArgs_I18N;
    private javax.swing.JButton buttonAnt_I18N;

    /**
     * Holds the Extensions tab at index 0 and the Options tab at index 1; storeUnit and
     * configureUnit save and restore it under the name tabbedPane.
     */
    private javax.swing.JTabbedPane tabbedPane;

}
