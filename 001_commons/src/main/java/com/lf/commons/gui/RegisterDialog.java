package com.lf.commons.gui;

import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.license.License;
import com.lf.commons.swing.Components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The registration of a licence: the licence text is pasted and verified
 * by the licence handed in. OK is enabled only for a valid licence; after OK the result is the
 * licence holding the new content.
 */
@SuppressWarnings("serial")
public class RegisterDialog extends BaseDialog {

	private final JTextArea licenseText = new JTextArea(12, 50);
	private final JLabel status = new JLabel(" ");
	private final JButton okButton;
	private License license = null;
	private License result = null;

	@Titles(value = { @Title(key = "TITLE", text = "Register"),
			@Title(key = "MESSAGE", text = "Please paste your licence below."),
			@Title(key = "VALID", text = "The licence is valid."),
			@Title(key = "INVALID", text = "The licence is not valid (%status%).") })
	public RegisterDialog(Component parent) {
		super(parent, AppContext.getText(RegisterDialog.class, "TITLE"));
		setMessage(AppContext.getText(RegisterDialog.class, "MESSAGE"));
		licenseText.setLineWrap(true);
		// Every edit is written into the licence at once, so after Cancel the licence holds the
		// last text entered, not its earlier content.
		Components.addChangeAction(licenseText.getDocument(), this::verify);
		JPanel input = new JPanel(new BorderLayout(5, 5));
		JScrollPane scroll = new JScrollPane(licenseText);
		scroll.setPreferredSize(new Dimension(480, 200));
		input.add(scroll, BorderLayout.CENTER);
		input.add(status, BorderLayout.SOUTH);
		contentPanel.add(input, BorderLayout.SOUTH);
		okButton = getButton(BUTTON_OK);
		getButton(BUTTON_CANCEL);
		setDefaultOption(0);
	}

	/** Sets the licence that verifies and takes the entered content. */
	public void setLicense(License license) {
		this.license = license;
		// The licence must not be null. A licence without content starts with an empty field.
		byte[] content = license.toBytes();
		licenseText.setText(content != null ? new String(content, StandardCharsets.UTF_8) : "");
		// Called directly so the status and OK are set even when setting the text fires no change.
		verify();
	}

	/** Hands the entered content to the licence and shows whether it verifies. */
	private void verify() {
		// Before a licence is set, edits change nothing.
		if (license == null) return;
		// The text is trimmed and encoded as UTF-8 before it is verified.
		license.setLicenseContent(licenseText.getText().trim().getBytes(StandardCharsets.UTF_8));
		boolean valid = license.isValid();
		status.setText(valid ? AppContext.getText(RegisterDialog.class, "VALID")
				: AppContext.getText(RegisterDialog.class, "INVALID").replace("%status%", String.valueOf(license.getStatus())));
		okButton.setEnabled(valid);
	}

	/** Shows the dialog until it is closed. */
	public void showDialog() {
		// Cleared on each show, so only an OK with a licence that is still valid yields a result;
		// Cancel or close leaves null.
		result = null;
		if (showAndWait() == 0 && license != null && license.isValid()) result = license;
	}

	/** The registered licence after OK, else null. */
	public License getResult() {
		return result;
	}
}
