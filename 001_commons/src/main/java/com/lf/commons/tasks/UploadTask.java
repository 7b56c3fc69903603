package com.lf.commons.tasks;

import com.lf.commons.dialog.BaseDialog;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * A task whose messages are kept one by one with their category, so the code that runs it can
 * read them back. Its work may leave a result, and a callback is told when the work has ended.
 */
public class UploadTask extends Task {

	/**
	 * Told when the work of an upload task has ended, on the thread of the task.
	 */
	@FunctionalInterface
	public interface Callback {

		/**
		 * Called when the work has ended, successfully or not.
		 *
		 * @param task the task
		 */
		void taskDone(UploadTask task);
	}

	/**
	 * Each entry is {text, category}. A Vector is used because the work thread adds entries while
	 * others read.
	 */
	private final Vector<String[]> messages = new Vector<String[]>();
	/**
	 * These fields are volatile because they are set by the work thread and read by others.
	 */
	private volatile Object result = null;
	private volatile Callback callback = null;

	/**
	 * Creates a task; the arguments are those of {@link Task}.
	 */
	public UploadTask(Runnable runnable, String title, String message, String threadName, int id, boolean cancelable,
			boolean logShown, int initialProgress, boolean closeMessages, Icon icon, boolean messagesShown,
			boolean detailsShown, boolean timeShown, boolean logMessagesShown, String helpId, boolean autoClose) {
		super(runnable, title, message, threadName, id, cancelable, logShown, initialProgress, closeMessages, icon,
				messagesShown, detailsShown, timeShown, logMessagesShown, helpId, autoClose);
	}

	@Override
	public void addMessage(String text, String category) {
		// The super call receives even a null text. Only non-null texts are kept here, and a null
		// category is stored as "info".
		super.addMessage(text, category);
		if (text != null)
			messages.addElement(new String[] { text, (category != null) ? category : "info" });
	}

	/**
	 * Gets the messages logged so far.
	 *
	 * @return each message as its text and its category ({@link #CATEGORY_ERROR} for errors)
	 */
	public Vector<String[]> getMessages() {
		// A copy is returned, so the caller can loop over it while the work adds messages.
		return new Vector<String[]>(messages);
	}

	/**
	 * Sets the progress from a value between a start and an end.
	 */
	public void setProgress(long start, int end, int value) {
		setProgress(computeProgress(start, end, value));
	}

	/**
	 * Gets the names of the database schemas the work needs.
	 *
	 * @return the names, or null for none
	 */
	public String[] getSchemaDefinitions() {
		// There are none by default. Subclasses that need schemas override this.
		return null;
	}

	/**
	 * Shows a text above the progress bar and logs it.
	 *
	 * @param text the text
	 */
	public void setMessage(final String text) {
		addMessage(text);
		final BaseDialog dialog = getDialog();
		// The dialog is updated on the event thread, since this runs on the work thread. Without a
		// dialog, the text is only logged.
		if (dialog != null)
			SwingUtilities.invokeLater(() -> dialog.setMessage(text));
	}

	/**
	 * Gets what the work left, e.g. the uploader with the server's response.
	 *
	 * @return the result or null
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * Sets what the work leaves.
	 *
	 * @param result the result
	 */
	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * Sets the callback told when the work has ended.
	 *
	 * @param callback the callback, or null
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Tells the callback that the work has ended; the work calls this as its last step.
	 */
	public void fireTaskDone() {
		// The callback is read once into a local, so a setCallback(null) from another thread
		// between the check and the call cannot cause a NullPointerException.
		Callback c = callback;
		if (c != null)
			c.taskDone(this);
	}
}
