package com.lf.commons.archivecheck;

import com.lf.commons.core.AppContext;
import com.lf.commons.db.DbManager;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.jdbc.archive.ArchiveInfo;
import com.lf.commons.statusreport.BuildInfo;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.ProgressHandle;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * Checks in the background whether the backup archive of a {@link BackupCheckPanel} can be
 * restored into its database, and shows the result on the panel: the archive must have been
 * written by this program in the same or an older version, for the same schema version and by an
 * edition the panel's validator accepts (any without one), and the target tables must exist and
 * be empty. When the check passes, the panel hands on the archive read and Next or Finish is
 * enabled again.
 */
class ArchiveCheckTask implements Runnable {

	/**
	 * Fields are read by run and check on the background thread; the panel fields they reach are
	 * read and written both there and on the event dispatch thread.
	 */
	final BackupCheckPanel panel;
	final int priority;
	final ProgressHandle progressHandle;
	final StatusBar statusBar;

	/**
	 * Constructor
	 *
	 * @param panel the panel
	 * @param priority the priority of the thread that checks
	 * @param progressHandle the progress shown while checking
	 * @param statusBar the status bar that tells the result
	 */
	ArchiveCheckTask(BackupCheckPanel panel, int priority, ProgressHandle progressHandle, StatusBar statusBar) {
		this.panel = panel;
		this.priority = priority;
		this.progressHandle = progressHandle;
		this.statusBar = statusBar;
	}

	/**
	 * Starts the check in the background.
	 */
	void start() {
		BackgroundTask.create(priority, "[commons] Archive Check", this, null).start();
	}

	@Override
	public void run() {
		// Any exception thrown by check counts as a failed check: it is logged, and the error
		// message is shown.
		boolean ok = false;
		try {
			ok = check();
		} catch (Exception e) {
			AppContext.log(Level.WARNING, "Checking the backup archive " + panel.archiveFile + " failed: " + e);
		}
		final boolean passed = ok;
		// The result is shown on the event dispatch thread. Next is enabled when the panel has a
		// linked item, Finish otherwise. A failed check enables neither.
		SwingUtilities.invokeLater(() -> {
			progressHandle.getProgressBar().setIndeterminate(false);
			statusBar.showMessage(AppContext.getString(BackupCheckPanel.class, passed ? "MSG_SUCCESS" : "MSG_ERROR"),
					passed ? MessageType.INFO : MessageType.ERROR);
			if (passed && panel.getLinkedItem() != null)
				panel.context.setNextEnabled(true);
			else if (passed)
				panel.context.setFinishEnabled(true);
		});
	}

