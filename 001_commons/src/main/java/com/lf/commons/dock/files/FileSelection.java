package com.lf.commons.dock.files;

import com.lf.commons.core.AppContext;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.tabs.FileBrowser;
import com.lf.commons.dock.tabs.GroupTab;
import com.lf.commons.dock.tabs.SelectionGroup;
import com.lf.commons.dock.views.FindPanel;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.window.files.FileFindTab;
import com.lf.commons.window.host.HostedUnit;
import com.lf.commons.window.host.SelectionHost;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The unit that browses the local file system: a tree of the folders and files, in which the user
 * selects the files to work on, and tabs with the files found by searches. Listeners hear when
 * the selection changes.
 */
@SuppressWarnings("serial")
public class FileSelection extends SelectionGroup implements SelectionHost, FileBrowser {

	/** The root of the tree, above the roots of the file systems; it is no real file. */
	public static final File ROOT = new File("");

	/**
	 * "Find" is matched by name in performAction and setActions in TreeTab, so it must stay
	 * spelled this way.
	 */
	private static final String[] TREE_NAMES = { "Help", "Refresh", "Find" };

	private final FileSystemView fileSystemView = FileSystemView.getFileSystemView();
	private final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(ROOT, true);
	private final DefaultTreeModel treeModel = new DefaultTreeModel(rootNode, true);
	private final JTree tree = new JTree(treeModel);
	private final TreeTab treeTab;
	private FindPanel findPanel = null;
	private boolean initialRefresh = false;
	private boolean dragEnabled = false;
	/**
	 * An unstarted thread keeps getWorkerThread from ever returning null. The field is volatile
	 * because refresh replaces it while other threads may read it.
	 */
	private volatile Thread worker = new Thread();

