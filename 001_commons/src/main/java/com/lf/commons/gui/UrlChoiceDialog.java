package com.lf.commons.gui;

import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.vfslib.core.VFSLibSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.vfs2.FileObject;

/**
 * A modal dialog that offers addresses (URLs) for download, each with a check box. It returns 0
 * for Download, 1 for Skip (nothing is downloaded), 2 for Cancel and -1 when closed.
 */
@SuppressWarnings("serial")
public class UrlChoiceDialog extends BaseDialog {

	/**
	 * One column; a row is added per address.
	 */
	private final JPanel urlPanel = new JPanel(new GridLayout(0, 1));
	private final List<JCheckBox> urlBoxes = new ArrayList<JCheckBox>();
	/**
	 * Stays CLOSED_OPTION until showDialog returns, so getSelectedUrls gives nothing before the
	 * dialog has been shown.
	 */
	private int answer = CLOSED_OPTION;

	@Titles(value = { @Title(key = "BUTTON_DOWNLOAD", text = "Download"), @Title(key = "BUTTON_SKIP", text = "Skip") })
	protected UrlChoiceDialog(Component parent, String title, String borderTitle) {
		super(parent, title);
		JScrollPane scroll = new JScrollPane(urlPanel);
		if (borderTitle != null) scroll.setBorder(BorderFactory.createTitledBorder(borderTitle));
		contentPanel.add(scroll, BorderLayout.SOUTH);
		// The order of these two buttons gives the answers 0 for Download and 1 for Skip.
		addButton(AppContext.getText(UrlChoiceDialog.class, "BUTTON_DOWNLOAD")).setName("BUTTON_DOWNLOAD");
		addButton(AppContext.getText(UrlChoiceDialog.class, "BUTTON_SKIP")).setName("BUTTON_SKIP");
		getButton(BUTTON_CANCEL);
		// Download is the default button.
		setDefaultOption(0);
	}

	public static UrlChoiceDialog create(Component parent, String title, String borderTitle) {
		return new UrlChoiceDialog(parent, title, borderTitle);
	}

	/** Sets the image shown beside the message and as the window icon. */
	public void setIcon(Image image) {
		iconLabel.setIcon(image != null ? new ImageIcon(image) : null);
		setIconImage(image);
	}

	/** Lists the addresses, each with a check box ticked or not. */
	public void setUrls(String[] urls, boolean selected) {
		// The panel and the list are cleared together so each box in urlBoxes is one shown in
		// urlPanel.
		urlPanel.removeAll();
		urlBoxes.clear();
		for (String url : urls) {
			JCheckBox box = new JCheckBox(url, selected);
			urlBoxes.add(box);
			urlPanel.add(box);
		}
		// Lays out the panel again after its children changed.
		urlPanel.revalidate();
	}

	/** Shows the dialog; 0 Download, 1 Skip, 2 Cancel, -1 closed. */
	public int showDialog() {
		answer = showAndWait();
		return answer;
	}

	/**
	 * The ticked addresses as file objects after Download; none after Skip. Addresses that can't be
	 * resolved are left out.
	 */
	public FileObject[] getSelectedUrls() {
		List<FileObject> urls = new ArrayList<FileObject>();
		// Only Download yields addresses; Skip, Cancel and closing give an empty array.
		if (answer == 0) {
			for (JCheckBox box : urlBoxes) {
				if (!box.isSelected()) continue;
				try {
					// A box whose text can't be resolved is logged and left out; the other ticked
					// addresses are still returned.
					urls.add(VFSLibSettings.getManagerNetwork().resolveFile(box.getText()));
				} catch (Exception e) {
					AppContext.log(java.util.logging.Level.WARNING, "Cannot resolve " + box.getText() + ": " + e);
				}
			}
		}
		// Never null; empty when nothing is ticked or resolved.
		return urls.toArray(new FileObject[0]);
	}
}
