package com.lf.commons.dbsetup;

import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.ActionDialog;
import com.lf.commons.dialog.DatabaseWizard;
import com.lf.commons.dialog.DialogItem;
import com.lf.commons.dialog.dbselect.DatabaseSelectionPage;
import com.lf.commons.config.Settings;
import com.lf.commons.db.Connection;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.io.FileIO;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.IconLoader;
import com.lf.commons.statusreport.HashUtil;
import com.lf.commons.unit.ComponentBinder;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.support.PasswordSource;
import com.lf.commons.task.TaskDialogs;
import com.lf.commons.tasks.UploadTask;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * This is a panel for configuring a database connection (shown as a step of a wizard).
 *
 */
public class ConnectionConfigPanel extends JPanel implements DialogItem, ConfigurableUnit {

    /**
     * Resolved once when the class loads; getIcon calls toString on it, so a missing resource
     * makes getIcon throw a NullPointerException.
     */
    private static final URL magicWandIcon = ConnectionConfigPanel.class.getResource("/com/lf/commons/resource/magic-wand_16.png");

    // wizard
    ActionDialog wizard = null;

    // next steps in wizard
    private DialogItem nextStep = null;

    // connection manager
    ConnectionManager connectionManager = null;

    // success status
    boolean success = false;

    // background task
    BackgroundTask task = null;

    // Connection object forming the data source of this wizard
    Connection connection = null;

    /**
     * Default constructor
     */
    @I18nBorders(value = {
            @I18nString(key = "TITLE", value = "The chosen database is being configured here"),
            @I18nString(key = "OVERVIEW_TEXT", value = "Configuring database"),
            @I18nString(key = "HINT_CONFIGURING", value = "Please wait while the database is being configured..."),
            @I18nString(key = "HINT_SUCCESS", value = "The database has been configured successfully. Click \"Finish\" now to close this dialog and let the application create a new session for you (optional)."),
            @I18nString(key = "HINT_ERROR", value = "Error: the database could not be configured due to errors.\nPlease go back and try again with modified settings."),
            @I18nString(key = "MSG_START_EMBEDDED", value = "Starting embedded database..."),
            @I18nString(key = "MSG_START_EMBEDDED_OK", value = "OK"),
            @I18nString(key = "MSG_START_EMBEDDED_ERROR", value = "failed!"),
            @I18nString(key = "MSG_IMPORT_DEF", value = "Loading connection file %file%..."),
            @I18nString(key = "MSG_IMPORT_DEF_OK", value = "OK"),
            @I18nString(key = "MSG_IMPORT_DEF_ERROR", value = "failed!"),
            @I18nString(key = "MSG_IMPORT_DEF_EXISTS", value = "Sorry, a connection %name% does already exist"),
            @I18nString(key = "MSG_EMBEDDED_RUNNING", value = "Embedded database is already running, good")
    })
    public ConnectionConfigPanel() {
        // Components must exist before anything below touches them, including the design-time
        // return path, so a GUI builder still gets a laid-out panel.
        initComponents();

        // In a GUI builder there is no application context to bind messages from, so construction
        // stops after the layout is built.
        if (Beans.isDesignTime()) {
            return;
        }

        // Bind messages
        AppContext.bind(this, ConnectionConfigPanel.class);

        // Update the wizard buttons
        updateWizardButtons();
    }

    /**
     * Sets the connection manager that manages the connections.
     */
    public void setConnectionManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    /**
     * Sets the connection to be configured.
     */
    public void setConnection(Connection connection) {
        // Null is refused here so that onShow, which only starts the check task for a non-null
        // connection, never sees one set through this path.
        if (connection == null) {
            throw new NullPointerException();
        }
        this.connection = connection;
    }

    /**
     * Returns the connection this panel deals with.
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * This method returns the panel's title text.
     */
    @Override
    public String getTitle() {
        return AppContext.getString(ConnectionConfigPanel.class, "TITLE");
    }

    /**
     * This method returns the panel's description text (can be shown in the dialog's label).
     */
    @Override
    public String getDescription() {
        return AppContext.getString(ConnectionConfigPanel.class, "OVERVIEW_TEXT");
    }

