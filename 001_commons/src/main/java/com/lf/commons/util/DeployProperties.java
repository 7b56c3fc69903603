package com.lf.commons.util;

import com.lf.commons.statusreport.BuildInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * The deploy facts of a product (names, version, build, product identifiers and web
 * addresses), read from a properties stream such as <code>deploy.properties</code>.
 * <p>
 * Keys read: <code>deploy.name</code>, <code>application.name</code>, <code>version</code>,
 * <code>build</code>, <code>build.date</code> (<code>yyyy-MM-dd</code>), <code>product.name</code>,
 * <code>product.title</code>, <code>product.key</code>, <code>product.id</code>,
 * <code>product.code</code>, <code>key.id</code>, <code>product.url</code>,
 * <code>purchase.url</code>, <code>homepage.url</code>, <code>jce.policy.url</code>,
 * <code>policy.location</code>, <code>build.id</code> and <code>schema.version</code>. A missing
 * key gives <code>null</code>. They are the {@link BuildInfo} of the program.
 */
public class DeployProperties implements BuildInfo {

	/** Format of the <code>build.date</code> value */
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/** The properties read */
	private final Properties properties = new Properties();

	/**
	 * Reads the deploy properties from the given stream and closes it.
	 * @param in The properties stream
	 * @throws UncheckedIOException If the stream cannot be read
	 */
	public DeployProperties(InputStream in) {
		// The stream is closed in every case, including when loading fails.
		try (InputStream stream = in) {
			this.properties.load(stream);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Retrieves a deploy property.
	 * @param key The property key
	 * @return The trimmed value or null if missing
	 */
	public String getProperty(String key) {
		String value = this.properties.getProperty(key);
		// Values are trimmed, so blanks around them in the file never reach callers. An empty
		// value stays "" rather than null.
		return value != null ? value.trim() : null;
	}

	/**
	 * Retrieves a deploy property as a URL.
	 * @param key The property key
	 * @return The URL or null if missing or malformed
	 */
	protected URL getUrl(String key) {
		String value = getProperty(key);
		// An empty value counts as missing.
		if (value == null || value.isEmpty()) return null;
		try {
			// MalformedURLException is an IOException, so a malformed address gives null below
			// instead of throwing.
			return new URL(value);
		} catch (IOException ex) {
			return null;
		}
	}

	/** @return The deploy name, used for the configuration directory and file */
	public String getDeployName() {
		return getProperty("deploy.name");
	}

	/** @return The application name, the prefix of the application's log files */
	public String getApplicationName() {
		return getProperty("application.name");
	}

	/** @return The version, e.g. 1.7.2 */
	public String getVersion() {
		return getProperty("version");
	}

	/** @return The build number */
	public String getBuild() {
		return getProperty("build");
	}

	/** @return The build date or null if missing or not in the form yyyy-MM-dd */
	@Override
	public Date getBuildDate() {
		String value = getProperty("build.date");
		// A missing key gives null before any parsing.
		if (value == null) return null;
		try {
			// A new format per call, since SimpleDateFormat is not thread-safe. It is lenient and
			// reads only a leading date, so out-of-range fields roll over and trailing text is
			// ignored. The result is midnight in the default time zone.
			return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(value);
		} catch (ParseException ex) {
			return null;
		}
	}

	/** @return The product name */
	public String getProductName() {
		return getProperty("product.name");
	}

	/** @return The product title (the full product name) */
	public String getProductTitle() {
		return getProperty("product.title");
	}

	/** @return The product key, the short product name */
	public String getProductKey() {
		return getProperty("product.key");
	}

	/** @return The product id */
	public String getProductId() {
		return getProperty("product.id");
	}

	/** @return The product code */
	public String getProductCode() {
		return getProperty("product.code");
	}

	/** @return The key id */
	public String getKeyId() {
		return getProperty("key.id");
	}

	/** @return The product web page */
	public URL getProductUrl() {
		return getUrl("product.url");
	}

	/** @return The purchase web page */
	public URL getPurchaseUrl() {
		return getUrl("purchase.url");
	}

	/** @return The home page */
	public URL getHomepage() {
		return getUrl("homepage.url");
	}

	/** @return The download page of the JCE unlimited strength policy */
	public URL getJcePolicyUrl() {
		return getUrl("jce.policy.url");
	}

	/** @return The policy location, a path relative to the Java home */
	public String getPolicyLocation() {
		return getProperty("policy.location");
	}

	/** @return The version name (the version) */
	@Override
	public String getName() {
		// Several BuildInfo methods are aliases: name and app version read "version", build number
		// and app build read "build", app name reads "application.name".
		return getVersion();
	}

	/** @return The product name, version and build, e.g. "Digester 1.7.2 Build 512" */
	@Override
	public String getDescription() {
		// Missing keys show as "null", e.g. "null 1.7.2 Build null".
		return getProductName() + " " + getVersion() + " Build " + getBuild();
	}

	/** @return The id of the build */
	@Override
	public String getBuildId() {
		return getProperty("build.id");
	}

	/** @return The build number (the build) */
	@Override
	public String getBuildNumber() {
		return getBuild();
	}

	/** @return The application name */
	@Override
	public String getAppName() {
		return getApplicationName();
	}

	/** @return The application version (the version) */
	@Override
	public String getAppVersion() {
		return getVersion();
	}

	/** @return The application build (the build) */
	@Override
	public String getAppBuild() {
		return getBuild();
	}

	/** @return The version of the database schema the program needs, or null */
	@Override
	public String getSchemaVersion() {
		return getProperty("schema.version");
	}

	/**
	 * Retrieves the directory that a location relative to the Java home names.
	 * @param location The relative location (null for the Java home itself)
	 * @return The absolute directory path
	 */
	public static String getPrefixDir(String location) {
		File home = new File(System.getProperty("java.home"));
		// A null or empty location gives the Java home itself. Otherwise the location is resolved
		// below it.
		return (location == null || location.isEmpty() ? home : new File(home, location)).getAbsolutePath();
	}
}
