package com.lf.commons.support;

import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.io.DataItem;
import com.lf.commons.io.ds.FileDataSource;
import com.lf.commons.io.ds.ImageDataSource;
import com.lf.commons.io.ds.TextDataSource;
import com.lf.commons.statusreport.StatusReport;
import com.lf.commons.xml.XmlUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import org.jdom.Element;

/**
 * The dialog that shows the data items of a status report in a {@link SupportDataPanel}, grouped
 * by their kind, e.g. the items of a report read back from a file.
 */
@SuppressWarnings("serial")
public class ImportDialog extends BaseDialog {

    /** The panel showing the items. */
    protected final SupportDataPanel panel = new SupportDataPanel();

    /** The position of the next item added. */
    protected int position = 0;

    /**
     * Creates a dialog with a close button.
     * @param parent the parent component, or null
     */
    public ImportDialog(Component parent) {

        this(parent, AppContext.getString(ImportDialog.class, "TITLE"));

        // The close button is the first and only button, so index 0 makes it the default.
        addButton(BUTTON_CLOSE);

        setDefaultOption(0);
    }

    /**
     * Creates a dialog without buttons.
     * @param parent the parent component, or null
     * @param title the title
     */
    @I18nBorders(value = {
        @I18nString(key = "TITLE", text = "Status Report"),
        @I18nString(key = "USER_MESSAGE", text = "User Message"),
        @I18nString(key = "REPORT", text = "<html>Status report <b>%file%</b> (format %version%), written %created% by %build%</html>")
        })
    protected ImportDialog(Component parent, String title) {

        super(parent, title);

        // The panel gets its licence source before the dialog shows any item.
        panel.setLicenseSource(new LicenseSource());

        panel.setClosable(true);

        // The base content is cleared so that only the report facts and the item panel are shown.
        contentPanel.removeAll();

        contentPanel.add(messageScroll, BorderLayout.NORTH);

        contentPanel.add(panel, BorderLayout.CENTER);

        // The facts stay hidden until load has filled them in.
        messageScroll.setVisible(false);

        setSize(800, 600);
    }

    /**
     * Adds a message.
     * @param item the item
     */
    public void addMessage(DataItem item) {

        // Kinds 1 to 6 follow the order of StatusReport.CATEGORIES. Position is one counter shared
        // by all kinds, so items keep the order they were added in.
        panel.addItem(1, item, position++);
    }

    /**
     * Adds an attached file.
     * @param item the item
     */
    public void addAttachment(FileDataSource item) {

        panel.addItem(2, item, position++);
    }

    /**
     * Adds a licence item.
     * @param item the item
     */
    public void addLicense(DataItem item) {

        panel.addItem(3, item, position++);
    }

    /**
     * Adds a log file.
     * @param item the item
     */
    public void addLogFile(TextDataSource item) {

        panel.addItem(4, item, position++);
    }

    /**
     * Adds a status info item.
     * @param item the item
     */
    public void addStatus(DataItem item) {

        panel.addItem(5, item, position++);
    }

    /**
     * Adds a screen shot.
     * @param item the item
     */
    public void addScreenshot(ImageDataSource item) {

        panel.addItem(6, item, position++);
    }

    /**
     * Shows the facts of the report the items were read from above them.
     * @param report the report
     * @param file the file the report was read from
     */
    public void load(StatusReport report, File file) {

        // The report must have been read; one made with the empty constructor has no root element
        // here.
        Element root = report.getDocument().getRootElement();

        String build = XmlUtils.getValue(report.getDocument(), "/statusreport/build");

        // A missing created date or build is shown as "null", and the version is passed as it
        // stands.
        setMessage(AppContext.formatString(ImportDialog.class, "REPORT",
                new String[] {"%file%", "%version%", "%created%", "%build%"},
                new String[] {file.getName(), root.getAttributeValue("version"),
                              String.valueOf(root.getAttributeValue("created")), String.valueOf(build)}));

        messageScroll.setVisible(true);
    }

    /**
     * Shows the dialog and waits until it is closed.
     * @return the index of the pressed button, or {@link #CLOSED_OPTION}
     */
    public int showDialog() {

        return showAndWait();
    }
}
