/*
 * Builds docks of recording units on the event thread and checks the dock's answers and the calls
 * the units receive. TestUnit declares the command labels it accepts, enables every command it is
 * given and logs presses and minimizing, so each test reads back what the dock did. The layout
 * test sets the dock's size and lays out the tree by hand; the last test stores one dock's state
 * and restores it into a second dock with fresh units of the same names.
 */
package com.lf.commons.dock;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Settings;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.swing.ToolbarActions;
import com.lf.commons.unit.view.UnitPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The dock finds its units by class or interface, also from a component inside a unit, keeps
 * hidden units, hands the commands to the active unit only, and restores the layout it stored.
 * Runs without a display.
 */
class DockTest {

	/**
	 * Implemented only by MarkedUnit, so lookups by this interface must single out that unit.
	 */
	interface Marker {
	}

	/** A unit that notes what the dock tells it. */
	static class TestUnit extends UnitPanel {
		/**
		 * What the dock did to this unit, in order.
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * The command labels the unit declares; a command not named here stays disabled while the
		 * unit is active.
		 */
		final String[] names;
		final JLabel inner = new JLabel("x");

		TestUnit(String name, String... names) {
			this.names = names;
			setUnitName(name);
			add(inner);
		}

		@Override
		public String[] getButtonLabels() {
			return names;
		}

		/**
		 * Enables every item handed over; the array may be null.
		 */
		@Override
		public void setButtons(MenuItem[] buttons) {
			if (buttons != null)
				for (MenuItem item : buttons)
					item.setEnabled(true);
		}

		@Override
		public void buttonPressed(MenuItem button) {
			calls.add("pressed " + button.getName());
		}

		@Override
		public void minimized(int index) {
			calls.add("minimized");
		}
	}

	static class MarkedUnit extends TestUnit implements Marker {
		MarkedUnit(String name) {
			super(name);
		}
	}

	/** Lays a component tree out without a display. */
	private static void layOut(Container c) {
		// doLayout lays out one level only, so the children are walked too; the caller sets the
		// size first.
		c.doLayout();
		for (Component child : c.getComponents())
			if (child instanceof Container)
				layOut((Container) child);
	}

