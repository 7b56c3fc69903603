// Stand-in for the VFS library's named connection (com.lf.vfslib): the settings of one network
// connection (name, protocol, host, port, path, user...) and its Apache Commons VFS 2 options.
package com.lf.vfslib.net;

import java.util.Properties;
import java.util.Vector;

import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;

/**
 * A named network connection. Its settings use the keys {@code VAR_CONNECTION_NAME},
 * {@code VAR_PROTOCOL}, {@code PARAM_HOST}, {@code PARAM_PORT}, {@code PARAM_PATH},
 * {@code PARAM_USER} and {@code PARAM_USER_PWD}, plus any others the callers keep there.
 */
public class VFSConnection {

	/** The manager the connection belongs to. */
	private final VFSFileSystemManager manager;

	/** The unique ID. */
	private final String id;

	/** The settings. */
	private final Properties settings = new Properties();

	/** The file system options. */
	private FileSystemOptions fileSystemOptions = new FileSystemOptions();

	/**
	 * Creates a connection.
	 *
	 * @param manager the manager the connection belongs to
	 * @param id the unique ID, see {@link #getUniqueConnectionID(Vector)}
	 */
	public VFSConnection(VFSFileSystemManager manager, String id) {
		this.manager = manager;
		this.id = id;
	}

	/**
	 * Gets an ID that none of the given connections has: the smallest free number from 1 on.
	 *
	 * @param connections the connections
	 * @return the new ID
	 */
	public static String getUniqueConnectionID(Vector<?> connections) {
		for (int n = 1; ; n++) {
			String candidate = String.valueOf(n);
			boolean used = false;
			for (Object connection : connections)
				used |= candidate.equals(((VFSConnection) connection).id);
			if (!used)
				return candidate;
		}
	}

	/**
	 * Creates the default options for a scheme: FTP and SFTP paths are taken from the server
	 * root, and the given encoding, if any, is used for the file names.
	 *
	 * @param scheme the scheme
	 * @param encoding the file name encoding, or {@code null} for the default
	 * @return the options
	 */
	public static FileSystemOptions getDefaultFileSystemOptions(String scheme, String encoding) {
		FileSystemOptions options = new FileSystemOptions();
		if ("ftp".equals(scheme)) {
			FtpFileSystemConfigBuilder.getInstance().setUserDirIsRoot(options, false);
			if (encoding != null)
				FtpFileSystemConfigBuilder.getInstance().setControlEncoding(options, encoding);
		} else if ("sftp".equals(scheme)) {
			SftpFileSystemConfigBuilder.getInstance().setUserDirIsRoot(options, false);
			if (encoding != null)
				SftpFileSystemConfigBuilder.getInstance().setFileNameEncoding(options, encoding);
		}
		return options;
	}

	/**
	 * Gets the unique ID.
	 *
	 * @param defaultValue the value returned when the connection has no ID
	 * @return the ID
	 */
	public String getID(String defaultValue) {
		return (this.id != null) ? this.id : defaultValue;
	}

	/**
	 * Gets the name.
	 *
	 * @param defaultValue the value returned when the connection has no name
	 * @return the name
	 */
	public String getName(String defaultValue) {
		String name = this.settings.getProperty("VAR_CONNECTION_NAME", "");
		return name.isEmpty() ? defaultValue : name;
	}

	/**
	 * Gets the URI of the connection's start folder for display: without the password.
	 *
	 * @return the URI text
	 */
	public String getDisplayURI() {
		String user = this.settings.getProperty("PARAM_USER", "");
		String port = this.settings.getProperty("PARAM_PORT", "");
		String path = this.settings.getProperty("PARAM_PATH", "");
		return this.settings.getProperty("VAR_PROTOCOL", "") + "://" + (user.isEmpty() ? "" : user + "@")
			+ this.settings.getProperty("PARAM_HOST", "") + (port.isEmpty() ? "" : ":" + port)
			+ (path.startsWith("/") ? path : "/" + path);
	}

	/**
	 * Checks the settings: a name that no other of the given connections has, a protocol and,
	 * except for local files, a host.
	 *
	 * @param connections the connections to compare the name with
	 * @return {@code null} if valid, otherwise a text saying what is wrong
	 */
	public String isValid(Vector<?> connections) {
		String name = getName("");
		if (name.isEmpty())
			return "The connection has no name.";
		for (Object other : connections)
			if ((other != this) && name.equals(((VFSConnection) other).getName("")))
				return "Another connection is named " + name + ".";
		if (this.settings.getProperty("VAR_PROTOCOL", "").isEmpty())
			return "The connection has no protocol.";
		if (this.settings.getProperty("PARAM_HOST", "").isEmpty() && !"file".equals(this.settings.getProperty("VAR_PROTOCOL")))
			return "The connection has no host.";
		return null;
	}

	/**
	 * Tells whether the manager can reach the connection's protocol.
	 *
	 * @return {@code true} if the manager has a provider for the protocol
	 */
	public boolean isAvailable() {
		return this.manager.hasProvider(this.settings.getProperty("VAR_PROTOCOL", ""));
	}

	/**
	 * Gets the settings; changes to the returned object change the connection.
	 *
	 * @return the settings
	 */
	public Properties getSettings() {
		return this.settings;
	}

	/**
	 * Sets the file system options.
	 *
	 * @param fileSystemOptions the options
	 */
	public void setFileSystemOptions(FileSystemOptions fileSystemOptions) {
		this.fileSystemOptions = fileSystemOptions;
	}

	/**
	 * Gets the name, for lists and combo boxes.
	 */
	@Override
	public String toString() {
		return getName(getID(""));
	}
}
