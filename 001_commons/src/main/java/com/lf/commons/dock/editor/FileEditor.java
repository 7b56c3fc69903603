package com.lf.commons.dock.editor;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.files.DockFileHandler;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.session.DatabaseSession;
import com.lf.commons.dock.session.SessionWindow;
import com.lf.commons.dock.tabs.TabGroup;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.gui.IconCache;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.swing.toolbar.ToolButton;
import com.lf.commons.window.host.HostedUnit;

import java.awt.Component;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.apache.commons.vfs2.FileObject;

/**
 * The unit that edits text files: each file is a document tab. Its menu items open the files
 * selected in the file browsers through the file type handler, save, save under another name and
 * read a document again. Files left open are opened again in the next session, and the dock may
 * not close while a changed document is not saved or given up.
 */
@SuppressWarnings("serial")
@Titles(value = { @Title(key = "TITLE", text = "Editor"), @Title(key = "TOOLTIP", text = "Edits text files"),
		@Title(key = "MENU_EDIT", text = "Edit"), @Title(key = "MENU_SAVE", text = "Save"),
		@Title(key = "MENU_SAVE_AS", text = "Save As..."), @Title(key = "MENU_RELOAD", text = "Reload"),
		@Title(key = "MENU_WRAP", text = "Wrap Lines in Editor"),
		@Title(key = "ASK_SAVE", text = "Save the changed documents before closing?"),
		@Title(key = "SAVE_FAILED", text = "Cannot save (%name%): (%error%)") })
public class FileEditor extends TabGroup implements SessionWindow {

	// These labels are merged into the buttons in getButtonLabels and enabled by name in
	// setButtons, so a renamed entry has to change in both places.
	private static final String[] NAMES = { "Editor Save", "Editor Save As", "Editor Reload" };

	private final JMenuItem editItem = new JMenuItem();
	private final JMenuItem saveItem = new JMenuItem();
	private final JMenuItem saveAsItem = new JMenuItem();
	private final JMenuItem reloadItem = new JMenuItem();
	private final JCheckBoxMenuItem wrapItem = new JCheckBoxMenuItem();
	private DockFileHandler fileTypeHandler = null;
	/** The files open when the settings were read, to open again. */
	private final List<File> openFiles = new ArrayList<File>();

	/**
	 * Creates the editor without documents.
	 */
	public FileEditor() {
		super();
		unitInfo.title = AppContext.getText(FileEditor.class, "TITLE");
		unitInfo.toolTip = AppContext.getText(FileEditor.class, "TOOLTIP");
		unitInfo.iconUrl = FileEditor.class.getResource("/com/lf/commons/resource/document_16.png");
		helpId = AppContext.getHelpId("COMMONS_HELP_ID_EDITOR_WINDOW");
		init(editItem, "MENU_EDIT", "editorEdit", "document_edit_16.png");
		init(saveItem, "MENU_SAVE", "editorSave", "disk_blue_16.png");
		init(saveAsItem, "MENU_SAVE_AS", "editorSaveAs", null);
		init(reloadItem, "MENU_RELOAD", "editorReload", null);
		init(wrapItem, "MENU_WRAP", "editorWrap", null);
		editItem.addActionListener(e -> editSelection());
		saveItem.addActionListener(e -> save(getSelectedSession(), false));
		saveAsItem.addActionListener(e -> save(getSelectedSession(), true));
		reloadItem.addActionListener(e -> {
			DatabaseSession session = getSelectedSession();
			if (session != null)
				session.reload();
		});
		wrapItem.addActionListener(e -> applyWrap());
		// askSave throws PropertyVetoException through this listener, so an answer of cancel, or a
		// failed save, stops the dock from closing.
		addVetoableChangeListener(e -> {
			if (Dock.CLOSING_PROPERTY.equals(e.getPropertyName()))
				askSave();
		});
		// The document items start disabled and are enabled only while a document tab is selected.
		updateItems();
	}

