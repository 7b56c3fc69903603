package com.lf.commons.support;

import com.lf.commons.config.ArgParser;
import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.BorderLocalizer;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.io.DataItem;
import com.lf.commons.messages.MessageCatalog;
import com.lf.commons.support.status.StatusInfoTablePanel;
import com.lf.commons.support.status.StatusInfoTextPanel;
import com.lf.commons.ui.IconLoader;
import com.lf.commons.swing.PanelContext;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.SwingUtils;
import com.lf.commons.swing.TabCloseComponent;
import com.lf.commons.swing.message.MessageView;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.swing.tab.TabListener;
import com.lf.commons.swing.viewer.AttachmentView;
import com.lf.commons.units.log.LogFileView;
import com.lf.commons.swing.viewer.ScreenShotView;
import com.lf.commons.unit.ComponentBinder;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.statusreport.BuildInfo;
import com.lf.commons.statusreport.HashUtil;
import com.lf.commons.statusreport.StatusReport;
import com.lf.commons.statusreport.StringUtil;
import com.lf.commons.swing.SupportDataOptions;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.net.URL;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeListener;

/**
 * Panel that shows the items of a support data set in tabs grouped by their
 * kind (messages, attachments, license, log files, status info, screen shots).
 */
public class SupportDataPanel extends JPanel
                              implements ConfigurableUnit,
                                         ActionListener {

    /**
     * the logo used as frame icon
     */
    public static final URL logoUrl = IconLoader.class.getResource(
            "/com/lf/commons/resource/leisenfels_16.png");

    /**
     * the document icon for the document tabs
     */
    public static final URL documentUrl = IconLoader.class.getResource(
            "/com/lf/commons/resource/document_16.png");

    /**
     * the paperclip icon for the attachments tabs
     */
    public static final URL paperclipUrl = IconLoader.class.getResource(
            "/com/lf/commons/resource/paperclip_16.png");

    /**
     * the paragraph icon for the license tabs
     */
    public static final URL paragraphUrl = IconLoader.class.getResource(
            "/com/lf/commons/resource/paragraph_16.png");

    /**
     * the messages icon for the log file tabs
     */
    public static final URL messagesUrl = IconLoader.class.getResource(
            "/com/lf/commons/resource/messages_16.png");

    /**
     * the about icon for the status tabs
     */
    public static final URL aboutUrl = IconLoader.class.getResource(
            "/com/lf/commons/resource/about_16.png");

    /**
     * the screen shot icon for the screen shot tabs
     */
    public static final URL cameraUrl = IconLoader.class.getResource(
            "/com/lf/commons/resource/camera2_16.png");

    /**
     * true if the tab panes should be closable
     */
    protected boolean closable = false;

    /**
     * all component-item pairs
     */
    protected Hashtable componentItems;

    /**
     * the tab listener to add to the closable tabs
     */
    private TabListener tabListener = null;

    /**
     * all item-position pairs
     */
    protected Hashtable itemPositions;

    /**
     * the source to use for the LicenseInfoPanels
     */
    protected LicenseSource licenseSource = null;

    /**
     * all license components by their title string
     */
    protected Hashtable licenseComponents = null;

    /**
     * Creates the panel.
     */
    @I18nBorders(value = {
        @I18nString(key = "USAGE", value = "\nUsage: %name% [-options]\n\nSupported options include:\n\n  -help | -?          print this help message and exit\n  -files < file> ...   resource definition files\n  -id <value>         title suffix (optional)\n  -locale <value>     set user locale (eng_US|...)\n  -version            print product version and exit\n"),
        @I18nString(key = "EMPTY", value = "(empty)"),
        @I18nString(key = "FRAME_TITLE", value = "Support Data %id%"),
        @I18nString(key = "DIALOG_TITLE", value = "Support Data"),
        @I18nString(key = "EXIT", value = "Exit"),
        @I18nString(key = "TAB_MESSAGES", value = "Messages"),
        @I18nString(key = "TAB_ATTACHMENTS", value = "Attachments"),
        @I18nString(key = "TAB_LICENSE", value = "License"),
        @I18nString(key = "TAB_LOG_FILES", value = "Log Files"),
        @I18nString(key = "TAB_STATUS_INFO", value = "Status Info"),
        @I18nString(key = "TAB_SCREEN_SHOTS", value = "Screen Shots"),
        @I18nString(key = "NO_ITEMS", value = "There are no items available")
        })
    public SupportDataPanel() {

        // The child components must exist before the design-time return so that a GUI builder can
        // still show the layout.
        super();

        initComponents();

        // At design time the method returns before injection, so the item tables stay null and
        // none of the item methods can be used there.
        if (Beans.isDesignTime()) {

            return;
        }

        AppContext.inject(this, SupportDataPanel.class);

        // Maps each item tab's view component to its data item; addItem and removeItem keep this
        // in step with the inner tab panes.
        this.componentItems = new Hashtable(0);
        // Maps each data item to the position it was added with; insertionIndex reads it to keep
        // the inner tabs sorted.
        this.itemPositions = new Hashtable(0);

        // remove all tabs from all panes
        this.tabbedPane.removeAll();
    }

    /**
     * Clears the cached tables.
     */
    @Override
    protected void finalize() throws Throwable {

        super.finalize();

        // The tables are null when the panel was built at design time, so each one is checked
        // first.
        if (componentItems != null) {

            componentItems.clear();
        }

        if (itemPositions != null) {

            itemPositions.clear();
        }

        if (licenseComponents != null) {

            licenseComponents.clear();
        }
    }

    /**
     * Sets the closable flag for adding new tabs. Defaults to false.
     */
    public void setClosable (boolean closable) {

        // This flag only affects tabs added from now on; tabs that already exist keep their
        // current title components.
        this.closable = closable;

        if (closable) {

            // A single listener is shared by the outer pane and all six group panes.
            ChangeListener cl = TabCloseComponent.createChangeListener(tabbedPane);

            tabbedPane.addChangeListener(cl);

            tabMessages_I18N.addChangeListener(cl);

            tabAttachments_I18N.addChangeListener(cl);

            tabLicense_I18N.addChangeListener(cl);

            tabLogFiles_I18N.addChangeListener(cl);

            tabStatusInfo_I18N.addChangeListener(cl);

            tabScreenShots_I18N.addChangeListener(cl);
        }
    }

    /**
     * Sets the listener that is handed to the close components of new item tabs.
     * @param l the listener or null for none
     */
    public void setTabListener (TabListener l) {

        this.tabListener = l;
    }

    /**
     * Adds a support data item at the given position unless it is already shown.
     * @param type the item type
     * @param item the data item to view
     * @param position the position index the item is to have
     */
    public void addItem(int type, DataItem item, int position) {

        // Duplicates are found by value through the item's equals, so adding the same item twice
        // leaves one tab and keeps its first position.
        if (componentItems.containsValue(item)) {

            return;
        }

        // Components are stored as keys, so an item without a view (an unknown type, or a license
        // item without license source) is not stored.
        Component component = createComponent(type, item, position);

        if (component == null) {

            return;
        }

        componentItems.put(component, item);

        itemPositions.put(item, Integer.valueOf(position));

        // Clearing the message removes any earlier "no items" notice once an item is shown again.
        statusBar.showMessage("");
    }

    /**
     * create the appropriate component for the given type
     * @param type the item type
     * @param item the data item to view
     * @param position the position index the item is to have
     * @return the component to add or null for an unknown type
     */
    protected Component createComponent (int type, DataItem item, int position) {

        Component comp = null;

        ImageIcon icon = null;

        JTabbedPane tab = null;

        // The item name becomes the tab title and, for license and status items, also selects
        // which view is built.
        String id = item.getName();

        boolean isUserMessage = false;

        // Type codes 1 to 6 map to messages, attachments, license, log files, status info and
        // screen shots; any other value returns null before anything is added.
        if (type == 1) {

            // message

            comp = new MessageView();

            ((MessageView)comp).setItem(item);

            // Only the message whose name equals the localized USER_MESSAGE string of ImportDialog
            // is treated as the user's own message.
            if (id.equals(AppContext.findString(ImportDialog.class, "USER_MESSAGE"))) {

                isUserMessage = true;
            }

            ((MessageView)comp).setUserMessage(isUserMessage);

            icon = IconLoader.getInstance().load(documentUrl.toString());

            tab = tabMessages_I18N;

        } else if (type == 2) {

            // attachment

            comp = new AttachmentView();

            ((AttachmentView)comp).setStatusBar(statusBar);

            ((AttachmentView)comp).setShowHeader(true);

            ((AttachmentView)comp).setItem(item, true).load();

            icon = IconLoader.getInstance().load(paperclipUrl.toString());

            tab = tabAttachments_I18N;

        } else if (type == 3) {

            // license

            if (licenseSource != null) {

                // make sure we use a scrollpane for the tables

                JScrollPane sp = null;

                // Only these four license titles get a scroll pane around them; other license
                // views are added as built.
                if (id.equals(AppContext.findString(LicenseSource.class, "TAB_TITLE_INFO")) ||
                    id.equals(AppContext.findString(LicenseSource.class, "TAB_TITLE_FEATURES")) ||
                    id.equals(AppContext.findString(LicenseSource.class, "TAB_TITLE_LICENSEE")) ||
                    id.equals(AppContext.findString(LicenseSource.class, "TAB_TITLE_LICENSOR"))) {

                        sp = new JScrollPane();
                }

                // The last argument is true only the first time a title is seen since
                // setLicenseSource cleared the cache.
                comp = licenseSource.buildComponent(id,
                                                    item,
                                                    !licenseComponents.containsKey(id));

                // The unwrapped view is cached by title, before any scroll pane is put around it.
                licenseComponents.put(id, comp);

                if (sp != null) {

                    sp.setViewportView(comp);

                    comp = sp;
                }

                icon = IconLoader.getInstance().load(
                                              paragraphUrl.toString());

                tab = tabLicense_I18N;
            }

        } else if (type == 4) {

            // log file

            comp = new LogFileView();

            ((LogFileView)comp).setStatusBar(statusBar);

            ((LogFileView)comp).setShowHeader(true);

            ((LogFileView)comp).setItem(item, true).load();

            icon = IconLoader.getInstance().load(
                                              messagesUrl.toString());

            tab = tabLogFiles_I18N;

        } else if (type == 5) {

            // status info

            comp = StatusInfoFactory.forName(id).createPanel();

            ((StatusInfoPanel)comp).setItem(item);

            // Status views are shown read-only, whichever of the two panel kinds the factory
            // returned.
            if (comp instanceof StatusInfoTextPanel) {

                ((StatusInfoTextPanel)comp).setEditable(false);

            } else if (comp instanceof StatusInfoTablePanel) {

                ((StatusInfoTablePanel)comp).setEditable(false);
            }

            icon = IconLoader.getInstance().load(
                                              aboutUrl.toString());

            tab = tabStatusInfo_I18N;

        } else if (type == 6) {

            // screen shot

            comp = new ScreenShotView();

            ((ScreenShotView)comp).setStatusBar(statusBar);

            ((ScreenShotView)comp).setShowHeader(true);

            ((ScreenShotView)comp).setItem(item, true).load();

            icon = IconLoader.getInstance().load(
                                              cameraUrl.toString());

            tab = tabScreenShots_I18N;

        } else {

            // Unknown types return before any tab pane is touched, so addItem stores nothing for
            // them.
            return null;
        }

        // A license item has no view while there is no license source.
        if (comp == null) {

            return null;
        }

        // The group pane may have been removed when its last item was closed or at construction,
        // so it is added back before inserting.
        if (!SwingUtils.containsComponent(tabbedPane, tab)) {

            // re-add the pane

            rebuildTabs(tab);
        }

        // Inserting before the first tab with a higher position keeps the tabs sorted by position,
        // whatever order items arrive in.
        int pos = insertionIndex(tab, position);

        if (pos == -1) {

            tab.addTab(id, comp);

        } else {

            tab.insertTab(id, null, comp, null, pos);
        }

        // select the added component

        tab.setSelectedComponent(comp);

        if (closable) {

            // The close component takes the same title and icon that the plain tab would show.
            TabCloseComponent ttc = new TabCloseComponent(
                    item.getName(), icon, null, true);

            ttc.addActionListener(this);

            if (tabListener != null) {

                ttc.setTabListener(tabListener);
            }

            // The component must already be in the pane here, since indexOfComponent returns -1
            // otherwise.
            tab.setTabComponentAt(tab.indexOfComponent(comp), ttc);

            ttc.install();
        }

        if (isUserMessage) {

            // attach the context helper to the editable user message field

            JTextField tf = ((MessageView)comp).getTextField();

            // The context helper is attached only when the user message field can be edited.
            if (tf.isEditable()) {

                new PanelContext(tf);
            }
        }

        return comp;
    }

    /**
     * Finds a tab index for the given position. The index is the first item
     * that has a higher position than the given position or -1 if no such
     * item can be found.
     * @param tab the tab pane
     * @param position the position to insert
     * @return the tab index position in the pane
     */
    protected int insertionIndex (JTabbedPane tab, int position) {

        // An empty pane means the new tab is simply appended.
        if (tab.getTabCount()  == 0) {

            return -1;
        }

        int index = -1;

        int max = tab.getTabCount();

        for (int i = 0; i < max; i++) {

            Object key = tab.getComponentAt(i);

            // Tabs with no mapped item are skipped and do not affect the order.
            Object item = componentItems.get(key);

            if (item == null) {

                continue;
            }

            int p = ((Integer)itemPositions.get(item)).intValue();

            // Items with equal positions keep their adding order, because only a strictly higher
            // position stops the search. With positions 1, 3 and 5, position 4 gives index 2 and
            // position 5 gives -1, so it is appended.
            if (p > position) {

                index = i;

                break;
            }
        }

        return index;
    }

    /**
     * rebuild the tabs in the correct layout
     */
    protected void rebuildTabs (JTabbedPane tab) {

        // Each group is kept if it is the one being added or if it is already shown, so existing
        // groups survive the rebuild.
        boolean addMessages = tab == tabMessages_I18N ||
                                 SwingUtils.containsComponent(
                                                   tabbedPane,
                                                   tabMessages_I18N);

        boolean addAttachments = tab == tabAttachments_I18N ||
                                    SwingUtils.containsComponent(
                                                      tabbedPane,
                                                      tabAttachments_I18N);

        boolean addLicense = tab == tabLicense_I18N ||
                                SwingUtils.containsComponent(
                                                  tabbedPane,
                                                  tabLicense_I18N);

        boolean addLogFiles = tab == tabLogFiles_I18N ||
                                 SwingUtils.containsComponent(
                                                   tabbedPane,
                                                   tabLogFiles_I18N);

        boolean addStatusInfo = tab == tabStatusInfo_I18N ||
                                   SwingUtils.containsComponent(
                                                     tabbedPane,
                                                     tabStatusInfo_I18N);

        boolean addScreenShots = tab == tabScreenShots_I18N ||
                                    SwingUtils.containsComponent(
                                                      tabbedPane,
                                                      tabScreenShots_I18N);

        // All groups are removed and added back in one fixed order, so the outer tabs stay in the
        // same order whichever group appears first.
        tabbedPane.removeAll();

        ImageIcon ic = null;

        if (addMessages) {

            ic = IconLoader.getInstance().load(documentUrl.toString());

            addTab(AppContext.getString(SupportDataPanel.class, "TAB_MESSAGES"), ic, tabMessages_I18N);
        }

        if (addAttachments) {

            ic = IconLoader.getInstance().load(paperclipUrl.toString());

            addTab(AppContext.getString(SupportDataPanel.class, "TAB_ATTACHMENTS"), ic, tabAttachments_I18N);
        }

        if (addLicense) {

            ic = IconLoader.getInstance().load(paragraphUrl.toString());

            addTab(AppContext.getString(SupportDataPanel.class, "TAB_LICENSE"), ic, tabLicense_I18N);
        }

        if (addLogFiles) {

            ic = IconLoader.getInstance().load(messagesUrl.toString());

            addTab(AppContext.getString(SupportDataPanel.class, "TAB_LOG_FILES"), ic, tabLogFiles_I18N);
        }

        if (addStatusInfo) {

            ic = IconLoader.getInstance().load(aboutUrl.toString());

            addTab(AppContext.getString(SupportDataPanel.class, "TAB_STATUS_INFO"), ic, tabStatusInfo_I18N);
       }

        if (addScreenShots) {

            ic = IconLoader.getInstance().load(cameraUrl.toString());

            addTab(AppContext.getString(SupportDataPanel.class, "TAB_SCREEN_SHOTS"), ic, tabScreenShots_I18N);
        }

        // The rebuilt group is selected so that the new item is visible at once.
        tabbedPane.setSelectedComponent(tab);
    }

    /**
     * add a tab pane to the main pane
     * @param title the tab title
     * @param icon the tab icon
     * @param pane the tab pane
     */
    protected void addTab (String title, ImageIcon icon, JTabbedPane pane) {

        tabbedPane.addTab(title,
                          icon,
                          pane);

        if (closable) {

            TabCloseComponent ttc = new TabCloseComponent(title, icon, null, true);

            ttc.addActionListener(this);

            // The tab was just added, so indexOfComponent finds it.
            tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(pane), ttc);

            ttc.install();
        }
    }

    /**
     * Removes the support data for the given item.
     * @param item the data item to remove
     */
    public void removeItem(DataItem item) {

        // The component is found by the item value, which is the reverse of the componentItems
        // mapping.
        Component comp = (Component)HashUtil.lookup(componentItems, item);

        if (comp != null) {

            JTabbedPane tab = paneForComponent(comp);

            tab.remove(comp);

            // remove the pane if it is empty

            if (tab.getTabCount() == 0) {

                tabbedPane.remove(tab);
            }

            componentItems.remove(comp);

            // check if we have no more items left

            if (componentItems.isEmpty()) {

                String s = AppContext.getString(SupportDataPanel.class, "NO_ITEMS");

                statusBar.showMessage(s, MessageType.INFO);
            }
        }
    }

    /**
     * get component associated with tab close component
     * @param tc the tab close component
     * @return the component
     */
    protected Component componentForTab (TabCloseComponent tc) {

        int pos = -1;

        // The six group panes are searched in their fixed order, and the first match wins; null
        // means the close component is in none of them.
        pos = tabMessages_I18N.indexOfTabComponent(tc);

        if (pos != -1) {

            return tabMessages_I18N.getComponentAt(pos);
        }

        pos = tabAttachments_I18N.indexOfTabComponent(tc);

        if (pos != -1) {

            return tabAttachments_I18N.getComponentAt(pos);
        }

        pos = tabLicense_I18N.indexOfTabComponent(tc);

        if (pos != -1) {

            return tabLicense_I18N.getComponentAt(pos);
        }

        pos = tabLogFiles_I18N.indexOfTabComponent(tc);

        if (pos != -1) {

            return tabLogFiles_I18N.getComponentAt(pos);
        }

        pos = tabStatusInfo_I18N.indexOfTabComponent(tc);

        if (pos != -1) {

            return tabStatusInfo_I18N.getComponentAt(pos);
        }

        pos = tabScreenShots_I18N.indexOfTabComponent(tc);

        if (pos != -1) {

            return tabScreenShots_I18N.getComponentAt(pos);
        }

        return null;
    }

    /**
     * get the item associated with tab close component
     * @param tc the tab close component
     * @return the data item
     */
    protected DataItem itemForTab (TabCloseComponent tc) {

        Component comp = componentForTab(tc);

        // Returns null both when no tab holds the close component and when the component has no
        // mapped item.
        return comp != null ? (DataItem)componentItems.get(comp) : null;
    }

    /**
     * get the tab pane associated with tab close component
     * @param tc the tab close component
     * @return the tab pane
     */
    protected JTabbedPane paneForTab (TabCloseComponent tc) {

        // Works like componentForTab, but returns the group pane rather than the item view.
        if (tabMessages_I18N.indexOfTabComponent(tc) != -1) {

            return tabMessages_I18N;
        }

        if (tabAttachments_I18N.indexOfTabComponent(tc) != -1) {

            return tabAttachments_I18N;
        }

        if (tabLicense_I18N.indexOfTabComponent(tc) != -1) {

            return tabLicense_I18N;
        }

        if (tabLogFiles_I18N.indexOfTabComponent(tc) != -1) {

            return tabLogFiles_I18N;
        }

        if (tabStatusInfo_I18N.indexOfTabComponent(tc) != -1) {

            return tabStatusInfo_I18N;
        }

        if (tabScreenShots_I18N.indexOfTabComponent(tc) != -1) {

            return tabScreenShots_I18N;
        }

        return null;
    }

    /**
     * get the tab pane associated with tab component
     * @param comp the component
     * @return the tab pane
     */
    protected JTabbedPane paneForComponent (Component comp) {

        // This searches by the view component rather than by its tab component, so it also works
        // when tabs are not closable.
        if (tabMessages_I18N.indexOfComponent(comp) != -1) {

            return tabMessages_I18N;
        }

        if (tabAttachments_I18N.indexOfComponent(comp) != -1) {

            return tabAttachments_I18N;
        }

        if (tabLicense_I18N.indexOfComponent(comp) != -1) {

            return tabLicense_I18N;
        }

        if (tabLogFiles_I18N.indexOfComponent(comp) != -1) {

            return tabLogFiles_I18N;
        }

        if (tabStatusInfo_I18N.indexOfComponent(comp) != -1) {

            return tabStatusInfo_I18N;
        }

        if (tabScreenShots_I18N.indexOfComponent(comp) != -1) {

            return tabScreenShots_I18N;
        }

        return null;
    }

    /**
     * Loads the settings of all tab panes from the given configuration.
     */
    @Override
    public void configureUnit(String unitID, Settings config) {
        // The config keys are fixed names independent of the field names, and storeUnit must use
        // the same keys.
        ComponentBinder.load(unitID, config, tabbedPane, "tabbedPane");
        ComponentBinder.load(unitID, config, tabMessages_I18N, "tabMessages");
        ComponentBinder.load(unitID, config, tabAttachments_I18N, "tabAttachments");
        ComponentBinder.load(unitID, config, tabLicense_I18N, "tabLicense");
        ComponentBinder.load(unitID, config, tabLogFiles_I18N, "tabLogFiles");
        ComponentBinder.load(unitID, config, tabStatusInfo_I18N, "tabStatusInfo");
        ComponentBinder.load(unitID, config, tabScreenShots_I18N, "tabScreenShots");
    }

    /**
     * Stores the settings of all tab panes into the given configuration.
     */
    @Override
    public void storeUnit(String unitID, Settings config) {
        // The keys here must match the ones in configureUnit, or the stored settings will not be
        // loaded again.
        ComponentBinder.store(unitID, config, tabbedPane, "tabbedPane");
        ComponentBinder.store(unitID, config, tabMessages_I18N, "tabMessages");
        ComponentBinder.store(unitID, config, tabAttachments_I18N, "tabAttachments");
        ComponentBinder.store(unitID, config, tabLicense_I18N, "tabLicense");
        ComponentBinder.store(unitID, config, tabLogFiles_I18N, "tabLogFiles");
        ComponentBinder.store(unitID, config, tabStatusInfo_I18N, "tabStatusInfo");
        ComponentBinder.store(unitID, config, tabScreenShots_I18N, "tabScreenShots");
    }

    /**
     * Does nothing.
     */
    @Override
    public void unitRegistered(UnitRegistry registry, String unitID) {
    }

    /**
     * Does nothing.
     */
    @Override
    public void unitUnregistered(UnitRegistry registry, String unitID) {
    }

    /**
     * clears all tabs and cached items
     */
    public void clear() {

        tabMessages_I18N.removeAll();
        tabAttachments_I18N.removeAll();
        tabLicense_I18N.removeAll();
        tabLogFiles_I18N.removeAll();
        tabStatusInfo_I18N.removeAll();
        tabScreenShots_I18N.removeAll();
        tabbedPane.removeAll();

        // After this call the group panes are detached from the main pane, so the next added item
        // rebuilds its group.
        componentItems.clear();
    }

    /**
     * Checks the given options for '-help' or '-?' or '-version' and prints the
     * usage or version info and exits if either one is found.
     * @param options the argument map
     */
    private static void processOptions(Hashtable options) {

        // The help text is printed in the current locale, so launch sets the locale before it
        // calls this method.
        if (options.containsKey("-help") ||
            options.containsKey("-?")) {

                printUsage();

                printBuildInfo();

                // Both the help and the version switch end the process before any window is
                // created.
                System.exit(0);
        }

        if (options.containsKey("-version")) {

            System.out.println();

            printVersion();

            System.out.println();

            printBuildInfo();

            System.exit(0);
        }
    }

    /**
     * Prints the version string to the standard output stream.
     */
    private static void printVersion() {

        System.out.println(getVersionString());
    }

    /**
     * Returns the version string for the Support Data Viewer.
     */
    public static String getVersionString() {

        BuildInfo buildInfo = AppContext.getInstance().getBuildInfo();

        String version = buildInfo.getName();

        String buildNumber = buildInfo.getBuildNumber();

        Date buildDate = buildInfo.getBuildDate();

        // A fixed English locale and pattern keep the date digits the same whatever the user
        // locale is.
        SimpleDateFormat format =
            new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));

        StringBuffer tmp = new StringBuffer(0);

        format.format(buildDate, tmp, new FieldPosition(0));

        String date = tmp.toString();

        // For a name N, build B and date D the result reads "SupportDataPanel N Build B (D)".
        return SupportDataPanel.class.getSimpleName() +
               ' ' +
               version +
               " Build " +
               buildNumber +
               " (" +
               date +
               ')';
    }

    /**
     * Prints the build description to the standard output stream.
     */
    public static void printBuildInfo() {

        String buildDescription =
            AppContext.getInstance().getBuildInfo().getDescription();

        System.out.println(buildDescription);
    }

    /**
     * Prints the usage to the standard output stream.
     */
    public static void printUsage() {

        System.out.println(getUsage());
    }

    /**
     * Returns the command line usage for the SupportDataViewer.
     */
    public static String getUsage() {

        String usage;

        try {

            // If the localized lookup fails, the text is taken from the annotation on the
            // constructor.
            usage = AppContext.getString(SupportDataPanel.class, "USAGE");

        } catch(Exception e) {

            usage = BorderLocalizer.localize(SupportDataPanel.class, "USAGE");
        }

        // Every %name% placeholder in the text is replaced by the simple class name.
        return usage.replaceAll("(%name%)", SupportDataPanel.class.getSimpleName());
    }

    /**
     * Launches the Support Data Viewer as JFrame application.
     *
     * @param args a set of command line arguments
     */
    public static void launch(String[] args) {

        AppContext context = AppContext.getInstance();

        LocaleId localeInfo = context.getLocale();

        MessageCatalog catalog = context.getMessageCatalog();

        Hashtable options = new Hashtable(0);

        // Option values come back as string arrays keyed by the switch name, including the leading
        // dash.
        ArgParser.parse(args, options, null);

        // overtake the -id to change the title

        String id = null;

        if (options.containsKey("-id")) {

            try {

                // A value with several words is joined with single spaces.
                id = StringUtil.join((String[])options.get("-id"), " ");

            } catch(Exception e) {

                // ignore wrong format for id

            } finally {

                // Each switch that is handled is removed from the map, whether or not its value
                // could be parsed.
                options.remove("-id");
            }
        }


        // overtake the -locale

        LocaleId locale = null;

        if (options.containsKey("-locale")) {

            try {

                locale =
                    LocaleId.parse(StringUtil.join((String[])options.get("-locale"), " "));

            } catch(Exception e) {

                // ignore wrong format for locale

            } finally {

                options.remove("-locale");
            }
        }

        // set the correct locale otherwise use default

        boolean localeSet = false;

        // A locale that fails to parse or to be set falls back to English US below.
        if (locale != null) {

            try {

                context.setLocale(locale);

                localeSet = true;

            } catch(Exception e) {

                // ignore a locale that cannot be set
            }
        }

        // The fallback locale is built from the registered borders so that the annotated texts can
        // still be found.
        if (!localeSet) {

            try {

                context.setLocale(
                        BorderLocalizer.create(context.getBorders(true),
                                               new LocaleId("eng", "US")));

            } catch(Exception e) {

                // ignore a locale that cannot be set
            }
        }

        // handle -version and -help or -? command line switches

        processOptions(options);

        System.out.println();

        String s = null;
        String[] files = null;

        if (options.containsKey("-files")) {

            try {

                s = StringUtil.join((String[])options.get("-files"), " ");

                // An empty value is handled like a malformed one, and the user is told about the
                // option.
                if (s.isEmpty()) {

                    throw new IllegalArgumentException();
                }

                files = (String[])options.get("-files");

            } catch(Exception e) {

                // Message 0016 has %value% and %option% placeholders; an empty value is shown as
                // the localized "(empty)" text.
                String msg = catalog.getMessage("0016", localeInfo, true);

                String empty;

                try {

                    empty = AppContext.getString(SupportDataPanel.class, "EMPTY");

                } catch(Exception ex) {

                    empty = BorderLocalizer.localize(SupportDataPanel.class, "EMPTY");
                }

                msg = msg.replaceAll("(%value%)", s != null && !s.isEmpty() ? s : Objects.requireNonNull(empty));

                msg = msg.replaceAll("(%option%)", "-files");

                System.out.println(msg);

            } finally {

                options.remove("-files");
            }
        }

        // Without a usable -files value an empty array is used rather than null.
        if (files == null) {

            files = new String[]{};
        }

        SupportDataPanel panel = new SupportDataPanel();

        panel.setLicenseSource(new LicenseSource());

        // Each file is the description of an unpacked status report, whose items lie beside it.
        for (String file : files) {

            try {

                StatusReport.show(new java.io.File(file), panel);

            } catch(Exception e) {

                System.out.println(file + ": " + e);
            }
        }

        // now wrap a frame around the main pane component

        JFrame frame = new JFrame();

        frame.setContentPane(panel);

        // Closing the frame ends the process unless bindCloseKey later changes this close
        // operation.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        // Without -id the placeholder is replaced by an empty string, so the title has no suffix.
        frame.setTitle(
            StringUtil.replaceAll(AppContext.getString(
                                                   SupportDataPanel.class,
                                                   "FRAME_TITLE"),
                                               "(%id%)",
                                               id != null ? id : ""));

        frame.setIconImage(new ImageIcon(logoUrl).getImage());

        // pack runs first so the frame has a peer before the fixed size below replaces the packed
        // size.
        frame.pack();

        // set startup size and position

        Dimension screenSize = frame.getToolkit().getScreenSize();

        int width  = 800;
        int height = 600;

        // The window is centered and then moved 10 pixels up. On a 1920 by 1080 screen this gives
        // x = 560 and y = 220.
        int x = (int)((screenSize.width - width) / 2.0);
        int y = (int)((screenSize.height - height) / 2.0) - 10;

        frame.setSize(width, height);

        frame.setLocation(x, y);



        // start the frame

        frame.setVisible(true);
    }

    /**
     * Binds the close key in the application to SupportDataPanel main panel.
     * @param keyCode the keycode which is used to close the window
     */
    public void bindCloseKey(int keyCode) {

        JFrame frame = getOwnerFrame();

        if (frame != null) {

            KeyStroke keyStrokeESC = KeyStroke.getKeyStroke(keyCode, 0);

            // The root pane is the event source, which actionPerformed uses to tell the close key
            // apart from tab buttons.
            frame.getRootPane().registerKeyboardAction(this,
                                                       keyStrokeESC,
                                                       JComponent.WHEN_IN_FOCUSED_WINDOW);

            // The window listener then takes over closing instead of the frame's default close
            // operation.
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

            frame.addWindowListener(new WindowCloseListener(this));
        }
    }

    /**
     * Returns the frame that is finally the owner of this panel.
     */
    public JFrame getOwnerFrame() {

        Window owner = WindowUtils.getWindow(this);

        // Returns null when the panel is not inside a JFrame, for example when it is inside a
        // dialog.
        return (owner instanceof JFrame) ? (JFrame)owner : null;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public JTabbedPane getMessagesTabs() {
        return tabMessages_I18N;
    }

    public JTabbedPane getAttachmentsTabs() {
        return tabAttachments_I18N;
    }

    public JTabbedPane getLicenseTabs() {
        return tabLicense_I18N;
    }

    public JTabbedPane getLogFilesTabs() {
        return tabLogFiles_I18N;
    }

    public JTabbedPane getStatusInfoTabs() {
        return tabStatusInfo_I18N;
    }

    public Component componentForItem(DataItem item) {
        return (Component)HashUtil.lookup(componentItems, item);
     }


    public JTabbedPane getScreenShotsTabs() {
        return tabScreenShots_I18N;
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * Sets the source for the license info panels and clears all license info
     * components.
     * @param source the source for the license info data
     */
    public void setLicenseSource(LicenseSource source) {

        // The cache is created or emptied here, so this must be called before any license items
        // are added.
        if (this.licenseComponents != null) {

            this.licenseComponents.clear();

        } else {

            this.licenseComponents = new Hashtable(0);
        }

        // When the source is null, license items produce no view.
        this.licenseSource = source;
    }

    /**
     * Applies the stored options of the chooser: the state of the tab panes.
     * @param options the options or null for none
     */
    public void setOptions(SupportDataOptions options) {

        if (options != null) {

            configureUnit("SupportDataOptions", options);
        }
    }

    /**
     * Creates and lays out the child components.
     */
    private void initComponents() {

        tabbedPane = new javax.swing.JTabbedPane();
        tabMessages_I18N = new javax.swing.JTabbedPane();
        tabAttachments_I18N = new javax.swing.JTabbedPane();
        tabLicense_I18N = new javax.swing.JTabbedPane();
        tabLogFiles_I18N = new javax.swing.JTabbedPane();
        tabStatusInfo_I18N = new javax.swing.JTabbedPane();
        tabScreenShots_I18N = new javax.swing.JTabbedPane();
        javax.swing.JPanel południePanel = new javax.swing.JPanel();
        statusBar = new com.lf.commons.swing.StatusBar();

        setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
        setName("this"); // NOI18N
        setLayout(new java.awt.BorderLayout(0, 5));

        tabbedPane.setName("tabbedPane"); // NOI18N

        tabMessages_I18N.setToolTipText("The optional messages and attachments added by the user");
        tabMessages_I18N.setTabPlacement(javax.swing.SwingConstants.BOTTOM);
        tabMessages_I18N.setName("tabMessages_I18N"); // NOI18N

        // These tab titles are only defaults; rebuildTabs replaces them with localized titles when
        // groups are added back.
        tabbedPane.addTab("Messages", tabMessages_I18N);

        tabAttachments_I18N.setToolTipText("The optional messages and attachments added by the user");
        tabAttachments_I18N.setTabPlacement(javax.swing.SwingConstants.BOTTOM);
        tabAttachments_I18N.setName("tabAttachments_I18N"); // NOI18N

        tabbedPane.addTab("Attachments", tabAttachments_I18N);

        tabLicense_I18N.setToolTipText("The license data for the application");
        tabLicense_I18N.setTabPlacement(javax.swing.SwingConstants.BOTTOM);
        tabLicense_I18N.setName("tabLicense_I18N"); // NOI18N

        tabbedPane.addTab("License", tabLicense_I18N);

        tabLogFiles_I18N.setToolTipText("Shows the log files included in this support data");
        tabLogFiles_I18N.setTabPlacement(javax.swing.SwingConstants.BOTTOM);
        tabLogFiles_I18N.setName("tabLogFiles_I18N"); // NOI18N

        tabbedPane.addTab("Log Files", tabLogFiles_I18N);

        tabStatusInfo_I18N.setToolTipText("Lists the included status info about the application");
        tabStatusInfo_I18N.setTabPlacement(javax.swing.SwingConstants.BOTTOM);
        tabStatusInfo_I18N.setName("tabStatusInfo_I18N"); // NOI18N

        tabbedPane.addTab("Status Info", tabStatusInfo_I18N);

        tabScreenShots_I18N.setToolTipText("Shows the screen shots taken from the running application");
        tabScreenShots_I18N.setTabPlacement(javax.swing.SwingConstants.BOTTOM);
        tabScreenShots_I18N.setName("tabScreenShots_I18N"); // NOI18N

        tabbedPane.addTab("Screen Shots", tabScreenShots_I18N);

        add(tabbedPane, java.awt.BorderLayout.CENTER);

        południePanel.setBorder(new javax.swing.border.EmptyBorder(5, 0, 0, 0));
        południePanel.setName("buttonBar"); // NOI18N
        południePanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}}));

        statusBar.setProgressVisible(false);
        statusBar.setShowIcon(false);
        // Status messages longer than this limit are handled by the status bar.
        statusBar.setMessageLimit(100);
        statusBar.setName("statusBar"); // NOI18N
        południePanel.add(statusBar, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

        add(południePanel, java.awt.BorderLayout.SOUTH);

    }

    /**
     * <p>Event handler for component events.</p>
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // the root pane fires for the bound close key

        Object source = e.getSource();

        // The bound close key hides the frame instead of disposing of it.
        if (source == getRootPane()) {

            getOwnerFrame().setVisible(false);

        } else if (source instanceof JButton) {

            JButton b = (JButton)source;

            // we need this to close the tab

            if (b.getActionCommand().equals(TabCloseComponent.closeCommand())) {

                TabCloseComponent ttc = TabCloseComponent.forButton(b);

                // now do remove the tab depending on its type

                 int pos = -1;

                 // A close component found in the outer pane closes a whole group; otherwise it
                 // belongs to a single item tab.
                 pos = tabbedPane.indexOfTabComponent(ttc);

                 if (pos == -1) {

                    // call default handler

                    Component comp = componentForTab(ttc);

                    if (comp != null) {

                        DataItem item = (DataItem)componentItems.get(comp);

                        if (item != null) {

                            removeItem(item);
                        }
                    }

                } else {

                    // now we need to find the correct nested tab pane and
                    // empty it

                    JTabbedPane sp = (JTabbedPane)tabbedPane.getComponentAt(pos);

                    // Tab 0 is removed on each pass until the group is empty, so the indices do
                    // not shift during the loop.
                    while (sp.getTabCount() >= 1) {

                        TabCloseComponent ttcc =
                                (TabCloseComponent)sp.getTabComponentAt(0);

                        // The view is looked up before the tab is removed, because componentForTab
                        // can find it only while the tab is still in its pane.
                        ttcc.close();

                        Component comp = componentForTab(ttcc);

                        sp.remove(0);

                        componentItems.remove(comp);
                    }

                    // The group is removed by index, so rebuildTabs adds it back when a new item
                    // of that kind arrives.
                    tabbedPane.removeTabAt(pos);
                }

                // check if we have no more items left

                if (componentItems.isEmpty()) {

                    String s = AppContext.getString(SupportDataPanel.class, "NO_ITEMS");

                    statusBar.showMessage(s, MessageType.INFO);
                }
            }
        }
    }

    private javax.swing.JTabbedPane tabAttachments_I18N;
    private javax.swing.JTabbedPane tabLicense_I18N;
    private javax.swing.JTabbedPane tabLogFiles_I18N;
    private javax.swing.JTabbedPane tabMessages_I18N;
    private javax.swing.JTabbedPane tabScreenShots_I18N;
    private javax.swing.JTabbedPane tabStatusInfo_I18N;
    private javax.swing.JTabbedPane tabbedPane;
    private com.lf.commons.swing.StatusBar statusBar;
}
