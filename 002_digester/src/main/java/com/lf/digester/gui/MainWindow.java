/*
 * Builds and wires the application's main frame: a tool bar and a quick check bar on top, a
 * docking area in the centre and a status bar below, under a large menu bar whose items all send
 * their action commands to one shared menu handler. The constructor lets initComponents create
 * every widget, then turns each menu item that has an icon into a tool bar button, fills the
 * language and look and feel menus, and binds edit actions such as cut, copy and paste to the
 * dock. buildDockables creates the dockable panels, registers each one with the options registry
 * under a fixed unit name and places it at a stored or default row, and removeDockables undoes
 * this. loadWorkspace chains the two on a reset and then sets menu states from the license and
 * platform. configureUnit and storeUnit read and write the window's view settings under the same
 * seven keys, so the two must change together.
 */
package com.lf.digester.gui;

import com.install4j.api.update.UpdateSchedule;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.lf.commons.config.ConfigRegistry;
import com.lf.commons.config.ConfigStore;
import com.lf.commons.config.Configurable;
import com.lf.commons.core.HelpLinksMenu;
import com.lf.commons.crypto.CryptoPolicy;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.DockLayout;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.WindowConfigurator;
import com.lf.commons.dock.editor.FileEditor;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.search.FileSearchOptions;
import com.lf.commons.dock.search.SearchOptionsPanel;
import com.lf.commons.dock.tasks.TasksPanel;
import com.lf.commons.dock.views.FindPanel;
import com.lf.commons.dock.views.OutputPanel;
import com.lf.commons.dock.views.ResultsPanel;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.help.HelpSettings;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.Flags;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.laf.LookAndFeels;
import com.lf.commons.modules.PgpController;
import com.lf.commons.modules.options.DockingOptions;
import com.lf.commons.modules.options.DragAndDropOptions;
import com.lf.commons.modules.options.FileTypesOptions;
import com.lf.commons.modules.options.GuiOptions;
import com.lf.commons.config.Settings;
import com.lf.commons.swing.Components;
import com.lf.commons.gui.IconCache;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.swing.MonitoredEventQueue;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.ToolbarActions;
import com.lf.commons.swing.dnd.DropButton;
import com.lf.commons.swing.editors.EditorMenus;
import com.lf.commons.swing.fields.InputField;
import com.lf.commons.swing.labels.ImageLabel;
import com.lf.commons.swing.toolbar.ToolButton;
import com.lf.commons.util.Platform;
import com.lf.commons.util.Strings;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;
import com.lf.digester.core.DigesterLicense;
import com.lf.digester.core.Preferences;
import com.lf.digester.check.CheckFileHandler;
import com.lf.digester.units.check.CheckOptionsListener;
import com.lf.digester.check2.CheckOptionsPanel;
import com.lf.digester.actions.FormatOptionsPanel;
import com.lf.digester.actions.GenerateWindow;
import com.lf.digester.source.SyncPanel;
import com.lf.vfslib.net.VFSURI;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;

import org.apache.commons.vfs2.FileObject;

/**
 * The main application window.
 */