	/**
	 * Reads the archive, compares it with the database and shows the result.
	 *
	 * @return true if the archive can be restored
	 */
	boolean check() throws Exception {
		AppContext.log(Level.INFO, "Checking backup archive " + ((panel.archiveName != null) ? panel.archiveName : panel.archiveFile));
		DatabaseSource source = panel.source;
		ArchiveInfo info = new ArchiveInfo(source, null, null, null, null, null, true, true, true, null);
		Properties params = new Properties();
		params.setProperty("PARAM_ENCODING", "UTF-8");
		info.load(panel.archiveFile, params);
		Element app = info.getApplicationElement();
		Element db = info.getDatabaseElement();
		Element data = info.getTableDataElement();
		// An archive without an application, database or table data element is rejected. The
		// exception ends up in run and is shown as an error.
		if (app == null || db == null || data == null)
			throw new IllegalArgumentException("Not a backup archive");
		// Settings on the panel take the place of the build information of the running
		// application.
		BuildInfo build = (panel.settings != null) ? panel.settings : AppContext.getInstance().getBuildInfo();

		// the tables of the archive in the database
		Connection con = source.getConnection();
		int tables = 0, archiveRows = 0, targetRows = 0;
		boolean tablesEmpty = true;
		// Each table element adds its row count to the archive side and the row count of the table
		// of the same name to the target side.
		for (Object t : data.getChildren("table")) {
			Element table = (Element) t;
			tables++;
			archiveRows += table.getChildren("row").size();
			try (Statement st = con.createStatement();
					ResultSet rs = st.executeQuery("select count(*) from " + source.quoteName(table.getAttributeValue("name")))) {
				rs.next();
				targetRows += rs.getInt(1);
				// The &= keeps the flag false once any table had rows.
				tablesEmpty &= (rs.getInt(1) == 0);
			} catch (SQLException e) {
				AppContext.log(Level.INFO, "Table " + table.getAttributeValue("name") + " can't be read: " + e.getMessage());
				// A table that cannot be read counts as not empty, so the check fails.
				tablesEmpty = false;
			}
		}
		DatabaseMetaData meta = con.getMetaData();
		String version = app.getAttributeValue("version", "");
		String schema = app.getAttributeValue("schema", "");
		String edition = app.getAttributeValue("edition", "");
		// Without build information, the program and schema checks both fail.
		boolean programOk = (build != null) && app.getAttributeValue("name", "").equals(build.getAppName())
				&& new DbManager().isCompatible(String.valueOf(build.getAppVersion()), version);
		boolean schemaOk = (build != null) && schema.equals(build.getSchemaVersion());
		boolean editionOk = (panel.validator == null) || panel.validator.validate(edition);

		// Pairs of source and target texts, in the order of the labels array below. Both arrays
		// must change together.
		final String[] texts = {
				app.getAttributeValue("name", "") + " " + version + " Build " + app.getAttributeValue("build", ""),
				(build != null) ? build.getAppName() + " " + build.getAppVersion() + " Build " + build.getAppBuild() : "",
				edition, (panel.validator != null) ? panel.validator.getName() : "",
				schema, (build != null) ? String.valueOf(build.getSchemaVersion()) : "",
				db.getAttributeValue("connection", ""), new DbManager().getNameResolver(source).resolve(""),
				db.getAttributeValue("host", ""), source.resolveVariables("%PARAM_DB_HOST%").replace("%PARAM_DB_HOST%", ""),
				db.getAttributeValue("product", ""), meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion(),
				totals(tables, archiveRows), totals(tables, targetRows) };
		// Same order as the icons array below. Index 3 is the tables check that decides on the
		// link.
		final boolean[] checks = { programOk, schemaOk, editionOk, tablesEmpty };
		// Waits until the panel shows the result before returning. invokeAndWait cannot be called
		// from the event dispatch thread, so check must run on a background thread.
		SwingUtilities.invokeAndWait(() -> {
			JLabel[] labels = { panel.labelAppNameSource_I18N, panel.labelAppNameTarget_I18N, panel.labelLicenseSource_I18N,
					panel.labelLicenseTarget_I18N, panel.labelSchemaSource_I18N, panel.labelSchemaTarget_I18N,
					panel.labelConnectionSource_I18N, panel.labelConnectionTarget_I18N, panel.labelDBHostSource_I18N,
					panel.labelDBHostTarget_I18N, panel.labelDBSource_I18N, panel.labelDBTarget_I18N, panel.labelTablesSource_I18N,
					panel.labelTablesTarget_I18N };
			for (int i = 0; i < labels.length; i++)
				labels[i].setText(texts[i]);
			JLabel[] icons = { panel.labelProgramVersionIcon_I18N, panel.labelSchemaVersionIcon_I18N, panel.labelEditionIcon_I18N,
					panel.labelTablesEmptyIcon_I18N };
			for (int i = 0; i < icons.length; i++)
				icons[i].setIcon(new ImageIcon(checks[i] ? BackupCheckPanel.checkIcon : BackupCheckPanel.forbiddenIcon));
			if (!checks[3] && panel.actionListener != null) {
				panel.tablesEmptyLink.setText(AppContext.getString(BackupCheckPanel.class, "MANAGE_SCHEMA"));
				panel.tablesEmptyLink.setVisible(true);
			}
		});
		boolean ok = programOk && schemaOk && editionOk && tablesEmpty;
		// The archive is handed on only when every check passed. Otherwise it is cleared, so an
		// earlier pass is not kept.
		panel.archiveInfo = ok ? info : null;
		panel.archiveElement = ok ? data : null;
		return ok;
	}

	/**
	 * Fills the "(%tables%)" and "(%rows%)" place holders of the DB_TOTALS text.
	 */
	private static String totals(int tables, int rows) {
		return AppContext.formatString(BackupCheckPanel.class, "DB_TOTALS", new String[] { "(%tables%)", "(%rows%)" },
				new String[] { String.valueOf(tables), String.valueOf(rows) });
	}
}
