package com.lf.commons.security;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The evaluation period of an unlicensed installation. It counts from the first run, which is
 * recorded once in the data directory and once in the user's preferences, and never rewritten: the
 * earlier of the two counts, so that another data directory starts no new period. When the period
 * is over, or the first run can't be read or lies in the future, the evaluation notice is shown.
 */
public final class EvaluationCheck {

	/** The file in the data directory that records the first run. */
	static final String FILE_NAME = "evaluation.properties";

	private static final String FIRST_RUN = "first_run";

	/**
	 * 24 * 60 * 60 * 1000 = 86400000 ms; the L keeps the product a long.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private EvaluationCheck() {
	}

	/**
	 * Checks the evaluation period and shows the notice when it is over.
	 *
	 * @param days the length of the evaluation period in days
	 * @param dataDir the data directory
	 * @param purchaseUrl the address where a licence can be bought, or null
	 * @param parent the component whose window owns the notice
	 * @param unitName the name the notice is registered under
	 */
	public static void show(int days, File dataDir, String purchaseUrl, Component parent, String unitName) {
		// This node lies outside the data directory, so a fresh data directory still meets the
		// first run recorded here.
		Preferences record = Preferences.userNodeForPackage(EvaluationCheck.class).node("evaluation");
		int left = getDaysLeft(days, dataDir, System.currentTimeMillis(), record);
		if (left < 0) EvaluationNotice.show(left, dataDir, purchaseUrl, parent, unitName);
	}

	/**
	 * Gets the days left of the evaluation period; the first call records the first run.
	 *
	 * @param days the length of the evaluation period in days
	 * @param dataDir the data directory
	 * @param now the current time
	 * @param record the user's preferences node that also records the first run
	 * @return the whole days left (0 on the last day), or -1 when the period is over or the first
	 *         run is unreadable or later than now
	 */
	static int getDaysLeft(int days, File dataDir, long now, Preferences record) {
		File file = new File(dataDir, FILE_NAME);
		// With nothing recorded in the preferences, now counts as the first run.
		long firstRun = record.getLong(FIRST_RUN, now);
		if (file.exists()) {
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
				// A missing, empty or non-numeric value throws and counts as unreadable; the
				// earlier of the two records wins.
				firstRun = Math.min(firstRun, Long.parseLong(properties.getProperty(FIRST_RUN, "").trim()));
			} catch (Exception e) {
				// An unreadable record ends the period at once instead of starting a new one.
				return -1;
			}
		} else {
			Properties properties = new Properties();
			properties.setProperty(FIRST_RUN, String.valueOf(firstRun));
			dataDir.mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				properties.store(out, null);
			} catch (Exception e) {
				// A record that can't be written also ends the period, so a failed write starts no
				// new period.
				return -1;
			}
		}
		// Written only when empty or later than the file, so the stored first run can only move
		// earlier.
		if (record.get(FIRST_RUN, null) == null || record.getLong(FIRST_RUN, now) > firstRun) {
			record.putLong(FIRST_RUN, firstRun);
			try {
				record.flush();
			} catch (BackingStoreException e) {
				// the data directory still holds the record
			}
		}
		// A first run after now, e.g. with the clock set back, ends the period.
		if (now < firstRun) return -1;
		long used = (now - firstRun) / DAY;
		// Whole days since the first run; with days 30: 0 used gives 29, 29 used gives 0, 30 used
		// gives -1.
		return (used >= days ? -1 : (int) (days - 1 - used));
	}
}
