/*
 * Keeps floating docked frames in step with the main frame. Iconifying or restoring the main frame
 * copies its state to each floating JFrame, and restoring or activating it brings those frames
 * forward. Each handler first checks its own owner flag (iconifyWindows, restoreWindows,
 * activateWindows) and returns at once when that flag is off.
 */
package com.lf.commons.dock;

import com.lf.commons.support.WindowUtils;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class DockFrameListener extends WindowAdapter {
	DockFrameListener(DockHost o, JFrame f) {
		owner = o;
		frame = f;
	}
	
	@Override
	public void windowIconified(WindowEvent e) {
			if (!owner.iconifyWindows) return;
			
			for (DockedWindow d : owner.getWindows()) {
					if (d.isFloating()) {
							// Only floating windows whose top-level window is a JFrame are
							// changed; any other window type is skipped.
							Window w = WindowUtils.getWindow(d.getComponent());
							if (w instanceof JFrame) {
									((JFrame)w).setState(frame.getState());
									d.setWindowState(WindowEvent.WINDOW_ICONIFIED);
							}
					}
			}
	}
	
	@Override
	public void windowDeiconified(final WindowEvent e) {
			if (!owner.restoreWindows) return;
			
			// Frames are collected here and raised later on the event thread, after this event has
			// been handled.
			final List<JFrame> frames = new ArrayList<>();
			for (DockedWindow d : owner.getWindows()) {
					if (d.isFloating()) {
							Window w = WindowUtils.getWindow(d.getComponent());
							if (w instanceof JFrame) {
									((JFrame)w).setState(frame.getState());
									d.setWindowState(WindowEvent.WINDOW_DEICONIFIED);
									frames.add((JFrame)w);
							}
					}
			}
			if (!frames.isEmpty()) {
					final JFrame mainFrame = frame;
					// Focusability is switched off only around toFront, so each frame comes
					// forward without taking focus, and the finally restores it even if toFront
					// throws. The main frame is raised again after each one, so it ends up in
					// front of them.
					SwingUtilities.invokeLater(()-> {
						frames.forEach(f-> {
								try {
										f.setFocusableWindowState(false);
										f.toFront(); // 暂时禁止获取焦点
								} finally {
										f.setFocusableWindowState(true); //恢复获取焦点
								}
								mainFrame.toFront();
						});
					});					
			}
	}
	
	@Override
	public void windowActivated(WindowEvent e) {
			if (!owner.activateWindows) return;
			
			final List<JFrame> frames = new ArrayList<>();
			for (DockedWindow d : owner.getWindows()) {
					if (d.isFloating()) {
							Window w = WindowUtils.getWindow(d.getComponent());
							if (w instanceof JFrame) {
									frames.add((JFrame)w);
							}
					}
			}
			if (!frames.isEmpty()) {
					// Raises the frames the same way as on restore, but the main frame is not
					// brought forward afterwards.
					SwingUtilities.invokeLater(()-> { 
						frames.forEach(f-> {
								try {
										f.setFocusableWindowState(false);
										f.toFront(); // 暂时禁止获取焦点
								} finally {
										f.setFocusableWindowState(true); //恢复获取焦点
								}								
						});
					});					
			}
	}
	
	final DockHost owner;
	final JFrame frame;
}
