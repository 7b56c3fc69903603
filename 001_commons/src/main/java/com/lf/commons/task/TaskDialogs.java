package com.lf.commons.task;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.db.Connection;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.jdbc.ConnectionTracker;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.jdbc.JdbcUtils;
import com.lf.commons.statusreport.HashUtil;
import com.lf.commons.statusreport.IdGenerator;
import com.lf.commons.tasks.Task;
import com.lf.commons.tasks.UploadTask;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Creates the tasks that work on database connections.
 */
public final class TaskDialogs {

	private TaskDialogs() {
	}

	/**
	 * Creates the task that checks a connection: it connects to the database the connection
	 * defines (its driver, VAR_DRIVER, names the class of the database source, its PARAM_DB_*
	 * settings configure it) and disconnects. The task ends with status 2 if connecting
	 * succeeded, else 5; its messages tell what was done.
	 *
	 * @param parent the component the progress dialog belongs to, may be null
	 * @param helpId the help id of the dialog, may be null
	 * @param connection the connection
	 * @param timeout the login timeout in seconds
	 * @param cancelable whether the task may be cancelled
	 * @param initialProgress the progress shown first, -1 for none
	 * @param autoClose whether the dialog closes by itself when the task is done
	 * @return the task, to be run
	 */
	@I18nBorders(strings = { @I18nString(key = "CONNECTING", text = "Connecting to %url%... "),
			@I18nString(key = "CONNECTED", text = "OK"), @I18nString(key = "LOGIN_FAILED", text = "failed: the login was refused"),
			@I18nString(key = "FAILED", text = "failed"), @I18nString(key = "NO_SOURCE", text = "Cannot set up the database of driver %driver%: %error%") })
	public static UploadTask createUploadTask(Component parent, String helpId, final Connection connection, final int timeout,
			boolean cancelable, int initialProgress, boolean autoClose) {
		// A one-element array lets the lambda reach the task that is created after it. The lambda
		// runs only once the task runs, so task[0] is set by then.
		final UploadTask[] task = new UploadTask[1];
		Runnable check = () -> {
			String driver = connection.getDriver("");
			DatabaseSource source;
			try {
				// Any failure to build the source, such as an unknown driver class or no fitting
				// constructor, ends the task with STATUS_ERROR without trying to connect.
				source = createSource(driver, connection.getConfig());
			} catch (Exception e) {
				// String.valueOf gives text even for an exception with a null message.
				task[0].setStatus(Task.STATUS_ERROR, AppContext.formatString(TaskDialogs.class, "NO_SOURCE",
						new String[] { "(%driver%)", "(%error%)" }, new String[] { driver, String.valueOf(e.getMessage()) }) + HashUtil.LINE_SEPARATOR);
				return;
			}
			String url = source.getConnectionUrl();
			task[0].addMessage(AppContext.formatString(TaskDialogs.class, "CONNECTING", new String[] { "(%url%)" },
					new String[] { source.getLoggableUrl(url) }));
			// The login timeout belongs to DriverManager as a whole, so it applies to every later
			// login in the VM, not only this one.
			DriverManager.setLoginTimeout(timeout);
			int result = source.connect(url);
			// 0 means connected and 2 a refused login; any other result counts as a plain failure.
			if (result == 0) {
				// The connection only proves that the settings work, so it is closed at once.
				JdbcUtils.closeConnection(source.getConnection());
				task[0].setStatus(Task.STATUS_OK, AppContext.getString(TaskDialogs.class, "CONNECTED") + HashUtil.LINE_SEPARATOR);
			} else {
				task[0].setStatus(Task.STATUS_ERROR,
						AppContext.getString(TaskDialogs.class, (result == 2) ? "LOGIN_FAILED" : "FAILED") + HashUtil.LINE_SEPARATOR);
			}
		};
		task[0] = new UploadTask(check, connection.getName(""), null, "[commons] Connection Check", IdGenerator.nextId(), cancelable,
				false, initialProgress, false, null, false, false, false, false, helpId, autoClose);
		return task[0];
	}

	/**
	 * Creates the database source of a driver (the name of a source class with a constructor
	 * taking the properties and the database context) from the settings of a connection.
	 */
	private static DatabaseSource createSource(String driver, Settings config) throws Exception {
		// Every setting becomes a string property, except PARAM_DB_SCHEMAS, a nested group that
		// becomes a Properties of its own stored as the value.
		Properties params = new Properties();
		for (String key : config.keys()) {
			if (key.equals("PARAM_DB_SCHEMAS")) {
				Settings schemas = (Settings) config.get(key, Settings.class);
				Properties map = new Properties();
				for (String name : schemas.keys())
					map.setProperty(name, (String) schemas.get(name, String.class));
				params.put(key, map);
			} else {
				params.setProperty(key, (String) config.get(key, String.class));
			}
		}
		// The first public constructor taking Properties and a parameter a ConnectionTracker fits
		// is used. getConstructors returns them in no set order.
		for (Constructor<?> c : Class.forName(driver).getConstructors()) {
			Class<?>[] types = c.getParameterTypes();
			if (types.length == 2 && types[0] == Properties.class && types[1].isAssignableFrom(ConnectionTracker.class))
				return (DatabaseSource) c.newInstance(params, new ConnectionTracker());
		}
		// Reached when no constructor fits; the caller turns this into the NO_SOURCE status.
		throw new IllegalArgumentException("no database source class");
	}
}
