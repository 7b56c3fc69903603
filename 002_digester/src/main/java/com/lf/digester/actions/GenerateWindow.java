package com.lf.digester.actions;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.dock.files.DockFileHandler;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.security.KeyIds;
import com.lf.digester.core.Digester;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;

import org.apache.commons.vfs2.FileObject;

/**
 * Follows the selection of the file system and network units for a {@link FormatOptionsPanel}:
 * it keeps the selected targets, tells the panel whether there are any, offers the panel's
 * generate actions in the units' context menu and runs them ({@link GenerateTask}) on the targets.
 */
public class GenerateWindow extends DockFileHandler implements ActionListener {

	/** The output formats of the menu items, and the panel's texts for them. */
	private static final String[] FORMATS = { "GNU", "BSD", "PGP", "XML", "Calc" };
	/**
	 * These must match FORMATS index by index. Both arrays must keep the same length and order.
	 */
	private static final String[] FORMAT_TEXTS = { "labelGNUFile.text", "labelBSDFile.text", "labelPGPFile.text",
		"labelXMLFile.text", "radioButtonNoFiles.text" };

	/** The panel whose options are used. */
	final FormatOptionsPanel panel;

	/** The files selected last, or null. */
	File[] targetFiles = null;

	/** The file objects selected last, or null. */
	FileObject[] targetUrls = null;

	@Titles(value = { @Title(key = "NOOP", text = "No digest files to be written") })
	public GenerateWindow(final FormatOptionsPanel panel) {

		super(null, null, null, null, null, null, null);

		if (panel == null)
			throw new IllegalArgumentException("Options window is required");

		this.panel = panel;
	}

	/**
	 * Takes the selection of the unit that changed: local files or file objects, whichever was
	 * selected last.
	 */
	public void stateChanged(final ChangeEvent event) {

		final Object source = event.getSource();

		if (source instanceof FileSelection) {
			final File[] files = ((FileSelection) source).getSelectedFiles();
			// An empty selection is stored as null. That way the two null checks alone tell
			// whether there is anything to generate for.
			this.targetFiles = files.length > 0 ? files : null;
			// Only the last selecting unit's targets are kept. Taking files drops the file
			// objects, and the other branch does the reverse.
			this.targetUrls = null;
		} else if (source instanceof FileObjectSelection) {
			final FileObject[] urls = ((FileObjectSelection) source).getSelectedFileObjects();
			this.targetUrls = urls.length > 0 ? urls : null;
			this.targetFiles = null;
		}

		// Other event sources leave the targets as they were, but the panel is told again anyway.
		this.panel.setTargetsSelected(this.targetFiles != null || this.targetUrls != null);
	}

	/**
	 * Gets the generate actions for the selected targets, with this as their listener: Generate
	 * and Refresh as the panel's buttons, each algorithm in each output format ("Calc" only shows
	 * the digests), and a signature with each own key of the key store.
	 */
	@Override
	public JMenuItem[] getMenuItems(final File[] files) {

		// With no targets, no generate items are offered.
		if (this.targetFiles == null && this.targetUrls == null)
			return null;

		final Vector<JMenuItem> items = new Vector<JMenuItem>();
		items.add(item(this.panel.buttonGenerate_I18N.getText(), "generatewindow", null));
		items.add(item(this.panel.buttonRefresh_I18N.getText(), "refreshwindow", null));

		for (final String algorithm : FormatOptionsPanel.ALGORITHMS) {
			final JMenu menu = new JMenu(algorithm);
			for (int i = 0; i < FORMATS.length; i++)
				menu.add(item(Digester.getClassText(FormatOptionsPanel.class, FORMAT_TEXTS[i]), algorithm + "_" + FORMATS[i], null));
			items.add(menu);
		}

		final JMenu sign = new JMenu(Digester.getClassText(FormatOptionsPanel.class, "labelPGPFile.text"));
		try {
			// Only keys with a private key ring are listed, since signing needs one.
			for (final KeyPairInformation key : Digester.getInstance().getPgpStore().findKeys(""))
				if (key.getRawPrivateKeyRing() != null) {
					final String id = KeyIds.toHex(key.getKeyID());
					// The command is "0x<hex id>_PGP", and the item name holds the bare hex id.
					// The label is the key's first user id, or the hex id if it has none.
					sign.add(item(key.getUserIDs().length > 0 ? key.getUserIDs()[0] : id, "0x" + id + "_PGP", id));
				}
		}
		catch (final Exception e) {
			// no key store: no keys to sign with
		}
		// The signature submenu is left out when no key can sign.
		if (sign.getItemCount() > 0)
			items.add(sign);

		return items.toArray(new JMenuItem[0]);
	}

	private JMenuItem item(final String text, final String command, final String name) {

		final JMenuItem item = new JMenuItem(text);
		item.setActionCommand(command);
		item.setName(name);
		item.addActionListener(this);
		return item;
	}

	/**
	 * Runs a generate action, named by the action command, off the event dispatch thread.
	 */
	public void actionPerformed(final ActionEvent event) {

		// Each click starts its own thread, so the event dispatch thread stays responsive. Two
		// quick clicks run two tasks at once.
		new Thread(new GenerateTask(this, event), "[digester] Generate").start();
	}
}
