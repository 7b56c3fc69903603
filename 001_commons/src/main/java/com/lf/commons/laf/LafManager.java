package com.lf.commons.laf;

import com.lf.commons.fonts.Fonts;
import com.lf.commons.swing.Components;

import java.awt.Window;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Applies look and feels by class name, with a theme where the look and feel has themes, and
 * tells its listeners. The zoom scales the fonts of the look and feel.
 */
public class LafManager {

	/** The shared manager */
	private static final LafManager instance = new LafManager();

	/** The listeners */
	private final Vector<LookAndFeelListener> listeners = new Vector<>();

	/**
	 * getInstance always returns the single instance built when the class loads.
	 */
	protected LafManager() {
	}

	/** @return The shared manager */
	public static LafManager getInstance() {
		return instance;
	}

	/**
	 * Tells whether a look and feel can be used here: its class is found and it supports this
	 * platform.
	 * @param className The class name of the look and feel
	 * @return True if usable
	 */
	public static boolean isAvailable(String className) {
		try {
			// The look and feel is instantiated to ask it. Any failure to load or construct it
			// counts as not available.
			Class<?> type = Class.forName(className);
			return LookAndFeel.class.isAssignableFrom(type)
				&& ((LookAndFeel) type.getDeclaredConstructor().newInstance()).isSupportedLookAndFeel();
		} catch (ReflectiveOperationException | LinkageError | RuntimeException ex) {
			return false;
		}
	}

	/**
	 * Adds a listener.
	 * @param listener The listener
	 */
	public void addListener(LookAndFeelListener listener) {
		// A listener added twice is still told only once.
		if (!this.listeners.contains(listener)) this.listeners.addElement(listener);
	}

	/**
	 * Removes a listener.
	 * @param listener The listener
	 */
	public void removeListener(LookAndFeelListener listener) {
		this.listeners.removeElement(listener);
	}

	/**
	 * Applies a look and feel; the cross-platform one if it cannot be applied. A theme is set
	 * through the static <code>setTheme(String)</code> of the look and feel class, if it has one.
	 * The fonts keep their zoom, the open windows are updated and the listeners told.
	 * @param plaf The class name of the look and feel
	 * @param theme The theme (null or empty for none)
	 * @return True if the given look and feel was applied, false if the fallback was
	 */
	public boolean apply(String plaf, String theme) {
		boolean applied = true;
		try {
			// The theme is set before the look and feel is installed, so installing it picks the
			// theme up.
			if (theme != null && !theme.isEmpty()) setTheme(Class.forName(plaf), theme);
			UIManager.setLookAndFeel(plaf);
		} catch (Exception | LinkageError ex) {
			applied = false;
			plaf = UIManager.getCrossPlatformLookAndFeelClassName();
			theme = null;
			try {
				UIManager.setLookAndFeel(plaf);
			} catch (Exception ex2) {
				// The current look and feel stays.
			}
		}
		// Re-setting the current scale applies the zoom to the fonts of the new look and feel. It
		// passes false because updateWindows follows.
		Fonts.getScaler().setScale(Fonts.getScaler().getScale(), false);
		updateWindows();
		// Works on copies, so listeners may add or remove listeners. Every listener gets
		// setLookAndFeel before any gets onReady.
		for (LookAndFeelListener listener : new Vector<>(this.listeners)) listener.setLookAndFeel(plaf, theme);
		for (LookAndFeelListener listener : new Vector<>(this.listeners)) listener.onReady();
		return applied;
	}

	/**
	 * Sets a theme through the static <code>setTheme(String)</code> of a look and feel class.
	 * @param type The look and feel class
	 * @param theme The theme
	 */
	private static void setTheme(Class<?> type, String theme) throws ReflectiveOperationException {
		try {
			Method method = type.getMethod("setTheme", String.class);
			// A non-static setTheme is ignored. An exception thrown inside it propagates and leads
			// to the fallback.
			if (Modifier.isStatic(method.getModifiers())) method.invoke(null, theme);
		} catch (NoSuchMethodException ex) {
			// The look and feel has no themes.
		}
	}

	/**
	 * Sets the zoom: the fonts of the look and feel scaled in percent.
	 * @param percent The zoom in percent (100 for none)
	 * @param update True to update the open windows
	 */
	public void setZoom(int percent, boolean update) {
		Fonts.getScaler().setScale(percent, update);
	}

	/** @return True if the current look and feel is Nimbus */
	public boolean isNimbus() {
		LookAndFeel laf = UIManager.getLookAndFeel();
		return laf != null && "Nimbus".equals(laf.getID());
	}

	/**
	 * Updates the components of all open windows to the current look and feel.
	 */
	public static void updateWindows() {
		Runnable update = () -> {
			// Swing component trees are to be changed on the event dispatch thread, hence the
			// hand-off.
			for (Window window : Window.getWindows()) SwingUtilities.updateComponentTreeUI(window);
		};
		Components.invokeSoon(update);
	}
}
