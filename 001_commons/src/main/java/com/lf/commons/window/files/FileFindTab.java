package com.lf.commons.window.files;

import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.tabs.GroupTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileSystemView;

/**
 * A tab of the file selection that lists files found, for example by a search or as duplicates.
 * Selecting files here selects them for the units that work on the file selection; a double click
 * shows a file in the tree.
 */
@SuppressWarnings("serial")
public class FileFindTab extends GroupTab {

	private final DefaultListModel<File> model = new DefaultListModel<File>();
	private final JList<File> list = new JList<File>(model);

	/**
	 * Creates a tab.
	 *
	 * @param files the files, {@link File} objects
	 * @param title the title
	 * @param icon the icon, or null
	 * @param folder the folder the files were searched in, or null
	 */
	public FileFindTab(Vector files, String title, Icon icon, File folder) {
		super(title, icon, folder != null ? folder.getAbsolutePath() : null, new BorderLayout());
		// Elements that are not File objects are skipped, and the order of the vector is kept.
		for (Object file : files)
			if (file instanceof File)
				model.addElement((File) file);
		final FileSystemView view = FileSystemView.getFileSystemView();
		list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected,
					boolean focus) {
				// The default call sets the selection colours and border. Text and icon are then
				// replaced, and the cast holds because the model only ever gets Files.
				super.getListCellRendererComponent(l, value, index, selected, focus);
				File file = (File) value;
				// For example, "a.txt  (/home/x)": the name first, then the folder in parentheses.
				setText(file.getName() + "  (" + file.getParent() + ")");
				setIcon(view.getSystemIcon(file));
				return this;
			}
		});
		list.addListSelectionListener(e -> {
			// The host is told only once the selection has settled, so dragging across several
			// rows notifies once. Without a FileSelection host nothing is told.
			if (!e.getValueIsAdjusting() && host instanceof FileSelection)
				((FileSelection) host).fireSelectionChanged();
		});
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				File file = list.getSelectedValue();
				// The first click of the pair has already selected the row, so the selected value
				// is the file clicked.
				if (e.getClickCount() == 2 && file != null && host instanceof FileSelection)
					((FileSelection) host).select(file, true);
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/**
	 * Gets the selected files.
	 *
	 * @return the files
	 */
	public File[] getSelectedFiles() {
		List<File> files = list.getSelectedValuesList();
		return files.toArray(new File[0]);
	}

	/**
	 * Drops the files that are gone.
	 */
	@Override
	public void refresh() {
		// Runs backwards so that removing index i does not shift the indexes still to be checked.
		for (int i = model.size() - 1; i >= 0; i--)
			if (!model.get(i).exists())
				model.remove(i);
	}

	@Override
	public String[] getActionNames() {
		return REFRESH_ACTION_NAMES;
	}
}
