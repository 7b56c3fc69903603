/*
 * Drives an EditorContainer through Swing the way a user would. It opens, edits, saves and closes
 * a file and reopens it from the recent menu. It saves a tab whose source could not be read, and
 * checks the order and size of the recent list. Helpers run calls on the event thread and poll for
 * results, since files load in the background.
 */
package com.lf.commons.ui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.io.DataItem;
import com.lf.commons.view.document.Document;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorContainerTest {

	@TempDir
	Path dir;

	/**
	 * Depth-first search returning the first component that passes test, or null.
	 */
	private static Component find(Container c, Predicate<Component> test) {
		for (Component child : c.getComponents()) {
			if (test.test(child))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Clicks, on the event thread, the first button whose text is exactly text; doClick(0) skips
	 * the pressed-look delay.
	 */
	private static void click(Container c, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(c,
				b -> b instanceof AbstractButton && text.equals(((AbstractButton) b).getText()))).doClick(0));
	}

	/**
	 * Runs call on the event thread and hands back its result. A checked exception is wrapped in
	 * IllegalStateException, which invokeAndWait passes on inside an InvocationTargetException.
	 */
	private static <T> T onEdt(Callable<T> call) throws Exception {
		Object[] result = { null };
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/**
	 * Checks the condition on the event thread up to 500 times, 10 ms apart, about five seconds in
	 * all, then asserts it once more so a timeout fails the test.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !onEdt(condition); i++)
			Thread.sleep(10);
		assertTrue(onEdt(condition));
	}

	@Test
	void opensEditsSavesAndReopensAFileFromTheRecentMenu() throws Exception {
		File file = dir.resolve("notes.txt").toFile();
		Files.write(file.toPath(), "hello".getBytes(Charset.defaultCharset()));
		EditorContainer editor = onEdt(EditorContainer::new);
		JTabbedPane tabs = (JTabbedPane) find(editor, c -> c instanceof JTabbedPane);
		Callable<JTextArea> text = () -> (JTextArea) find(tabs, c -> c instanceof JTextArea);

		// open returns one entry per file opened.
		assertEquals(1, onEdt(() -> editor.handler.open(new File[] { file }, false)).length);
		waitFor(() -> !editor.recentList.getItems().isEmpty() && "hello".equals(text.call().getText()));
		// The recent list holds the absolute form of the opened file, newest first.
		assertEquals(file.getAbsoluteFile(), editor.recentList.getItems().get(0));

		onEdt(() -> { text.call().setText("changed"); return null; });
		click(editor, "Editor Save");
		assertEquals("changed", new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset()));

		click(editor, "Close Tab");
		assertEquals(0, (int) onEdt(tabs::getTabCount));
		// Reopens the file from the first entry of the recent menu after its tab was closed.
		SwingUtilities.invokeAndWait(() -> editor.recentMenu.getItem(0).doClick(0));
		waitFor(() -> tabs.getTabCount() == 1 && "changed".equals(text.call().getText()));
	}

	@Test
	void saveLeavesAFileThatCouldNotBeReadAsItIs() throws Exception {
		File file = dir.resolve("kept.txt").toFile();
		Files.write(file.toPath(), "kept".getBytes(Charset.defaultCharset()));
		DataItem unreadable = new DataItem() {
			public String getName() { return file.getName(); }
			public void setName(String name) { }
			public InputStream getInputStream() throws IOException { throw new IOException("unreadable"); }
			// Opening this stream would truncate the file, so unchanged content shows that saving
			// never wrote to it.
			public OutputStream getOutputStream() throws IOException { return new FileOutputStream(file); }
			public void finish(OutputStream out) { }
		};
		EditorContainer editor = onEdt(EditorContainer::new);
		Document document = new Document(false);
		CountDownLatch loaded = new CountDownLatch(1);
		SwingUtilities.invokeAndWait(() -> editor.attachTab(new EditorTab(unreadable, document, false, null), false));
		// The test waits for the document to finish its failed load before saving.
		document.onLoaded((doc, result) -> loaded.countDown());
		assertTrue(loaded.await(10, TimeUnit.SECONDS));
		click(editor, "Editor Save");
		assertEquals("kept", new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset()));
	}

	@Test
	void recentListKeepsEachFileOnceTheLatestFirstUpToItsSize() throws Exception {
		EditorContainer editor = onEdt(EditorContainer::new);
		RecentList list = editor.recentList;
		// Adds MAX + 1 files, one more than fits, so f0, the oldest, drops out.
		for (int i = 0; i <= RecentList.MAX; i++)
			list.add(new File("f" + i));
		// Adding f5 again moves it to the front instead of adding a second entry, leaving f10, the
		// last of the loop, second.
		list.add(new File("f5"));
		assertEquals(RecentList.MAX, list.getItems().size());
		assertEquals(new File("f5"), list.getItems().get(0));
		assertEquals(new File("f10"), list.getItems().get(1));
		assertFalse(list.getItems().contains(new File("f0")));
		assertEquals(1, list.getItems().stream().filter(new File("f5")::equals).count());

		SwingUtilities.invokeAndWait(editor::rebuildMenu);
		assertEquals("1_1", editor.recentMenu.getItem(1).getActionCommand());
		// Clearing empties the list and disables the menu.
		SwingUtilities.invokeAndWait(editor.clearItem::doClick);
		assertTrue(list.getItems().isEmpty());
		assertFalse(editor.recentMenu.isEnabled());
	}
}
