package com.lf.digester.gui;

import com.lf.commons.dock.DockListener;
import com.lf.commons.dock.DockedWindow;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.vfs.FileObjectSelection;
import com.lf.digester.core.DialogRegistry;

/**
 * Keeps the state of the VFS unit in the preferences when its window is hidden or
 * removed. A unit built by resetting the windows keeps nothing until it has been shown once.
 */
class VfsDockListener implements DockListener
{

   VfsDockListener(MainWindow mainFrame, boolean reset, DialogRegistry options)
   {
      this.mainFrame = mainFrame;
      this.reset = reset;
      this.options = options;
   }


   @Override
   public void showWindow(DockedWindow dockedWindow, int location)
   {
      reset = false;
   }


   @Override
   public void detachWindow(int location)
   {
      store();
   }


   @Override
   public void removeWindow(DockedWindow w)
   {
      store();
   }


   @Override
   public void clear()
   {
   }


   @Override
   public void setDividerSize(int size)
   {
   }


   private void store()
   {
      // While the main window rebuilds its units their state is left as it is.
      if ( reset || mainFrame.isWorking() )
         return;
      Unit[] units = mainFrame.dockingManager.getUnits(FileObjectSelection.class);
      if ( units.length >= 1 )
         units[0].storeUnit("VFS", options.getSettings());
   }


   private final MainWindow mainFrame;
   private boolean reset;
   private final DialogRegistry options;
}
