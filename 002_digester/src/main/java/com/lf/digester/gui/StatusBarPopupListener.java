package com.lf.digester.gui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Sets the texts of the status bar popup items to the state of the status bar before the popup
 * shows.
 */
class StatusBarPopupListener implements PopupMenuListener
{

   StatusBarPopupListener(MainWindow mainFrame)
   {
      this.mainFrame = mainFrame;
   }


   @Override
   public void popupMenuWillBecomeVisible(PopupMenuEvent e)
   {
      // Labels are set just before showing, so they match the status bar at that moment, not when
      // the menu was built.
      mainFrame.updateMenuLabels();
   }


   @Override
   public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
   {
   }


   @Override
   public void popupMenuCanceled(PopupMenuEvent e)
   {
   }


   private final MainWindow mainFrame;
}
