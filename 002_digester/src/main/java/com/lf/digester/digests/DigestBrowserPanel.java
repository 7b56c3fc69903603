/*
 * Shows up to four tables on tabs, for file digests, URL digests, digest files and digest URLs,
 * each with a vertical toolbar to save, compare, copy, find duplicates, delete or reveal entries
 * in another window. The constructor stores the four entry vectors the caller passes in, orders,
 * titles and prunes the tabs, then for each table runs its init method, its update...Rows method
 * and its update...Buttons method, in that order. The update...Rows methods rebuild the row arrays
 * from the vectors, honouring each tab's sort and ignored toggles, and then fire a data change on
 * the table model. Selection, tab, toggle, popup and button events all come back into this class,
 * which recomputes the enabled buttons of the visible tab from the current selection. Saving XML
 * and revealing entries run on separate threads or as dock tasks, so the event thread is not held
 * while they work.
 */
package com.lf.digester.digests;

import com.lf.commons.config.Settings;
import com.lf.commons.core.Help;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.gui.FileSystemDialog;
import com.lf.commons.dialog.VFSDialogs;
import com.lf.commons.core.AppContext;
import com.lf.commons.swing.Components;
import com.lf.commons.gui.Frame2;
import com.lf.commons.gui.IconCache;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.gui.cells.URLIconRenderer;
import com.lf.commons.gui.icons.StatusIcons;
import com.lf.commons.gui.label.LinkLabel;
import com.lf.commons.gui.label.LinkLabelListener;
import com.lf.commons.gui.label.LinkLabelRenderer;
import com.lf.commons.gui.table.IconValue;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.ExtensionFilter;
import com.lf.commons.io.FileTypeNamer;
import com.lf.commons.io.FileUtils;
import com.lf.commons.config.ComponentSettings;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.tasks.TaskDialog;
import com.lf.commons.util.OrderedMap;
import com.lf.commons.util.Tools;
import com.lf.commons.dock.Dock;
import com.lf.commons.window.DockFinder;
import com.lf.commons.dock.Unit;
import com.lf.commons.window.files.FileFindTab;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.window.host.HostedUnit;
import com.lf.commons.window.host.SelectionHost;
import com.lf.commons.window.host.UnitHost;
import com.lf.commons.window.host.UnitListener;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.dock.vfs.FileObjectSelectionImpl;
import com.lf.commons.window.vfs.VFSFindTab;
import com.lf.digester.compare.CompareDigestDialog;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;
import com.lf.digester.digests.DigestXMLWriter;
import com.lf.digester.check.digests.DigestEntry;
import com.lf.digester.actions.FormatOptionsPanel;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileContent;
import org.apache.commons.vfs2.FileObject;

/**
 * A digests window tab to browse a set of digests, files or url entries.
 */
public class DigestBrowserPanel
extends    JPanel
implements HostedUnit, Frame2, ConfigurableUnit, ActionListener, ChangeListener, ListSelectionListener, PopupMenuListener
{



/** The readable name of this unit, ie the title text of the tab. */
protected String   title   = null;
/** The icon of this unit. Can be null. */
protected Icon     icon    = null;
/** The client or application context that this unit runs in. */
protected AppContext context = null;
/** The host unit, if any. */
protected UnitHost hostUnit = null;
/** Indicates whether this unit is active. */
protected boolean  active  = true;




/** The column names for the file digests table. */
protected String[] digestColumnNames;
/** The column classes for the file digests table. */
protected Class[]  digestColumnClasses = {File.class,   String.class, String.class,      Integer.class,               Long.class, DigestResult.class};
/** The table model data array in the form row,column. */
protected Object[][] digestRows = null;



/** The column names for the URL digests table. */
protected String[] urlDigestColumnNames;
/** The column classes for the URL digests table. */
protected Class[]  urlDigestColumnClasses = {FileObject.class,   String.class, String.class,      Integer.class,               Long.class,          DigestResult.class, LinkLabel.class};
/** The table model data array in the form row,column. */
protected Object[][] urlDigestRows = null;



/** The column names for the files table. */
protected String[] fileColumnNames;
/** The column classes for the files table. */
protected Class[]  fileColumnClasses = {File.class,   Long.class,           Integer.class,     String.class, String.class, DigestEntry.class};
/** The table model data array in the form row,column. */
protected Object[][] fileRows = null;



/** The column names for the URLs table. */
protected String[] urlColumnNames;
/** The column classes for the URLs table. */
protected Class[]  urlColumnClasses = {FileObject.class,   Long.class, Integer.class,     String.class, CommentRow.class, LinkLabel.class};
/** The table model data array in the form row,column. */
protected Object[][] urlRows = null;




/** The entries for the file digests table. */
protected Vector fileDigestEntries = null;
/** The entries for the URL digests table. */
protected Vector urlDigestEntries = null;
/** The entries for the files table. */
protected Vector fileEntries = null;
/** The entries for the URLs table. */
protected Vector urlEntries = null;

/** The popup menu for the file digests table. */
protected JPopupMenu fileDigestMenu;
/** The popup menu for the URL digests table. */
protected JPopupMenu urlDigestMenu;
/** The popup menu for the files table. */
protected JPopupMenu fileMenu;
/** The popup menu for the URLs table. */
protected JPopupMenu urlMenu;

/** The sorted files list for the file digests table, if the sort button has been toggled. */
protected File[] sortedDigestFiles = null;
/** The sorted files list for the URL digests table, if the sort button has been toggled. */
protected FileObject[] sortedDigestURLs = null;
/** Indicates if the file digests are sorted. */
protected boolean sortFileDigests = false;
/** The sorted files list for the files table, if the sort button has been toggled. */
protected File[] sortedFiles = null;
/** The sorted files list for the URLs table, if the sort button has been toggled. */
protected FileObject[] sortedURLs = null;
/** Indicates if the files are sorted. */
protected boolean sortFiles = false;
/** Indicates if the URLs are sorted. */
protected boolean sortURLs = false;



/**
 * These names are the lookup keys passed to MenuItem.find and the labels of the switch in
 * performAction, so a renamed constant changes both the action that is enabled and the branch that
 * runs it.
 */
private static final String ACTION_CLOSE_TAB   = "Close Tab";
private static final String ACTION_DELETE      = "Delete";
private static final String ACTION_REFRESH     = "Refresh";
private static final String ACTION_HIDE_WINDOW = "Hide Window";
private static final String ACTION_HELP        = "Help";

/** The action button names. */
protected String[] actionNames = {ACTION_CLOSE_TAB, ACTION_DELETE, ACTION_REFRESH, ACTION_HIDE_WINDOW, ACTION_HELP};
/** The action button menu items. */
protected MenuItem[] actions = null;



/** The listeners of this digest window. */
protected Vector digestListeners;



	/**
	 * Gives the type text for entries whose mode is 101; when it is null those entries get an
	 * empty type cell instead.
	 */
	private FileTypeNamer typeNamer = null;



/** The help ID as passed to the help pages, or null to use the host unit's help ID. */
protected String helpId = null;



/** Opens the local digest file of a clicked label in the file system window. */
protected LinkLabelListener digestOpener = null;




/** Creates a new, empty DigestBrowserPanel instance. */
@Titles({
  // Each name is a key later passed to Digester.getClassText or formatClassText with this class;
  // the text is the default, and %entry% and %count% are placeholders that the call sites replace
  // with a display path, URL or number.
  @Title(name="FILE_DIGESTS_TITLE",      text="File Digests"),
  @Title(name="URL_DIGESTS_TITLE",       text="URL Digests"),
  @Title(name="FILES_TITLE",             text="Files"),
  @Title(name="URLS_TITLE",              text="URLs"),
  @Title(name="COLUMN_FILE_DIGESTS_TARGET",        text="Target File"),
  @Title(name="COLUMN_FILE_DIGESTS_ALGO",          text="Algorithm"),
  @Title(name="COLUMN_FILE_DIGESTS_DIGEST",        text="Digest"),
  @Title(name="COLUMN_FILE_DIGESTS_INTERMEDIATES", text="Intermediates"),
  @Title(name="COLUMN_FILE_DIGESTS_T",             text="t/ms"),
  @Title(name="COLUMN_FILE_DIGESTS_COMMENT",       text="Comment"),
  @Title(name="COLUMN_URL_DIGESTS_TARGET",        text="Target URL"),
  @Title(name="COLUMN_URL_DIGESTS_ALGO",          text="Algorithm"),
  @Title(name="COLUMN_URL_DIGESTS_DIGEST",        text="Digest"),
  @Title(name="COLUMN_URL_DIGESTS_INTERMEDIATES", text="Intermediates"),
  @Title(name="COLUMN_URL_DIGESTS_T",             text="t/ms"),
  @Title(name="COLUMN_URL_DIGESTS_COMMENT",       text="Comment"),
  @Title(name="COLUMN_URL_DIGESTS_DOWNLOADS",     text="Downloads"),
  @Title(name="COLUMN_FILES_FILE",         text="Digest File"),
  @Title(name="COLUMN_FILES_SIZE",         text="Size"),
  @Title(name="COLUMN_FILES_TYPE",         text="Type"),
  @Title(name="COLUMN_FILES_DIGESTS",      text="Digests"),
  @Title(name="COLUMN_FILES_MODIFIED",     text="Modified"),
  @Title(name="COLUMN_FILES_COMMENT",      text="Comment"),
  @Title(name="COLUMN_URLS_FILE",          text="URL"),
  @Title(name="COLUMN_URLS_SIZE",          text="Size"),
  @Title(name="COLUMN_URLS_TYPE",          text="Type"),
  @Title(name="COLUMN_URLS_DIGESTS",       text="Digests"),
  @Title(name="COLUMN_URLS_COMMENT",       text="Comment"),
  @Title(name="COLUMN_URLS_DOWNLOADS",     text="Downloads"),
  
  @Title(name="TABLE_MODE_GNU_TARGET", text="GNU file per target"),
  @Title(name="TABLE_MODE_GNU_DIR",    text="GNU file per directory"),
  @Title(name="TABLE_MODE_BSD_TARGET", text="BSD file per target"),
  @Title(name="TABLE_MODE_BSD_DIR",    text="BSD file per directory"),
  @Title(name="TABLE_MODE_PGP_TARGET", text="Signature file per target"),
  @Title(name="TABLE_MODE_XML_TARGET", text="XML file per target"),
  @Title(name="TABLE_MODE_XML_DIR",    text="XML file per directory"),
  @Title(name="TABLE_MODE_UNKNOWN",    text="Unknown file type"),
  @Title(name="ASK_DELETE", text="<html>Shall the entry and its contents be deleted?<br>You will not be able to restore it, the data will be lost!<br>&nbsp;<br>%entry%</html>"),
  @Title(name="BUTTON_DELETE",      text="Delete"),
  @Title(name="BUTTON_DELETE_ALL",  text="Delete All"),
  @Title(name="BUTTON_DELETE_KEEP", text="Keep"),
  @Title(name="ERROR_DELETE",       text="<html>The following entry could not be deleted:<br>&nbsp;<br>%entry%</html>"),
  @Title(name="ENTRY_DELETED_SINGLE", text="Successfully deleted %count% entry"),
  @Title(name="ENTRY_DELETED_MULTI",  text="Successfully deleted %count% entries"),
  @Title(name="FAILED", text="failed"),
  @Title(name="SAVE_DIALOG_TITLE",   text="Save digest XML file"),
  @Title(name="SAVE_DIALOG_XML_SUFFIX", text="Digester XML File"),
  @Title(name="SAVE_DIALOG_WRITING",         text="Writing digests"),
  @Title(name="SAVE_DIALOG_WRITING_SUCCESS", text="Digests successfully stored"),
  @Title(name="SAVE_DIALOG_WRITING_ERROR",   text="Digests could not be stored!"),
  @Title(name="ITEM_SHOW_DIGEST", text="Show Digest File"),
  @Title(name="ITEM_DELETE", text="Delete Digest File..."),
  @Title(name="ITEM_SAVE_FILE",  text="Save Digester XML..."),
  @Title(name="ITEM_DUPLICATES", text="Find Duplicates..."),
  @Title(name="ITEM_CLIPBOARD_FILE",  text="Copy To Clipboard"),
  @Title(name="ITEM_COMPARE_FILE",    text="Compare Digest..."),
  @Title(name="ITEM_SHOW_FILE", text="Show Target File"),
  @Title(name="ITEM_SAVE_URL",       text="Save Digester XML..."),
  @Title(name="ITEM_CLIPBOARD_URL",  text="Copy To Clipboard"),
  @Title(name="ITEM_COMPARE_URL",    text="Compare Digest..."),
  @Title(name="ITEM_SHOW_URL", text="Show Target URL"),
  
  @Title(name="COPIED_SELECTION", text="Selection copied to clipboard"),
  
  @Title(name="ITEM_DELETE_URL",      text="Delete Digest URL..."),
  @Title(name="ITEM_SHOW_DIGEST_URL", text="Show Digest URL"),
  
  @Title(name="NO_DUPLICATES", text="The list does not contain any duplicates"),
  @Title(name="FOUND_DUPLICATES", text="Found duplicates (%count%)"),
  @Title(name="TITLE_DUPLICATES", text="Duplicates (%count%)"),
  @Title(name="NO_VFS_WINDOW",    text="Sorry, the network connection is no longer available. Cannot display duplicates."),
})
public DigestBrowserPanel()
{
  // Builds only the tabs, tables and toolbars; the entry vectors and listener list stay null, so
  // the update, finalize-free paths that read them, such as updateFileDigestRows or bindUnit, must
  // not be called on an instance made this way.
  initComponents();
}


/**
 * Creates a new DigestBrowserPanel instance and displays everything.
 * @param fileDigestEntries The digest data for the file digests table.
 * @param fileEntries The data for the files table.
 * @param urlDigestEntries The digest data for the URL digests table.
 * @param urlEntries The data for the URLs table.
 * @param title The title of the window: this will show up in the tab title.
 * @param icon the icon of this unit.
 */
public DigestBrowserPanel(Vector fileDigestEntries, Vector fileEntries, Vector urlDigestEntries, Vector urlEntries, String title, Icon icon, AppContext context, boolean showFiles, FileTypeNamer typeNamer)
{
// Components must exist first: every step below reads the tab pane, the tables or the toggle
// buttons that initComponents creates.
initComponents();

// In a GUI builder's design mode only the bare components are built; no texts, data, listeners or
// rows are set up.
if (Beans.isDesignTime())
	return;


  Digester.countTexts(this, DigestBrowserPanel.class);


  this.fileDigestEntries = fileDigestEntries;
  this.urlDigestEntries = urlDigestEntries;
  this.fileEntries = fileEntries;
  this.urlEntries = urlEntries;
  this.title = title;
  this.icon = icon;
  this.context = context;
  // Starts empty; addDigestListener fills it and every fire... method and bindUnit walk it, so it
  // has to exist before a host binds this unit.
  digestListeners = new Vector(0);
	// May be null, which leaves mode 101 entries without a type text.
	this.typeNamer = typeNamer;


  // initComponents adds the tabs as File Digests, URL Digests, Files, URLs. With showFiles the two
  // digest tabs are moved to the end, giving Files, URLs, File Digests, URL Digests, and the four
  // titles below are set in that new order.
  if (showFiles == true)
  {
    // Removing index 0 twice takes off fileDigestsPanel and then urlDigestsPanel, because after
    // the first removal the URL digests tab has shifted to index 0.
    tabbedPane.remove(0);
    tabbedPane.remove(0);
    tabbedPane.addTab("", fileDigestsPanel);
    tabbedPane.addTab("", urlDigestsPanel);
    tabbedPane.setTitleAt(0, Digester.getClassText(DigestBrowserPanel.class, "FILES_TITLE"));
    tabbedPane.setTitleAt(1, Digester.getClassText(DigestBrowserPanel.class, "URLS_TITLE"));
    tabbedPane.setTitleAt(2, Digester.getClassText(DigestBrowserPanel.class, "FILE_DIGESTS_TITLE"));
    tabbedPane.setTitleAt(3, Digester.getClassText(DigestBrowserPanel.class, "URL_DIGESTS_TITLE"));
  }
  else
  {
    // Replaces the fixed English captions from initComponents with the localized texts, keeping
    // the original tab order.
    tabbedPane.setTitleAt(0, Digester.getClassText(DigestBrowserPanel.class, "FILE_DIGESTS_TITLE"));
    tabbedPane.setTitleAt(1, Digester.getClassText(DigestBrowserPanel.class, "URL_DIGESTS_TITLE"));
    tabbedPane.setTitleAt(2, Digester.getClassText(DigestBrowserPanel.class, "FILES_TITLE"));
    tabbedPane.setTitleAt(3, Digester.getClassText(DigestBrowserPanel.class, "URLS_TITLE"));
  }


  // The order here must match the indices updateFileDigestRows fills: 0 target, 1 algorithm, 2
  // digest, 3 intermediates count, 4 time, 5 the DigestResult shown as comment.
  digestColumnNames = new String[] {
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_FILE_DIGESTS_TARGET"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_FILE_DIGESTS_ALGO"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_FILE_DIGESTS_DIGEST"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_FILE_DIGESTS_INTERMEDIATES"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_FILE_DIGESTS_T"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_FILE_DIGESTS_COMMENT"),
  };


  // Same six columns as the file digests table plus a seventh, index 6, which updateURLDigestRows
  // fills with the downloads link label or null.
  urlDigestColumnNames = new String[] {
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URL_DIGESTS_TARGET"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URL_DIGESTS_ALGO"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URL_DIGESTS_DIGEST"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URL_DIGESTS_INTERMEDIATES"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URL_DIGESTS_T"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URL_DIGESTS_COMMENT"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URL_DIGESTS_DOWNLOADS"),
  };


  // Order is file, size, digests, type, modified, comment: updateFileRows writes the digest count
  // at index 2 and the type text at index 3, matching this array rather than the order of the
  // Title declarations.
  fileColumnNames = new String[] {
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_FILES_FILE"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_FILES_SIZE"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_FILES_DIGESTS"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_FILES_TYPE"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_FILES_MODIFIED"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_FILES_COMMENT"),
  };


  // Six names with no modified column; updateURLRows writes the CommentRow at index 4 and the
  // downloads link label at index 5.
  urlColumnNames = new String[] {
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URLS_FILE"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URLS_SIZE"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URLS_DIGESTS"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URLS_TYPE"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URLS_COMMENT"),
    Digester.getClassText(DigestBrowserPanel.class, "COLUMN_URLS_DOWNLOADS"),
  };



  // Tabs whose vector is empty are taken off so only views with data appear; their panels and
  // tables still exist and are still configured and filled below.
  if (this.fileDigestEntries.isEmpty())
    tabbedPane.remove(fileDigestsPanel);
  if (this.urlDigestEntries.isEmpty())
    tabbedPane.remove(urlDigestsPanel);
  if (this.fileEntries.isEmpty())
    tabbedPane.remove(filesPanel);
  if (this.urlEntries.isEmpty())
    tabbedPane.remove(urlsPanel);


  // With showFiles the digest tabs are still preferred for selection even though they now sit
  // last; otherwise the Files or URLs tab is preferred. In each case the first kind that has
  // entries wins.
  if (showFiles == true)
  {
    if (!this.fileDigestEntries.isEmpty())
      tabbedPane.setSelectedComponent(fileDigestsPanel);
    else if (!this.urlDigestEntries.isEmpty())
      tabbedPane.setSelectedComponent(urlDigestsPanel);
  }
  else
  {
    if (!fileEntries.isEmpty())
      tabbedPane.setSelectedComponent(filesPanel);
    else if (!urlEntries.isEmpty())
      tabbedPane.setSelectedComponent(urlsPanel);
  }
  // Removing tabs can leave no selection; then the first remaining tab is selected, and with zero
  // tabs left the index stays -1 and nothing is selected.
  if ((tabbedPane.getSelectedIndex() == -1) && (tabbedPane.getTabCount() >= 1))
    tabbedPane.setSelectedIndex(0);


  // Added only after the tabs are arranged, so the removals and selections above do not trigger
  // button updates before the tables are configured.
  tabbedPane.addChangeListener(this);


  // Each init sets up its table's columns, widths and renderers and registers this panel for
  // selection, popup and toolbar events; all four run before any rows are filled.
  initFileDigestsTable();
  initURLDigestsTable();
  initFilesTable();
  initURLsTable();


  // Rows are built after the tables are configured; the initial state of the sort and ignored
  // toggles from initComponents decides the first view, so sorting is off and ignored entries are
  // shown.
  updateFileDigestRows();
  updateURLDigestRows();
  updateFileRows();
  updateURLRows();

  
  // Button states depend on the selection and row counts just produced, so they are computed last;
  // at this point no rows are selected.
  updateFileDigestButtons();
  updateURLDigestButtons();
  updateFileButtons();
  updateURLButtons();
} // end DigestBrowserPanel constructor