    /**
     * This method may return an icon to be presented in the dialog's label.
     */
    @Override
    public ImageIcon getIcon() {
        // The icon loader is keyed by the URL's string form; the cast assumes the loader returns
        // an ImageIcon for that key.
        return IconLoader.getInstance().loadIcon(magicWandIcon.toString());
    }

    /**
     * Gives access to the panel's Swing component, which must not be null.
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Sets the owning dialog that manages this panel.
     */
    @Override
    public void setDialog(ActionDialog dialog) {
        // The dialog is stored before the page check so that updateWizardButtons and the check
        // task can use it even if no file is imported.
        this.wizard = dialog;

        // If the wizard currently shows the database selection page, retrieve the file
        // which the user has chosen as source of the connection
        if (wizard.getCurrentPage() instanceof DatabaseSelectionPage) {
            // The cast assumes that an owner showing a DatabaseSelectionPage is always a
            // DatabaseWizard with a file page.
            File file = ( ( DatabaseWizard ) dialog ).getFilePage().getFile();

            // Load the connection definition and check that no connection with the
            // same name exists yet
            resetHint();
            AppContext.log(Level.INFO, "Loading new database connection from file " + file);
            append(AppContext.formatString(ConnectionConfigPanel.class, "MSG_IMPORT_DEF",
                new String[] {"(%file%)"}, new String[] {FileIO.getFileName(file)}));
            Settings config = new Settings();
            // The session name comes from the manager and is separate from the connection name
            // read from the file, which is checked for duplicates below.
            String sessionName = connectionManager.generateName();
            boolean importOk = true;
            try {
                config.load(file);
                connection = new Connection(sessionName, config, connectionManager);
                // The imported connection is marked as not temporary, so it is treated as a
                // lasting definition instead of a throwaway one.
                connection.setTemporary(false);
            } catch (Exception ex) {
                // Any load or construction failure leaves connection null, which later makes
                // onShow skip the background check.
                ex.printStackTrace();
                importOk = false;
                connection = null;
            }
            if (importOk) {
                appendLine(AppContext.getString(ConnectionConfigPanel.class, "MSG_IMPORT_DEF_OK"));
                // A file without VAR_CONNECTION_NAME yields an empty name, which only clashes with
                // a connection whose name is also empty.
                String connectionName = (String) config.get("VAR_CONNECTION_NAME", String.class, "");
                Connection[] connections = connectionManager.getConnections();
                boolean exists = false;
                for (Connection c : connections) {
                    // The comparison uses the name an existing connection reports; " " is the
                    // default passed to getName.
                    if (c.getName(" ").equals(connectionName)) {
                        appendLine(AppContext.formatString(ConnectionConfigPanel.class, "MSG_IMPORT_DEF_EXISTS",
                            new String[] {"(%name%)"}, new String[] {connectionName}));
                        exists = true;
                        break;
                    }
                }
                if (exists) {
                    hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/warning_32.png")));
                    textPaneHint_I18N.setText(AppContext.getString(ConnectionConfigPanel.class, "HINT_ERROR"));
                    // Clearing the connection on a duplicate name stops onShow from starting a
                    // check, so the duplicate is never registered by this panel.
                    connection = null;
                    return;
                } else {
                    hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/check2_32.png")));
                    textPaneHint_I18N.setText(AppContext.getString(ConnectionConfigPanel.class, "HINT_SUCCESS"));
                }
            } else {
                appendLine(AppContext.getString(ConnectionConfigPanel.class, "MSG_IMPORT_DEF_ERROR"));
                hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/warning_32.png")));
                textPaneHint_I18N.setText(AppContext.getString(ConnectionConfigPanel.class, "HINT_ERROR"));
            }
        }
    }

    /**
     * This method is called whenever the control window is to redraw itself.
     */
    @Override
    public void refresh() {
        updateWizardButtons();
    }

    /**
     * Updates the possibilities of "back" and "next" button.
     */
    final void updateWizardButtons() {
        if (wizard == null) {
            return;
        }

        // wizard navigation buttons
        wizard.setBackEnabled(true);
        // Next depends only on whether a child step exists, while Finish also needs a successful
        // check and being the last step.
        wizard.setNextEnabled(nextStep != null);
        wizard.setFinishEnabled(nextStep == null && success);
    }

