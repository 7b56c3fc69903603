package com.lf.digester.gui;

import com.lf.commons.dock.DockListener;
import com.lf.commons.dock.DockedWindow;
import com.lf.commons.dock.Unit;
import com.lf.commons.dock.files.FileSelection;
import com.lf.digester.core.DialogRegistry;

/**
 * Keeps the state of the file system unit in the preferences when its window is hidden or
 * removed. A unit built by resetting the windows keeps nothing until it has been shown once.
 */
class FileSystemDockListener implements DockListener
{

   FileSystemDockListener(MainWindow mainFrame, boolean reset, DialogRegistry options)
   {
      // The file system unit keeps its state under the name FileSystem.
      this(mainFrame, reset, options, FileSelection.class, "FileSystem");
   }


   /**
    * Creates the listener of another unit.
    * @param unitClass The class of the unit
    * @param unitName The name the unit's state is kept under
    */
   protected FileSystemDockListener(MainWindow mainFrame, boolean reset, DialogRegistry options, Class<?> unitClass, String unitName)
   {
      this.mainFrame = mainFrame;
      this.reset = reset;
      this.options = options;
      this.unitClass = unitClass;
      this.unitName = unitName;
   }


   @Override
   public void showWindow(DockedWindow dockedWindow, int location)
   {
      // Once the unit has been shown, its state is worth storing, so the reset guard is lifted for
      // the rest of the listener's life.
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


   /**
    * Clearing and divider changes store nothing; only detaching and removing do.
    */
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
      // Only the first unit of the class is stored; with none open, nothing is stored.
      Unit[] units = mainFrame.dockingManager.getUnits(unitClass);
      if ( units.length >= 1 )
         units[0].storeUnit(unitName, options.getSettings());
   }


   private final MainWindow mainFrame;
   private boolean reset;
   private final DialogRegistry options;
   private final Class<?> unitClass;
   private final String unitName;
}
