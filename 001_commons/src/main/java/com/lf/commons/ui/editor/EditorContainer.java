package com.lf.commons.ui.editor;

import com.lf.commons.core.AppContext;
import com.lf.commons.dock.DockHost;
import com.lf.commons.dock.DockedWindow;
import com.lf.commons.dock.files.DockFileHandler.FileItem;
import com.lf.commons.dock.files.DockFileHandler.FileObjectItem;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.DataItem;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.ui.opener.FileOpener;
import com.lf.commons.ui.tab.Tab;
import com.lf.commons.ui.tab.TabContainer;
import com.lf.commons.view.Commandable;
import com.lf.vfslib.net.VFSURI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The editor window: its files in tabs, a tool bar to open files by chooser or URL, a menu of the
 * files opened last and buttons for the commands of the selected tab. It is shown in a
 * {@link DockHost} as a docked window of its own.
 */
@SuppressWarnings("serial")
@Titles(value = { @Title(key = "TITLE", text = "Editor"), @Title(key = "OPEN", text = "Open..."), @Title(key = "EDIT_URL", text = "Open URL..."),
		@Title(key = "RECENT", text = "Recent Files"), @Title(key = "CLEAR", text = "Clear List"),
		@Title(key = "ERROR_REOPEN", text = "The file %file% could not be opened again.") })
public class EditorContainer extends JPanel implements TabContainer, DockedWindow {

	/** Lets the user choose files to open. */
	final JButton openButton = new JButton();
	/** Asks for the URL of a file to open. */
	final JButton editUrlButton = new JButton();
	/** Opens the files chosen with the buttons. */
	final FileOpener handler;
	/** The openers tried in turn for a file of the recent menu. */
	final List<FileOpener> fileHandlers = new ArrayList<FileOpener>();
	/** The files opened last. */
	final RecentList recentList = new RecentList();
	/** The menu of the files opened last. */
	final JMenu recentMenu = new JMenu();
	/** Empties the recent menu. */
	final JMenuItem clearItem = new JMenuItem();
	/** The address of the help, or null. */
	protected String helpUrl = null;

	// One listener serves both the clear item and every recent entry, telling them apart by action
	// command.
	private final RecentMenuListener recentListener = new RecentMenuListener(this);
	private final JToolBar toolBar = new JToolBar();
	private final JTabbedPane tabbedPane = new JTabbedPane();
	/** The tabs, in the order of the tabbed pane. */
	private final List<Tab> tabs = new ArrayList<Tab>();
	/** The tabs whose closing as the last one hides the window. */
	private final Set<Tab> autoClosing = new HashSet<Tab>();
	/** The buttons of the commands of the selected tab. */
	private final List<JButton> commandButtons = new ArrayList<JButton>();
	/** The tab whose commands are shown. */
	private Tab selected = null;

	/**
	 * Creates an empty editor window.
	 */
	public EditorContainer() {
		super(new BorderLayout());
		setName(AppContext.getString(EditorContainer.class, "TITLE"));
		handler = new FileOpener(this);
		// This container's own opener is the first one tried for a recent file.
		fileHandlers.add(handler);
		EditorActionListener actions = new EditorActionListener(this);
		openButton.setText(AppContext.getString(EditorContainer.class, "OPEN"));
		openButton.setActionCommand("open");
		openButton.addActionListener(actions);
		editUrlButton.setText(AppContext.getString(EditorContainer.class, "EDIT_URL"));
		editUrlButton.setActionCommand("editUrl");
		editUrlButton.addActionListener(actions);
		recentMenu.setText(AppContext.getString(EditorContainer.class, "RECENT"));
		clearItem.setText(AppContext.getString(EditorContainer.class, "CLEAR"));
		clearItem.addActionListener(recentListener);
		// The recent menu needs a menu bar to drop down from, so one is placed inside the tool
		// bar.
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(recentMenu);
		toolBar.setFloatable(false);
		toolBar.add(openButton);
		toolBar.add(editUrlButton);
		toolBar.add(menuBar);
		// The command buttons of the selected tab are added after this separator.
		toolBar.addSeparator();
		add(toolBar, BorderLayout.NORTH);
		add(tabbedPane, BorderLayout.CENTER);
		// Switching tabs swaps the command buttons.
		tabbedPane.addChangeListener(e -> showCommands());
		// The menu starts out empty: only the clear item, and the menu itself disabled.
		rebuildMenu();
	}

	/**
	 * Gets the host the window is in, docked or floating.
	 *
	 * @return the host, or null
	 */
	public DockHost getDockHost() {
		return DockHost.findHost(this);
	}

	/**
	 * Tells if the window can be docked again when hidden: it belongs to a host.
	 *
	 * @return true if it belongs to a host
	 */
	public boolean isDockable() {
		return getDockHost() != null;
	}

	/**
	 * Notes a file that was opened, in the recent menu.
	 *
	 * @param file the file
	 */
	public void setFile(DataItem file) {
		Object entry = null;
		// Stored as an absolute path, so one local file reached by different relative paths is a
		// single recent entry.
		if (file instanceof FileItem)
			entry = ((FileItem) file).getFile().getAbsoluteFile();
		else if (file instanceof FileObjectItem)
			entry = new VFSURI(((FileObjectItem) file).getFile().getName().getURI());
		// Other kinds of items are not noted.
		if (entry == null)
			return;
		recentList.add(entry);
		rebuildMenu();
	}

