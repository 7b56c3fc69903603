package com.lf.commons.cmdline;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Converts program arguments that the launcher passed as UTF-8 bytes but the Java runtime decoded
 * with the platform encoding (<code>sun.jnu.encoding</code>).
 */
public class ArgsConverter {

	private ArgsConverter() {
	}

	/**
	 * Converts the arguments: an argument whose bytes in the platform encoding are valid UTF-8 is
	 * decoded as UTF-8, the others are kept.
	 * @param args The arguments
	 * @return The converted arguments
	 */
	public static String[] convert(String[] args) {
		Charset platform;
		try {
			// An unknown or unsupported platform encoding leaves all arguments as they are.
			platform = Charset.forName(System.getProperty("sun.jnu.encoding", "UTF-8"));
		} catch (Exception e) {
			return args;
		}
		String[] converted = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			try {
				// REPORT makes invalid UTF-8 throw instead of giving replacement characters. A new
				// decoder is used for each argument because decoders keep state.
				converted[i] = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.onUnmappableCharacter(CodingErrorAction.REPORT)
						.decode(ByteBuffer.wrap(args[i].getBytes(platform))).toString();
			} catch (CharacterCodingException e) {
				// Bytes that are not valid UTF-8 keep the text the runtime decoded.
				converted[i] = args[i];
			}
		}
		return converted;
	}
}
