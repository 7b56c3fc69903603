package com.lf.commons.tasks;

import java.util.Vector;

import javax.swing.Icon;

/**
 * A task whose messages are kept one by one with their category, so the code that runs it can
 * read them back.
 */
public class UploadTask extends Task {

	private final Vector<String[]> messages = new Vector<String[]>();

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
		return null;
	}
}
