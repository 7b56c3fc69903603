/*
 * A Swing panel that edits an ordered list of local files and network locations in a two-column
 * table, with toolbar buttons and a matching context menu to add, delete, reorder and reveal
 * entries, plus a template combo box and a refresh check box. The rows array is the state shared
 * by every method: add, remove, move and setSources replace or rearrange it, then fire a data
 * change, refresh column widths when the adjust toggle is on, and re-run updateButtons. The
 * constructor only builds the widgets, and initView must run next, through the owner constructor
 * or setOwner, to install the SourceTableModel built on this panel, the renderers and the
 * listeners. configureUnit reads entries and widget states from a SettingsStore under one
 * namespace. storeUnit writes them back, and the static saveSettings writes the same entry keys
 * without a panel. Button actions run later on the event dispatch thread, and the network chooser
 * runs on its own thread before its results are handed back there.
 */
package com.lf.digester.source;

import com.lf.commons.config.ComponentSettings;
import com.lf.commons.config.ConfigurationManager;
import com.lf.commons.config.ConfigurationUnit;
import com.lf.commons.gui.FileSystemDialog;
import com.lf.commons.dialog.VFSDialogs;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Docks;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.dock.vfs.FileObjectSelectionImpl;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.settings.SettingsStore;
import com.lf.commons.table.TableRows;
import com.lf.commons.table.render.RowNumberRenderer;
import com.lf.commons.swing.Components;
import com.lf.commons.ui.chooser.ItemChooser;
import com.lf.commons.gui.combo.ComboItem;
import com.lf.commons.ui.combo.ComboItems;
import com.lf.commons.ui.file.FileEntry;
import com.lf.commons.util.ArrayUtil;
import com.lf.commons.util.Strings;
import com.lf.digester.core.Digester;
import com.lf.digester.core.DialogRegistry;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSURI;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileType;

/**
 * This is the graphical component used within a {@link SyncPanel} to edit the list of sources or targets.
 *
 */
public class SourceTargetPanel extends JPanel implements ConfigurationUnit, ActionListener, ListSelectionListener, PopupMenuListener
{
   /**
    * Default for every missing text setting and the key of the "<None>" template item, so having
    * no template selected and having no stored template both come out as this value.
    */
   public static final String EMPTY_STRING = "";

   /**
    * Owning panel. reloadTemplates reads its syncSet, and actionPerformed calls its refreshState
    * for unmatched commands. It stays null after the no-argument constructor until setOwner is
    * called.
    */
   protected SyncPanel owner = null;
   /**
    * Localized headers, filled by initView and null before it runs.
    */
   protected String[] columnNames;
   @SuppressWarnings("rawtypes")
   protected Class[] columnClasses = new Class[] { RowNumberRenderer.class, FileEntry.class };
   /**
    * Backing data with one two-element row per entry. Column 0 holds a one-based number and column
    * 1 a FileEntry. addSource, removeSource and setSources replace the whole array rather than
    * editing it in place.
    */
   protected Object[][] rows = new Object[0][columnClasses.length];
   protected JPopupMenu popupMenu;
   /**
    * Only stored here, through setDropEnabled, and read back through isDropEnabled.
    */
   protected boolean dropEnabled = false;
   /**
    * Entries to highlight, set by setHighlights; null means none.
    */
   protected Object[] highlights = null;

   /**
    * The action commands given in initComponents pick the branch in actionPerformed, and the popup
    * menu is rebuilt from this toolbar each time it opens.
    */
   protected JToolBar toolBar;
   protected JButton buttonAddFile_I18N;
   protected JButton buttonAddURL_I18N;
   protected JButton buttonDelete_I18N;
   protected JButton buttonShowFile_I18N;
   protected JButton buttonShowURL_I18N;
   protected JToggleButton toggleButtonAdjust_I18N;
   protected JButton buttonUp_I18N;
   protected JButton buttonDown_I18N;
   private JScrollPane scrollPane;
   protected JTable table;
   private JPanel templatePanel;
   private JLabel labelTemplate_I18N;
   private JComboBox templateCombo;
   private JCheckBox checkBoxRefresh_I18N;


   /**
    * Builds the widgets, hands the panel and class to Digester.countTexts for the localized
    * controls, and installs the transfer handler. The table keeps its placeholder model, and no
    * listeners are attached, until initView runs.
    */
   @Titles({
   @Title(key = "COLUMN_SOURCES_INDEX", text = "#"),
   @Title(key = "COLUMN_SOURCES_FILE", text = "Name"),
   @Title(key = "COLUMN_SOURCES_SIZE", text = "Size"),
   @Title(key = "COLUMN_SOURCES_MODIFIED", text = "Modified"),
   @Title(key = "ITEM_ADJUST_SOURCE", text = "Adjust columns"),
   @Title(key = "ITEM_ADD_SOURCE_FILE", text = "Add file/directory..."),
   @Title(key = "ITEM_ADD_SOURCE_URL", text = "Add URL..."),
   @Title(key = "ITEM_DELETE_SOURCE", text = "Delete"),
   @Title(key = "ITEM_UP_SOURCE", text = "Move up"),
   @Title(key = "ITEM_DOWN_SOURCE", text = "Move down"),
   @Title(key = "ITEM_SHOW_SOURCE_FILE", text = "Show File"),
   @Title(key = "ITEM_SHOW_SOURCE_URL", text = "Show URL"),
   @Title(key = "ADD_CHOOSER_TITLE", text = "Please choose a file or directory"),
   @Title(key = "NONE_TEMPLATE", text = "<None>")
   })
   public SourceTargetPanel()
   {
      initComponents();
      // Initialize the i18n controls
      Digester.countTexts(this, SourceTargetPanel.class);
      setTransferHandler(new SourceTransferHandler(this));
   }


