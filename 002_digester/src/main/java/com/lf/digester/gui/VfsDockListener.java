package com.lf.digester.gui;

import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.digester.core.DialogRegistry;

/**
 * Keeps the state of the VFS unit in the preferences when its window is hidden or
 * removed, as the file system unit's listener does.
 */
class VfsDockListener extends FileSystemDockListener
{

   VfsDockListener(MainWindow mainFrame, boolean reset, DialogRegistry options)
   {
      // The storing rules are the file system unit's; the state is kept under VFS.
      super(mainFrame, reset, options, FileObjectSelection.class, "VFS");
   }
}