public class MainWindow
    extends JFrame
    implements Configurable
{

    /**
     * Groups each edit-style action with the menu items and buttons that trigger it, so that all
     * of them act as one. The constructor adds cut, copy, paste, delete, find, refresh, help,
     * close tab, rename and hide, and buildDockables adds the network and editor groups. The dock
     * receives this object through setActions.
     */
    protected ToolbarActions
            toolbarActions = null;
    /**
     * Items of the memory controller's popup menu. They are created with no text; updateMenuLabels
     * gives them their show or hide wording from the current time visibility and memory controller
     * mode.
     */
    protected JMenuItem
            memoryToggleItem,
            timeToggleItem;
    /**
     * View menu check boxes that mirror whether the tool bar, the quick check bar and the status
     * bar are shown, plus the switch for tool bar labels. toolBarLabelsItem is created here, at
     * field initialisation, because the constructor reads its selection while it builds tool
     * buttons, before configureUnit restores the stored value. A new item is unselected, so tool
     * button labels start hidden.
     */
    protected JCheckBoxMenuItem
            toolBarViewItem,
            quickCheckViewItem,
            statusBarViewItem,
            toolBarLabelsItem = new JCheckBoxMenuItem();
    /**
     * Created in the constructor around the dock and registered as the WindowConfigurator unit.
     * buildDockables applies its stored configuration only when it is not resetting.
     */
    protected WindowConfigurator
            windowConfigurator;
    /**
     * Null until the window is first shown. setVisible then installs the listener on the status
     * bar, and this null check keeps later show calls from installing it again.
     */
    protected HierarchyBoundsListener
            hierarchyListener = null;
    /**
     * The Help Topics, Capture Tool and Preferences items, set at the end of the constructor and
     * returned by getShortcutMenuItems.
     */
    protected JMenuItem[]
            shortcutMenuItems = null;
    /**
     * Tool bar buttons made for the network file system panel by the latest buildDockables call.
     * They are kept so that the next call can take them off the tool bar before it adds fresh
     * ones, which keeps a workspace reset from doubling them.
     */
    protected ToolButton[]
            vfsToolButtons = null;

    /**
     * Holds a CheckFileHandler, despite the field's name. It is built in buildDockables, listens
     * to both file selection panels and serves the file editor as its file type handler. It stays
     * null until the first build.
     */
    protected CheckFileHandler
            fileTypesOptions = null;

    /**
     * The file editor's tool bar buttons. Like vfsToolButtons, they are kept so the next build can
     * remove them before it inserts new ones.
     */
    protected ToolButton[]
            fileEditorButtons = null;

    /**
     * Holds the OpenPGP controller, despite the field's name. It is built in the constructor over
     * the PGP store and owns the OpenPGP menu. Its tool bar item's action command is used to find
     * the button before which the network buttons are inserted.
     */
    protected PgpController
            updateManager = null;

    /**
     * Set by loadWorkspace for the span of a reset rebuild and cleared in a finally block, so the
     * flag is false again even when the rebuild throws.
     */
    protected boolean
            working = false;

    /**
     * The event queue of the EDT monitor, see getEventQueue.
     */
    protected final MonitoredEventQueue
            eventQueue = new MonitoredEventQueue();

    /**
     * Constructs the main window.
     */

    @Titles(value = {
            // language=LocalesConfig
            @Title(key = "MENU_VIEW_TOOLBAR", text = "Tool Bar"),
            // language=LocalesConfig
            @Title(key = "MENU_VIEW_QUICK_CHECK_BAR", text = "Quick Check Bar"),
            // language=LocalesConfig
            @Title(key = "MENU_VIEW_STATUSBAR", text = "Status Bar"),
            // language=LocalesConfig
            @Title(key = "STATUSBAR_POPUP_HIDE", text = "Hide Status Bar"),
            // language=LocalesConfig
            @Title(key = "QUICK_CHECK_BAR_POPUP_HIDE", text = "Hide Quick Check Bar"),
            // language=LocalesConfig
            @Title(key = "MC_POPUP_HIDE", text = "Hide Memory Controller"),
            // language=LocalesConfig
            @Title(key = "MC_POPUP_SHOW", text = "Show Memory Controller"),
            // language=LocalesConfig
            @Title(key = "TIME_POPUP_HIDE", text = "Hide Time"),
            // language=LocalesConfig
            @Title(key = "TIME_POPUP_SHOW", text = "Show Time"),
            // language=LocalesConfig
            @Title(key = "NOT_AVAILABLE", text = "<Not Available>"),
            // language=LocalesConfig
            @Title(key = "WINDOWS_RESET", text = "Docking windows have been reset"),
            // language=LocalesConfig
            @Title(key = "WELCOME", text = "Welcome!"),
            // language=LocalesConfig
            @Title(key = "BUTTON_MEMORY", text = "Memory Size..."),
            // language=LocalesConfig
            @Title(key = "OUTOFMEMORY_TASKS", text = "<html>The application has not enough memory to proceed.<br>" +
                        "All running tasks have been interrupted programmatically.<br>" +
                        "Please adjust the memory settings and start tasks again.</html>"),
            // language=LocalesConfig
            @Title(key = "SEARCH_OPTIONS_TITLE", text = "Search"),
            // language=LocalesConfig
            @Title(key = "SEARCH_OPTIONS_TAB_TITLE", text = "File System"),
            // language=LocalesConfig
            @Title(key = "QUICK_CHECK_HINT", text = "Please enter digest file path or network address"),
            // language=LocalesConfig
            @Title(key = "NO_JCE_POLICY", text = "Error: key strength is limited to 128 bits, OpenPGP functionality cannot be used")
    })
    public MainWindow() {
        // Every step below reads the generated fields, so the widgets are built first. Order
        // matters further down as well: the menu handler must be on each menu item before the
        // item's listeners are copied onto tool bar buttons, and the tool bar must be filled
        // before the tool button lookups that feed the toolbar actions.
        initComponents();
        // Inside a visual designer only the generated components are built. Everything after this
        // point needs the running application's Digester instance and its stored settings.
        if (Beans.isDesignTime())
            return;

        // Kept hidden while tool buttons are added. buildDockables shows it again in its finally
        // block, according to the Tool Bar view check box.
        toolBar.setVisible(false);

        Digester.countTexts(this, MainWindow.class);

        // Closing the frame does nothing on its own. Shutdown is left to the window listener,
        // which is the menu handler added below.
        super.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        Digester
            digester = Digester.getInstance();

        MenuActionHandler
            menuHandler = digester.getMenu();
        DialogRegistry
            options = digester.getOptions();

        Dimension
            screen = getToolkit().getScreenSize();
        // The window opens at 1024 by 768, centred horizontally and 100 pixels from the top. On a
        // 1920 pixel wide screen, x is (1920 - 1024) / 2 = 448. A screen narrower than 1024 gives
        // a negative x; for example, 800 gives -112.
        int
            width = 1024,
            height = 768,
            x = (int) ((screen.width - width) / 2.0),
            y = 100;

        this.setSize(width, height);
        this.setLocation(x, y);

        // Sets the frame title from the version title. loadWorkspace calls this again.
        updateTitle();

        // The configurator wraps the dock and is registered as a unit, under the same name that
        // buildDockables later passes to configureUnit.
        windowConfigurator = new WindowConfigurator(dockingManager);
        options.registerUnit("WindowConfigurator", windowConfigurator);

        // The window icon is read from the application root directory. Any failure to find or load
        // it is swallowed, and the frame keeps its default icon.
        try {
            FileObject
                icon = digester.getAppRoot().getChild("check_32.png");
            // Because && binds tighter than ||, macOS always gets the 128 pixel icon and Linux
            // gets it only on a HiDPI screen. Every other platform keeps the 32 pixel one.
            if (Platform.isMac() || Platform.isLinux() && Components.isHiDpi()) {
                icon = digester.getAppRoot().getChild("check_128.png");
            }
            this.setIconImage(Components.loadIcon(icon).getImage());
        }
        catch (Exception e) {
            // ignore
        }
        // The content pane built in initComponents holds the tool bar and the quick check bar on
        // top, the dock in the centre and the status bar at the bottom.
        setContentPane(contentPanel);
        addWindowListener(menuHandler);
        super.setJMenuBar(menuBar);

        // Collects plain and check box menu items from the whole menu bar and makes the menu
        // handler listen to each one, so every menu action reaches one place, told apart by action
        // command. The vector is emptied afterwards because the tool bar loop below reuses it to
        // collect items menu by menu.
        Vector
            menuItems = new Vector(0);
        Components.collect(menuBar, menuItems, JMenuItem.class.getName());
        Components.collect(menuBar, menuItems, JCheckBoxMenuItem.class.getName());
        JMenuItem
            item;
        int
            len = menuItems.size();
        for (int i = 0; i < len; i++) {
            item = (JMenuItem) menuItems.elementAt(i);
            item.addActionListener(menuHandler);
        }
        menuItems.removeAllElements();

        // The PGP controller is given the dock, a policy check task bound to this window and the
        // OpenPGP menu. Its tool bar button is looked up only after the loop below has filled the
        // tool bar.
        updateManager = new PgpController(digester.getPgpStore());
        updateManager.setDockingManager(dockingManager);
        updateManager.setPolicyCheck(new JceCheckTask(this, digester));
        updateManager.setMenu(menuPGP_I18N);

        ImageIcon
            iconImage;
        ToolButton
            toolButton;
        // Tool bar buttons come out in menu bar order, one per iconed item, so adding an icon to a
        // menu item in initComponents also adds a tool bar button for it.
        int
            count = menuBar.getMenuCount();
        JMenu
            testMenu;
        // Walks each top-level menu, collects its items and creates a ToolButton for each item.
        // Every ToolButton holds a plain JButton and a DropButton that both fire the item's action
        // command.
        for (int i = 0; i < count; i++) {
            testMenu = menuBar.getMenu(i);

            Components.collect(testMenu, menuItems, JMenuItem.class.getName());
            len = menuItems.size();

            for (int j = 0; j < len; j++) {
                item = (JMenuItem) menuItems.elementAt(j);

                // These four commands have icons but are kept off the tool bar. The test compares
                // action commands, so any other item that shares one of these commands would be
                // skipped as well.
                if (item.getActionCommand().equals(menuItemExit_I18N.getActionCommand()) ||
                    item.getActionCommand().equals(menuItemAbout_I18N.getActionCommand()) ||
                    item.getActionCommand().equals(menuItemStatusReport_I18N.getActionCommand()) ||
                    item.getActionCommand().equals(menuItemCalcDiscount_I18N.getActionCommand())
                        )
                {
                    continue;
                }
                // The cast assumes every menu item icon is an ImageIcon, which holds for all icons
                // set in initComponents.
                iconImage = (ImageIcon) item.getIcon();
                if (iconImage == null) {
                    // no button without icon
                    continue;
                }
                // Menu icons are 16 pixels. They are scaled to 24 for the tool bar, and any text
                // sits centred below the icon.
                iconImage = Components.scaleIcon(iconImage, 24);
                JButton
                    button = new JButton();
                button.setVerticalTextPosition(AbstractButton.BOTTOM);
                button.setHorizontalTextPosition(AbstractButton.CENTER);
                button.setVerticalAlignment(AbstractButton.TOP);
                button.setMargin(new Insets(1, 3, 1, 3));
                button.setIcon(iconImage);
                button.setActionCommand(item.getActionCommand());
                toolButton = new ToolButton();
                // Only an item with text gets a tooltip, a label and a wired drop button. An item
                // with empty text yields a button that shows only its icon, next to a drop button
                // that has no listeners.
                if (!item.getText().isEmpty()) {
                    button.setToolTipText(item.getText());
                    // Label visibility follows toolBarLabelsItem, which is still unselected at
                    // this point. configureUnit later applies the stored label setting to the
                    // whole tool bar.
                    toolButton.setLabel(Strings.toLabel(item.getText()));
                    toolButton.setLabelVisible(toolBarLabelsItem.isSelected());
                    DropButton
                        action = toolButton.getDropButton();
                    // The drop button neither drags nor accepts drops. It gets a placeholder URI,
                    // and any exception while creating it is ignored. It also gets the item's
                    // action command and listeners, so clicking it does the same as choosing the
                    // menu entry.
                    action.setDraggable(false);
                    action.setDroppable(false);
                    try {
                        action.setUri(new VFSURI("dummy://test"));
                    }
                    catch (Exception e) {
                        // ignore
                    }
                    action.setActionCommand(item.getActionCommand());
                    // The listeners copied here include the menu handler that was added earlier in
                    // the constructor. That is why the handler must be registered before this
                    // loop.
                    ActionListener[]
                        actions = item.getActionListeners();
                    for (int k = 0; k < actions.length; k++)
                        action.addActionListener(actions[k]);
                }
                // The JButton goes into the ToolButton whether or not the item had text, so every
                // iconed item gets a clickable button.
                toolButton.setButton(button);
                toolBar.add(toolButton);

                // The plain button receives every listener of the menu item, so pressing it fires
                // the same action command as the menu entry.
                ActionListener[]
                    actions = item.getActionListeners();
                for (int k = 0; k < actions.length; k++)
                    button.addActionListener(actions[k]);
            }
            // Empties the vector before the next menu is collected. Without this, items from
            // earlier menus would be collected again and get a second tool button.
            menuItems.removeAllElements();
        }
        // The result is used without a null check, so the PGP controller's tool bar item must
        // carry an icon and an action command that matches a button created above. The button and
        // its drop button copy that item's enabled state.
        toolButton = Components.findToolButton(toolBar, updateManager.getToolBarItem().getActionCommand());
        toolButton.getButton().setEnabled(updateManager.getToolBarItem().isEnabled());
        toolButton.getDropButton().setEnabled(updateManager.getToolBarItem().isEnabled());

        // build look & feels menu items
        LookAndFeels.getInstance().buildMenu(menuLookAndFeel_I18N, true, 1);

        // canRestart enables both the language entries below and the Restart and Memory Size items
        // further down.
        boolean
            menuEnabled = Platform.canRestart();
        JCheckBoxMenuItem
            languageItem;
        // Adds one check box entry per available locale. The current locale is checked and
        // disabled; the others are enabled only if the application can restart. Each action
        // command is "language" followed by locale.toString(), and the menu handler receives it.
        Vector
            locales = digester.getAvailableLocales(false);

        if ((locales != null) && !locales.isEmpty()) {
            LocaleId
                current = digester.getLocale(),
                locale;
            String
                text;

            Enumeration
                enu = locales.elements();
            while (enu.hasMoreElements()) {
                locale = (LocaleId) enu.nextElement();
                // Each locale is named in the current locale's language.
                text = LocaleId.getDisplayName(locale, current);

                languageItem = new JCheckBoxMenuItem();
                if (locale.equals(current))
                    languageItem.setSelected(true);
                languageItem.setText(text);
                languageItem.setEnabled(menuEnabled && !locale.equals(current));
                languageItem.setActionCommand("language" + locale.toString());

                // A locale without a flag icon gets the empty 16 pixel image instead.
                iconImage = Flags.getFlag(locale);
                if (iconImage != null)
                    languageItem.setIcon(iconImage);
                else
                    languageItem.setIcon(IconCache.getIcon(String.valueOf(this.getClass().getResource("/com/lf/commons/resource/empty_16.png"))));

                languageItem.addActionListener(menuHandler);
                menuLanguage_I18N.add(languageItem);
            }
        }
        else {
            // With a null or empty locale list, the Language menu holds a single disabled Not
            // Available entry.
            JMenuItem
                notAvailableItem = new JMenuItem();
            notAvailableItem.setText(Digester.getClassText(MainWindow.class, "NOT_AVAILABLE"));
            notAvailableItem.setEnabled(false);
            menuLanguage_I18N.add(notAvailableItem);
        }
        // Each edit action below binds its menu item, its tool bar JButton and its drop button.
        // The lookups use the menu items' action commands, so each of these seven items needs an
        // icon for the loop above to have made its tool button; a missing button would fail when
        // its getButton is called.
        toolbarActions = new ToolbarActions();
        dockingManager.setActions(toolbarActions);

        ToolButton
            infoTool = Components.findToolButton(toolBar, menuItemCut_I18N.getActionCommand());
        toolbarActions.add(MenuItem.cut(new AbstractButton[]{menuItemCut_I18N, (JButton) infoTool.getButton(), infoTool.getDropButton()}));

        infoTool = Components.findToolButton(toolBar, menuItemCopy_I18N.getActionCommand());
        toolbarActions.add(MenuItem.copy(new AbstractButton[]{menuItemCopy_I18N, (JButton) infoTool.getButton(), infoTool.getDropButton()}));

        infoTool = Components.findToolButton(toolBar, menuItemPaste_I18N.getActionCommand());
        toolbarActions.add(MenuItem.paste(new AbstractButton[]{menuItemPaste_I18N, (JButton) infoTool.getButton(), infoTool.getDropButton()}));

        infoTool = Components.findToolButton(toolBar, menuItemDelete_I18N.getActionCommand());
        toolbarActions.add(MenuItem.delete(new AbstractButton[]{menuItemDelete_I18N, (JButton) infoTool.getButton(), infoTool.getDropButton()}));

        infoTool = Components.findToolButton(toolBar, menuItemFind_I18N.getActionCommand());
        toolbarActions.add(MenuItem.find(new AbstractButton[]{menuItemFind_I18N, (JButton) infoTool.getButton(), infoTool.getDropButton()}));

        infoTool = Components.findToolButton(toolBar, menuRefresh_I18N.getActionCommand());
        toolbarActions.add(MenuItem.refresh(new AbstractButton[]{menuRefresh_I18N, (JButton) infoTool.getButton(), infoTool.getDropButton()}));

        infoTool = Components.findToolButton(toolBar, menuItemCSHelp_I18N.getActionCommand());
        toolbarActions.add(MenuItem.help(new AbstractButton[]{menuItemCSHelp_I18N, (JButton) infoTool.getButton(), infoTool.getDropButton()}));

        // Close Tab, Rename and Hide have no icon, so they have no tool button. Each of them is
        // bound to its menu item alone.
        toolbarActions.add(MenuItem.closeTab(new AbstractButton[]{menuCloseTab_I18N}));
        toolbarActions.add(MenuItem.rename(new AbstractButton[]{menuItemRename_I18N}));
        toolbarActions.add(MenuItem.hide(new AbstractButton[]{menuHideWindow_I18N}));

        // The dock receives the same ten menu items that are bound to toolbar actions above.
        dockingManager.setEditMenuItems(new JMenuItem[]{
            menuItemCut_I18N,
            menuItemCopy_I18N,
            menuItemPaste_I18N,
            menuItemDelete_I18N,
            menuItemFind_I18N,
            menuRefresh_I18N,
            menuItemCSHelp_I18N,
            menuCloseTab_I18N,
            menuItemRename_I18N,
            menuHideWindow_I18N
        });

        // The dock gets the Docking Windows menu, the status bar and this frame.
        dockingManager.setWindowMenu(menuDocking_I18N);
        dockingManager.setStatusBar(statusBar);
        dockingManager.setMainFrame(this);

        // The dock's placeholder is the splash image at scale 65, centred on an opaque black
        // background. getResource must find the image, because its URL is used without a check.
        ImageLabel
            splash = new ImageLabel();
        splash.setScale(65);
        URL
            splashIcon = this.getClass().getResource("/com/lf/digester/resource/splash.png");
        splash.setIcon(IconCache.getInstance().get(splashIcon.toString()));
        splash.setHorizontalAlignment(SwingConstants.CENTER);
        splash.setVerticalAlignment(SwingConstants.CENTER);
        splash.setOpaque(true);
        splash.setBackground(Color.BLACK);
        dockingManager.setPlaceholder(splash);

        menuItemTooltips_I18N.addActionListener(menuHandler);
        // Adds Tool Bar, Quick Check Bar and Status Bar check boxes to the View menu, each one
        // bound to its component by Components.addViewToggle. configureUnit later restores their
        // selection from the stored settings.
        String
            text = Digester.getClassText(MainWindow.class, "MENU_VIEW_TOOLBAR");
        toolBarViewItem = Components.addViewToggle(menuView_I18N, toolBar, text);

        text = Digester.getClassText(MainWindow.class, "MENU_VIEW_QUICK_CHECK_BAR");
        quickCheckViewItem = Components.addViewToggle(menuView_I18N, quickCheckBar, text);

        text = Digester.getClassText(MainWindow.class, "MENU_VIEW_STATUSBAR");
        statusBarViewItem = Components.addViewToggle(menuView_I18N, statusBar, text);

        // The status bar shows its time from the start. Its memory display value is read from the
        // OptionsGUI unit in the registry file, with 75 passed as the fallback.
        statusBar.setAlignment(2);
        statusBar.setVisible(true);
        statusBar.setTimeVisible(true);
        int
            sbPos = GuiOptions.getMemoryDisplay("OptionsGUI", ((ConfigRegistry) options).getRegistryFile(), 75);
        statusBar.setMemoryDisplay(sbPos);

        // Restart and Memory Size follow the same canRestart result as the language entries.
        menuItemRestart_I18N.setEnabled(menuEnabled);
        menuItemMaxMem_I18N.setEnabled(menuEnabled);

        // Update, schedule and uninstall items are enabled only for an installed copy.
        // loadWorkspace later narrows the update items further according to the license.
        menuEnabled = Platform.isInstalled();
        menuItemUpdate_I18N.setEnabled(menuEnabled);
        menuItemUpdateCheckOnStart_I18N.setEnabled(menuEnabled);
        menuItemUpdateCheckDaily_I18N.setEnabled(menuEnabled);
        menuItemUpdateCheckWeekly_I18N.setEnabled(menuEnabled);
        menuItemUpdateCheckMonthly_I18N.setEnabled(menuEnabled);
        menuItemUpdateCheckNever_I18N.setEnabled(menuEnabled);
        menuItemUninstall_I18N.setEnabled(menuEnabled);

        // On the first run of an installed copy, the update schedule is set to monthly before the
        // check boxes are synced. On that first run only Monthly ends up checked.
        if (menuEnabled && options.isFirstRun()) {
            UpdateScheduleRegistry.setUpdateSchedule(UpdateSchedule.MONTHLY);
        }
        updateScheduleItems();

        // The status bar popup has one item that toggles the bar's visibility and syncs the View
        // menu check box. The work is queued with invokeLater, so it runs after the popup's own
        // event handling has finished.
        JPopupMenu
            popup = new JPopupMenu();
        popup.addPopupMenuListener(new StatusBarPopupListener(this));

        JMenuItem
            hideStatusBar = new JMenuItem(Digester.getClassText(MainWindow.class, "STATUSBAR_POPUP_HIDE"));
        hideStatusBar.addActionListener(e -> SwingUtilities.invokeLater(() -> {
            statusBar.setVisible(!statusBar.isVisible());
            statusBarViewItem.setSelected(statusBar.isVisible());
        }));
        popup.add(hideStatusBar);
        Components.attachPopup(statusBar, popup);

        // The quick check bar gets its own popup with the same toggle and sync pattern. The
        // hideStatusBar variable is reused for its item.
        JPopupMenu
            quickCheckBarPopup = new JPopupMenu();
        hideStatusBar = new JMenuItem(Digester.getClassText(MainWindow.class, "QUICK_CHECK_BAR_POPUP_HIDE"));
        hideStatusBar.addActionListener(e -> SwingUtilities.invokeLater(() -> {
            quickCheckBar.setVisible(!quickCheckBar.isVisible());
            quickCheckViewItem.setSelected(quickCheckBar.isVisible());
        }));
        quickCheckBarPopup.add(hideStatusBar);
        Components.attachPopup(quickCheckBar, quickCheckBarPopup);

        // The memory controller popup holds two items. memoryToggleItem sets the display to 0 when
        // the mode is 2 and to 100 in any other mode, then stores the value under OptionsGUI,
        // where the constructor reads it at the next start. timeToggleItem flips the visibility of
        // the time.
        popup = new JPopupMenu();
        popup.addPopupMenuListener(new StatusBarPopupListener(this));
        memoryToggleItem = new JMenuItem();
        memoryToggleItem.addActionListener(e -> SwingUtilities.invokeLater(() -> {
            if (statusBar.getMemoryController().getMode() == 2)
                statusBar.setMemoryDisplay(0);
            else
                statusBar.setMemoryDisplay(100);
            GuiOptions.setMemoryDisplay("OptionsGUI", ((ConfigRegistry) options).getRegistryFile(), statusBar.getMemoryDisplay());
        }));
        popup.add(memoryToggleItem);
        Components.attachPopup(statusBar.getMemoryController(), popup);

        timeToggleItem = new JMenuItem();
        timeToggleItem.addActionListener(e -> SwingUtilities.invokeLater(() -> statusBar.setTimeVisible(!statusBar.isTimeVisible())));
        popup.add(timeToggleItem);
        Components.attachPopup(statusBar.getMemoryController(), popup);

        // Memory events from the controller go to a handler that holds this window.
        statusBar.getMemoryController().addMemoryListener(new OutOfMemoryHandler(this));

        // Release Notes is enabled only when the application returns release notes.
        menuItemNotes_I18N.setEnabled(digester.getReleaseNotes() != null);

        // Registers the status bar under the StatusBar unit name. The Resolutions menu is then
        // filled for this frame.
        digester.getOptions().registerUnit("StatusBar", statusBar);
        Components.buildResolutionsMenu(menuResolutions_I18N, this);

        // The support menu starts hidden. loadWorkspace shows it only for a development edition
        // license.
        menuSupport_I18N.setVisible(false);

        // Pressing Enter in the quick check field triggers the Go button. Its action command,
        // actionQuickCheck, goes to the menu handler.
        Components.bindEnterKey(fieldQuickCheck_I18N.getTextField(), buttonGo_I18N);
        buttonGo_I18N.addActionListener(menuHandler);

        shortcutMenuItems = new JMenuItem[]{menuItemHelp_I18N, menuItemCapture_I18N, menuItemPreferences_I18N};

    }

    /**
     * Adapts the workspace if necessary when showing the window.
     *
     * @param b whether to show the window
     */

    @Override
    public void setVisible(boolean b) {
        // The hierarchy listener is installed at most once, in a task queued with invokeLater.
        // When the quick check field is showing at this point, a focus task for it is queued as
        // well. Hiding the window queues nothing.
        super.setVisible(b);
        if (b && hierarchyListener == null)
            SwingUtilities.invokeLater(() -> hierarchyListener = Components.installHierarchyListener(statusBar, this));
        if (b && fieldQuickCheck_I18N.isShowing()) {
            SwingUtilities.invokeLater(new QuickCheckFocusTask(this));
        }
    }

    /**
     * Sets the popup items' texts from the current state. The time item reads Hide Time while the
     * time is visible and Show Time otherwise; the memory item reads Show Memory Controller only
     * in mode 2 and Hide Memory Controller otherwise. It needs both items, so it can only run
     * after the constructor has made them.
     */
    final void updateMenuLabels() {
        String
            hide = Digester.getClassText(MainWindow.class, "TIME_POPUP_HIDE"),
            show = Digester.getClassText(MainWindow.class, "TIME_POPUP_SHOW");
        timeToggleItem.setText(
            statusBar.isTimeVisible() ? hide : show);

        // Every memory controller mode but 2 (hidden) counts as shown, as the toggle hides the
        // display in those modes and shows it only in mode 2.
        int
            mode = statusBar.getMemoryController().getMode() != 2 ? 1 : 0;
        hide = Digester.getClassText(MainWindow.class, "MC_POPUP_HIDE");
        show = Digester.getClassText(MainWindow.class, "MC_POPUP_SHOW");

        memoryToggleItem.setText(
            mode != 0 ? hide : show);
    }

    /**
     * Gets the work area (docking manager).
     *
     * @return the docking manager
     */

    public Dock getDockingManager() {
        return dockingManager;
    }

    /**
     * Gets the status bar.
     *
     * @return the status bar
     */

    public StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * Gets the view of the application, this window.
     *
     * @return the main window
     */

    public MainWindow getView() {
        return this;
    }

    /**
     * Gets the event queue through which the event dispatch thread is monitored. The queue takes
     * over the system event queue when its first monitor is added.
     *
     * @return the event queue
     */

    public MonitoredEventQueue getEventQueue() {
        return eventQueue;
    }

    /**
     * Closes the window for good.
     */

    public void close() {
        // Hides the frame before disposing of it, so the overridden setVisible runs with false and
        // queues no tasks.
        setVisible(false);
        dispose();
    }

    /**
     * Refreshes the title, optionally rebuilds every dockable, brings the frame to the front, sets
     * menus from the license and platform, and saves preferences. With reset true the dock is
     * emptied and rebuilt with reset false, so the units take their stored positions back; the
     * working flag is true for exactly that span. With reset false the dockables are left
     * untouched.
     */
    public void loadWorkspace(boolean reset) {
        Digester
            digester = Digester.getInstance();
        digester.getOptions();
        updateTitle();

        if (reset) {
            try {
                setWorking(true);
                removeDockables();
                buildDockables(false);
            }
            finally {
                setWorking(false);
            }
        }
        // Queued, so the frame comes to the front after pending events have been handled.
        SwingUtilities.invokeLater(this::toFront);

        digester = Digester.getInstance();
        DigesterLicense
            license = digester.getLicense();

        // The support menu and its editor, log and help link submenus appear only for a
        // development edition.
        boolean
            enabled = license.isDevelopmentEdition();

        menuSupport_I18N.setVisible(enabled);
        if (enabled) {
            FileEditor
                console;
            // The editor submenus are built from the first FileEditor unit in the dock; if there
            // is none, they stay empty. Both are built from the same log and release notes files,
            // and the second one is read-only.
            Unit[]
                units = getDockingManager().getUnits(FileEditor.class);
            if (units.length >= 1) {
                console = (FileEditor) units[0];
                EditorMenus.build(
                    menuEditors_I18N,
                    console,
                    digester.getPreviousLogFile(),
                    digester.getReleaseNotesFile(),
                    false,
                    digester.getOptions().isFirstRun());
                EditorMenus.build(
                    menuEditorsReadOnly_I18N,
                    console,
                    digester.getPreviousLogFile(),
                    digester.getReleaseNotesFile(),
                    true,
                    digester.getOptions().isFirstRun());
            }
            // HELP_SETTINGS is expected to hold a HelpSettings object; the help link submenu is
            // built from it and the uncaught exception handler's context.
            HelpSettings
                helpOptions = (HelpSettings) Preferences.getInstance().get(
                    Preferences.HELP_SETTINGS);

            HelpLinksMenu.build(
                menuJavaHelp_I18N,
                digester.getUncaughtHandler(),
                digester.getUncaughtHandler().getContext(),
                helpOptions);
        }

        // Send Status Report is enabled only while the license has active support.
        menuItemSupport_I18N.setEnabled(license.isSupportActive());

        enabled = Platform.isInstalled();
        boolean
            isStore = license.isMicrosoftStore();

        // Manual update checks and the schedule menu need an installed copy that is not a store
        // copy. For a store copy the schedule is forced to NEVER and the check boxes are synced
        // again, so an installed store copy shows only Never checked.
        menuItemUpdate_I18N.setEnabled(enabled && !isStore);
        menuUpdateSchedule_I18N.setEnabled(enabled && !isStore);

        if (isStore) {
            UpdateScheduleRegistry.setUpdateSchedule(UpdateSchedule.NEVER);
            updateScheduleItems();
        }
        Preferences
            savePrefs = Preferences.getInstance();
        // Preferences are saved on every workspace load, reset or not.
        savePrefs.save();

        // The OpenPGP menu is enabled only when the crypto policy is unlimited, which matches the
        // NO_JCE_POLICY message that OpenPGP cannot be used with 128-bit keys.
        enabled = CryptoPolicy.isUnlimited();
        updateManager.getMenu().setEnabled(enabled);

        // Generate and Sync are always enabled here. Their tool bar buttons, when found, copy that
        // state; findButton may return null, which is checked.
        menuItemGenerateFile_I18N.setEnabled(true);
        String
            actionToolbar = menuItemGenerateFile_I18N.getActionCommand();
        AbstractButton
            button = Components.findButton(toolBar, actionToolbar);
        if (button != null)
            button.setEnabled(menuItemGenerateFile_I18N.isEnabled());

        menuItemSync_I18N.setEnabled(true);
        actionToolbar = menuItemSync_I18N.getActionCommand();
        button = Components.findButton(toolBar, actionToolbar);
        if (button != null)
            button.setEnabled(menuItemSync_I18N.isEnabled());
    }

    /**
     * Adds the units to the working area (docking manager).
     */

    public void buildDockables(boolean reset) {

        // Creates each dockable, sets its side, size and unit name, works out its row, registers
        // it under that name and adds it to the dock at that row. Any Throwable is printed and
        // ends the build at the step where it occurred, but the finally block still sets the tool
        // bar's visibility.
        try {
            Digester
                digester = Digester.getInstance();
            DialogRegistry
                options = digester.getOptions();
            Settings
                optionsFile = ((ConfigRegistry) options).getRegistryFile();
            MainWindow
                mainWindow = digester.getMainWindow();
            CheckOptionsPanel
                checkOptions = new CheckOptionsPanel();
            checkOptions.setClosable(true);
            checkOptions.setUnitWidth(320);
            checkOptions.setUnitHeight(280);
            checkOptions.setComponentName("CheckOptions");

            // Each unit's row starts at a built-in default. With reset, the unit's stored settings
            // are cleared and the unit is fetched again, and the default row stands; otherwise
            // DockLayout.getPosition reads the stored row, with the default passed as fallback.
            // For example, after a reset CheckOptions is placed at row 4 whatever was stored
            // before.
            int
                row = 4;
            if (reset) {
                options.clearUnit("CheckOptions");
                options.getUnit("CheckOptions");
            }
            else
                row = DockLayout.getPosition("CheckOptions", optionsFile, row);
            options.registerUnit("CheckOptions", checkOptions);
            dockingManager.addUnit(checkOptions, row);

            // The generate options panel uses the same size and default row as check options, on
            // dock side 1, under the unit name GenerateOptions.
            FormatOptionsPanel
                formatOptions = new FormatOptionsPanel();
            formatOptions.setDockSide(1);
            formatOptions.setCloseable(true);
            formatOptions.setPreferredWidth(320);
            formatOptions.setPreferredHeight(280);
            formatOptions.setUnitName("GenerateOptions");

            row = 4;
            if (reset) {
                options.clearUnit("GenerateOptions");
                options.getUnit("GenerateOptions");
            }
            else
                row = DockLayout.getPosition("GenerateOptions", optionsFile, row);
            options.registerUnit("GenerateOptions", formatOptions);
            dockingManager.addUnit(formatOptions, row);

            // Output and Tasks share the size 190 and auto-hide, default to row 3, and differ only
            // in dock side.
            OutputPanel
                output = new OutputPanel();
            output.setDockSide(1);
            output.setCloseable(true);
            output.setPreferredWidth(190);
            output.setPreferredHeight(190);
            output.setAutoHide(true);
            output.setUnitName("Output");

            row = 3;
            if (reset) {
                options.clearUnit("Output");
                options.getUnit("Output");
            }
            else
                row = DockLayout.getPosition("Output", optionsFile, row);
            options.registerUnit("Output", output);
            dockingManager.addUnit(output, row);

            TasksPanel
                tasks = new TasksPanel();
            tasks.setDockSide(2);
            tasks.setCloseable(true);
            tasks.setPreferredWidth(190);
            tasks.setPreferredHeight(190);
            tasks.setAutoHide(true);
            tasks.setUnitName("Tasks");

            row = 3;
            if (reset) {
                options.clearUnit("Tasks");
                options.getUnit("Tasks");
            }
            else
                row = DockLayout.getPosition("Tasks", optionsFile, row);
            options.registerUnit("Tasks", tasks);
            dockingManager.addUnit(tasks, row);

            // Hands the workspace the units added so far: check options, generate options, output
            // and tasks. Units added after this line are not in that array.
            mainWindow.getDockingManager().getWorkspace().setUnits(dockingManager.getUnits());

            // The search panel is created here but added to the dock only after the Sync panel, at
            // the fixed row 4. Its FileSearchOptions is registered now because both file selection
            // panels take it.
            URL
                fsIcon = this.getClass().getResource("/com/lf/commons/resource/folder_view_16.png");
            SearchOptionsPanel
                searchOptions = new SearchOptionsPanel(Digester.getClassText(MainWindow.class, "SEARCH_OPTIONS_TITLE"), null, fsIcon);
            searchOptions.setDockSide(2);
            searchOptions.setCloseable(true);
            searchOptions.setPreferredWidth(230);
            searchOptions.setPreferredHeight(230);
            searchOptions.setAutoHide(true);
            searchOptions.setUnitName("SearchOptions");

            if (reset) {
                options.clearUnit("SearchOptions");
                options.getUnit("SearchOptions");
            }
            else
                DockLayout.getPosition("SearchOptions", optionsFile, row);
            FileSearchOptions
                searchOptionsFS = new FileSearchOptions(Digester.getClassText(MainWindow.class, "SEARCH_OPTIONS_TAB_TITLE"));
            options.registerUnit("FileSearchOptions", searchOptionsFS);

            // The find panel defaults to row 3 on dock side 2 and is handed to the local file
            // system panel below.
            FindPanel
                findPanel = new FindPanel();
            findPanel.setDockSide(2);
            findPanel.setCloseable(true);
            findPanel.setPreferredWidth(190);
            findPanel.setPreferredHeight(190);
            findPanel.setUnitName("Find");

            row = 3;
            if (reset) {
                options.clearUnit("Find");
                options.getUnit("Find");
            }
            else
                row = DockLayout.getPosition("Find", optionsFile, row);
            options.registerUnit("Find", findPanel);
            dockingManager.addUnit(findPanel, row);

            // The local file system panel is primary and shares the file search options and the
            // find panel. Dragging is allowed only when drag and drop is on globally and its
            // DND_FSWINDOW_DRAG action is enabled.
            FileSelection
                fileSelection = new FileSelection();
            fileSelection.setDockSide(1);
            fileSelection.setCloseable(true);
            fileSelection.setPrimary(true);
            fileSelection.setSearchOptions(searchOptionsFS);
            fileSelection.setFindPanel(findPanel);
            boolean
                dndEnabled = DragAndDropOptions.isEnabled(
                    "OptionsDragAndDrop",
                    ((ConfigRegistry) options).getRegistryFile()),
                enabled = DragAndDropOptions.isActionEnabled(
                    "OptionsDragAndDrop",
                    ((ConfigRegistry) options).getRegistryFile(),
                    "DND_FSWINDOW_DRAG");
            fileSelection.setDragEnabled(dndEnabled && enabled);

            fileSelection.setPreferredWidth(100);
            fileSelection.setPreferredHeight(100);

            // always need this
            CheckOptionsListener
                checkOptionsListener = new CheckOptionsListener(checkOptions);
            // Selections in this panel feed the check options panel. The GenerateWindow listener
            // feeds the format options in the same way, and both listeners are attached to the
            // network panel below too.
            fileSelection.addSelectionListener(checkOptionsListener);
            GenerateWindow
                generateForceListener = null;
            if (formatOptions != null) {
                generateForceListener = new GenerateWindow(formatOptions);
                fileSelection.addSelectionListener(generateForceListener);
            }

            // On a first run, or after a reset, the panel refreshes when it starts.
            if (options.isFirstRun() || reset)
                fileSelection.setInitialRefresh(true);

            fileSelection.setUnitName("FileSystem");

            row = 2;
            if (reset) {
                options.clearUnit("FileSystem");
                options.getUnit("FileSystem");
            }
            else
                row = DockLayout.getPosition("FileSystem", optionsFile, row);
            options.registerUnit("FileSystem", fileSelection);
            dockingManager.addUnit(fileSelection, row);

            // The dock listener gets this window, the reset flag and the options registry.
            fileSelection.setDockListener(new FileSystemDockListener(this, reset, options));

            // The results panel is built like the find panel, with default row 3 on dock side 2.
            ResultsPanel
                resultsPanel = new ResultsPanel();
            resultsPanel.setDockSide(2);
            resultsPanel.setCloseable(true);
            resultsPanel.setPreferredWidth(190);
            resultsPanel.setPreferredHeight(190);
            resultsPanel.setUnitName("Results");
            row = 3;
            if (reset) {
                options.clearUnit("Results");
                options.getUnit("Results");
            }
            else
                row = DockLayout.getPosition("Results", optionsFile, row);
            options.registerUnit("Results", resultsPanel);
            dockingManager.addUnit(resultsPanel, row);

            // The network panel mirrors the local one, with its own drag option DND_VFSWINDOW_DRAG
            // and the application's task manager. dndEnabled is reused from the local panel's
            // check.
            FileObjectSelection
                vfsClients = new FileObjectSelection();
            vfsClients.setDockSide(1);
            vfsClients.setCloseable(true);
            vfsClients.setPrimary(true);
            vfsClients.setPreferredWidth(190);
            vfsClients.setPreferredHeight(190);
            vfsClients.setUnitName("VFS");
            vfsClients.setSearchOptions(searchOptionsFS);
            vfsClients.setTaskManager(digester.getTaskManager());

            enabled = DragAndDropOptions.isActionEnabled(
                "OptionsDragAndDrop",
                ((ConfigRegistry) options).getRegistryFile(),
                "DND_VFSWINDOW_DRAG");
            vfsClients.setDragEnabled(dndEnabled && enabled);

            row = 2;
            if (reset) {
                options.clearUnit("VFS");
                options.getUnit("VFS");
            }
            else
                row = DockLayout.getPosition("VFS", optionsFile, row);

            vfsClients.setDockListener(new VfsDockListener(this, reset, options));
            vfsClients.addSelectionListener(checkOptionsListener);
            vfsClients.addSelectionListener(generateForceListener);

            // The Network menu and the previous network tool buttons are cleared before they are
            // rebuilt, so repeated builds leave exactly one set of each.
            menuNetwork_I18N.removeAll();
            ToolButton
                toolButton;

            if (vfsToolButtons != null) {
                for (int i = 0, caret = vfsToolButtons.length; i < caret; i++) {
                    toolButton = vfsToolButtons[i];
                    toolBar.remove(toolButton);
                }
            }

            vfsClients.buildMenu(menuNetwork_I18N);
            vfsToolButtons = vfsClients.createToolButtons(
                toolBar, 24, toolBarLabelsItem.isSelected(), true, true);
            toolButton = Components.findToolButton(toolBar, updateManager.getToolBarItem().getActionCommand());
            // New buttons are placed in front of the PGP tool button. Adding them in reverse at
            // the same index keeps array order: for buttons A, B, C with the PGP button at index
            // 10, C goes to 10, then B to 10, then A to 10, giving A, B, C, PGP.
            int
                index = toolBar.getComponentIndex(toolButton);
            for (int i = vfsToolButtons.length - 1; i >= 0; i--)
                toolBar.add(vfsToolButtons[i], index);
            options.registerUnit("VFS", vfsClients);
            dockingManager.addUnit(vfsClients, row);
            // Connections are loaded only after the panel is registered and docked.
            vfsClients.loadConnections();

            // New and Save of the network panel are each grouped with the tool bar button that has
            // the same action command. addAction registers the group's action, and add registers
            // the group itself.
            JMenuItem
                menuItemNew = vfsClients.getNewItem();
            String
                actionToolbar = menuItemNew.getActionCommand();
            AbstractButton
                buttonNew = Components.findButton(toolBar, actionToolbar);
            MenuItem
                menuGroup = MenuItem.vfsNew(new AbstractButton[]{menuItemNew, buttonNew});
            toolbarActions.addAction(menuGroup.getAction());
            toolbarActions.add(menuGroup);

            JMenuItem
                menuItemSave = vfsClients.getSaveItem();
            actionToolbar = menuItemSave.getActionCommand();
            AbstractButton
                buttonSave = Components.findButton(toolBar, actionToolbar);
            menuGroup = MenuItem.vfsSave(new AbstractButton[]{menuItemSave, buttonSave});
            toolbarActions.addAction(menuGroup.getAction());
            toolbarActions.add(menuGroup);

            // The sync panel works on the format options. It is fully editable only when drag and
            // drop is on and its DND_SYNC_DROP action is enabled.
            SyncPanel
                syncPanel = new SyncPanel();

            syncPanel.setSyncSet(formatOptions);

            syncPanel.setClosable(true);
            boolean
                syncDnd = DragAndDropOptions.isEnabled(
                    "OptionsDragAndDrop",
                    ((ConfigRegistry) options).getRegistryFile()),
                syncDrop = DragAndDropOptions.isActionEnabled(
                    "OptionsDragAndDrop",
                    ((ConfigRegistry) options).getRegistryFile(),
                    "DND_SYNC_DROP");
            syncPanel.setAllEditable(syncDnd && syncDrop);
            syncPanel.setPreferredWidth(420);
            syncPanel.setPreferredHeight(420);
            syncPanel.setPanelName("Sync");

            row = 4;
            if (reset) {
                options.clearUnit("Sync");
                options.getUnit("Sync");
            }
            else
                row = DockLayout.getPosition("Sync", optionsFile, row);
            options.registerUnit("Sync", syncPanel);
            dockingManager.addUnit(syncPanel, row);
            // Search options go to row 4 without any stored position. They are added to the dock
            // before the file search options are attached to them.
            row = 4;

            options.registerUnit("SearchOptions", searchOptions);
            dockingManager.addUnit(searchOptions, row);
            searchOptions.addSearchOptions(searchOptionsFS);

            // The file editor is primary, with default row 2. It is registered and docked only
            // after its menus, buttons and handler are in place.
            FileEditor
                fileEditor = new FileEditor();
            fileEditor.setDockSide(1);
            fileEditor.setCloseable(true);
            fileEditor.setPrimary(true);
            fileEditor.setUnitName("FileEditor");
            row = 2;
            if (reset) {
                options.clearUnit("FileEditor");
                options.getUnit("FileEditor");
            }
            else
                row = DockLayout.getPosition("FileEditor", optionsFile, row);

            // The OptionsFileTypes unit must already be registered as a FileTypesOptions.
            // Otherwise the cast throws, and the Throwable handler ends the build here.
            FileTypesOptions
                fileTypes = (FileTypesOptions) options.getUnit("OptionsFileTypes");
            // The handler links the file type options, the editor and the check options. It
            // listens to both selection panels, so a file picked in either panel reaches the
            // editor and the check options.
            fileTypesOptions = new CheckFileHandler(
                options, "OptionsFileTypes", fileTypes, fileEditor, checkOptions);
            fileSelection.addSelectionListener(fileTypesOptions);
            vfsClients.addSelectionListener(fileTypesOptions);
            fileEditor.setFileTypeHandler(fileTypesOptions);

            // The previous editor buttons are taken off the tool bar before new ones are made, as
            // with the network buttons.
            if (fileEditorButtons != null) {
                for (int i = 0, caret = fileEditorButtons.length; i < caret; i++) {
                    toolButton = fileEditorButtons[i];
                    toolBar.remove(toolButton);
                }
            }

            // The editor installs its items into the File menu and the Preferences submenu. It
            // then gets Ctrl+E for edit and Ctrl+S for save; Save Preferences uses Ctrl+Alt+S, so
            // the two keys stay distinct.
            fileEditor.installMenu(menuFile_I18N, menuFilePreferences_I18N, fileTypesOptions, true);

            fileEditor.getEditItem().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));

            fileEditor.getSaveItem().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));

            // Editor buttons go in front of the Cut tool button, with the same reverse insertion
            // used for the network buttons, so they keep their array order.
            fileEditorButtons = fileEditor.createToolButtons(toolBar, 24, toolBarLabelsItem.isSelected());
            toolButton = Components.findToolButton(toolBar, menuItemCut_I18N.getActionCommand());
            index = toolBar.getComponentIndex(toolButton);
            for (int i = fileEditorButtons.length - 1; i >= 0; i--)
                toolBar.add(fileEditorButtons[i], index);

            // The editor's Save item and its button form one group. Save As and Reload have no
            // tool button and are grouped alone. menuItemNew and buttonNew are reused as plain
            // holders here.
            menuItemNew = fileEditor.getSaveItem();
            actionToolbar = menuItemNew.getActionCommand();
            buttonNew = Components.findButton(toolBar, actionToolbar);
            menuGroup = MenuItem.editorSave(new AbstractButton[]{menuItemNew, buttonNew});
            toolbarActions.addAction(menuGroup.getAction());
            toolbarActions.add(menuGroup);

            menuItemNew = fileEditor.getSaveAsItem();
            menuGroup = MenuItem.editorSaveAs(new AbstractButton[]{menuItemNew});
            toolbarActions.addAction(menuGroup.getAction());
            toolbarActions.add(menuGroup);

            menuItemNew = fileEditor.getReloadItem();
            menuGroup = MenuItem.editorReload(new AbstractButton[]{menuItemNew});
            toolbarActions.addAction(menuGroup.getAction());
            toolbarActions.add(menuGroup);

            options.registerUnit("FileEditor", fileEditor);

            dockingManager.addUnit(fileEditor, row);
            // Open files are restored only after the editor is registered and docked.
            fileEditor.restoreOpenFiles();

            // On a reset, the stored window configuration is not applied.
            if (!reset)
                windowConfigurator.configureUnit("WindowConfigurator", optionsFile);

            // When hide on Escape is enabled (false by default), the dock hides on Escape and the
            // Hide item shows Escape as its accelerator. Otherwise the item loses the Escape
            // accelerator that initComponents gave it.
            enabled = DockingOptions.isHideOnEscape(
                "OptionsDocking",
                ((ConfigRegistry) options).getRegistryFile(),
                false);
            dockingManager.setEscapeHides(enabled);

            KeyStroke
                accel = enabled ? KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0) : null;
            menuHideWindow_I18N.setAccelerator(accel);

            // The sticky value, floatable, maximizable and closable all come from OptionsDocking,
            // with their defaults passed in. The first three fetch the registry file again;
            // closable uses optionsFile, which is the same file.
            int
                dockSticky = DockingOptions.getSticky(
                "OptionsDocking",
                ((ConfigRegistry) options).getRegistryFile(),
                DockingOptions.DEFAULT_STICKY);

            dockingManager.setSticky(dockSticky);

            boolean
                dockFloat = DockingOptions.isFloatable(
                "OptionsDocking",
                ((ConfigRegistry) options).getRegistryFile(),
                true),
                dockMax = DockingOptions.isMaximizable(
                    "OptionsDocking",
                    ((ConfigRegistry) options).getRegistryFile(),
                    true),
                dockClose = DockingOptions.isClosable(
                    "OptionsDocking",
                    optionsFile,
                    true);

            dockingManager.setWindowFeatures(dockFloat, dockMax, dockClose);
        }
        catch (Throwable err) {
            err.printStackTrace();
        }
        finally {
            // Runs even when the build fails. This is where the tool bar that the constructor hid
            // becomes visible, if Tool Bar is checked.
            toolBar.setVisible(toolBarViewItem.isSelected());
        }
    }

    /**
     * Removes all units from the docking manager and unregisters them.
     */

    public void removeDockables() {
        // Unregisters, closes, removes and releases each docked unit, in that order. A failure to
        // unregister is ignored, so the unit is still taken out of the dock.
        Digester
            digester = Digester.getInstance();
        DialogRegistry
            options = digester.getOptions();
        Unit[]
            units = dockingManager.getUnits();
        for (Unit unit : units) {
            try {
                options.unregisterUnit(unit);
            }
            catch (Exception e) {
                // ignore
            }
            dockingManager.closeUnit(unit);
            dockingManager.removeUnit(unit);
            dockingManager.releaseUnit(unit);
        }
    }

    /**
     * Updates the window title.
     */

    public void updateTitle() {
        Digester
            digester = Digester.getInstance();
        // The title is the application's version title, unchanged.
        String
            title = digester.getVersionTitle();
        setTitle(title);
    }

    /**
     * Configures the window.
     *
     * @param unitName the name of the unit
     * @param e        the registry file reference
     */

    public void configureUnit(String unitName, Settings e) {

        // Restores the frame and the view settings stored under unitName, then applies them: tool
        // tips for the whole application, tool bar labels and popup, and quick check bar and
        // status bar visibility. The keys match those in storeUnit one to one.
        ConfigStore.restore(
            unitName, e, this, "this");

        ConfigStore.restore(
            unitName, e, menuItemTooltips_I18N, "menuItemTooltips");

        // Tool Bar and tool bar labels are preset to selected. That is the value they keep unless
        // ConfigStore.restore changes it.
        toolBarViewItem.setSelected(true);
        ConfigStore.restore(
            unitName, e, toolBarViewItem, "menuItemToolBar");
        ConfigStore.restore(
            unitName, e, quickCheckViewItem, "menuItemQuickCheckBar");
        ConfigStore.restore(
            unitName, e, statusBarViewItem, "menuItemStatusBar");

        toolBarLabelsItem.setSelected(true);
        ConfigStore.restore(
            unitName, e, toolBarLabelsItem, "menuItemToolBarLabels");

        // Label visibility is set across the whole tool bar, replacing the unselected state the
        // tool buttons were built with. The tool bar popup gets both check boxes.
        Components.setLabelsVisible(toolBar, toolBarLabelsItem.isSelected());
        Components.installToolBarPopup(toolBar, toolBarViewItem, toolBarLabelsItem, toolBarLabelsItem.isSelected());

        ConfigStore.restore(
            unitName, e, fieldQuickCheck_I18N, "fieldQuickCheck");

        // ToolTipManager is shared, so the Tool Tips check box turns tool tips on or off for every
        // component.
        ToolTipManager.sharedInstance().setEnabled(menuItemTooltips_I18N.isSelected());
        quickCheckBar.setVisible(quickCheckViewItem.isSelected());
        statusBar.setVisible(statusBarViewItem.isSelected());
    }

    /**
     * Saves window options.
     *
     * @param unitName the name of the unit
     * @param e        the registry file reference
     */

    public void storeUnit(String unitName, Settings e) {
        // Writes the same seven keys that configureUnit reads, under unitName. A key added to one
        // of the two methods must be added to the other.
        ConfigStore.store(
            unitName, e, this, "this");
        ConfigStore.store(
            unitName, e, menuItemTooltips_I18N, "menuItemTooltips");
        ConfigStore.store(
            unitName, e, toolBarViewItem, "menuItemToolBar");
        ConfigStore.store(
            unitName, e, quickCheckViewItem, "menuItemQuickCheckBar");
        ConfigStore.store(
            unitName, e, statusBarViewItem, "menuItemStatusBar");
        ConfigStore.store(
            unitName, e, toolBarLabelsItem, "menuItemToolBarLabels");
        ConfigStore.store(
            unitName, e, fieldQuickCheck_I18N, "fieldQuickCheck");
    }

    /**
     * Configurable callbacks that do nothing for this window.
     */
    public void unitUnregistered(ConfigRegistry options, String unitName) {
    }

    public void unitRegistered(ConfigRegistry options, String unitName) {
    }


    /**
     * Returns the field itself rather than a copy, so a caller that changes the array changes the
     * window's list.
     */
    public JMenuItem[] getShortcutMenuItems() {
        return shortcutMenuItems;
    }

    public JMenuItem getCheckFileItem() {
        return menuItemCheckFile_I18N;
    }

    public PgpController getUpdateManager() {
        return updateManager;
    }

    /**
     * Set by loadWorkspace around a reset rebuild, and by any caller of setWorking.
     */
    public boolean isWorking() {
        return working;
    }

    public void setWorking(boolean work) {
        working = work;
    }

    /**
     * Checks the schedule item that matches the current update schedule. The schedule is a single
     * value, so at most one item ends up checked; on a copy that is not installed, all five are
     * cleared.
     */
    protected void updateScheduleItems() {

        boolean
            enabled = Platform.isInstalled();
        UpdateSchedule
            s = UpdateScheduleRegistry.getUpdateSchedule();

        // The five check boxes are in no ButtonGroup, so this method alone keeps them exclusive
        // and must be called after any schedule change.
        menuItemUpdateCheckOnStart_I18N.setSelected(enabled && (s == UpdateSchedule.ON_EVERY_START));
        menuItemUpdateCheckDaily_I18N.setSelected(enabled && (s == UpdateSchedule.DAILY));
        menuItemUpdateCheckWeekly_I18N.setSelected(enabled && (s == UpdateSchedule.WEEKLY));
        menuItemUpdateCheckMonthly_I18N.setSelected(enabled && (s == UpdateSchedule.MONTHLY));
        menuItemUpdateCheckNever_I18N.setSelected(enabled && (s == UpdateSchedule.NEVER));

    }

    /**
     * Creates every widget, lays out the content pane and builds the menu bar with default English
     * texts, icons, action commands and accelerators. The menu handler tells actions apart by the
     * commands set here, and the icons decide which items the constructor turns into tool bar
     * buttons. Each icon resource must exist on the classpath, because the ImageIcon constructor
     * uses the URL from getResource directly.
     */
    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents

        contentPanel = new JPanel();
        JPanel topPanel = new JPanel();
        JPanel toolBarPanel = new JPanel();
        toolBar = new JToolBar();
        quickCheckBar = new JPanel();
        label_I18N = new JLabel();
        fieldQuickCheck_I18N = new InputField();
        buttonGo_I18N = new JButton();
        dockingManager = new Dock();
        JPanel bottomPanel = new JPanel();
        statusBar = new StatusBar();
        menuBar = new JMenuBar();
        menuFile_I18N = new JMenu();
        menuItemCheckFile_I18N = new JMenuItem();
        menuItemGenerateFile_I18N = new JMenuItem();
        menuItemSync_I18N = new JMenuItem();
        menuFilePreferences_I18N = new JMenu();
        menuItemSavePreferences_I18N = new JMenuItem();
        menuItemImportPreferences_I18N = new JMenuItem();
        menuItemExportPreferences_I18N = new JMenuItem();
        menuItemRestart_I18N = new JMenuItem();
        menuItemExit_I18N = new JMenuItem();
        menuEdit_I18N = new JMenu();
        menuItemCut_I18N = new JMenuItem();
        menuItemCopy_I18N = new JMenuItem();
        menuItemPaste_I18N = new JMenuItem();
        menuItemDelete_I18N = new JMenuItem();
        menuItemRename_I18N = new JMenuItem();
        menuItemFind_I18N = new JMenuItem();
        menuSetup_I18N = new JMenu();
        menuLanguage_I18N = new JMenu();
        menuLookAndFeel_I18N = new JMenu();
        menuItemLookAndFeel_I18N = new JMenuItem();
        menuFontSize_I18N = new JMenu();
        menuItemLargerFonts_I18N = new JMenuItem();
        menuItemSmallerFonts_I18N = new JMenuItem();
        menuItemResetFonts_I18N = new JMenuItem();
        menuMC_I18N = new JMenu();
        menuItemRelease_I18N = new JMenuItem();
        menuItemMaxMem_I18N = new JMenuItem();
        menuItemGC_I18N = new JMenuItem();
        menuView_I18N = new JMenu();
        menuItemTooltips_I18N = new JCheckBoxMenuItem();
        viewSeparator = new JSeparator();
        menuInstaller_I18N = new JMenu();
        menuItemUpdate_I18N = new JMenuItem();
        menuUpdateSchedule_I18N = new JMenu();
        menuItemUpdateCheckOnStart_I18N = new JCheckBoxMenuItem();
        menuItemUpdateCheckDaily_I18N = new JCheckBoxMenuItem();
        menuItemUpdateCheckWeekly_I18N = new JCheckBoxMenuItem();
        menuItemUpdateCheckMonthly_I18N = new JCheckBoxMenuItem();
        menuItemUpdateCheckNever_I18N = new JCheckBoxMenuItem();
        installerSeparator = new JSeparator();
        menuItemUninstall_I18N = new JMenuItem();
        menuItemPreferences_I18N = new JMenuItem();
        menuNetwork_I18N = new JMenu();
        menuPGP_I18N = new JMenu();
        menuSupport_I18N = new JMenu();
        menuItemStatusReport_I18N = new JMenuItem();
        menuItemDeobfuscate_I18N = new JMenuItem();
        menuEditors_I18N = new JMenu();
        menuEditorsReadOnly_I18N = new JMenu();
        menuJavaHelp_I18N = new JMenu();
        menuItemResetPolicy_I18N = new JMenuItem();
        menuItemCalcDiscount_I18N = new JMenuItem();
        menuPurchase_I18N = new JMenu();
        menuItemTrialLicense_I18N = new JMenuItem();
        menuItemPurchaseFS_I18N = new JMenuItem();
        menuItemEDTHang_I18N = new JMenuItem();
        menuItemVFSDebug_I18N = new JMenuItem();
        menuItemVFSDefaults_I18N = new JMenuItem();
        menuItemTouchFile_I18N = new JMenuItem();
        menuItemJavaClass_I18N = new JMenuItem();
        menuItemZIPContents_I18N = new JMenuItem();
        menuDreambox_I18N = new JMenu();
        menuItemDreamboxRename_I18N = new JMenuItem();
        menuItemBalloon_I18N = new JMenuItem();
        menuItemEvaluationExceeded_I18N = new JMenuItem();
        menuWindow_I18N = new JMenu();
        menuDocking_I18N = new JMenu();
        menuScreenShot_I18N = new JMenu();
        menu1_I18N = new JMenu();
        menuItemWindowPrint_I18N = new JMenuItem();
        menuItemWindowSave_I18N = new JMenuItem();
        menuItemWindowClipboard_I18N = new JMenuItem();
        menu2_I18N = new JMenu();
        menuItemScreenPrint_I18N = new JMenuItem();
        menuItemScreenSave_I18N = new JMenuItem();
        menuItemScreenClipboard_I18N = new JMenuItem();
        menuItemCapture_I18N = new JMenuItem();
        menuResolutions_I18N = new JMenu();
        menuResetWindows_I18N = new JMenuItem();
        menuCloseTab_I18N = new JMenuItem();
        menuHideWindow_I18N = new JMenuItem();
        menuRefresh_I18N = new JMenuItem();
        menuHelp_I18N = new JMenu();
        menuItemCSHelp_I18N = new JMenuItem();
        menuItemHelp_I18N = new JMenuItem();
        menuItemNotes_I18N = new JMenuItem();
        menuItemSupport_I18N = new JMenuItem();
        menuItemHomepage_I18N = new JMenuItem();
        menuItemBuy_I18N = new JMenuItem();
        menuItemRegister_I18N = new JMenuItem();
        menuItemAbout_I18N = new JMenuItem();

        // ======== contentPanel ========
        {
            // BorderLayout puts the top panel in the north, the dock in the centre and the status
            // bar panel in the south, so the dock takes all the spare height.
            contentPanel.setName("panelContent");
            contentPanel.setLayout(new BorderLayout());

            // ======== topPanel ========
            {
                topPanel.setName("panelTop");
                topPanel.setLayout(new BorderLayout());

                // ======== toolBarPanel ========
                {
                    // The 5 pixel left inset offsets the tool bar from the frame edge. The bar
                    // sits in the west of its panel, so it keeps its preferred width.
                    toolBarPanel.setBorder(new EmptyBorder(0, 5, 0, 0));
                    toolBarPanel.setName("panel1");
                    toolBarPanel.setLayout(new BorderLayout());

                    // ======== toolBar ========
                    {
                        toolBar.setFloatable(false);
                        toolBar.setName("toolBar");
                    }
                    toolBarPanel.add(toolBar, BorderLayout.WEST);
                }
                topPanel.add(toolBarPanel, BorderLayout.NORTH);

                // ======== quickCheckBar ========
                {
                    // The quick check bar has three columns: the label and the Go button take
                    // their preferred width and the field fills the rest, in one row, with 5 pixel
                    // gaps.
                    quickCheckBar.setBorder(new EmptyBorder(5, 7, 5, 30));
                    quickCheckBar.setName("quickCheckBar");
                    quickCheckBar.setLayout(new TableLayout(new double[][]{
                        {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
                        {TableLayout.FILL}}));
                    ((TableLayout) quickCheckBar.getLayout()).setHGap(5);
                    ((TableLayout) quickCheckBar.getLayout()).setVGap(5);

                    // ---- label_I18N ----
                    label_I18N.setText("Quick Check");
                    label_I18N.setName("label_I18N");
                    quickCheckBar.add(label_I18N, new TableLayoutConstraints(
                        0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

                    // ---- fieldQuickCheck_I18N ----
                    fieldQuickCheck_I18N.setToolTipText("Please enter a local path or an URL to be checked, then hit ENTER");
                    fieldQuickCheck_I18N.setName("fieldQuickCheck_I18N");
                    quickCheckBar.add(fieldQuickCheck_I18N, new TableLayoutConstraints(
                        1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

                    // ---- buttonGo_I18N ----
                    buttonGo_I18N.setText("Go");
                    buttonGo_I18N.setToolTipText("Click here to start checking the specified target");
                    // This command is what the menu handler receives from the Go button, and from
                    // Enter in the field through bindEnterKey.
                    buttonGo_I18N.setActionCommand("actionQuickCheck");
                    buttonGo_I18N.setName("buttonGo_I18N");
                    quickCheckBar.add(buttonGo_I18N, new TableLayoutConstraints(
                        2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
                }
                topPanel.add(quickCheckBar, BorderLayout.SOUTH);
            }
            contentPanel.add(topPanel, BorderLayout.NORTH);

            // ---- dockingManager ----
            dockingManager.setName("dockingManager");
            // The dock fills the centre of the content pane; buildDockables adds every unit to it.
            contentPanel.add(dockingManager, BorderLayout.CENTER);

            // ======== bottomPanel ========
            {
                bottomPanel.setBorder(new EmptyBorder(0, 0, 2, 0));
                bottomPanel.setName("panel2");
                bottomPanel.setLayout(new BorderLayout());

                // ---- statusBar ----
                statusBar.setOpaque(false);
                // The status bar is not opaque, so the bottom panel's background shows through it.
                statusBar.setName("statusBar");
                bottomPanel.add(statusBar, BorderLayout.CENTER);
            }
            contentPanel.add(bottomPanel, BorderLayout.SOUTH);
        }

        // ======== menuBar ========
        {
            menuBar.setName("menuBar");

            // ======== menuFile_I18N ========
            {
                menuFile_I18N.setText("File");
                menuFile_I18N.setName("menuFile_I18N");

                // ---- menuItemCheckFile_I18N ----
                menuItemCheckFile_I18N.setText("Check Files...");
                // The icon makes Check Files a tool bar button as well.
                menuItemCheckFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/check2_16.png")));
                menuItemCheckFile_I18N.setActionCommand("actionCheckFile");
                menuItemCheckFile_I18N.setName("menuItemCheckFile_I18N");
                menuFile_I18N.add(menuItemCheckFile_I18N);

                // ---- menuItemGenerateFile_I18N ----
                menuItemGenerateFile_I18N.setText("Generate Wizard...");
                menuItemGenerateFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/calculator_16.png")));
                menuItemGenerateFile_I18N.setActionCommand("actionGenerateFile");
                menuItemGenerateFile_I18N.setName("menuItemGenerateFile_I18N");
                menuFile_I18N.add(menuItemGenerateFile_I18N);

                // ---- menuItemSync_I18N ----
                menuItemSync_I18N.setText("Sync Wizard...");
                menuItemSync_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/replace2_16.png")));
                menuItemSync_I18N.setActionCommand("actionSync");
                menuItemSync_I18N.setName("menuItemSync_I18N");
                menuFile_I18N.add(menuItemSync_I18N);
                menuFile_I18N.addSeparator();

                // ======== menuFilePreferences_I18N ========
                {
                    menuFilePreferences_I18N.setText("Preferences");
                    menuFilePreferences_I18N.setName("menuFilePreferences_I18N");

                    // ---- menuItemSavePreferences_I18N ----
                    menuItemSavePreferences_I18N.setText("Save Preferences");
                    menuItemSavePreferences_I18N.setActionCommand("actionSavePreferences");
                    // Ctrl+Alt+S saves preferences, distinct from the editor's Ctrl+S and the
                    // Alt+S of the Preferences dialog.
                    menuItemSavePreferences_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
                    menuItemSavePreferences_I18N.setName("menuItemSavePreferences_I18N");
                    menuFilePreferences_I18N.add(menuItemSavePreferences_I18N);

                    // ---- menuItemImportPreferences_I18N ----
                    menuItemImportPreferences_I18N.setText("Import Preferences...");
                    menuItemImportPreferences_I18N.setActionCommand("actionImportPreferences");
                    menuItemImportPreferences_I18N.setName("menuItemImportPreferences_I18N");
                    menuFilePreferences_I18N.add(menuItemImportPreferences_I18N);

                    // ---- menuItemExportPreferences_I18N ----
                    menuItemExportPreferences_I18N.setText("Export Preferences...");
                    menuItemExportPreferences_I18N.setActionCommand("actionExportPreferences");
                    menuItemExportPreferences_I18N.setName("menuItemExportPreferences_I18N");
                    menuFilePreferences_I18N.add(menuItemExportPreferences_I18N);
                }
                menuFile_I18N.add(menuFilePreferences_I18N);
                menuFile_I18N.addSeparator();

                // ---- menuItemRestart_I18N ----
                menuItemRestart_I18N.setText("Restart");
                menuItemRestart_I18N.setIcon(null);
                menuItemRestart_I18N.setActionCommand("actionRestart");
                menuItemRestart_I18N.setName("menuItemRestart_I18N");
                menuFile_I18N.add(menuItemRestart_I18N);

                // ---- menuItemExit_I18N ----
                menuItemExit_I18N.setText("Exit");
                menuItemExit_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/exit_16.png")));
                menuItemExit_I18N.setActionCommand("actionExit");
                // Exit uses the platform's menu shortcut modifier, Ctrl on Windows and Linux and
                // Command on macOS. It has an icon but is kept off the tool bar.
                menuItemExit_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
                menuItemExit_I18N.setName("menuItemExit_I18N");
                menuFile_I18N.add(menuItemExit_I18N);
            }
            menuBar.add(menuFile_I18N);

            // ======== menuEdit_I18N ========
            {
                menuEdit_I18N.setText("Edit");
                menuEdit_I18N.setName("menuEdit_I18N");

                // ---- menuItemCut_I18N ----
                menuItemCut_I18N.setText("Cut");
                menuItemCut_I18N.setActionCommand("actionCut");
                menuItemCut_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
                menuItemCut_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/cut_16.png")));
                menuItemCut_I18N.setName("menuItemCut_I18N");
                menuEdit_I18N.add(menuItemCut_I18N);

                // ---- menuItemCopy_I18N ----
                menuItemCopy_I18N.setText("Copy");
                menuItemCopy_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/copy_16.png")));
                menuItemCopy_I18N.setActionCommand("actionCopy");
                menuItemCopy_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
                menuItemCopy_I18N.setName("menuItemCopy_I18N");
                menuEdit_I18N.add(menuItemCopy_I18N);

                // ---- menuItemPaste_I18N ----
                menuItemPaste_I18N.setText("Paste");
                menuItemPaste_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/paste_16.png")));
                menuItemPaste_I18N.setActionCommand("actionPaste");
                menuItemPaste_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
                menuItemPaste_I18N.setName("menuItemPaste_I18N");
                menuEdit_I18N.add(menuItemPaste_I18N);
                menuEdit_I18N.addSeparator();

                // ---- menuItemDelete_I18N ----
                menuItemDelete_I18N.setText("Delete");
                menuItemDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/delete2_16.png")));
                menuItemDelete_I18N.setActionCommand("actionDelete");
                // Delete needs no modifier, so the Delete key alone triggers it.
                menuItemDelete_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
                menuItemDelete_I18N.setName("menuItemDelete_I18N");
                menuEdit_I18N.add(menuItemDelete_I18N);

                // ---- menuItemRename_I18N ----
                menuItemRename_I18N.setText("Rename");
                menuItemRename_I18N.setIcon(null);
                menuItemRename_I18N.setActionCommand("actionRename");
                menuItemRename_I18N.setName("menuItemRename_I18N");
                menuEdit_I18N.add(menuItemRename_I18N);
                menuEdit_I18N.addSeparator();

                // ---- menuItemFind_I18N ----
                menuItemFind_I18N.setText("Find...");
                menuItemFind_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/view_16.png")));
                menuItemFind_I18N.setActionCommand("actionFind");
                menuItemFind_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
                menuItemFind_I18N.setName("menuItemFind_I18N");
                menuEdit_I18N.add(menuItemFind_I18N);
            }
            menuBar.add(menuEdit_I18N);

            // ======== menuSetup_I18N ========
            {
                menuSetup_I18N.setText("Setup");
                menuSetup_I18N.setName("menuSetup_I18N");

                // ======== menuLanguage_I18N ========
                {
                    menuLanguage_I18N.setText("Language");
                    menuLanguage_I18N.setName("menuLanguage_I18N");
                }
                menuSetup_I18N.add(menuLanguage_I18N);

                // ======== menuLookAndFeel_I18N ========
                {
                    menuLookAndFeel_I18N.setText("Look & Feel");
                    menuLookAndFeel_I18N.setName("menuLookAndFeel_I18N");
                    // Starts with a separator above Show Overview. The constructor has
                    // LookAndFeels build its entries into this menu.
                    menuLookAndFeel_I18N.addSeparator();

                    // ---- menuItemLookAndFeel_I18N ----
                    menuItemLookAndFeel_I18N.setText("Show Overview...");
                    menuItemLookAndFeel_I18N.setName("menuItemLookAndFeel_I18N");
                    menuLookAndFeel_I18N.add(menuItemLookAndFeel_I18N);
                }
                menuSetup_I18N.add(menuLookAndFeel_I18N);

                // ======== menuFontSize_I18N ========
                {
                    menuFontSize_I18N.setText("Fonts");
                    menuFontSize_I18N.setName("menuFontSize_I18N");

                    // ---- menuItemLargerFonts_I18N ----
                    menuItemLargerFonts_I18N.setText("Larger Fonts");
                    // Menu shortcut plus Plus enlarges fonts and plus Minus shrinks them; Reset
                    // Font Size has no key.
                    menuItemLargerFonts_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
                    menuItemLargerFonts_I18N.setName("menuItemLargerFonts_I18N");
                    menuFontSize_I18N.add(menuItemLargerFonts_I18N);

                    // ---- menuItemSmallerFonts_I18N ----
                    menuItemSmallerFonts_I18N.setText("Smaller Fonts");
                    menuItemSmallerFonts_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
                    menuItemSmallerFonts_I18N.setName("menuItemSmallerFonts_I18N");
                    menuFontSize_I18N.add(menuItemSmallerFonts_I18N);

                    // ---- menuItemResetFonts_I18N ----
                    menuItemResetFonts_I18N.setText("Reset Font Size");
                    menuItemResetFonts_I18N.setName("menuItemResetFonts_I18N");
                    menuFontSize_I18N.add(menuItemResetFonts_I18N);
                }
                menuSetup_I18N.add(menuFontSize_I18N);

                // ======== menuMC_I18N ========
                {
                    menuMC_I18N.setText("Memory       ");
                    menuMC_I18N.setName("menuMC_I18N");

                    // ---- menuItemRelease_I18N ----
                    menuItemRelease_I18N.setText("Release Caches");
                    menuItemRelease_I18N.setName("menuItemRelease_I18N");
                    menuMC_I18N.add(menuItemRelease_I18N);

                    // ---- menuItemMaxMem_I18N ----
                    menuItemMaxMem_I18N.setText("Memory Size...");
                    menuItemMaxMem_I18N.setName("menuItemMaxMem_I18N");
                    menuMC_I18N.add(menuItemMaxMem_I18N);

                    // ---- menuItemGC_I18N ----
                    menuItemGC_I18N.setText("Collect Garbage");
                    menuItemGC_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
                    menuItemGC_I18N.setName("menuItemGC_I18N");
                    menuMC_I18N.add(menuItemGC_I18N);
                }
                menuSetup_I18N.add(menuMC_I18N);

                // ======== menuView_I18N ========
                {
                    menuView_I18N.setText("View");
                    menuView_I18N.setName("menuView_I18N");

                    // ---- menuItemTooltips_I18N ----
                    menuItemTooltips_I18N.setText("Tool Tips");
                    menuItemTooltips_I18N.setActionCommand("tooltips");
                    // Tool tips start enabled. configureUnit may restore another value and applies
                    // it through ToolTipManager.
                    menuItemTooltips_I18N.setSelected(true);
                    menuItemTooltips_I18N.setName("menuItemTooltips_I18N");
                    menuView_I18N.add(menuItemTooltips_I18N);

                    // ---- viewSeparator ----
                    viewSeparator.setName("separator13");
                    // The constructor adds the three view toggles to this menu after this
                    // separator has been added.
                    menuView_I18N.add(viewSeparator);
                }
                menuSetup_I18N.add(menuView_I18N);

                // ======== menuInstaller_I18N ========
                {
                    menuInstaller_I18N.setText("Installer");
                    menuInstaller_I18N.setName("menuInstaller_I18N");

                    // ---- menuItemUpdate_I18N ----
                    menuItemUpdate_I18N.setText("Check for Updates...");
                    menuItemUpdate_I18N.setIcon(null);
                    menuItemUpdate_I18N.setActionCommand("actionUpdate");
                    menuItemUpdate_I18N.setName("menuItemUpdate_I18N");
                    menuInstaller_I18N.add(menuItemUpdate_I18N);

                    // ======== menuUpdateSchedule_I18N ========
                    {
                        // These five check boxes are in no ButtonGroup; updateScheduleItems checks
                        // the one that matches the current schedule.
                        menuUpdateSchedule_I18N.setText("Update Check Schedule");
                        menuUpdateSchedule_I18N.setName("menuUpdateSchedule_I18N");

                        // ---- menuItemUpdateCheckOnStart_I18N ----
                        menuItemUpdateCheckOnStart_I18N.setText("On Every Start");
                        menuItemUpdateCheckOnStart_I18N.setIcon(null);
                        menuItemUpdateCheckOnStart_I18N.setActionCommand("actionUpdateCheckOnStart");
                        menuItemUpdateCheckOnStart_I18N.setName("menuItemUpdateCheckOnStart_I18N");
                        menuUpdateSchedule_I18N.add(menuItemUpdateCheckOnStart_I18N);

                        // ---- menuItemUpdateCheckDaily_I18N ----
                        menuItemUpdateCheckDaily_I18N.setText("Daily");
                        menuItemUpdateCheckDaily_I18N.setIcon(null);
                        menuItemUpdateCheckDaily_I18N.setActionCommand("actionUpdateCheckDaily");
                        menuItemUpdateCheckDaily_I18N.setName("menuItemUpdateCheckDaily_I18N");
                        menuUpdateSchedule_I18N.add(menuItemUpdateCheckDaily_I18N);

                        // ---- menuItemUpdateCheckWeekly_I18N ----
                        menuItemUpdateCheckWeekly_I18N.setText("Weekly");
                        menuItemUpdateCheckWeekly_I18N.setIcon(null);
                        menuItemUpdateCheckWeekly_I18N.setActionCommand("actionUpdateCheckWeekly");
                        menuItemUpdateCheckWeekly_I18N.setName("menuItemUpdateCheckWeekly_I18N");
                        menuUpdateSchedule_I18N.add(menuItemUpdateCheckWeekly_I18N);

                        // ---- menuItemUpdateCheckMonthly_I18N ----
                        menuItemUpdateCheckMonthly_I18N.setText("Monthly");
                        menuItemUpdateCheckMonthly_I18N.setIcon(null);
                        menuItemUpdateCheckMonthly_I18N.setActionCommand("actionUpdateCheckMonthly");
                        menuItemUpdateCheckMonthly_I18N.setName("menuItemUpdateCheckMonthly_I18N");
                        menuUpdateSchedule_I18N.add(menuItemUpdateCheckMonthly_I18N);

                        // ---- menuItemUpdateCheckNever_I18N ----
                        menuItemUpdateCheckNever_I18N.setText("Never");
                        menuItemUpdateCheckNever_I18N.setIcon(null);
                        menuItemUpdateCheckNever_I18N.setActionCommand("actionUpdateCheckNever");
                        menuItemUpdateCheckNever_I18N.setName("menuItemUpdateCheckNever_I18N");
                        menuUpdateSchedule_I18N.add(menuItemUpdateCheckNever_I18N);
                    }
                    menuInstaller_I18N.add(menuUpdateSchedule_I18N);

                    // ---- installerSeparator ----
                    installerSeparator.setName("separator17");
                    menuInstaller_I18N.add(installerSeparator);

                    // ---- menuItemUninstall_I18N ----
                    menuItemUninstall_I18N.setText("Uninstall...");
                    menuItemUninstall_I18N.setName("menuItemUninstall_I18N");
                    menuInstaller_I18N.add(menuItemUninstall_I18N);
                }
                menuSetup_I18N.add(menuInstaller_I18N);
                menuSetup_I18N.addSeparator();

                // ---- menuItemPreferences_I18N ----
                menuItemPreferences_I18N.setText("Preferences...");
                menuItemPreferences_I18N.setActionCommand("actionPreferences");
                menuItemPreferences_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/gearwheel_16.png")));
                // Alt+S opens Preferences. The item is one of the three shortcut menu items.
                menuItemPreferences_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_DOWN_MASK));
                menuItemPreferences_I18N.setName("menuItemPreferences_I18N");
                menuSetup_I18N.add(menuItemPreferences_I18N);
            }
            menuBar.add(menuSetup_I18N);

            // ======== menuNetwork_I18N ========
            {
                // Empty here. buildDockables clears and rebuilds this menu from the network panel
                // on each call.
                menuNetwork_I18N.setText("Network");
                menuNetwork_I18N.setName("menuNetwork_I18N");
            }
            menuBar.add(menuNetwork_I18N);

            // ======== menuPGP_I18N ========
            {
                // Empty here. The constructor hands this menu to the PGP controller, and
                // loadWorkspace enables it only under an unlimited crypto policy.
                menuPGP_I18N.setText("OpenPGP");
                menuPGP_I18N.setName("menuPGP_I18N");
            }
            menuBar.add(menuPGP_I18N);

            // ======== menuSupport_I18N ========
            {
                // Hidden by the constructor. loadWorkspace shows it only for a development edition
                // and fills its editor and help link submenus.
                menuSupport_I18N.setText("[Support]");
                menuSupport_I18N.setName("menuSupport_I18N");

                // ---- menuItemStatusReport_I18N ----
                menuItemStatusReport_I18N.setText("Open Status Report...");
                // Status Report has an icon but is kept off the tool bar by the constructor's skip
                // list.
                menuItemStatusReport_I18N.setActionCommand("actionStatusReport");
                menuItemStatusReport_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/form_yellow_16.png")));
                menuItemStatusReport_I18N.setName("menuItemStatusReport_I18N");
                menuSupport_I18N.add(menuItemStatusReport_I18N);

                // ---- menuItemDeobfuscate_I18N ----
                menuItemDeobfuscate_I18N.setText("De-obfuscate Log File...");
                menuItemDeobfuscate_I18N.setActionCommand("actionDeobfuscate");
                menuItemDeobfuscate_I18N.setName("menuItemDeobfuscate_I18N");
                menuSupport_I18N.add(menuItemDeobfuscate_I18N);
                menuSupport_I18N.addSeparator();

                // ======== menuEditors_I18N ========
                {
                    menuEditors_I18N.setText("Editors");
                    menuEditors_I18N.setName("menuEditors_I18N");
                }
                menuSupport_I18N.add(menuEditors_I18N);

                // ======== menuEditorsReadOnly_I18N ========
                {
                    menuEditorsReadOnly_I18N.setText("Editors (Read-only)");
                    menuEditorsReadOnly_I18N.setSelectedIcon(null);
                    menuEditorsReadOnly_I18N.setName("menuEditorsReadOnly_I18N");
                }
                menuSupport_I18N.add(menuEditorsReadOnly_I18N);

                // ======== menuJavaHelp_I18N ========
                {
                    menuJavaHelp_I18N.setText("JavaHelp Links");
                    menuJavaHelp_I18N.setName("menuJavaHelp_I18N");
                }
                menuSupport_I18N.add(menuJavaHelp_I18N);
                menuSupport_I18N.addSeparator();

                // ---- menuItemResetPolicy_I18N ----
                menuItemResetPolicy_I18N.setText("Reset JCE Policy Files");
                // Reset Policy has no icon, so it never gets a tool bar button.
                menuItemResetPolicy_I18N.setActionCommand("actionResetCrypto");
                menuItemResetPolicy_I18N.setName("menuItemResetPolicy_I18N");
                menuSupport_I18N.add(menuItemResetPolicy_I18N);
                menuSupport_I18N.addSeparator();

                // ---- menuItemCalcDiscount_I18N ----
                menuItemCalcDiscount_I18N.setText("Calculate Volume Discount...");
                menuItemCalcDiscount_I18N.setActionCommand("actionCalcDiscount");
                menuItemCalcDiscount_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/currency_euro_16.png")));
                menuItemCalcDiscount_I18N.setName("menuItemCalcDiscount_I18N");
                menuSupport_I18N.add(menuItemCalcDiscount_I18N);

                // ======== menuPurchase_I18N ========
                {
                    menuPurchase_I18N.setText("Simulate Purchase");
                    menuPurchase_I18N.setName("menuPurchase_I18N");

                    // ---- menuItemTrialLicense_I18N ----
                    menuItemTrialLicense_I18N.setText("Trial License...");
                    menuItemTrialLicense_I18N.setActionCommand("actionTrialLicense");
                    menuItemTrialLicense_I18N.setName("menuItemTrialLicense_I18N");
                    menuPurchase_I18N.add(menuItemTrialLicense_I18N);

                    // ---- menuItemPurchaseFS_I18N ----
                    menuItemPurchaseFS_I18N.setText("FastSpring...");
                    menuItemPurchaseFS_I18N.setActionCommand("actionPurchaseFS");
                    menuItemPurchaseFS_I18N.setName("menuItemPurchaseFS_I18N");
                    menuPurchase_I18N.add(menuItemPurchaseFS_I18N);
                }
                menuSupport_I18N.add(menuPurchase_I18N);

                // ---- menuItemEDTHang_I18N ----
                menuItemEDTHang_I18N.setText("Freeze GUI");
                menuItemEDTHang_I18N.setActionCommand("actionEDTHang");
                menuItemEDTHang_I18N.setName("menuItemEDTHang_I18N");
                menuSupport_I18N.add(menuItemEDTHang_I18N);

                // ---- menuItemVFSDebug_I18N ----
                menuItemVFSDebug_I18N.setText("Debug Open VFS Clients");
                menuItemVFSDebug_I18N.setActionCommand("actionVFSDebug");
                menuItemVFSDebug_I18N.setName("menuItemVFSDebug_I18N");
                menuSupport_I18N.add(menuItemVFSDebug_I18N);

                // ---- menuItemVFSDefaults_I18N ----
                menuItemVFSDefaults_I18N.setText("Default VFS Connections");
                menuItemVFSDefaults_I18N.setName("menuItemVFSDefaults_I18N");
                menuSupport_I18N.add(menuItemVFSDefaults_I18N);

                // ---- menuItemTouchFile_I18N ----
                menuItemTouchFile_I18N.setText("Touch File (Timestamp)");
                menuItemTouchFile_I18N.setActionCommand("actionTouchFile");
                menuItemTouchFile_I18N.setName("menuItemTouchFile_I18N");
                menuSupport_I18N.add(menuItemTouchFile_I18N);

                // ---- menuItemJavaClass_I18N ----
                menuItemJavaClass_I18N.setText("Java Class Version...");
                menuItemJavaClass_I18N.setActionCommand("actionJavaClass");
                menuItemJavaClass_I18N.setName("menuItemJavaClass_I18N");
                menuSupport_I18N.add(menuItemJavaClass_I18N);

                // ---- menuItemZIPContents_I18N ----
                menuItemZIPContents_I18N.setText("ZIP Content List...");
                menuItemZIPContents_I18N.setActionCommand("actionZIPContents");
                menuItemZIPContents_I18N.setName("menuItemZIPContents_I18N");
                menuSupport_I18N.add(menuItemZIPContents_I18N);

                // ======== menuDreambox_I18N ========
                {
                    menuDreambox_I18N.setText("Dreambox");
                    menuDreambox_I18N.setName("menuDreambox_I18N");

                    // ---- menuItemDreamboxRename_I18N ----
                    menuItemDreamboxRename_I18N.setText("Rename to Simple (SFTP)");
                    menuItemDreamboxRename_I18N.setActionCommand("actionDreamboxRename");
                    menuItemDreamboxRename_I18N.setName("menuItemDreamboxRename_I18N");
                    menuDreambox_I18N.add(menuItemDreamboxRename_I18N);
                }
                menuSupport_I18N.add(menuDreambox_I18N);

                // ---- menuItemBalloon_I18N ----
                menuItemBalloon_I18N.setText("Show BalloonTip...");
                menuItemBalloon_I18N.setActionCommand("actionBalloon");
                menuItemBalloon_I18N.setName("menuItemBalloon_I18N");
                menuSupport_I18N.add(menuItemBalloon_I18N);

                // ---- menuItemEvaluationExceeded_I18N ----
                menuItemEvaluationExceeded_I18N.setText("Show Evaluation Exceeded Dialog...");
                menuItemEvaluationExceeded_I18N.setActionCommand("actionEvaluationExceeded");
                menuItemEvaluationExceeded_I18N.setName("menuItemEvaluationExceeded_I18N");
                menuSupport_I18N.add(menuItemEvaluationExceeded_I18N);
            }
            menuBar.add(menuSupport_I18N);

            // ======== menuWindow_I18N ========
            {
                menuWindow_I18N.setText("Window");
                menuWindow_I18N.setName("menuWindow_I18N");

                // ======== menuDocking_I18N ========
                {
                    // The dock receives this menu through setWindowMenu in the constructor.
                    menuDocking_I18N.setText("Docking Windows");
                    menuDocking_I18N.setIcon(null);
                    menuDocking_I18N.setName("menuDocking_I18N");
                }
                menuWindow_I18N.add(menuDocking_I18N);
                menuWindow_I18N.addSeparator();

                // ======== menuScreenShot_I18N ========
                {
                    menuScreenShot_I18N.setText("Screen Shot");
                    menuScreenShot_I18N.setIcon(null);
                    menuScreenShot_I18N.setName("menuScreenShot_I18N");

                    // ======== menu1_I18N ========
                    {
                        menu1_I18N.setText("This Window");
                        menu1_I18N.setIcon(null);
                        menu1_I18N.setName("menu1_I18N");

                        // ---- menuItemWindowPrint_I18N ----
                        menuItemWindowPrint_I18N.setText("Print...");
                        menuItemWindowPrint_I18N.setActionCommand("actionWindowPrint");
                        menuItemWindowPrint_I18N.setName("menuItemWindowPrint_I18N");
                        menu1_I18N.add(menuItemWindowPrint_I18N);

                        // ---- menuItemWindowSave_I18N ----
                        menuItemWindowSave_I18N.setText("Save As...");
                        menuItemWindowSave_I18N.setActionCommand("actionWindowSave");
                        menuItemWindowSave_I18N.setName("menuItemWindowSave_I18N");
                        menu1_I18N.add(menuItemWindowSave_I18N);

                        // ---- menuItemWindowClipboard_I18N ----
                        menuItemWindowClipboard_I18N.setText("Copy To Clipboard");
                        menuItemWindowClipboard_I18N.setActionCommand("actionWindowClipboard");
                        menuItemWindowClipboard_I18N.setName("menuItemWindowClipboard_I18N");
                        menu1_I18N.add(menuItemWindowClipboard_I18N);
                    }
                    menuScreenShot_I18N.add(menu1_I18N);

                    // ======== menu2_I18N ========
                    {
                        menu2_I18N.setText("Full Screen");
                        menu2_I18N.setIcon(null);
                        menu2_I18N.setName("menu2_I18N");

                        // ---- menuItemScreenPrint_I18N ----
                        menuItemScreenPrint_I18N.setText("Print...");
                        menuItemScreenPrint_I18N.setActionCommand("actionScreenPrint");
                        menuItemScreenPrint_I18N.setName("menuItemScreenPrint_I18N");
                        menu2_I18N.add(menuItemScreenPrint_I18N);

                        // ---- menuItemScreenSave_I18N ----
                        menuItemScreenSave_I18N.setText("Save As...");
                        menuItemScreenSave_I18N.setActionCommand("actionScreenSave");
                        menuItemScreenSave_I18N.setName("menuItemScreenSave_I18N");
                        menu2_I18N.add(menuItemScreenSave_I18N);

                        // ---- menuItemScreenClipboard_I18N ----
                        menuItemScreenClipboard_I18N.setText("Copy To Clipboard");
                        menuItemScreenClipboard_I18N.setActionCommand("actionScreenClipboard");
                        menuItemScreenClipboard_I18N.setName("menuItemScreenClipboard_I18N");
                        menu2_I18N.add(menuItemScreenClipboard_I18N);
                    }
                    menuScreenShot_I18N.add(menu2_I18N);
                    menuScreenShot_I18N.addSeparator();

                    // ---- menuItemCapture_I18N ----
                    menuItemCapture_I18N.setText("Capture Tool...");
                    menuItemCapture_I18N.setIcon(null);
                    menuItemCapture_I18N.setActionCommand("actionCapture");
                    // Ctrl+Alt+C opens the capture tool. The item is one of the three shortcut
                    // menu items.
                    menuItemCapture_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
                    menuItemCapture_I18N.setName("menuItemCapture_I18N");
                    menuScreenShot_I18N.add(menuItemCapture_I18N);
                }
                menuWindow_I18N.add(menuScreenShot_I18N);
                menuWindow_I18N.addSeparator();

                // ======== menuResolutions_I18N ========
                {
                    // Filled by Components.buildResolutionsMenu in the constructor.
                    menuResolutions_I18N.setText("Resolutions");
                    menuResolutions_I18N.setName("menuResolutions_I18N");
                }
                menuWindow_I18N.add(menuResolutions_I18N);

                // ---- menuResetWindows_I18N ----
                menuResetWindows_I18N.setText("Reset Windows");
                // Reset Windows has no action command set here and no icon, so it never gets a
                // tool bar button.
                menuResetWindows_I18N.setName("menuResetWindows_I18N");
                menuWindow_I18N.add(menuResetWindows_I18N);
                menuWindow_I18N.addSeparator();

                // ---- menuCloseTab_I18N ----
                menuCloseTab_I18N.setText("Close Tab");
                // The menu shortcut plus F4 closes a tab. The item is bound to the close tab
                // toolbar action.
                menuCloseTab_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
                menuCloseTab_I18N.setName("menuCloseTab_I18N");
                menuWindow_I18N.add(menuCloseTab_I18N);

                // ---- menuHideWindow_I18N ----
                menuHideWindow_I18N.setText("Hide");
                // Escape is only the starting accelerator. buildDockables keeps it when hide on
                // Escape is enabled and removes it otherwise.
                menuHideWindow_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
                menuHideWindow_I18N.setName("menuHideWindow_I18N");
                menuWindow_I18N.add(menuHideWindow_I18N);

                // ---- menuRefresh_I18N ----
                menuRefresh_I18N.setText("Refresh");
                menuRefresh_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/refresh_16.png")));
                // F5 refreshes. Its icon gives it a tool bar button, which the constructor binds
                // to the refresh action.
                menuRefresh_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
                menuRefresh_I18N.setName("menuRefresh_I18N");
                menuWindow_I18N.add(menuRefresh_I18N);
            }
            menuBar.add(menuWindow_I18N);

            // ======== menuHelp_I18N ========
            {
                menuHelp_I18N.setText("Help");
                menuHelp_I18N.setName("menuHelp_I18N");

                // ---- menuItemCSHelp_I18N ----
                menuItemCSHelp_I18N.setText("Help...");
                menuItemCSHelp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/help2_16.png")));
                menuItemCSHelp_I18N.setActionCommand("actionHelp");
                // F1 opens help, bound with its tool bar button to the help toolbar action.
                menuItemCSHelp_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
                menuItemCSHelp_I18N.setName("menuItemCSHelp_I18N");
                menuHelp_I18N.add(menuItemCSHelp_I18N);

                // ---- menuItemHelp_I18N ----
                menuItemHelp_I18N.setText("Help Topics...");
                menuItemHelp_I18N.setActionCommand("actionTopics");
                menuItemHelp_I18N.setName("menuItemHelp_I18N");
                menuHelp_I18N.add(menuItemHelp_I18N);

                // ---- menuItemNotes_I18N ----
                menuItemNotes_I18N.setText("Release Notes...");
                menuItemNotes_I18N.setIcon(null);
                menuItemNotes_I18N.setActionCommand("actionWhat");
                menuItemNotes_I18N.setName("menuItemNotes_I18N");
                menuHelp_I18N.add(menuItemNotes_I18N);
                menuHelp_I18N.addSeparator();

                // ---- menuItemSupport_I18N ----
                menuItemSupport_I18N.setText("Send Status Report...");
                menuItemSupport_I18N.setActionCommand("actionSupport");
                menuItemSupport_I18N.setName("menuItemSupport_I18N");
                menuHelp_I18N.add(menuItemSupport_I18N);
                menuHelp_I18N.addSeparator();

                // ---- menuItemHomepage_I18N ----
                menuItemHomepage_I18N.setText("Product Homepage...");
                menuItemHomepage_I18N.setIcon(null);
                menuItemHomepage_I18N.setActionCommand("actionHomepage");
                menuItemHomepage_I18N.setName("menuItemHomepage_I18N");
                menuHelp_I18N.add(menuItemHomepage_I18N);

                // ---- menuItemBuy_I18N ----
                menuItemBuy_I18N.setText("Buy License...");
                menuItemBuy_I18N.setIcon(null);
                menuItemBuy_I18N.setActionCommand("actionBuy");
                menuItemBuy_I18N.setName("menuItemBuy_I18N");
                menuHelp_I18N.add(menuItemBuy_I18N);

                // ---- menuItemRegister_I18N ----
                menuItemRegister_I18N.setText("Register...");
                menuItemRegister_I18N.setIcon(null);
                menuItemRegister_I18N.setActionCommand("actionRegister");
                menuItemRegister_I18N.setName("menuItemRegister_I18N");
                menuHelp_I18N.add(menuItemRegister_I18N);
                menuHelp_I18N.addSeparator();

                // ---- menuItemAbout_I18N ----
                menuItemAbout_I18N.setText("About Digester...");
                // About has an icon but is kept off the tool bar by the constructor's skip list.
                menuItemAbout_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/about_16.png")));
                menuItemAbout_I18N.setActionCommand("actionAbout");
                menuItemAbout_I18N.setName("menuItemAbout_I18N");
                menuHelp_I18N.add(menuItemAbout_I18N);
            }
            menuBar.add(menuHelp_I18N);
        }
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    protected JPanel contentPanel;
    /**
     * Filled by the constructor's menu loop and by buildDockables, which inserts network and
     * editor buttons before fixed anchor buttons.
     */
    protected JToolBar toolBar;
    protected JPanel quickCheckBar;
    protected JLabel label_I18N;
    /**
     * Its text is stored and restored under the fieldQuickCheck key.
     */
    protected InputField fieldQuickCheck_I18N;
    protected JButton buttonGo_I18N;
    /**
     * The docking area that holds every unit added by buildDockables and shows the splash
     * placeholder.
     */
    protected Dock dockingManager;
    /**
     * Shared with the dock and registered as the StatusBar unit; its memory controller carries the
     * memory and time popup.
     */
    protected StatusBar statusBar;
    protected JMenuBar menuBar;
    protected JMenu menuFile_I18N;
    protected JMenuItem menuItemCheckFile_I18N;
    protected JMenuItem menuItemGenerateFile_I18N;
    protected JMenuItem menuItemSync_I18N;
    protected JMenu menuFilePreferences_I18N;
    protected JMenuItem menuItemSavePreferences_I18N;
    protected JMenuItem menuItemImportPreferences_I18N;
    protected JMenuItem menuItemExportPreferences_I18N;
    protected JMenuItem menuItemRestart_I18N;
    protected JMenuItem menuItemExit_I18N;
    protected JMenu menuEdit_I18N;
    protected JMenuItem menuItemCut_I18N;
    protected JMenuItem menuItemCopy_I18N;
    protected JMenuItem menuItemPaste_I18N;
    protected JMenuItem menuItemDelete_I18N;
    protected JMenuItem menuItemRename_I18N;
    protected JMenuItem menuItemFind_I18N;
    protected JMenu menuSetup_I18N;
    /**
     * Filled by the constructor with one entry per available locale.
     */
    protected JMenu menuLanguage_I18N;
    protected JMenu menuLookAndFeel_I18N;
    protected JMenuItem menuItemLookAndFeel_I18N;
    protected JMenu menuFontSize_I18N;
    protected JMenuItem menuItemLargerFonts_I18N;
    protected JMenuItem menuItemSmallerFonts_I18N;
    protected JMenuItem menuItemResetFonts_I18N;
    protected JMenu menuMC_I18N;
    protected JMenuItem menuItemRelease_I18N;
    protected JMenuItem menuItemMaxMem_I18N;
    protected JMenuItem menuItemGC_I18N;
    protected JMenu menuView_I18N;
    protected JCheckBoxMenuItem menuItemTooltips_I18N;
    protected JSeparator viewSeparator;
    protected JMenu menuInstaller_I18N;
    protected JMenuItem menuItemUpdate_I18N;
    protected JMenu menuUpdateSchedule_I18N;
    protected JCheckBoxMenuItem menuItemUpdateCheckOnStart_I18N;
    protected JCheckBoxMenuItem menuItemUpdateCheckDaily_I18N;
    protected JCheckBoxMenuItem menuItemUpdateCheckWeekly_I18N;
    protected JCheckBoxMenuItem menuItemUpdateCheckMonthly_I18N;
    protected JCheckBoxMenuItem menuItemUpdateCheckNever_I18N;
    protected JSeparator installerSeparator;
    protected JMenuItem menuItemUninstall_I18N;
    protected JMenuItem menuItemPreferences_I18N;
    /**
     * Rebuilt by every buildDockables call.
     */
    protected JMenu menuNetwork_I18N;
    protected JMenu menuPGP_I18N;
    /**
     * Visible only for a development edition license, as set in loadWorkspace.
     */
    protected JMenu menuSupport_I18N;
    protected JMenuItem menuItemStatusReport_I18N;
    protected JMenuItem menuItemDeobfuscate_I18N;
    protected JMenu menuEditors_I18N;
    protected JMenu menuEditorsReadOnly_I18N;
    protected JMenu menuJavaHelp_I18N;
    protected JMenuItem menuItemResetPolicy_I18N;
    protected JMenuItem menuItemCalcDiscount_I18N;
    protected JMenu menuPurchase_I18N;
    protected JMenuItem menuItemTrialLicense_I18N;
    protected JMenuItem menuItemPurchaseFS_I18N;
    protected JMenuItem menuItemEDTHang_I18N;
    protected JMenuItem menuItemVFSDebug_I18N;
    protected JMenuItem menuItemVFSDefaults_I18N;
    protected JMenuItem menuItemTouchFile_I18N;
    protected JMenuItem menuItemJavaClass_I18N;
    protected JMenuItem menuItemZIPContents_I18N;
    protected JMenu menuDreambox_I18N;
    protected JMenuItem menuItemDreamboxRename_I18N;
    protected JMenuItem menuItemBalloon_I18N;
    protected JMenuItem menuItemEvaluationExceeded_I18N;
    protected JMenu menuWindow_I18N;
    protected JMenu menuDocking_I18N;
    protected JMenu menuScreenShot_I18N;
    protected JMenu menu1_I18N;
    protected JMenuItem menuItemWindowPrint_I18N;
    protected JMenuItem menuItemWindowSave_I18N;
    protected JMenuItem menuItemWindowClipboard_I18N;
    protected JMenu menu2_I18N;
    protected JMenuItem menuItemScreenPrint_I18N;
    protected JMenuItem menuItemScreenSave_I18N;
    protected JMenuItem menuItemScreenClipboard_I18N;
    protected JMenuItem menuItemCapture_I18N;
    protected JMenu menuResolutions_I18N;
    protected JMenuItem menuResetWindows_I18N;
    protected JMenuItem menuCloseTab_I18N;
    /**
     * Its accelerator depends on the hide on Escape docking option.
     */
    protected JMenuItem menuHideWindow_I18N;
    protected JMenuItem menuRefresh_I18N;
    protected JMenu menuHelp_I18N;
    protected JMenuItem menuItemCSHelp_I18N;
    protected JMenuItem menuItemHelp_I18N;
    protected JMenuItem menuItemNotes_I18N;
    protected JMenuItem menuItemSupport_I18N;
    protected JMenuItem menuItemHomepage_I18N;
    protected JMenuItem menuItemBuy_I18N;
    protected JMenuItem menuItemRegister_I18N;
    protected JMenuItem menuItemAbout_I18N;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
