// Stand-in for the install4j launcher API (com.install4j.api.launcher.ApplicationLauncher): there
// is no installer runtime and no update server here, so the launched updater finds no update.
package com.install4j.api.launcher;

import java.io.IOException;

/**
 * Launches the installer's applications, such as the update checker.
 */
public class ApplicationLauncher {

	/**
	 * Gets told how a launched application ended.
	 */
	public interface Callback {

		/**
		 * Called when the application has exited.
		 *
		 * @param exitValue the exit value; 0 when it ended without installing anything
		 */
		void exited(int exitValue);

		/**
		 * Called before an installing application shuts the program down.
		 */
		void prepareShutdown();
	}

	/**
	 * Launches an installer application. The stand-in contacts no server: the application ends at
	 * once without an update, so the callback only gets {@code exited(0)}.
	 *
	 * @param applicationId the application ID
	 * @param arguments the arguments, or {@code null}
	 * @param blocking whether to wait for the application to end
	 * @param callback the callback, or {@code null}
	 * @throws IOException never here
	 */
	public static void launchApplication(String applicationId, String[] arguments, boolean blocking, Callback callback) throws IOException {
		// Launches nothing, unlike install4j. Only the callback argument is used.
		if (callback != null)
			callback.exited(0);
	}
}
