package com.lf.commons.tasks;

import com.lf.commons.swing.Components;

import java.net.URL;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the tasks started in a dock while they run and the status line of the work area. Views
 * such as the status bar and the tasks unit listen to it and show the running tasks, their
 * progress and the status text.
 */
public class TaskMonitor {

	private final Vector<Task> tasks = new Vector<Task>();
	private final Vector<ChangeListener> listeners = new Vector<ChangeListener>();
	/**
	 * One shared listener lets removeTask detach exactly the one that addTask attached. Any notice
	 * from a task removes that task.
	 */
	private final ChangeListener taskEnded = e -> removeTask((Task) e.getSource());
	private String statusText = null;
	private URL statusIcon = null;
	private int statusTime = 0;

	/**
	 * Adds a task; it is removed again when it ends.
	 *
	 * @param task the task
	 */
	public void addTask(Task task) {
		// A task already kept is ignored, so its listener is not attached twice.
		if (tasks.contains(task))
			return;
		tasks.add(task);
		task.addListener(taskEnded);
		fireChanged();
	}

	/**
	 * Removes a task.
	 *
	 * @param task the task
	 */
	public void removeTask(Task task) {
		// The listener is detached first, even for a task that was never kept. Listeners are told
		// only if the task was actually kept.
		task.removeListener(taskEnded);
		if (tasks.remove(task))
			fireChanged();
	}

	/**
	 * Gets the tasks that are running.
	 *
	 * @return the tasks
	 */
	public Task[] getTasks() {
		return tasks.toArray(new Task[0]);
	}

	/**
	 * Tells if a task is running.
	 *
	 * @return true if busy
	 */
	public boolean isBusy() {
		// This works on a copy, so tasks removed meanwhile do not break the loop. A task that is
		// kept but done does not count as busy.
		for (Task task : getTasks())
			if (!task.isDone())
				return true;
		return false;
	}

	/**
	 * Cancels all running tasks.
	 */
	public void stop() {
		for (Task task : getTasks())
			task.cancel();
		fireChanged();
	}

	/**
	 * Gets the progress of the running tasks together.
	 *
	 * @return the mean progress, 0 to 100, or -1 when no task runs
	 */
	public float getProgress() {
		Task[] running = getTasks();
		if (running.length == 0)
			return -1F;
		float sum = 0F;
		for (Task task : running)
			sum += task.getProgress();
		// Tasks that are done but still kept count too. Example: tasks at 40 and 90 give 65.
		return sum / running.length;
	}

	/**
	 * Shows a status text until the next one; null clears it.
	 *
	 * @param text the text
	 */
	public void setStatus(String text) {
		setStatus(text, null, 0);
	}

	/**
	 * Shows a status text with an icon until the next one.
	 *
	 * @param text the text
	 * @param icon the location of the icon, or null
	 */
	public void setStatus(String text, URL icon) {
		setStatus(text, icon, 0);
	}

	/**
	 * Shows a status text with an icon for a while.
	 *
	 * @param text the text
	 * @param icon the location of the icon, or null
	 * @param millis how long the text is shown, 0 until the next one
	 */
	public void setStatus(String text, URL icon, int millis) {
		// The three fields change under one lock, so the synchronized getters never pair a text
		// with the icon or time of another. Listeners are told outside the lock.
		synchronized (this) {
			statusText = text;
			statusIcon = icon;
			statusTime = millis;
		}
		fireChanged();
	}

	/**
	 * Gets the status text.
	 *
	 * @return the text or null
	 */
	public synchronized String getStatusText() {
		return statusText;
	}

	/**
	 * Gets the location of the status icon.
	 *
	 * @return the location or null
	 */
	public synchronized URL getStatusIcon() {
		return statusIcon;
	}

	/**
	 * Gets how long the status text is shown.
	 *
	 * @return the time in milliseconds, 0 until the next text
	 */
	public synchronized int getStatusTime() {
		return statusTime;
	}

	/**
	 * Adds a listener told on the event thread when tasks come or go or the status changes.
	 *
	 * @param listener the listener
	 */
	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a listener.
	 *
	 * @param listener the listener
	 */
	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	private void fireChanged() {
		final ChangeEvent event = new ChangeEvent(this);
		Runnable fire = () -> {
			// A copy of the listeners is used, so a listener may add or remove listeners while
			// being told.
			for (ChangeListener l : listeners.toArray(new ChangeListener[0]))
				l.stateChanged(event);
		};
		Components.invokeSoon(fire);
	}
}