/* (non-Javadoc)
 * @see java.lang.Object#finalize()
 */
@SuppressWarnings("javadoc")
@Override
protected void finalize() throws Throwable
{
  // Empties the four entry vectors and the listener list when the panel is collected. The vectors
  // are the same objects the constructor received, so any other holder of them sees them emptied
  // too.
  super.finalize();
  
  if (fileDigestEntries != null)
    fileDigestEntries.removeAllElements();
  if (urlDigestEntries != null)
    urlDigestEntries.removeAllElements();
  if (fileEntries != null)
    fileEntries.removeAllElements();
  if (urlEntries != null)
    urlEntries.removeAllElements();
  if (digestListeners != null)
    digestListeners.removeAllElements();
}




/**
 * Configures and initializes the file digests table.
 */
public void initFileDigestsTable()
{
  // The setup object carries this panel's column names and classes into the init runnable that
  // builds the table's columns.
  final FileDigestsSetup setup = new FileDigestsSetup(this);

  // set the column model and create the table
  try
  {
    Runnable runnable = new FileDigestsInit(this, setup);
    // The setup runs on the event dispatch thread: directly when already on it, otherwise through
    // invokeAndWait, which blocks until it is done so the width settings below see its result. Any
    // exception from the setup or the wait is dropped and configuration continues on the table as
    // it stands.
    if (SwingUtilities.isEventDispatchThread())
      runnable.run();
    else
      SwingUtilities.invokeAndWait(runnable);
  }
  catch (Exception ex)
  {
  }


// Each preferred width is a base width times this factor, cut to int: 140 becomes 179, 70 becomes
// 89, 220 becomes 281, 60 becomes 76, 50 becomes 64 and 100 becomes 128.
final double fontScale = 1.28;


  // Indices 0 to 5 follow digestColumnNames; the column model needs at least six columns at this
  // point or getColumn throws.
  fileDigestsTable.getColumnModel().getColumn(0).setPreferredWidth((int)(140 * fontScale));
  fileDigestsTable.getColumnModel().getColumn(1).setPreferredWidth((int)( 70 * fontScale));
  fileDigestsTable.getColumnModel().getColumn(2).setPreferredWidth((int)(220 * fontScale));
  fileDigestsTable.getColumnModel().getColumn(3).setPreferredWidth((int)( 60 * fontScale));
  fileDigestsTable.getColumnModel().getColumn(4).setPreferredWidth((int)( 50 * fontScale));
  fileDigestsTable.getColumnModel().getColumn(5).setPreferredWidth((int)(100 * fontScale));

  // set the cell renderer for all columns
  DigestCellRenderer digestCellRenderer = new DigestCellRenderer();
  for (int i = 0, imax = fileDigestsTable.getColumnCount(); i < imax; i++)
  {
    // Renderers are registered by class, not by column: one instance is installed for the class
    // each column reports, so it draws every cell, and any other column sharing one of these
    // classes gets it as well.
    fileDigestsTable.setDefaultRenderer(fileDigestsTable.getColumnClass(i), digestCellRenderer);
  }

  // normally, JTable's paint the grid. This really only draws the grid in the area
  // that is filled with rows, but there are typically never enough rows to fill the free space.
  // thus set the grid to false and set the intercell spacing to 0 in height and width
  fileDigestsTable.setShowGrid(false);
  fileDigestsTable.setIntercellSpacing(new Dimension(0, 0));


  // Selection changes reach valueChanged, which refreshes the buttons of the visible tab only.
  fileDigestsTable.getSelectionModel().addListSelectionListener(this);
  // Column dragging is off, so view column indices equal model indices and the fixed getValueAt(i,
  // 0) and getValueAt(i, 5) calls keep reading the target and the entry.
  fileDigestsTable.getTableHeader().setReorderingAllowed(false);


  // The menu starts empty; popupMenuWillBecomeVisible clears and refills it on every opening.
  this.fileDigestMenu = new JPopupMenu();
  this.fileDigestMenu.addPopupMenuListener(this);


  FileDigestsMouseAdapter tableMouseAdapter = new FileDigestsMouseAdapter(this);
  fileDigestsTable.addMouseListener(tableMouseAdapter);


  // Every toolbar button reports to actionPerformed, which tells them apart only by action
  // command, so the commands set in initComponents must stay distinct across all four tabs.
  toggleButtonSortDigestsFile_I18N.addActionListener(this);
  toggleButtonIgnoredDigestsFile_I18N.addActionListener(this);
  buttonShowDigestsFile_I18N.addActionListener(this);
  buttonSaveXMLFile_I18N.addActionListener(this);
  buttonDuplicatesFile_I18N.addActionListener(this);
  buttonCompareFile_I18N.addActionListener(this);
  buttonClipboardFile_I18N.addActionListener(this);
} // end initFileDigestsTable





/**
 * Configures and initializes the URL digests table.
 */
public void initURLDigestsTable()
{
  // Same steps as initFileDigestsTable, applied to the URL digests table and its seven columns.
  final URLDigestsSetup setup = new URLDigestsSetup(this);

  // set the column model and create the table
  try
  {
    // Runs the column setup on the event dispatch thread, blocking through invokeAndWait when
    // called from elsewhere; exceptions are dropped.
    Runnable runnable = new URLDigestsInit(this, setup);
    if (SwingUtilities.isEventDispatchThread())
      runnable.run();
    else
      SwingUtilities.invokeAndWait(runnable);
  }
  catch (Exception ex)
  {
  }


final double fontScale = 1.28;


  // Only columns 0 to 5 get a width here; the downloads column at index 6 keeps its default width.
  urlDigestsTable.getColumnModel().getColumn(0).setPreferredWidth((int)(140 * fontScale));
  urlDigestsTable.getColumnModel().getColumn(1).setPreferredWidth((int)( 70 * fontScale));
  urlDigestsTable.getColumnModel().getColumn(2).setPreferredWidth((int)(220 * fontScale));
  urlDigestsTable.getColumnModel().getColumn(3).setPreferredWidth((int)( 60 * fontScale));
  urlDigestsTable.getColumnModel().getColumn(4).setPreferredWidth((int)( 50 * fontScale));
  urlDigestsTable.getColumnModel().getColumn(5).setPreferredWidth((int)(100 * fontScale));


  // set the cell renderer for all columns
  DigestCellRenderer digestCellRenderer = new DigestCellRenderer();
  for (int i = 0, imax = urlDigestsTable.getColumnCount(); i < imax; i++)
  {
    // Installs the digest renderer for the class of each of the seven columns, including the
    // LinkLabel column, which the next registration then takes over.
    urlDigestsTable.setDefaultRenderer(urlDigestsTable.getColumnClass(i), digestCellRenderer);
  }

  // set the link label cell renderer
  LinkLabelRenderer iconCellRenderer = new LinkLabelRenderer();
  // Must come after the loop: setDefaultRenderer replaces any earlier entry for LinkLabel, so this
  // renderer draws the downloads column.
  urlDigestsTable.setDefaultRenderer(LinkLabel.class, iconCellRenderer);


  // normally, JTable's paint the grid. This really only draws the grid in the area
  // that is filled with rows, but there are typically never enough rows to fill the free space.
  // thus set the grid to false and set the intercell spacing to 0 in height and width
  urlDigestsTable.setShowGrid(false);
  urlDigestsTable.setIntercellSpacing(new Dimension(0, 0));


  // Selection changes go to valueChanged, and reordering is off so the fixed column indices used
  // elsewhere stay valid.
  urlDigestsTable.getSelectionModel().addListSelectionListener(this);
  urlDigestsTable.getTableHeader().setReorderingAllowed(false);


  // Emptied and rebuilt by popupMenuWillBecomeVisible each time it opens.
  this.urlDigestMenu = new JPopupMenu();
  this.urlDigestMenu.addPopupMenuListener(this);


  URLDigestsMouseAdapter tableMouseAdapter = new URLDigestsMouseAdapter(this);
  urlDigestsTable.addMouseListener(tableMouseAdapter);


  // All seven URL digest buttons report to actionPerformed; their commands end in URL so they
  // differ from the file digest buttons.
  toggleButtonSortDigestsURL_I18N.addActionListener(this);
  toggleButtonIgnoredDigestsURL_I18N.addActionListener(this);
  buttonShowDigestsURL_I18N.addActionListener(this);
  buttonSaveXMLURL_I18N.addActionListener(this);
  buttonDuplicatesURL_I18N.addActionListener(this);
  buttonCompareURL_I18N.addActionListener(this);
  buttonClipboardURL_I18N.addActionListener(this);
} // end initURLDigestsTable



/**
 * Configures and initializes the files table.
 */
public void initFilesTable()
  {

  // set up column widths
  // set up the labels
  final FilesSetup setup = new FilesSetup(this);


  // set the column model and create the table
  try
    {
    // Column setup for the files table, run on the event dispatch thread with exceptions dropped,
    // as for the digest tables.
    Runnable runnable = new FilesInit(this, setup);
    if (SwingUtilities.isEventDispatchThread() == true)
      runnable.run();
    else
      SwingUtilities.invokeAndWait(runnable);
    }
  catch (Exception ex)
    {
    } // end catch

    
    
  // configure the column widths
final double fontScale = 1.28;


  // Widths follow fileColumnNames: index 2 is the digest count at 60 base, 76 pixels, and index 3
  // the type at 130 base, 166 pixels; size at 80 base gives 102.
  filesTable.getColumnModel().getColumn(0).setPreferredWidth((int)(140 * fontScale));
  filesTable.getColumnModel().getColumn(1).setPreferredWidth((int)( 80 * fontScale));
  filesTable.getColumnModel().getColumn(2).setPreferredWidth((int)( 60 * fontScale));
  filesTable.getColumnModel().getColumn(3).setPreferredWidth((int)(130 * fontScale));
  filesTable.getColumnModel().getColumn(4).setPreferredWidth((int)(130 * fontScale));
  filesTable.getColumnModel().getColumn(5).setPreferredWidth((int)(100 * fontScale));


  // set the cell renderer for all columns
  IconSet iconCellRenderer = new IconSet();
  // One IconSet renderer draws every column by registering it for each column's class.
  for (int i = 0, imax = filesTable.getColumnCount(); i < imax; i++)
    filesTable.setDefaultRenderer(filesTable.getColumnClass(i), iconCellRenderer);

    

  // normally, JTable's paint the grid. This really only draws the grid in the area
  // that is filled with rows, but there are typically never enough rows to fill the free space.
  // thus set the grid to false and set the intercell spacing to 0 in height and width
  filesTable.setShowGrid(false);
  // Grid off with zero spacing, as for the other tables, so no lines stop short at the last row.
  filesTable.setIntercellSpacing(new Dimension(0, 0));

  


  // Selection changes reach valueChanged, which on this tab also sets the Delete action from the
  // selection.
  filesTable.getSelectionModel().addListSelectionListener(this);
  filesTable.getTableHeader().setReorderingAllowed(false);
  
  
  
  // set up popup menu
  this.fileMenu = new JPopupMenu();
  this.fileMenu.addPopupMenuListener(this);

  
  
  // add mouse listener
  FilesMouseAdapter tableMouseAdapterFiles = new FilesMouseAdapter(this);
  filesTable.addMouseListener(tableMouseAdapterFiles);

  
  
  // attach action listeners
  toggleButtonSortFiles_I18N.addActionListener(this);
  // The files tab has only sort, ignored, delete and show buttons; save, duplicates, clipboard and
  // compare exist only on the digest tabs.
  toggleButtonIgnoredFiles_I18N.addActionListener(this);
  buttonShowFiles_I18N.addActionListener(this);
  buttonDeleteFiles_I18N.addActionListener(this);
  } // end initFilesTable





/**
 * Configures and initializes the URLs table.
 */
public void initURLsTable()
{

  // set up column widths
  // set up the labels
  final URLsSetup setup = new URLsSetup(this);


  // set the column model and create the table
  try
  {
    // Column setup for the URLs table, run on the event dispatch thread with exceptions dropped.
    Runnable runnable = new URLsInit(this, setup);
    if (SwingUtilities.isEventDispatchThread())
      runnable.run();
    else
      SwingUtilities.invokeAndWait(runnable);
  }
  catch (Exception ex)
  {
  }



  // configure the column widths
final double fontScale = 1.28;


  // The URL column gets 270 base, 345 pixels, the widest of any table; the other five columns
  // follow urlColumnNames.
  urlsTable.getColumnModel().getColumn(0).setPreferredWidth((int)(270 * fontScale));
  urlsTable.getColumnModel().getColumn(1).setPreferredWidth((int)( 80 * fontScale));
  urlsTable.getColumnModel().getColumn(2).setPreferredWidth((int)( 60 * fontScale));
  urlsTable.getColumnModel().getColumn(3).setPreferredWidth((int)(130 * fontScale));
  urlsTable.getColumnModel().getColumn(4).setPreferredWidth((int)(100 * fontScale));
  urlsTable.getColumnModel().getColumn(5).setPreferredWidth((int)(100 * fontScale));


  // set the cell renderer for all columns
  SizeCellRenderer iconCellRenderer = new SizeCellRenderer();
  // One SizeCellRenderer draws every column by registering it for each column's class, before the
  // LinkLabel renderer overrides its class.
  for (int i = 0, imax = urlsTable.getColumnCount(); i < imax; i++)
    urlsTable.setDefaultRenderer(urlsTable.getColumnClass(i), iconCellRenderer);


  // set the link label cell renderer
  LinkLabelRenderer iconCellRenderer2 = new LinkLabelRenderer();
  // Registered after the loop so the downloads column, index 5, is drawn by the link renderer
  // rather than the size renderer.
  urlsTable.setDefaultRenderer(LinkLabel.class, iconCellRenderer2);


  // normally, JTable's paint the grid. This really only draws the grid in the area
  // that is filled with rows, but there are typically never enough rows to fill the free space.
  // thus set the grid to false and set the intercell spacing to 0 in height and width
  urlsTable.setShowGrid(false);
  urlsTable.setIntercellSpacing(new Dimension(0, 0));


  // Selection changes go to valueChanged, which on this tab checks write access and the network
  // connection.
  urlsTable.getSelectionModel().addListSelectionListener(this);
  urlsTable.getTableHeader().setReorderingAllowed(false);



  // set up popup menu
  this.urlMenu = new JPopupMenu();
  this.urlMenu.addPopupMenuListener(this);



  // add mouse listener
  URLsMouseAdapter tableMouseAdapterURLs = new URLsMouseAdapter(this);
  // Mouse events on the URLs table go to this adapter, which is given the panel.
  urlsTable.addMouseListener(tableMouseAdapterURLs);



  // attach action listeners
  toggleButtonSortURLs_I18N.addActionListener(this);
  toggleButtonIgnoredURLs_I18N.addActionListener(this);
  buttonShowURLs_I18N.addActionListener(this);
  // Delete and show report to actionPerformed like the other toolbar buttons; both also need a
  // connected network selection unit to be enabled.
  buttonDeleteURLs_I18N.addActionListener(this);
} // end initURLsTable







// ################################################################
// Methods of Frame2
// ################################################################

/**
 * Gets the title of this frame.
 * @return a String with the title.
 */
public String getTitle()
  {
  return title;
  } // end getTitle



/**
 * Gets the heading of this frame.
 * @return a String with the heading.
 */
public String getHeading()
  {
  // The heading is the same text as the title.
  return title;
  } // end getHeading



/**
 * Gets the icon.
 * @return the icon, can be null.
 */
public Icon getIcon()
  {
  return icon;
  } // end getIcon



/**
 * Gets the component.
 * @return a Component holding this frame.
 */
public Component getComponent()
{
  return this;
} // end getComponent



/**
 * Gets the context.
 * @return the context of this unit.
 */
public AppContext getContext()
{
  return context;
} // end getContext



/**
 * Indicates whether this frame is active.
 * @return true if this frame is active.
 */
public boolean isActive()
{
  return active;
} // end isActive



/**
 * Binds this unit to the given host unit and notifies the listeners.
 */
public void bindUnit(UnitHost h, String name)
  {
  // The host is stored before listeners are told, so a listener calling getHostUnit during
  // unitBound already sees the new host.
  this.hostUnit = h;

  // notify listeners
  Iterator iter = digestListeners.iterator();
  // Listeners are called in the order they were added; the name and this unit are passed to each.
  while (iter.hasNext() == true)
    ((UnitListener)iter.next()).unitBound(h, name, this);
  } // end bindUnit



/** Informs the listeners that this unit has been activated. */
public void fireUnitActivated()
{
  // notify listeners
  Iterator iter = digestListeners.iterator();
  while (iter.hasNext() == true)
    ((UnitListener)iter.next()).unitActivated(this);
} // end fireUnitActivated



/**
 * Informs the listeners that this unit has been unbound from the given host unit.
 */
public void fireUnitUnbound(UnitHost h, String name)
{
  // notify listeners
  Iterator iter = digestListeners.iterator();
  while (iter.hasNext() == true)
    ((UnitListener)iter.next()).unitUnbound(h, name, this);
} // end fireUnitUnbound



/**
 * Informs the listeners that this unit has been deactivated.
 */
public void fireUnitDeactivated()
{
  // notify listeners
  Iterator iter = digestListeners.iterator();
  while (iter.hasNext() == true)
    ((UnitListener)iter.next()).unitDeactivated(this);
} // end fireUnitDeactivated







/**
 * Informs the listeners that this unit has been shown.
 */
public void fireUnitShown()
{
  // notify listeners
  Iterator iter = digestListeners.iterator();
  while (iter.hasNext() == true)
    ((UnitListener)iter.next()).unitShown(this);
} // end fireUnitShown







/**
 * Informs the listeners that this unit has been hidden.
 */
public void fireUnitHidden()
{
  // notify listeners
  Iterator iter = digestListeners.iterator();
  while (iter.hasNext() == true)
    ((UnitListener)iter.next()).unitHidden(this);
} // end fireUnitHidden



/**
 * Informs the listeners that this unit has been disposed.
 */
public void fireUnitDisposed()
{
  // notify listeners
  Iterator iter = digestListeners.iterator();
  while (iter.hasNext() == true)
    ((UnitListener)iter.next()).unitDisposed(this);
} // end fireUnitDisposed



/**
 * Gets the host unit, if any.
 * @return null if no host is set, otherwise the host unit.
 */
public UnitHost getHostUnit()
  {
  return hostUnit;
  } // end getHostUnit



/**
 * Updates the buttons of the currently selected tab.
 */
public void refresh()
{
  // Recomputes only the buttons of the visible tab; rows are not rebuilt, so entries added to the
  // vectors appear only after an update...Rows call.
  Digester.log2(Level.CONFIG, "refresh()");

  final Component selected = tabbedPane.getSelectedComponent();
  if (selected == fileDigestsPanel)
    updateFileDigestButtons();
  else if (selected == urlDigestsPanel)
    updateURLDigestButtons();
  else if (selected == filesPanel)
    updateFileButtons();
  else if (selected == urlsPanel)
    updateURLButtons();
} // end refresh



/**
 * Indicates the view, i.e. <code>this</code> unit.
 * @return the view.
 */
public Frame2 getView()
  {
  return this;
  } // end getView




/**
 * Gets the names of the action buttons of this frame.
 * @return a String[] array.
 */
public String[] getActionNames()
  {
  return actionNames;
  } // end getActionNames



/**
 * Sets the actions of this unit and enables the supported ones.
 * @param actions the actions to be associated with the GUI components of this unit.
 */
