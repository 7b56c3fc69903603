package com.lf.commons.dialog;

import com.lf.commons.core.AppContext;
import com.lf.commons.config.Settings;
import com.lf.commons.core.Help;
import com.lf.commons.dock.Unit;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.Components;
import com.lf.commons.util.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Modal dialog with a message, a row of buttons, an optional check box, a help button and a key
 * that closes it. The result of {@link #showAndWait()} is the index of the pressed button in the
 * order the buttons were added, or {@link #CLOSED_OPTION} when the dialog is closed without one.
 * Registered as a unit, the dialog keeps the size the user gave it.
 */
@SuppressWarnings("serial")
public class BaseDialog extends JDialog implements Unit {

	/** Result when the dialog is closed by its window button or the close key. */
	public static final int CLOSED_OPTION = -1;

	/** Kinds of the standard buttons for {@link #addButton(int)} and {@link #getButton(int)}. */
	public static final int BUTTON_OK = 1;
	public static final int BUTTON_CANCEL = 2;
	public static final int BUTTON_YES = 3;
	public static final int BUTTON_CONTINUE = 8;
	public static final int BUTTON_RETRY = 9;
	public static final int BUTTON_CLOSE = 11;

	private static final int[] KINDS = { BUTTON_OK, BUTTON_CANCEL, BUTTON_YES, BUTTON_CONTINUE, BUTTON_RETRY, BUTTON_CLOSE };
	private static final String[] KIND_KEYS = { "BUTTON_OK", "BUTTON_CANCEL", "BUTTON_YES", "BUTTON_CONTINUE", "BUTTON_RETRY", "BUTTON_CLOSE" };

	protected final JLabel iconLabel = new JLabel();
	protected final JEditorPane messagePane = new JEditorPane("text/html", "");
	protected final JScrollPane messageScroll = new JScrollPane(messagePane);
	protected final JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
	protected final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
	protected final JPanel southPanel = new JPanel(new BorderLayout(10, 0));
	protected final JButton helpButton = new JButton();

	private final Vector<JButton> buttons = new Vector<JButton>();
	private final Vector<Integer> buttonKinds = new Vector<Integer>();
	private JCheckBox checkBox = null;
	private String helpId = null;
	private int defaultOption = -1;
	private int result = CLOSED_OPTION;
	private boolean sized = false;

	@Titles(value = { @Title(key = "BUTTON_OK", text = "OK"), @Title(key = "BUTTON_CANCEL", text = "Cancel"),
			@Title(key = "BUTTON_YES", text = "Yes"), @Title(key = "BUTTON_CONTINUE", text = "Continue"),
			@Title(key = "BUTTON_RETRY", text = "Retry"), @Title(key = "BUTTON_CLOSE", text = "Close"),
			@Title(key = "BUTTON_HELP", text = "Help") })
	protected BaseDialog(Component parent, String title) {
		// A non-window parent is replaced by its window; a null parent gives a dialog without an
		// owner. The dialog blocks all windows of the application.
		super(parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent)),
				title, ModalityType.APPLICATION_MODAL);
		// The window button disposes without calling close, so the result stays the CLOSED_OPTION
		// set by showAndWait.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		messagePane.setEditable(false);
		// Not opaque, and the scroll pane below neither, so the message shows on the dialog
		// background.
		messagePane.setOpaque(false);
		// Makes the HTML use the component font set next, so messages look like label text.
		messagePane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		messagePane.setFont(UIManager.getFont("Label.font"));
		messageScroll.setBorder(null);
		messageScroll.setOpaque(false);
		messageScroll.getViewport().setOpaque(false);

		iconLabel.setVerticalAlignment(JLabel.TOP);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.add(iconLabel, BorderLayout.WEST);
		contentPanel.add(messageScroll, BorderLayout.CENTER);

		helpButton.setText(AppContext.getText(BaseDialog.class, "BUTTON_HELP"));
		helpButton.setName("BUTTON_HELP");
		helpButton.setVisible(false);
		helpButton.addActionListener(e -> Help.showHelp(helpId));
		JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		helpPanel.add(helpButton);
		southPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		southPanel.add(helpPanel, BorderLayout.WEST);
		southPanel.add(buttonPanel, BorderLayout.EAST);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		getContentPane().add(southPanel, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// The default button gets the focus once the window opens; an index out of range
				// is ignored.
				if (defaultOption >= 0 && defaultOption < buttons.size())
					buttons.get(defaultOption).requestFocusInWindow();
			}
		});
	}

	/** Sets the message, shown as HTML when it starts with {@code <html>}, else as plain text. */
	public void setMessage(String message) {
		if (message == null) message = "";
		// Case is ignored and only the first five characters count, so "<HTML>" is taken as HTML
		// too.
		if (message.regionMatches(true, 0, "<html", 0, 5)) {
			messagePane.setText(message);
		} else {
			// Plain text is escaped so markup characters show as typed; each newline becomes a
			// line break.
			String html = Strings.escapeHtml(message).replace("\n", "<br>");
			messagePane.setText("<html>" + html + "</html>");
		}
		// Starts the view at the top of the message.
		messagePane.setCaretPosition(0);
	}

	/** Sets the icon by a message type of {@link JOptionPane}, e.g. {@link JOptionPane#ERROR_MESSAGE}. */
	public void setMessageType(int messageType) {
		String key;
		switch (messageType) {
			case JOptionPane.ERROR_MESSAGE: key = "OptionPane.errorIcon"; break;
			case JOptionPane.INFORMATION_MESSAGE: key = "OptionPane.informationIcon"; break;
			case JOptionPane.WARNING_MESSAGE: key = "OptionPane.warningIcon"; break;
			case JOptionPane.QUESTION_MESSAGE: key = "OptionPane.questionIcon"; break;
			// Any other type, e.g. PLAIN_MESSAGE, removes the icon.
			default: key = null;
		}
		Icon icon = (key == null ? null : UIManager.getIcon(key));
		iconLabel.setIcon(icon);
	}

	/** Adds a button with the given text; its index is the result when it is pressed. */
	public JButton addButton(String text) {
		// Kind 0 is no standard kind, so getButton never finds this button.
		return addButton(text, 0);
	}

	/** Adds a standard button of the given kind, e.g. {@link #BUTTON_CANCEL}. */
	public JButton addButton(int kind) {
		String key = null;
		for (int i = 0; i < KINDS.length; i++)
			if (KINDS[i] == kind) key = KIND_KEYS[i];
		// An unknown kind throws before any button is added.
		if (key == null) throw new IllegalArgumentException("Unknown button kind " + kind);
		JButton button = addButton(AppContext.getText(BaseDialog.class, key), kind);
		button.setName(key);
		return button;
	}

	/** Returns the standard button of the given kind, adding it when the dialog has none yet. */
	public JButton getButton(int kind) {
		int index = buttonKinds.indexOf(kind);
		return (index >= 0 ? buttons.get(index) : addButton(kind));
	}

	private JButton addButton(String text, int kind) {
		// The index is the button's position at adding. Buttons are never removed, so it stays the
		// result for that button.
		final int index = buttons.size();
		JButton button = new JButton(text);
		button.addActionListener(e -> close(index));
		buttons.add(button);
		buttonKinds.add(kind);
		buttonPanel.add(button);
		return button;
	}

	/** Sets the index of the button that Enter presses and that has the focus first. */
	public void setDefaultOption(int index) {
		this.defaultOption = index;
	}

	/** Adds the check box shown beside the buttons, e.g. "Do not show this again". */
	public void addCheckBox(String text, boolean selected) {
		// A later call reuses the one check box, changing only its text and state.
		if (checkBox == null) {
			checkBox = new JCheckBox();
			checkBox.setName("CHECKBOX");
			southPanel.add(checkBox, BorderLayout.CENTER);
		}
		checkBox.setText(text);
		checkBox.setSelected(selected);
	}

	/** Whether the check box is there and ticked. */
	public boolean isCheckBoxSelected() {
		return checkBox != null && checkBox.isSelected();
	}

	/** Sets the help id opened by the help button; the button shows only with an id. */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
		helpButton.setVisible(helpId != null && !helpId.isEmpty());
	}

	public String getHelpId() {
		return helpId;
	}

	/** Sets the key (a {@link java.awt.event.KeyEvent} code) that closes the dialog without a choice. */
	public void setCloseKey(int keyCode) {
		JComponent root = getRootPane();
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), "closeDialog");
		root.getActionMap().put("closeDialog", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close(CLOSED_OPTION);
			}
		});
	}

	@Override
	public void setSize(int width, int height) {
		// Any explicit size, also one restored by configureUnit, stops showAndWait from packing.
		sized = true;
		super.setSize(width, height);
	}

	@Override
	public void setSize(Dimension size) {
		// Routed through setSize(int, int) so the size also counts as set.
		setSize(size.width, size.height);
	}

	/** Restores the size stored under the unit name. */
	@Override
	public void configureUnit(String unitName, Settings settings) {
		int width = settings.getInt(unitName + ":dialog.width", -1);
		int height = settings.getInt(unitName + ":dialog.height", -1);
		if (width > 0 && height > 0) setSize(width, height);
	}

	/** Stores the size under the unit name, once the dialog has been shown. */
	@Override
	public void storeUnit(String unitName, Settings settings) {
		// A dialog never shown has a zero size and stores nothing.
		if (getWidth() <= 0 || getHeight() <= 0) return;
		settings.setValue(unitName + ":dialog.width", String.valueOf(getWidth()));
		settings.setValue(unitName + ":dialog.height", String.valueOf(getHeight()));
	}

	/** Closes the dialog with the given result. */
	protected void close(int result) {
		// The result is set before hiding, so it is ready when the modal setVisible(true) returns.
		this.result = result;
		setVisible(false);
		dispose();
	}

	/**
	 * Shows the dialog modally, centred on its owner, and returns the index of the pressed button
	 * or {@link #CLOSED_OPTION}. Callers on other threads wait until it is closed.
	 */
	protected int showAndWait() {
		// Reset so that closing without a button gives CLOSED_OPTION.
		result = CLOSED_OPTION;
		Runnable show = () -> {
			if (defaultOption >= 0 && defaultOption < buttons.size())
				getRootPane().setDefaultButton(buttons.get(defaultOption));
			if (!sized) {
				pack();
				// a long message wraps; content that replaced the message keeps its width
				if (getWidth() > 600 && messageScroll.getParent() == contentPanel)
					setSize(600, getHeight() + getHeight() * (getWidth() - 600) / 600 + 20);
			}
			setLocationRelativeTo(getOwner());
			setVisible(true);
		};
		try {
			Components.invokeNow(show);
		} catch (InvocationTargetException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// Read after invokeNow returns, i.e. after the modal dialog has closed.
		return result;
	}
}
