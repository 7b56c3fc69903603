package com.lf.digester.actions;

import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.vfs2.FileObject;

/**
 * Follows the selection of the file system and network units for a {@link FormatOptionsPanel}:
 * it keeps the selected targets, tells the panel whether there are any, and runs the panel's
 * generate actions ({@link GenerateTask}) on them.
 */
public class GenerateWindow implements ChangeListener, ActionListener {

	/** The panel whose options are used. */
	final FormatOptionsPanel panel;

	/** The files selected last, or null. */
	File[] targetFiles = null;

	/** The file objects selected last, or null. */
	FileObject[] targetUrls = null;

	@Titles(value = { @Title(key = "NOOP", text = "No digest files to be written") })
	public GenerateWindow(final FormatOptionsPanel panel) {

		if (panel == null)
			throw new IllegalArgumentException("Options window is required");

		this.panel = panel;
	}

	/**
	 * Takes the selection of the unit that changed: local files or file objects, whichever was
	 * selected last.
	 */
	public void stateChanged(final ChangeEvent event) {

		final Object source = event.getSource();

		if (source instanceof FileSelection) {
			final File[] files = ((FileSelection) source).getSelectedFiles();
			this.targetFiles = files.length > 0 ? files : null;
			this.targetUrls = null;
		} else if (source instanceof FileObjectSelection) {
			final FileObject[] urls = ((FileObjectSelection) source).getSelectedFileObjects();
			this.targetUrls = urls.length > 0 ? urls : null;
			this.targetFiles = null;
		}

		this.panel.setTargetsSelected(this.targetFiles != null || this.targetUrls != null);
	}

	/**
	 * Runs a generate action, named by the action command, off the event dispatch thread.
	 */
	public void actionPerformed(final ActionEvent event) {

		new Thread(new GenerateTask(this, event), "[digester] Generate").start();
	}
}