   /**
    * Builds the widgets first and only then rejects a null owner with NullPointerException before
    * wiring the view.
    */
   public SourceTargetPanel(SyncPanel owner)
   {
      this();
      if (owner == null)
         throw new NullPointerException();
      this.owner = owner;
      initView();
   }


   /**
    * Unlike the constructor, this accepts null and does no check. Each call runs initView again,
    * which rebuilds the model, renderers, listeners and popup menu.
    */
   public void setOwner(SyncPanel owner)
   {
      this.owner = owner;
      initView();
   }


   /**
    * Creates a SourceTableModel bound to this panel and installs it with the renderers and
    * listeners on the event dispatch thread. It waits for that when called from another thread, so
    * the model is in place on return. Any exception, including one from invokeAndWait, is dropped,
    * which leaves the placeholder model in the table.
    */
   protected void initView()
   {
      // Header texts are read from the class texts at call time, so they follow the language in
      // effect when initView runs.
      this.columnNames = new String[] { Digester.getClassText(getClass(), "COLUMN_SOURCES_INDEX"),
                                       Digester.getClassText(getClass(), "COLUMN_SOURCES_FILE") };

      final SourceTableModel model = new SourceTableModel(this);

      // We have to check the kind of thread first
      try
      {
         Runnable run = () ->
         {
            // Set the model
            table.setModel(model);
            // Starting widths of 25 for the number column and 160 for the entry column, kept until
            // auto-adjust changes them.
            table.getColumnModel().getColumn(0).setPreferredWidth(25);
            table.getColumnModel().getColumn(1).setPreferredWidth(160);

            // The first column holds the row number
            RowNumberRenderer renderer = new RowNumberRenderer();
            // Renderers are registered per column class, so every column sharing that class uses
            // the same one.
            table.setDefaultRenderer(table.getColumnClass(0), renderer);

            // All other columns use the item renderer
            ItemCellRenderer itemRenderer = new ItemCellRenderer(this);
            // Starts at 1 so the row number column keeps its own renderer.
            for (int i = 1; i < table.getColumnCount(); i++)
               table.setDefaultRenderer(table.getColumnClass(i), itemRenderer);

            // Hides the grid and removes cell spacing so the cells of a row draw without lines
            // between them.
            table.setShowGrid(false);
            table.setIntercellSpacing(new Dimension(0, 0));

            // We add ourself as a listener to the user events
            table.getSelectionModel().addListSelectionListener(this);
            // Column order stays fixed because every lookup reads the FileEntry by model index 1.
            table.getTableHeader().setReorderingAllowed(false);

            // A context menu is displayed as a popup menu
            popupMenu = new JPopupMenu();
            // The listener clears and refills the menu on each opening, so its items follow the
            // current button texts.
            popupMenu.addPopupMenuListener(this);

            // Dock the popup menu
            Components.attachPopup(table, popupMenu);

            // Every button goes to actionPerformed, which dispatches by comparing action commands.
            toggleButtonAdjust_I18N.addActionListener(this);

            buttonAddFile_I18N.addActionListener(this);
            buttonAddURL_I18N.addActionListener(this);
            buttonDelete_I18N.addActionListener(this);
            buttonUp_I18N.addActionListener(this);
            buttonDown_I18N.addActionListener(this);
            buttonShowFile_I18N.addActionListener(this);
            buttonShowURL_I18N.addActionListener(this);

            // Sets the starting enabled state for the empty selection.
            updateButtons();

            // A toggle state already restored by configureUnit applies widths at once. The
            // argument 5 is the same at every call site in this class.
            if (toggleButtonAdjust_I18N.isSelected())
            {
               Components.adjustColumnWidths(table, 5);
               table.invalidate();
               table.repaint();
            }
         };

         // If we are not in the edt, invoke it from there and wait, so the model is set on return
         if (SwingUtilities.isEventDispatchThread())
            run.run();
         else
            SwingUtilities.invokeAndWait(run);
      }
      catch (Exception e)
      {
      }
   }


