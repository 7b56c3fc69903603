package com.lf.commons.tasks;

import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.jdbc.archive.ArchiveInfo;
import com.lf.commons.statusreport.IdGenerator;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Creates the tasks of the database backup code.
 */
public final class TaskFactory {

	private TaskFactory() {
	}

	/**
	 * Creates a task that restores the table data of a backup archive into a database: each
	 * {@code row} of each {@code table} becomes one inserted row, its {@code column} texts the
	 * values. The task ends with status 2 if all rows were inserted, else 5.
	 *
	 * @param icon the icon of the task, may be null
	 * @param parent the component the progress dialog belongs to, may be null
	 * @param helpId the help id of the dialog, may be null
	 * @param title the title
	 * @param source the database (connected)
	 * @param archive the archive read
	 * @param tableData the table data element of the archive
	 * @param autoClose whether the dialog closes by itself when the task is done
	 * @return the task, to be run
	 */
	public static UploadTask createTask(Icon icon, Component parent, String helpId, String title, DatabaseSource source,
			ArchiveInfo archive, Element tableData, boolean autoClose) {
		final UploadTask[] task = new UploadTask[1];
		Runnable restore = () -> {
			int count = 0;
			try {
				Connection con = source.getConnection();
				String schema = archive.getTargetSchema();
				for (Object t : tableData.getChildren("table")) {
					Element table = (Element) t;
					String name = source.quoteName(table.getAttributeValue("name"));
					if (schema != null)
						name = source.quoteName(schema) + source.getTablePrefix() + name;
					for (Object r : table.getChildren("row")) {
						List<?> columns = ((Element) r).getChildren("column");
						StringBuilder names = new StringBuilder();
						StringBuilder marks = new StringBuilder();
						for (Object c : columns) {
							names.append(names.length() > 0 ? ", " : "").append(source.quoteName(((Element) c).getAttributeValue("name")));
							marks.append(marks.length() > 0 ? ", ?" : "?");
						}
						try (PreparedStatement stmt = con.prepareStatement("insert into " + name + " (" + names + ") values (" + marks + ")")) {
							for (int i = 0; i < columns.size(); i++)
								stmt.setString(i + 1, ((Element) columns.get(i)).getText());
							stmt.executeUpdate();
						}
						count++;
					}
				}
				task[0].setStatus(Task.STATUS_OK, "Restored " + count + " rows");
			} catch (Exception e) {
				task[0].setStatus(Task.STATUS_ERROR, "Restoring failed after " + count + " rows: " + e.getMessage());
			}
			task[0].fireTaskDone();
		};
		task[0] = new UploadTask(restore, title, null, "[commons] Restore", IdGenerator.nextId(), false, false, 0, false,
				icon, false, false, false, false, helpId, autoClose);
		return task[0];
	}
}
