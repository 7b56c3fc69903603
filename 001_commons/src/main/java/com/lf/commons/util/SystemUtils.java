package com.lf.commons.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * System helpers: the installation (restart, memory size, uninstaller) and the call stack,
 * plus the members of {@link CommonUtils}.
 */
public class SystemUtils extends CommonUtils {

	protected SystemUtils() {
	}

	/** @return True if the program runs from its installation */
	public static boolean isInstalled() {
		return Platform.isInstalled();
	}

	/**
	 * Names the method that calls this one, e.g. for log prefixes.
	 * @param full True for the full class name and the line number, false for the simple class name
	 * @return The caller, e.g. "MenuActionHandler$1.run"
	 */
	public static String getCaller(boolean full) {
		// Index 0 of the trace is this method and index 1 is its caller. The length check covers a
		// runtime that leaves frames out of the trace.
		StackTraceElement[] trace = new Throwable().getStackTrace();
		if (trace.length < 2) return "?";
		StackTraceElement caller = trace[1];
		String className = caller.getClassName();
		if (full) return className + "." + caller.getMethodName() + ":" + caller.getLineNumber();
		// lastIndexOf gives -1 for a class without a package, so substring(0) keeps the whole
		// name, e.g. "com.x.Foo$1" becomes "Foo$1".
		return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
	}

	/**
	 * Copies the elements of a vector into an array.
	 * @param vector The vector
	 * @param array The array to fill (a new one of the same type if too short)
	 * @return The filled array
	 */
	public static Object[] toArray(Vector vector, Object[] array) {
		return vector.toArray(array);
	}

	/**
	 * Lets the program start again from its launcher once this Java runtime has ended.
	 * Nothing happens if the program cannot restart.
	 */
	public static void prepareRestart() {
		if (!Platform.canRestart()) return;
		final File launcher = Utils.getInstallFile();
		// The launcher is started from a shutdown hook, so the new process begins only while this
		// runtime is shutting down. Nothing restarts until the program exits.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				new ProcessBuilder(launcher.getAbsolutePath()).directory(launcher.getParentFile()).start();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}, "Restart"));
	}

	/**
	 * Writes the maximum heap size into the launcher's <code>.vmoptions</code> file, replacing
	 * an earlier <code>-Xmx</code> line. It takes effect on the next start.
	 * @param megabytes The maximum heap size in megabytes
	 * @return Null if written, else the file that could not be written
	 */
	public static File setMaxMemory(int megabytes) {
		File launcher = Utils.getInstallFile();
		// Without a launcher nothing is written, and the result is null just as on success.
		if (launcher == null) return null;
		// Only a trailing ".exe" is cut, e.g. "App.exe" gives "App.vmoptions" and "app" gives
		// "app.vmoptions".
		String name = launcher.getName().replaceFirst("([\\.]exe$)", "");
		File options = new File(launcher.getParentFile(), name + ".vmoptions");
		try {
			List<String> lines = new ArrayList<>();
			if (options.exists()) {
				for (String line : Files.readAllLines(options.toPath(), StandardCharsets.UTF_8)) {
					// Every earlier -Xmx line is dropped, indented ones too, so exactly one
					// remains and it comes last, e.g. 2048 gives "-Xmx2048m".
					if (!line.trim().startsWith("-Xmx")) lines.add(line);
				}
			}
			lines.add("-Xmx" + megabytes + "m");
			Files.write(options.toPath(), lines, StandardCharsets.UTF_8);
			return null;
		} catch (IOException ex) {
			return options;
		}
	}

	/**
	 * Starts a Java Web Start file with Java Web Start.
	 * @param jnlp The content of the JNLP file
	 * @param arguments The arguments, separated by spaces (may be null)
	 * @throws UncheckedIOException If the file cannot be written or started
	 */
	public static void launchJnlp(byte[] jnlp, String arguments) {
		try {
			File file = File.createTempFile("launch", ".jnlp");
			// The file is deleted when this runtime exits, not when javaws ends.
			file.deleteOnExit();
			Files.write(file.toPath(), jnlp);
			List<String> command = new ArrayList<>();
			command.add("javaws");
			command.add(file.getAbsolutePath());
			if (arguments != null && !arguments.trim().isEmpty()) {
				// Splitting the trimmed text on runs of whitespace yields no empty arguments, but
				// an argument cannot contain a space.
				for (String argument : arguments.trim().split("\\s+")) command.add(argument);
			}
			new ProcessBuilder(command).start();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Starts the uninstaller: the first file in the installation directory whose name matches
	 * the given pattern (ignoring case).
	 * @param namePattern The regular expression for the uninstaller's name
	 * @return True if an uninstaller was started
	 */
	public static boolean launchUninstaller(String namePattern) {
		File launcher = Utils.getInstallFile();
		// listFiles gives null when the folder is missing or unreadable, and both cases return
		// false.
		File[] files = launcher != null ? launcher.getAbsoluteFile().getParentFile().listFiles() : null;
		if (files == null) return false;
		Pattern pattern = Pattern.compile(namePattern, Pattern.CASE_INSENSITIVE);
		for (File file : files) {
			// matches() needs the whole name to match, not just a part of it.
			if (pattern.matcher(file.getName()).matches()) {
				try {
					new ProcessBuilder(file.getAbsolutePath()).start();
					return true;
				} catch (IOException ex) {
					// A match that fails to start is skipped, and the next match is tried.
					ex.printStackTrace();
				}
			}
		}
		return false;
	}
}
