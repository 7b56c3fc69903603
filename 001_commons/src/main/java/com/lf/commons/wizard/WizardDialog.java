package com.lf.commons.wizard;

import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A wizard: its pages one after the other, from the start page along
 * {@link WizardPage#getNextPage()}, with Back, Next, Finish and Cancel. The list on the left
 * shows the pages passed and the current one. The pages tell the wizard, as its
 * {@link WizardListener}, whether Next and Finish may be pressed. The result is
 * {@link #FINISHED} after Finish.
 */
@SuppressWarnings("serial")
public class WizardDialog extends BaseDialog implements WizardListener {

	public static final int FINISHED = 1;
	public static final int CANCELLED = 2;

	/** Values the pages of this wizard share, such as the last directory. */
	protected final Hashtable<String, Object> wizardContext = new Hashtable<String, Object>();

	protected JButton buttonBack_I18N;
	protected JButton buttonNext_I18N;
	protected JButton buttonFinish_I18N;
	protected JButton buttonCancel_I18N;

	/**
	 * The pages from the start page to the current one, which is always the last. Back pops, Next
	 * pushes.
	 */
	private final List<WizardPage> history = new ArrayList<WizardPage>();
	/**
	 * Pages whose component is already in the card panel and whose listener is set. Each page is
	 * added once, however often it is visited.
	 */
	private final Set<WizardPage> visited = new LinkedHashSet<WizardPage>();
	private final DefaultListModel<String> overview = new DefaultListModel<String>();
	private final JList<String> overviewList = new JList<String>(overview);
	private final JLabel header = new JLabel();
	private final JPanel cards = new JPanel(new CardLayout());
	private WizardPage startPage = null;
	private int result = CLOSED_OPTION;

	/** For the GUI designer only. */
	protected WizardDialog() {
		this((Frame) null);
	}

	@Titles(value = { @Title(key = "BUTTON_BACK", text = "< Back"), @Title(key = "BUTTON_NEXT", text = "Next >"),
			@Title(key = "BUTTON_FINISH", text = "Finish"), @Title(key = "BUTTON_CANCEL", text = "Cancel") })
	protected WizardDialog(Frame owner) {
		super(owner, null);
		buttonBack_I18N = button("BUTTON_BACK");
		buttonNext_I18N = button("BUTTON_NEXT");
		buttonFinish_I18N = button("BUTTON_FINISH");
		buttonCancel_I18N = button("BUTTON_CANCEL");
		buttonBack_I18N.addActionListener(e -> back());
		buttonNext_I18N.addActionListener(e -> next());
		buttonFinish_I18N.addActionListener(e -> end(true));
		buttonCancel_I18N.addActionListener(e -> end(false));

		// Disabled so clicks cannot move the selection; the list only shows progress.
		overviewList.setEnabled(false);
		JScrollPane overviewScroll = new JScrollPane(overviewList);
		overviewScroll.setPreferredSize(new Dimension(160, 360));
		header.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		JPanel right = new JPanel(new BorderLayout());
		right.add(header, BorderLayout.NORTH);
		right.add(cards, BorderLayout.CENTER);
		cards.setPreferredSize(new Dimension(520, 360));
		// The base dialog's content is replaced by the overview on the left and the page area on
		// the right.
		contentPanel.removeAll();
		contentPanel.add(overviewScroll, BorderLayout.WEST);
		contentPanel.add(right, BorderLayout.CENTER);
	}

	private JButton button(String key) {
		JButton button = new JButton(AppContext.getText(WizardDialog.class, key));
		button.setName(key);
		buttonPanel.add(button);
		return button;
	}

	/** Sets the first page. */
	public void setStartPage(WizardPage page) {
		startPage = page;
	}

	@Override
	public void setNextEnabled(boolean enabled) {
		buttonNext_I18N.setEnabled(enabled);
	}

	@Override
	public void setFinishEnabled(boolean enabled) {
		buttonFinish_I18N.setEnabled(enabled);
	}

	private WizardPage current() {
		// Null before showDialog, or when no start page was set.
		return history.isEmpty() ? null : history.get(history.size() - 1);
	}

	private void activate(WizardPage page) {
		Component component = page.getPageComponent();
		// The card name comes from the page object's identity, so a revisited page shows the card
		// it was given on its first visit.
		String name = String.valueOf(System.identityHashCode(page));
		// On later visits the page is neither added again nor handed the listener again.
		if (visited.add(page)) {
			page.setWizardListener(this);
			cards.add(component, name);
		}
		header.setText("<html><b>" + page.getTitle() + "</b></html>");
		header.setIcon(page.getIcon());
		((CardLayout) cards.getLayout()).show(cards, name);
		overview.clear();
		for (WizardPage passed : history)
			overview.addElement(passed.getOverviewText());
		// The current page is always the last line of the overview.
		overviewList.setSelectedIndex(history.size() - 1);
		buttonBack_I18N.setEnabled(history.size() > 1);
		// Default button state, from whether a next page exists. pageActivated is called
		// afterwards, so the page's own setting wins.
		setNextEnabled(page.getNextPage() != null);
		setFinishEnabled(page.getNextPage() == null);
		page.pageActivated();
	}

	private void next() {
		WizardPage page = current();
		WizardPage next = (page != null ? page.getNextPage() : null);
		// Next does nothing on the last page.
		if (next == null) return;
		// Deactivated before the push, while current() still returns the page being left.
		page.pageDeactivated();
		history.add(next);
		activate(next);
	}

	private void back() {
		// The start page cannot be left backwards.
		if (history.size() < 2) return;
		current().pageDeactivated();
		// The page left keeps its card and its place in visited, so going forward again reuses
		// them.
		history.remove(history.size() - 1);
		activate(current());
	}

	private void end(boolean finished) {
		// Only pages still in the history are told, in order from the start page. Pages backed out
		// of earlier are not told.
		for (WizardPage page : history) {
			if (finished) page.pageFinished();
			else page.pageCancelled();
		}
		// Set before closing, so showDialog reads it once showAndWait returns.
		result = (finished ? FINISHED : CANCELLED);
		close(result);
	}

	/**
	 * Shows the wizard from its start page until it is finished, cancelled or closed.
	 *
	 * @return {@link #FINISHED}, {@link #CANCELLED} or -1 when closed
	 */
	public int showDialog() {
		result = CLOSED_OPTION;
		// A second showDialog starts again at the start page. Visited is kept, so the pages' cards
		// stay in the panel.
		history.clear();
		if (startPage != null) {
			history.add(startPage);
			activate(startPage);
		}
		showAndWait();
		// Closing the window instead of pressing Cancel still cancels every page passed.
		if (result == CLOSED_OPTION)
			for (WizardPage page : history)
				page.pageCancelled();
		return result;
	}

	/** {@link #FINISHED}, {@link #CANCELLED} or -1 when closed. */
	public int getResult() {
		return result;
	}

	/** Declared without checked exceptions, so that subclasses may clean up the same way. */
	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable ignored) {
			// nothing to release
		}
	}
}