public void setActions(MenuItem[] actions)
{
  // A null array clears the stored actions and skips all enabling; the button updates below then
  // leave the Delete action alone.
  this.actions = actions;

  if (this.actions == null)
    return;

  // set possible actions
  MenuItem a = MenuItem.find(actions, ACTION_CLOSE_TAB);
  // Each action is enabled only if the host supplied one of that name; a missing name yields null
  // from MenuItem.find and is skipped.
  if (a != null)
    a.setEnabled(true);
  
  a = MenuItem.find(actions, ACTION_DELETE);
  if (a != null)
    a.setEnabled(true);

  a = MenuItem.find(actions, ACTION_REFRESH);
  if (a != null)
    a.setEnabled(true);

  a = MenuItem.find(actions, ACTION_HIDE_WINDOW);
  if (a != null)
    a.setEnabled(true);

  // Help is enabled only when a help ID is set here or on the host; the host's ID is the fallback,
  // as in performAction.
  final String unitName = hostUnit != null ? hostUnit.getHelpId() : null;
  a = MenuItem.find(actions, ACTION_HELP);
  if (a != null && (this.helpId != null || unitName != null))
    a.setEnabled(true);
  
  
  // update possible digest button states
  this.updateFileDigestButtons();
  this.updateURLDigestButtons();
  this.updateFileButtons();
  this.updateURLButtons();
  } // end setActions



/**
 * Removes all actions from this unit.
 */
public void clearActions()
{
  this.actions = null;
} // end clearActions



/**
 * Performs the action associated with the given name.
 * @param action the action to perform.
 */
public void performAction(MenuItem action)
{
  // Dispatches on the item's name, which must equal one of the ACTION_ constants exactly; any
  // other name does nothing.
  final String actionName = action.getName();

  switch (actionName)
  {
	case ACTION_CLOSE_TAB:
	  // Closes through the host unit, so a host must be bound before this action can run.
	  this.hostUnit.close();
	  break;
	  
    case ACTION_DELETE:
    {
      // Delete acts only on the Files and URLs tabs, and only with a selection; on a digest tab
      // nothing happens, matching the action being disabled there.
      if (tabbedPane.getSelectedComponent() == filesPanel)
      {
        File[] files = this.getSelectedFiles();
        if (files.length == 0)
          return;
        this.deleteFiles(files);
      }
      else if (tabbedPane.getSelectedComponent() == urlsPanel)
      {
        FileObject[] urls = this.getSelectedURLs();
        if (urls.length == 0)
          return;
        this.deleteURLs(urls);
      }
    }
    break;


    case ACTION_REFRESH:
      // Refresh recomputes the visible tab's buttons only and does not reread the entries.
      this.refresh();
      break;


    case ACTION_HIDE_WINDOW:
    {
      // Hides the host unit in whichever dock contains this panel; without a dock the action does
      // nothing.
      Dock dock = DockFinder.find(this);
      if (dock != null)
      	dock.hide(this.hostUnit);
    }
    break;


    case ACTION_HELP:
    {
      final String unitName = this.hostUnit != null ? this.hostUnit.getHelpId() : null;

      // The panel's own help ID wins over the host's; with neither set no help opens.
      if (this.helpId != null)
        Tools.openHelp(this.helpId);
      else if (unitName != null)
        Tools.openHelp(unitName);
    }
    break;

    default:
      break;
  } // end switch
  } // end performAction









/**
 * Rebuilds digestRows from fileDigestEntries according to the ignored and sort toggles, then
 * notifies the table. The row count is fixed before filling: 5 entries of which 2 have status 3
 * give 3 rows while ignored entries are hidden, and 5 while they are shown.
 */
protected void updateFileDigestRows()
{
  // The toggle means "show ignored" and is selected by default, so hideIgnored is its inverse.
  boolean hideIgnored = !toggleButtonIgnoredDigestsFile_I18N.isSelected();

  int visibleFileDigestEntries = this.fileDigestEntries.size();
  if (hideIgnored == true)
  {
	  for (DigestResult digest: (Vector<DigestResult>) this.fileDigestEntries)
    {
      // status 3 marks an ignored entry
      if (digest.getStatus() == 3)
        --visibleFileDigestEntries;
    }
  }

  // The default icon is fetched once per rebuild and shared by every row's IconValue.
  ImageIcon commonsImage = IconCache.getInstance().get(DigestCellRenderer.DEFAULT_ICON.toString());

  // Sort state is read from the toggle on every rebuild, so restoring the toggle and calling this
  // method is enough to restore the view.
  sortFileDigests = toggleButtonSortDigestsFile_I18N.isSelected();
  
  // Sorting goes through a map of each file to its entries, so a file with several entries keeps
  // one row per entry.
  if (sortFileDigests)
  {
    final int entryCount = this.fileDigestEntries.size();
    // Keyed by File equality; each file's list keeps its entries in the order they stand in the
    // vector.
    final Hashtable map = new Hashtable(0);
    sortedDigestFiles = new File[entryCount];
    for (int i = 0; i < entryCount; i++)
    {
      final DigestResult digestEntry = (DigestResult) this.fileDigestEntries.elementAt(i);
      final File originalFile = digestEntry.getFile();

      // One slot per entry, so a file with three entries appears three times and the sorted array
      // keeps the full entry count.
      sortedDigestFiles[i] = originalFile;
      ((Vector) map.computeIfAbsent(originalFile, k -> new Vector())).add(digestEntry);
    }
    sortedDigestFiles = FileUtils.sortFiles(sortedDigestFiles, false);


    int row = 0;
    digestRows = new Object[visibleFileDigestEntries][digestColumnNames.length];

    for (File file: sortedDigestFiles)
    {
      // Each occurrence of a file in the sorted array takes the next entry from that file's list:
      // entries A1, B1, A2 give lists A [A1, A2] and B [B1], sorted files A, A, B, and rows A1,
      // A2, B1.
      DigestResult digestEntry = (DigestResult) ((Vector) map.get(file)).remove(0);

      // Ignored entries are skipped only after being removed from their list, so each list is used
      // up exactly once and row never passes the visible count.
      if (hideIgnored && (digestEntry.getStatus() == 3))
        continue;


	    String digest = digestEntry.getDigest();
	    Vector v = digestEntry.getIntermediates();

      // Column 0 wraps the file with the icon; the selection getters read the file back through
      // IconValue.value.
      digestRows[row][0] = IconValue.of(file, commonsImage);
      digestRows[row][1] = digestEntry.getAlgorithm();
      // A missing digest shows as an empty string and a missing intermediates vector as 0.
      digestRows[row][2] = digest != null ? digest : "";
      digestRows[row][3] = v != null ? v.size() : Integer.valueOf(0);
      digestRows[row][4] = digestEntry.getTime();
      // The entry itself sits in column 5; getSelectedFileDigestEntries, saveFileDigestsXML and
      // findFileDuplicates cast this cell back to DigestResult.
      digestRows[row][5] = digestEntry;

      row++;
    }
    // The loop has already emptied the lists; clearing drops the keys as well.
    map.clear();
  } // end if
  else
  {
    int row = 0;
    digestRows = new Object[visibleFileDigestEntries][digestColumnNames.length];

	  // Unsorted rows keep the vector's order, with ignored entries left out when hidden.
	  for (DigestResult digestEntry: (Vector<DigestResult>) this.fileDigestEntries)
    {
      if (hideIgnored && (digestEntry.getStatus() == 3))
        continue;

	    String digest = digestEntry.getDigest();
	    Vector v = digestEntry.getIntermediates();

      digestRows[row][0] = IconValue.of(digestEntry.getFile(), commonsImage);
      digestRows[row][1] = digestEntry.getAlgorithm();
      digestRows[row][2] = digest != null ? digest : "";
      digestRows[row][3] = v != null ? v.size() : Integer.valueOf(0);
      digestRows[row][4] = digestEntry.getTime();
      digestRows[row][5] = digestEntry;

      row++;
    } // end for
  } // end else


  ((AbstractTableModel)fileDigestsTable.getModel()).fireTableDataChanged();
  // A full data change makes the table clear its selection, so selection-based buttons must be
  // recomputed afterwards, as actionPerformed and the constructor do.
  fileDigestsTable.invalidate();
  fileDigestsTable.repaint();
} // end updateFileDigestRows





/**
 * Rebuilds urlDigestRows from urlDigestEntries like updateFileDigestRows does for files, adding a
 * seventh cell with a link to the entry's local digest file when one exists.
 */
protected void updateURLDigestRows()
{
  boolean hideIgnored = !toggleButtonIgnoredDigestsURL_I18N.isSelected();

  // The opener is created once and shared by this table and the URLs table; whichever rebuild runs
  // first defines it, and in the constructor this method runs before updateURLRows, so this lambda
  // is the one both tables use.
  if (digestOpener == null)
  {
    this.digestOpener = label ->
  {
    // The user object is the local File attached when the label is built below; without one, or
    // without a FileSelection unit in the dock, the click does nothing.
    final File targetFile = (File)label.getUserObject();

    Unit[] units = Dock.findUnits(DigestBrowserPanel.this, FileSelection.class);
    if (units.length == 0 || targetFile == null)
      return;
    final FileSelection selector = (FileSelection)units[0];

    // Revealing the file runs on its own thread so the click handler returns at once; the first
    // FileSelection unit found is the one used.
    Thread thread = new Thread(new URLDigestsOpener(DigestBrowserPanel.this, selector, targetFile), "[digester] Generate Results");
    thread.start();
  }; // end digest opener
  } // end if


  // Visible count as for files: every entry with status 3 is subtracted while ignored entries are
  // hidden.
  int visibleURLDigestEntries = this.urlDigestEntries.size();
  if (hideIgnored == true)
  {
	  for (DigestResult digest : (Vector<DigestResult>) this.urlDigestEntries)
    {
      if (digest.getStatus() == 3)
        --visibleURLDigestEntries;
    }
  }


  ImageIcon commonsImage = IconCache.getInstance().get(DigestCellRenderer.DEFAULT_ICON.toString());
  // Both the URL icon and the digest icon are passed to IconValue.of for the target column.
  ImageIcon urlImage = IconCache.getInstance().get(URLIconRenderer.DEFAULT_ICON.toString());
  
  sortFileDigests = toggleButtonSortDigestsURL_I18N.isSelected();
  
  if (sortFileDigests)
  {
    final int entryCount = this.urlDigestEntries.size();
    // The map compares FileObjects with the VFS comparator, so entries equal under it share a list,
    // as with the file map above.
    final TreeMap map = new TreeMap(VFSUtils.getFileObjectComparator());
    // Same one-entry-per-occurrence scheme as the file digests, except that the TreeMap's
    // comparator, not equals, decides which FileObjects share a list and which list map.get
    // returns.
    sortedDigestURLs = new FileObject[entryCount];
    for (int i = 0; i < entryCount; i++)
    {
      final DigestResult digestEntry = (DigestResult) this.urlDigestEntries.elementAt(i);
      final FileObject originalFile = digestEntry.getFileObject();

      sortedDigestURLs[i] = originalFile;
      ((Vector) map.computeIfAbsent(originalFile, k -> new Vector())).add(digestEntry);
    }
    sortedDigestURLs = FileUtils.sortFileObjects(sortedDigestURLs, false);


    int row = 0;
    urlDigestRows = new Object[visibleURLDigestEntries][urlDigestColumnNames.length];

    for (FileObject file: sortedDigestURLs)
    {
      DigestResult digestEntry = (DigestResult) ((Vector) map.get(file)).remove(0);

      if (hideIgnored && (digestEntry.getStatus() == 3))
        continue;

      
	    String digest = digestEntry.getDigest();
	    Vector v = digestEntry.getIntermediates();
    

	// The downloads cell stays null unless the entry has a local file that exists now; existence
	// is checked again on every rebuild.
	LinkLabel g = null;
	
	File localFile = digestEntry.getFile();
	if (localFile != null && localFile.exists())
	{
	  // The label shows the file name and carries the absolute path; the File is also set as user
	  // object because the opener reads it from there.
	  g = new LinkLabel(localFile.getName(), this.digestOpener, localFile.getAbsolutePath());
	  g.setUserObject(localFile);
	}

      urlDigestRows[row][0] = IconValue.of(file, urlImage, commonsImage);
      urlDigestRows[row][1] = digestEntry.getAlgorithm();
      urlDigestRows[row][2] = digest != null ? digest : "";
      urlDigestRows[row][3] = v != null ? v.size() : Integer.valueOf(0);
      urlDigestRows[row][4] = digestEntry.getTime();
      urlDigestRows[row][5] = digestEntry;
      // Column 6 holds the link label or null; the LinkLabel renderer set in initURLDigestsTable
      // draws it.
      urlDigestRows[row][6] = g;

      row++;
    }
    map.clear();
  } // end if
  else
  {
    int row = 0;
    urlDigestRows = new Object[visibleURLDigestEntries][urlDigestColumnNames.length];

	  // Unsorted rows keep the vector's order and are otherwise built exactly as in the sorted
	  // branch.
	  for (DigestResult digestEntry: (Vector<DigestResult>) this.urlDigestEntries)
    {
      if (hideIgnored && (digestEntry.getStatus() == 3))
        continue;

	    String digest = digestEntry.getDigest();
	    Vector v = digestEntry.getIntermediates();

	LinkLabel g = null;
	
	File localFile = digestEntry.getFile();
	if (localFile != null && localFile.exists())
	{
	  g = new LinkLabel(localFile.getName(), this.digestOpener, localFile.getAbsolutePath());
	  g.setUserObject(localFile);
	}

      urlDigestRows[row][0] = IconValue.of(digestEntry.getFileObject(), urlImage, commonsImage);
      urlDigestRows[row][1] = digestEntry.getAlgorithm();
      urlDigestRows[row][2] = digest != null ? digest : "";
      urlDigestRows[row][3] = v != null ? v.size() : Integer.valueOf(0);
      urlDigestRows[row][4] = digestEntry.getTime();
      urlDigestRows[row][5] = digestEntry;
      urlDigestRows[row][6] = g;

      row++;
    } // end for
  } // end else


  ((AbstractTableModel)urlDigestsTable.getModel()).fireTableDataChanged();
  urlDigestsTable.invalidate();
  urlDigestsTable.repaint();
} // end updateURLDigestRows







/**
 * Updates the list of files.
 * This method does not refresh the contents of each entry, it only reads
 * a list of the file.
 */
protected void updateFileRows()
  {
// A new formatter per call, so concurrent rebuilds never share one instance; the formatted text,
// not a date, goes into column 4.
final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");

  
  boolean hideIgnored = !toggleButtonIgnoredFiles_I18N.isSelected();
  
  // Visible count: each entry with status 3 is subtracted while ignored entries are hidden.
  int visibleFileEntries = this.fileEntries.size();
  if (hideIgnored == true)
    {
	  for (DigestEntry digest : (Vector<DigestEntry>) this.fileEntries)
      {
      if (digest.getStatus() == 3)
        --visibleFileEntries;
      }
    }


  // The files table uses IconSet's default icon rather than the digest renderer's.
  ImageIcon commonsImage = IconCache.getInstance().get(IconSet.DEFAULT_ICON.toString());

  sortFiles = toggleButtonSortFiles_I18N.isSelected();
  
  if (sortFiles)
  {
    final int entryCount = this.fileEntries.size();
    // Groups entries by File so several entries for one file each get their own row after sorting,
    // as in updateFileDigestRows.
    final Hashtable map = new Hashtable(0);
    sortedFiles = new File[entryCount];
    for (int i = 0; i < entryCount; i++)
    {
    final DigestEntry fileEntry = (DigestEntry) this.fileEntries.elementAt(i);
      final File originalFile = fileEntry.getFile();

      sortedFiles[i] = originalFile;
      ((Vector) map.computeIfAbsent(originalFile, k -> new Vector())).add(fileEntry);
    }
    sortedFiles = FileUtils.sortFiles(sortedFiles, false);


    int row = 0;
    fileRows = new Object[visibleFileEntries][fileColumnNames.length];

    for (File file: sortedFiles)
    {
    // Takes the next entry for this occurrence of the file, in vector order among entries of the
    // same file.
    DigestEntry fileEntry = (DigestEntry) ((Vector) map.get(file)).remove(0);

      if (hideIgnored && (fileEntry.getStatus() == 3))
        continue;


    final File originalFile = fileEntry.getFile();
    // Mode codes map to type texts: 1 to 5, 7, 8 and 100 to fixed keys, 101 to the type namer when
    // one is set; any other code, 6 for example, leaves the type empty.
    int mode = fileEntry.getMode();
    String modeDesc = "";
    if (mode == 1)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_GNU_TARGET");
    else if (mode == 2)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_GNU_DIR");
    else if (mode == 3)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_BSD_TARGET");
    else if (mode == 4)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_BSD_DIR");
    else if (mode == 5)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_PGP_TARGET");
    else if (mode == 7)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_XML_TARGET");
    else if (mode == 8)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_XML_DIR");
    else if (mode == 100)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_UNKNOWN");
    else if (mode == 101 && this.typeNamer != null)
    	modeDesc = this.typeNamer.getTypeName(originalFile);


      fileRows[row][0] = IconValue.of(originalFile, commonsImage);
      // Size and modified time are read from the file system at rebuild time; a file that no
      // longer exists reports length 0 and time 0.
      fileRows[row][1] = originalFile.length();
      // The digest count goes to index 2 and the type to index 3, matching fileColumnNames.
      fileRows[row][2] = fileEntry.getDigestCount();
      fileRows[row][3] = modeDesc;
      fileRows[row][4] = dateFormat.format(originalFile.lastModified());
      // Column 5 holds the DigestEntry itself, matching the DigestEntry class declared for it.
      fileRows[row][5] = fileEntry;

      row++;
    } // end for
    map.clear();
  } // end if
  else
  {
    int row = 0;
    fileRows = new Object[visibleFileEntries][fileColumnNames.length];

	  // Unsorted rows keep the vector's order; each row is built exactly as in the sorted branch.
	  for (DigestEntry fileEntry: (Vector<DigestEntry>) this.fileEntries)
    {
      if (hideIgnored && (fileEntry.getStatus() == 3))
        continue;


    	final File originalFile = fileEntry.getFile();
    int mode = fileEntry.getMode();
    String modeDesc = "";
    if (mode == 1)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_GNU_TARGET");
    else if (mode == 2)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_GNU_DIR");
    else if (mode == 3)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_BSD_TARGET");
    else if (mode == 4)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_BSD_DIR");
    else if (mode == 5)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_PGP_TARGET");
    else if (mode == 7)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_XML_TARGET");
    else if (mode == 8)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_XML_DIR");
    else if (mode == 100)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_UNKNOWN");
    else if (mode == 101 && this.typeNamer != null)
    	modeDesc = this.typeNamer.getTypeName(originalFile);


      fileRows[row][0] = IconValue.of(originalFile, commonsImage);
      fileRows[row][1] = originalFile.length();
      fileRows[row][2] = fileEntry.getDigestCount();
      fileRows[row][3] = modeDesc;
      fileRows[row][4] = dateFormat.format(originalFile.lastModified());
      fileRows[row][5] = fileEntry;

      row++;
    } // end for
  } // end else


  ((AbstractTableModel)filesTable.getModel()).fireTableDataChanged();
  // The data change clears the table's selection, which is why button states are refreshed after
  // rebuilds.
  filesTable.invalidate();
  filesTable.repaint();
  } // end updateFileRows







/**
 * Updates the list of URLs.
 * This method does not refresh the contents of each entry, it only reads
 * a list of the file.
 */
