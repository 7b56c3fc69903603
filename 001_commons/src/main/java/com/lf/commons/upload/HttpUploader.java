package com.lf.commons.upload;

import com.lf.commons.statusreport.IdGenerator;
import com.lf.commons.tasks.Task;
import com.lf.commons.tasks.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.swing.ImageIcon;

/**
 * Uploads a file to a web server: the file is the body of an HTTP POST, signed in with HTTP basic
 * authentication, and the server's response is kept. The upload runs as an {@link UploadTask}
 * whose result is the uploader.
 */
public class HttpUploader implements Runnable {

	/** The icon of uploads. */
	public static final URL ICON = HttpUploader.class.getResource("/com/lf/commons/resource/upload_16.png");

	private final String url;
	private final File file;
	private final String user;
	private final String password;
	/**
	 * Set by upload before the task runs; run needs it non-null.
	 */
	private UploadTask task = null;
	/**
	 * Volatile because run writes it on the task's thread while getResponse may be called from
	 * another thread.
	 */
	private volatile byte[] response = null;

	/**
	 * Creates an uploader.
	 *
	 * @param url the address the file is posted to
	 * @param file the file
	 * @param user the user name, or null to sign in with none
	 * @param password the password
	 */
	protected HttpUploader(String url, File file, String user, String password) {
		this.url = url;
		this.file = file;
		this.user = user;
		this.password = password;
	}

	/**
	 * Creates the task that uploads a file; the caller starts it.
	 *
	 * @param url the address the file is posted to
	 * @param icon the icon of the task
	 * @param file the file
	 * @param cancelable whether the user may cancel the upload
	 * @param helpId the help id of the progress dialog, or null
	 * @param autoClose whether the progress dialog closes by itself when the upload is done
	 * @param text the text shown in the progress dialog
	 * @param user the user name, or null to sign in with none
	 * @param password the password
	 * @return the task; its result is the uploader
	 */
	public static UploadTask upload(String url, ImageIcon icon, File file, boolean cancelable, String helpId,
			boolean autoClose, String text, String user, String password) {
		HttpUploader uploader = new HttpUploader(url, file, user, password);
		// The uploader is both the runnable and the result of the task, so whoever holds the task
		// reaches getResponse through its result.
		UploadTask task = new UploadTask(uploader, text, text, "[commons] HTTP Upload", IdGenerator.nextId(), cancelable,
				false, 0, false, icon, false, false, true, false, helpId, autoClose);
		uploader.task = task;
		task.setResult(uploader);
		return task;
	}

	/**
	 * Gets the response of the server.
	 *
	 * @return the body of the response, or null if the upload failed before one came
	 */
	public byte[] getResponse() {
		return response;
	}

	/**
	 * Posts the file and reads the response, then tells the task's callback.
	 */
	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			// Basic authentication Base64-encodes "user:password" in UTF-8, e.g. user "a" and
			// password "b" give "Basic YTpi". A null user sends no header.
			if (user != null)
				connection.setRequestProperty("Authorization", "Basic "
						+ Base64.getEncoder().encodeToString((user + ':' + password).getBytes(StandardCharsets.UTF_8)));
			long length = file.length();
			// Streaming with a fixed length avoids holding the whole file in memory. The
			// connection then expects exactly file.length() bytes.
			connection.setFixedLengthStreamingMode(length);
			try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
				byte[] buffer = new byte[8192];
				long sent = 0;
				int count;
				while ((count = in.read(buffer)) != -1) {
					// Cancelling is checked before each 8 KB block. Returning here still closes
					// both streams, and the finally block still disconnects and fires task done.
					if (task.isCancelled())
						return;
					out.write(buffer, 0, count);
					sent += count;
					task.setProgress(Task.computeProgress(0, length, sent));
				}
			}
			int code = connection.getResponseCode();
			// Codes of 400 and above carry their body in the error stream, which may be null. The
			// response is then an empty array.
			InputStream body = (code < 400) ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (body != null)
				try (InputStream in = body) {
					in.transferTo(bytes);
				}
			// The body is kept for error codes too, so the server's error text is available after
			// a failed upload.
			response = bytes.toByteArray();
			if (code >= 400)
				task.setStatus(Task.STATUS_FAILED, "HTTP " + code + " " + connection.getResponseMessage());
		}
		catch (IOException e) {
			// An exception caused by cancelling is not reported as a failure.
			if (!task.isCancelled())
				task.setStatus(Task.STATUS_FAILED, e.toString());
		}
		finally {
			if (connection != null)
				connection.disconnect();
			// Runs after success, failure and cancel alike, so the task's listeners hear of every
			// run.
			task.fireTaskDone();
		}
	}
}
