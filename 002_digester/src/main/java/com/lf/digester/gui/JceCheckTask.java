/*
 * Runs the JCE policy check on demand by showing a choice dialog with the running Java version and
 * the deployment's policy URL, or null when none is configured. If the user accepts, the
 * application restarts where possible and otherwise shuts down. If the user declines, a warning
 * status stays in the task monitor for the given 15000.
 */
package com.lf.digester.gui;

import com.lf.commons.gui.icons.StatusIcons;
import com.lf.commons.util.CommonUtils;
import com.lf.commons.util.DeployProperties;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.digester.core.Digester;

import java.net.URL;

class JceCheckTask implements Runnable
{

   JceCheckTask(
      MainWindow mainFrame,
      Digester core)
   {
      this.mainFrame = mainFrame;
      this.core = core;
   }


   @Override
   public void run()
   {
      DeployProperties props = core.getDeployProps();
      String version = String.valueOf(CommonUtils.getJavaVersion());
      URL jcePolicyURL = props.getJcePolicyUrl();
      String policyURL = (jcePolicyURL != null ? jcePolicyURL.toString() : null);
      // The dialog returns true on acceptance; neither branch retries or shows the dialog again.
      if ( ChoiceDialog.showJcePolicyDialog( core.getMainWindow(), version, policyURL) )
      {
         // A restart is only attempted when CommonUtils reports it possible; otherwise the
         // application shuts down with the given flags.
         if ( CommonUtils.isRestartable() )
            core.getMenu().restart(false);
         else
            core.getMenu().shutdown(true, false);
      }
      else
      {
         String status = Digester.getClassText(MainWindow.class, "NO_JCE_POLICY");
         URL icon = StatusIcons.WARNING;
         mainFrame.dockingManager.getTaskMonitor().setStatus(status, icon, 15000);
      }
   }


   private final MainWindow mainFrame;
   private final Digester core;
}
