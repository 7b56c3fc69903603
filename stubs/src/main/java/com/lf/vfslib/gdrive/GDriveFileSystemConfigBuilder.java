// Stand-in for the VFS library's Google Drive options builder (com.lf.vfslib): keeps the options in
// the Apache Commons VFS 2 options; no Google Drive provider is registered, so nothing connects.
package com.lf.vfslib.gdrive;

import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemOptions;

/**
 * The Google Drive file system options.
 */
public class GDriveFileSystemConfigBuilder extends FileSystemConfigBuilder {

	/**
	 * Creates a builder.
	 */
	public GDriveFileSystemConfigBuilder() {
		super("gdrive.");
	}

	/**
	 * Sets the account name shown.
	 *
	 * @param options the options
	 * @param value the value
	 */
	public void setAccountDisplayName(FileSystemOptions options, String value) {
		setParam(options, "accountDisplayName", value);
	}

	/**
	 * Sets the access token.
	 *
	 * @param options the options
	 * @param value the value
	 */
	public void setAccessToken(FileSystemOptions options, String value) {
		setParam(options, "accessToken", value);
	}

	/**
	 * Sets whether deleted files go to the trash.
	 *
	 * @param options the options
	 * @param value the value
	 */
	public void setUseTrash(FileSystemOptions options, boolean value) {
		setParam(options, "useTrash", value);
	}

	/**
	 * Sets the connect timeout in seconds.
	 *
	 * @param options the options
	 * @param value the value
	 */
	public void setConnectTimeoutSeconds(FileSystemOptions options, int value) {
		setParam(options, "connectTimeoutSeconds", value);
	}

	/**
	 * Sets the read timeout in seconds.
	 *
	 * @param options the options
	 * @param value the value
	 */
	public void setReadTimeoutSeconds(FileSystemOptions options, int value) {
		setParam(options, "readTimeoutSeconds", value);
	}

	@Override
	protected Class<? extends FileSystem> getConfigClass() {
		return FileSystem.class;
	}
}
