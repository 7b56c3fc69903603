/*
 * Exercises the modal choice dialog on a real display and is skipped when headless. Each test arms
 * a timer that presses a button or fires the close key once the dialog shows, then blocks in
 * showDialog and checks what it returns.
 */
package com.lf.commons.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/** Needs a display: HEADLESS=false xvfb-run -a jtest.sh ... */
class ChoiceDialogTest {

	/** Presses the button as soon as the dialog is up. */
	private static void pressLater(ChoiceDialog dialog, Runnable press) {
		// The Swing timer ticks every 50 ms on the event thread until the dialog is visible, then
		// stops itself so the press runs exactly once while showDialog is blocking.
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			if (dialog.isShowing()) {
				timer.stop();
				press.run();
			}
		});
		timer.start();
	}

	@Test
	void resultIsTheIndexOfThePressedButtonInAddingOrder() {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ChoiceDialog dialog = ChoiceDialog.createQuestion(null);
		JButton yes = dialog.getButton(ChoiceDialog.BUTTON_YES);
		JButton cancel = dialog.getButton(ChoiceDialog.BUTTON_CANCEL);
		assertSame(yes, dialog.getButton(ChoiceDialog.BUTTON_YES));
		// The default option does not decide the result: Cancel, added second, returns 1, and Yes,
		// added first, returns 0.
		dialog.setDefaultOption(1);
		pressLater(dialog, cancel::doClick);
		assertEquals(1, dialog.showDialog());
		pressLater(dialog, yes::doClick);
		assertEquals(0, dialog.showDialog());
	}

	@Test
	void closeKeyClosesWithoutAChoice() {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ChoiceDialog dialog = ChoiceDialog.createError(null);
		dialog.getButton(ChoiceDialog.BUTTON_RETRY);
		dialog.addCheckBox("Do not show again", true);
		dialog.setCloseKey(KeyEvent.VK_ESCAPE);
		pressLater(dialog, () -> {
			JComponent root = dialog.getRootPane();
			// The close key is looked up in the root pane's focused-window input map and its
			// action invoked directly; the result is CLOSED_OPTION, and the check box keeps its
			// initial selected state.
			Object key = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			root.getActionMap().get(key).actionPerformed(null);
		});
		assertEquals(ChoiceDialog.CLOSED_OPTION, dialog.showDialog());
		assertEquals(true, dialog.isCheckBoxSelected());
	}
}
