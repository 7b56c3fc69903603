/*
 * Renders a release notes file as HTML in a read-only editor pane inside a modeless dialog with a
 * Close button. The constructor calls toHtml once, so the view keeps the notes as they were when
 * the dialog was built. toHtml walks each release and then that release's changes, passing every
 * value through escape before wrapping it in markup.
 */
package com.lf.commons.gui;

import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.support.ReleaseNotesFile;
import com.lf.commons.util.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * The release notes: per release, newest first, its public changes with their type, title, text
 * and categories. The dialog is not modal, so it can stay open beside the main window.
 */
@SuppressWarnings("serial")
public class NotesDialog extends BaseDialog {

	private final JEditorPane view = new JEditorPane("text/html", "");

	@Titles(value = { @Title(key = "TITLE", text = "Release Notes"), @Title(key = "NONE", text = "No release notes are available.") })
	public NotesDialog(Component parent, ReleaseNotesFile notes) {
		super(parent, AppContext.getText(NotesDialog.class, "TITLE"));
		setModalityType(ModalityType.MODELESS);
		view.setEditable(false);
		view.setText(toHtml(notes));
		// Moves the caret to the start so the pane opens scrolled to the top rather than at the
		// end of the inserted text.
		view.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(view);
		scroll.setPreferredSize(new Dimension(640, 480));
		contentPanel.removeAll();
		contentPanel.add(scroll, BorderLayout.CENTER);
		getButton(BUTTON_CLOSE);
		setDefaultOption(0);
	}

	/** The notes as HTML. */
	static String toHtml(ReleaseNotesFile notes) {
		// Null or invalid notes yield one escaped message in place of the release list.
		if (notes == null || !notes.isValid()) return "<html>" + escape(AppContext.getText(NotesDialog.class, "NONE")) + "</html>";
		Hashtable<String, String> types = notes.getTypeNames();
		Hashtable<String, String> categories = notes.getCategoryNames(true);
		StringBuilder html = new StringBuilder("<html><body>");
		for (Properties release : notes.getReleases()) {
			html.append("<h2>").append(escape(release.getProperty("name"))).append(" (").append(escape(release.getProperty("date")))
					.append(")</h2>");
			for (Properties change : notes.getChanges(release.getProperty("id"), true)) {
				// A change whose type has no entry in the type names gets no bracketed prefix.
				String type = types.get(change.getProperty("change"));
				html.append("<h3>").append(type != null ? "[" + escape(type) + "] " : "").append(escape(change.getProperty("title")))
						.append("</h3>");
				String text = change.getProperty("text");
				// Escaping comes before the replace so the inserted tags are not escaped; for
				// example "a\n\nb" becomes <p>a</p><p>b</p>.
				if (!text.isEmpty()) html.append("<p>").append(escape(text).replace("\n\n", "</p><p>")).append("</p>");
				// Category codes are turned into names through the table from
				// getCategoryNames(true); an empty result adds no line.
				String names = notes.translate(change.getProperty("categories"), categories);
				if (!names.isEmpty()) html.append("<p><i>").append(escape(names)).append("</i></p>");
			}
		}
		return html.append("</body></html>").toString();
	}

	private static String escape(String text) {
		// String.valueOf turns a null property into the text "null" before escaping.
		return Strings.escapeHtml(String.valueOf(text));
	}

	/** Shows the notes; returns at once, since the dialog is not modal. */
	public void showDialog() {
		showAndWait();
	}
}
