// Stand-in for the VFS library's cloud provider set-up (com.lf.vfslib). Amazon S3, Dropbox and
// Google Drive need their sign-in services, which can't be had here: nothing is registered.
package com.lf.vfslib;

import java.io.File;

import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxRequestConfig;
import com.lf.vfslib.net.VFSFileSystemManager;

/**
 * Names the cloud schemes and offers to add their providers, which this build does not have.
 */
public class VFSLib {

	/** The shared instance. */
	private static final VFSLib SHARED = new VFSLib();

	/**
	 * Gets the shared instance.
	 *
	 * @return the shared instance
	 */
	public static VFSLib getSharedInstance() {
		return SHARED;
	}

	/**
	 * Gets the Amazon S3 scheme.
	 *
	 * @return {@code "s3"}
	 */
	public String getSchemeAmazonS3() {
		return "s3";
	}

	/**
	 * Gets the Dropbox scheme.
	 *
	 * @return {@code "dropbox"}
	 */
	public String getSchemeDropbox() {
		return "dropbox";
	}

	/**
	 * Gets the Google Drive scheme.
	 *
	 * @return {@code "gdrive"}
	 */
	public String getSchemeGoogleDrive() {
		return "gdrive";
	}

	/**
	 * Would add the Amazon S3 provider; registers nothing, so S3 connections stay unavailable.
	 *
	 * @param manager the manager
	 */
	public void addProviderAmazonS3(VFSFileSystemManager manager) {
	}

	/**
	 * Would add the Dropbox provider; registers nothing, so Dropbox connections stay unavailable.
	 *
	 * @param manager the manager
	 * @param appInfo the application key and secret
	 * @param requestConfig the client identifier and locale
	 */
	public void addProviderDropbox(VFSFileSystemManager manager, DbxAppInfo appInfo, DbxRequestConfig requestConfig) {
	}

	/**
	 * Would add the Google Drive provider; registers nothing, so Google Drive connections stay
	 * unavailable.
	 *
	 * @param manager the manager
	 * @param clientSecrets the client secrets JSON
	 * @param applicationName the application name
	 * @param accessType the access type, e.g. {@code "offline"}
	 * @param tokenFolder the folder of stored tokens, or {@code null}
	 */
	public void addProviderGoogleDrive(VFSFileSystemManager manager, String clientSecrets, String applicationName, String accessType, File tokenFolder) {
	}
}