protected void updateURLRows()
{
  // Rebuilds urlRows from urlEntries, a vector of CommentRow, with a downloads link to the entry's
  // local file when one exists.
  boolean hideIgnored = !toggleButtonIgnoredURLs_I18N.isSelected();

  // Same lazily created opener slot as in updateURLDigestRows; this version is used only if this
  // method runs first, and it waits for the selector's worker thread and shows its window before
  // selecting the file.
  if (digestOpener == null)
  {
    this.digestOpener = label ->
  {
    final File targetFile = (File)label.getUserObject();

    final Unit[] units = Dock.findUnits(DigestBrowserPanel.this, FileSelection.class);
    if (units.length == 0 || targetFile == null)
      return;
    final FileSelection selector = (FileSelection)units[0];

    Thread thread = new Thread(new Runnable()
  {
  @Override
  public void run()
  {
    // Waits for the selector's current worker thread so the selection is not overtaken by work
    // already running; any exception ends the wait and the steps go on.
    Thread t = selector.getWorkerThread();
    try
  {
    t.join();
  }
  catch (Exception ex)
  {
  }

    // The window is shown only when it is both not showing and marked hidden; a failure to show it
    // is ignored and the selection still runs.
    if (selector.isShowing() == false && selector.isHidden() == true)
  {
    try
  {
    selector.getDock().show(selector);
  }
  catch (Exception ex)
  {
  }
  }

    selector.select(targetFile, true);
  } // end run
  }, "[digester] Generate Results");

    thread.start();
  }; // end digest opener
  } // end if


  // Visible count from the CommentRow statuses: each status 3 is subtracted while ignored entries
  // are hidden.
  int visibleURLEntries = this.urlEntries.size();
  if (hideIgnored == true)
  {
    for (CommentRow digest: (Vector<CommentRow>) this.urlEntries)
    {
      if (digest.getStatus() == 3)
        --visibleURLEntries;
    }
  }


  ImageIcon urlImage = IconCache.getInstance().get(URLIconRenderer.DEFAULT_ICON.toString());

  sortURLs = toggleButtonSortURLs_I18N.isSelected();
  
  if (sortURLs)
  {
    final int entryCount = this.urlEntries.size();
    // Groups entries by FileObject under the VFS comparator, so equal URLs keep one row per entry
    // after sorting.
    final TreeMap map = new TreeMap(VFSUtils.getFileObjectComparator());
    sortedURLs = new FileObject[entryCount];
    for (int i = 0; i < entryCount; i++)
    {
    final CommentRow urlEntry = (CommentRow) this.urlEntries.elementAt(i);
      final FileObject originalFile = urlEntry.getFileObject();

      sortedURLs[i] = originalFile;
      ((Vector) map.computeIfAbsent(originalFile, k -> new Vector())).add(urlEntry);
    }
    sortedURLs = FileUtils.sortFileObjects(sortedURLs, false);


    int row = 0;
    urlRows = new Object[visibleURLEntries][urlColumnNames.length];

    for (FileObject file: sortedURLs)
    {
    // Takes the next entry for this occurrence of the URL from its list.
    CommentRow urlEntry = (CommentRow) ((Vector) map.get(file)).remove(0);

      if (hideIgnored && (urlEntry.getStatus() == 3))
        continue;


    final FileObject originalFile = urlEntry.getFileObject();
    // Same mode-to-text mapping as the files table; codes not listed leave the type empty.
    int mode = urlEntry.getMode();
    String modeDesc = "";
    if (mode == 1)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_GNU_TARGET");
    else if (mode == 2)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_GNU_DIR");
    else if (mode == 3)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_BSD_TARGET");
    else if (mode == 4)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_BSD_DIR");
    else if (mode == 5)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_PGP_TARGET");
    else if (mode == 7)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_XML_TARGET");
    else if (mode == 8)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_XML_DIR");
    else if (mode == 100)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_UNKNOWN");
    else if (mode == 101 && this.typeNamer != null)
    	modeDesc = this.typeNamer.getTypeName(originalFile);

	LinkLabel g = null;

	// Here the link comes from the entry's local file rather than from getFile as in the URL
	// digests table.
	File localFile = urlEntry.getLocalFile();
	if (localFile != null && localFile.exists())
	{
	  g = new LinkLabel(localFile.getName(), this.digestOpener, localFile.getAbsolutePath());
	  g.setUserObject(localFile);
	}

	urlRows[row][0] = IconValue.of(originalFile, urlImage);
	// The size is read through VFSUtils for every row at each rebuild.
	urlRows[row][1] = VFSUtils.getLength(originalFile);
      urlRows[row][2] = urlEntry.getDigestCount();
      urlRows[row][3] = modeDesc;
      // Column 4 holds the CommentRow, matching the CommentRow class declared for it; column 5
      // holds the link or null.
      urlRows[row][4] = urlEntry;
      urlRows[row][5] = g;

      row++;
    } // end for
    map.clear();
  } // end if
  else
  {
    int row = 0;
    urlRows = new Object[visibleURLEntries][urlColumnNames.length];

    // Unsorted rows keep the vector's order and are built as in the sorted branch.
    for (CommentRow urlEntry: (Vector<CommentRow>) this.urlEntries)
    {
      if (hideIgnored && (urlEntry.getStatus() == 3))
        continue;

      
    final FileObject originalFile = urlEntry.getFileObject();
    int mode = urlEntry.getMode();
    String modeDesc = "";
    if (mode == 1)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_GNU_TARGET");
    else if (mode == 2)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_GNU_DIR");
    else if (mode == 3)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_BSD_TARGET");
    else if (mode == 4)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_BSD_DIR");
    else if (mode == 5)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_PGP_TARGET");
    else if (mode == 7)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_XML_TARGET");
    else if (mode == 8)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_XML_DIR");
    else if (mode == 100)
      modeDesc = Digester.getClassText(DigestBrowserPanel.class, "TABLE_MODE_UNKNOWN");
    else if (mode == 101 && this.typeNamer != null)
    	modeDesc = this.typeNamer.getTypeName(originalFile);


  	LinkLabel g = null;

	  File localFile = urlEntry.getLocalFile();
	  if (localFile != null && localFile.exists())
	  {
	    g = new LinkLabel(localFile.getName(), this.digestOpener, localFile.getAbsolutePath());
	    g.setUserObject(localFile);
	  }

  	urlRows[row][0] = IconValue.of(originalFile, urlImage);
	  urlRows[row][1] = VFSUtils.getLength(originalFile);
      urlRows[row][2] = urlEntry.getDigestCount();
      urlRows[row][3] = modeDesc;
      urlRows[row][4] = urlEntry;
      urlRows[row][5] = g;

    row++;
  } // end for
} // end if


((AbstractTableModel)urlsTable.getModel()).fireTableDataChanged();
// The data change clears the URLs table's selection as well.
urlsTable.invalidate();
urlsTable.repaint();
} // end updateURLRows








/**
 * Updates the digest buttons for the files table.<p>
 */
protected void updateFileDigestButtons()
{
  // Both arrays come from the same selected rows, so they have equal length and matching order.
  File[] files = this.getSelectedDigestFiles();
  DigestResult[] results = this.getSelectedFileDigestEntries();
  // Copying needs a selection in which every selected entry has a non-blank digest: two selected
  // rows, one with a digest of only spaces, disable it.
  boolean showButtons = files.length != 0;
  for (DigestResult dr: results)
  {
  	String digest = dr.getDigest();
    if (digest == null || digest.trim().isEmpty())
      showButtons = false;
  }
  

  // the 'Delete' action is not available for digests
  if (this.actions != null && tabbedPane.getSelectedComponent() == fileDigestsPanel)
  {
    // The Delete action is forced off only while this tab is showing, so settings made by another
    // tab's update are left alone.
    MenuItem a = MenuItem.find(actions, ACTION_DELETE);
    if (a != null)
      a.setEnabled(false);
  }


  // Show needs exactly one row whose target still exists; compare needs exactly one row with no
  // digest check; save and duplicates act on the whole table when nothing is selected, so one
  // visible row is enough for them.
  buttonShowDigestsFile_I18N.setEnabled(files.length == 1 && files[0].exists());
  buttonCompareFile_I18N.setEnabled(files.length == 1);
  buttonClipboardFile_I18N.setEnabled(files.length == 1 && showButtons);
  buttonSaveXMLFile_I18N.setEnabled(this.fileDigestsTable.getRowCount() >= 1);
  buttonDuplicatesFile_I18N.setEnabled(this.fileDigestsTable.getRowCount() >= 1);
} // end updateFileDigestButtons








/**
 * Updates the digest buttons for the URL table.<p>
 */
protected void updateURLDigestButtons()
{
// Looks up the selected URLs; the first one is used to find a network selection unit connected to
// its server without showing anything, and that result gates the show and save buttons.
FileObject[] urls = this.getSelectedDigestURLs();

  // the network buttons need a selection unit connected to the selected URL
FileObjectSelectionImpl selection = urls.length >= 1 ? connectToURL(urls[0], false) : null;
// Entries from the same selected rows, used only for the non-blank digest check below.
DigestResult[] results = this.getSelectedURLDigestEntries();
boolean showButtons = urls.length != 0;
for (DigestResult dr: results)
  {
	String digest = dr.getDigest();
  if (digest == null || digest.trim().isEmpty())
    showButtons = false;
  }
  

  // the 'Delete' action is not available for digests
  if (this.actions != null && tabbedPane.getSelectedComponent() == urlDigestsPanel)
    {
    // The Delete action is forced off only while the URL digests tab is showing.
    MenuItem a = MenuItem.find(actions, ACTION_DELETE);
    if (a != null)
      a.setEnabled(false);
    }


  // Show needs one row, the URL to exist and a connected selection unit; save needs the connection
  // and at least one row; duplicates needs only a row, as findURLDuplicates checks the connection
  // itself.
  buttonShowDigestsURL_I18N.setEnabled(urls.length == 1 && VFSUtils.exists(urls[0], false) == true && selection != null);
  buttonCompareURL_I18N.setEnabled(urls.length == 1);
  buttonClipboardURL_I18N.setEnabled(urls.length == 1 && showButtons);
  buttonSaveXMLURL_I18N.setEnabled(selection != null && this.urlDigestsTable.getRowCount() >= 1);
  buttonDuplicatesURL_I18N.setEnabled(this.urlDigestsTable.getRowCount() >= 1);
} // end updateURLDigestButtons








/**
 * Updates the view buttons for the files table. The 'Delete' button
 * is off if any selected file is not writable or a system root.
 */
protected void updateFileButtons()
  {
  // Any selected file that is not writable, protected, the selection root, or a computer node,
  // drive, floppy or file system root as FileSystemView reports, disables deletion for the whole
  // selection.
  FileSystemView fsv = FileSystemView.getFileSystemView();
  File[] files = this.getSelectedFiles();
  // An empty selection means there is nothing to delete.
  boolean deletionAllowed = files.length != 0;


  for (File file: files)
    {
    if (file.canWrite() == false ||
        fsv.isComputerNode(file) == true ||
        fsv.isDrive(file) == true ||
        fsv.isFloppyDrive(file) == true ||
        fsv.isFileSystemRoot(file) == true ||
        FileUtils.isProtected(file) == true ||
        file.equals(FileSelection.ROOT) == true)
    deletionAllowed = false;
    }



  // update the 'Delete' button
  buttonDeleteFiles_I18N.setEnabled(deletionAllowed);


  // update the 'Delete' action
  if (this.actions != null && tabbedPane.getSelectedComponent() == filesPanel)
  {
    // The Delete action follows the button's state only while the files tab is showing.
    MenuItem a = MenuItem.find(actions, ACTION_DELETE);
    if (a != null)
      a.setEnabled(deletionAllowed);
  }


  // Show works on exactly one file; actionPerformed also checks that it still exists.
  buttonShowFiles_I18N.setEnabled(files.length == 1);
  } // end updateFileButtons







/**
 * Updates the buttons for the URLs table. The 'Delete' button
 * is off if any selected URL is not writable.
 */
protected void updateURLButtons()
  {
// The first selected URL decides which network selection unit, if any, the delete and show buttons
// depend on.
FileObject[] urls = this.getSelectedURLs();

  // the network buttons need a selection unit connected to the selected URL
FileObjectSelectionImpl selection = urls.length >= 1 ? connectToURL(urls[0], false) : null;
// Delete needs every selected URL writable and none equal to the selection root; the button also
// needs a connected selection unit, while the Delete action below uses deletionAllowed alone.
boolean deletionAllowed = urls.length != 0;
  for (FileObject url: urls)
    {
    if (VFSUtils.canWrite(url, false) == false ||
        url.equals(FileSelection.ROOT) == true)
      deletionAllowed = false;
    }



  buttonDeleteURLs_I18N.setEnabled(deletionAllowed && selection != null);


  // update the 'Delete' action
  if (this.actions != null && tabbedPane.getSelectedComponent() == urlsPanel)
    {
    MenuItem a = MenuItem.find(actions, ACTION_DELETE);
    if (a != null)
      {
      a.setEnabled(deletionAllowed);
      }
    }


  // Show needs exactly one URL and a connected selection unit.
  buttonShowURLs_I18N.setEnabled(urls.length == 1 && selection != null);
  } // end updateURLButtons










/**
 * Gets the currently selected files of the file digests table.
 * @return a File array with the contents of the selected cells.
 */
public File[] getSelectedDigestFiles()
  {
// getSelectedRows returns view indices, which go straight to getValueAt; with no selection the
// result is an empty array.
int[] selectedRows = fileDigestsTable.getSelectedRows();
  if (selectedRows == null)
    return new File[0];

  
// Every column 0 cell must be an IconValue wrapping a File, as updateFileDigestRows builds it, or
// the cast fails.
Vector vector = new Vector(0);
  for (int i: selectedRows)
    vector.addElement(((IconValue)fileDigestsTable.getValueAt(i, 0)).value);

  
int fileCount = vector.size();
File files[] = new File[fileCount];
  for (int i = 0; i < fileCount; i++)
    files[i] = (File)vector.elementAt(i);
  vector.removeAllElements();
  
  
  return files;
  } // end getSelectedDigestFiles










/**
 * Gets all the files in the file digests table.
 * @return a File array with the contents of all cells.
 */
public File[] getAllDigestFiles()
  {
// Walks every row currently in the table, so entries hidden by the ignored toggle are left out.
Vector vector = new Vector(0);
  for (int i = 0; i < fileDigestsTable.getRowCount(); i++)
    vector.addElement(((IconValue)fileDigestsTable.getValueAt(i, 0)).value);

  
int fileCount = vector.size();
File files[] = new File[fileCount];
  for (int i = 0; i < fileCount; i++)
    files[i] = (File)vector.elementAt(i);
  vector.removeAllElements();
  
  
  return files;
  } // end getAllDigestFiles










/**
 * Gets the currently selected URLs of the digest URLs table.
 * @return a FileObject array with the contents of the selected cells.
 */
public FileObject[] getSelectedDigestURLs()
{
  // Column 0 of the URL digests table wraps a FileObject, built by updateURLDigestRows.
  int[] selectedRows = urlDigestsTable.getSelectedRows();
  if (selectedRows == null)
    return FileObject.EMPTY_ARRAY;

  
Vector vector = new Vector(0);
  for (int i: selectedRows)
    vector.addElement(((IconValue)urlDigestsTable.getValueAt(i, 0)).value);

  
int urlCount = vector.size();
FileObject urls[] = new FileObject[urlCount];
  for (int i = 0; i < urlCount; i++)
    urls[i] = (FileObject)vector.elementAt(i);
  vector.removeAllElements();
  
  
  return urls;
  } // end getSelectedDigestURLs










/**
 * Gets all the URLs in the digest URLs table.
 * @return a FileObject array with the contents of all cells.
 */
public FileObject[] getAllDigestURLs()
  {
// All rows of the URL digests table, excluding hidden ignored entries.
Vector vector = new Vector(0);
  for (int i = 0; i < urlDigestsTable.getRowCount(); i++)
    vector.addElement(((IconValue)urlDigestsTable.getValueAt(i, 0)).value);

  
int urlCount = vector.size();
FileObject urls[] = new FileObject[urlCount];
  for (int i = 0; i < urlCount; i++)
    urls[i] = (FileObject)vector.elementAt(i);
  vector.removeAllElements();
  
  
  return urls;
  } // end getAllDigestURLs










/**
 * Gets the currently selected digest entries of the file digests table.
 * @return a DigestResult array.
 */
public DigestResult[] getSelectedFileDigestEntries()
  {
// Reads the entry from column 5 of each selected row, in the same order as getSelectedDigestFiles.
int[] selectedRows = fileDigestsTable.getSelectedRows();
  if (selectedRows == null)
    return new DigestResult[0];
  
  
Vector vector = new Vector(0);
  for (int i: selectedRows)
    vector.addElement((DigestResult)fileDigestsTable.getValueAt(i, 5));

  
int entryCount = vector.size();
DigestResult entries[] = new DigestResult[entryCount];
  for (int i = 0; i < entryCount; i++)
    entries[i] = (DigestResult)vector.elementAt(i);
  vector.removeAllElements();
  
  
  return entries;
  } // end getSelectedFileDigestEntries










/**
 * Gets the currently selected digest entries of the URL digests table.
 * @return a DigestResult array.
 */
public DigestResult[] getSelectedURLDigestEntries()
  {
// Column 5 of the URL digests table also holds the DigestResult.
int[] selectedRows = urlDigestsTable.getSelectedRows();
  if (selectedRows == null)
    return new DigestResult[0];
  
  
Vector vector = new Vector(0);
  for (int i: selectedRows)
    vector.addElement((DigestResult)urlDigestsTable.getValueAt(i, 5));

  
int entryCount = vector.size();
DigestResult entries[] = new DigestResult[entryCount];
  for (int i = 0; i < entryCount; i++)
    entries[i] = (DigestResult)vector.elementAt(i);
  vector.removeAllElements();
  
  
  return entries;
  } // end getSelectedURLDigestEntries











/**
 * Gets the currently selected files of the files table.
 * @return a File array with the contents of the selected cells.
 */
public File[] getSelectedFiles()
  {
// Column 0 of the files table wraps the digest file itself.
int[] selectedRows = filesTable.getSelectedRows();
  if (selectedRows == null)
    return new File[0];

  
Vector vector = new Vector(0);
  for (int i: selectedRows)
    vector.addElement(((IconValue)filesTable.getValueAt(i, 0)).value);

  
int fileCount = vector.size();
File files[] = new File[fileCount];
  for (int i = 0; i < fileCount; i++)
    files[i] = (File)vector.elementAt(i);
  vector.removeAllElements();
  
  
  return files;
  } // end getSelectedFiles










/**
 * Gets the currently selected URLs of the URLs table.
 * @return a FileObject array with the contents of the selected cells.
 */
public FileObject[] getSelectedURLs()
  {
// Column 0 of the URLs table wraps the digest URL as a FileObject.
int[] selectedRows = urlsTable.getSelectedRows();
  if (selectedRows == null)
    return new FileObject[0];

  
Vector vector = new Vector(0);
  for (int i: selectedRows)
    vector.addElement(((IconValue)urlsTable.getValueAt(i, 0)).value);

  
int urlCount = vector.size();
FileObject urls[] = new FileObject[urlCount];
  for (int i = 0; i < urlCount; i++)
    urls[i] = (FileObject)vector.elementAt(i);
  vector.removeAllElements();
  
  
  return urls;
  } // end getSelectedURLs










/**
 * Deletes the given files from the file system.
 * This method asks for user confirmation.
 */