   /**
    * Adds a new source to this component.
    *
    * @param source  the new source being added
    */
   public synchronized void addSource(Object source)
   {
      // Only File, VFSURI or FileObject are accepted; anything else, null included, throws before
      // rows changes.
      if (!(source instanceof File || source instanceof VFSURI || source instanceof FileObject))
         throw new IllegalArgumentException("Parameter source must be either File, VFSURI, or FileObject");

      try
      {
         // Appending yields a new array one longer, so the new row's index is the old length. For
         // example, with two entries index becomes 2 and column 0 gets the number 3.
         Object[] row = new Object[columnClasses.length];
         rows = (Object[][])ArrayUtil.append(rows, row);
         int index = rows.length - 1;
         rows[index][0] = index + 1;
         if (source instanceof File)
         {
            File file = (File)source;
            rows[index][1] = FileEntry.ofFile(file);
         }
         else
         {
            // A FileObject is turned into a VFSURI through its string form. Its type is then
            // copied, so the entry keeps that type for storeUnit to write out later.
            VFSURI vfsPath = (source instanceof VFSURI) ? (VFSURI)source : new VFSURI(String.valueOf(source));
            if (source instanceof FileObject)
            {
               FileObject fo = (FileObject)source;
               // getType may throw. The catch below logs the exception and prints rows, so callers
               // are never told the add failed.
               vfsPath.setFileType(fo.getType());
            }
            rows[index][1] = FileEntry.ofURI(vfsPath);
         }

         ((AbstractTableModel)table.getModel()).fireTableDataChanged();
         // Invalidating and repainting after the data change makes the new row show at once.
         table.invalidate();
         table.repaint();

         // If the auto-width option is selected, we need to update correspondingly
         if (toggleButtonAdjust_I18N.isSelected())
         {
            Components.adjustColumnWidths(table, 5);
            table.invalidate();
            table.repaint();
         }

         updateButtons();
      }
      catch (Exception e)
      {
         // Errors are printed rather than thrown, so addSource returns normally whether or not the
         // row was completed.
         e.printStackTrace();

         System.out.println(Strings.deepToString(3, rows));
      }
   }


   /**
    * Removes a source from this component. The sources are represented by {@code File} or {@code VFSURI}
    * instances.
    *
    * @param source  the source being removed
    * @return        {@code true} on success, {@code false} otherwise
    */
   public synchronized boolean removeSource(Object source)
   {
      // FileObject is not accepted here. Entries added from one are kept as a VFSURI, so that is
      // the form to pass when removing them.
      if (!(source instanceof File || source instanceof VFSURI))
         throw new IllegalArgumentException("Parameter source must be either File or VFSURI");

      // We verify the source in the second column
      Object[][] newRows = TableRows.removeRow(table, rows, source, 1);
      // TableRows.removeRow matches the source against column 1. A null result means nothing
      // matched, and then rows, the table and the buttons stay unchanged.
      if (newRows != null)
      {
         rows = newRows;
         ((AbstractTableModel)table.getModel()).fireTableDataChanged();
         table.invalidate();
         table.repaint();

         // If the auto-width option is selected, we need to update correspondingly
         if (toggleButtonAdjust_I18N.isSelected())
         {
            Components.adjustColumnWidths(table, 5);
            table.invalidate();
            table.repaint();
         }

         updateButtons();
      }

      // True only when a row was actually removed.
      return newRows != null;
   }


   /**
    * Gets the sources and return them as a {@code File/VFSURI} array. If necessary, this method can
    * resolve {@code VFSURI} to the corresponding {@code FileObject} objects.
    *
    * @param resolve {@code true} to resolve sources to {@code FileObject}, {@code false} to keep them as
    * {@code VFSURI}
    * @return  the converted {@code File/VFSURI/FileObject[]} array, or {@code null} on failure
    */
   public synchronized Object[] getSources(boolean resolve)
   {
      // The result keeps table order, one element per row, so an empty table gives an empty array.
      Object[] result = new Object[rows.length];
      for (int i = 0; i < rows.length; i++)
      {
         // Any source that is not a File is cast to VFSURI, so every other kind of row ends in
         // ClassCastException.
         Object source = ((FileEntry)rows[i][1]).source;
         if (source instanceof File)
            //noinspection UnnecessaryLocalVariable
            result[i] = source;
         else
         {
            // Resolve the raw VFSURI object to a FileObject
            VFSURI vfsPath = (VFSURI)source;
            if (resolve)
            {
               try
               {
                  // Resolution goes through the network manager by the URI's string form, once per
                  // network entry.
                  result[i] = VFSLibSettings.getManagerNetwork().resolveFile(String.valueOf(vfsPath));
               }
               catch (Exception e)
               {
                  e.printStackTrace();
                  // One failed resolution discards everything gathered so far and returns null,
                  // never a partial array.
                  result = null;
                  break;
               }
            }
            else
               result[i] = vfsPath;
         }
      }

      return result;
   }


   /**
    * Sets the given array of sources in this component.
    *
    * @param sources the sources being set
    */
   public synchronized void setSources(Object[] sources)
   {
      // Clears rows before adding, so each addSource call appends after the earlier ones and order
      // is kept. The refresh below also covers an empty array, where addSource never runs. A null
      // array throws after rows has already been cleared.
      rows = new Object[0][columnClasses.length];
      for (Object source : sources)
         addSource(source);

      ((AbstractTableModel)table.getModel()).fireTableDataChanged();
      table.invalidate();
      table.repaint();

      if (toggleButtonAdjust_I18N.isSelected())
      {
         Components.adjustColumnWidths(table, 5);
         table.invalidate();
         table.repaint();
      }

      updateButtons();
   }


