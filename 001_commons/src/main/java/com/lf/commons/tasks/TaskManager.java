package com.lf.commons.tasks;

import java.util.Hashtable;

/**
 * A {@link Scheduler} whose periodic tasks are known by name.
 */
public class TaskManager extends Scheduler {

	/** The tasks by name */
	private final Hashtable<String, PeriodicTask> tasks = new Hashtable<>();

	/**
	 * Creates a task manager; it runs nothing until started.
	 * @param name The name of its thread (null for the class name)
	 */
	public TaskManager(String name) {
		super(name);
	}

	/**
	 * Adds a task under a name, replacing a task of the same name.
	 * @param name The name
	 * @param task The task
	 */
	public synchronized void addTask(String name, PeriodicTask task) {
		// The old task is cancelled first, so a replaced task cannot run on beside the new one
		// under the same name.
		removeTask(name);
		this.tasks.put(name, task);
		schedule(task);
	}

	/**
	 * Tells whether a task of the given name is known.
	 * @param name The name
	 * @return True if known
	 */
	public boolean hasTask(String name) {
		// This is not synchronized because Hashtable locks each call itself. A null name throws
		// NullPointerException, since Hashtable allows no null keys.
		return this.tasks.containsKey(name);
	}

	/**
	 * Lists the names of the tasks.
	 * @return The names
	 */
	public synchronized String[] getTaskNames() {
		return this.tasks.keySet().toArray(new String[0]);
	}

	/**
	 * Retrieves a task by name.
	 * @param name The name
	 * @return The task or null
	 */
	public PeriodicTask getTask(String name) {
		return this.tasks.get(name);
	}

	/**
	 * Removes the task of the given name; a run that goes on is not stopped.
	 * @param name The name
	 */
	public synchronized void removeTask(String name) {
		PeriodicTask task = this.tasks.remove(name);
		// Only a known task is cancelled. An unknown name does nothing.
		if (task != null) cancel(task);
	}
}
