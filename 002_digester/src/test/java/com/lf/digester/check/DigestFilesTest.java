package com.lf.digester.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.crypto.digest.DigestEngine;
import com.lf.commons.crypto.digest.DigestEngines;
import com.lf.digester.check.digests.DigestEntry;
import com.lf.digester.digests.CommentRow;
import com.lf.digester.digests.DigestResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.commons.vfs2.VFS;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DigestFilesTest {

	@TempDir
	Path dir;

	static byte[] digest(String algorithm, byte[] data, int length) {
		DigestEngine engine = DigestEngines.create(algorithm);
		engine.update(data, 0, length);
		byte[] digest = new byte[engine.getDigestLength()];
		engine.doFinal(digest, 0);
		return digest;
	}

	static DigestResult calculated(File target, String algorithm, Vector intermediates) throws Exception {
		byte[] d = digest(algorithm, Files.readAllBytes(target.toPath()), (int) target.length());
		return new DigestResult(target, null, algorithm, d, HexFormat.of().formatHex(d), 0L, 1, "Calculated", intermediates, -1L, -1L);
	}

	/** The check DigestChecker makes: the target's digest against the one read */
	static boolean matches(DigestResult result) throws Exception {
		byte[] data = Files.readAllBytes(result.getFile().toPath());
		return DigestUtils.digestsEqual(digest(result.getAlgorithm(), data, data.length), result.getExpectedDigest());
	}

	static Vector read(File digestFile, int type, String algorithm, Vector messages, int mode) {
		Vector targets = new Vector();
		Hashtable sources = new Hashtable();
		DigestEntry entry = FileChecker.check(digestFile, targets, sources, type, false, messages, algorithm, true, true, true, ".asc .sig", true, "Read");
		assertEquals(mode, entry.getMode(), digestFile.getName());
		assertEquals(1, entry.getKind());
		assertEquals(digestFile, sources.get(targets.firstElement()));
		return targets;
	}

	@Test
	void everyFormatWrittenIsReadBackAndChecked() throws Exception {
		File target = Files.writeString(dir.resolve("data.bin"), "some data").toFile();
		target.setLastModified(1_600_000_000_000L);
		Vector results = new Vector(List.of(calculated(target, "MD5", null), calculated(target, "SHA-256", null)));
		Vector entries = new Vector(), created = new Vector();
		Vector algorithms = new Vector(List.of("MD5")), extensions = new Vector(List.of(".md5"));
		assertEquals(1, FileDigestWriter.writeGnu(target, results, entries, "MD5", ".md5", false, true, created, false, "Created"));
		assertEquals(1, FileDigestWriter.writeBsd(target, results, entries, "SHA-256", "sha256", false, false, created, false, "Created"));
		assertEquals(1, FileDigestWriter.writeXml(target, results, entries, ".digest", false, false, "base64", "note", false, created, false, null, true, true, true, true, true, "Created", null));
		assertEquals(1, FileDigestWriter.writeBsdSummary(dir.toFile(), new Vector(List.of(target)), results, entries, algorithms, extensions, false, "summary", created, false, "Created"));
		assertEquals(0, FileDigestWriter.writeGnu(target, results, entries, "MD5", ".md5", false, false, created, false, "Created"));
		assertEquals(3, ((DigestEntry) entries.lastElement()).getStatus()); // not overwritten
		assertEquals(1_600_000_000L, new File(target.getPath() + ".md5").lastModified() / 1000);

		Vector messages = new Vector();
		Vector all = new Vector();
		all.addAll(read(new File(target.getPath() + ".md5"), 2, "MD5", messages, 1));
		all.addAll(read(new File(target.getPath() + ".sha256"), 2, "SHA-256", messages, 3));
		all.addAll(read(new File(target.getPath() + ".digest"), 1, null, messages, 7));
		all.addAll(read(new File(dir.toFile(), "summary.md5"), 2, "MD5", messages, 4));
		assertEquals(5, all.size());
		assertTrue(messages.isEmpty());
		for (Object o : all) assertTrue(matches((DigestResult) o));

		Vector urlTargets = new Vector();
		CommentRow row = UrlChecker.check(VFS.getManager().resolveFile(target.toURI().toString() + ".md5"), urlTargets, new Hashtable(), "MD5", true, false, null, null, 1000L, "Read");
		assertEquals(1, row.getKind());
		assertEquals("data.bin", ((DigestResult) urlTargets.firstElement()).getUrl().getName().getBaseName());

		Files.writeString(target.toPath(), "some data changed");
		for (Object o : all) assertFalse(matches((DigestResult) o));
	}

	@Test
	void malformedLinesAreReported() throws Exception {
		String md5 = HexFormat.of().formatHex(digest("MD5", new byte[0], 0));
		File file = Files.writeString(dir.resolve("list.md5"), md5 + "  empty\nno digest here\n" + md5 + "00 *short\nMD5 (other) = " + md5 + "\n").toFile();
		Vector messages = new Vector();
		Vector targets = read(file, 2, "MD5", messages, 2);
		assertEquals(2, targets.size());
		assertEquals(2, messages.size());
		assertTrue(((String[]) messages.firstElement())[0].contains("line 2"));
		File xml = Files.writeString(dir.resolve("bad.digest"), "<digests><target").toFile();
		DigestEntry entry = FileChecker.check(xml, new Vector(), new Hashtable(), 1, false, messages, null, true, true, true, "", true, "Read");
		assertEquals(2, entry.getStatus());
		assertEquals(3, messages.size());
	}

	@Test
	void intermediateDigestsAreWrittenAndReadBack() throws Exception {
		byte[] data = new byte[3000];
		Arrays.fill(data, (byte) 7);
		File target = Files.write(dir.resolve("big.bin"), data).toFile();
		DigestEngine engine = DigestEngines.create("SHA-1");
		Vector intermediates = new Vector();
		for (int i = 0; i < data.length; ++i) {
			engine.update(data, i, 1);
			if ((i + 1) % 1000 == 0) {
				DigestEngine copy = DigestEngines.copy(engine);
				byte[] d = new byte[copy.getDigestSize()];
				copy.doFinal(d, 0);
				intermediates.addElement(new IntermediateDigest("SHA-1", d, HexFormat.of().formatHex(d), i + 1L));
			}
		}
		Vector results = new Vector(List.of(calculated(target, "SHA-1", intermediates)));
		FileDigestWriter.writeXmlSummary(dir.toFile(), new Vector(List.of(target)), results, new Vector(), false, "all", ".digest", false, "hex", "", new Vector(), false, null, false, false, false, false, false, "Created", null);
		DigestResult read = (DigestResult) read(new File(dir.toFile(), "all.digest"), 1, null, new Vector(), 8).firstElement();
		assertTrue(matches(read));
		assertEquals(3, read.getIntermediates().size());
		for (Object o : read.getIntermediates()) {
			IntermediateDigest intermediate = (IntermediateDigest) o;
			assertTrue(DigestUtils.digestsEqual(digest("SHA-1", data, (int) intermediate.getPosition()), intermediate.getExpectedDigest()));
		}
	}
}
