package com.lf.digester.gui;

import com.lf.commons.io.FileNames;
import com.lf.commons.gui.icons.StatusIcons;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.commons.dock.vfs.FileObjectSelectionImpl;
import com.lf.digester.core.Digester;
import com.lf.vfslib.core.VFSLibSettings;

import org.apache.commons.vfs2.FileObject;

/**
 * This task renames the selected files into upper-case names made of letters, digits, underscores
 * and dashes, keeping the original extension.
 */
class DreamboxRenameTask implements Runnable {
	final MainWindow gui;
	final MenuActionHandler owner;
	DreamboxRenameTask(final MenuActionHandler owner, final MainWindow gui) {
		this.owner = owner;
		this.gui = gui;
	}
	public void run() {
		// Get the file object selection.
		final Unit[] ps = gui.dockingManager.getUnits(FileObjectSelection.class);
		// With no file object selection unit docked, nothing is renamed.
		if (ps.length < 1) {
			return;
		}
		final FileObjectSelection selection = (FileObjectSelection)ps[0];

		final FileObjectSelectionImpl impl = (FileObjectSelectionImpl)selection.getSelectionPanel();
		final FileObject[] objects = impl.getSelectedFileObjects();
		
		// The first failing rename stops the loop, and the remaining files keep their names. The
		// selection is still refreshed afterwards.
		try {
			for (FileObject object: objects) {
				
				// Determine the extension of the file.
				final String name = object.getName().getBaseName();
				// The extension is cut off before the name is changed and then added back
				// unchanged. For example, "Mein Film ä.ts" becomes "MEIN_FILM_AE.ts".
				final String ext = FileNames.getExtension(name);
				
				// Make a new name from the file name.
				String newName =
					// Remove the extension.
					name.substring(0, ext == null ? name.length() : name.length()-ext.length()-1)
					// Convert spaces to underscores.
					.replace(' ', '_')
					// Convert German umlauts to two letters.
					.replaceAll("[\u00E4]", "ae")
					.replaceAll("[\u00F6]", "oe")
					.replaceAll("[\u00FC]", "ue")
					.replaceAll("[\u00DF]", "ss")
					.replaceAll("[\u00C4]", "AE")
					.replaceAll("[\u00D6]", "OE")
					.replaceAll("[\u00DC]", "UE")
					// Convert to upper case.
					.toUpperCase()
					// Eliminate all characters other than letters, digits, underscores, and dashes.
					.replaceAll("[^A-Z0-9_-]", "")
					// Re-attach the extension.
					+ (ext == null ? "" : "." + ext)
				;
				
				// Rename the file if necessary.
				if (!newName.equals(object.getName().getBaseName())) {
					
					// Use same file system.
					final FileObject target = VFSLibSettings.getManagerNetwork().resolveFile(object.getParent().toString() + "/" + newName, impl.getFileSystemOptions());
					
					// Show the rename operation to the user.
					final String message = Digester.formatClassText(MenuActionHandler.class, "DREAMBOX_RENAME",
						new String[] {"%from%", "%to%"}, new String[] {object.getName().getBaseName(), newName}
					);
					// The message stays in the status bar for 5000 ms per renamed file. Files
					// whose name is already in the target form are skipped silently.
					gui.statusBar.showMessage(message, StatusIcons.MESSAGE, 5000);
					
					// Rename by moving.
					object.moveTo(target);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Refresh the selection.
		selection.refresh();
	}
}
