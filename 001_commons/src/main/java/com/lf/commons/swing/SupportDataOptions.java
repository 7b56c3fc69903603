package com.lf.commons.swing;

import com.lf.commons.config.Settings;
import com.lf.commons.core.AppContext;
import com.lf.commons.io.DataSource;
import com.lf.commons.io.ds.FileDataSource;
import com.lf.commons.io.ds.TextDataSource;
import com.lf.commons.support.LicenseSource;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The stored options of the support data chooser (the state of its tabs, as settings), and the
 * licence items of a status report.
 */
public class SupportDataOptions extends Settings {

	/**
	 * Builds the licence items of a status report: the licence facts and the licence file.
	 *
	 * @param licensee the licensee, or null
	 * @param product the product, or null
	 * @param licenseFile the licence file, or null
	 * @param licenseKey the licence key, or null
	 * @return the items
	 */
	public static DataSource[] createLicenseSources(String licensee, String product, File licenseFile, String licenseKey) {
		List<DataSource> sources = new ArrayList<DataSource>();
		Properties info = new Properties();
		// Properties rejects null values, so facts that are absent are left out.
		if (product != null)
			info.setProperty("product", product);
		if (licenseKey != null)
			info.setProperty("license_key", licenseKey);
		// The info item is added even when it has no facts.
		sources.add(new TextDataSource(AppContext.getString(LicenseSource.class, "TAB_TITLE_INFO"), "text/plain", toText(info)));
		Properties owner = new Properties();
		if (licensee != null)
			owner.setProperty("licensee", licensee);
		sources.add(new TextDataSource(AppContext.getString(LicenseSource.class, "TAB_TITLE_LICENSEE"), "text/plain", toText(owner)));
		// The file is attached only when it exists and is a regular file; a directory or a missing
		// path is skipped.
		if (licenseFile != null && licenseFile.isFile())
			sources.add(new FileDataSource("text/plain", licenseFile, FileDataSource.READ));
		return sources.toArray(new DataSource[0]);
	}

	private static String toText(Properties properties) {
		StringWriter writer = new StringWriter();
		try {
			properties.store(writer, null);
		}
		catch (IOException e) {
			// a string writer does not fail
		}
		// store always writes a date comment as its first line; removing that line leaves only the
		// key=value lines. \R matches any line break.
		return writer.toString().replaceFirst("^#.*\\R", "");
	}
}
