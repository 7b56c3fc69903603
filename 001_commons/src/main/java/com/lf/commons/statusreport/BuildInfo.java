package com.lf.commons.statusreport;

import java.util.Date;

/**
 * The build facts of an application, as status reports and database updates show and use them;
 * {@link com.lf.commons.util.DeployProperties} gives them.
 */
public interface BuildInfo {

	/** @return The version name, e.g. 1.7.2 */
	String getName();

	/** @return The product, version and build in one line */
	String getDescription();

	/** @return The id of the build */
	String getBuildId();

	/** @return The build number */
	String getBuildNumber();

	/** @return The build date, or null */
	Date getBuildDate();

	/** @return The application name */
	String getAppName();

	/** @return The application version */
	String getAppVersion();

	/** @return The application build */
	String getAppBuild();

	/** @return The version of the database schema the application needs, or null */
	String getSchemaVersion();
}
