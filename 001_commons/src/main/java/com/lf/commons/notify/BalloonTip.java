package com.lf.commons.notify;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A balloon tip: a tool tip shown below a component for some seconds, or until it is clicked.
 */
public final class BalloonTip {

	/** The ids of the tips shown once in this run. */
	private static final Set<String> shownOnce = new HashSet<String>();

	private BalloonTip() {
	}

	/**
	 * Shows the tip.
	 *
	 * @param id the id of the tip
	 * @param component the component the tip points at
	 * @param text the text of the tip (may be HTML)
	 * @param seconds how long the tip stays
	 * @param once true to show the tip of this id only once in a run
	 */
	public static void show(String id, JComponent component, String text, int seconds, boolean once) {
		// A null or empty text shows nothing and does not use up a once-only id.
		if (text == null || text.isEmpty()) return;
		// The set is shared by all calling threads, so the check and the add happen together under
		// its lock.
		synchronized (shownOnce) {
			// add returns false for an id already there, so a repeated once-only tip is dropped
			// before anything is scheduled.
			if (once && !shownOnce.add(id)) return;
		}
		SwingUtilities.invokeLater(() -> {
			// Checked on the event thread, as getLocationOnScreen throws for a component not on
			// screen.
			if (!component.isShowing()) return;
			JToolTip tip = component.createToolTip();
			tip.setTipText(text);
			tip.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
					BorderFactory.createEmptyBorder(4, 6, 4, 6)));
			Point location = component.getLocationOnScreen();
			Popup popup = PopupFactory.getSharedInstance().getPopup(component, tip, location.x + 10,
					location.y + component.getHeight() + 2);
			// Zero or negative seconds still give one second; e.g. 5 gives a 5000 ms delay.
			Timer timer = new Timer(Math.max(1, seconds) * 1000, e -> popup.hide());
			timer.setRepeats(false);
			tip.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					timer.stop();
					popup.hide();
				}
			});
			popup.show();
			timer.start();
		});
	}
}
