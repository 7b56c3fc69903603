/*
 * Runs DigestChecker tasks as the Check button starts them, on local digest files and on digest
 * URLs served by a loopback HTTP server. Each test gets its own temporary folder and options
 * registry, and the locale is fixed so status texts can be asserted. Expected digests come from
 * the JDK's MessageDigest rather than from the checker's own engines. The check helper runs the
 * task on the test thread, so its status is final on return.
 */
package com.lf.digester.check2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Settings;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.io.StreamSettings;
import com.lf.commons.security.PgpKeyStore;
import com.lf.commons.tasks.Task;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;
import com.lf.vfslib.core.VFSLibSettings;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A check as the Check button starts it: the options of the check panel, a checker task run on
 * digest files or digest URLs, its status telling whether all digests matched.
 */
public class DigestCheckerTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void texts() {
		System.setProperty("com.lf.locales", "eng_US");
		Digester.getInstance().applyLocale(new LocaleId("eng", "US"), new Vector());
	}

	@BeforeEach
	void registry() {
		// A fresh registry per test keeps stored options from one test out of the next.
		Digester.getInstance().setOptions(new DialogRegistry(dir.resolve("conf").toFile(), "digester.conf", "keystore", "keystore.conf"));
	}

	static String hex(String algorithm, String text) throws Exception {
		// Hashes the UTF-8 bytes of the text and returns lowercase hex, the form the digest files
		// below hold.
		return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Either files or urls may be null; each test passes only one of them.
	 */
	static Task check(File[] files, FileObject[] urls, PgpKeyStore keys) {
		Settings options = new CheckOptionsPanel().createOptions();
		Task task = DigestChecker.createTask(null, files, options, null, null, true, false, urls, StreamSettings.getInstance(),
				null, null, null, null, null, -1L, false, null, false, keys);
		task.getRunnable().run();
		return task;
	}

	@Test
	void gnuAndBsdFilesInAFolderMatchUntilATargetChanges() throws Exception {
		Path data = Files.writeString(dir.resolve("data.txt"), "some data");
		// A GNU line is the hex digest, two spaces and the name; the next line writes the BSD form
		// "SHA1 (name) = digest".
		Files.writeString(dir.resolve("data.txt.md5"), hex("MD5", "some data") + "  data.txt\n");
		Files.writeString(dir.resolve("data.txt.sha"), "SHA1 (data.txt) = " + hex("SHA-1", "some data") + "\n");

		// Checking the folder finds both digest files, so two digests are calculated for the one
		// target.
		Task task = check(new File[] { dir.toFile() }, null, null);
		assertEquals(Task.STATUS_OK, task.getStatus(), task.getLog());
		assertTrue(task.getStatusText().contains("Calculated 2 digests"), task.getStatusText());

		Files.writeString(data, "other data");
		// Only the MD5 file is checked, and the changed data no longer matches it.
		task = check(new File[] { dir.resolve("data.txt.md5").toFile() }, null, null);
		assertEquals(Task.STATUS_FAILED, task.getStatus(), task.getLog());
	}

	@Test
	void digestUrlsOverHttpAreCheckedAndAMismatchFails() throws Exception {
		Files.writeString(dir.resolve("page.html"), "<html/>");
		// The "*" before the name marks binary mode in the GNU format.
		Files.writeString(dir.resolve("page.html.md5"), hex("MD5", "<html/>") + " *page.html\n");
		Files.writeString(dir.resolve("bad.md5"), hex("MD5", "other") + "  page.html\n");
		// gone.html is never written, so its target URL answers 404.
		Files.writeString(dir.resolve("gone.html.md5"), hex("MD5", "x") + "  gone.html\n");
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Drops the leading slash so the request path names a file in the test folder.
			Path file = dir.resolve(exchange.getRequestURI().getPath().substring(1));
			byte[] body = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
			// Missing or empty files get 404; for HEAD the length -1 tells HttpServer no body
			// follows.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
			exchange.getResponseBody().write("HEAD".equals(exchange.getRequestMethod()) ? new byte[0] : body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			FileObject url = VFSLibSettings.getManagerNetwork().resolveFile(base + "page.html.md5");
			Task task = check(null, new FileObject[] { url }, null);
			assertEquals(Task.STATUS_OK, task.getStatus(), task.getLog());

			// A target URL that can't be read is an error of its own; the other URLs are still checked.
			FileObject goneUrl = VFSLibSettings.getManagerNetwork().resolveFile(base + "gone.html.md5");
			// The unreadable target of the first URL is reported on its own, and the status is
			// still OK because page.html matches.
			task = check(null, new FileObject[] { goneUrl, url }, null);
			assertEquals(Task.STATUS_OK, task.getStatus(), task.getLog());
			// Only page.html was calculated, as gone.html could not be read.
			assertTrue(task.getStatusText().contains("Calculated 1 digest"), task.getStatusText());

			task = check(null, new FileObject[] { VFSLibSettings.getManagerNetwork().resolveFile(base + "bad.md5") }, null);
			assertEquals(Task.STATUS_FAILED, task.getStatus(), task.getLog());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

}
