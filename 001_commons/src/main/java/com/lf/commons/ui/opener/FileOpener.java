package com.lf.commons.ui.opener;

import com.lf.commons.core.AppContext;
import com.lf.commons.dock.DockHost;
import com.lf.commons.dock.files.DockFileHandler.FileItem;
import com.lf.commons.dock.files.DockFileHandler.FileObjectItem;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.DataItem;
import com.lf.commons.swing.Components;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.ui.editor.EditorContainer;
import com.lf.commons.ui.editor.EditorTab;
import com.lf.commons.view.document.Document;
import com.lf.vfslib.core.VFSLibSettings;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * Opens files as text documents in tabs of an {@link EditorContainer}: to edit, to view only, or
 * all files, those in folders too. Each method returns the files it took; with {@code silent} it
 * only tells which files it would take.
 */
@Titles(value = { @Title(key = "ERROR_OPEN", text = "No file could be opened."),
		@Title(key = "URL", text = "URL of the file:") })
public class FileOpener {

	/** The container the files are opened in. */
	protected final EditorContainer editor;

	/**
	 * Creates an opener.
	 *
	 * @param editor the container the files are opened in
	 */
	public FileOpener(EditorContainer editor) {
		this.editor = editor;
	}

	/**
	 * Opens the readable files to edit.
	 *
	 * @param files the files
	 * @param silent true to only tell which files would be taken
	 * @return the files taken
	 */
	public File[] open(File[] files, boolean silent) {
		return openFiles(files, silent, false);
	}

	/**
	 * Opens the readable files to view only.
	 *
	 * @param files the files
	 * @param silent true to only tell which files would be taken
	 * @return the files taken
	 */
	public File[] view(File[] files, boolean silent) {
		return openFiles(files, silent, true);
	}

	/**
	 * Opens the readable files to edit, and those directly in the given folders.
	 *
	 * @param files the files and folders
	 * @return the files taken
	 */
	public File[] openAll(File[] files) {
		List<File> all = new ArrayList<File>();
		for (File file : files) {
			// Only the direct files of a folder are taken, not its subfolders. listFiles gives
			// null on an I/O error, and the folder is then passed on and dropped as not a file.
			File[] children = file.isDirectory() ? file.listFiles(File::isFile) : null;
			if (children != null) {
				// Sorted, since listFiles gives no order. File sorts by path.
				Arrays.sort(children);
				all.addAll(Arrays.asList(children));
			}
			else
				all.add(file);
		}
		return openFiles(all.toArray(new File[0]), false, false);
	}

	private File[] openFiles(File[] files, boolean silent, boolean readOnly) {
		List<File> taken = new ArrayList<File>();
		// In silent mode the opening is skipped but the readability check is kept, so the result
		// is what would be taken.
		for (File file : files)
			if (file.isFile() && file.canRead() && (silent || openItem(new FileItem(file), readOnly)))
				taken.add(file);
		return taken.toArray(new File[0]);
	}

	/**
	 * Opens the readable file objects to edit.
	 *
	 * @param files the file objects
	 * @param silent true to only tell which would be taken
	 * @return the file objects taken
	 */
	public FileObject[] open(FileObject[] files, boolean silent) {
		return openFiles(files, silent, false);
	}

	/**
	 * Opens the readable file objects to view only.
	 *
	 * @param files the file objects
	 * @param silent true to only tell which would be taken
	 * @return the file objects taken
	 */
	public FileObject[] view(FileObject[] files, boolean silent) {
		return openFiles(files, silent, true);
	}

	/**
	 * Opens the readable file objects to edit, and those directly in the given folders.
	 *
	 * @param files the file objects and folders
	 * @return the file objects taken
	 */
	public FileObject[] openAll(FileObject[] files) {
		List<FileObject> all = new ArrayList<FileObject>();
		for (FileObject file : files) {
			try {
				// Children keep the order that getChildren returns. They are not sorted as local
				// files are.
				if (file.isFolder()) {
					for (FileObject child : file.getChildren())
						if (child.isFile())
							all.add(child);
					continue;
				}
			} catch (FileSystemException e) {
				// taken as a file, which is then found unreadable
			}
			// Reached both for files and for entries whose folder check failed.
			all.add(file);
		}
		return openFiles(all.toArray(new FileObject[0]), false, false);
	}

