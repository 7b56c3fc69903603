package com.lf.digester.gui;

/**
 * Moves the keyboard focus to the Quick Check field of the main window.
 */
class QuickCheckFocusTask implements Runnable
{

   QuickCheckFocusTask(MainWindow mainFrame)
   {
      this.mainFrame = mainFrame;
   }


   @Override
   public void run()
   {
      // requestFocusInWindow, unlike requestFocus, does not bring the window to the front.
      mainFrame.fieldQuickCheck_I18N.getTextField().requestFocusInWindow();
   }


   private final MainWindow mainFrame;
}
