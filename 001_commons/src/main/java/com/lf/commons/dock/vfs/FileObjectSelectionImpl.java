package com.lf.commons.dock.vfs;

import com.lf.commons.core.AppContext;
import com.lf.commons.core.Help;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Unit;
import com.lf.commons.swing.Components;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.unit.view.UnitPanel;
import com.lf.commons.window.host.HostedUnit;
import com.lf.commons.window.host.UnitHost;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSURI;
import com.lf.vfslib.net.VFSUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.auth.StaticUserAuthenticator;
import org.apache.commons.vfs2.impl.DefaultFileSystemConfigBuilder;

/**
 * A session of the network file browser: the tree of the folders and files of one connection,
 * shown as a tab of the {@link FileObjectSelection}. The folders are read on worker threads so a
 * slow server does not stop the user interface.
 */
@SuppressWarnings("serial")
public class FileObjectSelectionImpl extends UnitPanel implements HostedUnit {

	private static final String[] NAMES = { "Close Tab", "Help", "Refresh" };

	private final VFSConnection connection;
	private final FileSystemOptions options;
	/**
	 * The root has no file object until connect; loading and rendering skip nodes without one.
	 */
	private final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(null, true);
	/**
	 * asksAllowsChildren makes folder nodes show an expand handle before they are read, while file
	 * nodes are leaves.
	 */
	private final DefaultTreeModel treeModel = new DefaultTreeModel(rootNode, true);
	private final JTree tree = new JTree(treeModel);
	private FileObject root = null;
	private UnitHost host = null;
	private MenuItem[] actions = null;

