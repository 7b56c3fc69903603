/*
 * Round-trips a support report through SupportReport's export and import, and checks its upload.
 * save builds one item of each kind in the temporary folder and exports them. open imports a file
 * into a Shown, which records every item it is handed. Both answer the file chooser those calls
 * show through chooseLater, which polls the open windows on the event thread. Messages from the
 * status bar stub collect in messages, so tests can check what the user was told. The upload test
 * runs a local HTTP server and needs no display; the others are skipped when headless.
 */
package com.lf.commons.statusreport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.lf.commons.config.Settings;
import com.lf.commons.crypto.KeyDeriver;
import com.lf.commons.dock.Dock;
import com.lf.commons.io.DataItem;
import com.lf.commons.io.ds.FileDataSource;
import com.lf.commons.io.ds.ImageDataSource;
import com.lf.commons.io.ds.TextDataSource;
import com.lf.commons.support.ImportDialog;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.tasks.UploadTask;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.upload.HttpUploader;
import com.lf.commons.util.DeployProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.Timer;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs a display for the file choosers: HEADLESS=false xvfb-run -a jtest.sh ... */
class SupportReportTest {

	/**
	 * JUnit gives each test a fresh temporary folder; it serves as the registry's data folder, the
	 * export's folder and the place where save puts its inputs.
	 */
	@TempDir
	Path dir;

	/** The messages shown, each as its type and text. */
	private final List<String> messages = new ArrayList<String>();

	/**
	 * Both overloads record a message as its type, a space and the text, ignoring any display
	 * time, so a test can compare whole strings such as "INFO Saving the status report was
	 * cancelled".
	 */
	private final StatusBar statusBar = new StatusBar() {
		@Override
		public void showMessage(String text, MessageType type) {
			messages.add(type + " " + text);
		}

		@Override
		public void showMessage(String text, MessageType type, int millis) {
			messages.add(type + " " + text);
		}
	};

	/**
	 * Build properties read from memory; the import gets the same object as the export, so both
	 * sides derive the password from the same build id.
	 */
	private final DeployProperties build = new DeployProperties(
			new ByteArrayInputStream("version=1.0\nbuild=7\nbuild.id=B-7\n".getBytes(StandardCharsets.ISO_8859_1)));

	/** The password of a report is the one derived from the build id. */
	private static final KeyDeriver KEYS = id -> "secret of " + id;

	/** Keeps what it is given, instead of showing it. */
	static class Shown extends ImportDialog {
		/**
		 * Items in the order the import hands them over, whatever their kind; the tests address
		 * them by index.
		 */
		final List<DataItem> items = new ArrayList<DataItem>();
		/**
		 * Stays null unless load is called, which the wrong-password test relies on.
		 */
		StatusReport report = null;

		Shown() {
			super(null);
		}

		@Override
		public void addMessage(DataItem item) {
			items.add(item);
		}

		@Override
		public void addAttachment(FileDataSource item) {
			items.add(item);
		}

		@Override
		public void addLicense(DataItem item) {
			items.add(item);
		}

		@Override
		public void addLogFile(TextDataSource item) {
			items.add(item);
		}

		@Override
		public void addStatus(DataItem item) {
			items.add(item);
		}

		@Override
		public void addScreenshot(ImageDataSource item) {
			items.add(item);
		}

		@Override
		public void load(StatusReport report, File file) {
			this.report = report;
		}

		/**
		 * Returns at once without showing anything.
		 */
		@Override
		public int showDialog() {
			return 0;
		}
	}

	/**
	 * A registry stub that registers nothing and reports no unit as contained. Each call creates
	 * its own Settings, which every getSettings of that registry returns, and uses the test's
	 * temporary folder as data folder.
	 */
	private UnitRegistry registry() {
		final Settings settings = new Settings();
		return new UnitRegistry() {
			public void register(String name, Object unit) {
			}

			public void unregister(Object unit) {
			}

			public boolean contains(Object unit) {
				return false;
			}

			public String getName() {
				return "test";
			}

			public Settings getSettings() {
				return settings;
			}

			public File getDataFolder() {
				return dir.toFile();
			}
		};
	}