    /**
     * This method is called when the dialog stops being the currently active one.
     */
    @Override
    public void onHide() {
        // nothing to do
    }

    /**
     * This method is called when the dialog becomes the currently active one.
     */
    @Override
    public void onShow() {
        // Start a configuration background task if there is a wizard and a Connection element
        if (wizard != null && connection != null) {
            // Run a background task
            task = BackgroundTask.create(1, null, new ConnectionCheckTask(this), null);
            // The check runs off the event thread; ConnectionCheckTask disables navigation while
            // it runs and restores it when done.
            task.start();
        }
    }

    /**
     * This method indicates the dialog is no longer needed and may dispose any resources.
     */
    @Override
    public void dispose() {
        // nothing to do
    }

    /**
     * This method returns the next dialog item (can be null).
     */
    @Override
    public DialogItem getLinkedItem() {
        return nextStep;
    }

    /**
     * This method returns an array of dialog items to come after this current one (can be null).
     */
    @Override
    public DialogItem[] getChildren() {
        // With no child step, null is returned instead of an empty array.
        return (nextStep != null) ? new DialogItem[] {nextStep} : null;
    }

    /**
     * This method returns an options section relevant for the dialog.
     */
    @Override
    public Settings getOptions() {
        Settings options = new Settings();
        // The success flag and the checkbox state are handed to the dialog so the caller can
        // decide whether to open a session.
        options.put("success", success);
        options.put("checkBoxSession", checkBoxSession_I18N.isSelected());
        return options;
    }

    /**
     * Adjusts the border of the surrounding panel.
     */
    public void setSurroundBorder(EmptyBorder border) {
        surroundPanel.setBorder(border);
    }

    /**
     * Adjusts the gap (in pixels) between the child components.
     */
    public void setSurroundGap(int gap) {
        ( (BorderLayout) surroundPanel.getLayout() ).setVgap(gap);
    }

    /**
     * Configures the unit from the given config section.
     *
     * @param name the name registered for the unit
     * @param config a config section that stores the unit's data values
     */
    @Override
    public void configureUnit(String name, Settings config) {
        ComponentBinder.read(name, config, checkBoxSession_I18N, "checkBoxSession");
    }

    /**
     * Stores the unit's data into the given config section.
     *
     * @param name the name registered for the unit
     * @param config a config section that stores the unit's data values
     */
    @Override
    public void storeUnit(String name, Settings config) {
        ComponentBinder.write(name, config, checkBoxSession_I18N, "checkBoxSession");
    }

    /**
     * Called if the unit has actually been registered by the registry.
     */
    @Override
    public void unitRegistered(UnitRegistry registry, String name) {
        // nothing to do
    }

    /**
     * Called if the unit has actually been unregistered by the registry.
     */
    @Override
    public void unitUnregistered(UnitRegistry registry, String name) {
        // nothing to do
    }

    /**
     * This method adds a child to the component.
     */
    @Override
    public void addChild(DialogItem child) {
        this.nextStep = child;
    }

    /**
     * Resets the state and the hint text contents.
     */
    public void resetHint() {
        success = false;
        // Dropping the task reference only forgets it; a task that is already running still writes
        // its result into this panel.
        task = null;
        connection = null;
        textArea.setText(null);
        hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/gear_32.png")));
        textPaneHint_I18N.setText(AppContext.getString(ConnectionConfigPanel.class, "HINT_CONFIGURING"));
    }

    /**
     * Appends some text to the result display and terminates it with a newline.
     */
    final void appendLine(String s) {
        textArea.append(s + HashUtil.LINE_SEPARATOR);
    }

    /**
     * Appends some text to the result display.
     */
    final void append(String s) {
        textArea.append(s);
    }

    /**
     * Returns the success status of this panel.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns whether the user requested a new session to be created for the so far
     * configured database.
     */
    public boolean isCreateSession() {
        return checkBoxSession_I18N.isSelected();
    }

