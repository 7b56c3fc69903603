package com.lf.commons.swing;

import com.lf.commons.config.Settings;
import com.lf.commons.gui.IconCache;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.tasks.TaskMonitor;
import com.lf.commons.ui.ProgressHandle;
import com.lf.commons.unit.ConfigurableUnit;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The status bar of a window: a message line with permanent and timed messages, the progress bar of
 * the running job, and at its right end the memory monitor and the clock.
 * <p>
 * A timer, running while the bar is displayed, brings the progress of the jobs of its task monitor,
 * the memory and the clock display up to date and runs the runnables added to the bar, at the
 * progress update interval.
 * <p>
 * Registered as a unit, the bar keeps whether the clock is shown.
 */
public class StatusBar extends JPanel implements ConfigurableUnit {

    /** The default progress update interval in milliseconds. */
    private static final int DEFAULT_UPDATE = 75;

    /** Below this width in pixels the memory monitor and the clock are left out. */
    private static final int NARROW_WIDTH = 600;

    /** The message line. */
    final JLabel messageLabel = new JLabel(" ");

    private final ProgressHandle progressHandle = new ProgressHandle();

    private final MemoryController memoryController = new MemoryController();

    /**
     * A copy-on-write list lets a runnable add or remove runnables while update() iterates over
     * them.
     */
    private final List<Runnable> runnables = new CopyOnWriteArrayList<>();

    /** Brings the displays up to date and runs the runnables. */
    private final Timer updateTimer = new Timer(DEFAULT_UPDATE, e -> update());

    private String permanentText = "";

    private Icon permanentIcon;

    /** Brings back the permanent message when a timed one runs out. */
    private final Timer messageTimer = new Timer(0, e -> show(permanentText, permanentIcon));

    private boolean showIcon = true;

    /**
     * 0 or less means messages are never cut.
     */
    private int messageLimit;

    private TaskMonitor taskMonitor;

    /** The status of the task monitor shown last. */
    private String statusText;

    private URL statusIcon;

    /** Whether the progress bar shows the progress of jobs of the task monitor. */
    private boolean showsProgress;

    /**
     * Creates a status bar without message.
     */
    public StatusBar() {
        super(new BorderLayout(4, 0));
        setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
        // One shot: the permanent message is restored once per timed message.
        messageTimer.setRepeats(false);
        JPanel right = new JPanel(new BorderLayout(4, 0));
        right.setOpaque(false);
        right.add(progressHandle.getProgressBar(), BorderLayout.WEST);
        right.add(memoryController, BorderLayout.EAST);
        add(messageLabel, BorderLayout.CENTER);
        add(right, BorderLayout.EAST);
    }

    // ---- Messages ----

    /**
     * Shows a permanent message without icon.
     *
     * @param text the message, null or empty to clear the message line
     */
    public void showMessage(String text) {
        showMessage(text, (Icon) null, 0);
    }

    /**
     * Shows a permanent message.
     *
     * @param text the message
     * @param type the kind of message, which gives the icon
     */
    public void showMessage(String text, MessageType type) {
        showMessage(text, type, 0);
    }

    /**
     * Shows a message.
     *
     * @param text   the message
     * @param type   the kind of message, which gives the icon
     * @param millis how long the message is shown before the permanent one comes back, 0 to make it
     *               the permanent message
     */
    public void showMessage(String text, MessageType type, int millis) {
        showMessage(text, type.getIcon(), millis);
    }

    /**
     * Shows a permanent message.
     *
     * @param text the message
     * @param icon the location of the icon
     */
    public void showMessage(String text, URL icon) {
        showMessage(text, icon, 0);
    }

    /**
     * Shows a message.
     *
     * @param text   the message
     * @param icon   the location of the icon
     * @param millis how long the message is shown before the permanent one comes back, 0 to make it
     *               the permanent message
     */
    public void showMessage(String text, URL icon, int millis) {
        showMessage(text, IconCache.getIcon(icon), millis);
    }

    /**
     * Shows a message.
     *
     * @param text   the message
     * @param icon   the icon, may be null
     * @param millis how long the message is shown before the permanent one comes back, 0 to make it
     *               the permanent message
     */
    public void showMessage(String text, Icon icon, int millis) {
        // Stopping first keeps an earlier timed message from restoring the permanent one over this
        // message; a new permanent message also cancels a pending restore.
        messageTimer.stop();
        // A timed message leaves the permanent text alone, so the message that comes back is
        // always the last permanent one.
        if (millis <= 0) {
            permanentText = text;
            permanentIcon = icon;
        }
        else {
            // The timer does not repeat, so only its initial delay counts; it was created with 0.
            messageTimer.setInitialDelay(millis);
            messageTimer.start();
        }
        show(text, icon);
    }

    private void show(String text, Icon icon) {
        // Null is shown as an empty message.
        text = text == null ? "" : text;
        boolean cut = messageLimit > 0 && text.length() > messageLimit;
        // With a limit of 10, a 25-character text shows its first 10 characters and "...", and the
        // full text becomes the tool tip. An empty text is shown as one space so the label keeps
        // its height.
        messageLabel.setText(cut ? text.substring(0, messageLimit) + "..." : text.isEmpty() ? " " : text);
        messageLabel.setToolTipText(cut ? text : null);
        // showIcon is read here, so changing it affects only the next message shown.
        messageLabel.setIcon(showIcon ? icon : null);
    }

    /**
     * Sets the horizontal alignment of the message.
     *
     * @param alignment a horizontal alignment of {@link javax.swing.SwingConstants}
     */
    public void setAlignment(int alignment) {
        messageLabel.setHorizontalAlignment(alignment);
    }

