/*
 * Reacts to low memory by stopping any busy task and then asking, through a blocking error dialog,
 * whether to change the maximum memory. The running flag makes any further call that comes while
 * the dialog is open return at once. getThreshold always reports 95, so the level at which this
 * handler is invoked is decided by whoever reads that value.
 */
package com.lf.digester.gui;

import com.lf.commons.app.memory.MemoryHandler;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.tasks.TaskMonitor;
import com.lf.digester.core.Digester;

import javax.swing.JButton;
import javax.swing.JOptionPane;

class OutOfMemoryHandler implements MemoryHandler
{

   OutOfMemoryHandler(MainWindow mainFrame)
   {
      this.mainFrame = mainFrame;
      running = false;
   }


   public int getThreshold()
   {
      return 95;
   }


   public void handleLowMemory()
   {
      if ( running )
         return;
      running = true;
      MenuActionHandler menu = Digester.getInstance().getMenu();
      TaskMonitor tm = mainFrame.dockingManager.getTaskMonitor();
      // A busy task is stopped and the status-bar progress reset before the dialog appears, so no
      // task keeps running behind it.
      if ( tm.isBusy() )
      {
         tm.stop();
         mainFrame.statusBar.getProgressHandle().reset();
      }
      ChoiceDialog dlg = ChoiceDialog.createError(mainFrame.dockingManager);
      JButton done_button = dlg.addButton(BaseDialog.BUTTON_YES);
      done_button.setText(Digester.getClassText(MainWindow.class, "BUTTON_MEMORY"));
      // The button names set here and below are separate from the visible texts.
      done_button.setName("BUTTON_MEMORY");
      dlg.addButton(BaseDialog.BUTTON_CLOSE).setName("BUTTON_CLOSE");
      dlg.setMessageType(JOptionPane.ERROR_MESSAGE);
      dlg.setSize(430, 210);
      dlg.setMessage(Digester.getClassText(MainWindow.class, "OUTOFMEMORY_TASKS"));
      dlg.setHelpId(Digester.getStoredValue("COMMONS_HELP_ID_CHOICE_DIALOG_OUT_OF_MEMORY"));
      String d_id = "OutOfMemory";
      // The dialog is registered under a fixed id only while it is showing.
      Digester.registerUnit(d_id, dlg);
      int result = dlg.showDialog();
      Digester.unregisterUnit(d_id);
      // Only result 0 leads on to changing the maximum memory; any other result just ends the
      // handler.
      if ( result == 0 )
         menu.changeMaxMemory();
      // Cleared last, so the next low-memory call shows the dialog again.
      running = false;
   }


   private final MainWindow mainFrame;
   private boolean running;
}
