// Stand-in for the VFS library's Amazon S3 options builder (com.lf.vfslib): keeps the options in
// the Apache Commons VFS 2 options; no Amazon S3 provider is registered, so nothing connects.
package com.lf.vfslib.s3;

import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemOptions;

/**
 * The Amazon S3 file system options.
 */
public class S3FileSystemConfigBuilder extends FileSystemConfigBuilder {

	/**
	 * Creates a builder.
	 */
	public S3FileSystemConfigBuilder() {
		super("s3.");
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
	 * Sets the access key ID.
	 *
	 * @param options the options
	 * @param value the value
	 */
	public void setAccessKeyID(FileSystemOptions options, String value) {
		setParam(options, "accessKeyID", value);
	}

	/**
	 * Sets the secret key.
	 *
	 * @param options the options
	 * @param value the value
	 */
	public void setSecretKey(FileSystemOptions options, String value) {
		setParam(options, "secretKey", value);
	}

	/**
	 * Sets the region ID.
	 *
	 * @param options the options
	 * @param value the value
	 */
	public void setAWSRegion(FileSystemOptions options, String value) {
		setParam(options, "awsRegion", value);
	}

	/**
	 * Sets the bucket name.
	 *
	 * @param options the options
	 * @param value the value
	 */
	public void setBucketName(FileSystemOptions options, String value) {
		setParam(options, "bucketName", value);
	}

	@Override
	protected Class<? extends FileSystem> getConfigClass() {
		return FileSystem.class;
	}
}
