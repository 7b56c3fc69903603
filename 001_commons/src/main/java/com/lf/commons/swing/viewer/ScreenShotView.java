package com.lf.commons.swing.viewer;

/**
 * Shows a screen shot, with an optional header naming it.
 */
@SuppressWarnings("serial")
public class ScreenShotView extends AttachmentView {

	/**
	 * A screen shot is always read as image.
	 */
	@Override
	protected boolean isImage() {
		// Skips the type and name check; undecodable data still shows as text.
		return true;
	}
}