protected void deleteFiles(File[] files)
  {
// deleteAll stops further questions once chosen; skipAll suppresses the question for one retried
// file only and is reset before each deletion attempt.
boolean deleteAll = false;
boolean skipAll = false;
int deletedEntries = 0;
  int dialogStatus;
  for (int count = 0; count < files.length; count++)
    {
    // Any exception for one file is swallowed, and the loop carries on with the next file.
    try
      {
      if (deleteAll == false && skipAll == false)
        {
		ChoiceDialog dialog = ChoiceDialog.createQuestion(this);
        // The question names the file by its display path in place of %entry%.
        dialog.setMessage(Digester.formatClassText(DigestBrowserPanel.class, "ASK_DELETE", new String[] {"(%entry%)"}, new String[] {FileUtils.getDisplayPath(files[count])}));
        dialog.setCloseKey(java.awt.event.KeyEvent.VK_ESCAPE);
          Digester.getInstance().applyMenu((JDialog)dialog);
        dialog.setSize(new Dimension(440, 220));
        dialog.setHelpId(Help.getString("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));

        dialog.addButton(Digester.getClassText(DigestBrowserPanel.class, "BUTTON_DELETE")).setName("BUTTON_DELETE");
        JButton button = dialog.addButton(Digester.getClassText(DigestBrowserPanel.class, "BUTTON_DELETE_ALL"));
        button.setName("BUTTON_DELETE_ALL");
        // Delete All is offered only when more files follow: for the last file count + 1 equals
        // the length, so it is disabled.
        button.setEnabled(count + 1 < files.length ? true : false);
        dialog.addButton(Digester.getClassText(DigestBrowserPanel.class, "BUTTON_DELETE_KEEP")).setName("BUTTON_DELETE_KEEP");
        dialog.addButton(javax.swing.JOptionPane.CANCEL_OPTION).setName("BUTTON_CANCEL");
        dialog.setDefaultOption(javax.swing.JOptionPane.CANCEL_OPTION);

        // The dialog is registered under a fixed key while it is open and unregistered as soon as
        // showDialog returns.
        String key = "GenerateDelete";
        Digester.registerUnit(key, dialog);

        dialogStatus = dialog.showDialog();

        Digester.unregisterUnit(key);

        // Per the inline notes, status 1 sets deleteAll and goes on to delete this file, 2 keeps
        // this file and moves on, 3 or -1 ends the whole run; any other status deletes just this
        // file.
        if (dialogStatus == 1) // delete all
          deleteAll = true;
        else if (dialogStatus == 2) // skip current
          continue;
        else if ((dialogStatus == 3) || (dialogStatus == -1))
          break;
        } // end if


      skipAll = false;


      // Directories are emptied first, since File.delete removes only empty directories.
      if (files[count].isDirectory() == true)
        FileUtils.clearDirectory(files[count], false);


      // A deletion counts only if delete returns true and the file is gone afterwards.
      if (files[count].delete() == false || files[count].exists() == true)
        {
		ChoiceDialog dialog = ChoiceDialog.createError(this);
        dialog.setHelpId(Help.getString("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
        dialog.setMessage(Digester.getClassText(DigestBrowserPanel.class, "ERROR_DELETE").replaceAll("(%entry%)", java.util.regex.Matcher.quoteReplacement(FileUtils.getDisplayPath(files[count]))));
        dialog.setCloseKey(java.awt.event.KeyEvent.VK_ESCAPE);
          Digester.getInstance().applyMenu((JDialog)dialog);

        dialog.addButton(9).setName("BUTTON_RETRY");
        JButton button = dialog.addButton(8);
        button.setName("BUTTON_CONTINUE");
        // Continue is offered only when more files follow, like Delete All above.
        button.setEnabled(count + 1 < files.length ? true : false);
        dialog.addButton(javax.swing.JOptionPane.CANCEL_OPTION).setName("BUTTON_CANCEL");
        dialog.setDefaultOption(javax.swing.JOptionPane.YES_OPTION);

        String key = "DeleteRetry";
        Digester.registerUnit(key, dialog);

        dialogStatus = dialog.showDialog();

        Digester.unregisterUnit(key);

        // Retry steps count back one so the loop's increment returns to the same file, with
        // skipAll set so the question is not asked again; cancel or close ends the run, and any
        // other answer moves on.
        if (dialogStatus == javax.swing.JOptionPane.YES_OPTION) // retry
          {
          --count;
          skipAll = true;
          }
        else if ((dialogStatus == javax.swing.JOptionPane.CANCEL_OPTION) || (dialogStatus == javax.swing.JOptionPane.CLOSED_OPTION))
          break;
        } // end if
      else
        ++deletedEntries;
      }
    catch (Exception ex)
      {
      }
    } // end for


  // Only after at least one deletion: entries whose file no longer exists are removed from
  // fileEntries, walking backwards so a removal does not shift indices still to be visited.
  if (deletedEntries > 0)
    {
    // remove all unused entries
    for (int i = this.fileEntries.size() - 1; i >= 0; i--)
    {
	  if (((DigestEntry)this.fileEntries.elementAt(i)).getFile().exists() == false)
        this.fileEntries.removeElementAt(i);
    } // end for


    // Example: 3 files chosen and 2 deleted, the third kept or failed, give the multi-entry text
    // with %count% as 2, then ", 1 failed" and the warning icon.
    String text = null;
    if (deletedEntries == 1)
      text = Digester.getClassText(DigestBrowserPanel.class, "ENTRY_DELETED_SINGLE");
    else
      text = Digester.getClassText(DigestBrowserPanel.class, "ENTRY_DELETED_MULTI");
    text = text.replaceAll("(%count%)", String.valueOf(deletedEntries));
    URL iconURL = StatusIcons.INFO;
    if (deletedEntries < files.length)
      {
      text += ", " + (files.length - deletedEntries) + " " + Digester.getClassText(DigestBrowserPanel.class, "FAILED");
      iconURL = StatusIcons.WARNING;
      } // end if
    
    // The message shows for 5000 ms when a dock is found; the rows are rebuilt either way.
    Dock dock = DockFinder.find(this);
    if (dock != null)
      dock.getStatusBar().showMessage(text, iconURL, 5000);

    updateFileRows();
    } // end if
  } // end deleteFiles








/**
 * Deletes the given URLs from the network.
 * This method asks for user confirmation.
 */
protected void deleteURLs(FileObject[] urls)
  {
// Same question, retry and cleanup flow as deleteFiles, applied to FileObjects through VFSUtils.
boolean deleteAll = false;
boolean skipAll = false;
int deletedEntries = 0;
int dialogStatus;
  for (int count = 0; count < urls.length; count++)
    {
    try
      {
      if (deleteAll == false && skipAll == false)
        {
		ChoiceDialog dialog = ChoiceDialog.createQuestion(this);
        dialog.setMessage(Digester.formatClassText(DigestBrowserPanel.class, "ASK_DELETE", new String[] {"(%entry%)"}, new String[] {VFSUtils.getDisplayURIUsernameOnly(urls[count], null)}));
        dialog.setCloseKey(java.awt.event.KeyEvent.VK_ESCAPE);
        Digester.getInstance().applyMenu((JDialog)dialog);
        dialog.setSize(new Dimension(440, 220));
        dialog.setHelpId(Help.getString("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));

        dialog.addButton(Digester.getClassText(DigestBrowserPanel.class, "BUTTON_DELETE")).setName("BUTTON_DELETE");
        JButton button = dialog.addButton(Digester.getClassText(DigestBrowserPanel.class, "BUTTON_DELETE_ALL"));
        button.setName("BUTTON_DELETE_ALL");
        button.setEnabled(count + 1 < urls.length ? true : false);
        dialog.addButton(Digester.getClassText(DigestBrowserPanel.class, "BUTTON_DELETE_KEEP")).setName("BUTTON_DELETE_KEEP");
        dialog.addButton(javax.swing.JOptionPane.CANCEL_OPTION).setName("BUTTON_CANCEL");
        dialog.setDefaultOption(javax.swing.JOptionPane.CANCEL_OPTION);

        String key = "GenerateDelete";
        Digester.registerUnit(key, dialog);

        dialogStatus = dialog.showDialog();

        Digester.unregisterUnit(key);

        if (dialogStatus == 1) // delete all
          deleteAll = true;
        else if (dialogStatus == 2) // skip current
          continue;
        else if ((dialogStatus == 3) || (dialogStatus == -1))
          break;
        } // end if


      skipAll = false;


      // Remote directories are cleared before the delete, mirroring deleteFiles.
      if (VFSUtils.isDirectory(urls[count], false) == true)
        VFSUtils.clearDirectory(urls[count]);


      // A deletion counts only if VFSUtils.delete returns true and the URL no longer exists.
      if (VFSUtils.delete(urls[count]) == false || VFSUtils.exists(urls[count], false) == true)
        {
		ChoiceDialog dialog = ChoiceDialog.createError(this);
        dialog.setHelpId(Help.getString("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
        dialog.setMessage(Digester.getClassText(DigestBrowserPanel.class, "ERROR_DELETE").replaceAll("(%entry%)", java.util.regex.Matcher.quoteReplacement(VFSUtils.getDisplayURIUsernameOnly(urls[count], null))));
        dialog.setCloseKey(java.awt.event.KeyEvent.VK_ESCAPE);
        Digester.getInstance().applyMenu((JDialog)dialog);

        dialog.addButton(9).setName("BUTTON_RETRY");
        JButton button = dialog.addButton(8);
        button.setName("BUTTON_CONTINUE");
        button.setEnabled(count + 1 < urls.length ? true : false);
        dialog.addButton(javax.swing.JOptionPane.CANCEL_OPTION).setName("BUTTON_CANCEL");
        dialog.setDefaultOption(javax.swing.JOptionPane.YES_OPTION);

        String key = "DeleteRetry";
        Digester.registerUnit(key, dialog);

        dialogStatus = dialog.showDialog();

        Digester.unregisterUnit(key);

        if (dialogStatus == javax.swing.JOptionPane.YES_OPTION) // retry
          {
          --count;
          skipAll = true;
          }
        else if ((dialogStatus == javax.swing.JOptionPane.CANCEL_OPTION) || (dialogStatus == javax.swing.JOptionPane.CLOSED_OPTION))
          break;
        } // end if
      else
        ++deletedEntries;
      }
    catch (Exception ex)
      {
      // Here the exception's stack trace is printed before the loop moves on to the next URL.
      ex.printStackTrace();
    } // end catch
  } // end for


  // After at least one deletion, entries whose URL no longer exists are removed, walking backwards
  // through urlEntries.
  if (deletedEntries > 0)
    {
    // remove all unused entries
    for (int i = this.urlEntries.size() - 1; i >= 0; i--)
    {
    if (VFSUtils.exists(((CommentRow)this.urlEntries.elementAt(i)).getFileObject(), false) == false)
        this.urlEntries.removeElementAt(i);
    } // end for


    String text = null;
    if (deletedEntries == 1)
      text = Digester.getClassText(DigestBrowserPanel.class, "ENTRY_DELETED_SINGLE");
    else
      text = Digester.getClassText(DigestBrowserPanel.class, "ENTRY_DELETED_MULTI");
    text = text.replaceAll("(%count%)", String.valueOf(deletedEntries));
    URL iconURL = StatusIcons.INFO;
    if (deletedEntries < urls.length)
      {
      text += ", " + (urls.length - deletedEntries) + " " + Digester.getClassText(DigestBrowserPanel.class, "FAILED");
      iconURL = StatusIcons.WARNING;
      } // end if
    
    Dock dock = DockFinder.find(this);
    if (dock != null)
      dock.getStatusBar().showMessage(text, iconURL, 5000);

    updateURLRows();
    } // end if
  } // end deleteURLs
















/**
 * Allows the user to save the displayed files as a Digester XML file.
 */
protected void saveFileDigestsXML()
{
// Defaults used when the dock holds no format options unit or reading its settings fails.
String xmlExt = "digest";
boolean addAbsPath = false;
boolean addURL = false;
String digestFormat = "hex";
String xmlComment = "";
String url = "";
boolean pgpID = false;
boolean pgpName = false;
boolean pgpEMail = false;
boolean pgpURL = false;


  // Takes the first format options unit; an exception while reading keeps the values already read
  // and the defaults for the rest.
  Unit[] opts = Dock.findUnits(this, FormatOptionsPanel.class);
  if (opts.length != 0)
  {
    FormatOptionsPanel standardOptions = (FormatOptionsPanel)opts[0];
    try
    {
      Settings prefs = standardOptions.getSettings();
      addAbsPath = prefs.isSet("checkBoxAbsPath");
      addURL = prefs.isSet("checkBoxURL");
      url = (String)prefs.getValue("textFieldURL", String.class);
      xmlExt = (String)prefs.getValue("textFieldXMLExtension", String.class);
      xmlExt = FileUtils.normalizeExtension(xmlExt);
      digestFormat = (String)prefs.getValue("comboBoxDigestFormat", String.class);
      xmlComment = (String)prefs.getValue("textFieldXMLComment", String.class);
      pgpID     = prefs.getBoolean("checkBoxXMLPGPID", false);
      pgpName   = prefs.getBoolean("checkBoxXMLPGPName", false);
      pgpEMail  = prefs.getBoolean("checkBoxXMLPGPeMail", false);
      pgpURL    = prefs.getBoolean("checkBoxXMLPGPURL", false);
    }
    catch (Exception ex)
    {
    }
  }


  Digester digester = Digester.getInstance();
  DialogRegistry dialogRegistry = digester.getOptions();

  String text = Digester.getClassText(DigestBrowserPanel.class, "SAVE_DIALOG_XML_SUFFIX");
  // A single filter for the configured extension, also passed as the default filter.
  ExtensionFilter[] filters = new ExtensionFilter[] {new ExtensionFilter(new String[] {xmlExt}, text, true, xmlExt)};
  File[] saveFiles = FileSystemDialog.chooseFiles(digester.getMainWindow(), Digester.getClassText(DigestBrowserPanel.class, "SAVE_DIALOG_TITLE"), 
                                          Digester.getStoredValue("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_SAVE_DIGESTS"),
                                          filters, true, filters[0], JFileChooser.FILES_ONLY, false, 
                                          null, dialogRegistry, "FileDialogXML", FileSystemDialog.MODE_SAVE, 
                                          null, null, null, null);
  // A null result ends the save; otherwise only the first chosen file is used.
  if (saveFiles == null)
    return;
  File saveFile = saveFiles[0];

  String helpId = Digester.getStoredValue("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
  // An existing file is overwritten only after the user confirms.
  if (saveFile.exists() == true)
  {
    if (ChoiceDialog.confirmOverwrite(this, saveFile, helpId) == false)
      return;
  } // end if



  // With no selection every row in the table is saved, otherwise the selected rows; entries
  // without a digest are skipped. The local digestRows shadows the field of the same name.
  int[] digestRows = fileDigestsTable.getSelectedRows();
// Example: two digests of a.txt and one of b.txt give three entries and the targets a.txt, b.txt,
// each target listed once.
Vector vectorDigests = new Vector(digestRows.length);
File[] targetFiles = new File[0];

  if (digestRows.length == 0)
    {
    for (int i = 0; i < fileDigestsTable.getRowCount(); i++)
      {
      DigestResult digest = (DigestResult)fileDigestsTable.getValueAt(i, 5);
      if (digest.getDigest() != null)
        {
        vectorDigests.addElement(digest);
        if (Tools.contains(digest.getFile(), targetFiles) == false)
          targetFiles = (File[])Tools.append(targetFiles, digest.getFile());
      } // end if
      }
    } // end if
  else
    {
    for (int i: digestRows)
      {
      DigestResult digest = (DigestResult)fileDigestsTable.getValueAt(i, 5);
      if (digest.getDigest() != null)
        {
        vectorDigests.addElement(digest);
        if (Tools.contains(digest.getFile(), targetFiles) == false)
          targetFiles = (File[])Tools.append(targetFiles, digest.getFile());
        }
      } // end for
    } // end else


  // Without a dock there is nowhere to run the task, so nothing is written even though a file was
  // chosen.
  Dock dock = DockFinder.find(this);
  if (dock == null)
    return;

  
  // write the digests
int tasks = 1;
// The task title is local, the tab keeps its title.
String title = Digester.getClassText(DigestBrowserPanel.class, "SAVE_DIALOG_WRITING");
String additionalInfo = "[commons] XML File Writer";
int instances = 0;
boolean showProgress = true;
boolean showLog = true;
boolean showCancel = true;
boolean showStop = false;
boolean showEmergencyStop = false;
String helpID = Digester.getStoredValue("DIGESTER_HELP_ID_TASK_DIALOG_DIGEST_SAVER");
boolean cleanUp = false;
boolean absPath = addAbsPath;
String baseURL = null;
if (addURL == true)
  {
  baseURL = url;
  } // end if
// The task gets the chosen file, the targets and entries and the format options; the base URL
// stays null unless the options ask for it.
DigestSaveTask task = new DigestSaveTask(this, digester, saveFile, targetFiles, vectorDigests,
                                         absPath, digestFormat, xmlComment, baseURL, 
                                         pgpID, pgpName, pgpEMail, pgpURL, 
                                         dock);
// The dialog shows progress, log and cancel but no stop buttons, and uses this panel's icon.
TaskDialog showDialog = new TaskDialog(task, title, title, additionalInfo, tasks, showProgress, showLog, instances, showStop, icon, showCancel, showEmergencyStop, cleanUp, false, helpID, false);

String id = "WriteXMLTask";
// Registered under a fixed id, then handed to the dock, which starts the task.
Digester.registerUnit(id, showDialog);

dock.startTask(showDialog, icon, "SaveDigestsTaskDialog", null);
} // end saveFileDigestsXML








/**
 * Allows the user to save the displayed urls as a Digester XML file.
 */
protected void saveURLDigestsXML()
{
  // On the event dispatch thread the method restarts itself on a new thread and returns, so the
  // network lookups and writing below run off that thread.
  if (SwingUtilities.isEventDispatchThread() == true)
  {
    (new Thread(new Runnable()
  {
  @Override
  public void run()
  {
  saveURLDigestsXML();
  } // end run
  }, "[digester] Generate Results")).start();

    return;
  } // end if



// Defaults used when no format options unit is found or reading its settings fails.
String xmlExt = "digest";
boolean addAbsPath = false;
boolean addURL = false;
String digestFormat = "hex";
String xmlComment = "";
String url = "";
boolean pgpID = false;
boolean pgpName = false;
boolean pgpEMail = false;
boolean pgpURL = false;



// With no selection all rows are used; only the first URL is passed to connectToURL, which decides
// the connection.
FileObject[] selectedURLs = getSelectedDigestURLs().length != 0 ? getSelectedDigestURLs() : getAllDigestURLs();
  if (selectedURLs.length == 0)
    return;
FileObjectSelectionImpl selectionUnit = connectToURL(selectedURLs[0], false);
  // Without a connected selection unit the save ends silently.
  if (selectionUnit == null)
    return;

  
  Unit[] opts = Dock.findUnits(DigestBrowserPanel.this, FormatOptionsPanel.class);
  if (opts.length != 0)
  {
    FormatOptionsPanel standardOptions = (FormatOptionsPanel)opts[0];
    try
    {
      Settings prefs = standardOptions.getSettings();
      addAbsPath = prefs.isSet("checkBoxAbsPath");
      addURL = prefs.isSet("checkBoxURL");
      url = (String)prefs.getValue("textFieldURL", String.class);
      xmlExt = (String)prefs.getValue("textFieldXMLExtension", String.class);
      xmlExt = FileUtils.normalizeExtension(xmlExt);
      digestFormat = (String)prefs.getValue("comboBoxDigestFormat", String.class);
      xmlComment = (String)prefs.getValue("textFieldXMLComment", String.class);
      pgpID     = prefs.getBoolean("checkBoxXMLPGPID", false);
      pgpName   = prefs.getBoolean("checkBoxXMLPGPName", false);
      pgpEMail  = prefs.getBoolean("checkBoxXMLPGPeMail", false);
      pgpURL    = prefs.getBoolean("checkBoxXMLPGPURL", false);
    }
    catch (Exception ex)
    {
    }
  }

  Digester digester = Digester.getInstance();
  DialogRegistry dialogRegistry = digester.getOptions();

  String text = Digester.getClassText(DigestBrowserPanel.class, "SAVE_DIALOG_XML_SUFFIX");
  ExtensionFilter[] filters = new ExtensionFilter[] {new ExtensionFilter(new String[] {xmlExt}, text, true, xmlExt)};
// The save dialog opens on the found unit's connection, with all known network connections
// offered.
VFSConnection connection = selectionUnit.getConnection();
Vector connections = VFSLibSettings.getManagerNetwork().getConnections();
FileObject[] saveFiles = VFSDialogs.show(digester.getMainWindow(),
                                    Digester.getClassText(DigestBrowserPanel.class, "SAVE_DIALOG_TITLE"),
                                    Digester.getStoredValue("DIGESTER_HELP_ID_VFS_DIALOG_SAVE_DIGESTS"),
                                    filters, true, filters[0], JFileChooser.FILES_ONLY, false,
                                    null, dialogRegistry, "VFSDialogXML", FileSystemDialog.MODE_SAVE,
                                    null, null, null, connections,
                                    connection, null, false);
  if (saveFiles == null)
    return;

FileObject saveFile = saveFiles[0];

  String helpID = Digester.getStoredValue("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
  // An existing destination is overwritten only after the user confirms.
  if (VFSUtils.exists(saveFile, false) == true)
    {
    if (ChoiceDialog.confirmOverwrite(DigestBrowserPanel.this, saveFile, null, helpID) == false)
      return;
    } // end if
  
  
  // Same selection rules as the file save: selected rows or all rows, entries without a digest
  // skipped, each target once.
  int[] digestRows = urlDigestsTable.getSelectedRows();
Vector vectorDigests = new Vector(digestRows.length);
FileObject[] targetFiles = FileObject.EMPTY_ARRAY;

  if (digestRows.length == 0)
    {
    for (int i = 0; i < urlDigestsTable.getRowCount(); i++)
      {
      DigestResult digest = (DigestResult)urlDigestsTable.getValueAt(i, 5);
      if (digest.getDigest() != null)
        {
        vectorDigests.addElement(digest);
        if (Tools.contains(digest.getFileObject(), targetFiles) == false)
          targetFiles = (FileObject[])Tools.append(targetFiles, digest.getFileObject());
        } // end if
      } // end for
    } // end if
  else
    {
    for (int i: digestRows)
      {
      DigestResult digest = (DigestResult)urlDigestsTable.getValueAt(i, 5);
      if (digest.getDigest() != null)
        {
        vectorDigests.addElement(digest);
        if (Tools.contains(digest.getFileObject(), targetFiles) == false)
          targetFiles = (FileObject[])Tools.append(targetFiles, digest.getFileObject());
        }
      } // end for
    } // end if


// Without a dock nothing is written.
Dock dock = DockFinder.find(DigestBrowserPanel.this);
  if (dock == null)
  {
    return;
  } // end if


  // write the digests
int tasks = 1;
String title = Digester.getClassText(DigestBrowserPanel.class, "SAVE_DIALOG_WRITING");
String additionalInfo = "[commons] XML File Writer";
int instances = 0;
boolean showProgress = true;
boolean showLog = true;
boolean showCancel = true;
boolean showStop = false;
boolean showEmergencyStop = false;
  // helpID is reused: it held the overwrite help and now holds the task dialog's help.
  helpID = Digester.getStoredValue("DIGESTER_HELP_ID_TASK_DIALOG_DIGEST_SAVER");
boolean cleanUp = false;


// Copied into final locals so the anonymous task below can capture them.
final boolean absPath = addAbsPath;
final FileObject[] files = targetFiles;
final FileObject destinationFile = saveFile;
final Vector entries = vectorDigests;
String baseURL = null;
  if (addURL == true)
  {
    baseURL = url;
  } // end if


final String digestFormatThread = digestFormat;
final String xmlCommentThread = xmlComment;
final String baseURLThread = baseURL;
final boolean pgpIDThread    = pgpID;
final boolean pgpNameThread  = pgpName;
final boolean pgpEMailThread = pgpEMail;
final boolean pgpURLThread   = pgpURL;

// Writes the XML twice: first into a memory buffer only to measure it, setting the Content-Length
// attribute when the destination requires one, then into the destination's output stream.
Runnable task = new Runnable()
{
@Override
public void run()
{
boolean error = false;
  try
  {
  // The digester's own settings are passed to both writes.
  Settings digesterSettings = digester.getOptions().getSettings();
  // A failure in the measuring pass is ignored; the real write still runs.
  try
  {
  // compute file size
  ByteArrayOutputStream bufferException = new ByteArrayOutputStream();
  DigestXMLWriter.write(bufferException, files, entries, absPath, destinationFile.getParent(), digestFormatThread, xmlCommentThread, baseURLThread, true, pgpIDThread, pgpNameThread, pgpEMailThread, pgpURLThread, digesterSettings);
  if (VFSUtils.isContentLengthRequired(destinationFile) == true)
    {
    FileContent fileContent = destinationFile.getContent();
    fileContent.setAttribute("Content-Length", Integer.valueOf(bufferException.size()));
    } // end if
  }
  catch (Exception ex)
  {
  }

// Any exception in the real write sets error, which selects the error text for the status bar.
FileContent fileContent = destinationFile.getContent();
OutputStream os = fileContent.getOutputStream();
  DigestXMLWriter.write(os, files, entries, absPath, destinationFile.getParent(), digestFormatThread, xmlCommentThread, baseURLThread, true, pgpIDThread, pgpNameThread, pgpEMailThread, pgpURLThread, digesterSettings);
  os.close();
  }
  catch (Exception ex)
  {
  ex.printStackTrace();
  error = true;
  }

  // free up memory
  entries.removeAllElements();

// After the write the entries vector is emptied; success then shows for 5000 ms, the error text
// with no duration argument.
StatusBar toast = dock.getStatusBar();
  if (error == false)
  {
  toast.showMessage(Digester.getClassText(DigestBrowserPanel.class, "SAVE_DIALOG_WRITING_SUCCESS"), StatusIcons.INFO, 5000);
  }
  else
  {
  toast.showMessage(Digester.getClassText(DigestBrowserPanel.class, "SAVE_DIALOG_WRITING_ERROR"), StatusIcons.ERROR);
  }
} // end run
}; // end task

// Same dialog settings as the file save, with the task help ID.
TaskDialog showDialog = new TaskDialog(task, title, title, additionalInfo, tasks, showProgress, showLog, instances, showStop, icon, showCancel, showEmergencyStop, cleanUp, false, helpID, false);

String id = "WriteXMLTask";
Digester.registerUnit(id, showDialog);

dock.startTask(showDialog, icon, "SaveDigestsTaskDialog", null);
} // end saveURLDigestsXML








/**
 * Shows a dialog with the duplicates of the currently selected files.
 */
protected void findFileDuplicates()
  {
// The dock may be null; it is used only for status messages.
Dock dock = DockFinder.find(this);

// Results need a selection host to show them; without one nothing happens.
Unit[] units = Dock.findUnits(this, SelectionHost.class);
  if (units.length == 0)
    return;
SelectionHost selectionHost = (SelectionHost)units[0];

// Maps each digest string to the entries sharing it, keeping first-seen order.
OrderedMap duplicates = new OrderedMap(0);

  // use digest entries of only the selected rows
  int[] digestRows = fileDigestsTable.getSelectedRows();
// Selected rows, or all rows if none are selected, minus entries without a digest.
Vector vectorDigests = new Vector(digestRows.length);
  if (digestRows.length == 0)
    {
    for (int i = 0; i < fileDigestsTable.getRowCount(); i++)
      {
      DigestResult digest = (DigestResult)fileDigestsTable.getValueAt(i, 5);
      if (digest.getDigest() != null)
        vectorDigests.addElement(digest);
      }
    } // end if
  else
    {
    for (int i: digestRows)
      {
      DigestResult digest = (DigestResult)fileDigestsTable.getValueAt(i, 5);
      if (digest.getDigest() != null)
        vectorDigests.addElement(digest);
      } // end for
    } // end else


  // Grouping example: r1 and r2 with digest X and r3 with digest Y give X to [r1, r2] and Y to
  // [r3]. Only the digest text is the key, so equal texts from different algorithms share a group.
  for (int i = 0; i < vectorDigests.size(); i++)
    {
    DigestResult result = (DigestResult)vectorDigests.elementAt(i);
    String digest = result.getDigest();
  DigestResult[] others = (DigestResult[])duplicates.get(digest);
    if (others == null)
      {
      // first file with this digest
      others = new DigestResult[] {result};
      }
    else
      {
	  others = (DigestResult[])Tools.append(others, result);
      }

    duplicates.put(digest, others);
    } // end for


  // remove the non-duplicates
Vector digests = duplicates.getKeys();
  // Groups of a single entry are removed, so Y in the example is dropped.
  for (int i = 0; i < digests.size(); i++)
    {
  DigestResult[] array = (DigestResult[])duplicates.get(digests.elementAt(i));
    if (array.length <= 1)
      duplicates.remove(digests.elementAt(i));
    } // end for


Vector validDuplicates = new Vector(0);
int duplicateFiles = 0;
Vector validOriginals = new Vector(0);
  
  
  // find files with same size
  digests = duplicates.getKeys();
  // An entry stays only if another entry in its group has the same file length; mismatches are
  // logged but do not stop the search. Sizes 10, 10 and 12 in one group keep the two of size 10
  // and log the third twice.
  for (int i = 0; i < digests.size(); i++)
    {
	DigestResult[] array = (DigestResult[])duplicates.get(digests.elementAt(i));

    for (DigestResult result: array)
      {
      long size = result.getFile().length();

      for (DigestResult candidate: array)
        {
        if (candidate == result)
          continue;

        long size2 = candidate.getFile().length();

        if (size == size2)
          {
          validOriginals.addElement(result);
          break;
          } // end if
        else
          Digester.log2(Level.WARNING, "Jackpot: Found two files with same digests but different sizes: file1=" + result.getFile() + ", file2=" + candidate.getFile());
        } // end for
      } // end for


    // A group with no size match is removed; otherwise it is replaced by the matched subset, whose
    // files go to validDuplicates and whose count adds to duplicateFiles.
    if (validOriginals.isEmpty() == true)
      {
      // remove current match since it does not contain any files of the same size
      duplicates.remove(digests.elementAt(i));
      --i;
      }
    else
      {
      DigestResult[] dupes = new DigestResult[validOriginals.size()];
      for (int k = 0; k < dupes.length; k++)
        {
        dupes[k] = (DigestResult)validOriginals.elementAt(k);
        validDuplicates.addElement(((DigestResult)validOriginals.elementAt(k)).getFile());
        }

      duplicateFiles += dupes.length;

      // update the entry with the new array having smaller size
      duplicates.put((String)digests.elementAt(i), dupes);
      } // end else

    // Cleared for each group, since the vector is reused across groups.
    validOriginals.removeAllElements();
    } // end for




  // With no duplicates only a status message is shown, and only if a dock was found.
  if (duplicates.isEmpty() == true)
    {
if (dock != null)
  {
String text = Digester.getClassText(DigestBrowserPanel.class, "NO_DUPLICATES");
StatusBar toast = dock.getStatusBar();
      toast.showMessage(text, StatusIcons.INFO, 5000);
} // end if
    }
  else
    {
// The result tab uses a fixed view icon from the commons resources.
ImageIcon commonsImage = IconCache.loadIcon(FileSelection.class.getResource("/com/lf/commons/resource/view_16.png").toString());

    // Title example: two groups of two files each give %count% as 4.
    String string = Digester.formatClassText(DigestBrowserPanel.class, "TITLE_DUPLICATES", new String[] {"(%count%)"}, new String[] {String.valueOf(duplicateFiles)});
// The tab lists files, not groups, so files from different digests share one list in group order.
FileFindTab g = new FileFindTab(validDuplicates, string, commonsImage, null);
  g.setHelpId("COMMONS_HELP_ID_FIND_RESULTS_WINDOW");
  g.setOwner(null);

  Help.registerUnit("Commons_FileSystemFindTab", g);

    selectionHost.addTab(g);

    // if necessary, show the file selection window
    try
    {
    // Errors while activating or showing the host are ignored; the tab has already been added.
    selectionHost.activate();
    if (Dock.isHidden(selectionHost) == true)
      selectionHost.getDock().show(selectionHost);
    }
    catch (Exception ex)
    {
    }


if (dock != null)
  {
String text = Digester.formatClassText(DigestBrowserPanel.class, "FOUND_DUPLICATES", new String[] {"(%count%)"}, new String[] {String.valueOf(duplicateFiles)});
StatusBar toast = dock.getStatusBar();
	// Shown for 15000 ms, three times the no-duplicates message.
	toast.showMessage(text, StatusIcons.INFO, 15000);
} // end if
    } // end else


  duplicates.clear();
  } // end findFileDuplicates








/**
 * Shows a dialog with the duplicates of the currently selected URLs.
 */
protected void findURLDuplicates()
  {
// Same search as findFileDuplicates, on URL digests, with lengths read through VFSUtils and the
// result shown in a network tab.
Dock dock = DockFinder.find(this);

Unit[] units = Dock.findUnits(this, SelectionHost.class);
  if (units.length == 0)
    return;
SelectionHost selectionHost = (SelectionHost)units[0];

OrderedMap duplicates = new OrderedMap(0);

  // use digest entries of only the selected rows
  int[] digestRows = urlDigestsTable.getSelectedRows();
Vector vectorDigests = new Vector(digestRows.length);
// The first URL that has a digest becomes the reference for finding a connected selection unit,
// which the result tab needs.
FileObject parent = null;
  if (digestRows.length == 0)
    {
    for (int i = 0; i < urlDigestsTable.getRowCount(); i++)
      {
      DigestResult digest = (DigestResult)urlDigestsTable.getValueAt(i, 5);
      if (digest.getDigest() != null)
        {
        vectorDigests.addElement(digest);
        if (parent == null)
          parent = digest.getFileObject();
        }
      }
    } // end if
  else
    {
    for (int i: digestRows)
      {
      DigestResult digest = (DigestResult)urlDigestsTable.getValueAt(i, 5);
      if (digest.getDigest() != null)
        {
        vectorDigests.addElement(digest);
        if (parent == null)
          parent = digest.getFileObject();
        }
      } // end for
    } // end else
FileObjectSelectionImpl selectionUnit = null;
  if (parent != null)
    selectionUnit = connectToURL(parent, false);
  // Without a connection the search stops with a warning before any grouping.
  if (selectionUnit == null)
    {
    if (dock != null)
      {
		String text = Digester.getClassText(DigestBrowserPanel.class, "NO_VFS_WINDOW");
StatusBar toast = dock.getStatusBar();
      toast.showMessage(text, StatusIcons.WARNING, 15000);
    }
    
    return;
    }


  // Grouping by digest string, as in findFileDuplicates.
  for (int i = 0; i < vectorDigests.size(); i++)
    {
    DigestResult result = (DigestResult)vectorDigests.elementAt(i);
    String digest = result.getDigest();
    DigestResult[] others = (DigestResult[])duplicates.get(digest);
    if (others == null)
      {
      // first file with this digest
		others = new DigestResult[] {result};
      }
    else
      {
	  others = (DigestResult[])Tools.append(others, result);
      }

    duplicates.put(digest, others);
    } // end for


  // remove the non-duplicates
Vector digests = duplicates.getKeys();
  // Groups with a single URL are removed.
  for (int i = 0; i < digests.size(); i++)
    {
    DigestResult[] array = (DigestResult[])duplicates.get(digests.elementAt(i));
    if (array.length <= 1)
      duplicates.remove(digests.elementAt(i));
    } // end for


Vector validDuplicates = new Vector(0);
int duplicateFiles = 0;
Vector validOriginals = new Vector(0);
  
  
  // find files with same size
  digests = duplicates.getKeys();
  for (int i = 0; i < digests.size(); i++)
    {
DigestResult[] array = (DigestResult[])duplicates.get(digests.elementAt(i));

    for (DigestResult result: array)
      {
      FileObject file = result.getFileObject();
      // Same size rule as for files, with each length read through VFSUtils.
      long size = VFSUtils.getLength(file, 0L);

      for (DigestResult candidate: array)
        {
        if (candidate == result)
          continue;

        FileObject file2 = candidate.getFileObject();
        long size2 = VFSUtils.getLength(file2, 0L);

        if (size == size2)
          {
          validOriginals.addElement(result);
          break;
          } // end if
        else
          Digester.log2(Level.WARNING, "Jackpot: Found two URLs with same digests but different sizes: url1=" + result.getFileObject() + ", url2=" + candidate.getFileObject());
        } // end for
      } // end for


    // A group with no size match is removed; otherwise only the size-matched URLs remain and are
    // collected for the tab.
    if (validOriginals.isEmpty() == true)
      {
      // remove current match since it does not contain any files of the same size
      duplicates.remove(digests.elementAt(i));
      --i;
      }
    else
      {
      DigestResult[] dupes = new DigestResult[validOriginals.size()];
      for (int k = 0; k < dupes.length; k++)
        {
        dupes[k] = (DigestResult)validOriginals.elementAt(k);
        validDuplicates.addElement(((DigestResult)validOriginals.elementAt(k)).getFileObject());
        }

      duplicateFiles += dupes.length;

      // update the entry with the new array having smaller size
      duplicates.put((String)digests.elementAt(i), dupes);
      } // end else

    validOriginals.removeAllElements();
    } // end for




  if (duplicates.isEmpty() == true)
    {
    if (dock != null)
      {
		String text = Digester.getClassText(DigestBrowserPanel.class, "NO_DUPLICATES");
StatusBar toast = dock.getStatusBar();
	  toast.showMessage(text, StatusIcons.INFO, 5000);
    }
    }
  else
    {
ImageIcon commonsImage = IconCache.loadIcon(FileSelection.class.getResource("/com/lf/commons/resource/view_16.png").toString());

    String string = Digester.formatClassText(DigestBrowserPanel.class, "TITLE_DUPLICATES", new String[] {"(%count%)"}, new String[] {String.valueOf(duplicateFiles)});
// The network find tab is given the URLs, the title, the icon and the selection unit found above.
VFSFindTab g = new VFSFindTab(validDuplicates, string, commonsImage, null, selectionUnit);
  g.setHelpId("COMMONS_HELP_ID_FIND_RESULTS_WINDOW");
  g.setOwner(null);

  Help.registerUnit("Commons_VFSSessionFindTab", g);

    selectionHost.addTab(g);

    // if necessary, show the file selection window
    try
    {
    selectionHost.activate();
    if (Dock.isHidden(selectionHost) == true)
      selectionHost.getDock().show(selectionHost);
    }
    catch (Exception ex)
    {
    }


    if (dock != null)
      {
	String text = Digester.formatClassText(DigestBrowserPanel.class, "FOUND_DUPLICATES", new String[] {"(%count%)"}, new String[] {String.valueOf(duplicateFiles)});
StatusBar toast = dock.getStatusBar();
      toast.showMessage(text, StatusIcons.INFO, 15000);
      }
    } // end else


  duplicates.clear();
  } // end findURLDuplicates






// ################################################################
// Methods of ConfigurableUnit
// ################################################################

/**
 * Configures this unit from the given preferences for the given ID.
 * @param parentID the identifier of the parent object.
 * @param prefs the settings to read.
 */
public void configureUnit(String parentID, Settings prefs)
  {
  // Restores the tables and the sort and ignored toggles under fixed keys, which must equal the
  // keys in storeUnit.
  ComponentSettings.configure(parentID, prefs, fileDigestsTable, "tableDigestsFile");
  ComponentSettings.configure(parentID, prefs, toggleButtonSortDigestsFile_I18N, "toggleButtonSortDigestsFile");
  ComponentSettings.configure(parentID, prefs, toggleButtonIgnoredDigestsFile_I18N, "toggleButtonIgnoredDigestsFile");
  ComponentSettings.configure(parentID, prefs, urlDigestsTable, "tableDigestsURL");
  ComponentSettings.configure(parentID, prefs, toggleButtonSortDigestsURL_I18N, "toggleButtonSortDigestsURL");
  ComponentSettings.configure(parentID, prefs, toggleButtonIgnoredDigestsURL_I18N, "toggleButtonIgnoredDigestsURL");
  ComponentSettings.configure(parentID, prefs, filesTable, "tableFiles");
  ComponentSettings.configure(parentID, prefs, toggleButtonSortFiles_I18N, "toggleButtonSortFiles");
  ComponentSettings.configure(parentID, prefs, toggleButtonIgnoredFiles_I18N, "toggleButtonIgnoredFiles");
  ComponentSettings.configure(parentID, prefs, urlsTable, "tableURLs");
  ComponentSettings.configure(parentID, prefs, toggleButtonSortURLs_I18N, "toggleButtonSortURLs");
  ComponentSettings.configure(parentID, prefs, toggleButtonIgnoredURLs_I18N, "toggleButtonIgnoredURLs");
  
  // Rows are rebuilt here so restored toggle states take effect at once; button states are not
  // refreshed here.
  this.updateFileRows();
  this.updateFileDigestRows();
  this.updateURLDigestRows();
  this.updateURLRows();
  } // end configureUnit








/**
 * Stores the settings of this unit for the given ID.
 * @param parentID the identifier of the parent object.
 * @param prefs the settings where to store.
 */
public void storeUnit(String parentID, Settings prefs)
  {
  // Keys mirror configureUnit; a new component needs an entry in both methods.
  ComponentSettings.store(parentID, prefs, fileDigestsTable, "tableDigestsFile");
  ComponentSettings.store(parentID, prefs, toggleButtonSortDigestsFile_I18N, "toggleButtonSortDigestsFile");
  ComponentSettings.store(parentID, prefs, toggleButtonIgnoredDigestsFile_I18N, "toggleButtonIgnoredDigestsFile");
  ComponentSettings.store(parentID, prefs, urlDigestsTable, "tableDigestsURL");
  ComponentSettings.store(parentID, prefs, toggleButtonSortDigestsURL_I18N, "toggleButtonSortDigestsURL");
  ComponentSettings.store(parentID, prefs, toggleButtonIgnoredDigestsURL_I18N, "toggleButtonIgnoredDigestsURL");
  ComponentSettings.store(parentID, prefs, filesTable, "tableFiles");
  ComponentSettings.store(parentID, prefs, toggleButtonSortFiles_I18N, "toggleButtonSortFiles");
  ComponentSettings.store(parentID, prefs, toggleButtonIgnoredFiles_I18N, "toggleButtonIgnoredFiles");
  ComponentSettings.store(parentID, prefs, urlsTable, "tableURLs");
  ComponentSettings.store(parentID, prefs, toggleButtonSortURLs_I18N, "toggleButtonSortURLs");
  ComponentSettings.store(parentID, prefs, toggleButtonIgnoredURLs_I18N, "toggleButtonIgnoredURLs");
  } // end storeUnit







/** Called when the given unit has been registered; does nothing.
 * @param unit the registered unit.
 * @param name the name of the unit.
 * @see #unitUnregistered
 */
public void unitRegistered(UnitRegistry unit, String name)
  {
  
  
  } // end unitRegistered






/** Called when the given unit has been unregistered; does nothing.
 * @param unit the unregistered unit.
 * @param name the name of the unit.
 * @see #unitRegistered
 */
public void unitUnregistered(UnitRegistry unit, String name)
  {

  } // end unitUnregistered









// ################################################################
// Digest listeners
// ################################################################

	/**
	 * Adds the given listener to this unit.
	 */
public void addDigestListener(UnitListener l)
  {
  // A listener already present is not added again, so it is called once per event.
  if (this.digestListeners.contains(l) == false)
    this.digestListeners.addElement(l);
  } // end addDigestListener

	/**
	 * Removes the given listener from this unit.
	 */
public void removeDigestListener(UnitListener l)
  {
  this.digestListeners.remove(l);
  } // end removeDigestListener










/**
 * Sets the help ID used for all help requests emerging from this unit.
 * The given help ID can be null in order to unset the ID.
 */
public void setHelpId(String helpID)
  {
  // Null makes setActions and performAction fall back to the host's help ID.
  this.helpId = helpID;
  } // end setHelpId










/**
 * Finds a VFS selection unit connected to the given URL.
 * @param url the URL to connect
 * @param bringToFront if true, the selection window is shown if hidden and the found unit is selected.
 * @return the connected unit or null if none was found.
 */
private FileObjectSelectionImpl connectToURL(FileObject url, boolean bringToFront)
{
// Uses the first FileObjectSelection unit in the dock; none means null.
Unit[] selectors = Dock.findUnits(this, FileObjectSelection.class);
  if (selectors.length == 0)
    return null;
FileObjectSelection selector = (FileObjectSelection)selectors[0];

// Each network connection matching the URL is tried in order; the first for which the selector has
// a selection unit wins.
VFSConnection[] connections = VFSUtils.findVFSConnections(VFSLibSettings.getManagerNetwork(), url);

FileObjectSelectionImpl connected = null;
  for (VFSConnection connection: connections)
    {
    connected = selector.findSelection(connection);
    if (connected != null)
      break;
    }


  // With bringToFront the selector is shown if hidden and the unit selected; with false the lookup
  // has no visible effect.
  if (connected != null && bringToFront == true)
  {
    if (selector.isHidden() == true)
      selector.getDock().show(selector); // show the window if hidden
    selector.select(connected);
  } // end if

  return connected;
  } // end connectToURL















/**
 * Creates the four tab panels in the order File Digests, URL Digests, Files, URLs, each a
 * scrolling table on the left and a vertical toolbar on the right; the constructor later reorders,
 * retitles and prunes them.
 */
private void initComponents() {

        tabbedPane = new JTabbedPane();
        fileDigestsPanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane();
        fileDigestsTable = new JTable();
        JToolBar toolBar = new JToolBar();
        toggleButtonSortDigestsFile_I18N = new JToggleButton();
        toggleButtonIgnoredDigestsFile_I18N = new JToggleButton();
        buttonSaveXMLFile_I18N = new JButton();
        buttonDuplicatesFile_I18N = new JButton();
        buttonClipboardFile_I18N = new JButton();
        buttonCompareFile_I18N = new JButton();
        buttonShowDigestsFile_I18N = new JButton();
        urlDigestsPanel = new JPanel();
        JScrollPane scrollPane4 = new JScrollPane();
        urlDigestsTable = new JTable();
        JToolBar toolBar4 = new JToolBar();
        toggleButtonSortDigestsURL_I18N = new JToggleButton();
        toggleButtonIgnoredDigestsURL_I18N = new JToggleButton();
        buttonSaveXMLURL_I18N = new JButton();
        buttonDuplicatesURL_I18N = new JButton();
        buttonClipboardURL_I18N = new JButton();
        buttonCompareURL_I18N = new JButton();
        buttonShowDigestsURL_I18N = new JButton();
        filesPanel = new JPanel();
        JScrollPane scrollPane2 = new JScrollPane();
        filesTable = new JTable();
        JToolBar toolBar2 = new JToolBar();
        toggleButtonSortFiles_I18N = new JToggleButton();
        toggleButtonIgnoredFiles_I18N = new JToggleButton();
        buttonDeleteFiles_I18N = new JButton();
        buttonShowFiles_I18N = new JButton();
        urlsPanel = new JPanel();
        JScrollPane scrollPane3 = new JScrollPane();
        urlsTable = new JTable();
        JToolBar toolBar3 = new JToolBar();
        toggleButtonSortURLs_I18N = new JToggleButton();
        toggleButtonIgnoredURLs_I18N = new JToggleButton();
        buttonDeleteURLs_I18N = new JButton();
        buttonShowURLs_I18N = new JButton();

        setBorder(null);
        setName("this"); // NOI18N
        setLayout(new BorderLayout());

        tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
        tabbedPane.setName("tabbedPane"); // NOI18N

        fileDigestsPanel.setName("panelDigestsFile"); // NOI18N
        // Two columns, fill and preferred, and two rows, 15 and fill; both the table and the
        // toolbar span both rows.
        fileDigestsPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED},
                                                                   {15, TableLayout.FILL}}));

        scrollPane.setName("scrollPane"); // NOI18N

        // Each table starts with a model holding one empty row and English headers; setup and row
        // updates run on this table later in the constructor.
        fileDigestsTable.setModel(new FileDigestsTableModel(this,
            new Object [][] {
                {null, null, null, null, null}
            },
            new String [] {
                "Target File", "Algorithm", "Digest", "t/ms", "Comment"
            }
        ));
        fileDigestsTable.setShowHorizontalLines(false);
        fileDigestsTable.setShowVerticalLines(false);
        fileDigestsTable.setFocusTraversalPolicyProvider(true);
        // Auto-resize off keeps the preferred widths set later and lets the scroll pane scroll
        // sideways.
        fileDigestsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fileDigestsTable.setName("tableDigestsFile"); // NOI18N
        scrollPane.setViewportView(fileDigestsTable);

        fileDigestsPanel.add(scrollPane, new TableLayoutConstraints(0, 0, 0, 1, TableLayout.FULL, TableLayout.FULL));

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setOrientation(javax.swing.SwingConstants.VERTICAL);
        toolBar.setName("toolBar"); // NOI18N

        toggleButtonSortDigestsFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
        toggleButtonSortDigestsFile_I18N.setToolTipText("Sort alphabetically or show in order of finding");
        // actionPerformed compares commands with each button's getActionCommand, so a changed
        // string here is picked up there.
        toggleButtonSortDigestsFile_I18N.setActionCommand("sortDigestsFile");
        toggleButtonSortDigestsFile_I18N.setName("toggleButtonSortDigestsFile_I18N"); // NOI18N
        toolBar.add(toggleButtonSortDigestsFile_I18N);

        toggleButtonIgnoredDigestsFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/forbidden_16.png")));
        toggleButtonIgnoredDigestsFile_I18N.setToolTipText("Show ignored target files");
        toggleButtonIgnoredDigestsFile_I18N.setActionCommand("filterIgnoredDigestsFile");
        // Selected means ignored entries are shown; all four ignored toggles start selected.
        toggleButtonIgnoredDigestsFile_I18N.setSelected(true);
        toggleButtonIgnoredDigestsFile_I18N.setName("toggleButtonIgnoredDigestsFile_I18N"); // NOI18N
        toolBar.add(toggleButtonIgnoredDigestsFile_I18N);

        buttonSaveXMLFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/disk_blue_16.png")));
        buttonSaveXMLFile_I18N.setToolTipText("Save selected digests in Digester XML file format");
        buttonSaveXMLFile_I18N.setActionCommand("saveXMLFile");
        buttonSaveXMLFile_I18N.setName("buttonSaveXMLFile_I18N"); // NOI18N
        toolBar.add(buttonSaveXMLFile_I18N);

        buttonDuplicatesFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/documents_16.png")));
        buttonDuplicatesFile_I18N.setToolTipText("Find duplicates based on the calculated message digests");
        buttonDuplicatesFile_I18N.setActionCommand("findDuplicatesFile");
        buttonDuplicatesFile_I18N.setName("buttonDuplicatesFile_I18N"); // NOI18N
        toolBar.add(buttonDuplicatesFile_I18N);

        buttonClipboardFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/clipboard_16.png")));
        buttonClipboardFile_I18N.setToolTipText("Copy digest to clipboard");
        buttonClipboardFile_I18N.setActionCommand("clipboardFile");
        buttonClipboardFile_I18N.setName("buttonClipboardFile_I18N"); // NOI18N
        toolBar.add(buttonClipboardFile_I18N);

        buttonCompareFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/window_ok_16.png")));
        buttonCompareFile_I18N.setToolTipText("Compare digest directly or with clipboard content");
        buttonCompareFile_I18N.setActionCommand("compareFile");
        buttonCompareFile_I18N.setName("buttonCompareFile_I18N"); // NOI18N
        toolBar.add(buttonCompareFile_I18N);

        buttonShowDigestsFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_goto_16.png")));
        buttonShowDigestsFile_I18N.setToolTipText("Show target file in file system window");
        buttonShowDigestsFile_I18N.setActionCommand("showDigestFile");
        buttonShowDigestsFile_I18N.setName("buttonShowDigestsFile_I18N"); // NOI18N
        toolBar.add(buttonShowDigestsFile_I18N);

        fileDigestsPanel.add(toolBar, new TableLayoutConstraints(1, 0, 1, 1, TableLayout.FULL, TableLayout.FULL));

        // The captions here are replaced with localized titles in the constructor.
        tabbedPane.addTab("File Digests", fileDigestsPanel);

        urlDigestsPanel.setName("panelDigestsURL"); // NOI18N
        urlDigestsPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED},
                                                                  {15, TableLayout.FILL}}));

        scrollPane4.setName("scrollPane4"); // NOI18N

        urlDigestsTable.setModel(new URLDigestsTableModel(this,
            new Object [][] {
                {null, null, null, null, null, null}
            },
            new String [] {
                "Target URL", "Algorithm", "Digest", "t/ms", "Comment", "Downloads"
            }
        ));
        urlDigestsTable.setShowHorizontalLines(false);
        urlDigestsTable.setShowVerticalLines(false);
        urlDigestsTable.setFocusTraversalPolicyProvider(true);
        urlDigestsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        urlDigestsTable.setName("tableDigestsURL"); // NOI18N
        scrollPane4.setViewportView(urlDigestsTable);

        urlDigestsPanel.add(scrollPane4, new TableLayoutConstraints(0, 0, 0, 1, TableLayout.FULL, TableLayout.FULL));

        toolBar4.setFloatable(false);
        toolBar4.setRollover(true);
        toolBar4.setOrientation(javax.swing.SwingConstants.VERTICAL);
        toolBar4.setName("toolBar4"); // NOI18N

        toggleButtonSortDigestsURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
        toggleButtonSortDigestsURL_I18N.setToolTipText("Sort alphabetically or show in order of finding");
        toggleButtonSortDigestsURL_I18N.setActionCommand("sortDigestsURL");
        toggleButtonSortDigestsURL_I18N.setName("toggleButtonSortDigestsURL_I18N"); // NOI18N
        toolBar4.add(toggleButtonSortDigestsURL_I18N);

        toggleButtonIgnoredDigestsURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/forbidden_16.png")));
        toggleButtonIgnoredDigestsURL_I18N.setToolTipText("Show ignored target files");
        toggleButtonIgnoredDigestsURL_I18N.setActionCommand("filterIgnoredDigestsURL");
        toggleButtonIgnoredDigestsURL_I18N.setSelected(true);
        toggleButtonIgnoredDigestsURL_I18N.setName("toggleButtonIgnoredDigestsURL_I18N"); // NOI18N
        toolBar4.add(toggleButtonIgnoredDigestsURL_I18N);

        buttonSaveXMLURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/disk_blue_16.png")));
        buttonSaveXMLURL_I18N.setToolTipText("Save selected digests in Digester XML file format");
        buttonSaveXMLURL_I18N.setActionCommand("saveXMLURL");
        buttonSaveXMLURL_I18N.setName("buttonSaveXMLURL_I18N"); // NOI18N
        toolBar4.add(buttonSaveXMLURL_I18N);

        buttonDuplicatesURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/documents_16.png")));
        buttonDuplicatesURL_I18N.setToolTipText("Find duplicates based on the calculated message digests");
        buttonDuplicatesURL_I18N.setActionCommand("findDuplicatesURL");
        buttonDuplicatesURL_I18N.setName("buttonDuplicatesURL_I18N"); // NOI18N
        toolBar4.add(buttonDuplicatesURL_I18N);

        buttonClipboardURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/clipboard_16.png")));
        buttonClipboardURL_I18N.setToolTipText("Copy digest to clipboard");
        buttonClipboardURL_I18N.setActionCommand("clipboardURL");
        buttonClipboardURL_I18N.setName("buttonClipboardURL_I18N"); // NOI18N
        toolBar4.add(buttonClipboardURL_I18N);

        buttonCompareURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/window_ok_16.png")));
        buttonCompareURL_I18N.setToolTipText("Compare digest directly or with clipboard content");
        buttonCompareURL_I18N.setActionCommand("compareURL");
        buttonCompareURL_I18N.setName("buttonCompareURL_I18N"); // NOI18N
        toolBar4.add(buttonCompareURL_I18N);

        buttonShowDigestsURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_goto_16.png")));
        buttonShowDigestsURL_I18N.setToolTipText("Show target file in file system window");
        buttonShowDigestsURL_I18N.setActionCommand("showDigestURL");
        buttonShowDigestsURL_I18N.setName("buttonShowDigestsURL_I18N"); // NOI18N
        toolBar4.add(buttonShowDigestsURL_I18N);

        urlDigestsPanel.add(toolBar4, new TableLayoutConstraints(1, 0, 1, 1, TableLayout.FULL, TableLayout.FULL));

        tabbedPane.addTab("URL Digests", urlDigestsPanel);

        filesPanel.setName("panelFiles"); // NOI18N
        filesPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED},
                                                             {15, TableLayout.FILL}}));

        scrollPane2.setName("scrollPane2"); // NOI18N

        filesTable.setModel(new FilesTableModel(this,
            new Object [][] {
                {"", null, null, "", null}
            },
            new String [] {
                "Digest File", "Size", "Type", "Modified", "Comment"
            }
        ));
        filesTable.setShowHorizontalLines(false);
        filesTable.setShowVerticalLines(false);
        filesTable.setFocusTraversalPolicyProvider(true);
        filesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        filesTable.setName("tableFiles"); // NOI18N
        scrollPane2.setViewportView(filesTable);

        filesPanel.add(scrollPane2, new TableLayoutConstraints(0, 0, 0, 1, TableLayout.FULL, TableLayout.FULL));

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        toolBar2.setName("toolBar2"); // NOI18N

        toggleButtonSortFiles_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
        toggleButtonSortFiles_I18N.setToolTipText("Sort alphabetically or show in order of finding");
        toggleButtonSortFiles_I18N.setActionCommand("sortFiles");
        toggleButtonSortFiles_I18N.setName("toggleButtonSortFiles_I18N"); // NOI18N
        toolBar2.add(toggleButtonSortFiles_I18N);

        toggleButtonIgnoredFiles_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/forbidden_16.png")));
        toggleButtonIgnoredFiles_I18N.setToolTipText("Show ignored digest files");
        toggleButtonIgnoredFiles_I18N.setActionCommand("filterIgnoredFiles");
        toggleButtonIgnoredFiles_I18N.setSelected(true);
        toggleButtonIgnoredFiles_I18N.setName("toggleButtonIgnoredFiles_I18N"); // NOI18N
        toolBar2.add(toggleButtonIgnoredFiles_I18N);

        buttonDeleteFiles_I18N.setToolTipText("Delete the selected digest file");
        buttonDeleteFiles_I18N.setActionCommand("deleteFile");
        buttonDeleteFiles_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
        buttonDeleteFiles_I18N.setName("buttonDeleteFiles_I18N"); // NOI18N
        toolBar2.add(buttonDeleteFiles_I18N);

        buttonShowFiles_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_goto_16.png")));
        buttonShowFiles_I18N.setToolTipText("Show digest file in file system window");
        buttonShowFiles_I18N.setActionCommand("showFile");
        buttonShowFiles_I18N.setName("buttonShowFiles_I18N"); // NOI18N
        toolBar2.add(buttonShowFiles_I18N);

        filesPanel.add(toolBar2, new TableLayoutConstraints(1, 0, 1, 1, TableLayout.FULL, TableLayout.FULL));

        tabbedPane.addTab("Files", filesPanel);

        urlsPanel.setName("panelURLs"); // NOI18N
        urlsPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED},
                                                            {15, TableLayout.FILL}}));

        scrollPane3.setName("scrollPane3"); // NOI18N

        urlsTable.setModel(new URLsTableModel(this,
            new Object [][] {
                {"", null, null, "", null, null}
            },
            new String [] {
                "Digest URL", "Size", "Type", "Modified", "Comment", "Downloads"
            }
        ));
        urlsTable.setShowHorizontalLines(false);
        urlsTable.setShowVerticalLines(false);
        urlsTable.setFocusTraversalPolicyProvider(true);
        urlsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        urlsTable.setName("tableURLs"); // NOI18N
        scrollPane3.setViewportView(urlsTable);

        urlsPanel.add(scrollPane3, new TableLayoutConstraints(0, 0, 0, 1, TableLayout.FULL, TableLayout.FULL));

        toolBar3.setFloatable(false);
        toolBar3.setRollover(true);
        toolBar3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        toolBar3.setName("toolBar3"); // NOI18N

        toggleButtonSortURLs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
        toggleButtonSortURLs_I18N.setToolTipText("Sort alphabetically or show in order of finding");
        toggleButtonSortURLs_I18N.setActionCommand("sortURLs");
        toggleButtonSortURLs_I18N.setName("toggleButtonSortURLs_I18N"); // NOI18N
        toolBar3.add(toggleButtonSortURLs_I18N);

        toggleButtonIgnoredURLs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/forbidden_16.png")));
        toggleButtonIgnoredURLs_I18N.setToolTipText("Show ignored URLs");
        toggleButtonIgnoredURLs_I18N.setActionCommand("filterIgnoredURLs");
        toggleButtonIgnoredURLs_I18N.setSelected(true);
        toggleButtonIgnoredURLs_I18N.setName("toggleButtonIgnoredURLs_I18N"); // NOI18N
        toolBar3.add(toggleButtonIgnoredURLs_I18N);

        buttonDeleteURLs_I18N.setToolTipText("Delete the selected digest file");
        buttonDeleteURLs_I18N.setActionCommand("deleteURL");
        buttonDeleteURLs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
        buttonDeleteURLs_I18N.setName("buttonDeleteURLs_I18N"); // NOI18N
        toolBar3.add(buttonDeleteURLs_I18N);

        buttonShowURLs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_goto_16.png")));
        buttonShowURLs_I18N.setToolTipText("Show digest file in network files window");
        buttonShowURLs_I18N.setActionCommand("showURL");
        buttonShowURLs_I18N.setName("buttonShowURLs_I18N"); // NOI18N
        toolBar3.add(buttonShowURLs_I18N);

        urlsPanel.add(toolBar3, new TableLayoutConstraints(1, 0, 1, 1, TableLayout.FULL, TableLayout.FULL));

        tabbedPane.addTab("URLs", urlsPanel);

        // The tab pane fills the whole panel.
        add(tabbedPane, BorderLayout.CENTER);

    } // end initComponents

