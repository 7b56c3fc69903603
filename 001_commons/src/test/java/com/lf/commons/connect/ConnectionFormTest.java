package com.lf.commons.connect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.vfslib.net.VFSConnection;

import java.util.Properties;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * A field edit made before configure is overwritten by the connection's stored host; after
 * configure, edits go straight into the properties returned by getProperties and into the
 * connection's display URI, built from protocol, host and port.
 */
class ConnectionFormTest {

	@Test
	void editsOfTheFieldsReachTheConnectionOnlyAfterItIsShown() {
		ConnectionForm form = new ConnectionForm();
		// Component 3 is the host field.
		JTextField host = (JTextField) form.getComponent(3);
		host.setText("ignored");

		VFSConnection conn = new VFSConnection(null, "1");
		conn.getSettings().setProperty("PARAM_HOST", "old");
		form.configure(conn, new ConnectionSettings("ftp", 21));
		Properties settings = form.getProperties();
		assertEquals("old", host.getText());
		assertEquals("ftp", settings.getProperty("VAR_PROTOCOL"));
		assertEquals("21", settings.getProperty("PARAM_PORT"));

		host.setText("example.org");
		assertEquals("example.org", settings.getProperty("PARAM_HOST"));
		assertEquals("ftp://example.org:21/", conn.getDisplayURI());
	}
}