   /**
    * Moves the row through TableRows.moveRow and selects it at its new place. For example, index 3
    * with direction -1 selects row 2. A negative index, or any exception such as a move past
    * either end, returns false and leaves the selection alone.
    */
   protected synchronized boolean moveRow(int index, int direction)
   {
      if (index >= 0)
      {
         try
         {
            TableRows.moveRow(rows, index, direction);
            ((AbstractTableModel)table.getModel()).fireTableDataChanged();
            table.invalidate();
            table.repaint();
            table.getSelectionModel().setSelectionInterval(index + direction, index + direction);

            // If the auto-width option is selected, we need to update correspondingly
            if (toggleButtonAdjust_I18N.isSelected())
            {
               Components.adjustColumnWidths(table, 5);
               table.invalidate();
               table.repaint();
            }

            updateButtons();

            return true;
         }
         catch (Exception e)
         {
         }
      }

      return false;
   }


   /**
    * Delete needs one or more selected rows. Up, Down and both Show buttons need exactly one, and
    * Show File and Show URL also depend on the kind of source in that row. Add URL depends only on
    * a file object selection window being in the dock. Add File is never disabled here.
    */
   protected void updateButtons()
   {
      int[] indices = table.getSelectedRows();
      boolean selected = (indices.length >= 1);
      boolean single = (indices.length == 1);

      // Check the selection
      Object selection = null;
      if (single)
         selection = ((FileEntry)table.getModel().getValueAt(indices[0], 1)).source;

      // To use the file system UI, we have to access the current file system window
      Dock dock = Digester.getInstance().getMainWindow().getDockingManager();
      FileObjectSelection fileSystemUI = Docks.findFileObjectSelection(dock);

      buttonAddURL_I18N.setEnabled(fileSystemUI != null);
      buttonDelete_I18N.setEnabled(selected);
      buttonUp_I18N.setEnabled(single && TableRows.canMoveUp(table));
      buttonDown_I18N.setEnabled(single && TableRows.canMoveDown(table));
      buttonShowFile_I18N.setEnabled(single && (selection instanceof File));
      buttonShowURL_I18N.setEnabled(single && (selection instanceof VFSURI));
   }


   // Configuration

   @Override
   public void configureUnit(String namespace, SettingsStore config)
   {
      // Configure (read) the main table
      ComponentSettings.load(namespace, config, table, "table");
      // The table and toggle states are restored before the entries, so setSources at the end
      // already sees whether auto-width is on.
      ComponentSettings.load(namespace, config, toggleButtonAdjust_I18N, "toggleButtonAdjust");

      // The template key is stored under the namespace plus ".template", for example
      // "ns.template". A missing entry reads as empty, which is the <None> item's key.
      String templateEntry = (String)config.get(namespace + ".template", String.class, EMPTY_STRING);
      // If the stored key names no item in the combo, the empty key is selected instead.
      ComboItem value = ComboItems.selectItem(templateCombo, templateEntry);
      if (value == null)
         ComboItems.selectItem(templateCombo, EMPTY_STRING);
      templateCombo.setSelectedItem(value);

      ComponentSettings.load(namespace, config, checkBoxRefresh_I18N, "checkBoxRefresh");

      //
      // Sources/targets
      //
      int count = config.getInt(namespace, 0);
      // The entry count is stored under the bare namespace, and entries are numbered from 1. For
      // example, a count of 2 reads ns_1.type, ns_1.entry, ns_1.vfstype, and then the same keys
      // for ns_2.
      Object[] sources = new Object[0];
      for (int i = 1; i <= count; i++)
      {
         // The type is a class simple name. "File" rebuilds a local File, and every other value,
         // including an empty one, takes the network branch.
         String type = (String)config.get(namespace + "_" + i + ".type", String.class, EMPTY_STRING);
         String entry = (String)config.get(namespace + "_" + i + ".entry", String.class, EMPTY_STRING);
         // The stored type is the text of a FileType ("file", "folder"...) or "null" for File
         // entries; it is only used in the VFSURI branch below.
         FileType vfsType = fileTypeOf((String)config.get(namespace + "_" + i + ".vfstype", String.class, EMPTY_STRING));
         // File entries ignore the stored vfstype.
         if (type.equals(File.class.getSimpleName()))
            sources = (Object[])ArrayUtil.append(sources, new File(entry));
         else
         {
            // A "FileObject" entry is resolved through the network manager so its current type
            // replaces the stored one. On success the loop moves on. On failure it falls through
            // and uses the stored type instead.
            if (type.equals(FileObject.class.getSimpleName()))
            {
               try
               {
                  FileObject fo = VFSLibSettings.getManagerNetwork().resolveFile(String.valueOf(entry));
                  VFSURI vfsPath = new VFSURI(String.valueOf(entry));
                  vfsPath.setFileType(fo.getType());
                  sources = (Object[])ArrayUtil.append(sources, vfsPath);
                  continue;
               }
               catch (Exception e)
               {
                  e.printStackTrace();
               }
            }

            // Any other type, such as the "VFSURI" that storeUnit writes, uses the stored vfstype,
            // which is null when the text matched no FileType.
            try
            {
               VFSURI vfsPath = new VFSURI(String.valueOf(entry));
               vfsPath.setFileType(vfsType);
               sources = (Object[])ArrayUtil.append(sources, vfsPath);
            }
            catch (Exception e)
            {
               // A failing entry is logged and skipped, so the entries after it still load.
               e.printStackTrace();
            }
         }
      }

      // Set the sources
      setSources(sources);
   }