@Override
public void valueChanged(ListSelectionEvent evt) {
	final DigestBrowserPanel thisFilter = this;

  // Intermediate events while a selection is being changed are skipped; buttons update once on the
  // final event.
  if (evt.getValueIsAdjusting() == true)
    return;

  // Only the visible tab's buttons are updated; a hidden table's buttons update when stateChanged
  // runs for its tab.
  final Component selected = tabbedPane.getSelectedComponent();
  if (selected == fileDigestsPanel)
    thisFilter.updateFileDigestButtons();
  else if (selected == urlDigestsPanel)
    thisFilter.updateURLDigestButtons();
  else if (selected == filesPanel)
    thisFilter.updateFileButtons();
  else if (selected == urlsPanel)
    thisFilter.updateURLButtons();
} // end valueChanged

@Override
public void stateChanged(ChangeEvent evt)
{
	final DigestBrowserPanel thisFilter = this;

  // A tab switch refreshes the newly shown tab's buttons, which also sets the Delete action for
  // that tab.
  final Component selected = tabbedPane.getSelectedComponent();
  if (selected == fileDigestsPanel)
    thisFilter.updateFileDigestButtons();
  else if (selected == urlDigestsPanel)
    thisFilter.updateURLDigestButtons();
  else if (selected == filesPanel)
    thisFilter.updateFileButtons();
  else if (selected == urlsPanel)
    thisFilter.updateURLButtons();
} // end stateChanged