	/**
	 * Creates a session for a connection; {@link #connect()} opens it.
	 *
	 * @param connection the connection
	 * @param password the password, or null to take the one of the connection
	 */
	public FileObjectSelectionImpl(VFSConnection connection, String password) {
		super(new BorderLayout());
		this.connection = connection;
		Properties settings = connection.getSettings();
		String scheme = settings.getProperty("VAR_PROTOCOL", "");
		options = VFSConnection.getDefaultFileSystemOptions(scheme, settings.getProperty("VAR_ENCODING"));
		String user = settings.getProperty("PARAM_USER", "");
		// A null password falls back to the stored one, which may be empty.
		String pwd = password != null ? password : settings.getProperty("PARAM_USER_PWD", "");
		if (!user.isEmpty())
			DefaultFileSystemConfigBuilder.getInstance().setUserAuthenticator(options,
					new StaticUserAuthenticator(null, user, pwd));
		connection.setFileSystemOptions(options);
		unitInfo.title = connection.getName(connection.getID(""));
		unitInfo.toolTip = connection.getDisplayURI();
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				if (o instanceof FileObject)
					setText(((FileObject) o) == root ? connection.getDisplayURI() : ((FileObject) o).getName().getBaseName());
				return this;
			}
		});
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent e) {
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
				// A folder is read only while it has no children, so an empty folder is read again
				// on each expand. Reading happens on a worker thread.
				if (node.getChildCount() == 0)
					new Thread(() -> load(node), "[commons] VFS Folder").start();
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
		tree.addTreeSelectionListener(e -> {
			if (host instanceof FileObjectSelection)
				((FileObjectSelection) host).fireSelectionChanged();
		});
		tree.setTransferHandler(new TransferHandler() {
			@Override
			public int getSourceActions(JComponent c) {
				return COPY;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				StringBuilder text = new StringBuilder();
				for (FileObject file : getSelectedFileObjects())
					text.append(VFSUtils.getDisplayURIWithoutCredentials(file, "")).append('\n');
				// One location per line, without credentials; the last newline is trimmed.
				return new StringSelection(text.toString().trim());
			}
		});
		// Dragging stays off until setDragEnabled turns it on.
		tree.setDragEnabled(false);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/**
	 * Opens the connection's start folder; call it off the event thread.
	 *
	 * @return true if the folder could be read
	 */
	public boolean connect() {
		Properties settings = connection.getSettings();
		String path = settings.getProperty("PARAM_PATH", "");
		String user = settings.getProperty("PARAM_USER", "");
		String port = settings.getProperty("PARAM_PORT", "");
		String uri = settings.getProperty("VAR_PROTOCOL", "") + "://" + (user.isEmpty() ? "" : user + "@")
				+ ("file".equals(settings.getProperty("VAR_PROTOCOL")) ? "" : settings.getProperty("PARAM_HOST", ""))
				+ (port.isEmpty() ? "" : ":" + port)
				+ (path.startsWith("/") ? path : "/" + path);
		try {
			final FileObject folder = VFSLibSettings.getManagerNetwork().resolveFile(uri, options);
			// A start folder that does not exist counts as a failed connection.
			if (!folder.exists())
				return false;
			// The root is set on the event thread, and the wait makes it visible before the tree
			// is loaded below.
			SwingUtilities.invokeAndWait(() -> {
				root = folder;
				rootNode.setUserObject(folder);
				treeModel.nodeChanged(rootNode);
			});
			load(rootNode);
			return true;
		}
		catch (Exception e) {
			AppContext.log(Level.WARNING, "VFS session " + connection.getDisplayURI() + ": " + e);
			return false;
		}
	}

	/**
	 * Reads the children of a folder node anew, not from the cache of Commons VFS, and shows them.
	 */
	private void load(final DefaultMutableTreeNode node) {
		Object o = node.getUserObject();
		if (!(o instanceof FileObject))
			return;
		try {
			((FileObject) o).refresh();
		}
		catch (Exception e) {
			AppContext.log(Level.WARNING, "VFS folder: " + e);
		}
		// Children are read and nodes built on the calling thread; only attaching them runs on the
		// event thread.
		FileObject[] children = VFSUtils.getChildren((FileObject) o, new FileObject[0]);
		Arrays.sort(children, VFSUtils.getFileObjectComparator());
		final List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
		for (FileObject child : children)
			nodes.add(new DefaultMutableTreeNode(child, VFSUtils.isDirectory(child, false)));
		Runnable apply = () -> {
			node.removeAllChildren();
			for (DefaultMutableTreeNode child : nodes)
				node.add(child);
			treeModel.nodeStructureChanged(node);
		};
		try {
			Components.invokeNow(apply);
		}
		catch (Exception e) {
			AppContext.log(Level.WARNING, "VFS folder: " + e);
		}
	}

	/**
	 * Tells if the start folder of the session can be reached.
	 *
	 * @return true if it can
	 */
	public boolean isOnline() {
		return root != null && VFSUtils.exists(root, false);
	}

	/**
	 * Sets whether the selected file objects can be dragged, as the text of their locations.
	 *
	 * @param enabled true to allow dragging
	 */
	public void setDragEnabled(boolean enabled) {
		tree.setDragEnabled(enabled);
	}

	/**
	 * Gets the connection.
	 *
	 * @return the connection
	 */
	public VFSConnection getConnection() {
		return connection;
	}

	/**
	 * Gets the file system options of the session.
	 *
	 * @return the options
	 */
	public FileSystemOptions getFileSystemOptions() {
		return options;
	}

	/**
	 * Gets the selected file objects.
	 *
	 * @return the file objects
	 */
	public FileObject[] getSelectedFileObjects() {
		TreePath[] paths = tree.getSelectionPaths();
		List<FileObject> files = new ArrayList<FileObject>();
		if (paths != null)
			for (TreePath path : paths) {
				Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
				if (o instanceof FileObject)
					files.add((FileObject) o);
			}
		return files.toArray(new FileObject[0]);
	}

	/**
	 * Selects a file object of the session.
	 *
	 * @param file the file object
	 * @param scroll true to scroll it into view
	 */
	public void select(FileObject file, boolean scroll) {
		select(file, scroll, false);
	}

	/**
	 * Selects a file object of the session, reading the folders on the way; call it off the event
	 * thread.
	 *
	 * @param file the file object
	 * @param scroll true to scroll it into view
	 * @param open true to open a folder
	 */
	public void select(FileObject file, final boolean scroll, final boolean open) {
		// Connects first when needed; it must not run on the event thread.
		if (root == null)
			connect();
		if (root == null)
			return;
		List<String> chain = new ArrayList<String>();
		try {
			// Names are collected from the file up to the root, outermost first. For a file
			// outside the root the chain starts above it, matches no child and ends the search.
			for (FileObject f = file; f != null && !f.getName().equals(root.getName()); f = f.getParent())
				chain.add(0, f.getName().getURI());
		}
		catch (Exception e) {
			return;
		}
		DefaultMutableTreeNode node = rootNode;
		TreePath path = new TreePath(rootNode);
		for (String uri : chain) {
			// Only folders not yet read are loaded on the way.
			if (node.getChildCount() == 0)
				load(node);
			DefaultMutableTreeNode next = null;
			for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
				DefaultMutableTreeNode c = (DefaultMutableTreeNode) e.nextElement();
				if (uri.equals(((FileObject) c.getUserObject()).getName().getURI()))
					next = c;
			}
			// If a step is not in the tree, nothing is selected.
			if (next == null)
				return;
			node = next;
			path = path.pathByAddingChild(node);
		}
		final TreePath found = path;
		SwingUtilities.invokeLater(() -> {
			tree.setSelectionPath(found);
			if (scroll)
				tree.scrollPathToVisible(found);
			if (open)
				tree.expandPath(found);
		});
	}

	/**
	 * Shows a location in the network file browser of a dock, in a session of a connection to
	 * its server.
	 *
	 * @param uri the location
	 * @param dock the dock
	 */
	public static void show(final VFSURI uri, Dock dock) {
		Unit[] units = dock != null ? dock.getUnits(FileObjectSelection.class) : new Unit[0];
		if (units.length == 0)
			return;
		final FileObjectSelection selection = (FileObjectSelection) units[0];
		dock.show(selection);
		// The lookup and connecting run on a thread. The first connection that gives a session is
		// used.
		new Thread(() -> {
			FileObject file = VFSUtils.getURL(VFSLibSettings.getManagerNetwork(), uri.toString());
			if (file == null)
				return;
			for (VFSConnection connection : VFSUtils.findVFSConnections(VFSLibSettings.getManagerNetwork(), file)) {
				FileObjectSelectionImpl session = selection.findSelection(connection);
				if (session == null)
					session = selection.openSession(connection);
				if (session != null) {
					final FileObjectSelectionImpl shown = session;
					// The tab is selected on the event thread; the file is then searched on this
					// thread.
					SwingUtilities.invokeLater(() -> selection.select(shown));
					session.select(file, true);
					return;
				}
			}
		}, "[commons] VFS Show").start();
	}

	// ---------------------------------------------------------------- as a tab

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void bindUnit(UnitHost host, String name) {
		// The host takes over file handling only when the session is bound to a different host.
		if (host instanceof FileObjectSelection && this.host != host)
			((FileObjectSelection) host).handleFiles(tree);
		this.host = host;
	}

	@Override
	public void fireUnitUnbound(UnitHost host, String name) {
		this.host = null;
	}

	@Override
	public void fireUnitActivated() {
	}

	@Override
	public void fireUnitDeactivated() {
	}

	@Override
	public void fireUnitShown() {
	}

	@Override
	public void fireUnitHidden() {
	}

	@Override
	public void fireUnitDisposed() {
	}

	@Override
	public UnitHost getHostUnit() {
		return host;
	}

	/**
	 * Reads the open folders again.
	 */
	@Override
	public void refresh() {
		final List<TreePath> paths = new ArrayList<TreePath>();
		Enumeration<TreePath> e = tree.getExpandedDescendants(new TreePath(rootNode));
		if (e != null)
			while (e.hasMoreElements())
				paths.add(e.nextElement());
		// Paths are sorted by depth so each parent is read again before its children are searched
		// in the new nodes.
		paths.sort((a, b) -> a.getPathCount() - b.getPathCount());
		new Thread(() -> {
			load(rootNode);
			for (TreePath old : paths) {
				// The root itself was already read above.
				if (old.getPathCount() == 1)
					continue;
				// load replaces the nodes, so the old path is matched again by file names.
				final TreePath path = findPath(old);
				if (path == null)
					continue;
				load((DefaultMutableTreeNode) path.getLastPathComponent());
				SwingUtilities.invokeLater(() -> tree.expandPath(path));
			}
		}, "[commons] VFS Refresh").start();
	}

	/**
	 * Finds the current path of the nodes that show the same file objects as an older path.
	 */
	private TreePath findPath(TreePath old) {
		DefaultMutableTreeNode node = rootNode;
		TreePath path = new TreePath(rootNode);
		for (int i = 1; i < old.getPathCount(); i++) {
			Object o = ((DefaultMutableTreeNode) old.getPathComponent(i)).getUserObject();
			DefaultMutableTreeNode next = null;
			for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
				DefaultMutableTreeNode c = (DefaultMutableTreeNode) e.nextElement();
				if (o instanceof FileObject && ((FileObject) c.getUserObject()).getName().equals(((FileObject) o).getName()))
					next = c;
			}
			if (next == null)
				return null;
			node = next;
			path = path.pathByAddingChild(node);
		}
		return path;
	}

	@Override
	public String[] getActionNames() {
		return NAMES;
	}

	@Override
	public void setActions(MenuItem[] actions) {
		this.actions = actions;
		for (String name : NAMES) {
			MenuItem item = MenuItem.find(actions, name);
			if (item != null)
				item.setEnabled(!name.equals("Help") || helpId != null);
		}
	}

	@Override
	public void clearActions() {
		actions = null;
	}

	@Override
	public void performAction(MenuItem action) {
		String name = action.getName();
		if (name.equals("Close Tab") && host instanceof FileObjectSelection)
			((FileObjectSelection) host).closeSession(this);
		else if (name.equals("Refresh"))
			refresh();
		else if (name.equals("Help") && helpId != null)
			Help.showHelp(helpId);
	}
}