    /**
     * Sets whether messages are shown with their icons.
     *
     * @param showIcon true to show icons
     */
    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    /**
     * Sets the number of characters after which messages are cut; the full text is then the tool
     * tip.
     *
     * @param messageLimit the number of characters, 0 for no limit
     */
    public void setMessageLimit(int messageLimit) {
        this.messageLimit = messageLimit;
    }

    // ---- Progress and tasks ----

    /**
     * Gets the progress part, through which a job shows its progress.
     *
     * @return the progress part
     */
    public ProgressHandle getProgressHandle() {
        return progressHandle;
    }

    /**
     * Sets whether the progress bar is shown.
     *
     * @param visible true to show it
     */
    public void setProgressVisible(boolean visible) {
        progressHandle.getProgressBar().setVisible(visible);
    }

    /**
     * Sets how often the progress, memory and clock display are brought up to date and the runnables
     * are run.
     *
     * @param millis the interval in milliseconds
     */
    public void setProgressUpdate(int millis) {
        // setDelay leaves the initial delay at DEFAULT_UPDATE, so after the bar is shown again the
        // first update still comes after 75 ms.
        updateTimer.setDelay(millis);
    }

    /**
     * Adds a runnable that is run on the event dispatch thread at each update.
     *
     * @param runnable the runnable
     */
    public void addRunnable(Runnable runnable) {
        runnables.add(runnable);
    }

    /**
     * Removes a runnable added before.
     *
     * @param runnable the runnable
     */
    public void removeRunnable(Runnable runnable) {
        runnables.remove(runnable);
    }

    /**
     * Sets the monitor of the jobs started in the dock of this bar. The bar shows its status texts
     * and the progress of its jobs.
     *
     * @param taskMonitor the task monitor
     */
    public void setTaskMonitor(TaskMonitor taskMonitor) {
        this.taskMonitor = taskMonitor;
        taskMonitor.addChangeListener(e -> {
            String text = taskMonitor.getStatusText();
            URL icon = taskMonitor.getStatusIcon();
            // References are compared, so only a status text or icon object other than the one
            // shown last brings up a message.
            if (text != statusText || icon != statusIcon) {
                statusText = text;
                statusIcon = icon;
                // The status time is the display duration; 0 makes the status the permanent
                // message.
                showMessage(text, icon, taskMonitor.getStatusTime());
            }
            // The progress follows every change of the monitor, not only changes of its status.
            updateProgress();
        });
    }

    /**
     * Tells whether jobs are running.
     *
     * @return true if the task monitor has a running job
     */
    public boolean hasRunningTasks() {
        // False until a task monitor is set.
        return taskMonitor != null && taskMonitor.isBusy();
    }

    // ---- Memory and clock ----

    /**
     * Gets the right end of the bar with the memory monitor and the clock.
     *
     * @return the memory controller
     */
    public MemoryController getMemoryController() {
        return memoryController;
    }

    /**
     * Gets the memory monitor.
     *
     * @return the memory monitor
     */
    public MemoryMonitor getMemoryMonitor() {
        return memoryController.getMonitor();
    }

    /**
     * Sets from which share of the maximum memory in use on the memory monitor is shown.
     *
     * @param percent 0 to always show it, 100 to never show it
     */
    public void setMemoryDisplay(int percent) {
        memoryController.setDisplay(percent);
    }

    /**
     * Gets from which share of the maximum memory in use on the memory monitor is shown.
     *
     * @return the share in percent
     */
    public int getMemoryDisplay() {
        return memoryController.getDisplay();
    }

    /**
     * Sets whether the clock is shown.
     *
     * @param visible true to show it
     */
    public void setTimeVisible(boolean visible) {
        memoryController.setTimeVisible(visible);
    }

    /**
     * Tells whether the clock is shown.
     *
     * @return true if it is shown
     */
    public boolean isTimeVisible() {
        return memoryController.isTimeVisible();
    }

    /**
     * Leaves out the memory monitor and the clock while the bar has less than the room they need.
     *
     * @param width the width available to the bar
     */
    void fitWidth(int width) {
        // At a width of 599 the memory monitor and the clock are left out; at 600 they are shown.
        memoryController.setNarrow(width < NARROW_WIDTH);
    }

    @Override
    public void configureUnit(String unitName, Settings settings) {
        // The current state is the default, so without a stored setting the clock stays as it is.
        setTimeVisible(settings.getBoolean(unitName + ".timeVisible", isTimeVisible()));
    }

    @Override
    public void storeUnit(String unitName, Settings settings) {
        settings.setBoolean(unitName + ".timeVisible", isTimeVisible());
    }

    private void updateProgress() {
        float progress = taskMonitor.getProgress();
        // A negative progress means no job reports progress; 42.6 shows as 43.
        if (progress >= 0)
            progressHandle.getProgressBar().setValue(Math.round(progress));
        else if (showsProgress)
            progressHandle.reset();
        // The bar is reset only when progress goes from shown to none, not on every tick without
        // progress.
        showsProgress = progress >= 0;
    }

    private void update() {
        // The timer can run before a task monitor is set.
        if (taskMonitor != null)
            updateProgress();
        memoryController.update();
        // A Swing timer fires on the event dispatch thread, so the runnables run there.
        for (Runnable runnable : runnables)
            runnable.run();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // The timer runs only while the bar is displayed.
        updateTimer.start();
    }

    @Override
    public void removeNotify() {
        // Stopped before the bar leaves the display, so a bar no longer shown does not keep
        // updating.
        updateTimer.stop();
        super.removeNotify();
    }
}
