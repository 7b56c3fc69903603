package com.lf.commons.tasks;

import javax.swing.Icon;

/**
 * A {@link Task} as the workers that own their progress dialog know it: the same task, shown
 * in its dialog while it runs.
 */
public class TaskDialog extends Task {

	/**
	 * Creates a task.
	 *
	 * @see Task#Task(Runnable, String, String, String, int, boolean, boolean, int, boolean, Icon,
	 *      boolean, boolean, boolean, boolean, String, boolean)
	 */
	public TaskDialog(Runnable runnable, String title, String message, String threadName, int id, boolean cancelable,
			boolean logShown, int initialProgress, boolean closeMessages, Icon icon, boolean messagesShown,
			boolean detailsShown, boolean timeShown, boolean logMessagesShown, String helpId, boolean autoClose) {
		// Passes every argument on unchanged. The subclass adds no state of its own, so a
		// TaskDialog behaves exactly like the Task it extends.
		super(runnable, title, message, threadName, id, cancelable, logShown, initialProgress, closeMessages, icon,
				messagesShown, detailsShown, timeShown, logMessagesShown, helpId, autoClose);
	}
}
