package com.lf.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Arrays that grow by one keep their element type, and byte sizes as the options hold them.
 */
class CommonUtilsTest {

	@Test
	void appendKeepsTheArrayType() {
		File[] files = (File[]) Utils.append(new File[] {new File("a")}, new File("b"));
		assertArrayEquals(new File[] {new File("a"), new File("b")}, files);
		int[] formats = (int[]) CommonUtils.append(new int[0], Integer.valueOf(7));
		assertArrayEquals(new int[] {7}, formats);
	}

	@Test
	void parseSizeTakesBinaryUnits() {
		assertEquals(1L << 30, CommonUtils.parseSize("1G"));
		assertEquals(1536L, CommonUtils.parseSize(" 1536 "));
		assertEquals(64L * 1024 * 1024, CommonUtils.parseSize("64 MB"));
		assertThrows(NumberFormatException.class, () -> CommonUtils.parseSize("big"));
	}

	@Test
	void hexDigits() {
		assertEquals("00ff10", CommonUtils.toHex(new byte[] {0, (byte) 0xFF, 0x10}, false));
		assertEquals("AB", Utils.toHex((byte) 0xAB, true));
	}
}
