package com.lf.commons.dock;

/**
 * Acts on the windows of a {@link DockHost} from outside it, e.g. from the frames its floating
 * windows are in.
 */
public class DockController {

	/** The host. */
	final DockHost host;

	/**
	 * Creates a controller of a host.
	 *
	 * @param host the host
	 */
	public DockController(DockHost host) {
		// The field is package-visible, so only classes of this package act through the host.
		this.host = host;
	}
}
