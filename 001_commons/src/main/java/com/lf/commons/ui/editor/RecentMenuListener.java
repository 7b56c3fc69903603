/*
 * Handles clicks on recent-file menu items. The clear item empties the list and rebuilds the menu.
 * Any other item starts an OpenRecentFileTask, prepared on the calling thread and loaded on a new
 * thread.
 */
package com.lf.commons.ui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class RecentMenuListener implements ActionListener {
	final EditorContainer editor;
	RecentMenuListener(EditorContainer editor){
		this.editor= editor;
	}//constructor
	@Override public void actionPerformed(ActionEvent ev){
		// The event source is assumed to be a JMenuItem.
		JMenuItem mi= (JMenuItem)ev.getSource();
		//---------------------------
		if (mi== editor.clearItem){
			editor.recentList.clear();
			editor.rebuildMenu();
			return;
		}//if
		//---------------------------
		OpenRecentFileTask task= new OpenRecentFileTask(this, 1, mi);
		task.prepare();
		new Thread(task::load, "[commons] Open Recent File").start();
	}//method
}//class
