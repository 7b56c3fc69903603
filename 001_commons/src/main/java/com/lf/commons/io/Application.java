package com.lf.commons.io;

import java.awt.Frame;
import java.awt.Image;

/**
 * Facts about the running application's user interface.
 */
public final class Application {

	private Application() {
	}

	/** @return The icon image of the application's first frame that has one (null if none) */
	public static Image getIcon() {
		// Frame.getFrames returns every frame the application created, hidden ones included; the
		// first one with an icon wins.
		for (Frame frame : Frame.getFrames()) {
			if (frame.getIconImage() != null) return frame.getIconImage();
		}
		return null;
	}
}
