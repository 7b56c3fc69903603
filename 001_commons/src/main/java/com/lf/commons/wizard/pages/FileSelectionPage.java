/*
 * A wizard page panel that collects a list of chosen entries: local files from the file dialog,
 * picked on the event thread, and network file objects from the network dialog, picked on a
 * separate thread and added back through invokeLater. Each change to the list goes through
 * updateWizardState, which enables Next when entries exist and a next page is set, or Finish when
 * entries exist and there is none. getConfiguration, storeUnit and configureUnit turn the entries
 * into strings and back, using friendly URIs for file objects and paths for files. A shared wizard
 * context, when set, remembers the last directory between dialogs.
 */
package com.lf.commons.wizard.pages;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.VFSDialogs;
import com.lf.commons.dock.Dock;
import com.lf.commons.gui.FileSystemDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.wizard.WizardListener;
import com.lf.commons.wizard.WizardPage;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.vfs2.FileObject;

/**
 * A wizard page that collects local files and directories ({@link File}) and, when connections
 * are given, network entries ({@link FileObject}). Next or Finish is possible once one entry is
 * chosen. The entries are kept under "SELECTION" as paths and addresses.
 */
@SuppressWarnings("serial")
public class FileSelectionPage extends JPanel implements WizardPage {

	/** The key of the chosen entries. */
	public static final String SELECTION = "SELECTION";

	/**
	 * Key in the shared wizard context for the parent directory of the first file last chosen, so
	 * the next file dialog on any page sharing the context starts there.
	 */
	private static final String LAST_DIRECTORY = "FileSelectionPage.lastDirectory";

	/**
	 * Holds File and FileObject objects together; contains, and so equals, decides what counts as
	 * a duplicate.
	 */
	private final DefaultListModel<Object> entries = new DefaultListModel<Object>();
	private final JList<Object> list = new JList<Object>(entries);
	private final JButton addFilesButton;
	private final JButton addNetworkButton;
	private final JButton removeButton;
	private String pageTitle = null;
	private String overview = null;
	/**
	 * Passed unchanged to both the file dialog and the network dialog.
	 */
	private int selectionMode = JFileChooser.FILES_ONLY;
	/**
	 * When false, each new choice replaces all entries instead of adding to them.
	 */
	private boolean multiSelection = false;
	private Hashtable<String, Object> wizardContext = null;
	private Dock dock = null;
	private Vector connections = null;
	private VFSConnection connection = null;
	private WizardListener wizard = null;
	private WizardPage nextPage = null;

