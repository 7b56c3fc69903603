package com.lf.commons.util.resize;

import java.util.EventObject;

/**
 * The event a {@link ResizeListener} hears: its source is the component being resized.
 */
@SuppressWarnings("serial")
public class ResizeEvent extends EventObject {

	/**
	 * Creates an event.
	 *
	 * @param source the component being resized
	 */
	public ResizeEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
	}
}
