package com.lf.commons.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats log records one per line: time, level, thread id and message, so each line ends
 * with its message. A thrown exception follows on the next lines.
 */
public class LogFormatter extends Formatter {

	/** The line separator */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/** The time format */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

	/**
	 * Synchronized because the shared SimpleDateFormat is not safe for use by several threads at
	 * once.
	 */
	@Override
	public synchronized String format(LogRecord record) {
		StringBuilder builder = new StringBuilder(128);
		builder.append(this.dateFormat.format(new Date(record.getMillis())));
		builder.append(' ').append(record.getLevel().getName());
		builder.append(" [").append(record.getLongThreadID()).append("] ");
		builder.append(formatMessage(record));
		// The separator comes before any stack trace. So when nothing was thrown, the message is
		// the last text of the record, which LogFiles checks for the final line.
		builder.append(LINE_SEPARATOR);
		if (record.getThrown() != null) {
			StringWriter writer = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(writer));
			builder.append(writer);
		}
		return builder.toString();
	}
}
