package com.lf.digester.cli;

import com.lf.commons.config.Settings;
import com.lf.vfslib.net.VFSUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

/**
 * Builds the call of Digester from the command line, and the Apache Ant build script tags that run
 * it, that check the given files and network resources with the given check options.
 * Each option becomes <code>-&lt;key&gt; &lt;value&gt;</code>; the files follow <code>-files</code>,
 * the network resources <code>-urls</code>.
 */
public class CommandLine {

	/** The class that starts Digester */
	private static final String MAIN_CLASS = "com.lf.digester.gui.DigesterGUI";

	private CommandLine() {
	}

	/**
	 * Builds the arguments of a check.
	 *
	 * @param options the check options
	 * @param files the local files, or null
	 * @param fileObjects the network resources, or null
	 * @param quote whether arguments with blanks are put in double quotes
	 * @return the arguments
	 */
	public static String[] createCheckArguments(Settings options, File[] files, FileObject[] fileObjects, boolean quote) {
		Vector<String> args = new Vector<String>();
		String[] keys = options.keys();
		// Sorted so the arguments come out in the same order, whatever order the settings hold
		// them in.
		Arrays.sort(keys);
		for (String key : keys) {
			args.addElement("-" + key);
			args.addElement(quote((String) options.get(key, String.class), quote));
		}
		// A null or empty array adds no -files flag at all.
		if (files != null && files.length >= 1) {
			args.addElement("-files");
			for (File file : files) args.addElement(quote(file.getAbsolutePath(), quote));
		}
		if (fileObjects != null && fileObjects.length >= 1) {
			args.addElement("-urls");
			for (FileObject fileObject : fileObjects)
				args.addElement(quote(VFSUtils.getDisplayURIUsernameOnly(fileObject, null), quote));
		}
		return args.toArray(new String[0]);
	}

	/**
	 * Builds the Ant tags that run a check: a <code>java</code> task starting Digester with the
	 * arguments of {@link #createCheckArguments(Settings, File[], FileObject[], boolean)}.
	 *
	 * @param options the check options
	 * @param files the local files, or null
	 * @param fileObjects the network resources, or null
	 * @return the tags
	 */
	public static String createCheckAntScript(Settings options, File[] files, FileObject[] fileObjects) {
		StringBuilder script = new StringBuilder();
		script.append("<java classname=\"").append(MAIN_CLASS).append("\" fork=\"true\">\n");
		// Unquoted, since each arg element is already one argument; quotes would end up inside the
		// value.
		for (String arg : createCheckArguments(options, files, fileObjects, false))
			script.append("  <arg value=\"").append(escape(arg)).append("\"/>\n");
		return script.append("</java>\n").toString();
	}

	private static String quote(String arg, boolean quote) {
		// An empty value is quoted too, so it stays a separate argument: "" instead of nothing.
		return (quote && (arg.isEmpty() || arg.contains(" "))) ? "\"" + arg + "\"" : arg;
	}

	private static String escape(String text) {
		// The & is replaced first; replaced later, it would turn the &lt; just written into
		// &amp;lt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
