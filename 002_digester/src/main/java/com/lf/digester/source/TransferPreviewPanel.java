package com.lf.digester.source;

import com.lf.commons.config.Settings;
import com.lf.commons.dialogs.OptionDialog;
import com.lf.commons.swing.TabCloseComponent;
import com.lf.commons.gui.IconCache;
import com.lf.commons.gui.cells.CellItem;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.tables.ColumnDef;
import com.lf.commons.tables.TablePanel;
import com.lf.commons.tables.TableUtils;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.util.Utils;
import com.lf.digester.core.Digester;
import com.lf.digester.digests.DigestRow;
import com.lf.digester.digests.FileCellRenderer;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lombok.SneakyThrows;

import org.apache.commons.vfs2.FileObject;

/**
 * <p>A panel that shows the files/urls scheduled for transfer,
 * one tab for each target set.</p>
 * <p>Closing a tab removes its target set from the transfer,
 * at least one tab always remains.</p>
 */
public class TransferPreviewPanel extends javax.swing.JPanel implements ConfigurableUnit,
		ActionListener, ChangeListener {

	/**
	 * The table columns to be used in each tab
	 */
	protected static final ColumnDef[] COLUMNS = new ColumnDef[] {
		new ColumnDef(Digester.getClassText(TransferPreviewPanel.class,"COLUMN_SOURCE"), "SOURCE", true),
		new ColumnDef(Digester.getClassText(TransferPreviewPanel.class,"COLUMN_SIZE"), "SIZE", true),
		new ColumnDef(Digester.getClassText(TransferPreviewPanel.class,"COLUMN_MODE"), "MODE", true),
		new ColumnDef(Digester.getClassText(TransferPreviewPanel.class,"COLUMN_TARGET"), "TARGET", true)};

	/**
     * The dialog that contains this panel (set after showDialog is called 
     * but before it is displayed).
     */
    protected OptionDialog dialog = null;
    
    /**
     * A cell renderer is created on first use and remains in memory
     * until this panel gets destroyed.
     */
    protected TransferCellRenderer cellRenderer = null;
    
    /**
     * A hash table that contains tables for the tab's titles.
     */
    protected Hashtable tablesByTitle = null;
    
    @Titles(titles={
    	@Title(key="DIALOG_TITLE",text="Transfer Preview"),
    	@Title(key="DIALOG_BORDERTITLE",text="Below you can see the files/URLS scheduled for transfer, close tab to cancel target set"),
    	@Title(key="BUTTON_CONTINUE",text="Continue"),
    	@Title(key="ASK_CLOSE_TARGET",text="<html>Shall the selected target set be removed now?<br>" +
    										 "It will not be synchronized, all transfers removed.<p>&nbsp;<br>%id%<br>"),
    	@Title(key="BUTTON_CLOSE",text="Close"),
    	@Title(key="BUTTON_KEEP",text="Keep"),
    	@Title(key="WARN_LAST_TAB",text="At least one target set must exist"),
    	@Title(key="TAB_TITLE_TARGETS",text="Targets"),
    	@Title(key="COLUMN_SOURCE",text="Source"),
    	@Title(key="COLUMN_SIZE",text="Size"),
    	@Title(key="COLUMN_MODE",text="Mode"),
    	@Title(key="COLUMN_TARGET",text="Target")
    })
    
    public TransferPreviewPanel() {
    	
        initComponents();
        
        // In a GUI builder only the form is built; texts and listeners need the running
        // application.
        if(Beans.isDesignTime()) return;
        
        Digester.countTexts(this,getClass());
        // Tab components are refreshed on every selection change so each reflects whether it is
        // selected.
        tabbedPane.addChangeListener(this);
    }
    
    @Override
    @SneakyThrows
    protected void finalize() {
    	
    	super.finalize();
    	
    	// Drops the references to the tables when the panel is collected.
    	if(tablesByTitle != null) tablesByTitle.clear();
    }
    
    /**
     * Initializes the given table argument as to be used in this panel.
     * 
     * @param table
     */
    private void initTable(TablePanel table) {
    	
    	// Columns are set after clearing the data source so they define the model from scratch;
    	// sorting is off so row indexes stay those used when building the cells.
    	table.setData(null);
    	table.setColumns(COLUMNS);
    	
    	table.setSortable(false);
    	
    	table.setColumnWidth("SOURCE",400);
    	table.setColumnWidth("SIZE",80);
    	table.setColumnWidth("MODE",50);
    	table.setColumnWidth("TARGET",160);
    	
    	table.getTable().setMinimumRowHeight(15);
    	table.setGridVisible(false);
    	
    	table.setColumnRenderer("SOURCE", cellRenderer);
    	table.setColumnRenderer("SIZE", cellRenderer);
    	table.setColumnRenderer("MODE", cellRenderer);
    	table.setColumnRenderer("TARGET", cellRenderer);
    }
    
	/**
	 * Only one table's settings are applied, taken from the first key the hash table yields; all
	 * tables share one column layout. Throws if no target set was added yet.
	 */
	public void configureUnit(String name, Settings settings) {
		
		// configure the first table
		
		Enumeration e = tablesByTitle.keys();
		
		if(e.hasMoreElements())
			((TablePanel) tablesByTitle.get(e.nextElement())).configureUnit(name, settings);
	}

	/**
	 * Stores the settings of the same table configureUnit reads from, so both sides use one entry
	 * under name.
	 */
	public void storeUnit(String name, Settings settings) {
		
		// store the first table
		
		Enumeration e = tablesByTitle.keys();	

		if(e.hasMoreElements())
			((TablePanel) tablesByTitle.get(e.nextElement())).storeUnit(name, settings);
	}

	public void unitRegistered(UnitRegistry unit, String name) {}

	public void unitUnregistered(UnitRegistry unit, String name) {}

    /**
     * Removes the selected tab together with its target set. The last
     * tab is never removed, a warning is shown instead.
     */
    public void closeSelectedTab() {
    	
    	// At least one target set must survive, so the last tab cannot be closed; the warning
    	// appears only once the panel sits inside a dialog.
    	if(tabbedPane.getTabCount() == 1) {
    		if(dialog != null) {
    			
    			final String warn = Digester.getClassText(getClass(), "WARN_LAST_TAB");
    			dialog.getMessageBar().showMessage(warn, MessageType.WARNING, 5000);
    		}
    		return;
    	}
    	
    	int selTab = tabbedPane.getSelectedIndex();
    	
    	// The table is removed by its component rather than by the tab title, since a blank id is
    	// shown with the default title; showDialog then drops that target set.
    	tablesByTitle.values().remove(tabbedPane.getComponentAt(selTab));
    	
    	tabbedPane.removeTabAt(selTab);
    }
    
	/**
	 * Adds a table for the given identifier
	 *  
	 * @param id
	 * @param rows
	 * @return the new created table
	 */
	public TablePanel addTargetSet(String id, Vector rows) {

		TablePanel table = new TablePanel();
		
		// One renderer instance is shared by all tabs, but it keeps the first table only; it reads
		// column ids from that table, which works because every table gets the same COLUMNS.
		if(cellRenderer == null)
			cellRenderer = new TransferCellRenderer(table);
		
		// configure the table
		initTable(table);
		
		if(tablesByTitle == null)
			tablesByTitle = new Hashtable(0);
		
		tablesByTitle.put(id,table);

		// The table is stored under the raw id before this substitution, so showDialog's
		// containsKey check by id still matches for non-blank ids.
		if(id.trim().isEmpty())
			id = Digester.getClassText(getClass(), "TAB_TITLE_TARGETS");
			
		tabbedPane.addTab(id, table);
		
		// create explicitely the tab component
		final TabCloseComponent tabComp = new TabCloseComponent(id, null, null, true);
		tabComp.addActionListener(this);
		
		tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(table), tabComp);
		
		// update the tab component
		tabComp.refresh();
		
		
		// -- prepare the contents but leave out REMOVE
		
		int row = 0, rowCount = rows.size();
		
		Iterator rIter = rows.iterator();

		while(rIter.hasNext()) {
			DigestRow next = (DigestRow) rIter.next();
			// Rows in state 4 are not shown, so they are subtracted first to size the data array
			// exactly; the second loop must skip the same rows or row would run past the array.
			if(next.getState() == 4) rowCount--;
		}
		
		// init the table rows/columns
		
		Object[][] data = new Object[rowCount][4];

		final ImageIcon flashIcon = IconCache.getInstance().getIcon(FileCellRenderer.flashIcon.toString());
		final ImageIcon docIcon = IconCache.getInstance().getIcon(FileCellRenderer.documentIcon.toString());

		rIter   = rows.iterator();

		while(rIter.hasNext()) {
					
			final DigestRow next = (DigestRow) rIter.next();

			// Must match the exclusion in the counting loop above, otherwise data would hold empty
			// trailing rows or overflow.
			if(next.getState() == 4) continue;
			
			final Object source= next.getSource();
			
			if(source instanceof File) {
				final File fiData = (File) source;
				data[row][0] = CellItem.ofFile(fiData, flashIcon);
				// Trailing spaces keep the right-aligned size text off the cell border.
				data[row][1] = Utils.formatSize(fiData.length()) + "   ";
			}
			else {
				// Any failure while reading a FileObject source leaves the SOURCE and SIZE cells
				// of this row null.
				try {
					final FileObject foData = (FileObject) source;
					data[row][0] = CellItem.ofFileObject(foData, docIcon);
					Long foSize = VFSUtils.getLength(foData);
					if(foSize != null)
						data[row][1] = Utils.formatSize(foSize.longValue());
					else
						data[row][1] = null;
				}catch (Exception ioe) {}
			}
			
			// the mode
			data[row][2] = next.getMode();
			// the target
			final Object target = next.getTarget();
			if(target instanceof File) {
				final File fiData = (File) target;
				// The table and row index are passed so the cell item can refer back to its
				// position in this table.
				data[row][3] = CellItem.ofTableFile(fiData, docIcon, table.getTable(), row);
			}
			else {
				final FileObject foData = (FileObject) target;
				data[row][3] = CellItem.ofFileObject(foData, docIcon);
			}
			
			row++;
		}
		
		// -- set the data into the table
		
		table.setData(data);
		return table;
	}
	
	/**
	 * Selects the first tab whose rows in the given rowsById are
	 * not empty. If there is none the same tab remains selected.
	 * 
	 * @param rowsById
	 */
	protected void selectNonEmptyTab(Hashtable rowsById) {
		
		final int tabCount = tabbedPane.getTabCount();
		
		for(int t = 0; t < tabCount; t++) {
			
			// the title also represents the id
			final String title = tabbedPane.getTitleAt(t);
			// Looks rows up by tab title, so a tab shown with the default title for a blank id
			// never matches.
			final Vector rows = (Vector) rowsById.get(title);
			
			// Stops at the first tab with rows; if none has rows the selection is left unchanged.
			if(rows != null && !rows.isEmpty()) {
				tabbedPane.setSelectedIndex(t);
				return;
			}
		}
	}
	
	/**
	 * Shows a dialog with a preview table for each id. If the user
	 * clicks the continue button the ids whose tab was closed are
	 * removed from the given rowsById hash table, otherwise all remain.
	 * 
	 * @param rowsById a hash table that uses ids as keys that have vectors 
	 * with {@code DigestRow}s as values
	 * @param parent
	 * @param ids
	 * @return true if the user approved the transfer
	 * (clicked the continue button)
	 */
	static public boolean showDialog(Hashtable rowsById, Component parent, String[] ids) {

		// The panel is built before the dialog and linked to it afterwards, so warnings from
		// closeSelectedTab reach the dialog's message bar.
		TransferPreviewPanel previewPanel = new TransferPreviewPanel();
        
        // create the dialog
        OptionDialog dialog = OptionDialog.create(parent, Digester.getClassText(TransferPreviewPanel.class, "DIALOG_TITLE"),
        																	 Digester.getClassText(TransferPreviewPanel.class, "DIALOG_BORDERTITLE"),
                                                                             null, previewPanel);

        previewPanel.dialog = dialog;
        
        dialog.setSize(800, 500);
		dialog.setCloseKey(KeyEvent.VK_ESCAPE);
		
		Digester.getInstance().applyMenu((JDialog)dialog);
		
		dialog.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_TRANSFER_CUSTOM"));
        dialog.getOkButton().setText(Digester.getClassText(TransferPreviewPanel.class, "BUTTON_CONTINUE"));
                                
        // initialize each target set and place the tables into an array
		TablePanel[] tables = new TablePanel[0];
		// rowsById must hold a Vector for every id; a missing entry makes addTargetSet fail on
		// rows.size().
		for(int id = 0; id < ids.length; id++)
			tables = (TablePanel[]) Utils.append(tables,previewPanel.addTargetSet(ids[id], (Vector)rowsById.get(ids[id])));
		
		// select a non empty tab (or the same if all are empty)
		previewPanel.selectNonEmptyTab(rowsById);
		
		// -- set all column widths
		
		TableUtils.adjustColumnWidths(tables, 15);

        // -- register the unit and show the dialog

        String uId = "TransferCustom";

        Digester.registerUnit(uId, dialog);

        // A result of 1 is taken as the continue button; any other way of closing leaves rowsById
        // untouched.
        boolean eqUser =  dialog.showModal() == 1;

        // Unregistered right after the modal dialog returns, so the unit id is free for the next
        // call.
        Digester.unregisterUnit(uId);
        
        // -- remove the targets whose tab was closed

		if(eqUser)
			for(int id = 0; id < ids.length; id++)
				if(!previewPanel.tablesByTitle.containsKey(ids[id]))
					rowsById.remove(ids[id]);

        return eqUser;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {//GEN-BEGIN:initComponents
        tabbedPane = new javax.swing.JTabbedPane();

        setBorder(javax.swing.BorderFactory.createEmptyBorder());
        setName("this"); // NOI18N
        setLayout(new info.clearthought.layout.TableLayout(new double[][] {{info.clearthought.layout.TableLayout.FILL}, {info.clearthought.layout.TableLayout.FILL}}));

        tabbedPane.setName("tabbedPane"); // NOI18N
        add(tabbedPane, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));
    }//GEN-END:initComponents

    public void stateChanged(ChangeEvent evt) {
		
		int tabCount = tabbedPane.getTabCount();
		
		for(int t = 0; t < tabCount; t++) {
			TabCloseComponent tabComp = (TabCloseComponent)tabbedPane.getTabComponentAt(t);
			
			if(tabComp != null)
				tabComp.refresh();
		}
	}

    public void actionPerformed(ActionEvent evt) {

        // handled later on the event dispatch thread
        SwingUtilities.invokeLater(new ActionEventTask(this, evt));
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected javax.swing.JTabbedPane tabbedPane;
    // End of variables declaration//GEN-END:variables
}