	private FileObject[] openFiles(FileObject[] files, boolean silent, boolean readOnly) {
		List<FileObject> taken = new ArrayList<FileObject>();
		for (FileObject file : files) {
			boolean readable;
			try {
				// Any failure reading the state counts as unreadable, and the object is skipped.
				readable = file.isFile() && file.isReadable();
			} catch (FileSystemException e) {
				readable = false;
			}
			if (readable && (silent || openItem(new FileObjectItem(file), readOnly)))
				taken.add(file);
		}
		return taken.toArray(new FileObject[0]);
	}

	/**
	 * Opens a file in a new tab of the container, unless it is larger than the editor allows.
	 *
	 * @param item the file
	 * @param readOnly true to view only
	 * @return true if opened
	 */
	protected boolean openItem(DataItem item, boolean readOnly) {
		DockHost host = editor.getDockHost();
		// Without a host, the tab gets no status bar.
		EditorTab tab = new EditorTab(item, new Document(readOnly), readOnly, host != null ? host.getStatusBar() : null);
		// A null document means the file was not taken, and no tab is attached.
		if (tab.getDocument() == null)
			return false;
		// The tab is not auto-closing, so closing it as the last tab keeps the window shown.
		editor.attachTab(tab, false);
		return true;
	}

	/**
	 * Lets the user choose files and opens them to edit, with the files of chosen folders.
	 *
	 * @param selectionMode what may be chosen: JFileChooser.FILES_ONLY, DIRECTORIES_ONLY or
	 *            FILES_AND_DIRECTORIES
	 * @param frame the frame the chooser is shown over
	 * @param bar the status bar told when nothing could be opened, or null
	 */
	public void open(int selectionMode, JFrame frame, StatusBar bar) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(selectionMode);
		chooser.setMultiSelectionEnabled(true);
		// Cancelling the chooser reports nothing. The status bar is told only when none of the
		// chosen files opened.
		if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
			report(openAll(chooser.getSelectedFiles()).length, bar);
	}

	/**
	 * Asks for the URL of a file and opens it to edit; a folder is opened with its files unless
	 * only files may be chosen. May run outside the event thread, which then waits for the
	 * question, resolves the URL and leaves the opening to the event thread.
	 *
	 * @param selectionMode what may be chosen, as for {@link #open(int, JFrame, StatusBar)}
	 * @param frame the frame the question is shown over
	 * @param bar the status bar told when nothing could be opened, or null
	 */
	public void editUrl(final int selectionMode, final JFrame frame, final StatusBar bar) {
		final String[] url = { null };
		Runnable ask = () -> url[0] = JOptionPane.showInputDialog(frame, AppContext.getString(FileOpener.class, "URL"));
		try {
			// This blocks until the question is answered. An interruption or a failure of the
			// question ends the method silently.
			Components.invokeNow(ask);
		} catch (InvocationTargetException | InterruptedException e) {
			return;
		}
		// Cancelled or blank input ends without a message.
		if (url[0] == null || url[0].trim().isEmpty())
			return;
		FileObject[] found;
		try {
			// The trimmed input is also what gets resolved.
			found = new FileObject[] { VFSLibSettings.getManagerNetwork().resolveFile(url[0].trim()) };
		} catch (FileSystemException e) {
			// An unresolvable URL leaves no files, so the status bar then reports that nothing
			// opened.
			found = new FileObject[0];
		}
		final FileObject[] files = found;
		Runnable open = () -> report(
				(selectionMode == JFileChooser.FILES_ONLY ? open(files, false) : openAll(files)).length, bar);
		// The tabs are created on the event thread.
		Components.invokeSoon(open);
	}

	private void report(int opened, StatusBar bar) {
		// The message is shown for 15000 ms, which is 15 seconds.
		if (opened == 0 && bar != null)
			bar.showMessage(AppContext.getString(FileOpener.class, "ERROR_OPEN"), MessageType.ERROR, 15000);
	}
}