	private void init(JMenuItem item, String key, String command, String icon) {
		item.setText(AppContext.getText(FileEditor.class, key));
		// The "FileEditor." prefix is how removeInstalled finds the items again, so everything the
		// editor puts into a menu has to carry it.
		item.setName("FileEditor." + key);
		item.setActionCommand(command);
		if (icon != null)
			item.setIcon(IconCache.getIcon(FileEditor.class.getResource("/com/lf/commons/resource/" + icon)));
	}

	// ---------------------------------------------------------------- menus and buttons

	/**
	 * Sets the handler that opens the selected files.
	 *
	 * @param handler the handler
	 */
	public void setFileTypeHandler(DockFileHandler handler) {
		this.fileTypeHandler = handler;
	}

	/**
	 * Puts the items of the editor in the File menu, above the preferences menu, and the line wrap
	 * item in the preferences menu. Items of an editor installed before are taken out first.
	 *
	 * @param fileMenu the File menu
	 * @param preferencesMenu the preferences menu
	 * @param handler the handler that opens the selected files
	 * @param separator true to put a separator below the items
	 */
	public void installMenu(JMenu fileMenu, JMenu preferencesMenu, DockFileHandler handler, boolean separator) {
		setFileTypeHandler(handler);
		// Removing first means installing again, or installing another editor, never leaves the
		// items twice in a menu.
		removeInstalled(fileMenu);
		removeInstalled(preferencesMenu);
		// Index of the preferences menu within the File menu, or 0 when it is not there, so the
		// items then go at the top. If it appears more than once, the last position counts.
		int index = 0;
		for (int i = 0; i < fileMenu.getItemCount(); i++)
			if (fileMenu.getItem(i) == preferencesMenu)
				index = i;
		JMenuItem[] items = { editItem, saveItem, saveAsItem, reloadItem };
		// Each insert pushes the preferences menu one place down, so the four items keep their
		// order just above it.
		for (JMenuItem item : items)
			fileMenu.insert(item, index++);
		if (separator) {
			fileMenu.insertSeparator(index);
			// The separator is named as well so that removeInstalled takes it out with the items.
			fileMenu.getMenuComponent(index).setName("FileEditor.SEPARATOR");
		}
		// The wrap item always goes at the end of the preferences menu.
		preferencesMenu.add(wrapItem);
	}

	private static void removeInstalled(JMenu menu) {
		// The loop runs backwards because removing an entry shifts the later indices.
		for (int i = menu.getMenuComponentCount() - 1; i >= 0; i--) {
			Component c = menu.getMenuComponent(i);
			if (c.getName() != null && c.getName().startsWith("FileEditor."))
				menu.remove(i);
		}
	}

	/**
	 * Gets the item that opens the selected files.
	 *
	 * @return the item
	 */
	public JMenuItem getEditItem() {
		return editItem;
	}

	/**
	 * Gets the item that saves the selected document.
	 *
	 * @return the item
	 */
	public JMenuItem getSaveItem() {
		return saveItem;
	}

	/**
	 * Gets the item that saves the selected document under another name.
	 *
	 * @return the item
	 */
	public JMenuItem getSaveAsItem() {
		return saveAsItem;
	}

	/**
	 * Gets the item that reads the selected document again.
	 *
	 * @return the item
	 */
	public JMenuItem getReloadItem() {
		return reloadItem;
	}

	/**
	 * Makes the tool buttons Edit and Save.
	 *
	 * @param toolBar the tool bar the buttons are made for
	 * @param iconSize the size of the icons
	 * @param showLabels true to show the labels
	 * @return the buttons
	 */
	public ToolButton[] createToolButtons(JToolBar toolBar, int iconSize, boolean showLabels) {
		return new ToolButton[] { createToolButton(editItem, iconSize, showLabels),
				createToolButton(saveItem, iconSize, showLabels) };
	}

	// ---------------------------------------------------------------- documents

