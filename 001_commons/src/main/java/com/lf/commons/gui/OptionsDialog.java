package com.lf.commons.gui;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.gui.handler.OptionsPage;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The preferences dialog: the option pages listed on the left, the selected one on the right.
 * Each page is added with the id of its settings section; it is built and shown from the
 * settings when first selected, and on OK all built pages are checked and stored. Its result is
 * {@link #OK_OPTION} after OK.
 */
@SuppressWarnings("serial")
public class OptionsDialog extends BaseDialog {

	public static final int OK_OPTION = 1;
	public static final int CANCEL_OPTION = 2;

	private final Settings settings;
	/**
	 * ids and pages run in parallel. Index i is the same page in both, in the page list and under
	 * card name ids.get(i).
	 */
	private final List<String> ids = new ArrayList<String>();
	private final List<OptionsPage> pages = new ArrayList<OptionsPage>();
	private final JList<OptionsPage> pageList = new JList<OptionsPage>();
	private final JPanel cards = new JPanel(new CardLayout());
	private final JLabel header = new JLabel();
	private int result = CLOSED_OPTION;

	@Titles(value = { @Title(key = "TITLE", text = "Preferences") })
	public OptionsDialog(Component parent, Settings settings) {
		super(parent, AppContext.getText(OptionsDialog.class, "TITLE"));
		this.settings = settings;
		pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		pageList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				OptionsPage page = (OptionsPage) value;
				super.getListCellRendererComponent(list, page.getOverviewText(), index, selected, focus);
				setIcon(page.getIcon());
				return this;
			}
		});
		pageList.addListSelectionListener(e -> {
			// Adjusting events are skipped, so a page is built and shown once per final selection.
			if (!e.getValueIsAdjusting()) showPage(pageList.getSelectedIndex());
		});
		header.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		JPanel right = new JPanel(new BorderLayout());
		right.add(header, BorderLayout.NORTH);
		right.add(cards, BorderLayout.CENTER);
		JScrollPane listScroll = new JScrollPane(pageList);
		listScroll.setPreferredSize(new Dimension(170, 380));
		contentPanel.removeAll();
		contentPanel.add(listScroll, BorderLayout.WEST);
		contentPanel.add(right, BorderLayout.CENTER);
		getButton(BUTTON_OK);
		getButton(BUTTON_CANCEL);
		setDefaultOption(0);
	}

	/** Adds a page stored in the settings section of the given id. */
	public void addPage(String id, OptionsPage page) {
		ids.add(id);
		pages.add(page);
		cards.add(page.asComponent(), id);
		pageList.setListData(pages.toArray(new OptionsPage[0]));
	}

	private void showPage(int index) {
		if (index < 0) return;
		OptionsPage page = pages.get(index);
		// Pages are built on first selection. Pages never selected are neither validated nor
		// stored on OK.
		if (!page.isInitialized()) {
			page.onOpen();
			page.configureUnit(ids.get(index), settings);
			page.collectComponents(ids.get(index));
		}
		header.setText("<html><b>" + page.getTitle() + "</b></html>");
		header.setIcon(page.getLargeIcon());
		((CardLayout) cards.getLayout()).show(cards, ids.get(index));
	}

	/**
	 * Shows the pages as stored. On OK the built pages are checked; a page whose input is not valid
	 * is shown again, else all are stored.
	 */
	public void showDialog() {
		// Built pages are reloaded from the settings, so reopening the dialog shows the stored
		// values.
		for (int i = 0; i < pages.size(); i++)
			if (pages.get(i).isInitialized()) pages.get(i).configureUnit(ids.get(i), settings);
		// Selecting the first page goes through the listener and so builds and shows it.
		if (pageList.getSelectedIndex() < 0 && !pages.isEmpty()) pageList.setSelectedIndex(0);
		while (true) {
			// OK with an invalid page reopens the dialog on the first such page in list order.
			// Only a valid OK leaves the loop.
			int index = showAndWait();
			if (index != 0) {
				for (OptionsPage page : pages)
					if (page.isInitialized()) page.onCancel();
				// Answer 1 is Cancel; any other answer that is not OK counts as closed.
				result = (index == 1 ? CANCEL_OPTION : CLOSED_OPTION);
				return;
			}
			int invalid = -1;
			for (int i = 0; i < pages.size() && invalid < 0; i++)
				if (pages.get(i).isInitialized() && !pages.get(i).validateInput()) invalid = i;
			if (invalid < 0) break;
			pageList.setSelectedIndex(invalid);
		}
		// Nothing is stored until every built page has passed its check. Each page then stores and
		// is closed in turn.
		for (int i = 0; i < pages.size(); i++) {
			OptionsPage page = pages.get(i);
			if (!page.isInitialized()) continue;
			page.storeUnit(ids.get(i), settings);
			page.onClose();
		}
		result = OK_OPTION;
	}

	/** {@link #OK_OPTION} after OK, {@link #CANCEL_OPTION} after Cancel, -1 when closed. */
	public int getResult() {
		return result;
	}
}