	/**
	 * Fills the recent menu from the recent list: entry i has the action command "i_1", which
	 * opens it to edit.
	 */
	void rebuildMenu() {
		recentMenu.removeAll();
		Vector<Object> items = recentList.getItems();
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			String text = item instanceof File ? ((File) item).getPath()
					: String.valueOf(item).replaceFirst("(//[^/:@]*):[^/@]*@", "$1@");
			// Shown numbers start at 1 and commands at 0: the third entry reads "3 ..." with
			// command "2_1".
			JMenuItem menuItem = new JMenuItem((i + 1) + " " + text);
			menuItem.setActionCommand(i + "_1");
			menuItem.addActionListener(recentListener);
			recentMenu.add(menuItem);
		}
		recentMenu.addSeparator();
		recentMenu.add(clearItem);
		// The clear item is always present. An empty list disables the whole menu instead.
		recentMenu.setEnabled(!items.isEmpty());
	}

	@Override
	public void attachTab(Tab tab, boolean autoClose) {
		// tabs and the tabbed pane must stay in the same order, because close and showCommands map
		// the selected index into tabs. A tab attached again is only reselected.
		if (!tabs.contains(tab)) {
			tab.setContainer(this, null);
			tabs.add(tab);
			tabbedPane.addTab(tab.getTitle(), tab.getIcon(), tab.getComponent(), tab.getTooltip());
		}
		// autoClose only ever adds. Attaching again with false keeps an earlier true.
		if (autoClose)
			autoClosing.add(tab);
		tabbedPane.setSelectedComponent(tab.getComponent());
		// Also called when the selection did not change, since then no change event comes.
		showCommands();
	}

	@Override
	public void close() {
		int index = tabbedPane.getSelectedIndex();
		if (index < 0)
			return;
		Tab tab = tabs.get(index);
		// The tab is closed before it is removed, while it is still selected.
		tab.close();
		tabs.remove(tab);
		tabbedPane.remove(tab.getComponent());
		// The tab is removed from autoClosing in every case. The window is hidden only if this
		// auto-closing tab was the last one.
		boolean hide = autoClosing.remove(tab) && tabs.isEmpty();
		// The closed tab is no longer in tabs, so showCommands skips resetting it.
		showCommands();
		DockHost host = getDockHost();
		if (hide && host != null)
			host.hide(this);
	}

	@Override
	public String getHelpUrl() {
		return helpUrl;
	}

	/**
	 * Shows the commands of the selected tab as buttons; the tab enables those that apply.
	 */
	private void showCommands() {
		int index = tabbedPane.getSelectedIndex();
		Tab tab = index >= 0 && index < tabs.size() ? tabs.get(index) : null;
		// Nothing is done if the same tab stays selected, which keeps repeated change events from
		// rebuilding the buttons.
		if (tab == selected)
			return;
		// The previous tab is told only if it is still attached.
		if (selected != null && tabs.contains(selected)) {
			if (selected.asCommandable() != null)
				selected.asCommandable().resetMenuItems();
			selected.onHide();
		}
		for (JButton button : commandButtons)
			toolBar.remove(button);
		commandButtons.clear();
		selected = tab;
		if (tab != null) {
			tab.onActivate();
			final Commandable commands = tab.asCommandable();
			String[] names = commands != null ? commands.getMenuItemNames() : new String[0];
			MenuItem[] items = new MenuItem[names.length];
			for (int i = 0; i < names.length; i++) {
				JButton button = new JButton(names[i]);
				final MenuItem item = new MenuItem(names[i], new AbstractButton[] { button });
				// Buttons start disabled. The Commandable enables those that apply once it
				// receives the items.
				item.setEnabled(false);
				button.addActionListener(e -> commands.executeMenuItem(item));
				toolBar.add(button);
				commandButtons.add(button);
				items[i] = item;
			}
			if (commands != null)
				commands.setMenuItems(items);
		}
		// The tool bar has changed while shown, so it is laid out and painted again.
		toolBar.revalidate();
		toolBar.repaint();
	}

	// ---------------------------------------------------------------- as a docked window

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public int getPreferredWidth() {
		return getPreferredSize().width;
	}

	@Override
	public void setPreferredWidth(int width) {
		// The current preferred height is kept. setPreferredHeight likewise keeps the width.
		setPreferredSize(new Dimension(width, getPreferredSize().height));
	}

	@Override
	public int getPreferredHeight() {
		return getPreferredSize().height;
	}

	@Override
	public void setPreferredHeight(int height) {
		setPreferredSize(new Dimension(getPreferredSize().width, height));
	}

	@Override
	public boolean isFill() {
		return false;
	}

	@Override
	public boolean isFloating() {
		DockHost host = getDockHost();
		// Floating means a host exists but is not an ancestor of this window.
		return host != null && !SwingUtilities.isDescendingFrom(this, host);
	}

	/**
	 * The host keeps the state of the frame a floating window is in, so this does nothing.
	 */
	@Override
	public void setWindowState(int state) {
	}
}
