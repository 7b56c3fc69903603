package com.lf.digester.digests;

import com.lf.commons.config.Settings;
import com.lf.commons.format.SizeFormat;
import com.lf.commons.format.TimeFormat;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.gui.IconCache;
import com.lf.commons.swing.table.IconEntry;
import com.lf.commons.units.UnitBindings;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.UnitRegistry;
import com.lf.digester.core.Digester;
import com.lf.vfslib.net.VFSUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

/**
 * Table of the digest rows with file icons and a toggle for ignored target files.
 */
public class FileTablePanel extends JPanel implements ConfigurableUnit, ActionListener {

	//the names of the table columns
	protected String[] columnNames;

	//order is important here as we require the DigestRow of value at column 5 to find the status
	protected Class[] columnClasses = {
		Object.class,
		String.class,
		String.class,
		Integer.class,
		Object.class,
		DigestRow.class
	};


	//properties

	//the cell values - generated from items
	protected Object[][] rows = null;
	//the digest rows - is set by the parent
	protected Vector items = null;

	//the path from which all files (shown as source/left of the rows) have been taken
	private String rootPath = null;


	//the gui

	protected JTable table;

	JToggleButton toggleButtonIgnored_I18N;

	@Titles(value = {
		@Title(key = "COLUMN_SOURCE", text = "Source"),
		@Title(key = "COLUMN_SIZE", text = "Size"),
		@Title(key = "COLUMN_DURATION", text = "t/s"),
		@Title(key = "COLUMN_MODE", text = "Mode"),
		@Title(key = "COLUMN_TARGET", text = "Target"),
		@Title(key = "COLUMN_COMMENT", text = "Comment")
		})

	public FileTablePanel() {

		this.buildUi();
	}

	public FileTablePanel(final Vector items, final String rootPath) {

		//our gui

		this.buildUi();

		//if this is the gui editor constructing things - leave

		if (Beans.isDesignTime())
			return;

		//count and localize the column names

		Digester.countTexts(this, FileTablePanel.class);

		this.items = items;
		this.rootPath = rootPath;

		this.columnNames = new String[] {
			Digester.getClassText(FileTablePanel.class, "COLUMN_SOURCE"),
			Digester.getClassText(FileTablePanel.class, "COLUMN_SIZE"),
			Digester.getClassText(FileTablePanel.class, "COLUMN_DURATION"),
			Digester.getClassText(FileTablePanel.class, "COLUMN_MODE"),
			Digester.getClassText(FileTablePanel.class, "COLUMN_TARGET"),
			Digester.getClassText(FileTablePanel.class, "COLUMN_COMMENT")
		};

		//set the model

		final ModelUpdater modelUpdate = new ModelUpdater(this);

		try {

			// The model must be set on the event thread; invokeAndWait blocks until it is, and a
			// failure leaves the placeholder model.
			final Runnable runnable = () -> this.table.setModel(modelUpdate);

			if (SwingUtilities.isEventDispatchThread())
				runnable.run();
			else
				SwingUtilities.invokeAndWait(runnable);

		} catch (final Exception e) {

			//ignore
		}

		//widen columns and use custom cell renderer

		final double scaleColumns = 1.28;

		// Widths are scaled by 1.28, e.g. 200 becomes 256 and 40 becomes 51 after truncation.
		this.table.getColumnModel().getColumn(0).setPreferredWidth((int) (200e0 * scaleColumns));//column 0 (source)
		this.table.getColumnModel().getColumn(1).setPreferredWidth((int) (70e0 * scaleColumns));//column 1 (size)
		this.table.getColumnModel().getColumn(2).setPreferredWidth((int) (70e0 * scaleColumns));//column 2 (duration)
		this.table.getColumnModel().getColumn(3).setPreferredWidth((int) (40e0 * scaleColumns));//column 3 (mode)
		this.table.getColumnModel().getColumn(4).setPreferredWidth((int) (200e0 * scaleColumns));//column 4 (target)

		this.table.getColumnModel().getColumn(5).setPreferredWidth((int) (120e0 * scaleColumns));//column 5 (comment)

		final FileCellRenderer tableCellRenderer = new FileCellRenderer();

		// One renderer is registered per column class, so it handles every column and switches on
		// the index.
		for (int i = 0; i < this.table.getColumnCount(); i++)
			this.table.setDefaultRenderer(this.table.getColumnClass(i), tableCellRenderer);

		//non-gui
		this.table.setShowGrid(false);

		//no spacing between the cells
		this.table.setIntercellSpacing(new Dimension(0, 0));

		this.table.getTableHeader().setReorderingAllowed(false);//we do not want columns be rearangeable by drag and drop

		this.toggleButtonIgnored_I18N.addActionListener(this);//show or hide ignored target files

		//do the initial update
		refreshTable();
	}

	@Override
	protected void finalize() {

		try {

			super.finalize();

			if (this.items != null)
				this.items.removeAllElements();

		} catch (final Throwable thrown) {

			// Rethrows any throwable, checked ones included, without wrapping.
			throw rethrow(thrown);
		}
	}

	//rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {

