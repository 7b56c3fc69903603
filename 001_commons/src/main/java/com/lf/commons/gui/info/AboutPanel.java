/*
 * Builds the about panel: a header with the escaped product title in large type beside the logo,
 * and below it a read-only, scrollable HTML view. That view shows the details first, then a table
 * of the Java version and vendor, the operating system and the memory in use. All values are read
 * once, in the constructor, so the memory figures are a snapshot taken when the panel is created
 * and do not change later.
 */
package com.lf.commons.gui.info;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.util.Strings;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The about panel: the product with its version and the given details (such as the licence),
 * followed by the Java runtime, the operating system and the memory in use.
 */
@SuppressWarnings("serial")
public class AboutPanel extends JPanel {

	@Titles(value = { @Title(key = "JAVA", text = "Java"), @Title(key = "SYSTEM", text = "Operating system"),
			@Title(key = "MEMORY", text = "Memory (used / maximum)") })
	public AboutPanel(String productTitle, Icon logo, String details) {
		super(new BorderLayout(10, 10));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The title is escaped, so markup in it shows as literal text. The details further down
		// are inserted as given, so callers may pass HTML in them.
		JLabel header = new JLabel("<html><h2>" + escape(productTitle) + "</h2></html>", logo, JLabel.LEFT);
		add(header, BorderLayout.NORTH);
		Runtime runtime = Runtime.getRuntime();
		// Integer division truncates, so 1,572,864 bytes in use shows as 1 MB. The used figure is
		// the allocated heap minus its free part.
		long mb = 1024L * 1024L;
		String text = "<html>" + (details != null ? details + "<br><br>" : "") + "<table>"
				+ row(AppContext.getText(AboutPanel.class, "JAVA"), System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")")
				+ row(AppContext.getText(AboutPanel.class, "SYSTEM"), System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")")
				+ row(AppContext.getText(AboutPanel.class, "MEMORY"), ((runtime.totalMemory() - runtime.freeMemory()) / mb) + " MB / " + (runtime.maxMemory() / mb) + " MB")
				+ "</table></html>";
		JEditorPane pane = new JEditorPane("text/html", text);
		pane.setEditable(false);
		add(new JScrollPane(pane), BorderLayout.CENTER);
	}

	private static String row(String name, String value) {
		return "<tr><td><b>" + escape(name) + "</b></td><td>" + escape(value) + "</td></tr>";
	}

	private static String escape(String text) {
		// String.valueOf turns a null title or value into the text "null" instead of failing.
		return Strings.escapeHtml(String.valueOf(text));
	}
}
