package com.lf.commons.mapping;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Restores the original names in a log of an obfuscated program, with the ProGuard map file
 * of its build (as ProGuard's ReTrace does).
 * <p>
 * The map file has a line <code>original.Class -&gt; obfuscated:</code> per class, followed by
 * indented member lines such as <code>12:15:void method(int) -&gt; b</code> or
 * <code>int field -&gt; a</code>. In the log, stack frames get their class and method back
 * (the line number picks among methods of the same obfuscated name), and other obfuscated class
 * names, e.g. of exceptions, their original names.
 */
public final class LogDeobfuscator {

	/** A class line of the map */
	private static final Pattern CLASS_LINE = Pattern.compile("^(\\S+)\\s+->\\s+(\\S+):\\s*$");
	/** A method line of the map: start line, end line, return type, name, arguments, obfuscated name */
	private static final Pattern METHOD_LINE = Pattern.compile(
		"^\\s+(?:(\\d+):(\\d+):)?(\\S+)\\s+([^\\s(]+)\\(([^)]*)\\)(?::\\d+(?::\\d+)?)?\\s+->\\s+(\\S+)\\s*$");
	/** A stack frame of the log: class, method, source, line */
	private static final Pattern FRAME = Pattern.compile("([\\w$]+(?:\\.[\\w$]+)*)\\.([\\w$<>]+)\\(([^:)]*)(?::(\\d+))?\\)");
	/** A qualified or simple name in the log */
	private static final Pattern NAME = Pattern.compile("[\\w$]+(?:\\.[\\w$]+)*");

	private LogDeobfuscator() {
	}

	/** A method of the map. */
	private static final class MethodEntry {
		final int startLine;
		final int endLine;
		final String returnType;
		final String name;
		final String arguments;

		MethodEntry(int startLine, int endLine, String returnType, String name, String arguments) {
			this.startLine = startLine;
			this.endLine = endLine;
			this.returnType = returnType;
			this.name = name;
			this.arguments = arguments;
		}

		String show(boolean verbose) {
			return verbose ? this.returnType + " " + this.name + "(" + this.arguments + ")" : this.name;
		}
	}

	/**
	 * Restores the original names in a log.
	 * @param log The log file
	 * @param map The ProGuard map file
	 * @param encoding The encoding of the log (null for the platform's)
	 * @param verbose True to show methods with their return types and arguments
	 * @return The log with the original names
	 * @throws IOException If a file cannot be read
	 */
	public static String deobfuscate(File log, File map, String encoding, boolean verbose) throws IOException {
		Map<String, String> classes = new HashMap<>();
		Map<String, Map<String, List<MethodEntry>>> methods = new HashMap<>();
		String obfuscatedClass = null;
		for (String line : Files.readAllLines(map.toPath(), StandardCharsets.UTF_8)) {
			Matcher m = CLASS_LINE.matcher(line);
			if (m.matches()) {
				// The member lines that follow belong to this class until the next class line.
				// Lines before the first class line are skipped.
				obfuscatedClass = m.group(2);
				classes.put(obfuscatedClass, m.group(1));
				continue;
			}
			m = METHOD_LINE.matcher(line);
			// Field lines have no parentheses, so they do not match and are ignored.
			if (obfuscatedClass != null && m.matches()) {
				// Without a line range the entry gets 0:0. A positive frame line then never picks
				// it; it is shown only when all candidates are.
				int start = m.group(1) != null ? Integer.parseInt(m.group(1)) : 0;
				int end = m.group(2) != null ? Integer.parseInt(m.group(2)) : 0;
				// Several methods of one class can share a mapped name, so each name keeps a list.
				methods.computeIfAbsent(obfuscatedClass, k -> new HashMap<>())
					.computeIfAbsent(m.group(6), k -> new ArrayList<>())
					.add(new MethodEntry(start, end, m.group(3), m.group(4), m.group(5)));
			}
		}

		// An unknown encoding name throws an unchecked exception, not an IOException.
		Charset charset = encoding != null ? Charset.forName(encoding) : Charset.defaultCharset();
		StringBuilder result = new StringBuilder();
		for (String line : Files.readAllLines(log.toPath(), charset)) {
			Matcher frame = FRAME.matcher(line);
			StringBuilder out = new StringBuilder();
			int last = 0;
			// Text between frames gets its class names restored. Each frame is rebuilt as
			// class.method(source:line), keeping its source and line.
			while (frame.find()) {
				out.append(restoreNames(line.substring(last, frame.start()), classes));
				String className = frame.group(1);
				String lineNumber = frame.group(4);
				// Class names missing from the map stay unchanged.
				out.append(classes.getOrDefault(className, className)).append('.');
				out.append(restoreMethod(methods.get(className), frame.group(2), lineNumber, verbose));
				out.append('(').append(frame.group(3));
				if (lineNumber != null) out.append(':').append(lineNumber);
				out.append(')');
				last = frame.end();
			}
			out.append(restoreNames(line.substring(last), classes));
			// Lines are rejoined with the platform separator, whatever separator the log used.
			result.append(out).append(System.lineSeparator());
		}
		return result.toString();
	}

	/**
	 * Names the original methods of an obfuscated method name: those whose line range holds the
	 * line number, else all of that name.
	 */
	private static String restoreMethod(Map<String, List<MethodEntry>> classMethods, String name, String lineNumber, boolean verbose) {
		List<MethodEntry> candidates = classMethods != null ? classMethods.get(name) : null;
		if (candidates == null) return name;
		List<MethodEntry> chosen = new ArrayList<>();
		if (lineNumber != null) {
			int line = Integer.parseInt(lineNumber);
			for (MethodEntry entry : candidates) {
				if (entry.startLine <= line && line <= entry.endLine) chosen.add(entry);
			}
		}
		// If no range holds the line, or the frame has no line, all methods of that name are
		// shown.
		if (chosen.isEmpty()) chosen = candidates;
		// The set keeps map order and drops repeats, such as overloads that look alike when not
		// verbose. Several results are joined as "a|b".
		Set<String> shown = new LinkedHashSet<>();
		for (MethodEntry entry : chosen) shown.add(entry.show(verbose));
		return String.join("|", shown);
	}

	/**
	 * Replaces the obfuscated class names in a text by the original ones.
	 */
	private static String restoreNames(String text, Map<String, String> classes) {
		Matcher m = NAME.matcher(text);
		StringBuilder out = new StringBuilder();
		while (m.find()) {
			String original = classes.get(m.group());
			// Only dotted names are replaced; a bare word equal to a mapped class name stays as it
			// is. quoteReplacement keeps '$' in inner class names literal.
			m.appendReplacement(out, Matcher.quoteReplacement(original != null && m.group().contains(".") ? original : m.group()));
		}
		m.appendTail(out);
		return out.toString();
	}
}
