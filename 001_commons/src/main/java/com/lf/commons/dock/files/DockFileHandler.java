package com.lf.commons.dock.files;

import com.lf.commons.dock.session.DatabaseSession;
import com.lf.commons.dock.session.SessionWindow;
import com.lf.commons.gui.handler.Transport;
import com.lf.commons.io.DataItem;
import com.lf.commons.io.ds.FileDataSource;
import com.lf.commons.io.ds.URLDataSource;
import com.lf.commons.unit.UnitManager;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.vfs2.FileObject;

/**
 * Handles the files the user checks or opens in the dock. A handler takes the files it can treat
 * and hands the rest to the next handler of the chain; this base handler opens the files it gets
 * as text documents in its session window. It listens to the file selections of the dock.
 */
public class DockFileHandler implements ChangeListener {

	/** The settings of the handlers. */
	private static final HandlerSettings SETTINGS = new HandlerSettings();

	/** The owner of the units the handler works with. */
	protected final UnitManager owner;
	/** The name of the handler. */
	protected final String name;
	/** The options of the file types. */
	protected final Transport transport;
	/** The window the documents are opened in. */
	protected final SessionWindow sessionWindow;
	/** The next handler of the chain, or null. */
	protected final DockFileHandler next;

	/**
	 * Creates a handler; only tools that build beans may use this.
	 *
	 * @throws InstantiationException outside design time
	 */
	public DockFileHandler() throws InstantiationException {
		// Outside design time this always throws, so in running code the final fields are never
		// null through this constructor.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
		owner = null;
		name = null;
		transport = null;
		sessionWindow = null;
		next = null;
	}

	/**
	 * Creates a handler.
	 *
	 * @param owner the owner of the units
	 * @param name the name of the handler
	 * @param transport the options of the file types
	 * @param sessionWindow the window documents are opened in
	 * @param next the next handler of the chain, or null
	 * @param checked unused, null
	 * @param opened unused, null
	 */
	public DockFileHandler(UnitManager owner, String name, Transport transport, SessionWindow sessionWindow,
			DockFileHandler next, Object checked, Object opened) {
		this.owner = owner;
		this.name = name;
		this.transport = transport;
		this.sessionWindow = sessionWindow;
		this.next = next;
	}

	/**
	 * Gets the settings of the handlers.
	 *
	 * @return the settings
	 */
	public static HandlerSettings getSettings() {
		return SETTINGS;
	}

	/**
	 * Checks files; this handler checks none and hands them to the next one.
	 *
	 * @param files the files
	 * @param silent true to do nothing but tell which files would be taken
	 * @return the files taken
	 */
	public File[] checkFiles(File[] files, boolean silent) {
		// The base handler takes none itself, and the end of the chain answers with an empty
		// array.
		return next != null ? next.checkFiles(files, silent) : new File[0];
	}

	/**
	 * Checks file objects; this handler checks none and hands them to the next one.
	 *
	 * @param files the file objects
	 * @param silent true to do nothing but tell which would be taken
	 * @return the file objects taken
	 */
	public FileObject[] checkFileObjects(FileObject[] files, boolean silent) {
		return next != null ? next.checkFileObjects(files, silent) : new FileObject[0];
	}

	/**
	 * Opens the readable files as text documents in the session window.
	 *
	 * @param files the files
	 * @param silent true to do nothing but tell which files would be taken
	 * @return the files taken
	 */
	public File[] openFiles(File[] files, boolean silent) {
		List<File> taken = new ArrayList<File>();
		List<File> rest = new ArrayList<File>();
		for (File file : files)
			(file.isFile() && file.canRead() && sessionWindow != null ? taken : rest).add(file);
		// In silent mode nothing is opened, but the returned array still tells which files would
		// be taken.
		if (!silent)
			for (File file : taken)
				open(new FileItem(file));
		// The result is this handler's files first, followed by what the rest of the chain took
		// from the remaining files.
		if (next != null && !rest.isEmpty())
			for (File file : next.openFiles(rest.toArray(new File[0]), silent))
				taken.add(file);
		return taken.toArray(new File[0]);
	}

	/**
	 * Opens the readable file objects as text documents in the session window.
	 *
	 * @param files the file objects
	 * @param silent true to do nothing but tell which would be taken
	 * @return the file objects taken
	 */
	public FileObject[] openFileObjects(FileObject[] files, boolean silent) {
		List<FileObject> taken = new ArrayList<FileObject>();
		List<FileObject> rest = new ArrayList<FileObject>();
		for (FileObject file : files) {
			boolean readable;
			try {
				readable = file.isFile() && file.isReadable();
			}
			catch (IOException e) {
				// A file object that cannot be queried counts as unreadable and is passed down the
				// chain.
				readable = false;
			}
			(readable && sessionWindow != null ? taken : rest).add(file);
		}
		if (!silent)
			for (FileObject file : taken)
				open(new FileObjectItem(file));
		if (next != null && !rest.isEmpty())
			for (FileObject file : next.openFileObjects(rest.toArray(new FileObject[0]), silent))
				taken.add(file);
		return taken.toArray(new FileObject[0]);
	}

	/**
	 * Opens data as an editable document in the session window, which is brought to the front.
	 */
	private void open(DataItem item) {
		DatabaseSession session = new DatabaseSession(item, null, true, getSettings().getSessionContext());
		// A session without a model could not read the data, so nothing is added.
		if (session.getModel() != null) {
			sessionWindow.addSession(session);
			// canShow guards getDock; the FileEditor window answers true only when it has a dock.
			if (!sessionWindow.isShowing() && sessionWindow.canShow())
				sessionWindow.getDock().show(sessionWindow);
		}
	}

	/**
	 * Gets the menu items the handler offers for files.
	 *
	 * @param files the files
	 * @return the items, or null for none
	 */
	public JMenuItem[] getMenuItems(File[] files) {
		return next != null ? next.getMenuItems(files) : null;
	}

	/**
	 * The selection of a file selection changed; the base handler does nothing then.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
	}

	/**
	 * The settings of the file handlers.
	 */
	public static class HandlerSettings {

		/**
		 * The default charset of the running JVM is read once when the class loads and is shared
		 * by all documents.
		 */
		private final Charset sessionContext = Charset.defaultCharset();

		/**
		 * Gets the encoding the documents are read and written with.
		 *
		 * @return the encoding
		 */
		public Charset getSessionContext() {
			return sessionContext;
		}
	}

	/**
	 * A local file as data, read and written.
	 */
	public static class FileItem extends FileDataSource {

		/**
		 * @param file the file
		 */
		public FileItem(File file) {
			super(null, file, READ_WRITE);
		}
	}

	/**
	 * A file object as data, read and written.
	 */
	public static class FileObjectItem extends URLDataSource {

		/**
		 * @param file the file object
		 */
		public FileObjectItem(FileObject file) {
			super(null, file, null, FileDataSource.READ_WRITE);
		}

		@Override
		public long getSize() {
			try {
				return file.getContent().getSize();
			}
			catch (IOException e) {
				// -1 stands for an unknown size when the content cannot be read.
				return -1;
			}
		}
	}
}