	private static void onEdt(Runnable r) throws Exception {
		// Swing components are built and used on the event thread; a failed assertion inside ends
		// the test through the exception invokeAndWait throws.
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	void findsUnitsByClassAndFromInside() throws Exception {
		onEdt(() -> {
			Dock dock = new Dock();
			TestUnit a = new TestUnit("A");
			MarkedUnit b = new MarkedUnit("B");
			TestUnit c = new TestUnit("C");
			dock.addUnit(a, Dock.ROW_LEFT);
			dock.addUnit(b, Dock.ROW_BOTTOM);
			dock.addUnit(c, Dock.ROW_CENTER);

			// Units come back in the order they were added, whatever their rows.
			assertArrayEquals(new Unit[] { a, b, c }, dock.getUnits());
			assertArrayEquals(new Unit[] { a, b, c }, dock.getUnits(TestUnit.class));
			assertArrayEquals(new Unit[] { b }, dock.getUnits(Marker.class));
			assertSame(b, dock.findWindow(Marker.class));
			assertNull(dock.findWindow(String.class));
			assertEquals(1, dock.indexOf(b));

			// A component inside a unit finds the units of its dock; one outside finds none.
			assertArrayEquals(new Unit[] { b }, Dock.findUnits(b.inner, Marker.class));
			assertEquals(0, Dock.findUnits(new JLabel(), TestUnit.class).length);
			assertSame(dock, a.getDock());

			// A removed unit no longer reports a dock and drops out of the lookups; the others
			// stay docked.
			dock.removeUnit(a);
			assertArrayEquals(new Unit[] { b, c }, dock.getUnits(TestUnit.class));
			assertFalse(Dock.isDocked(a));
			assertNull(a.getDock());
			assertTrue(Dock.isDocked(b));
		});
	}

	@Test
	void hidesAndShowsUnits() throws Exception {
		onEdt(() -> {
			Dock dock = new Dock();
			TestUnit a = new TestUnit("A");
			TestUnit b = new TestUnit("B");
			dock.addUnit(a, Dock.ROW_LEFT);
			dock.addUnit(b, Dock.ROW_LEFT);
			assertFalse(Dock.isHidden(a));

			// Hiding minimizes the unit once but keeps it docked.
			dock.hide(a);
			assertTrue(Dock.isHidden(a));
			assertEquals(List.of("minimized"), a.calls);
			assertTrue(Dock.isDocked(a));

			dock.show(a);
			assertFalse(Dock.isHidden(a));
			// Showing a unit also selects its window.
			assertSame(dock.getWindow(a), dock.getSelectedWindow());
		});
	}

	@Test
	void showsTwoTabGroupsOfAPlaceSideBySide() throws Exception {
		onEdt(() -> {
			Dock dock = new Dock();
			TestUnit a = new TestUnit("A");
			TestUnit b = new TestUnit("B");
			// B goes to a second tab group of the bottom place and asks for 600 pixels, yet both
			// groups still get about half the width each.
			b.setDockSide(2);
			b.inner.setPreferredSize(new java.awt.Dimension(600, 50));
			dock.addUnit(a, Dock.ROW_BOTTOM);
			dock.addUnit(b, Dock.ROW_BOTTOM);
			dock.hide(a);
			dock.show(a);
			dock.setSize(800, 400);
			layOut(dock);
			// both groups get an equal share of the place, with the divider between them
			assertTrue(a.getParent().getWidth() > 0);
			assertTrue(b.getParent().getX() > a.getParent().getX() + a.getParent().getWidth());
			assertTrue(Math.abs(a.getParent().getWidth() - b.getParent().getWidth()) < 20);
		});
	}

	@Test
	void handsCommandsToTheActiveUnitOnly() throws Exception {
		onEdt(() -> {
			Dock dock = new Dock();
			ToolbarActions actions = new ToolbarActions();
			dock.setActions(actions);
			JMenuItem refreshItem = new JMenuItem("Refresh");
			MenuItem refresh = MenuItem.refresh(new AbstractButton[] { refreshItem });
			actions.add(refresh);
			TestUnit a = new TestUnit("A", "Refresh");
			TestUnit b = new TestUnit("B", "Help");
			dock.addUnit(a, Dock.ROW_LEFT);
			dock.addUnit(b, Dock.ROW_RIGHT);

			// A names Refresh, so showing it enables the item and a click reaches A.
			dock.show(a);
			assertTrue(refreshItem.isEnabled());
			refreshItem.doClick(0);
			assertEquals(List.of("pressed Refresh"), a.calls);

			// The other unit does not name the command: it is disabled and not handed on.
			dock.show(b);
			assertFalse(refreshItem.isEnabled());
			// Firing the action directly while B is active reaches neither unit.
			refresh.getAction().actionPerformed(null);
			assertEquals(List.of(), b.calls);
			assertEquals(1, a.calls.size());
		});
	}

	@Test
	void restoresTheStoredLayout() throws Exception {
		onEdt(() -> {
			Settings settings = new Settings();
			Dock dock = new Dock();
			TestUnit a = new TestUnit("A");
			TestUnit b = new TestUnit("B");
			dock.addUnit(a, Dock.ROW_LEFT);
			dock.addUnit(b, Dock.ROW_BOTTOM);
			dock.hide(b);
			// Stores the row and hidden state of every unit under the given prefix.
			new WindowConfigurator(dock).storeUnit("WindowConfigurator", settings);

			// A stored name gives its row; an unknown one gives the default passed in.
			assertEquals(Dock.ROW_BOTTOM, DockLayout.getPosition("B", settings, Dock.ROW_RIGHT));
			assertEquals(Dock.ROW_RIGHT, DockLayout.getPosition("X", settings, Dock.ROW_RIGHT));

			Dock again = new Dock();
			TestUnit a2 = new TestUnit("A");
			TestUnit b2 = new TestUnit("B");
			// Rows are applied when the units are added; configureUnit then restores which units
			// are hidden.
			again.addUnit(a2, DockLayout.getPosition("A", settings, Dock.ROW_CENTER));
			again.addUnit(b2, DockLayout.getPosition("B", settings, Dock.ROW_CENTER));
			assertFalse(Dock.isHidden(b2));
			new WindowConfigurator(again).configureUnit("WindowConfigurator", settings);
			assertTrue(Dock.isHidden(b2));
			assertFalse(Dock.isHidden(a2));
		});
	}
}
