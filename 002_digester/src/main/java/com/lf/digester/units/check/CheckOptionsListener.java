package com.lf.digester.units.check;

import com.lf.commons.dock.Dock;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.files.FileSelection;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.digester.check2.CheckOptionsPanel;

import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.vfs2.FileObject;

/**
 * Shows the check options panel, which hides while it is not in use, as soon as digest files are
 * selected in the file system or network window. Once shown, the panel follows the selection
 * itself.
 */
public class CheckOptionsListener implements ChangeListener {

	private final CheckOptionsPanel panel;

	/**
	 * Creates the listener.
	 *
	 * @param panel the check options panel
	 */
	public CheckOptionsListener(CheckOptionsPanel panel) {
		this.panel = panel;
	}

	public void stateChanged(ChangeEvent e) {
		Object source = e.getSource();
		boolean digests = false;
		if (source instanceof FileSelection) {
			File[] files = ((FileSelection) source).getSelectedFiles();
			// The loop stops at the first digest file; a null selection counts as none.
			for (int i = 0; files != null && i < files.length && !digests; i++)
				digests = this.panel.isDigestFile(files[i], false);
		} else if (source instanceof FileObjectSelection) {
			FileObject[] fileObjects = ((FileObjectSelection) source).getSelectedFileObjects();
			for (int i = 0; fileObjects != null && i < fileObjects.length && !digests; i++)
				digests = this.panel.isDigestFileObject(fileObjects[i], false);
		}
		// Only a source that is a Unit has a dock; a change from any other source never shows the
		// panel.
		Dock dock = (source instanceof Unit) ? ((Unit) source).getDock() : null;
		// The panel is only ever shown here, never hidden.
		if (digests && dock != null) dock.show(this.panel);
	}
}
