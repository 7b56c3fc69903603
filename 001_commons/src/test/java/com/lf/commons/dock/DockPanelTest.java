/*
 * Drives a dock panel through its slot methods and finds its inner panels by component name. The
 * first test needs no display: it checks which slot panels are visible, that a slot holds one
 * window at a time, and that bad slots or windows are refused. The second shows a frame and drags
 * the divider between the windows in slots 1 and 3 far past the panel, checking that the bottom
 * window's preferred height stops at zero.
 */
package com.lf.commons.dock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The drag test needs a display: HEADLESS=false xvfb-run -a jtest.sh ... */
class DockPanelTest {

	/** A window with a component and sizes. */
	static class Window implements DockedWindow {
		final JPanel component = new JPanel();
		/**
		 * The panel reads these sizes and writes them back while dragging, so the drag test reads
		 * height afterwards.
		 */
		int width, height;

		Window(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public Component getComponent() { return component; }
		public int getPreferredWidth() { return width; }
		public void setPreferredWidth(int width) { this.width = width; }
		public int getPreferredHeight() { return height; }
		public void setPreferredHeight(int height) { this.height = height; }
		public boolean isFill() { return false; }
		public boolean isFloating() { return false; }
		public void setWindowState(int state) { }
	}

	/**
	 * Depth-first search by component name; returns the first match or null.
	 */
	private static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName()))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	void eachSlotHoldsOneWindowAndShowsOnlyWhileFilled() {
		DockPanel panel = new DockPanel();
		Component left = find(panel, "panelLeftAll"), bottom = find(panel, "panelBottomAll");
		assertFalse(left.isVisible());
		Window first = new Window(120, 80), second = new Window(150, 90);
		panel.showWindow(first, 2);
		assertTrue(left.isVisible());
		assertFalse(bottom.isVisible());
		// The slot takes the window's preferred width.
		assertEquals(120, find(panel, "panelLeft").getPreferredSize().width);
		panel.showWindow(second, 2);
		// The second window replaces the first in the slot's center, and the first is taken out of
		// the component tree.
		assertSame(second.component, ((BorderLayout) ((Container) find(panel, "panelLeft")).getLayout()).getLayoutComponent(BorderLayout.CENTER));
		assertEquals(null, first.component.getParent());
		// Removing a window that is no longer shown is refused.
		assertThrows(IllegalArgumentException.class, () -> panel.removeWindow(first));
		panel.removeWindow(second);
		assertFalse(left.isVisible());
		// Detaching an empty slot does not throw; slot 5 does not exist.
		panel.detachWindow(2);
		assertThrows(IllegalArgumentException.class, () -> panel.showWindow(first, 5));
		JLabel center = new JLabel();
		panel.setSelectedComponent(center);
		assertSame(find(panel, "panelCenter"), center.getParent());
	}

	@Test
	void draggingTheTopDividerDownShrinksTheBottomWindowNoFurtherThanToNothing() throws Exception {
		// Skipped where no display is available.
		assumeFalse(GraphicsEnvironment.isHeadless());
		DockPanel panel = new DockPanel();
		Window top = new Window(0, 100), bottom = new Window(0, 100);
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			panel.showWindow(top, 1);
			panel.showWindow(bottom, 3);
			frame.getContentPane().add(panel);
			frame.setSize(400, 500);
			frame.setVisible(true);
		});
		try {
			Component divider = find(panel, "panelTopDivider");
			// Each event points 2000 pixels below the panel; 200 repeats show the height ends at
			// zero rather than below it.
			for (int i = 0; i < 200; i++) {
				SwingUtilities.invokeAndWait(() -> {
					Point p = panel.getLocationOnScreen();
					panel.mouseDragged(new MouseEvent(divider, MouseEvent.MOUSE_DRAGGED, 0, 0, 0, 0, p.x + 10,
							p.y + 2000, 0, false, MouseEvent.BUTTON1));
					frame.validate();
				});
			}
			assertEquals(0, bottom.height);
		}
		finally {
			// Disposed on the event thread even if the assertion fails.
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
