package com.lf.commons.gui;

import com.lf.commons.unit.UnitRegistry;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Screen shots: capture a window or the whole screen, print, save as PNG or copy to the
 * clipboard.
 */
public class Screenshots {

	/**
	 * Only static methods; the class is never instantiated.
	 */
	private Screenshots() {
	}

	/**
	 * Captures the window of the component, or all screens when it is null.
	 *
	 * @return the image, or null when the screen can't be read
	 */
	public static BufferedImage capture(Component component) {
		try {
			Rectangle bounds;
			if (component != null) {
				// A component inside a window is captured with its whole window; one with no
				// window ancestor is captured on its own.
				Window window = (component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component));
				Component shown = (window != null ? window : component);
				// getLocationOnScreen throws while the component isn't shown; the catch below then
				// returns null.
				bounds = new Rectangle(shown.getLocationOnScreen(), shown.getSize());
			} else {
				// Union of all screen bounds, e.g. screens at (0,0,1920,1080) and
				// (1920,0,1280,1024) give (0,0,3200,1080).
				bounds = new Rectangle();
				for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
					bounds = bounds.union(device.getDefaultConfiguration().getBounds());
			}
			// Robot throws in a headless environment, and createScreenCapture throws for a zero
			// width or height; both end in null.
			return new Robot().createScreenCapture(bounds);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Prints the image scaled to the page after the print dialog.
	 *
	 * @param attributes the print attributes, or null for none
	 * @return true if it was printed
	 */
	public static boolean print(BufferedImage image, String jobName, PrintRequestAttributeSet attributes) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(jobName);
		job.setPrintable(new Printable() {
			@Override
			public int print(Graphics graphics, PageFormat format, int page) {
				// Single page: the printer asks for further pages until it gets NO_SUCH_PAGE.
				if (page > 0) return NO_SUCH_PAGE;
				// Shrinks only, never enlarges, and keeps the aspect ratio: a 2000 x 1000 image on
				// a 500 x 700 area gives 0.25; a smaller image stays at 1.0.
				double scale = Math.min(1.0, Math.min(format.getImageableWidth() / image.getWidth(),
						format.getImageableHeight() / image.getHeight()));
				Graphics2D g = (Graphics2D) graphics;
				// Move to the imageable area before scaling so the margin offset isn't scaled too.
				g.translate(format.getImageableX(), format.getImageableY());
				g.scale(scale, scale);
				g.drawImage(image, 0, 0, null);
				return PAGE_EXISTS;
			}
		});
		// The dialog and the job share one set, so the choices made in the dialog apply to the
		// print.
		PrintRequestAttributeSet set = (attributes != null ? attributes : new HashPrintRequestAttributeSet());
		try {
			if (!job.printDialog(set)) return false;
			job.print(set);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Saves the image as PNG to a file chosen by the user.
	 *
	 * @param parent the component whose window owns the chooser
	 * @param id the key of the last directory
	 * @param registry the registry whose settings keep the last directory, or null
	 * @param selectedFile the file selected first, or null
	 * @return the file written, or null when cancelled or not written
	 */
	public static File save(BufferedImage image, Component parent, String id, UnitRegistry registry, File selectedFile) {
		FileFilter png = new FileNameExtensionFilter("PNG", "png");
		File[] files = FileSystemDialog.chooseFiles(parent, null, null, new FileFilter[] { png }, false, png, 0, false,
				null, registry, id, FileSystemDialog.MODE_SAVE, null, null, null, selectedFile);
		if (files == null) return null;
		File file = files[0];
		// The check ignores case, so "shot.PNG" is kept and "shot" becomes "shot.png".
		if (!file.getName().toLowerCase().endsWith(".png")) file = new File(file.getPath() + ".png");
		// The overwrite check runs after the extension is added, so it tests the file actually
		// written.
		if (file.exists() && !ChoiceDialog.confirmOverwrite(parent, file, null)) return null;
		try {
			return ImageIO.write(image, "png", file) ? file : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Puts the image on the system clipboard. */
	public static void copyToClipboard(BufferedImage image) {
		// A null owner means no notice when other content replaces the image.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				// Only the image flavour is served; any other flavour throws, as Transferable
				// requires.
				if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
				return (Image) image;
			}
		}, null);
	}
}
