package com.lf.commons.tasks;

import com.lf.commons.io.FileUtils;

import org.apache.commons.vfs2.FileObject;

import java.awt.BorderLayout;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Manual checks shown as views: the Joomla! direct access check lists the PHP files that do
 * not stop when called directly, that is, that lack the guard
 * <code>defined('_JEXEC') or die</code>.
 */
public final class ManualTasks {

	/** The icon of the manual task views */
	public static final URL iconLocation = ManualTasks.class.getResource("/com/lf/commons/resource/php_16.png");

	/** The default guard a PHP file must hold */
	private static final String DEFAULT_GUARD = "defined\\s*\\(\\s*['\"]_JEXEC['\"]\\s*\\)";

	private ManualTasks() {
	}

	/**
	 * Creates a view that checks PHP files for the Joomla! direct access guard in the
	 * background and lists those without it.
	 * @param icon The icon of the view
	 * @param sources The files and directories to check (File or FileObject)
	 * @param guard The regular expression of the guard (null for <code>defined('_JEXEC')</code>)
	 * @param recursive True to check the directories' subdirectories as well
	 * @return The view
	 */
	public static JComponent create(ImageIcon icon, Object[] sources, String guard, boolean recursive) {
		final JTextArea text = new JTextArea();
		text.setEditable(false);
		final JLabel status = new JLabel("Checking...", icon, JLabel.LEADING);
		JPanel view = new JPanel(new BorderLayout());
		view.add(status, BorderLayout.NORTH);
		view.add(new JScrollPane(text), BorderLayout.CENTER);
		// The guard is compiled on the caller's thread, so a bad expression throws from create,
		// not in the background.
		final Pattern pattern = Pattern.compile(guard != null ? guard : DEFAULT_GUARD);
		Thread thread = new Thread(() -> {
			StringBuilder found = new StringBuilder();
			// counts[0] holds the PHP files read and counts[1] those with no match of the guard.
			int[] counts = new int[2];
			for (Object source : sources) check(source, pattern, recursive, true, found, counts);
			final String summary = counts[1] + " of " + counts[0] + " PHP files lack the direct access guard";
			// The results reach the Swing components only on the event thread.
			SwingUtilities.invokeLater(() -> {
				text.setText(found.toString());
				status.setText(summary);
			});
		}, "[commons] Manual Task");
		// A daemon thread never keeps the VM alive if the check is still running.
		thread.setDaemon(true);
		thread.start();
		return view;
	}

	/**
	 * Checks a file, or the files of a directory.
	 * @param source The File or FileObject
	 * @param pattern The guard
	 * @param recursive True to enter subdirectories
	 * @param top True for a source given by the user (directories are always entered)
	 * @param found The paths of the files without the guard, one a line
	 * @param counts The number of PHP files checked and of those without the guard
	 */
	private static void check(Object source, Pattern pattern, boolean recursive, boolean top, StringBuilder found, int[] counts) {
		try {
			if (source instanceof File) {
				File file = (File) source;
				if (file.isDirectory()) {
					// A source given directly is always listed, but deeper directories only when
					// recursive. listFiles gives null for a directory it cannot read, which is
					// then skipped.
					File[] children = (top || recursive) ? file.listFiles() : null;
					if (children != null) for (File child : children) check(child, pattern, recursive, false, found, counts);
				} else if (file.getName().toLowerCase().endsWith(".php")) {
					checkContent(file.getPath(), FileUtils.readBytes(file), pattern, found, counts);
				}
			} else if (source instanceof FileObject) {
				FileObject file = (FileObject) source;
				if (file.isFolder()) {
					if (top || recursive) for (FileObject child : file.getChildren()) check(child, pattern, recursive, false, found, counts);
				} else if (file.getName().getBaseName().toLowerCase().endsWith(".php")) {
					checkContent(file.getName().getFriendlyURI(), FileUtils.readBytes(file), pattern, found, counts);
				}
			}
		} catch (Exception ex) {
			// A file or directory that fails is listed with its error message but not counted, and
			// the check goes on with the others.
			found.append(source).append(": ").append(ex.getMessage()).append('\n');
		}
	}

	private static void checkContent(String path, byte[] content, Pattern pattern, StringBuilder found, int[] counts) {
		counts[0]++;
		// ISO-8859-1 maps each byte to one char, so any content decodes and an ASCII guard matches
		// in any ASCII-based encoding. find accepts the guard anywhere in the file.
		if (!pattern.matcher(new String(content, StandardCharsets.ISO_8859_1)).find()) {
			counts[1]++;
			found.append(path).append('\n');
		}
	}
}
