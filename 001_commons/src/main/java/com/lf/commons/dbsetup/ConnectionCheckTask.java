package com.lf.commons.dbsetup;

import com.lf.commons.core.AppContext;
import com.lf.commons.db.embedded.EmbeddedDriver;
import com.lf.commons.swing.StatusBar;

import javax.swing.ImageIcon;

/**
 * This is a runnable background task that is responsible for checking a new database connection.
 * It runs in an asynchron way in background so that the AWT event thread won't be blocked for a moment.
 *
 */
class ConnectionCheckTask implements Runnable {

    /**
     * Owner of the whole business.
     */
    final ConnectionConfigPanel owner;

    /**
     * Sole constructor of this class.
     *
     * @param owner the object that this task relates to
     */
    ConnectionCheckTask(ConnectionConfigPanel owner) {
        this.owner = owner;
    }

    /**
     * This method runs the required task.
     */
    @Override
    public void run() {
        StatusBar statusBar = null;
        // The flag is cleared first, so any exception below leaves the panel in the failed state
        // that the finally block shows.
        owner.success = false;
        try {
            statusBar = owner.wizard.getStatusBar();
            // All navigation is locked while the check runs; the finally block turns it back on
            // through updateWizardButtons.
            owner.wizard.setBackEnabled(false);
            owner.wizard.setNextEnabled(false);
            owner.wizard.setFinishEnabled(false);

            // Set associated progress bar to indeterminate mode
            if (statusBar != null) {
                statusBar.getProgressHandle().getProgressBar().setIndeterminate(true);
            }

            // Special handling for embedded database driver, which communicates
            // through the connection manager. If it is not running yet, start it first.
            String driver = owner.connection.getDriver("");
            // The embedded driver is started and registered through the connection manager instead
            // of being tested with the upload check.
            if (driver.equals(EmbeddedDriver.class.getName())) {
                boolean running = owner.connectionManager.isRunning(driver);
                if (!running) {
                    owner.append(AppContext.getString(ConnectionConfigPanel.class, "MSG_START_EMBEDDED"));
                    running = owner.connectionManager.startEmbedded(driver);
                    if (running) {
                        // The driver is registered only after a successful start, so a later run
                        // reports "already running" and does not start it again.
                        owner.connectionManager.registerRunning(driver);
                        owner.appendLine(AppContext.getString(ConnectionConfigPanel.class, "MSG_START_EMBEDDED_OK"));
                    } else {
                        owner.appendLine(AppContext.getString(ConnectionConfigPanel.class, "MSG_START_EMBEDDED_ERROR"));
                    }
                } else {
                    owner.appendLine(AppContext.getString(ConnectionConfigPanel.class, "MSG_EMBEDDED_RUNNING"));
                }
                // For the embedded driver, success means only that the engine is running; no
                // connection test is performed.
                owner.success = running;
            } else {
                // Run database connection check
                owner.success = owner.runConnectionCheck();
            }
        } catch (Throwable t) {
            // Error during execution!
            t.printStackTrace();
        } finally {
            // The finally block runs even after a Throwable, so the buttons, progress bar and hint
            // always leave the busy state.
            owner.task = null;

            // Disable progress indicator
            if (statusBar != null) {
                statusBar.getProgressHandle().getProgressBar().setIndeterminate(false);
            }
            // Buttons are refreshed only after success has its final value, so Finish is enabled
            // only after a successful check.
            owner.updateWizardButtons();
            if (owner.success) {
                owner.hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/check2_32.png")));
                owner.textPaneHint_I18N.setText(AppContext.getString(ConnectionConfigPanel.class, "HINT_SUCCESS"));
            } else {
                owner.hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/warning_32.png")));
                owner.textPaneHint_I18N.setText(AppContext.getString(ConnectionConfigPanel.class, "HINT_ERROR"));
            }
        }
    }

} // end ConnectionCheckTask
