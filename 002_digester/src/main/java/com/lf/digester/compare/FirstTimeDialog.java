package com.lf.digester.compare;

import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.digester.core.Digester;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The welcome dialog shown at the first start: it tells the new user how to check and generate
 * digests. Its check box stops it from being shown again.
 */
public class FirstTimeDialog extends BaseDialog {

	/** The keys of the hints, one for each bit of the modes (1, 2, 4, 8, 16). */
	private static final String[] HINTS = { "HINT_QUICK_CHECK", "HINT_FILE_SYSTEM", "HINT_NETWORK", "HINT_GENERATE",
			"HINT_HELP" };

	@Titles(value = { @Title(key = "TITLE", text = "Welcome"),
			@Title(key = "INTRO", text = "Welcome to Digester! This is how to get started:"),
			@Title(key = "HINT_QUICK_CHECK", text = "Enter the path or network address of a digest file in the Quick Check field and hit Go."),
			@Title(key = "HINT_FILE_SYSTEM", text = "Select digest files or folders in the File System window and click Check in the Check Options window."),
			@Title(key = "HINT_NETWORK", text = "Open network connections from the Network menu to check files on servers."),
			@Title(key = "HINT_GENERATE", text = "Select files and choose File > Generate Wizard... to create digest files."),
			@Title(key = "HINT_HELP", text = "Press F1 for help on the window you are working in."),
			@Title(key = "NO_SHOW", text = "Do not show this dialog again") })
	protected FirstTimeDialog(Component parent) {
		super(parent, Digester.getClassText(FirstTimeDialog.class, "TITLE"));
		setMessageType(JOptionPane.INFORMATION_MESSAGE);
		addButton(BUTTON_CLOSE);
		addCheckBox(Digester.getClassText(FirstTimeDialog.class, "NO_SHOW"), false);
		// Option 0 is the Close button, the only button added.
		setDefaultOption(0);
		setCloseKey(java.awt.event.KeyEvent.VK_ESCAPE);
		// -1 has every bit set, so by default all five hints are listed.
		setModes(-1);
	}

	/**
	 * Creates the dialog.
	 *
	 * @param parent the component whose window owns the dialog
	 * @return the dialog
	 */
	public static FirstTimeDialog create(Component parent) {
		return new FirstTimeDialog(parent);
	}

	/**
	 * Chooses the hints shown, one bit for each: 1 Quick Check, 2 file system, 4 network, 8
	 * generate, 16 help.
	 *
	 * @param modes the bits of the hints
	 */
	public void setModes(int modes) {
		StringBuilder text = new StringBuilder("<html>");
		// With modes 0 the intro is followed by an empty list.
		text.append(Digester.getClassText(FirstTimeDialog.class, "INTRO")).append("<ul>");
		for (int i = 0; i < HINTS.length; i++) {
			// Bit i picks HINTS[i]. For example, modes 5 (1 + 4) lists the Quick Check and network
			// hints. Bits above 16 pick nothing.
			if ((modes & (1 << i)) != 0) {
				text.append("<li>").append(Digester.getClassText(FirstTimeDialog.class, HINTS[i])).append("</li>");
			}
		}
		// Each call replaces the whole message, so hints do not add up across calls.
		setMessage(text.append("</ul></html>").toString());
	}

	/**
	 * Shows the dialog modally.
	 *
	 * @return 0 when closed with the button, -1 otherwise
	 */
	public int showDialog() {
		return showAndWait();
	}
}
