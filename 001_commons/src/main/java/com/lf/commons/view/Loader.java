package com.lf.commons.view;

import com.lf.commons.swing.Components;

import java.lang.reflect.InvocationTargetException;

/**
 * Loads something in two steps: {@link #prepare()} runs on the thread that starts the loading,
 * usually the event thread; {@link #load()} may then run on a thread of its own. It finds the
 * thing with {@link #resolve()} on that thread and opens it with {@link #openFile()} on the event
 * thread.
 */
public abstract class Loader {

	/** The mode of loading, as the subclass defines it. */
	protected final int mode;

	/**
	 * Creates a loader.
	 *
	 * @param mode the mode of loading
	 */
	public Loader(int mode) {
		this.mode = mode;
	}

	/**
	 * Prepares the loading; called before {@link #load()}. This does nothing.
	 */
	public void prepare() {
	}

	/**
	 * Loads: resolves on the calling thread, then opens on the event thread and returns when it
	 * is open.
	 */
	public void load() {
		// The value resolve() returns is dropped, so a subclass keeps what it found in its own
		// fields.
		resolve();
		try {
			Components.invokeNow(this::openFile);
		} catch (InvocationTargetException e) {
			// An exception from openFile is rethrown unchecked, carrying its cause.
			throw new IllegalStateException(e.getCause());
		} catch (InterruptedException e) {
			// The interrupt flag is restored for the caller. openFile may not have run.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Finds or reads what is to be opened; may take long, so it does not run on the event thread
	 * unless the loading was started there.
	 *
	 * @return what was found, or null
	 */
	public Object resolve() {
		return null;
	}

	/**
	 * Opens what {@link #resolve()} found; runs on the event thread.
	 */
	public void openFile() {
	}
}
