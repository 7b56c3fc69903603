package com.lf.commons.io.ds;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * An image as data source, e.g. a screen shot; its content is the image in PNG format.
 */
public class ImageDataSource extends MemoryDataSource {

	/** The image, or null until content is written. */
	protected BufferedImage image;

	/**
	 * Creates an empty source that holds the image written to it.
	 */
	public ImageDataSource() {
		// With no image, reads fail until an image has been written.
		this(null, null);
	}

	/**
	 * Creates a source for an image.
	 *
	 * @param name the name, e.g. screen1.png
	 * @param image the image
	 */
	public ImageDataSource(String name, BufferedImage image) {
		// The type is fixed to PNG because openData always encodes in that format.
		super(name, "image/png");
		this.image = image;
	}

	@Override
	protected InputStream openData() throws IOException {
		if (image == null)
			throw new IOException("No image");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is encoded anew on every read; nothing is cached.
		ImageIO.write(image, "png", out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Keeps the written bytes and reads the image from them.
	 */
	@Override
	public void finish(OutputStream out) throws IOException {
		super.finish(out);
		// ImageIO.read gives null for bytes it cannot decode, so the image may become null here.
		if (content != null)
			image = ImageIO.read(new ByteArrayInputStream(content));
	}

	/**
	 * Gets the image.
	 *
	 * @return the image, or null
	 */
	public BufferedImage getImage() {
		return image;
	}
}
