package com.lf.commons.dialog;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.dock.Docks;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.gui.FileSystemDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.unit.UnitRegistry;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.vfs2.FileObject;

/**
 * The chooser of files and folders on the network connections (Apache Commons VFS), for opening
 * and saving. It lists the entries of one folder of a connection, enters a folder on a double
 * click, and remembers the last folder under its id.
 */
@SuppressWarnings("serial")
public class VFSDialogs extends BaseDialog {

	/**
	 * Items are plain objects; only a selected VFSConnection opens anything, other items are
	 * ignored when chosen.
	 */
	private final JComboBox<Object> connectionBox = new JComboBox<Object>();
	private final JTextField locationField = new JTextField();
	private final DefaultListModel<FileObject> entries = new DefaultListModel<FileObject>();
	private final JList<FileObject> list = new JList<FileObject>(entries);
	private final JComboBox<Object> filterBox = new JComboBox<Object>();
	private final JTextField nameField = new JTextField();
	private final int selectionMode;
	private final int mode;
	/**
	 * The folder being listed. It stays null until something is opened, and while it is null
	 * refresh lists nothing and getChosen returns null.
	 */
	private FileObject folder = null;

	/**
	 * Only builds the layout and listeners. No folder is opened here; show picks the starting
	 * folder after construction.
	 */
	@Titles(value = { @Title(key = "CONNECTION", text = "Connection:"), @Title(key = "LOCATION", text = "Location:"),
			@Title(key = "UP", text = "Up"), @Title(key = "NAME", text = "Name:"), @Title(key = "ALL_FILES", text = "All files"),
			@Title(key = "OPEN", text = "Open"), @Title(key = "SAVE", text = "Save") })
	protected VFSDialogs(Component parent, String title, String helpId, FileFilter[] filters, boolean acceptAllFilter,
			FileFilter selectedFilter, int selectionMode, boolean multiSelection, int mode, String approveText,
			String approveToolTip, JComponent accessory, Vector connections) {
		super(parent, title);
		this.selectionMode = selectionMode;
		this.mode = mode;
		setHelpId(helpId);

		JPanel top = new JPanel(new BorderLayout(5, 5));
		JPanel labels = new JPanel(new BorderLayout(5, 5));
		labels.add(new JLabel(text("CONNECTION")), BorderLayout.NORTH);
		labels.add(new JLabel(text("LOCATION")), BorderLayout.SOUTH);
		JPanel fields = new JPanel(new BorderLayout(5, 5));
		fields.add(connectionBox, BorderLayout.NORTH);
		fields.add(locationField, BorderLayout.SOUTH);
		JButton upButton = new JButton(text("UP"));
		upButton.setName("BUTTON_UP");
		top.add(labels, BorderLayout.WEST);
		top.add(fields, BorderLayout.CENTER);
		top.add(upButton, BorderLayout.EAST);

		if (connections != null)
			for (Object connection : connections)
				connectionBox.addItem(connection);
		// This also fires for setSelectedIndex(0) in show, so choosing the first connection there
		// opens its display URI.
		connectionBox.addActionListener(e -> {
			Object connection = connectionBox.getSelectedItem();
			if (connection instanceof VFSConnection) open(((VFSConnection) connection).getDisplayURI());
		});
		locationField.addActionListener(e -> open(locationField.getText()));
		upButton.addActionListener(e -> {
			try {
				// At the root of a file system getParent gives null, so Up does nothing there.
				if (folder != null && folder.getParent() != null) open(folder.getParent());
			} catch (Exception ex) {
				setMessage(ex.getLocalizedMessage());
			}
		});

		list.setSelectionMode(multiSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
				FileObject file = (FileObject) value;
				super.getListCellRendererComponent(l, file.getName().getBaseName(), index, selected, focus);
				setIcon(UIManager.getIcon(VFSUtils.isDirectory(file, false) ? "FileView.directoryIcon" : "FileView.fileIcon"));
				return this;
			}
		});
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				FileObject file = list.getSelectedValue();
				// A double click enters folders only. Files are approved with the approve button
				// instead.
				if (e.getClickCount() == 2 && file != null && VFSUtils.isDirectory(file, false)) open(file);
			}
		});
		list.addListSelectionListener(e -> {
			FileObject file = list.getSelectedValue();
			// In save mode, selecting a file copies its name into the name field. Selecting a
			// folder leaves the typed name alone.
			if (mode == FileSystemDialog.MODE_SAVE && file != null && !VFSUtils.isDirectory(file, false))
				nameField.setText(file.getName().getBaseName());
		});

		// The "all files" entry is a String, not a FileFilter, so refresh applies no filter while
		// it is selected. It is also added when no filters are given, so the box is never empty.
		if (acceptAllFilter || filters == null || filters.length == 0) filterBox.addItem(text("ALL_FILES"));
		if (filters != null)
			for (FileFilter filter : filters)
				filterBox.addItem(filter);
		filterBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
				Object shown = (value instanceof FileFilter ? ((FileFilter) value).getDescription() : value);
				return super.getListCellRendererComponent(l, shown, index, selected, focus);
			}
		});
		// The filter is selected before the action listener is added, so this selection triggers
		// no refresh.
		if (selectedFilter != null) filterBox.setSelectedItem(selectedFilter);
		filterBox.addActionListener(e -> refresh());

		JPanel bottom = new JPanel(new BorderLayout(5, 5));
		if (mode == FileSystemDialog.MODE_SAVE) {
			JPanel name = new JPanel(new BorderLayout(5, 5));
			name.add(new JLabel(text("NAME")), BorderLayout.WEST);
			name.add(nameField, BorderLayout.CENTER);
			bottom.add(name, BorderLayout.NORTH);
		}
		bottom.add(filterBox, BorderLayout.CENTER);
		bottom.add(messageScroll, BorderLayout.SOUTH);

		// Replaces whatever the base dialog put in its content panel. The base dialog's
		// messageScroll is moved into the bottom panel.
		contentPanel.removeAll();
		contentPanel.add(top, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(520, 300));
		contentPanel.add(scroll, BorderLayout.CENTER);
		contentPanel.add(bottom, BorderLayout.SOUTH);
		if (accessory != null) {
			accessory.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			contentPanel.add(accessory, BorderLayout.EAST);
		}

		JButton approve = addButton(approveText != null ? approveText : text(mode == FileSystemDialog.MODE_SAVE ? "SAVE" : "OPEN"));
		approve.setName("BUTTON_APPROVE");
		approve.setToolTipText(approveToolTip);
		getButton(BUTTON_CANCEL);
		// The approve button was added first, so it is option 0; show treats 0 from showAndWait as
		// approval.
		setDefaultOption(0);
	}

	private static String text(String key) {
		return AppContext.getText(VFSDialogs.class, key);
	}

	/**
	 * If the URI cannot be resolved, the error goes to the message area and the current folder
	 * stays as it was.
	 */
	private void open(String uri) {
		try {
			open(VFSLibSettings.getManagerNetwork().resolveFile(uri));
		} catch (Exception e) {
			setMessage(e.getLocalizedMessage());
		}
	}

	/**
	 * A file opens its parent folder and puts its own name into the name field. If any step
	 * throws, the message is shown and folder keeps its old value.
	 */
	private void open(FileObject file) {
		try {
			if (!VFSUtils.isDirectory(file, false)) {
				nameField.setText(file.getName().getBaseName());
				file = file.getParent();
			}
			folder = file;
			// The location field shows the URI without its credentials.
			locationField.setText(VFSUtils.getDisplayURIWithoutCredentials(folder, folder.getName().getFriendlyURI()));
			refresh();
		} catch (Exception e) {
			setMessage(e.getLocalizedMessage());
		}
	}

	/** Lists the entries of the current folder that the selection mode and filter allow. */
	private void refresh() {
		// The list is cleared first, so a null folder leaves it empty.
		entries.clear();
		if (folder == null) return;
		Object filter = filterBox.getSelectedItem();
		FileObject[] children = VFSUtils.getChildren(folder, new FileObject[0]);
		Arrays.sort(children, VFSUtils.getFileObjectComparator());
		for (FileObject child : children) {
			boolean directory = VFSUtils.isDirectory(child, false);
			// Folders are always listed, so the user can navigate even in FILES_ONLY mode. The
			// filter applies to files only.
			if (!directory && selectionMode == JFileChooser.DIRECTORIES_ONLY) continue;
			// The filter sees only a local File built from the base name. A filter that checks the
			// path or the disk does not see the remote entry.
			if (!directory && filter instanceof FileFilter && !((FileFilter) filter).accept(new File(child.getName().getBaseName())))
				continue;
			entries.addElement(child);
		}
	}

	/** The chosen entries, or null when nothing fits the selection mode. */
	private FileObject[] getChosen() throws Exception {
		// In save mode the typed name is resolved against the current folder. An empty name or no
		// folder gives null, which keeps the dialog open.
		if (mode == FileSystemDialog.MODE_SAVE) {
			String name = nameField.getText().trim();
			if (name.isEmpty() || folder == null) return null;
			return new FileObject[] { folder.resolveFile(name) };
		}
		java.util.List<FileObject> chosen = list.getSelectedValuesList();
		// With nothing selected, the current folder counts as the choice unless only files may be
		// chosen.
		if (chosen.isEmpty()) return (selectionMode == JFileChooser.FILES_ONLY || folder == null ? null : new FileObject[] { folder });
		// One entry of the wrong kind rejects the whole choice, for example a folder selected in
		// FILES_ONLY mode.
		for (FileObject file : chosen)
			if (VFSUtils.isDirectory(file, false) ? selectionMode == JFileChooser.FILES_ONLY : selectionMode == JFileChooser.DIRECTORIES_ONLY)
				return null;
		return chosen.toArray(new FileObject[0]);
	}

	/**
	 * Shows the chooser.
	 *
	 * @param parent the component whose window owns the chooser
	 * @param title the title
	 * @param helpId the help id of the help button, or null
	 * @param filters the file filters offered, or null
	 * @param acceptAllFilter whether the "all files" filter is offered
	 * @param selectedFilter the filter selected first, or null
	 * @param selectionMode {@link JFileChooser#FILES_ONLY}, {@link JFileChooser#DIRECTORIES_ONLY} or
	 *            {@link JFileChooser#FILES_AND_DIRECTORIES}
	 * @param multiSelection whether several entries may be chosen
	 * @param directory the folder to start in, or null for the one last used under the id
	 * @param registry the registry whose settings keep the last folder, or null
	 * @param id the key of the last folder
	 * @param mode {@link FileSystemDialog#MODE_OPEN} or {@link FileSystemDialog#MODE_SAVE}
	 * @param approveText the text of the approve button, or null for the default
	 * @param approveToolTip the tool tip of the approve button, or null
	 * @param accessory a component shown beside the list, or null
	 * @param connections the connections offered, or null
	 * @param connection the connection to start with, or null
	 * @param dock the dock whose network browser gives the connection to start with, or null
	 * @param dockConnection whether the dock's network browser gives the connection to start with
	 * @return the chosen entries, or null when the chooser was cancelled
	 */
	public static FileObject[] show(Component parent, String title, String helpId, FileFilter[] filters,
			boolean acceptAllFilter, FileFilter selectedFilter, int selectionMode, boolean multiSelection,
			FileObject directory, UnitRegistry registry, String id, int mode, String approveText, String approveToolTip,
			JComponent accessory, Vector connections, VFSConnection connection, Component dock, boolean dockConnection) {
		// The dock's connection replaces the connection argument only when the dock actually gives
		// one.
		if (dockConnection && dock instanceof com.lf.commons.dock.Dock) {
			FileObjectSelection selection = Docks.findFileObjectSelection((com.lf.commons.dock.Dock) dock);
			if (selection != null && selection.getConnection() != null) connection = selection.getConnection();
		}
		VFSDialogs dialog = new VFSDialogs(parent, title, helpId, filters, acceptAllFilter, selectedFilter, selectionMode,
				multiSelection, mode, approveText, approveToolTip, accessory, connections);
		// The last folder is read and stored only when both registry and id are given. For
		// example, id "export" uses the key "export:directory".
		Settings settings = (registry != null && id != null ? registry.getSettings() : null);
		String key = id + ":directory";
		String last = (settings != null ? (String) settings.get(key, String.class) : null);
		// The starting point, in order of priority: the directory argument, the connection, the
		// last folder, then the first connection in the box.
		if (directory != null) dialog.open(directory);
		else if (connection != null) {
			dialog.connectionBox.setSelectedItem(connection);
			dialog.open(connection.getDisplayURI());
		} else if (last != null) dialog.open(last);
		else if (dialog.connectionBox.getItemCount() > 0) dialog.connectionBox.setSelectedIndex(0);

		// Only a non-zero result (cancel or close) returns null. An unfit choice or an exception
		// shows the dialog again.
		while (true) {
			if (dialog.showAndWait() != 0) return null;
			try {
				FileObject[] chosen = dialog.getChosen();
				if (chosen == null) continue;
				// The folder is remembered only after a successful choice, as its friendly URI.
				if (settings != null && dialog.folder != null) settings.setValue(key, dialog.folder.getName().getFriendlyURI());
				return chosen;
			} catch (Exception e) {
				dialog.setMessage(e.getLocalizedMessage());
			}
		}
	}
}
