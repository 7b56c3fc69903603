package com.lf.commons.connect;

/**
 * What a {@link ConnectionHost} fills in where a connection leaves it open: the protocol and its
 * port.
 */
public class ConnectionSettings {

	/** The protocol, e.g. "ftp". */
	private final String protocol;

	/** The port of the protocol, or 0 for none. */
	private final int defaultPort;

	/**
	 * Creates the settings.
	 *
	 * @param protocol the protocol, e.g. "ftp"
	 * @param defaultPort the port of the protocol, or 0 for none
	 */
	public ConnectionSettings(String protocol, int defaultPort) {
		this.protocol = protocol;
		// ConnectionForm.configure fills in a port only when it is above 0, so 0 or a negative
		// value leaves the port empty.
		this.defaultPort = defaultPort;
	}

	/**
	 * Gets the protocol.
	 *
	 * @return the protocol
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * Gets the port of the protocol.
	 *
	 * @return the port, or 0 for none
	 */
	public int getDefaultPort() {
		return defaultPort;
	}
}
