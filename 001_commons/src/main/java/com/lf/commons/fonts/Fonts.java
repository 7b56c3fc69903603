package com.lf.commons.fonts;

/**
 * Access to the font scaler.
 */
public final class Fonts {

	/** The shared scaler */
	private static final FontScaler scaler = new FontScaler();

	private Fonts() {
	}

	/** @return The font scaler */
	public static FontScaler getScaler() {
		// One scaler for the whole application, so a scale set anywhere applies everywhere.
		return scaler;
	}
}