    /**
     * Checks the connection and reports the result in the text area.
     */
    final boolean runConnectionCheck() {

        // With no connection there is nothing to test, so the check counts as failed without
        // writing any message.
        if (connection == null) {
            return false;
        }

        // TEST CONNECTION
        UploadTask uploadTask = TaskDialogs.createUploadTask(
            null,
            AppContext.getHelpId("COMMONS_HELP_ID_TASK_DIALOG_CONNECTION_CHECK"),
            connection,
            30,
            false,
            -1,
            true);
        // A task without a runnable is treated as a failed check without writing any result text.
        if (uploadTask.getRunnable() == null) {
            return false;
        }
        // The check runs synchronously on the calling thread, which is the background task thread
        // when called from ConnectionCheckTask.
        uploadTask.getRunnable().run();
        Vector results = uploadTask.getMessages();
        if (results != null) {
            for (Iterator i = results.iterator(); i.hasNext();) {
                // Each result is a String array, and only its first element is shown.
                String[] msg = (String[]) i.next();
                append(msg[0]);
            }
        }
        int resultCode = uploadTask.getStatus();
        // Result code 2 means success and 6 means cancelled; every other code is reported as a
        // failure.
        if (resultCode == 2) {
            appendLine(AppContext.formatString(PasswordSource.class, "MESSAGE_CHECK_OK",
                new String[] {"(%name%)"}, new String[] {connection.getName("")}));
            return true;
        } else if (resultCode == 6) {
            appendLine(AppContext.getString(PasswordSource.class, "MESSAGE_CHECK_CANCELLED"));
            return false;
        } else {
            appendLine(AppContext.getString(PasswordSource.class, "MESSAGE_CHECK_FAILED"));
            return false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // GENERATED CODE
    ///////////////////////////////////////////////////////////////////////////
    private javax.swing.JPanel surroundPanel;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTextArea textArea;
    private javax.swing.JCheckBox checkBoxSession_I18N;
    private javax.swing.JPanel hintPanel;
    javax.swing.JLabel hintIcon;
    javax.swing.JTextPane textPaneHint_I18N;

    private void initComponents() {
        surroundPanel = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        textArea = new javax.swing.JTextArea();
        checkBoxSession_I18N = new javax.swing.JCheckBox();
        hintPanel = new javax.swing.JPanel();
        hintIcon = new javax.swing.JLabel();
        textPaneHint_I18N = new javax.swing.JTextPane();

        setBorder(null);
        setName("this"); // NOI18N
        setLayout(new java.awt.BorderLayout());

        surroundPanel.setBorder(new javax.swing.border.EmptyBorder(15, 15, 15, 15));
        surroundPanel.setName("panelSurrounder"); // NOI18N
        surroundPanel.setLayout(new java.awt.BorderLayout(0, 10));

        scrollPane.setName("scrollPane"); // NOI18N

        textArea.setName("textArea"); // NOI18N
        scrollPane.setViewportView(textArea);

        surroundPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

        checkBoxSession_I18N.setText("Create new session"); // NOI18N
        checkBoxSession_I18N.setToolTipText("Shall a new session be created automatically if the database has been configured successfully? "); // NOI18N
        checkBoxSession_I18N.setSelected(true);
        checkBoxSession_I18N.setName("checkBoxSession_I18N"); // NOI18N
        surroundPanel.add(checkBoxSession_I18N, java.awt.BorderLayout.SOUTH);

        add(surroundPanel, java.awt.BorderLayout.CENTER);

        hintPanel.setBackground(java.awt.Color.white);
        hintPanel.setBorder(new javax.swing.border.MatteBorder(1, 0, 0, 0, java.awt.Color.gray));
        hintPanel.setName("panelHint"); // NOI18N
        hintPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{5, -2, 15, -1}, {5, 70}}));

        hintIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/gear_32.png"))); // NOI18N
        hintIcon.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        hintIcon.setBorder(new javax.swing.border.EmptyBorder(5, 0, 0, 0));
        hintIcon.setName("labelIcon"); // NOI18N
        hintPanel.add(hintIcon, new info.clearthought.layout.TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

        textPaneHint_I18N.setText("Please wait while the database is being configured..."); // NOI18N
        textPaneHint_I18N.setEditable(false);
        textPaneHint_I18N.setName("textPaneHint_I18N"); // NOI18N
        hintPanel.add(textPaneHint_I18N, new info.clearthought.layout.TableLayoutConstraints(3, 1, 3, 1, TableLayout.FULL, TableLayout.FULL));

        add(hintPanel, java.awt.BorderLayout.SOUTH);

    }
    // GENERATED CODE END
}
