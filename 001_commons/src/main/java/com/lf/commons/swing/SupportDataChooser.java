package com.lf.commons.swing;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.DataItem;
import com.lf.commons.io.DataSource;
import com.lf.commons.io.ds.FileDataSource;
import com.lf.commons.io.ds.ImageDataSource;
import com.lf.commons.io.ds.TextDataSource;
import com.lf.commons.statusreport.StatusReport;
import com.lf.commons.support.ImportDialog;
import com.lf.commons.support.SupportDataPanel;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * The window in which the user looks at the support data collected and chooses what is sent: the
 * items whose tabs are closed are left out. {@link #getResult()} tells whether the data is to be
 * submitted ({@link #SUBMIT}) or saved ({@link #SAVE}). Shown with the data of a report read back,
 * it only shows it.
 */
@SuppressWarnings("serial")
public class SupportDataChooser extends ImportDialog {

	/** Result: the data is to be uploaded. */
	public static final int SUBMIT = 1;
	/** Result: the chooser was cancelled or closed. */
	public static final int CANCEL = 2;
	/** Result: the data is to be saved to a file. */
	public static final int SAVE = 3;

	private final JButton submitButton;
	private final JButton saveButton;
	private final List<DataItem> entries = new ArrayList<DataItem>();
	private final List<DataItem> files = new ArrayList<DataItem>();
	private final List<DataItem> licenses = new ArrayList<DataItem>();
	private final List<DataItem> logs = new ArrayList<DataItem>();
	private final List<DataItem> status = new ArrayList<DataItem>();
	private final List<DataItem> images = new ArrayList<DataItem>();
	/**
	 * Stays CANCEL unless a button closes the chooser.
	 */
	private int result = CANCEL;

	@Titles(value = { @Title(key = "TITLE", text = "Status Report"), @Title(key = "SUBMIT", text = "Submit Report"),
			@Title(key = "SAVE", text = "Save...") })
	protected SupportDataChooser(Component parent, String title) {
		// A null title gives the default one.
		super(parent, (title != null) ? title : AppContext.getText(SupportDataChooser.class, "TITLE"));
		// The order in which the buttons are added gives their indices, which close() relies on: 0
		// is Submit, 1 is Save, 2 is Cancel.
		submitButton = addButton(AppContext.getText(SupportDataChooser.class, "SUBMIT"));
		submitButton.setName("SUBMIT");
		saveButton = addButton(AppContext.getText(SupportDataChooser.class, "SAVE"));
		saveButton.setName("SAVE");
		addButton(BUTTON_CANCEL);
		// Submit, at index 0, is the default option.
		setDefaultOption(0);
	}

	/**
	 * Creates a chooser.
	 *
	 * @param parent the parent component, or null
	 * @param title the title, or null for the default one
	 * @param helpId the help id, or null
	 * @return the chooser
	 */
	public static SupportDataChooser create(Component parent, String title, String helpId) {
		SupportDataChooser chooser = new SupportDataChooser(parent, title);
		chooser.setHelpId(helpId);
		return chooser;
	}

	/**
	 * Creates a message of plain text.
	 *
	 * @param title the name
	 * @param contents the text
	 * @return the source
	 */
	public static DataSource createTextSource(String title, String contents) {
		return new TextDataSource(title, "text/plain", contents);
	}

	/**
	 * Creates a message of HTML text.
	 *
	 * @param title the name
	 * @param contents the text
	 * @return the source
	 */
	public static DataSource createHtmlSource(String title, String contents) {
		return new TextDataSource(title, "text/html", contents);
	}

	/**
	 * Creates a message of SGML text.
	 *
	 * @param title the name
	 * @param contents the text
	 * @return the source
	 */
	public static DataSource createSgmlSource(String title, String contents) {
		return new TextDataSource(title, "text/sgml", contents);
	}

	/**
	 * Gets the panel showing the data.
	 *
	 * @return the panel
	 */
	public SupportDataPanel getChooserPanel() {
		return panel;
	}

	/**
	 * Sets the key that cancels the chooser.
	 *
	 * @param keyCode the key code, e.g. {@link java.awt.event.KeyEvent#VK_ESCAPE}
	 */
	public void setCancelKey(int keyCode) {
		setCloseKey(keyCode);
	}

	/** Shows a message, chosen until its tab is closed. */
	public void addEntrySource(DataSource source) {
		// An item added twice is returned twice while its tab is open.
		entries.add(source);
		addMessage(source);
	}

	/** Shows an attached file, chosen until its tab is closed. */
	public void addFileSource(FileDataSource source) {
		files.add(source);
		addAttachment(source);
	}

	/** Shows a licence item, chosen until its tab is closed. */
	public void addLicenseSource(DataSource source) {
		licenses.add(source);
		addLicense(source);
	}

	/** Shows a log file, chosen until its tab is closed. */
	public void addLogSource(TextDataSource source) {
		logs.add(source);
		addLogFile(source);
	}

	/** Shows a status item, chosen until its tab is closed. */
	public void addStatusSource(DataSource source) {
		status.add(source);
		addStatus(source);
	}

	/** Shows a screen shot, chosen until its tab is closed. */
	public void addImageSource(ImageDataSource source) {
		images.add(source);
		addScreenshot(source);
	}

	/** @return the messages still chosen */
	public DataSource[] getEntrySources() {
		return chosen(entries, new DataSource[0]);
	}

	/** @return the attached files still chosen */
	public FileDataSource[] getFileSources() {
		return chosen(files, new FileDataSource[0]);
	}

	/** @return the licence items still chosen */
	public DataSource[] getLicenseSources() {
		return chosen(licenses, new DataSource[0]);
	}

	/** @return the log files still chosen */
	public TextDataSource[] getLogSources() {
		return chosen(logs, new TextDataSource[0]);
	}

	/** @return the status items still chosen */
	public DataSource[] getStatusSources() {
		return chosen(status, new DataSource[0]);
	}

	/** @return the screen shots still chosen */
	public ImageDataSource[] getImageSources() {
		return chosen(images, new ImageDataSource[0]);
	}

	/**
	 * Picks the items whose tabs are still open.
	 */
	private <T> T[] chosen(List<DataItem> items, T[] type) {
		// An item whose tab was closed has no component, so it is dropped; the rest keep the order
		// in which they were added.
		List<DataItem> open = new ArrayList<DataItem>();
		for (DataItem item : items)
			if (panel.componentForItem(item) != null)
				open.add(item);
		// The array passed in sets the element type of the result: new FileDataSource[0] gives a
		// FileDataSource[]. Each list is filled only through its own add method, so its items
		// always fit that type.
		return open.toArray(type);
	}

	/**
	 * Gets how the chooser was closed.
	 *
	 * @return {@link #SUBMIT}, {@link #SAVE} or {@link #CANCEL}
	 */
	public int getResult() {
		return result;
	}

	@Override
	protected void close(int index) {
		// Any index other than 0 and 1, Cancel included, gives CANCEL.
		result = (index == 0) ? SUBMIT : (index == 1) ? SAVE : CANCEL;
		// The result is set before the dialog closes, so it is ready as soon as the caller gets
		// control back.
		super.close(index);
	}

	/**
	 * Shows the facts of a report read back; the data can then only be looked at.
	 */
	@Override
	public void load(StatusReport report, File file) {
		super.load(report, file);
		// Only Cancel is left, since data that was read back is not sent or saved again.
		submitButton.setVisible(false);
		saveButton.setVisible(false);
	}
}
