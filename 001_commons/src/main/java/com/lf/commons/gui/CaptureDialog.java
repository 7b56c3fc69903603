/*
 * Captures the target window or the whole screen after a chosen delay, then prints, saves or
 * copies the image. Each of the three action buttons passes an index to capture: 0 prints, 1
 * saves, anything else copies. capture hides the dialog and starts a one-shot Swing timer. The
 * timer then captures on the event thread, shows the dialog again and acts on the image. The
 * status label reports the outcome.
 */
package com.lf.commons.gui;

import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.unit.UnitRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;

/**
 * The capture tool: captures the main window or the whole screen after a delay, then prints,
 * saves or copies the image. It stays open beside the main window.
 */
@SuppressWarnings("serial")
public class CaptureDialog extends BaseDialog {

	private final Window target;
	private final UnitRegistry registry;
	private final JRadioButton windowButton = new JRadioButton();
	private final JRadioButton screenButton = new JRadioButton();
	/**
	 * Whole seconds from 0 to 60, starting at 0.
	 */
	private final JSpinner delay = new JSpinner(new SpinnerNumberModel(0, 0, 60, 1));
	/**
	 * A single space rather than empty text keeps the label's height, so the layout does not jump
	 * when a message appears.
	 */
	private final JLabel status = new JLabel(" ");

	@Titles(value = { @Title(key = "TITLE", text = "Capture Tool"), @Title(key = "WINDOW", text = "Main window"),
			@Title(key = "SCREEN", text = "Full screen"), @Title(key = "DELAY", text = "Delay (seconds)"),
			@Title(key = "PRINT", text = "Print..."), @Title(key = "SAVE", text = "Save As..."), @Title(key = "COPY", text = "Copy"),
			@Title(key = "SAVED", text = "Saved to %file%"), @Title(key = "COPIED", text = "Copied to the clipboard"),
			@Title(key = "FAILED", text = "The screen could not be captured") })
	public CaptureDialog(Window target, UnitRegistry registry) {
		super(target, AppContext.getText(CaptureDialog.class, "TITLE"));
		this.target = target;
		this.registry = registry;
		// Modeless, so the main window stays usable while the tool is open.
		setModalityType(ModalityType.MODELESS);
		windowButton.setText(text("WINDOW"));
		screenButton.setText(text("SCREEN"));
		ButtonGroup group = new ButtonGroup();
		group.add(windowButton);
		group.add(screenButton);
		windowButton.setSelected(true);
		JPanel options = new JPanel(new GridLayout(0, 2, 5, 5));
		options.add(windowButton);
		options.add(screenButton);
		options.add(new JLabel(text("DELAY")));
		options.add(delay);
		JPanel actions = new JPanel(new GridLayout(1, 3, 5, 5));
		actions.add(action("PRINT", 0));
		actions.add(action("SAVE", 1));
		actions.add(action("COPY", 2));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(options, BorderLayout.NORTH);
		panel.add(actions, BorderLayout.CENTER);
		panel.add(status, BorderLayout.SOUTH);
		contentPanel.removeAll();
		contentPanel.add(panel, BorderLayout.CENTER);
		getButton(BUTTON_CLOSE);
	}

	private String text(String key) {
		return AppContext.getText(CaptureDialog.class, key);
	}

	/**
	 * what is the index capture branches on; the constructor passes 0 for print, 1 for save and 2
	 * for copy.
	 */
	private JButton action(String key, int what) {
		JButton button = new JButton(text(key));
		button.setName("BUTTON_" + key);
		button.addActionListener(e -> capture(what));
		return button;
	}

	/** Hides the tool, waits the delay, captures, shows the tool again and uses the image. */
	private void capture(int what) {
		setVisible(false);
		// Delay in ms is max(300, 1000 × seconds): 0 gives 300 ms and 5 gives 5000 ms. The minimum
		// leaves the hidden dialog time to leave the screen before the capture.
		Timer timer = new Timer(Math.max(300, 1000 * (Integer) delay.getValue()), e -> {
			// Reads the radio buttons when the timer fires, not when the button was clicked.
			// Passing null means the full screen.
			BufferedImage image = Screenshots.capture(windowButton.isSelected() ? target : null);
			// The dialog comes back whether or not the capture worked, before any print or save
			// dialog opens.
			setVisible(true);
			if (image == null) {
				status.setText(text("FAILED"));
			} else if (what == 0) {
				Screenshots.print(image, getTitle(), null);
			} else if (what == 1) {
				java.io.File file = Screenshots.save(image, this, "FileDialogShot", registry, null);
				// A null file, as when saving is cancelled, leaves the status unchanged.
				if (file != null) status.setText(text("SAVED").replace("%file%", file.getPath()));
			} else {
				Screenshots.copyToClipboard(image);
				status.setText(text("COPIED"));
			}
		});
		// One-shot, so each click captures exactly once.
		timer.setRepeats(false);
		timer.start();
	}

	/** Shows the tool; returns at once, since it is not modal. */
	public void showDialog() {
		// Clears the message of an earlier capture.
		status.setText(" ");
		showAndWait();
	}
}