		throw (T) thrown;
	}

	//rebuild cells
	protected void refreshTable() {

		// The toggle button being selected means ignored files are shown; unselected hides status
		// 4 rows.
		final boolean hideIgnored = !this.toggleButtonIgnored_I18N.isSelected();

		//leave out the ignored target files when they are hidden
		int rowCount = this.items.size();

		if (hideIgnored)
			for (final Object object : this.items) {

				final DigestRow digestRow = (DigestRow) object;

				if (digestRow.getStatus() == 4)
					rowCount--;
			}

		//create icons
		final ImageIcon flash16Icon = IconCache.getInstance().get(FileCellRenderer.flashIcon.toString());
		final ImageIcon document16Icon = IconCache.getInstance().get(FileCellRenderer.documentIcon.toString());

		int i = 0;

		//fill the cells from the digest rows
		this.rows = new Object[rowCount][this.columnNames.length];

		for (final Object object : this.items) {

			final DigestRow digestRow = (DigestRow) object;

			if (hideIgnored && digestRow.getStatus() == 4)
				continue;

			//source

			//we may have local and remote urls - so branch accordingly
			final Object source = digestRow.getSource();

			if (source instanceof File) {

				final File file = (File) source;

				this.rows[i][0] = IconEntry.create(file, flash16Icon);
				// The trailing spaces keep right-aligned sizes off the column edge.
				this.rows[i][1] = SizeFormat.format(file.length()) + "   ";//the spaces are for better table alignment

			} else {

				try {

					final FileObject fileObject = (FileObject) source;

					this.rows[i][0] = IconEntry.create(fileObject, document16Icon, flash16Icon);

					final Long size = VFSUtils.getLength(fileObject);

					if (size != null)
						this.rows[i][1] = SizeFormat.format(size);
					else
						this.rows[i][1] = null;

				} catch (final Exception e) {

					//keep a source entry so the cell can still be painted
					if (this.rows[i][0] == null)
						this.rows[i][0] = IconEntry.create(new File(String.valueOf(source)), flash16Icon);
				}
			}

			//duration

			final int offsetSize = TimeFormat.pick(digestRow.getDurations(), new int[] {2, 3});

			final String formattedSize = TimeFormat.format(digestRow.getDurations(), offsetSize);

			this.rows[i][2] = formattedSize;

			//mode
			this.rows[i][3] = digestRow.getMode();

			//target

			//we may have local and remote urls - so branch accordingly
			final Object target = digestRow.getTarget();

			if (target instanceof File) {

				final File file = (File) target;

				// Local targets also get the table and row index when building the icon entry.
				this.rows[i][4] = IconEntry.create(file, flash16Icon, this.table, i);

			} else {

				final FileObject fileObject = (FileObject) target;

				this.rows[i][4] = IconEntry.create(fileObject, document16Icon, flash16Icon);
			}

			//comment - stores the digestrow to use for showing the correct status icon
			this.rows[i][5] = digestRow;

			i++;
		}

		//dims the table and refreshes it
		((AbstractTableModel) this.table.getModel()).fireTableDataChanged();

		//refreshes if dimensions changed
		this.table.invalidate();

		//refresh
		this.table.repaint();
	}

	//implementation

	public void configureUnit(final String unitName, final Settings config) {

		UnitBindings.restore(unitName, config, this.table, "table");

		UnitBindings.restore(unitName, config, this.toggleButtonIgnored_I18N, "toggleButtonIgnored");
	}

	public void storeUnit(final String unitName, final Settings config) {

		UnitBindings.store(unitName, config, this.table, "table");

		UnitBindings.store(unitName, config, this.toggleButtonIgnored_I18N, "toggleButtonIgnored");
	}

	//not used

	public void unitRegistered(final UnitRegistry unitManager, final String unitName) {
	}

	public void unitUnregistered(final UnitRegistry unitManager, final String unitName) {
	}

	//accessors

	public JToggleButton getToggleButtonIgnored() {

		return this.toggleButtonIgnored_I18N;
	}

	public JTable getTable() {

		return this.table;
	}

	/**
	 * @return The path from which all files (shown as source/left of the rows) have been taken.
	 */
	public String getRootPath() {

		return this.rootPath;
	}

	//ui

	private void buildUi() {

		final JScrollPane scrollPane = new JScrollPane();
		this.table = new JTable();
		final JToolBar toolBar = new JToolBar();
		this.toggleButtonIgnored_I18N = new JToggleButton();

		//======== this ========
		this.setBorder(null);
		this.setName("this");
		this.setLayout(new BorderLayout());

		//======== scrollPane ========
		{
			scrollPane.setName("scrollPane");

			// A one-row placeholder model exists so the design-time constructor has something to
			// show.
			this.table.setModel(new FileTableModel(this,
				new Object[][] {
					{null, null, null, null, null, null},
				},
				new String[] {
					"Source", "Size", "t/s", "Mode", "Target", "Comment"
				}
			));
			this.table.setShowHorizontalLines(false);
			this.table.setShowVerticalLines(false);
			this.table.setFocusTraversalPolicyProvider(true);
			this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			this.table.setName("table");
			scrollPane.setViewportView(this.table);
		}
		this.add(scrollPane, BorderLayout.CENTER);

		//======== toolBar ========
		{
			toolBar.setFloatable(false);
			toolBar.setRollover(true);
			toolBar.setOrientation(SwingConstants.VERTICAL);
			toolBar.setName("toolBar");

			//---- toggleButtonIgnored ----
			this.toggleButtonIgnored_I18N.setIcon(new ImageIcon(this.getClass().getResource("/com/lf/digester/resource/folder_forbidden_16.png")));
			this.toggleButtonIgnored_I18N.setToolTipText("Show ignored target files");
			this.toggleButtonIgnored_I18N.setActionCommand("filterIgnoredDigests");
			// Starts selected, so ignored target files are shown until the user toggles it.
			this.toggleButtonIgnored_I18N.setSelected(true);
			this.toggleButtonIgnored_I18N.setName("toggleButtonIgnored_I18N");
			toolBar.add(this.toggleButtonIgnored_I18N);
		}
		this.add(toolBar, BorderLayout.EAST);
	}

	public void actionPerformed(final ActionEvent event) {

		// Handled later on the event thread, outside the listener call.
		SwingUtilities.invokeLater(new PanelActionTask(this, event));
	}
}
