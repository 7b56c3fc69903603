/*
 * Shows a read-only table of the installed looks and feels, giving each one's name, its class and
 * a tick for the one in use. The rows are built again from UIManager each time the panel is added
 * to a displayed hierarchy, so a look and feel switched since the last showing is marked
 * correctly.
 */
package com.lf.commons.gui.info;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * The overview of the installed looks and feels: name, class and whether it is the current one.
 */
@SuppressWarnings("serial")
public class LookAndFeelPanel extends JPanel {

	private final DefaultTableModel model;

	@Titles(value = { @Title(key = "NAME", text = "Look and feel"), @Title(key = "CLASS", text = "Class"),
			@Title(key = "CURRENT", text = "Current") })
	public LookAndFeelPanel() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		model = new DefaultTableModel(new Object[] { AppContext.getText(LookAndFeelPanel.class, "NAME"),
				AppContext.getText(LookAndFeelPanel.class, "CLASS"), AppContext.getText(LookAndFeelPanel.class, "CURRENT") }, 0) {
			@Override
			public Class<?> getColumnClass(int column) {
				// Reporting Boolean for the third column makes JTable draw it as a check box
				// rather than as the text true or false.
				return (column == 2 ? Boolean.class : String.class);
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	/** Lists the looks and feels anew each time the panel is shown. */
	@Override
	public void addNotify() {
		super.addNotify();
		// The rows are cleared first; otherwise each further addNotify would append a duplicate
		// set.
		model.setRowCount(0);
		// The current entry is matched by the exact class name of the active look and feel.
		String current = UIManager.getLookAndFeel().getClass().getName();
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
			model.addRow(new Object[] { info.getName(), info.getClassName(), info.getClassName().equals(current) });
	}
}
