package com.lf.commons.fonts;

import com.lf.commons.laf.LafManager;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Scales the fonts of the look and feel: each font of the look and feel defaults is put,
 * scaled, into the user defaults, which take precedence.
 */
public class FontScaler {

	/** The scale in percent */
	private int scale = 100;
	/** The keys of the scaled fonts put into the user defaults */
	private final Set<Object> keys = new HashSet<>();

	/** @return The scale in percent (100 for the fonts as the look and feel has them) */
	public synchronized int getScale() {
		return this.scale;
	}

	/**
	 * Sets the scale; it is applied to the fonts of the current look and feel.
	 * @param percent The scale in percent (100 for the fonts as the look and feel has them)
	 * @param update True to update the open windows
	 */
	public synchronized void setScale(int percent, boolean update) {
		// The fonts scaled last time are removed first, so each scale applies to the look and feel
		// fonts and does not compound on an earlier one.
		for (Object key : this.keys) UIManager.put(key, null);
		this.keys.clear();
		this.scale = percent;
		// At 100 no fonts are overridden.
		if (percent != 100) {
			UIDefaults defaults = UIManager.getLookAndFeelDefaults();
			for (Object key : new ArrayList<>(defaults.keySet())) {
				Object value = defaults.get(key);
				if (value instanceof Font) {
					Font font = (Font) value;
					// For example, a 12 pt font at 150 percent gives 18 pt. As a FontUIResource it
					// is still treated as a look and feel default.
					UIManager.put(key, new FontUIResource(font.deriveFont(font.getSize2D() * percent / 100f)));
					this.keys.add(key);
				}
			}
		}
		// Without update, the open windows keep their fonts until they are updated.
		if (update) LafManager.updateWindows();
	}
}