	/** Chooses the file (or cancels, for null) in the next file chooser shown. */
	private static void chooseLater(final File file) {
		// A repeating 50 ms timer whose listener runs on the event thread. It is stopped before
		// the chooser is answered, so one chooser gets one answer, and it must be started before
		// the call that shows the chooser.
		final Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			for (Window window : Window.getWindows()) {
				// Only showing windows are searched, so a chooser left from a closed dialog is not
				// answered.
				JFileChooser chooser = window.isShowing() ? find(window) : null;
				if (chooser != null) {
					timer.stop();
					if (file == null) {
						chooser.cancelSelection();
					} else {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					}
					return;
				}
			}
		});
		timer.start();
	}

	/**
	 * Depth-first search of the component tree, returning the first JFileChooser found, or null
	 * when there is none.
	 */
	private static JFileChooser find(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JFileChooser) return (JFileChooser) c;
			if (c instanceof Container) {
				JFileChooser found = find((Container) c);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Reads the whole content of an item and closes its stream.
	 */
	private static byte[] read(DataItem item) throws Exception {
		try (InputStream in = item.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Writes an attachment, a log file and a 4 by 3 image with one red pixel at (1, 1), then
	 * exports one item of each kind to target. With a null target the chooser is cancelled and
	 * null is returned.
	 */
	private File save(File target) throws Exception {
		File attached = dir.resolve("notes.txt").toFile();
		Files.write(attached.toPath(), "attached text".getBytes(StandardCharsets.UTF_8));
		File log = dir.resolve("app.log").toFile();
		Files.write(log.toPath(), "INFO started\n".getBytes(StandardCharsets.UTF_8));
		BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0xFF0000);
		Properties properties = new Properties();
		properties.setProperty("product", "Test");
		// Scheduled before the export, which shows the save chooser.
		chooseLater(target);
		SupportReport.exportSupportData(new DataItem[] { new TextDataSource("Note", "text/plain", "hello support") },
				new FileDataSource[] { new FileDataSource(null, attached, FileDataSource.READ) },
				new DataItem[] { new TextDataSource("License", "text/plain", "product=Test\n") },
				new TextDataSource[] { new TextDataSource("app.log", log.getPath(), null, null, log, "UTF-8", null, null, 1) },
				StatusReport.createSources(properties, null, null, "usage", new String[] { "-x" }, "Ann", null, null, null, null, false),
				new ImageDataSource[] { new ImageDataSource("screen1.png", image) }, dir.toFile(), build, true, KEYS, null,
				registry(), statusBar, null, properties);
		return target;
	}

	/**
	 * Imports file with the given key deriver into a fresh Shown; with a null file the open
	 * chooser is cancelled.
	 */
	private Shown open(File file, KeyDeriver keys) throws Exception {
		Dock dock = new Dock();
		dock.setStatusBar(statusBar);
		Shown shown = new Shown();
		chooseLater(file);
		SupportReport.importSupportData(keys, build, null, registry(), dock, shown);
		return shown;
	}

	@Test
	void savedReportIsEncryptedAndOpensWithAllItsData() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		File file = save(dir.resolve("report.jar").toFile());
		byte[] saved = Files.readAllBytes(file.toPath());
		assertTrue(saved.length > 0);
		// A plain ZIP, and so a JAR, starts with the bytes P and K; checking the first two bytes
		// shows the saved file is not a plain archive.
		assertFalse(saved[0] == 'P' && saved[1] == 'K', "the report is encrypted, no plain ZIP");

		Shown shown = open(file, KEYS);
		assertTrue(shown.report.isValid());
		// Ten items: the message, the attachment, the license, the log, five status sources from
		// createSources at indexes 4 to 8, and the screenshot last.
		assertEquals(10, shown.items.size());
		assertEquals("Note", shown.items.get(0).getName());
		assertEquals("hello support", new String(read(shown.items.get(0)), StandardCharsets.UTF_8));
		assertEquals("notes.txt", shown.items.get(1).getName());
		assertEquals("attached text", new String(read(shown.items.get(1)), StandardCharsets.UTF_8));
		assertEquals("INFO started\n", new String(read(shown.items.get(3)), StandardCharsets.UTF_8));
		Properties user = new Properties();
		// The status source at index 8 is a properties text holding the user name given to
		// createSources.
		user.load(new ByteArrayInputStream(read(shown.items.get(8))));
		assertEquals("Ann", user.getProperty("name"));
		BufferedImage image = ((ImageDataSource) shown.items.get(9)).getImage();
		assertEquals(4, image.getWidth());
		// getRGB returns the alpha in the top byte, so the mask keeps only red, green and blue.
		assertEquals(0xFF0000, image.getRGB(1, 1) & 0xFFFFFF);
		assertArrayEquals(new String[] { "Note", "License", "Properties" },
				new String[] { shown.items.get(0).getName(), shown.items.get(2).getName(), shown.items.get(4).getName() });
	}

	@Test
	void reportOpensOnlyWithThePasswordOfItsBuild() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		File file = save(dir.resolve("report.jar").toFile());
		// A deriver that ignores the build id yields a password other than the one used on export.
		Shown shown = open(file, id -> "another secret");
		assertEquals(0, shown.items.size());
		assertEquals(null, shown.report);
		// Only the last message is compared, since others may come before it.
		assertEquals("ERROR The status report could not be processed, please try again later", messages.get(messages.size() - 1));
	}

	@Test
	void cancellingTheSaveWritesNothingAndIsNoError() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// Cancelling the chooser is reported as information, not as an error.
		save(null);
		assertEquals(List.of("INFO Saving the status report was cancelled"), messages);
		try (java.util.stream.Stream<Path> files = Files.list(dir)) {
			// Only notes.txt and app.log, which save writes itself, may remain: no report and no
			// other file.
			assertEquals(2, files.count(), "only the attached file and the log are left");
		}
	}

	@Test
	void uploadPostsTheReportAndTakesOnlyAnOkAnswerAsDone() throws Exception {
		// Port 0 takes a free port. The handler records the body and the Authorization header and
		// answers 200 with an XML parameter of OK.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// One-element arrays let the handler, which runs on a server thread, hand values back to
		// the test.
		final byte[][] received = new byte[1][];
		final String[] authorization = new String[1];
		server.createContext("/statusreport", exchange -> {
			received[0] = exchange.getRequestBody().readAllBytes();
			authorization[0] = exchange.getRequestHeaders().getFirst("Authorization");
			byte[] answer = "<?xml version='1.0'?><parameter_message><parameter>OK</parameter></parameter_message>"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			Path report = Files.write(dir.resolve("report.jar.aes"), new byte[] { 1, 2, 3 });
			UploadTask task = HttpUploader.upload("http://localhost:" + server.getAddress().getPort() + "/statusreport?locale=eng_US",
					null, report.toFile(), true, null, true, "Sending", "user", "pw");
			final String[] parameter = new String[1];
			// The callback parses the server's answer from the finished uploader into parameter.
			task.setCallback(t -> parameter[0] = SupportReport.parseUploadResponse(((HttpUploader) t.getResult()).getResponse()));
			// Runs the upload on the test thread, so the request, the answer and the callback are
			// done when run returns.
			task.getRunnable().run();
			assertArrayEquals(new byte[] { 1, 2, 3 }, received[0]);
			// Basic authentication sends the base64 of the user, a colon and the password.
			assertEquals("Basic " + Base64.getEncoder().encodeToString("user:pw".getBytes(StandardCharsets.UTF_8)), authorization[0]);
			assertEquals("OK", parameter[0]);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
		// An error answer yields its description, and text that is not XML yields null.
		assertEquals("Unknown user", SupportReport.parseUploadResponse(
				"<error_message><description>Unknown user</description></error_message>".getBytes(StandardCharsets.UTF_8)));
		assertEquals(null, SupportReport.parseUploadResponse("no xml".getBytes(StandardCharsets.UTF_8)));
	}
}
