package com.lf.commons.window.vfs;

import com.lf.commons.dock.Dock;
import com.lf.commons.dock.tabs.GroupTab;
import com.lf.commons.dock.vfs.FileObjectSelectionImpl;
import com.lf.commons.window.DockFinder;
import com.lf.vfslib.net.VFSUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.apache.commons.vfs2.FileObject;

/**
 * A tab that lists file objects found, for example duplicates, of one network session. A double
 * click shows a file object in its session.
 */
@SuppressWarnings("serial")
public class VFSFindTab extends GroupTab {

	private final DefaultListModel<FileObject> model = new DefaultListModel<FileObject>();
	private final JList<FileObject> list = new JList<FileObject>(model);
	/**
	 * May be null; double clicks then do nothing.
	 */
	private final FileObjectSelectionImpl session;

	/**
	 * Creates a tab.
	 *
	 * @param files the file objects
	 * @param title the title
	 * @param icon the icon, or null
	 * @param folder the folder the file objects were searched in, or null
	 * @param session the session the file objects belong to
	 */
	public VFSFindTab(Vector files, String title, Icon icon, FileObject folder, FileObjectSelectionImpl session) {
		// A null folder passes null on, as in the file tab.
		super(title, icon, folder != null ? VFSUtils.getDisplayURIWithoutCredentials(folder, null) : null,
				new BorderLayout());
		this.session = session;
		for (Object file : files)
			if (file instanceof FileObject)
				model.addElement((FileObject) file);
		list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected,
					boolean focus) {
				super.getListCellRendererComponent(l, value, index, selected, focus);
				setText(VFSUtils.getDisplayURIWithoutCredentials((FileObject) value, String.valueOf(value)));
				return this;
			}
		});
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				final FileObject file = list.getSelectedValue();
				if (e.getClickCount() != 2 || file == null || session == null)
					return;
				// The host is brought forward and the session's tab selected only when the session
				// sits in a dock and is bound to a host. The file is selected either way.
				Dock dock = DockFinder.find(session);
				if (dock != null && session.getHostUnit() != null) {
					dock.show(session.getHostUnit());
					session.getHostUnit().select(session);
				}
				// Runs on its own thread so the event thread is not held while the session selects
				// the file object.
				new Thread(() -> session.select(file, true), "[commons] VFS Select").start();
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/**
	 * Drops the file objects that are gone.
	 */
	@Override
	public void refresh() {
		// Runs backwards so that removing index i does not shift the indexes still to be checked.
		for (int i = model.size() - 1; i >= 0; i--)
			if (!VFSUtils.exists(model.get(i), true))
				model.remove(i);
	}

	@Override
	public String[] getActionNames() {
		return REFRESH_ACTION_NAMES;
	}
}