	@Override
	public void addSession(DatabaseSession session) {
		addTab(session);
		// applyWrap goes through all tabs, so a new document gets the current line wrap setting.
		applyWrap();
		updateItems();
	}

	@Override
	public boolean canShow() {
		return getDock() != null;
	}

	/**
	 * Opens a file as a document.
	 *
	 * @param file the file
	 * @param editable true if it may be changed
	 */
	public void open(File file, boolean editable) {
		DatabaseSession session = new DatabaseSession(new DockFileHandler.FileItem(file), null, editable,
				DockFileHandler.getSettings().getSessionContext());
		// A session without a model could not read its file and is dropped without a message.
		if (session.getModel() != null)
			addSession(session);
	}

	/**
	 * Opens a file object as a document.
	 *
	 * @param file the file object
	 * @param editable true if it may be changed
	 */
	public void open(FileObject file, boolean editable) {
		DatabaseSession session = new DatabaseSession(new DockFileHandler.FileObjectItem(file), null, editable,
				DockFileHandler.getSettings().getSessionContext());
		if (session.getModel() != null)
			addSession(session);
	}

	/**
	 * Opens the files selected in the file browser, or else the file objects selected in the
	 * network browser, through the file type handler.
	 */
	private void editSelection() {
		Dock dock = getDock();
		if (dock == null)
			return;
		Unit[] units = dock.getUnits(FileSelection.class);
		// Only the first FileSelection unit of the dock is asked.
		File[] files = units.length > 0 ? ((FileSelection) units[0]).getSelectedFiles() : new File[0];
		if (files.length > 0) {
			if (fileTypeHandler != null)
				fileTypeHandler.openFiles(files, false);
			else
				for (File file : files)
					open(file, true);
		}
		else {
			// File objects are tried only when no local file is selected. With a handler they are
			// passed on even when the array is empty.
			units = dock.getUnits(FileObjectSelection.class);
			FileObject[] objects = units.length > 0 ? ((FileObjectSelection) units[0]).getSelectedFileObjects()
					: new FileObject[0];
			if (fileTypeHandler != null)
				fileTypeHandler.openFileObjects(objects, false);
			else
				for (FileObject object : objects)
					open(object, true);
		}
		// The editor is shown whenever it has any tab, even if nothing new was opened this time.
		if (getTabs().length > 0)
			dock.show(this);
	}

	/**
	 * Gets the selected document.
	 *
	 * @return the document or null
	 */
	private DatabaseSession getSelectedSession() {
		HostedUnit tab = getSelectedTab();
		return tab instanceof DatabaseSession ? (DatabaseSession) tab : null;
	}