@Override
public void popupMenuCanceled(PopupMenuEvent evt)
{
} // end popupMenuCanceled

@Override
public void popupMenuWillBecomeInvisible(PopupMenuEvent evt)
{
} // end popupMenuWillBecomeInvisible

@Override
public void popupMenuWillBecomeVisible(PopupMenuEvent evt)
{
	final DigestBrowserPanel filter = this;

  // The menu is rebuilt on each opening from the current toolbar buttons: each item copies a
  // button's enabled state and action command and reports to actionPerformed, so menu and toolbar
  // run the same code.
  if (evt.getSource() == this.fileDigestMenu)
  {
    this.fileDigestMenu.removeAll();

    JMenuItem menuItem = null;

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_SAVE_FILE"));
    menuItem.setEnabled(filter.buttonSaveXMLFile_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonSaveXMLFile_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.fileDigestMenu.add(menuItem);

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_DUPLICATES"));
    menuItem.setEnabled(filter.buttonDuplicatesFile_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonDuplicatesFile_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.fileDigestMenu.add(menuItem);

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_CLIPBOARD_FILE"));
    menuItem.setEnabled(filter.buttonClipboardFile_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonClipboardFile_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.fileDigestMenu.add(menuItem);

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_COMPARE_FILE"));
    menuItem.setEnabled(filter.buttonCompareFile_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonCompareFile_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.fileDigestMenu.add(menuItem);

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_SHOW_FILE"));
    menuItem.setEnabled(filter.buttonShowDigestsFile_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonShowDigestsFile_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.fileDigestMenu.add(menuItem);
  }
  else if (evt.getSource() == this.urlDigestMenu)
  {
    // Same five items as the file digests menu, taken from the URL digest buttons.
    this.urlDigestMenu.removeAll();

    JMenuItem menuItem = null;

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_SAVE_URL"));
    menuItem.setEnabled(filter.buttonSaveXMLURL_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonSaveXMLURL_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.urlDigestMenu.add(menuItem);

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_DUPLICATES"));
    menuItem.setEnabled(filter.buttonDuplicatesURL_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonDuplicatesURL_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.urlDigestMenu.add(menuItem);

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_CLIPBOARD_URL"));
    menuItem.setEnabled(filter.buttonClipboardURL_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonClipboardURL_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.urlDigestMenu.add(menuItem);

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_COMPARE_URL"));
    menuItem.setEnabled(filter.buttonCompareURL_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonCompareURL_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.urlDigestMenu.add(menuItem);

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_SHOW_URL"));
    menuItem.setEnabled(filter.buttonShowDigestsURL_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonShowDigestsURL_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.urlDigestMenu.add(menuItem);
  }
  else if (evt.getSource() == this.fileMenu)
  {
    // Two items, delete and show, mirroring the files toolbar.
    this.fileMenu.removeAll();

    JMenuItem menuItem = null;

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_DELETE"));
    menuItem.setEnabled(filter.buttonDeleteFiles_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonDeleteFiles_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.fileMenu.add(menuItem);

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_SHOW_DIGEST"));
    menuItem.setEnabled(filter.buttonShowFiles_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonShowFiles_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.fileMenu.add(menuItem);
  }
  else if (evt.getSource() == this.urlMenu)
  {
    // Two items, delete and show, mirroring the URLs toolbar.
    this.urlMenu.removeAll();

    JMenuItem menuItem = null;

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_DELETE_URL"));
    menuItem.setEnabled(filter.buttonDeleteURLs_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonDeleteURLs_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.urlMenu.add(menuItem);

    menuItem = new JMenuItem(Digester.getClassText(DigestBrowserPanel.class, "ITEM_SHOW_DIGEST_URL"));
    menuItem.setEnabled(filter.buttonShowURLs_I18N.isEnabled());
    menuItem.setActionCommand(filter.buttonShowURLs_I18N.getActionCommand());
    menuItem.addActionListener(this);
    this.urlMenu.add(menuItem);
  }
} // end popupMenuWillBecomeVisible




// ################################################################
// Event Handling
// ################################################################

@Override
public void actionPerformed(final ActionEvent evt)
{
	final DigestBrowserPanel thisPanel = this;

  // All handling is deferred to a later pass of the event dispatch thread through invokeLater, so
  // the event returns before dialogs or work start.
  SwingUtilities.invokeLater(new Runnable()
{
@Override
public void run()
{
final String cmd = evt.getActionCommand();


  // Commands are compared with the buttons' current commands; popup items carry the same strings.
  if (cmd.equals(buttonShowDigestsFile_I18N.getActionCommand()) == true)
  {
    File[] targetFiles = thisPanel.getSelectedDigestFiles();
    // Only the first selected target is shown, and only if it still exists.
    if (targetFiles.length == 0 || targetFiles[0].exists() == false)
      return;
    
    
    final File targetFile = targetFiles[0];
    
    
    Unit[] units = Dock.findUnits(thisPanel, FileSelection.class);
    if (units.length == 0)
      return;
    final FileSelection selector = (FileSelection)units[0];
    // The selector is shown before the thread starts; the thread shows it again if it is still
    // hidden once its worker finishes.
    if (selector.isHidden() == true)
  {
    selector.getDock().show(selector);
  } // end if
    
    
    Thread thread = new Thread(new Runnable()
  {
  @Override
  public void run()
  {
    Thread t = selector.getWorkerThread();
    try
  {
    t.join();
  }
  catch (Exception ex)
  {
  }

  
  if (selector.isShowing() == false && selector.isHidden() == true)
  {
    try
  {
    selector.getDock().show(selector);
  }
  catch (Exception ex)
  {
  }
  }
  
  
  // Directories are selected with an extra true argument that files do not get.
  if (targetFile.isDirectory() == true)
    selector.select(targetFile, true, true);
  else
    selector.select(targetFile, true);
  } // end run
  }, "[digester] Generate Results");
    thread.start();
  } // end if
  else if (cmd.equals(buttonShowDigestsURL_I18N.getActionCommand()) == true)
  {
    FileObject[] urls = thisPanel.getSelectedDigestURLs();
    if (urls.length == 0)
      return;

// connectToURL with true shows the network window and selects the unit before the thread runs.
final FileObjectSelectionImpl selectionUnit = connectToURL(urls[0], true);
    if (selectionUnit == null)
      return;

    Thread thread = new Thread(new Runnable()
    {
    @Override
    public void run()
  {
      // The host of the selection unit is shown if needed and told to select the unit; then the
      // first URL is selected inside it.
      UnitHost host = selectionUnit.getHostUnit();
      if (host.isShowing() == false && host.isHidden() == true)
    {
      try
    {
        host.getDock().show(host);
        }
        catch (Exception ex)
    {
        }
    } // end if

      host.select(selectionUnit);

      if (VFSUtils.isDirectory(urls[0], false) == true)
    selectionUnit.select(urls[0], true, true);
      else
    selectionUnit.select(urls[0], true);
  } // end run
  } // end anonymous Runnable
  , "[digester] Generate Results");

    thread.start();
  } // end else if
  else if (cmd.equals(buttonSaveXMLFile_I18N.getActionCommand()) == true)
  {
    // Saving proceeds if the table has any rows; the selection only narrows what is saved.
    if (thisPanel.getSelectedDigestFiles().length == 0 && thisPanel.getAllDigestFiles().length == 0)
      return;

    saveFileDigestsXML();
  } // end else if
  else if (cmd.equals(buttonSaveXMLURL_I18N.getActionCommand()) == true)
  {
    if (thisPanel.getSelectedDigestURLs().length == 0 && thisPanel.getAllDigestURLs().length == 0)
      return;

    // Called on the event dispatch thread, so saveURLDigestsXML hands itself to a new thread and
    // returns at once.
    saveURLDigestsXML();
  } // end else if
  else if (cmd.equals(buttonDuplicatesFile_I18N.getActionCommand()) == true)
  {
    findFileDuplicates();
  } // end else if
  else if (cmd.equals(buttonDuplicatesURL_I18N.getActionCommand()) == true)
  {
    findURLDuplicates();
  } // end else if
  else if (cmd.equals(buttonShowFiles_I18N.getActionCommand()) == true)
  {
    final File[] selectedFiles = getSelectedFiles();
    // Show needs exactly one selected file that still exists.
    if (selectedFiles.length != 1 || selectedFiles[0].exists() == false)
      return;
    
    
    final Unit[] units = Dock.findUnits(thisPanel, FileSelection.class);
    if (units.length == 0)
      return;
    final FileSelection selector = (FileSelection)units[0];
    if (selector.isHidden() == true)
  {
    selector.getDock().show(selector);
  } // end if
    
    
    FilesOpener opener = new FilesOpener(thisPanel, selector, selectedFiles);

    Thread thread = new Thread(opener, "[digester] Generate Results");
    thread.start();
  } // end else if
  else if (cmd.equals(buttonShowURLs_I18N.getActionCommand()) == true)
  {
    // All selected URLs go to the opener; only the first decides the connection.
    final FileObject[] selectedURLs = getSelectedURLs();
    if (selectedURLs.length == 0)
      return;
    
    
FileObjectSelectionImpl selectionUnit = connectToURL(selectedURLs[0], true);
    if (selectionUnit == null)
      return;
    
    
    URLsOpener opener = new URLsOpener(thisPanel, selectionUnit, selectedURLs);

    Thread thread = new Thread(opener, "[digester] Generate Results");
    thread.start();
  } // end else if
  else if (cmd.equals(buttonDeleteFiles_I18N.getActionCommand()) == true)
  {
    final File[] selectedFiles = getSelectedFiles();
    if (selectedFiles.length == 0)
      return;
    
    
    deleteFiles(selectedFiles);
  } // end else if
  else if (cmd.equals(toggleButtonIgnoredDigestsFile_I18N.getActionCommand()) == true)
    {
    // Ignored and sort toggles only rebuild their own table's rows; button states follow at the
    // end of this runnable.
    updateFileDigestRows();
    } // end else if
  else if (cmd.equals(toggleButtonIgnoredDigestsURL_I18N.getActionCommand()) == true)
  {
    updateURLDigestRows();
  } // end else if
  else if (cmd.equals(toggleButtonIgnoredFiles_I18N.getActionCommand()) == true)
  {
    updateFileRows();
  } // end else if
  else if (cmd.equals(toggleButtonIgnoredURLs_I18N.getActionCommand()) == true)
  {
    updateURLRows();
  } // end else if
  else if (cmd.equals(toggleButtonSortDigestsFile_I18N.getActionCommand()) == true)
  {
    updateFileDigestRows();
  } // end else if
  else if (cmd.equals(toggleButtonSortDigestsURL_I18N.getActionCommand()) == true)
  {
    updateURLDigestRows();
  } // end else if
  else if (cmd.equals(toggleButtonSortFiles_I18N.getActionCommand()) == true)
  {
    updateFileRows();
  } // end else if
  else if (cmd.equals(toggleButtonSortURLs_I18N.getActionCommand()) == true)
  {
    updateURLRows();
  } // end else if
  else if (cmd.equals(buttonClipboardFile_I18N.getActionCommand()) == true)
  {
	DigestResult[] selectedFiles = getSelectedFileDigestEntries();
    if (selectedFiles.length == 0)
      return;
  
	// Only the first selected entry's digest is copied, trimmed; a missing or blank digest copies
	// nothing.
	String digest = selectedFiles[0].getDigest();
    if (digest == null || digest.trim().isEmpty() == true)
  return;

    try
    {
      // Clipboard or status failures are dropped without a message.
      Components.copyToClipboard(digest.trim());

Dock dock = DockFinder.find(thisPanel);
      if (dock != null)
  {
String text = Digester.getClassText(DigestBrowserPanel.class, "COPIED_SELECTION");
				StatusBar toast = dock.getStatusBar();
        toast.showMessage(text, StatusIcons.INFO, 5000);
  }
    } catch (Exception ex)
    {
    }
  } // end else if
  else if (cmd.equals(buttonClipboardURL_I18N.getActionCommand()) == true)
  {
	DigestResult[] selectedFiles = getSelectedURLDigestEntries();
    if (selectedFiles.length == 0)
      return;
  
	String digest = selectedFiles[0].getDigest();
    if (digest == null || digest.trim().isEmpty() == true)
  return;

    try
    {
      Components.copyToClipboard(digest.trim());

Dock dock = DockFinder.find(thisPanel);
      if (dock != null)
  {
String text = Digester.getClassText(DigestBrowserPanel.class, "COPIED_SELECTION");
				StatusBar toast = dock.getStatusBar();
        toast.showMessage(text, StatusIcons.INFO, 5000);
  }
    } catch (Exception ex)
    {
    }
  } // end else if
  else if (cmd.equals(buttonCompareFile_I18N.getActionCommand()) == true)
  {
	DigestResult[] selectedFiles = getSelectedFileDigestEntries();
    if (selectedFiles.length == 0)
      return;
  
	String digest = selectedFiles[0].getDigest();
    if (digest == null || digest.trim().isEmpty() == true)
  return;

  // The compare dialog gets the first selected entry as reference and is registered under a fixed
  // id while shown, then unregistered once showDialog returns.
  CompareDigestDialog dialog = CompareDigestDialog.create(thisPanel);
  dialog.bindEscapeKey(java.awt.event.KeyEvent.VK_ESCAPE);
  Digester.getInstance().applyMenu((JDialog)dialog);
  dialog.setReferenceDigest(selectedFiles[0]);
  
  DialogRegistry dialogRegistry = Digester.getInstance().getOptions();
  String dialogId = "CompareDialog";
  dialogRegistry.register(dialogId, dialog);

  dialog.showDialog();
  dialogRegistry.unregister(dialogId);
  } // end else if
  else if (cmd.equals(buttonCompareURL_I18N.getActionCommand()) == true)
  {
	DigestResult[] selectedFiles = getSelectedURLDigestEntries();
    if (selectedFiles.length == 0)
      return;
  
	String digest = selectedFiles[0].getDigest();
    if (digest == null || digest.trim().isEmpty() == true)
  return;

  // Same compare flow for the first selected URL digest entry.
  CompareDigestDialog dialog = CompareDigestDialog.create(thisPanel);
  dialog.bindEscapeKey(java.awt.event.KeyEvent.VK_ESCAPE);
  Digester.getInstance().applyMenu((JDialog)dialog);
  dialog.setReferenceDigest(selectedFiles[0]);
  
  DialogRegistry dialogRegistry = Digester.getInstance().getOptions();
  String dialogId = "CompareDialog";
  dialogRegistry.register(dialogId, dialog);

  dialog.showDialog();
  dialogRegistry.unregister(dialogId);
  } // end else if
  else if (cmd.equals(buttonDeleteURLs_I18N.getActionCommand()) == true)
  {
    final FileObject[] selectedURLs = getSelectedURLs();
    if (selectedURLs.length == 0)
      return;
    
    
    deleteURLs(selectedURLs);
  } // end else if


  // attempt to update the buttons after each user action
updateFileDigestButtons();
// All four tabs' buttons are recomputed after each action, since deletes and rebuilds change
// selection and row counts; branches that return early skip this.
updateURLDigestButtons();
updateFileButtons();
updateURLButtons();


} // end run
}); // end new Runnable()
} // end actionPerformed


// ****************************************************************
// Application Fields
// ****************************************************************
    private JTabbedPane tabbedPane;
    private JPanel fileDigestsPanel;
    /**
     * Column 0 holds IconValue wrappers of File and column 5 the DigestResult; the selection
     * getters, save and duplicate code depend on that layout.
     */
    protected JTable fileDigestsTable;
    private JToggleButton toggleButtonSortDigestsFile_I18N;
    /**
     * Selected means ignored entries are shown.
     */
    private JToggleButton toggleButtonIgnoredDigestsFile_I18N;
    private JButton buttonSaveXMLFile_I18N;
    private JButton buttonDuplicatesFile_I18N;
    private JButton buttonClipboardFile_I18N;
    private JButton buttonCompareFile_I18N;
    private JButton buttonShowDigestsFile_I18N;
    private JPanel urlDigestsPanel;
    /**
     * Column 0 holds IconValue wrappers of FileObject, column 5 the DigestResult and column 6 a
     * link label or null.
     */
    protected JTable urlDigestsTable;
    private JToggleButton toggleButtonSortDigestsURL_I18N;
    private JToggleButton toggleButtonIgnoredDigestsURL_I18N;
    private JButton buttonSaveXMLURL_I18N;
    private JButton buttonDuplicatesURL_I18N;
    private JButton buttonClipboardURL_I18N;
    private JButton buttonCompareURL_I18N;
    private JButton buttonShowDigestsURL_I18N;
    private JPanel filesPanel;
    /**
     * Column 0 holds IconValue wrappers of the digest File and column 5 the DigestEntry.
     */
    protected JTable filesTable;
    private JToggleButton toggleButtonSortFiles_I18N;
    private JToggleButton toggleButtonIgnoredFiles_I18N;
    private JButton buttonDeleteFiles_I18N;
    private JButton buttonShowFiles_I18N;
    private JPanel urlsPanel;
    /**
     * Column 0 holds IconValue wrappers of FileObject, column 4 the CommentRow and column 5 a link
     * label or null.
     */
    protected JTable urlsTable;
    private JToggleButton toggleButtonSortURLs_I18N;
    private JToggleButton toggleButtonIgnoredURLs_I18N;
    private JButton buttonDeleteURLs_I18N;
    private JButton buttonShowURLs_I18N;


} // end DigestBrowserPanel
