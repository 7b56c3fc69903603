package com.lf.commons.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A print stream that turns each line printed into a log record, e.g. to pipe the standard
 * output and error streams into the log.
 */
public class LoggerPrintStream extends PrintStream {

	/**
	 * Creates a print stream into a logger.
	 * @param logger The logger
	 * @param level The level of the records
	 * @param name The name of the stream, put in front of each line as "[name] "
	 */
	public LoggerPrintStream(Logger logger, Level level, String name) {
		// Lines are logged at each '\n' whatever the flushing, since the line stream does not
		// override flush.
		super(new LineOutputStream(logger, level, name), true);
	}

	/**
	 * Collects bytes up to a line end and logs the line.
	 */
	private static class LineOutputStream extends OutputStream {

		private final Logger logger;
		private final Level level;
		private final String prefix;
		private final ByteArrayOutputStream line = new ByteArrayOutputStream(128);

		LineOutputStream(Logger logger, Level level, String name) {
			this.logger = logger;
			this.level = level;
			this.prefix = "[" + name + "] ";
		}

		@Override
		public synchronized void write(int b) {
			// Each '\n' gives one record, and '\r' is dropped, so CRLF line ends give the same
			// records. Bytes are collected, not chars, so a multi-byte character is decoded whole.
			if (b == '\n') {
				flushLine();
			} else if (b != '\r') {
				this.line.write(b);
			}
		}

		@Override
		public synchronized void close() {
			// A trailing partial line is logged on close; an empty line at '\n' is still logged as
			// a bare prefix.
			if (this.line.size() > 0) flushLine();
		}

		private void flushLine() {
			String text = this.line.toString(Charset.defaultCharset());
			this.line.reset();
			this.logger.log(this.level, this.prefix + text);
		}
	}
}