	/**
	 * Saves a document, under a name the user chooses when asked for.
	 *
	 * @return true if saved
	 */
	private boolean save(DatabaseSession session, boolean choose) {
		if (session == null)
			return false;
		try {
			if (choose) {
				JFileChooser chooser = new JFileChooser();
				if (session.getSource() instanceof DockFileHandler.FileItem)
					chooser.setSelectedFile(((DockFileHandler.FileItem) session.getSource()).getFile());
				if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
					return false;
				session.save(new DockFileHandler.FileItem(chooser.getSelectedFile()));
				// The file saved under the new name is opened as a further document tab; nothing
				// here closes the tab it was saved from.
				open(chooser.getSelectedFile(), true);
			}
			else
				session.save(null);
			return true;
		}
		catch (IOException e) {
			// The placeholders are replaced literally, parentheses included. String.valueOf turns
			// a null message into "null", because replace would throw on null.
			String text = AppContext.getText(FileEditor.class, "SAVE_FAILED").replace("(%name%)", session.getTitle())
					.replace("(%error%)", String.valueOf(e.getMessage()));
			JOptionPane.showMessageDialog(this, text, getTitle(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Asks whether to save changed documents before the dock closes.
	 *
	 * @throws PropertyVetoException when the user cancels
	 */
	private void askSave() throws PropertyVetoException {
		List<DatabaseSession> changed = new ArrayList<DatabaseSession>();
		for (HostedUnit tab : getTabs())
			if (tab instanceof DatabaseSession && ((DatabaseSession) tab).isModified())
				changed.add((DatabaseSession) tab);
		if (changed.isEmpty())
			return;
		int answer = JOptionPane.showConfirmDialog(this, AppContext.getText(FileEditor.class, "ASK_SAVE"), getTitle(),
				JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			// Saving stops at the first failure, which has already shown its error. The documents
			// after it stay unsaved and the close is vetoed.
			for (DatabaseSession session : changed)
				if (!save(session, false))
					throw new PropertyVetoException("not saved", null);
		}
		else if (answer != JOptionPane.NO_OPTION)
			throw new PropertyVetoException("cancelled", null);
	}

	private void applyWrap() {
		for (HostedUnit tab : getTabs())
			for (Component c : ((java.awt.Container) tab.getComponent()).getComponents())
				if (c instanceof javax.swing.JScrollPane
						&& ((javax.swing.JScrollPane) c).getViewport().getView() instanceof JTextArea)
					((JTextArea) ((javax.swing.JScrollPane) c).getViewport().getView()).setLineWrap(wrapItem.isSelected());
	}

	private void updateItems() {
		boolean document = getSelectedSession() != null;
		saveItem.setEnabled(document);
		saveAsItem.setEnabled(document);
		reloadItem.setEnabled(document);
	}

	@Override
	public void selectionChanged(int selectionEvent) {
		super.selectionChanged(selectionEvent);
		updateItems();
	}

	@Override
	public void tabEvent(int event) {
		super.tabEvent(event);
		updateItems();
	}

	/**
	 * Opens again the files that were open when the settings were stored.
	 */
	public void restoreOpenFiles() {
		for (File file : openFiles)
			if (file.isFile())
				open(file, true);
		// The list is cleared so that a second call opens nothing again. Paths that are no longer
		// regular files are skipped.
		openFiles.clear();
	}

	@Override
	public String[] getButtonLabels() {
		return MenuItem.merge(super.getButtonLabels(), NAMES);
	}

	@Override
	public void setButtons(MenuItem[] buttons) {
		super.setButtons(buttons);
		// The button state is set only here; updateItems changes the menu items, not these
		// buttons.
		boolean document = getSelectedSession() != null;
		for (String name : NAMES)
			enableButton(name, document);
	}

	@Override
	public void configureUnit(String unitName, Settings settings) {
		// Keys carry the unit name as a prefix; a unit named "Editor" stores its first path under
		// "Editor:file.0".
		wrapItem.setSelected(settings.getBoolean(unitName + ":lineWrap", false));
		openFiles.clear();
		// Without a count nothing is read, and a missing path entry is skipped rather than ending
		// the loop.
		int count = settings.getInt(unitName + ":files", 0);
		for (int i = 0; i < count; i++) {
			Object path = settings.get(unitName + ":file." + i, String.class);
			if (path != null)
				openFiles.add(new File(path.toString()));
		}
	}

	@Override
	public void storeUnit(String unitName, Settings settings) {
		settings.put(unitName + ":lineWrap", Boolean.valueOf(wrapItem.isSelected()));
		List<String> paths = new ArrayList<String>();
		for (HostedUnit tab : getTabs())
			if (tab instanceof DatabaseSession && ((DatabaseSession) tab).getSource() instanceof DockFileHandler.FileItem)
				paths.add(((DockFileHandler.FileItem) ((DatabaseSession) tab).getSource()).getFile().getAbsolutePath());
		// Entries with a higher index left over from an earlier store stay in the settings, but
		// the count keeps configureUnit from reading them.
		settings.put(unitName + ":files", Integer.valueOf(paths.size()));
		for (int i = 0; i < paths.size(); i++)
			settings.put(unitName + ":file." + i, paths.get(i));
	}
}
