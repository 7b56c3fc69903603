package com.lf.commons.base;

import com.lf.commons.dock.Dock;
import com.lf.commons.io.DataSource;
import com.lf.commons.io.ds.FileDataSource;
import com.lf.commons.io.ds.ImageDataSource;
import com.lf.commons.io.ds.TextDataSource;
import com.lf.commons.security.KeyRing;
import com.lf.commons.statusreport.SupportReport;
import com.lf.commons.swing.SupportDataChooser;
import com.lf.commons.tasks.TaskMonitor;
import com.lf.commons.unit.UnitRegistry;
import com.lf.commons.util.DeployProperties;

import java.awt.Component;
import java.io.File;
import java.util.Properties;

/**
 * Sends the support data of an application and opens sent data again, through
 * {@link SupportReport}: the password of the data is the secret the key ring keeps for the id of
 * the build.
 */
public final class SupportSender {

	/**
	 * Only static methods; no instances.
	 */
	private SupportSender() {
	}

	/**
	 * Packs the support data into an encrypted status report and uploads it, or saves it to a file
	 * the user chooses.
	 *
	 * @param entries the messages, or null
	 * @param files the attached files, or null
	 * @param license the licence items, or null
	 * @param logs the log files, or null
	 * @param status the status items, or null
	 * @param images the screen shots, or null
	 * @param optionsFile the options file; the temporary files go to its folder
	 * @param deploy the build of the application
	 * @param saveToFile true to save the report instead of uploading it
	 * @param keyRing the key ring with the password of the report
	 * @param parent the parent of the dialogs
	 * @param registry the registry of the dialogs
	 * @param monitor the monitor of the dock's tasks, which runs the upload
	 * @param dock the dock, whose status bar shows the outcome
	 * @param product the product, added to the properties of the report
	 */
	public static void send(DataSource[] entries, FileDataSource[] files, DataSource[] license, TextDataSource[] logs,
			DataSource[] status, ImageDataSource[] images, File optionsFile, DeployProperties deploy, boolean saveToFile,
			final KeyRing keyRing, Component parent, UnitRegistry registry, TaskMonitor monitor, Dock dock, String product) {
		// The product is added only when given, so the report properties may be empty.
		Properties properties = new Properties();
		if (product != null)
			properties.setProperty("product", product);
		// getAbsoluteFile gives a plain relative file name a parent folder. Without an options
		// file the folder is null.
		File folder = (optionsFile != null) ? optionsFile.getAbsoluteFile().getParentFile() : null;
		// The key ring is asked for the password of the id SupportReport passes in. The dock must
		// not be null, since its status bar is taken here.
		SupportReport.exportSupportData(entries, files, license, logs, status, images, folder, deploy, saveToFile,
				id -> keyRing.get(id), parent, registry, dock.getStatusBar(), dock, properties);
	}

	/**
	 * Asks for a saved status report, decrypts it and shows its data in the chooser.
	 *
	 * @param keyRing the key ring with the password of the report
	 * @param deploy the build of the application
	 * @param parent the parent of the dialogs
	 * @param registry the registry of the dialogs
	 * @param dock the dock, whose status bar shows errors
	 * @param chooser the chooser the data is shown in
	 */
	public static void send(final KeyRing keyRing, DeployProperties deploy, Component parent, UnitRegistry registry,
			Dock dock, SupportDataChooser chooser) {
		// This overload imports a saved report rather than sending one. The password is looked up
		// in the key ring by the id of the report.
		SupportReport.importSupportData(id -> keyRing.get(id), deploy, parent, registry, dock, chooser);
	}
}
