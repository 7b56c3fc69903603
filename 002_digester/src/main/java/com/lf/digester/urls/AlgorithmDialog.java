package com.lf.digester.urls;

import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.digester.core.Digester;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Asks for the algorithms the digests of network files without a digest file are calculated with.
 */
public class AlgorithmDialog extends BaseDialog {

	/** The algorithms offered, as the digest engines name them. */
	private static final String[] ALGORITHMS = { "MD2", "MD4", "MD5", "RIPEMD128", "RIPEMD160", "RIPEMD256",
			"RIPEMD320", "SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512", "Tiger", "Whirlpool" };

	/**
	 * One box per entry of ALGORITHMS, at the same index; getSelectedAlgorithms relies on that.
	 */
	private final JCheckBox[] checkBoxes = new JCheckBox[ALGORITHMS.length];

	@Titles(value = { @Title(key = "TITLE", text = "Algorithms"),
			@Title(key = "MESSAGE", text = "Some files have no digest file. Please select the algorithms their digests are calculated with."),
			@Title(key = "NO_SHOW", text = "Do not show this dialog again") })
	protected AlgorithmDialog(Component parent) {
		super(parent, Digester.getClassText(AlgorithmDialog.class, "TITLE"));
		setMessageType(JOptionPane.QUESTION_MESSAGE);
		setMessage(Digester.getClassText(AlgorithmDialog.class, "MESSAGE"));
		// Four columns and as many rows as needed: the 14 algorithms fill 4 rows.
		JPanel boxes = new JPanel(new GridLayout(0, 4, 5, 0));
		for (int i = 0; i < ALGORITHMS.length; i++) {
			// MD5 and SHA-1 start ticked.
			checkBoxes[i] = new JCheckBox(ALGORITHMS[i], "MD5".equals(ALGORITHMS[i]) || "SHA-1".equals(ALGORITHMS[i]));
			// The component name is "checkBox" plus the algorithm, e.g. "checkBoxSHA-256", so a
			// box can be found by name.
			checkBoxes[i].setName("checkBox" + ALGORITHMS[i]);
			boxes.add(checkBoxes[i]);
		}
		contentPanel.add(boxes, BorderLayout.SOUTH);
		addButton(BUTTON_OK);
		addButton(BUTTON_CANCEL);
		addCheckBox(Digester.getClassText(AlgorithmDialog.class, "NO_SHOW"), false);
		// Option 0 is OK, the first button added.
		setDefaultOption(0);
	}

	/**
	 * Creates the dialog.
	 *
	 * @param parent the component whose window owns the dialog
	 * @return the dialog
	 */
	public static AlgorithmDialog create(Component parent) {
		return new AlgorithmDialog(parent);
	}

	/**
	 * Shows the dialog modally.
	 *
	 * @return 0 for OK, 2 for Cancel, -1 when closed
	 */
	public int showDialog() {
		int result = showAndWait();
		// showAndWait gives the button index, OK 0 and Cancel 1; Cancel becomes 2 to match
		// JOptionPane.CANCEL_OPTION, while 0 and -1 already match OK_OPTION and CLOSED_OPTION.
		return result == 1 ? 2 : result;
	}

	/** @return whether "Do not show this dialog again" is ticked */
	public boolean isNoShowSelected() {
		return isCheckBoxSelected();
	}

	/** @return the names of the ticked algorithms */
	public String[] getSelectedAlgorithms() {
		Vector<String> selected = new Vector<String>();
		for (int i = 0; i < ALGORITHMS.length; i++) {
			if (checkBoxes[i].isSelected()) selected.addElement(ALGORITHMS[i]);
		}
		// An empty array when nothing is ticked.
		return selected.toArray(new String[0]);
	}
}
