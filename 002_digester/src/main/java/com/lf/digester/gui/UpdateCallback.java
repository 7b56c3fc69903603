package com.lf.digester.gui;

import com.install4j.api.launcher.ApplicationLauncher;

/**
 * Follows the update check: before an update is installed the application is shut down as on
 * exit, so that the preferences are saved.
 */
class UpdateCallback implements ApplicationLauncher.Callback
{

   UpdateCallback(MenuActionHandler menu)
   {
      this.menu = menu;
   }


   @Override
   public void exited(int exitValue)
   {
      // The updater has ended; with nothing installed the application just goes on.
   }


   @Override
   public void prepareShutdown()
   {
      // The shutdown runs as on exit, so the preferences are saved before the update is installed.
      menu.shutdown(true, true);
   }


   private final MenuActionHandler menu;
}