	/**
	 * Creates the unit with the roots of the file systems.
	 */
	@Titles(value = { @Title(key = "TITLE", text = "File System"),
			@Title(key = "TOOLTIP", text = "Folders and files of this computer"),
			@Title(key = "TREE", text = "Folders") })
	public FileSelection() {
		super();
		unitInfo.title = AppContext.getText(FileSelection.class, "TITLE");
		unitInfo.toolTip = AppContext.getText(FileSelection.class, "TOOLTIP");
		unitInfo.iconUrl = FileSelection.class.getResource("/com/lf/commons/resource/folder_16.png");
		helpId = AppContext.getHelpId("COMMONS_HELP_ID_FILE_SYSTEM_WINDOW");
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
				File file = fileOf(value);
				// ROOT is compared by identity, since it is only the marker of the invisible top
				// node.
				if (file != null && file != ROOT) {
					String name = fileSystemView.getSystemDisplayName(file);
					// When the file system gives no display name, the path is shown instead.
					setText(name == null || name.isEmpty() ? file.getPath() : name);
					setIcon(fileSystemView.getSystemIcon(file));
				}
				return this;
			}
		});
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent e) {
				// Folders are listed lazily on first expansion; load skips a node that already has
				// children.
				load((DefaultMutableTreeNode) e.getPath().getLastPathComponent(), false);
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
		tree.addTreeSelectionListener(e -> fireSelectionChanged());
		handleFiles(tree);
		tree.setTransferHandler(new FilesTransferHandler());
		load(rootNode, false);
		treeTab = new TreeTab();
		addTab(treeTab);
	}

	// ---------------------------------------------------------------- the tree

	private static File fileOf(Object node) {
		Object o = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
		return o instanceof File ? (File) o : null;
	}

	/**
	 * Lists the children of a folder node, folders first, each group by name.
	 */
	private File[] list(File folder) {
		// Below ROOT come the file system roots; in folders, hidden files are left out. listFiles
		// returns null for an unreadable folder, and that gives an empty listing.
		File[] files = folder == ROOT ? File.listRoots() : folder.listFiles(f -> !f.isHidden());
		if (files == null)
			return new File[0];
		// Roots keep the order of File.listRoots; folders list subfolders first, then files, each
		// by name ignoring case, so "b" before "A.txt" when b is a folder.
		if (folder != ROOT)
			Arrays.sort(files, (a, b) -> {
				boolean da = a.isDirectory(), db = b.isDirectory();
				return da != db ? (da ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName());
			});
		return files;
	}

	/**
	 * Fills a folder node with its children.
	 *
	 * @param node the node
	 * @param again true to list the folder again even when it was listed before
	 */
	private void load(DefaultMutableTreeNode node, boolean again) {
		// An empty folder has no children, so it is listed again on every call.
		if (node.getChildCount() > 0 && !again)
			return;
		File folder = fileOf(node);
		// A node whose user object is not a File has nothing to list.
		if (folder == null)
			return;
		applyListing(node, list(folder));
	}

	/**
	 * Puts the files of a listing as children of a node, keeping the nodes of files still there.
	 */
	private void applyListing(DefaultMutableTreeNode node, File[] files) {
		List<DefaultMutableTreeNode> keep = new ArrayList<DefaultMutableTreeNode>();
		for (File file : files) {
			DefaultMutableTreeNode child = null;
			for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
				DefaultMutableTreeNode c = (DefaultMutableTreeNode) e.nextElement();
				// Existing nodes are reused when their file is still present, so their loaded
				// children and expansion survive a refresh.
				if (file.equals(c.getUserObject()))
					child = c;
			}
			// Only folders are allowed children, which the tree, built with asksAllowsChildren,
			// uses to decide what is a leaf.
			keep.add(child != null ? child : new DefaultMutableTreeNode(file, file.isDirectory()));
		}
		node.removeAllChildren();
		for (DefaultMutableTreeNode child : keep)
			node.add(child);
		// This resets the shown subtree of the node, which is why refresh expands the paths again
		// and restores the selection afterwards.
		treeModel.nodeStructureChanged(node);
	}

	/**
	 * Lists the shown folders again on a worker thread and shows the changes.
	 */
	public synchronized void refresh() {
		// The expanded paths and the selection are taken on the calling thread, before the worker
		// starts.
		final List<TreePath> expanded = new ArrayList<TreePath>();
		final TreePath[] selected = tree.getSelectionPaths();
		Enumeration<TreePath> e = tree.getExpandedDescendants(new TreePath(rootNode));
		if (e != null)
			while (e.hasMoreElements())
				expanded.add(e.nextElement());
		worker = new Thread(() -> {
			final List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
			final List<File[]> listings = new ArrayList<File[]>();
			nodes.add(rootNode);
			for (TreePath path : expanded)
				nodes.add((DefaultMutableTreeNode) path.getLastPathComponent());
			// Listing the file system happens on the worker, off the event dispatch thread; only
			// applying the listings runs on it.
			for (DefaultMutableTreeNode node : nodes)
				listings.add(list(fileOf(node)));
			try {
				// invokeAndWait keeps the worker alive until the tree is updated, so joining
				// getWorkerThread waits for the whole refresh.
				SwingUtilities.invokeAndWait(() -> {
					for (int i = 0; i < nodes.size(); i++)
						if (nodes.get(i) == rootNode || nodes.get(i).getParent() != null)
							applyListing(nodes.get(i), listings.get(i));
					for (TreePath path : expanded)
						tree.expandPath(path);
					if (selected != null)
						tree.setSelectionPaths(selected);
				});
			}
			catch (Exception ex) {
				// Interruption and exceptions thrown while updating the tree are only logged; the
				// tree then keeps whatever state it reached.
				AppContext.log(java.util.logging.Level.WARNING, "File system refresh: " + ex);
			}
		}, "[commons] File System Refresh");
		worker.start();
	}

	/**
	 * Gets the thread that reads the file system at the moment, or the one that did last.
	 *
	 * @return the thread, never null
	 */
	public Thread getWorkerThread() {
		return worker;
	}

	/**
	 * Selects a file in the tree.
	 *
	 * @param file the file
	 * @param scroll true to scroll the file into view
	 */
	public void select(File file, boolean scroll) {
		select(file, scroll, false);
	}

	/**
	 * Selects a file in the tree; the tree tab is selected.
	 *
	 * @param file the file
	 * @param scroll true to scroll the file into view
	 * @param open true to open a folder
	 */
	public void select(final File file, final boolean scroll, final boolean open) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// The call is posted to the event dispatch thread and this one returns at once.
			SwingUtilities.invokeLater(() -> select(file, scroll, open));
			return;
		}
		// The absolute file is used so that the chain of parents ends at a file system root.
		TreePath path = pathOf(file.getAbsoluteFile());
		if (path == null)
			return;
		select(treeTab);
		tree.setSelectionPath(path);
		if (scroll)
			tree.scrollPathToVisible(path);
		if (open)
			tree.expandPath(path);
	}

	/**
	 * Finds the tree path of a file, listing the folders on the way.
	 */
	private TreePath pathOf(File file) {
		List<File> chain = new ArrayList<File>();
		// The chain runs from the root down: for /home/a.txt it is [/, /home, /home/a.txt].
		for (File f = file; f != null; f = f.getParentFile())
			chain.add(0, f);
		DefaultMutableTreeNode node = rootNode;
		TreePath path = new TreePath(rootNode);
		for (File f : chain) {
			// Each folder on the way is listed, so the path is found even where the user never
			// expanded it.
			load(node, false);
			DefaultMutableTreeNode next = null;
			for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
				DefaultMutableTreeNode c = (DefaultMutableTreeNode) e.nextElement();
				if (f.equals(c.getUserObject()))
					next = c;
			}
			// The result is null as soon as a step is missing, for example a hidden file or a root
			// spelled differently from File.listRoots.
			if (next == null)
				return null;
			node = next;
			path = path.pathByAddingChild(node);
		}
		return path;
	}

	/**
	 * Gets the selected files: those selected in the tree, or in the tab of found files when it
	 * is selected.
	 *
	 * @return the files
	 */
	@Override
	public File[] getSelectedFiles() {
		HostedUnit tab = getSelectedTab();
		// A selected tab of found files takes the place of the tree selection.
		if (tab instanceof FileFindTab)
			return ((FileFindTab) tab).getSelectedFiles();
		TreePath[] paths = tree.getSelectionPaths();
		List<File> files = new ArrayList<File>();
		if (paths != null)
			for (TreePath path : paths) {
				File file = fileOf(path.getLastPathComponent());
				// The invisible top node is never returned as a file.
				if (file != null && file != ROOT)
					files.add(file);
			}
		return files.toArray(new File[0]);
	}

	// ---------------------------------------------------------------- listeners and settings

	/**
	 * Sets the unit that searches files from here.
	 *
	 * @param findPanel the unit
	 */
	public void setFindPanel(FindPanel findPanel) {
		this.findPanel = findPanel;
		if (findPanel != null)
			findPanel.setFileSelection(this);
	}

	/**
	 * Sets whether the selected files can be dragged to other programs and units.
	 *
	 * @param enabled true to allow dragging
	 */
	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
		tree.setDragEnabled(enabled);
	}

	/**
	 * Sets whether the tree is read again when the unit is first shown.
	 *
	 * @param refresh true to read it again
	 */
	public void setInitialRefresh(boolean refresh) {
		initialRefresh = refresh;
	}

	/**
	 * Shows a file in the file selection unit of a dock.
	 *
	 * @param file the file
	 * @param dock the dock
	 */
	public static void show(File file, Dock dock) {
		Unit[] units = dock != null ? dock.getUnits(FileSelection.class) : new Unit[0];
		if (units.length == 0)
			return;
		FileSelection selection = (FileSelection) units[0];
		dock.show(selection);
		selection.select(file, true);
	}

	@Override
	public void activate() {
		Dock dock = getDock();
		if (dock != null)
			dock.show(this);
	}

	@Override
	public void opened(int index) {
		// Each call refreshes while the flag is set.
		if (initialRefresh)
			refresh();
	}

	@Override
	public void unitRemoved() {
		super.unitRemoved();
		if (dockListener != null)
			dockListener.clear();
	}

	/**
	 * Opens the unit that searches files, with the selected folder.
	 */
	private void find() {
		Dock dock = getDock();
		if (findPanel == null || dock == null)
			return;
		File[] files = getSelectedFiles();
		// For a file, the folder searched is its parent; only the first selected file counts.
		File folder = files.length > 0 ? (files[0].isDirectory() ? files[0] : files[0].getParentFile()) : null;
		if (folder != null)
			findPanel.setFolder(folder);
		dock.show(findPanel);
	}

	/**
	 * The tab with the tree.
	 */
	private class TreeTab extends GroupTab {

		TreeTab() {
			super(AppContext.getText(FileSelection.class, "TREE"), null, null, new BorderLayout());
			add(new JScrollPane(tree), BorderLayout.CENTER);
			helpId = FileSelection.this.helpId;
		}

		@Override
		public String[] getActionNames() {
			return TREE_NAMES;
		}

		@Override
		public void setActions(MenuItem[] actions) {
			super.setActions(actions);
			enableAction("Find", findPanel != null);
		}

		@Override
		public void performAction(MenuItem action) {
			if (action.getName().equals("Find"))
				find();
			else
				super.performAction(action);
		}

		@Override
		public void refresh() {
			FileSelection.this.refresh();
		}
	}

	/**
	 * Lets the selected files be dragged as a list of files.
	 */
	private class FilesTransferHandler extends TransferHandler {

		@Override
		public int getSourceActions(JComponent c) {
			// The flag is read at every drag, so setDragEnabled works at once.
			return dragEnabled ? COPY : NONE;
		}

		@Override
		protected Transferable createTransferable(JComponent c) {
			// The files are taken when the drag starts, not when the drop reads them.
			final List<File> files = Arrays.asList(getSelectedFiles());
			return new Transferable() {
				@Override
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] { DataFlavor.javaFileListFlavor };
				}

				@Override
				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return DataFlavor.javaFileListFlavor.equals(flavor);
				}

				@Override
				public Object getTransferData(DataFlavor flavor) {
					return files;
				}
			};
		}
	}
}
