package com.lf.commons.security;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The evaluation period of an unlicensed installation. It counts from the first run, which is
 * recorded once in the data directory and never rewritten. When the period is over, or the first
 * run can't be read or lies in the future, the evaluation notice is shown.
 */
public final class EvaluationCheck {

	/** The file in the data directory that records the first run. */
	static final String FILE_NAME = "evaluation.properties";

	private static final String FIRST_RUN = "first_run";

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
		int left = getDaysLeft(days, dataDir, System.currentTimeMillis());
		if (left < 0) EvaluationNotice.show(left, dataDir, purchaseUrl, parent, unitName);
	}

	/**
	 * Gets the days left of the evaluation period; the first call records the first run.
	 *
	 * @param days the length of the evaluation period in days
	 * @param dataDir the data directory
	 * @param now the current time
	 * @return the whole days left (0 on the last day), or -1 when the period is over or the first
	 *         run is unknown, unreadable or later than now
	 */
	static int getDaysLeft(int days, File dataDir, long now) {
		File file = new File(dataDir, FILE_NAME);
		Properties properties = new Properties();
		long firstRun;
		if (!file.exists()) {
			properties.setProperty(FIRST_RUN, String.valueOf(now));
			dataDir.mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				properties.store(out, null);
			} catch (Exception e) {
				return -1;
			}
			firstRun = now;
		} else {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
				firstRun = Long.parseLong(properties.getProperty(FIRST_RUN, "").trim());
			} catch (Exception e) {
				return -1;
			}
		}
		if (now < firstRun) return -1;
		long used = (now - firstRun) / DAY;
		return (used >= days ? -1 : (int) (days - 1 - used));
	}
}