	@Titles(value = { @Title(key = "ADD_FILES", text = "Add Files..."), @Title(key = "ADD_NETWORK", text = "Add Network Entries..."),
			@Title(key = "REMOVE", text = "Remove") })
	public FileSelectionPage() {
		super(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		addFilesButton = button("ADD_FILES");
		addNetworkButton = button("ADD_NETWORK");
		removeButton = button("REMOVE");
		addFilesButton.addActionListener(e -> addFiles());
		// The network dialog is opened on a new thread; addNetworkEntries hands its result back to
		// the event thread.
		addNetworkButton.addActionListener(e -> new Thread(this::addNetworkEntries, "[commons] File Selection").start());
		removeButton.addActionListener(e -> {
			for (Object entry : list.getSelectedValuesList())
				entries.removeElement(entry);
			// Removing entries can leave the list empty, so Next and Finish are worked out again.
			updateWizardState();
		});
		// Stays hidden until setConnections gets a non-null vector.
		addNetworkButton.setVisible(false);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		buttons.add(addFilesButton);
		buttons.add(addNetworkButton);
		buttons.add(removeButton);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	private JButton button(String key) {
		JButton button = new JButton(AppContext.getText(FileSelectionPage.class, key));
		button.setName("button" + key);
		return button;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}

	/** {@link JFileChooser#FILES_ONLY}, {@link JFileChooser#DIRECTORIES_ONLY} or {@link JFileChooser#FILES_AND_DIRECTORIES}. */
	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}

	public void setMultiSelection(boolean multiSelection) {
		this.multiSelection = multiSelection;
	}

	/** Sets the values shared by the pages of the wizard. */
	public void setWizardContext(Hashtable<String, Object> wizardContext) {
		this.wizardContext = wizardContext;
	}

	/** Sets the dock whose network browser gives the connection to start with. */
	public void setDock(Dock dock) {
		this.dock = dock;
	}

	/** Sets the network connections; with them, network entries can be added. */
	public void setConnections(Vector connections) {
		this.connections = connections;
		addNetworkButton.setVisible(connections != null);
	}

	/** Sets the connection to start with. */
	public void setConnection(VFSConnection connection) {
		this.connection = connection;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Disabling the panel alone does not disable its child components in Swing, so each one is
		// set too.
		super.setEnabled(enabled);
		addFilesButton.setEnabled(enabled);
		addNetworkButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		list.setEnabled(enabled);
	}

	public void setNextPage(WizardPage nextPage) {
		this.nextPage = nextPage;
	}

	private void addFiles() {
		// The value under LAST_DIRECTORY is cast to File; with no context the dialog gets null and
		// opens at its default place.
		File directory = (wizardContext != null ? (File) wizardContext.get(LAST_DIRECTORY) : null);
		File[] files = FileSystemDialog.chooseFiles(this, pageTitle, null, null, true, null, selectionMode, multiSelection,
				directory, null, null, FileSystemDialog.MODE_OPEN, null, null, null, null);
		// Null means the dialog was closed without a choice; otherwise files[0] is taken to exist.
		if (files == null) return;
		// A root has no parent, so choosing one keeps the directory remembered before.
		if (wizardContext != null && files[0].getParentFile() != null) wizardContext.put(LAST_DIRECTORY, files[0].getParentFile());
		add(files);
	}

	private void addNetworkEntries() {
		FileObject[] objects = VFSDialogs.show(this, pageTitle, null, null, true, null, selectionMode, multiSelection, null, null,
				null, FileSystemDialog.MODE_OPEN, null, null, null, connections, connection, dock, connection == null);
		// The list model is a Swing model, so it is changed only on the event thread.
		if (objects != null) javax.swing.SwingUtilities.invokeLater(() -> add(objects));
	}

	private void add(Object[] chosen) {
		// For example, with multiSelection false, entries [a] and a choice of [b] give [b]; with
		// true they give [a, b], and choosing a again adds nothing.
		if (!multiSelection) entries.clear();
		for (Object entry : chosen)
			if (!entries.contains(entry)) entries.addElement(entry);
		updateWizardState();
	}

	private void updateWizardState() {
		// Before setWizardListener has run this does nothing; pageActivated calls it again, so the
		// buttons catch up once the page is shown.
		if (wizard == null) return;
		boolean chosen = !entries.isEmpty();
		wizard.setNextEnabled(chosen && nextPage != null);
		wizard.setFinishEnabled(chosen && nextPage == null);
	}

	/** The chosen entries: {@link File}s and {@link FileObject}s. */
	public Object[] getSelectedEntries() {
		return entries.toArray();
	}

	/** The chosen entries as paths and addresses under {@link #SELECTION}. */
	public Settings getConfiguration() {
		Settings settings = new Settings();
		String[] selection = new String[entries.size()];
		for (int i = 0; i < selection.length; i++) {
			Object entry = entries.get(i);
			// Every entry that is not a FileObject is cast to File.
			selection[i] = (entry instanceof FileObject ? ((FileObject) entry).getName().getFriendlyURI() : ((File) entry).getPath());
		}
		settings.setValues(SELECTION, selection);
		return settings;
	}

	/** Shows the entries stored under the id. */
	public void configureUnit(String id, Settings settings) {
		// The key is the id, a colon, and SELECTION; an id of "p1" reads "p1:SELECTION".
		String[] selection = (String[]) settings.get(id + ":" + SELECTION, String[].class);
		if (selection == null) return;
		entries.clear();
		for (String entry : selection) {
			try {
				// A string containing "://" is resolved as a network address, any other becomes a
				// File. The wizard state is not updated here.
				entries.addElement(entry.contains("://") ? VFSLibSettings.getManagerNetwork().resolveFile(entry) : new File(entry));
			} catch (Exception e) {
				// an address that can't be resolved any more is left out
			}
		}
	}

	/** Stores the entries under the id. */
	public void storeUnit(String id, Settings settings) {
		// Writes the array from getConfiguration under the id-prefixed key that configureUnit
		// reads.
		settings.setValues(id + ":" + SELECTION, (String[]) getConfiguration().get(SELECTION, String[].class));
	}

	@Override
	public String getTitle() {
		return pageTitle;
	}

	@Override
	public String getOverviewText() {
		return overview;
	}

	@Override
	public ImageIcon getIcon() {
		return null;
	}

	@Override
	public Component getPageComponent() {
		return this;
	}

	@Override
	public void setWizardListener(WizardListener listener) {
		this.wizard = listener;
	}

	@Override
	public void pageActivated() {
		// Runs on every activation, including after Back, so the buttons match the current entries
		// and next page.
		updateWizardState();
	}

	@Override
	public void pageDeactivated() {
	}

	@Override
	public void pageCancelled() {
	}

	@Override
	public void pageFinished() {
	}

	@Override
	public WizardPage getNextPage() {
		return nextPage;
	}
}
