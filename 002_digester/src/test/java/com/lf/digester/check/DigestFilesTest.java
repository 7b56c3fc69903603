/*
 * Tests FileDigestWriter and FileChecker directly on files in a temporary folder, without running
 * a task. One helper calculates a digest with DigestEngines and wraps it in a DigestResult as a
 * generator would; another reads a digest file back through FileChecker and asserts the entry's
 * mode and kind and that its first target maps back to the file it was read from.
 */
package com.lf.digester.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.crypto.digest.DigestEngine;
import com.lf.commons.crypto.digest.DigestEngines;
import com.lf.digester.check.digests.DigestEntry;
import com.lf.digester.digests.DigestResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DigestFilesTest {

	@TempDir
	Path dir;

	/**
	 * Digests only the first length bytes of data; an empty array with length 0 gives the digest
	 * of empty input.
	 */
	static byte[] digest(String algorithm, byte[] data, int length) {
		DigestEngine engine = DigestEngines.create(algorithm);
		engine.update(data, 0, length);
		byte[] digest = new byte[engine.getDigestLength()];
		engine.doFinal(digest, 0);
		return digest;
	}

	static DigestResult calculated(File target, String algorithm, Vector intermediates) throws Exception {
		// The length is cast to int, which holds for the small files written here.
		byte[] d = digest(algorithm, Files.readAllBytes(target.toPath()), (int) target.length());
		// The result holds both the raw bytes and their lowercase hex text.
		return new DigestResult(target, null, algorithm, d, HexFormat.of().formatHex(d), 0L, 1, "Calculated", intermediates, -1L, -1L);
	}

	static Vector read(File digestFile, int type, String algorithm, Vector messages, int mode) {
		Vector targets = new Vector();
		Hashtable sources = new Hashtable();
		DigestEntry entry = FileChecker.check(digestFile, targets, sources, type, false, messages, algorithm, true, true, true, ".asc .sig", true, "Read");
		assertEquals(mode, entry.getMode(), digestFile.getName());
		assertEquals(1, entry.getKind());
		// The sources table maps each target found to the digest file that named it.
		assertEquals(digestFile, sources.get(targets.firstElement()));
		return targets;
	}

	@Test
	void anExistingDigestFileIsKeptAndAWrittenOneTakesTheTargetsTime() throws Exception {
		File target = Files.writeString(dir.resolve("data.bin"), "some data").toFile();
		target.setLastModified(1_600_000_000_000L);
		Vector results = new Vector(List.of(calculated(target, "MD5", null)));
		Vector entries = new Vector(), created = new Vector();
		// The two calls differ only in one flag: with it set the file is written and 1 returned,
		// without it the existing file stays and 0 is returned.
		assertEquals(1, FileDigestWriter.writeGnu(target, results, entries, "MD5", ".md5", false, true, created, false, "Created"));
		assertEquals(0, FileDigestWriter.writeGnu(target, results, entries, "MD5", ".md5", false, false, created, false, "Created"));
		assertEquals(3, ((DigestEntry) entries.lastElement()).getStatus()); // not overwritten
		// Compared in whole seconds, as file systems may keep coarser modification times than
		// milliseconds.
		assertEquals(1_600_000_000L, new File(target.getPath() + ".md5").lastModified() / 1000);
	}

	@Test
	void malformedLinesAreReported() throws Exception {
		String md5 = HexFormat.of().formatHex(digest("MD5", new byte[0], 0));
		// Four lines: a valid GNU line, one without a digest, one whose digest has two extra hex
		// digits, and a valid BSD line, giving two targets and two messages.
		File file = Files.writeString(dir.resolve("list.md5"), md5 + "  empty\nno digest here\n" + md5 + "00 *short\nMD5 (other) = " + md5 + "\n").toFile();
		Vector messages = new Vector();
		Vector targets = read(file, 2, "MD5", messages, 2);
		assertEquals(2, targets.size());
		assertEquals(2, messages.size());
		// Each message is a String array whose first element names the line it concerns.
		assertTrue(((String[]) messages.firstElement())[0].contains("line 2"));
		File xml = Files.writeString(dir.resolve("bad.digest"), "<digests><target").toFile();
		// A truncated XML file gives status 2 and appends a third message to the same vector.
		DigestEntry entry = FileChecker.check(xml, new Vector(), new Hashtable(), 1, false, messages, null, true, true, true, "", true, "Read");
		assertEquals(2, entry.getStatus());
		assertEquals(3, messages.size());
	}
}
