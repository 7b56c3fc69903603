package com.lf.commons.connect;

import com.lf.commons.connect.ConnectionSettings;
import com.lf.commons.swing.PanelContext;
import com.lf.vfslib.net.VFSConnection;

import java.awt.Component;
import java.util.Properties;

import org.apache.commons.vfs2.FileSystemOptions;

/**
 * The Interface ConnectionHost.
 */
public interface ConnectionHost {
	
	/**
	 * Gets the panel.
	 *
	 * @return the panel
	 */
	Component getPanel();
	
	/**
	 * Configure.
	 *
	 * @param conn the conn
	 * @param cs the cs
	 */
	void configure(VFSConnection conn, ConnectionSettings cs);
	
	/**
	 * Gets the connection.
	 *
	 * @return the connection
	 */
	VFSConnection getConnection();
	
	/**
	 * Gets the properties.
	 *
	 * @return the properties
	 */
	Properties getProperties();
	
	/**
	 * Gets the file system options.
	 *
	 * @param scheme the scheme
	 * @return the file system options
	 */
	FileSystemOptions getFileSystemOptions(String scheme);
	
	/**
	 * Sets the connection enabled.
	 *
	 * @param isEnabled the new connection enabled
	 */
	void setConnectionEnabled(boolean isEnabled);
	
	/**
	 * Gets the context.
	 *
	 * @return the context
	 */
	PanelContext getContext();
}
