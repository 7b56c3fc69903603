/*
 * Reopens an entry of the editor's recent-file list in two Loader steps. resolve() uses the index
 * in the menu item's action command, formatted "index_mode", to pick the entry. It turns VFS URIs
 * into FileObjects through the network file manager. openFile() then offers the file to each
 * registered file opener until one accepts it. On failure an error goes to the status bar for 15
 * seconds. On success the editor is docked again if it is hidden and dockable.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.core.AppContext;
import com.lf.commons.ui.opener.FileOpener;
import com.lf.commons.view.Loader;
import com.lf.commons.swing.status.MessageType;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSURI;
import com.lf.vfslib.net.VFSUtils;

import java.io.File;

import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

	class OpenRecentFileTask extends Loader{
		//---------------------------
		private Object resolvedFile= null;
		//---------------------------
		final JMenuItem menuItem;
		final RecentMenuListener listener;
		//---------------------------
		OpenRecentFileTask(RecentMenuListener listener, int mode, JMenuItem menuItem){
			super(mode);
			this.listener= listener;
			this.menuItem= menuItem;
		}//constructor
		//---------------------------
		@Override public Object resolve(){
			try{
				//---------------------------
				//we only have an index in the most recent file list into the command
				Object entry= listener.editor.recentList.getItems().elementAt(Integer.parseInt(menuItem.getActionCommand().split("_")[0]));
				//---------------------------
				if (entry instanceof VFSURI){
					VFSURI uri= (VFSURI)entry;
					// Only VFSURI entries are resolved over the network manager; other entries are
					// kept as they are and later treated as File.
					resolvedFile= VFSLibSettings.getManagerNetwork().resolveFile(uri.toString());
				}else resolvedFile= entry;
				//---------------------------
			}catch(Exception e){e.printStackTrace();}
			// The result is kept in resolvedFile, not returned.
			return null;
		}//method
		@Override public void openFile(){
			//---------------------------
			if (resolvedFile== null) return;
			//---------------------------
			try{
				//extract second command index (1: open, 2: view, 3: open all)
				int mode;
				//---------------------------
				mode= Integer.parseInt(menuItem.getActionCommand().split("_")[1]);
				//---------------------------
				boolean opened= true;
				//---------------------------
				if (resolvedFile instanceof FileObject){
					FileObject[] files= new FileObject[]{(FileObject)resolvedFile};
					if (mode== 1){
						// Handlers are tried in order until one returns exactly one element;
						// opened holds the last handler's outcome, and with no handlers it stays
						// true.
						for (FileOpener handler:listener.editor.fileHandlers) if (opened= handler.open(files, false).length== 1) break;
					}else if (mode== 2){
						for (FileOpener handler:listener.editor.fileHandlers) if (opened= handler.view(files, false).length== 1) break;
					}else
					//--------------
					if (mode== 3){
						for (FileOpener handler:listener.editor.fileHandlers) if (opened= handler.openAll(files).length== 1) break;
					}else
						opened= false;
					if (!opened){
						String displayUri= VFSUtils.getDisplayURIWithoutCredentials((FileObject)resolvedFile, null);
						// The "(%file%)" placeholder is replaced by the URI shown without
						// credentials.
						String message= AppContext.formatString(EditorContainer.class, "ERROR_REOPEN", new String[]{"(%file%)"}, new String[]{displayUri});
						listener.editor.getDockHost().getStatusBar().showMessage(message, MessageType.ERROR, 15000);
					}//if
				}else{
					File[] files= new File[]{(File)resolvedFile};
					if (mode== 1){
						for (FileOpener handler:listener.editor.fileHandlers) if (opened= handler.open(files, false).length== 1) break;
					}else if (mode== 2){
						for (FileOpener handler:listener.editor.fileHandlers) if (opened= handler.view(files, false).length== 1) break;
					}else
					//--------------
					if (mode== 3){
						for (FileOpener handler:listener.editor.fileHandlers) if (opened= handler.openAll(files).length== 1) break;
					}else
						opened= false;
					if (!opened){
						//escape backslashes of the path for the replacement
						String path= ((File)resolvedFile).getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
						String message= AppContext.formatString(EditorContainer.class, "ERROR_REOPEN", new String[]{"(%file%)"}, new String[]{path});
						listener.editor.getDockHost().getStatusBar().showMessage(message, MessageType.ERROR, 15000);
					}//if
				}//if
				//---------------------------
				//reopen only if not visible and dockable
				if (opened) if ((!listener.editor.isShowing())&&listener.editor.isDockable()){
					// The editor is docked again only after a successful open, and only when it is
					// not showing and can be docked.
					listener.editor.getDockHost().dock(listener.editor);
				}//if
				//---------------------------
			}catch(Exception e){e.printStackTrace();}
			//---------------------------
		}//method
		//---------------------------
	}//class
