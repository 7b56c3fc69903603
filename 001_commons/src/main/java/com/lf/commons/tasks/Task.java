package com.lf.commons.tasks;

import com.lf.commons.config.ComponentSettings;
import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.dock.Unit;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A piece of work that runs a {@link Runnable} on its own thread while a progress dialog shows its
 * progress, its log, its status and lets the user cancel it. The runnable reports through
 * {@link #setProgress(float)}, {@link #addMessage(String)} and {@link #setStatus(int, String)},
 * and polls {@link #isCancelled()}. Registered as a unit, a task keeps the bounds of its dialog.
 */
@Titles(value = { @Title(key = "RUNNING", text = "Running..."), @Title(key = "DONE", text = "Done."),
		@Title(key = "CANCELLED", text = "Cancelled."), @Title(key = "ELAPSED", text = "Time: "),
		@Title(key = "BUTTON_LOG", text = "Log") })
public class Task implements Unit {

	/** Status: not started. */
	public static final int STATUS_NONE = 0;
	/** Status: running. */
	public static final int STATUS_RUNNING = 1;
	/** Status: finished successfully. */
	public static final int STATUS_OK = 2;
	/** Status: finished with warnings. */
	public static final int STATUS_WARNING = 3;
	/** Status: finished with failures. */
	public static final int STATUS_FAILED = 4;
	/** Status: stopped by an unexpected error. */
	public static final int STATUS_ERROR = 5;
	/** Status: cancelled. */
	public static final int STATUS_CANCELLED = 6;

	/** The category of error messages in {@link #addMessage(String, String)}. */
	public static final String CATEGORY_ERROR = "err";

	private final Runnable runnable;
	private final String title;
	private final String message;
	private final String threadName;
	private final int id;
	private final boolean cancelable;
	private final boolean logShown;
	private final boolean closeMessages;
	private final Icon icon;
	private final boolean timeShown;
	private final String helpId;
	private final boolean autoClose;

	private final StringBuffer log = new StringBuffer();
	private final Vector<ChangeListener> listeners = new Vector<ChangeListener>();
	private volatile float progress;
	private volatile int status = STATUS_NONE;
	private volatile String statusText = null;
	private volatile boolean cancelled = false;
	private volatile boolean errorLogged = false;
	private volatile long startTime = 0L;
	private volatile long endTime = 0L;
	private Thread thread = null;
	private ProgressDialog dialog = null;
	private String unitName = null;
	private Settings settings = null;

	/**
	 * Creates a task.
	 *
	 * @param runnable the work
	 * @param title the title of the progress dialog
	 * @param message the text shown above the progress bar
	 * @param threadName the name of the thread the work runs on
	 * @param id a number that tells the task apart from others of its kind
	 * @param cancelable whether the user may cancel the task
	 * @param logShown whether the log is shown from the start
	 * @param initialProgress the progress at the start, 0 to 100
	 * @param closeMessages whether the dialog closes by itself also when errors were logged
	 * @param icon the icon of the task
	 * @param messagesShown whether the log is shown from the start
	 * @param detailsShown whether the log is shown from the start
	 * @param timeShown whether the elapsed time is shown
	 * @param logMessagesShown whether the log is shown from the start
	 * @param helpId the help id of the dialog, or null
	 * @param autoClose whether the dialog closes by itself when the task is done
	 */
	public Task(Runnable runnable, String title, String message, String threadName, int id, boolean cancelable,
			boolean logShown, int initialProgress, boolean closeMessages, Icon icon, boolean messagesShown,
			boolean detailsShown, boolean timeShown, boolean logMessagesShown, String helpId, boolean autoClose) {
		this.runnable = runnable;
		this.title = title;
		this.message = message;
		this.threadName = threadName;
		this.id = id;
		this.cancelable = cancelable;
		// Any of these four flags shows the log from the start.
		this.logShown = logShown || messagesShown || detailsShown || logMessagesShown;
		// Progress is kept within 0 to 100, as in setProgress.
		this.progress = Math.max(0, Math.min(100, initialProgress));
		this.closeMessages = closeMessages;
		this.icon = icon;
		this.timeShown = timeShown;
		this.helpId = helpId;
		this.autoClose = autoClose;
	}

	/**
	 * Computes the progress in percent of a value between a start and an end.
	 *
	 * @param start the start value
	 * @param end the end value
	 * @param value the current value
	 * @return the progress, 0 to 100
	 */
	public static float computeProgress(long start, long end, long value) {
		// An empty or reversed range gives 0 rather than a division by zero.
		if (end <= start)
			return 0F;
		// The arithmetic is done in double so that scaling by 100 cannot overflow a long. For
		// example, start 0, end 200 and value 50 give 25.
		float percent = (float) ((double) (value - start) * 100D / (double) (end - start));
		return Math.max(0F, Math.min(100F, percent));
	}

	/**
	 * Starts the work on its own thread and, unless the task is already running, shows the
	 * progress dialog over the given component.
	 *
	 * @param parent the component the dialog is shown over, or null
	 * @param name the name of the dialog
	 */
	public synchronized void start(final Component parent, final String name) {
		// A task runs once; later calls do nothing.
		if (thread != null)
			return;
		// The status is RUNNING before the thread starts, so isDone stays false until the work
		// ends.
		status = STATUS_RUNNING;
		startTime = System.currentTimeMillis();
		thread = new Thread(this::execute, threadName != null ? threadName : "[commons] Task " + id);
		// The dialog is built later on the event thread; by then the work may already have ended.
		SwingUtilities.invokeLater(() -> {
			synchronized (Task.this) {
				// If the dialog would close at once, it is never created. This is the same test
				// finished uses.
				if (isDone() && autoClose && status != STATUS_CANCELLED && (closeMessages || !errorLogged))
					return;
				dialog = new ProgressDialog(parent, name);
				// The dialog bounds are restored from the settings given to configureUnit.
				if (settings != null)
					ComponentSettings.load(unitName, settings, dialog, "dialog");
			}
			dialog.update();
			dialog.setVisible(true);
		});
		// The thread starts after the dialog code is queued, so finished, queued when the work
		// ends, always runs after it on the event thread.
		thread.start();
	}

	/**
	 * Runs the work and settles the status when it ends.
	 */
	private void execute() {
		try {
			runnable.run();
		}
		catch (Throwable e) {
			addMessage(String.valueOf(e), CATEGORY_ERROR);
			// Only a RUNNING status is replaced, so a final status the runnable set stays.
			if (status == STATUS_RUNNING)
				status = STATUS_ERROR;
		}
		finally {
			// A runnable that set no status ends OK, or CANCELLED if cancel was called.
			if (status == STATUS_RUNNING)
				status = cancelled ? STATUS_CANCELLED : STATUS_OK;
			// endTime is set before finished is queued, so the dialog shows the final time.
			endTime = System.currentTimeMillis();
			SwingUtilities.invokeLater(this::finished);
		}
	}

	/**
	 * Updates or closes the dialog and tells the listeners, on the event thread.
	 */
	private void finished() {
		ProgressDialog d = dialog;
		if (d != null) {
			d.update();
			// The dialog closes by itself only if the task was not cancelled and no errors were
			// logged, unless closeMessages allows errors.
			if (autoClose && status != STATUS_CANCELLED && (closeMessages || !errorLogged))
				d.dispose();
		}
		ChangeEvent event = new ChangeEvent(this);
		// Iterating over a copy lets a listener add or remove listeners while it is told.
		for (ChangeListener l : listeners.toArray(new ChangeListener[0]))
			l.stateChanged(event);
	}

	/**
	 * Asks the work to stop; the runnable sees this through {@link #isCancelled()}.
	 */
	public void cancel() {
		// Nothing is interrupted, so the work stops only if the runnable polls isCancelled.
		cancelled = true;
	}

	/**
	 * Tells if the task was cancelled.
	 *
	 * @return true if cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Tells if the work has ended.
	 *
	 * @return true if ended
	 */
	public boolean isDone() {
		// Statuses above RUNNING are all final ones.
		return status > STATUS_RUNNING;
	}

	/**
	 * Tells if the work is running.
	 *
	 * @return true if running
	 */
	public boolean isRunning() {
		return status == STATUS_RUNNING;
	}

	/**
	 * Sets the progress.
	 *
	 * @param progress the progress, 0 to 100
	 */
	public void setProgress(float progress) {
		this.progress = Math.max(0F, Math.min(100F, progress));
	}

	/**
	 * Gets the progress.
	 *
	 * @return the progress, 0 to 100
	 */
	public float getProgress() {
		return progress;
	}

	/**
	 * Sets the status the work ended with, and its text, which is also logged.
	 *
	 * @param status one of the STATUS constants
	 * @param text the text
	 */
	public void setStatus(int status, String text) {
		// A final status makes isDone true at once, even while the runnable still runs.
		this.status = status;
		this.statusText = text;
		// FAILED and ERROR texts are logged as errors, which keep the dialog open and show the
		// log; CANCELLED texts are not.
		if (text != null)
			addMessage(text, status >= STATUS_FAILED && status != STATUS_CANCELLED ? CATEGORY_ERROR : null);
	}

	/**
	 * Gets the status.
	 *
	 * @return one of the STATUS constants
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Gets the text of the last status.
	 *
	 * @return the text or null
	 */
	public String getStatusText() {
		return statusText;
	}

	/**
	 * Appends a message to the log.
	 *
	 * @param text the message
	 */
	public void addMessage(String text) {
		addMessage(text, null);
	}

	/**
	 * Appends a message of a category to the log; {@link #CATEGORY_ERROR} marks errors.
	 *
	 * @param text the message
	 * @param category the category or null
	 */
	public void addMessage(String text, String category) {
		if (text == null)
			return;
		if (CATEGORY_ERROR.equals(category))
			errorLogged = true;
		// Texts are appended as they are, with no separator, so callers end their lines
		// themselves.
		log.append(text);
	}

	/**
	 * Gets the log.
	 *
	 * @return the text logged so far
	 */
	public String getLog() {
		return log.toString();
	}

	/**
	 * Adds a listener told when the work has ended.
	 *
	 * @param listener the listener
	 */
	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a listener.
	 *
	 * @param listener the listener
	 */
	public void removeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Gets the progress dialog.
	 *
	 * @return the dialog, or null while it is not shown
	 */
	public BaseDialog getDialog() {
		return dialog;
	}

	/**
	 * Gets the work.
	 *
	 * @return the runnable
	 */
	public Runnable getRunnable() {
		return runnable;
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Gets the icon.
	 *
	 * @return the icon or null
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Gets the help id.
	 *
	 * @return the help id or null
	 */
	public String getHelpId() {
		return helpId;
	}

	/**
	 * Gets the time the work has run so far, or ran.
	 *
	 * @return the time in milliseconds
	 */
	public long getElapsedTime() {
		// A task that has not started has run for 0 ms.
		if (startTime == 0L)
			return 0L;
		// While the work runs, time counts up to now; afterwards it is fixed.
		return (endTime != 0L ? endTime : System.currentTimeMillis()) - startTime;
	}

	@Override
	public void configureUnit(String unitName, Settings settings) {
		this.unitName = unitName;
		this.settings = settings;
	}

	@Override
	public void storeUnit(String unitName, Settings settings) {
		BaseDialog d = dialog;
		if (d != null)
			ComponentSettings.store(unitName, settings, d, "dialog");
	}

	/**
	 * The dialog that shows the progress, the log and the status of the task while it runs.
	 */
	@SuppressWarnings("serial")
	private class ProgressDialog extends BaseDialog {

		/**
		 * The bar counts tenths of a percent: 42.5 % becomes 425.
		 */
		private final JProgressBar progressBar = new JProgressBar(0, 1000);
		private final JLabel statusLabel = new JLabel(" ");
		private final JLabel timeLabel = new JLabel(" ");
		private final JTextArea logArea = new JTextArea(10, 50);
		private final JScrollPane logScroll = new JScrollPane(logArea);
		private final JButton cancelButton;
		private final JButton closeButton;
		/**
		 * The timer refreshes the dialog every 250 ms until the work is done or the dialog is
		 * disposed.
		 */
		private final Timer timer = new Timer(250, e -> update());

		ProgressDialog(Component parent, String name) {
			super(parent, title);
			setName(name);
			setModalityType(ModalityType.MODELESS);
			setMessage(message);
			if (icon != null)
				iconLabel.setIcon(icon);
			setHelpId(helpId);
			logArea.setEditable(false);
			logScroll.setVisible(logShown);
			JPanel progressPanel = new JPanel(new BorderLayout(5, 5));
			progressPanel.add(progressBar, BorderLayout.NORTH);
			JPanel labels = new JPanel(new BorderLayout(10, 0));
			labels.add(statusLabel, BorderLayout.CENTER);
			labels.add(timeLabel, BorderLayout.EAST);
			timeLabel.setVisible(timeShown);
			progressPanel.add(labels, BorderLayout.CENTER);
			progressPanel.add(logScroll, BorderLayout.SOUTH);
			progressPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));
			contentPanel.add(progressPanel, BorderLayout.SOUTH);
			JButton logButton = addButton(AppContext.getText(Task.class, "BUTTON_LOG"));
			logButton.setName("BUTTON_LOG");
			// The log button only shows or hides the log; the listener that closes is removed.
			for (java.awt.event.ActionListener l : logButton.getActionListeners())
				logButton.removeActionListener(l);
			logButton.addActionListener(e -> {
				logScroll.setVisible(!logScroll.isVisible());
				pack();
			});
			cancelButton = addButton(BUTTON_CANCEL);
			cancelButton.addActionListener(e -> cancel());
			cancelButton.setEnabled(cancelable);
			closeButton = addButton(BUTTON_CLOSE);
			pack();
			// The width is at least 420 pixels, and the height stays as pack set it.
			setMinimumSize(new Dimension(420, getHeight()));
			setLocationRelativeTo(getOwner());
			timer.start();
		}

		@Override
		public void dispose() {
			timer.stop();
			super.dispose();
		}

		/**
		 * Shows the current progress, time, status and log.
		 */
		void update() {
			progressBar.setValue(Math.round(progress * 10F));
			timeLabel.setText(AppContext.getText(Task.class, "ELAPSED") + (getElapsedTime() / 1000L) + " s");
			String text = statusText;
			if (text == null)
				text = AppContext.getText(Task.class, isDone() ? (status == STATUS_CANCELLED ? "CANCELLED" : "DONE") : "RUNNING");
			// The text is trimmed because status texts end with a line separator.
			statusLabel.setText(text.trim());
			// The log only grows, so a change in length means new text. Otherwise the area is not
			// reset on every tick.
			if (logArea.getDocument().getLength() != log.length()) {
				logArea.setText(log.toString());
				// Moving the caret to the end scrolls to the newest message.
				logArea.setCaretPosition(logArea.getDocument().getLength());
			}
			if (isDone()) {
				timer.stop();
				cancelButton.setEnabled(false);
				// Logged errors force the log open when the work ends.
				if (errorLogged && !logScroll.isVisible()) {
					logScroll.setVisible(true);
					pack();
				}
				closeButton.requestFocusInWindow();
			}
		}
	}
}
