package com.lf.commons.dialog;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.core.Help;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.swing.Components;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.wizard.WizardListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * A dialog that steps through {@link DialogItem}s, such as a wizard. It starts with the first
 * item; Next goes on to the item linked to the current one ({@link DialogItem#getLinkedItem()}),
 * Back returns along the way taken. An item is tied to the dialog ({@link DialogItem#setDialog})
 * before it becomes the current item, so it can still see the item it comes from
 * ({@link #getCurrentPage()}); then it is refreshed and told {@link DialogItem#onShow()}, and
 * {@link DialogItem#onHide()} when it is left. Next is enabled while the item has a linked item,
 * Finish while it has none; an item may change both. The result is 1 after Finish and 2 after
 * Cancel, the close button or the cancel key.
 */
@SuppressWarnings("serial")
public class ActionDialog extends JDialog implements ActionListener, ConfigurableUnit, WizardListener {

	/** The result after Finish. */
	public static final int RESULT_FINISHED = 1;
	/** The result after Cancel, the close button or the cancel key. */
	public static final int RESULT_CANCELLED = 2;

	/** The button that goes on to the next item. */
	protected final JButton nextButton = new JButton();
	protected final JButton backButton = new JButton();
	protected final JButton finishButton = new JButton();
	protected final JButton cancelButton = new JButton();
	protected final JButton helpButton = new JButton();

	/** Told by the items of this dialog that their state has changed: the current item is refreshed. */
	protected final ActionListener pageListener = e -> {
		// Only events from the item shown cause a refresh; events from other items are ignored.
		if (e.getSource() == getCurrentPage())
			getCurrentPage().refresh();
	};

	private final StatusBar statusBar = new StatusBar();
	private final DefaultListModel<String> overview = new DefaultListModel<String>();
	private final JList<String> overviewList = new JList<String>(overview);
	private final JScrollPane overviewScroll = new JScrollPane(overviewList);
	private final JLabel header = new JLabel();
	private final JPanel cards = new JPanel(new CardLayout());
	private final Vector<DialogItem> history = new Vector<DialogItem>();
	private final Vector<DialogItem> added = new Vector<DialogItem>();
	private DialogItem firstPage = null;
	private DialogItem currentPage = null;
	private String helpId = null;
	private int result = 0;

	/**
	 * Constructor for GUI builders.
	 */
	public ActionDialog() {
		// A null owner gives a dialog without an owner frame.
		this(null);
	}

	@I18nBorders(value = { @I18nString(key = "BUTTON_BACK", text = "< Back"), @I18nString(key = "BUTTON_NEXT", text = "Next >"),
			@I18nString(key = "BUTTON_FINISH", text = "Finish"), @I18nString(key = "BUTTON_CANCEL", text = "Cancel"),
			@I18nString(key = "BUTTON_HELP", text = "Help") })
	public ActionDialog(Frame owner) {
		super(owner, true);
		// The window button does nothing by itself; closing that way is left to the window
		// listener added next.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseHandler(this));

		button(backButton, "BUTTON_BACK", "back");
		button(nextButton, "BUTTON_NEXT", "next");
		button(finishButton, "BUTTON_FINISH", "finish");
		button(cancelButton, "BUTTON_CANCEL", "cancel");
		button(helpButton, "BUTTON_HELP", "help");
		// Hidden until setHelpId gives a non-empty id.
		helpButton.setVisible(false);

		// The overview only shows the way taken; disabled, so no item can be picked from it.
		overviewList.setEnabled(false);
		// 160 pixels wide; the height of 300 is only a preferred value.
		setOverviewWidth(160);
		header.setFont(header.getFont().deriveFont(Font.BOLD));
		header.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel right = new JPanel(new BorderLayout());
		right.add(header, BorderLayout.NORTH);
		right.add(cards, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(finishButton);
		buttons.add(cancelButton);
		JPanel buttonRow = new JPanel(new BorderLayout());
		buttonRow.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonRow.add(helpButton, BorderLayout.WEST);
		buttonRow.add(buttons, BorderLayout.EAST);
		JPanel south = new JPanel(new BorderLayout());
		south.add(buttonRow, BorderLayout.NORTH);
		south.add(statusBar, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(overviewScroll, BorderLayout.WEST);
		getContentPane().add(right, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
	}

	private void button(JButton button, String key, String command) {
		button.setText(AppContext.getText(ActionDialog.class, key));
		button.setName(key);
		button.setActionCommand(command);
		button.addActionListener(this);
	}

	/**
	 * Sets the item shown first.
	 */
	public void setFirstPage(DialogItem page) {
		this.firstPage = page;
	}

	/**
	 * Gets the item shown, or (while the next item is tied to the dialog) the one left.
	 */
	public DialogItem getCurrentPage() {
		return currentPage;
	}

	/**
	 * Gets the result: 1 after Finish, 2 after Cancel, 0 while open.
	 */
	public int getResult() {
		return result;
	}

	public StatusBar getStatusBar() {
		return statusBar;
	}

	public void setBackEnabled(boolean enabled) {
		backButton.setEnabled(enabled);
	}

	/**
	 * Enables or disables the step to the next item.
	 *
	 * @param enabled true to enable
	 */
	@Override
	public void setNextEnabled(boolean enabled) {
		nextButton.setEnabled(enabled);
	}

	@Override
	public void setFinishEnabled(boolean enabled) {
		finishButton.setEnabled(enabled);
	}

	/**
	 * Sets the help id the help button opens; the button shows only with an id.
	 */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
		helpButton.setVisible(helpId != null && !helpId.isEmpty());
	}

	/**
	 * Sets the width of the list of items passed.
	 */
	public void setOverviewWidth(int width) {
		overviewScroll.setPreferredSize(new Dimension(width, 300));
	}

	/**
	 * Sets the key (a {@link java.awt.event.KeyEvent} code) that cancels the dialog.
	 */
	public void setCancelKeyCode(int keyCode) {
		bindKey(keyCode, "allowEscapeOnKeyStroke");
	}

	/**
	 * Sets the key that finishes the dialog, or goes on to the next item while Finish is disabled.
	 */
	public void setConfirmKeyCode(int keyCode) {
		bindKey(keyCode, "confirm");
	}

	private void bindKey(int keyCode, final String command) {
		JComponent root = getRootPane();
		// WHEN_IN_FOCUSED_WINDOW: the key works whichever component in the dialog has the focus.
		// Binding a command again replaces its earlier action.
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), command);
		root.getActionMap().put(command, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Keys become the same commands as the buttons, so they pass the same enabled
				// checks.
				ActionDialog.this.actionPerformed(new ActionEvent(getRootPane(), 0, command));
			}
		});
	}

	/**
	 * Starts with the first item when the dialog is shown; a modal dialog returns when closed.
	 */
	@Override
	public void setVisible(boolean visible) {
		// Restarts only on a change from hidden to shown with a first item set. Showing a visible
		// dialog again keeps the current item.
		if (visible && !isVisible() && firstPage != null) {
			try {
				// The dialog is reset to the first item before super.setVisible, which blocks
				// while the modal dialog is open.
				Components.invokeNow(this::start);
			} catch (InvocationTargetException | InterruptedException e) {
				// A failure in start or an interrupt while waiting is thrown unchecked, and the
				// dialog is not shown.
				throw new IllegalStateException(e);
			}
		}
		super.setVisible(visible);
	}

	private void start() {
		// Each showing starts afresh: the result goes back to 0 and the way taken holds only the
		// first item.
		result = 0;
		// Cleared so that the first item's setDialog sees no previous item.
		currentPage = null;
		history.clear();
		history.add(firstPage);
		show(firstPage);
	}

	private void show(DialogItem page) {
		// setDialog comes before currentPage changes, so the item can still read the item being
		// left through getCurrentPage().
		page.setDialog(this);
		// The card name depends on the instance, not on equals or the title.
		String name = String.valueOf(System.identityHashCode(page));
		// An item's component is added to the cards once; a revisited item reuses its card.
		if (!added.contains(page)) {
			added.add(page);
			cards.add(page.getComponent(), name);
		}
		currentPage = page;
		header.setText(page.getTitle());
		header.setIcon(page.getIcon());
		((CardLayout) cards.getLayout()).show(cards, name);
		overview.clear();
		for (DialogItem passed : history)
			overview.addElement(passed.getDescription());
		overviewList.setSelectedIndex(history.size() - 1);
		// Back, Next and Finish get their defaults before refresh and onShow, so the item can
		// override them there.
		setBackEnabled(history.size() > 1);
		setNextEnabled(page.getLinkedItem() != null);
		setFinishEnabled(page.getLinkedItem() == null);
		page.refresh();
		page.onShow();
	}

	/**
	 * Handles the buttons and keys: back, next, finish, cancel, help, confirm and
	 * "allowEscapeOnKeyStroke" (the cancel key and the close button).
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if ("confirm".equals(command))
			command = finishButton.isEnabled() ? "finish" : (nextButton.isEnabled() ? "next" : "");
		// The enabled checks stop keys from acting past a disabled button.
		if ("next".equals(command) && currentPage != null && nextButton.isEnabled()) {
			DialogItem next = currentPage.getLinkedItem();
			if (next != null) {
				currentPage.onHide();
				// The next item joins the way before show, so the overview lists it and Back
				// becomes enabled.
				history.add(next);
				show(next);
			}
		} else if ("back".equals(command) && history.size() > 1 && backButton.isEnabled()) {
			// Back needs at least two entries, so the first item is never removed from the way.
			currentPage.onHide();
			history.remove(history.size() - 1);
			show(history.lastElement());
		} else if ("finish".equals(command) && finishButton.isEnabled()) {
			close(RESULT_FINISHED);
		} else if ("cancel".equals(command) || "allowEscapeOnKeyStroke".equals(command)) {
			close(RESULT_CANCELLED);
		} else if ("help".equals(command)) {
			Help.showHelp(helpId);
		}
	}

	private void close(int result) {
		// The result is set before hiding, so it is ready when the modal setVisible(true) returns.
		this.result = result;
		if (currentPage != null)
			currentPage.onHide();
		// Every item ever shown is disposed, also items no longer on the way; their cards stay in
		// the panel.
		for (DialogItem page : added)
			page.dispose();
		// The dialog is only hidden, not disposed.
		setVisible(false);
	}

	/**
	 * Restores the size stored under the unit name.
	 */
	@Override
	public void configureUnit(String unitName, Settings settings) {
		// Keys are "<unit>:dialog.width" and "<unit>:dialog.height". A missing or non-positive
		// value keeps the current size.
		int width = settings.getInt(unitName + ":dialog.width", -1);
		int height = settings.getInt(unitName + ":dialog.height", -1);
		if (width > 0 && height > 0)
			setSize(width, height);
	}

	/**
	 * Stores the size under the unit name.
	 */
	@Override
	public void storeUnit(String unitName, Settings settings) {
		// A dialog never laid out has a zero size and stores nothing, so stored sizes are not
		// overwritten with zeros.
		if (getWidth() <= 0 || getHeight() <= 0)
			return;
		settings.setValue(unitName + ":dialog.width", String.valueOf(getWidth()));
		settings.setValue(unitName + ":dialog.height", String.valueOf(getHeight()));
	}
}
