package com.lf.commons.swing;

import com.lf.commons.io.ds.ImageDataSource;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Captures the screens as images for a status report.
 */
public class ScreenCapture {

	private ScreenCapture() {
	}

	/**
	 * Captures the screens, one image per screen.
	 *
	 * @param allScreens true for every screen, false for the default screen only
	 * @return the images, named screen1.png, screen2.png ...; none when the screen can't be read
	 */
	public static ImageDataSource[] captureScreens(boolean allScreens) {
		List<ImageDataSource> images = new ArrayList<ImageDataSource>();
		try {
			GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice[] devices = (allScreens ? environment.getScreenDevices()
					: new GraphicsDevice[] { environment.getDefaultScreenDevice() });
			for (GraphicsDevice device : devices) {
				// Each screen is read through its own device and its own bounds, which need not
				// start at 0,0 on a multi-screen setup.
				BufferedImage image = new Robot(device).createScreenCapture(device.getDefaultConfiguration().getBounds());
				// Names count from 1 in the order the screens were captured.
				images.add(new ImageDataSource("screen" + (images.size() + 1) + ".png", image));
			}
		} catch (Exception e) {
			// headless or no permission: no screen shots
		}
		// If a later screen fails, the screens captured before it are still returned.
		return images.toArray(new ImageDataSource[0]);
	}
}
