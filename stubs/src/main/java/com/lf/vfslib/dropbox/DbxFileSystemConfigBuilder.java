// Stand-in for the VFS library's Dropbox options builder (com.lf.vfslib): keeps the options in
// the Apache Commons VFS 2 options; no Dropbox provider is registered, so nothing connects.
package com.lf.vfslib.dropbox;

import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemOptions;

/**
 * The Dropbox file system options.
 */
public class DbxFileSystemConfigBuilder extends FileSystemConfigBuilder {

	/**
	 * Creates a builder.
	 */
	public DbxFileSystemConfigBuilder() {
		super("dropbox.");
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

	@Override
	protected Class<? extends FileSystem> getConfigClass() {
		return FileSystem.class;
	}
}