   @Override
   public void storeUnit(String namespace, SettingsStore config)
   {
      // Passing false avoids any resolveFile call, so the rows' VFSURI objects and their stored
      // types are written as they are.
      Object[] sources = getSources(false);

      //
      // Item Table
      //
      ComponentSettings.store(namespace, config, table, "table");
      // Saved next to the table so configureUnit can restore both before the entries are set.
      ComponentSettings.store(namespace, config, toggleButtonAdjust_I18N, "toggleButtonAdjust");

      ComboItem t = (ComboItem)templateCombo.getSelectedItem();
      // Writes the selected item's key, or empty when nothing is selected, which reads back as
      // <None>.
      config.put(namespace + ".template", t != null ? t.getKey() : EMPTY_STRING);
      ComponentSettings.store(namespace, config, checkBoxRefresh_I18N, "checkBoxRefresh");

      //
      // Sources/targets
      //
      config.put(namespace, sources.length);
      // Writes the count under the namespace, then three keys per entry, numbered from 1. For
      // example, a File followed by a network entry writes ns=2, ns_1.type="File" and
      // ns_2.type="VFSURI".
      for (int i = 1; i <= sources.length; i++)
      {
         VFSURI vfsPath;
         FileType vfsType = null;

         String type;
         if (sources[i - 1] instanceof File)
            type = File.class.getSimpleName();
         else
         {
            type = VFSURI.class.getSimpleName();
            vfsPath = (VFSURI)sources[i - 1];
            vfsType = vfsPath.getFileType();
         }

         config.put(namespace + "_" + i + ".type", type);
         config.put(namespace + "_" + i + ".entry", String.valueOf(sources[i - 1]));
         // For File entries vfsType stays null, and String.valueOf writes "null", which
         // configureUnit ignores for that type.
         config.put(namespace + "_" + i + ".vfstype", String.valueOf(vfsType));
      }
   }


   /** 
    * This methods saves the state of the source target panel, to restore it at a later time using the
    * {@link #configureUnit(String, SettingsStore)} method.
    * 
    * @param namespace  the name space to use
    * @param config     the configuration repository to save in
    * @param sources    the sources list
    * @param template   the template to be used
    * @param refresh    {@code true} to enable the refresh flag in the refresher
    * @param adjust     {@code true} to set the column adjustment flag automatically
    */
   @SuppressWarnings("ConstantConditions")
   public static void saveSettings(String namespace, SettingsStore config, Object[] sources,
    String template, boolean refresh, boolean adjust)
   {
      //
      // Item Table
      //
      config.put(namespace + ":toggleButtonAdjust.selected", adjust);

      // Writes the template, the toggle and check box flags, and the entries, so that
      // configureUnit can restore them later without a panel instance. Table layout is not
      // written. A null template is stored as empty, meaning <None>.
      config.put(namespace + ".template", template != null ? template : EMPTY_STRING);
      config.put(namespace + ":checkBoxRefresh.selected", refresh);

      //
      // Sources/targets
      //
      config.put(namespace, sources.length);
      // Here every non-File source is cast to FileObject to read its type. A source that fails the
      // cast or the getType call is logged by the catch, and its vfstype is then written as
      // "null".
      for (int i = 1; i <= sources.length; i++)
      {
         FileType vfsType = null;

         String type;
         if (sources[i - 1] instanceof File)
            type = File.class.getSimpleName();
         else
         {
            type = VFSURI.class.getSimpleName();
            try
            {
               vfsType = ((FileObject)sources[i - 1]).getType();
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }

         config.put(namespace + "_" + i + ".type", type);
         // The entry is the source's string form, the same text configureUnit later turns back
         // into a File or VFSURI.
         config.put(namespace + "_" + i + ".entry", String.valueOf(sources[i - 1]));
         config.put(namespace + "_" + i + ".vfstype", String.valueOf(vfsType));
      }
   }


   /**
    * Gets the file type stored as its text or its name.
    *
    * @param text the text
    * @return the file type, or null for none
    */
   private static FileType fileTypeOf(String text)
   {
      // Accepts either a FileType's text or its constant name, and the first match wins. Text that
      // matches none returns null, which is then passed on to setFileType.
      for (FileType fileType : FileType.values())
         if (fileType.toString().equals(text) || fileType.name().equals(text))
            return fileType;
      return null;
   }


   /**
    * Registration needs no work here, since all state moves through configureUnit and storeUnit.
    */
   @Override
   public void unitRegistered(ConfigurationManager config, String namespace)
   {
      // Nothing to do
   }


   @Override
   public void unitUnregistered(ConfigurationManager config, String namespace)
   {
      // Nothing to do
   }

   //
   // End of configuration
   //

   public void setDropEnabled(boolean dropEnabled)
   {
      // The table's drop mode is set to ON on every call, whatever value is passed.
      this.dropEnabled = dropEnabled;
      table.setDropMode(DropMode.ON);
   }


   public boolean isDropEnabled()
   {
      return dropEnabled;
   }


   public JTable getTable()
   {
      return table;
   }


   public JButton getDeleteButton()
   {
      return buttonDelete_I18N;
   }


   /**
    * Rebuilds the combo from the <None> item followed by each of the owner's templates in order,
    * then reselects the earlier choice by key. The owner must be set. When the earlier key is
    * gone, the combo keeps the selection the rebuild gave it, which is the first item added.
    */
   @SuppressWarnings("unchecked")
   protected void reloadTemplates()
   {
      // Remember the selection and reset the list
      ComboItem selection = (ComboItem)templateCombo.getSelectedItem();
      templateCombo.removeAllItems();

      // Add a <None> template
      String noneText = Digester.getClassText(getClass(), "NONE_TEMPLATE");
      templateCombo.addItem(new ComboItem(EMPTY_STRING, noneText));

      // Add all available templates
      if (owner.syncSet != null)
      {
         // The same ComboItem objects are added here as in the owner's chooser combo, not copies.
         ItemChooser set = owner.syncSet.getTemplates();
         int count = set.getComboBox().getItemCount();
         for (int i = 0; i < count; i++)
         {
            ComboItem item = (ComboItem)set.getComboBox().getItemAt(i);
            templateCombo.addItem(item);
         }
      }

      // Restore the selection
      if (selection != null)
      {
         // Matched by key rather than by identity, because the items were removed and added again
         // above.
         ComboItem item = ComboItems.findByKey(templateCombo, selection.getKey());
         if (item != null)
            templateCombo.setSelectedItem(item);
      }
   }


   public JComboBox getTemplateCombo()
   {
      return templateCombo;
   }


   public String getSelectedTemplate()
   {
      ComboItem value = (ComboItem)templateCombo.getSelectedItem();
      // The key is returned as a String; empty means <None> or no selection.
      return value != null ? (String)value.getKey() : EMPTY_STRING;
   }


   /**
    * Sets the sources entries being highlighted in the table.
    *
    * @param sources contains the highlighted sources
    */
   public void setHighlights(Object[] sources)
   {
      // The array is kept by reference, and the repaint lets the renderers, which were built with
      // this panel, pick up the change.
      highlights = sources;
      table.repaint();
   }

   //
   // Dialog construction
   //

   /** This method is called from within the constructor to
    * initialize the form.
    * WARNING: Do NOT modify this code. The content of this method is
    * always regenerated by the Form Editor.
    */
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents()
   {

      toolBar = new JToolBar();
      buttonAddFile_I18N = new JButton();
      buttonAddURL_I18N = new JButton();
      buttonDelete_I18N = new JButton();
      buttonShowFile_I18N = new JButton();
      buttonShowURL_I18N = new JButton();
      toggleButtonAdjust_I18N = new JToggleButton();
      buttonUp_I18N = new JButton();
      buttonDown_I18N = new JButton();
      scrollPane = new JScrollPane();
      table = new JTable();
      templatePanel = new JPanel();
      labelTemplate_I18N = new JLabel();
      templateCombo = new JComboBox<>();
      checkBoxRefresh_I18N = new JCheckBox();

      setName("this"); // NOI18N
      // Three rows from top to bottom: the toolbar at preferred height, the table filling the
      // remaining space, and the template row at preferred height.
      setLayout(new TableLayout(new double[][] {
         {TableLayout.FILL},
         {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}}));

      toolBar.setFloatable(false);
      toolBar.setRollover(true);
      toolBar.setName("toolBar"); // NOI18N

      buttonAddFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_add_16.png"))); // NOI18N
      buttonAddFile_I18N.setToolTipText("Add a new file or directory");
      // These command strings are what actionPerformed compares against, so changing one here also
      // changes which branch the button triggers.
      buttonAddFile_I18N.setActionCommand("addsourcefile");
      buttonAddFile_I18N.setName("buttonAddFile_I18N"); // NOI18N
      toolBar.add(buttonAddFile_I18N);

      buttonAddURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_add_16.png"))); // NOI18N
      buttonAddURL_I18N.setToolTipText("Add a new network address");
      buttonAddURL_I18N.setActionCommand("addsourceurl");
      buttonAddURL_I18N.setName("buttonAddURL_I18N"); // NOI18N
      toolBar.add(buttonAddURL_I18N);

      buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png"))); // NOI18N
      buttonDelete_I18N.setToolTipText("Delete the selected entries from list");
      buttonDelete_I18N.setActionCommand("deletesource");
      buttonDelete_I18N.setName("buttonDelete_I18N"); // NOI18N
      toolBar.add(buttonDelete_I18N);

      buttonShowFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_16.png"))); // NOI18N
      buttonShowFile_I18N.setToolTipText("Show selected file/directory in file system window");
      buttonShowFile_I18N.setActionCommand("showfile");
      buttonShowFile_I18N.setName("buttonShowFile_I18N"); // NOI18N
      toolBar.add(buttonShowFile_I18N);

      buttonShowURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_16.png"))); // NOI18N
      buttonShowURL_I18N.setToolTipText("Show selected entry/folder in network files window");
      buttonShowURL_I18N.setActionCommand("showurl");
      buttonShowURL_I18N.setName("buttonShowURL_I18N"); // NOI18N
      toolBar.add(buttonShowURL_I18N);

      toggleButtonAdjust_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/layout_vertical_16.png"))); // NOI18N
      toggleButtonAdjust_I18N.setToolTipText("Adjust the column widths automatically");
      toggleButtonAdjust_I18N.setActionCommand("autowidth");
      toggleButtonAdjust_I18N.setName("toggleButtonAdjust_I18N"); // NOI18N
      toolBar.add(toggleButtonAdjust_I18N);

      buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_up_blue_16.png"))); // NOI18N
      buttonUp_I18N.setToolTipText("Move selection one position up");
      buttonUp_I18N.setActionCommand("upsource");
      buttonUp_I18N.setName("buttonUp_I18N"); // NOI18N
      toolBar.add(buttonUp_I18N);

      buttonDown_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_down_blue_16.png"))); // NOI18N
      buttonDown_I18N.setToolTipText("Move selection one position down");
      buttonDown_I18N.setActionCommand("downsource");
      buttonDown_I18N.setName("buttonDown_I18N"); // NOI18N
      toolBar.add(buttonDown_I18N);

      add(toolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      scrollPane.setName("scrollPane"); // NOI18N

      // Placeholder model with one empty row, replaced by initView's SourceTableModel.
      table.setModel(new DefaultTableModel(new Object [][] {
         {null, null}},
         new String [] {
         "Type", "Path"
      }));
      // With auto-resize off, the widths set in initView or by auto-adjust are kept, and the
      // scroll pane scrolls sideways when needed.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.setName("table"); // NOI18N
      scrollPane.setViewportView(table);

      add(scrollPane, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      templatePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      templatePanel.setName("panelTemplate"); // NOI18N
      // One row with three columns, holding the label, the combo and the check box in that order.
      templatePanel.setLayout(new TableLayout(new double[][] {
         {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
         {TableLayout.PREFERRED}}));
      ((TableLayout)templatePanel.getLayout()).setHGap(5);
      ((TableLayout)templatePanel.getLayout()).setVGap(5);

      labelTemplate_I18N.setText("Generate template:");
      labelTemplate_I18N.setToolTipText("Please choose a generate/refresh template to be executed before the synchronization (optional)");
      labelTemplate_I18N.setName("labelTemplate_I18N"); // NOI18N
      templatePanel.add(labelTemplate_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      templateCombo.setName("comboBoxTemplates"); // NOI18N
      templatePanel.add(templateCombo, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      checkBoxRefresh_I18N.setText("Refresh");
      checkBoxRefresh_I18N.setToolTipText("Enable this flag to execute the generate template in refresh mode");
      checkBoxRefresh_I18N.setName("checkBoxRefresh_I18N"); // NOI18N
      templatePanel.add(checkBoxRefresh_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

      add(templatePanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
   }// </editor-fold>//GEN-END:initComponents

   //
   // ListSelectionListener
   //

   @Override
   public void valueChanged(ListSelectionEvent e)
   {
      // Skipping adjusting events updates the buttons once per finished selection change.
      if (e.getValueIsAdjusting()) return;

      updateButtons();
   }

   //
   // ActionListener
   //

   @Override
   public void actionPerformed(final ActionEvent e)
   {
      // Every branch runs later on the event dispatch thread. Commands are matched against each
      // button's own action command, and an unmatched command is passed to the owner's
      // refreshState.
      SwingUtilities.invokeLater(() ->
      {
         DialogRegistry dialogRegistry = Digester.getInstance().getOptions();

         String command = e.getActionCommand();
         if (command.equals(toggleButtonAdjust_I18N.getActionCommand()))
         {
            // Turning the toggle off only repaints, and the current widths stay as they are.
            if (toggleButtonAdjust_I18N.isSelected())
               Components.adjustColumnWidths(table, 5);

            table.invalidate();
            table.repaint();
         }
         else if (command.equals(buttonAddFile_I18N.getActionCommand()))
         {
            // The dialog allows files and directories
            File[] files = FileSystemDialog.chooseFiles(owner, Digester.getClassText(SourceTargetPanel.class, "ADD_CHOOSER_TITLE"),
             Digester.getStoredValue("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_ADD_SOURCETARGET"), null, true, null,
             JFileChooser.FILES_AND_DIRECTORIES, true, null, dialogRegistry, "FileDialogAddSource", FileSystemDialog.MODE_OPEN, null,
             null, null, null);
            // A null result means the dialog was cancelled, so nothing is added.
            if (files == null)
               return;

            for (File file : files)
               addSource(file);
         }
         else if (command.equals(buttonAddURL_I18N.getActionCommand()))
         {
            // The network dialog is shown from a separate thread
            new Thread(() ->
            {
               // To use the file system UI, we have to access the current file system window
               Dock dock = Digester.getInstance().getMainWindow().getDockingManager();
               // Without a file object selection window in the dock, this action does nothing.
               if (Docks.findFileObjectSelection(dock) == null)
                  return;

               // Get the current connections
               Vector connections = VFSLibSettings.getManagerNetwork().getConnections();

               // The dialog allows files and directories
               FileObject[] objects = VFSDialogs.show(
                owner, Digester.getClassText(SourceTargetPanel.class, "ADD_CHOOSER_TITLE"),
                Digester.getStoredValue("DIGESTER_HELP_ID_VFS_DIALOG_ADD_SOURCETARGET"), null, true, null,
                JFileChooser.FILES_AND_DIRECTORIES, true, null, dialogRegistry, "VFSDialogAddSource", FileSystemDialog.MODE_OPEN, null,
                null, null, connections, null, dock, true);
               if (objects == null)
                  return;

               // The chosen objects are added back on the event dispatch thread, since addSource
               // changes the table.
               SwingUtilities.invokeLater(() ->
               {
                  for (FileObject object : objects)
                     addSource(object);
               });
            }, "[digester] Source Target Panel").start();
         }
         else if (command.equals(buttonDelete_I18N.getActionCommand()))
         {
            // Removal walks from the highest index down, so rows not yet removed keep their
            // indices. For example, with rows 1 and 3 selected, row 3 goes first and row 1 is
            // still at index 1.
            int[] indices = table.getSelectedRows();
            if (indices == null)
               return;

            // Delete all selected entries in the table
            TableModel model = table.getModel();
            for (int i = indices.length - 1; i >= 0; i--)
               removeSource(((FileEntry)model.getValueAt(indices[i], 1)).source);
         }
         else if (command.equals(buttonUp_I18N.getActionCommand()))
         {
            int[] indices = table.getSelectedRows();
            // Repeats updateButtons' rule of a single selection with room to move up.
            if (indices == null || indices.length != 1 || !TableRows.canMoveUp(table))
               return;

            moveRow(indices[0], -1);
         }
         else if (command.equals(buttonDown_I18N.getActionCommand()))
         {
            int[] indices = table.getSelectedRows();
            // Same rule as above, for moving down.
            if (indices == null || indices.length != 1 || !TableRows.canMoveDown(table))
               return;

            moveRow(indices[0], +1);
         }
         else if (command.equals(buttonShowFile_I18N.getActionCommand()))
         {
            int[] indices = table.getSelectedRows();
            if (indices == null || indices.length != 1)
               return;

            // Only a File source is shown in the file system window; other kinds are ignored.
            Object source = ((FileEntry)table.getModel().getValueAt(indices[0], 1)).source;
            if (source instanceof File)
               FileSelection.show((File)source,
                Digester.getInstance().getMainWindow().getDockingManager());
         }
         else if (command.equals(buttonShowURL_I18N.getActionCommand()))
         {
            int[] indices = table.getSelectedRows();
            if (indices == null || indices.length != 1)
               return;

            Object source = ((FileEntry)table.getModel().getValueAt(indices[0], 1)).source;
            // Only a VFSURI source is shown in the network files window.
            if (source instanceof VFSURI)
               FileObjectSelectionImpl.show(
                (VFSURI)source, Digester.getInstance().getMainWindow().getDockingManager());
         }
         else
            owner.refreshState();
      });
   }

   //
   // PopupMenuListener
   //

   @Override
   public void popupMenuWillBecomeVisible(PopupMenuEvent e)
   {
      // The menu is rebuilt on every opening. Each button's component name is replaced with its
      // localized menu text before the toolbar is copied into the menu, so after the first opening
      // these names differ from the ones set in initComponents.
      popupMenu.removeAll();

      // Add the default message to all elements
      toggleButtonAdjust_I18N.setName(Digester.getClassText(getClass(), "ITEM_ADJUST_SOURCE"));
      buttonAddFile_I18N.setName(Digester.getClassText(getClass(), "ITEM_ADD_SOURCE_FILE"));
      buttonAddURL_I18N.setName(Digester.getClassText(getClass(), "ITEM_ADD_SOURCE_URL"));
      buttonDelete_I18N.setName(Digester.getClassText(getClass(), "ITEM_DELETE_SOURCE"));
      buttonUp_I18N.setName(Digester.getClassText(getClass(), "ITEM_UP_SOURCE"));
      buttonDown_I18N.setName(Digester.getClassText(getClass(), "ITEM_DOWN_SOURCE"));
      buttonShowFile_I18N.setName(Digester.getClassText(getClass(), "ITEM_SHOW_SOURCE_FILE"));
      buttonShowURL_I18N.setName(Digester.getClassText(getClass(), "ITEM_SHOW_SOURCE_URL"));

      // Menu items are generated from the toolbar, so a button added to the toolbar also appears
      // in the menu.
      Components.fillPopupMenu(popupMenu, toolBar, true);
   }

   @Override
   public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
   {
      // Nothing to do
   }

   @Override
   public void popupMenuCanceled(PopupMenuEvent e)
   {
      // Nothing to do
   }
}
