package com.lf.digester.gui;

import com.lf.commons.gui.icons.StatusIcons;
import com.lf.commons.util.CommonUtils;
import com.lf.commons.util.DeployProperties;
import com.lf.commons.base.SupportSender;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.io.DataSource;
import com.lf.commons.io.ExtensionFilter;
import com.lf.commons.io.ds.FileDataSource;
import com.lf.commons.io.ds.ImageDataSource;
import com.lf.commons.io.ds.TextDataSource;
import com.lf.commons.license.License;
import com.lf.commons.mapping.LogDeobfuscator;
import com.lf.commons.persist.SettingsProvider;
import com.lf.commons.config.Settings;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.gui.FileSystemDialog;
import com.lf.commons.swing.ScreenCapture;
import com.lf.commons.statusreport.StatusReport;
import com.lf.commons.swing.SupportDataChooser;
import com.lf.commons.swing.SupportDataOptions;
import com.lf.commons.support.SupportDataPanel;
import com.lf.commons.dialog.TextDialog;
import com.lf.commons.support.WindowUtils;
import com.lf.commons.swing.options.CheckOptions;
import com.lf.commons.swing.options.FlagOptions;
import com.lf.commons.tasks.Scheduler;
import com.lf.commons.tasks.TaskManager;
import com.lf.digester.core.Digester;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Preferences;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * This class manages the dialogs related to support choices.
 */
public class SupportDialogs {
   
   /**
    * Trigger modes accepted by openSupportDialog; any other value makes it return without doing
    * anything.
    */
   public static final int  TRIGGER_MANUAL    =  1;
   public static final int  TRIGGER_EDT_HANG  =  2;
   public static final int  TRIGGER_APP_DIED  =  3;
   
   /**
    * These values reach gatherSupportData as its mode and are compared there with the trigger
    * constants. 1 opens the chooser, 2 sends directly with the send flag false, and 3 equals
    * TRIGGER_APP_DIED, so it sends directly with that flag true.
    */
   public static final int  CHOICE_SUBMIT     =  1;
   public static final int  CHOICE_SAVE       =  2;
   public static final int  CHOICE_PREVIEW    =  3;


/**
 * Initializes this object.
 */
   @Titles(value={
      @Title(key="REPORT_SUBMIT", text="Submit Report"),
      @Title(key="REPORT_PREVIEW", text="Preview"),
      @Title(key="REPORT_SAVE", text="Save..."),
      @Title(key="DIALOG_FLAG", text="Do not show again"),
      @Title(key="EDT_HANG_STATUS", text="Action was interrupted due to an unexpected application state!"),
      @Title(key="EDT_HANG_TITLE", text="Unexpected Application State"),
      @Title(key="EDT_HANG_MESSAGE", text="<html>An unexpected application state has been detected!<br>Please send us a log file for debugging purposes.</html>"),
      @Title(key="EDT_HANG_TEXT", text="An unexpected application state has been detected!\nPlease check the log file for abnormal entries."),
      @Title(key="APP_DIED_STATUS", text="The application has not been terminated properly the last time"),
      @Title(key="APP_DIED_TITLE", text="Application Not Properly Terminated"),
      @Title(key="APP_DIED_MESSAGE", text="<html>The application has not been terminated properly the last time.<br>Please send us a log file for debugging purposes.</html>"),
      @Title(key="APP_DIED_TEXT", text="The application has not been terminated properly.\nPlease check the log file for abnormal entries."),
      @Title(key="STATUS_GATHERED", text="Status report data is being collected..."),
      @Title(key="LOGFILE_DIALOG_TITLE", text="Please choose a log file"),
      @Title(key="MAPFILE_DIALOG_TITLE", text="Please choose a ProGuard map file"),
      @Title(key="PREVIEW_TITLE", text="De-obfuscated log file %file%"),
      @Title(key="PREVIEW_CLOSE", text="Close"),
   })
   public SupportDialogs() {
   
      // At design time the Digester call is skipped, so bean tools can create the object without a
      // running application.
      if ( Beans.isDesignTime() ) return;
   
      Digester.countTexts(this, SupportDialogs.class);
   }


/**
 * Opens a triggered support report dialog. If the trigger mode is TRIGGER_MANUAL then no dialog will 
 * be open.
 * 
 * @param mode The trigger mode
 * @param files Files or directories of files to be attached
 */
   public static void openSupportDialog(int mode, File[] files) {
   
      Digester digester = Digester.getInstance();
      // Without a valid license nothing happens at all: no dialog, no status and no gathering.
      if ( !digester.getLicense().isValid() ) return;
   
      MainWindow mainFrame = digester.getMainWindow();
      DialogRegistry d_registry = digester.getOptions();
      
      Settings dprefs = ((SettingsProvider)d_registry).getSettings();
      String d_id = null;
      String d_title = null;
      Vector<Object[]> attachments = null;
      boolean show_dialog = true;
      boolean show_status = false;
      int default_choice = CHOICE_SUBMIT;
      
      // Each support option is read once here; these flags decide which parts the deferred
      // gathering will include.
      boolean use_message = CheckOptions.isSelected("OptionsSupport", dprefs, "SUPPORT_MESSAGE");
      boolean use_attach  = CheckOptions.isSelected("OptionsSupport", dprefs, "SUPPORT_ATTACHMENT");
      boolean use_license = CheckOptions.isSelected("OptionsSupport", dprefs, "SUPPORT_LICENSE");
      boolean use_log     = CheckOptions.isSelected("OptionsSupport", dprefs, "SUPPORT_LOG");
      boolean use_status  = CheckOptions.isSelected("OptionsSupport", dprefs, "SUPPORT_STATUS");
      boolean use_shot    = CheckOptions.isSelected("OptionsSupport", dprefs, "SUPPORT_SCREENSHOT");
   
      // Manual trigger: no question dialog, and default_choice stays CHOICE_SUBMIT (1), which
      // makes gatherSupportData open the chooser. With screenshots enabled, show_status also makes
      // the gathering run at once instead of being queued.
      if ( mode == TRIGGER_MANUAL ) {
         
         show_dialog = false;
         if ( use_shot ) show_status = true;
      }
      else if ( mode == TRIGGER_EDT_HANG ) {
         
         // The flag defaults to true. It is false only after the user ticked the checkbox in an
         // earlier dialog, and then this trigger ends here.
         boolean b = FlagOptions.getFlag("OptionsSuppressed", ((SettingsProvider)digester.getOptions()).getSettings(), "SUPPRESSED_EDT_HANG", true);
         if ( !b ) return;
         
         // d_title is a key prefix; TITLE, MESSAGE, STATUS and TEXT are appended to it below to
         // look up the texts.
         d_id = "EDTHang";
         d_title = "EDT_HANG_";
         if ( use_message ) {
            String title = Digester.getDefaultText("DIGEST-0021");
            String message = Digester.getClassDefaultText(SupportDialogs.class, d_title + "TEXT");
            attachments = new Vector<Object[]>(1);
            // Each entry is {title, contents, type}; type 1 becomes a plain text source in
            // gatherSupportData.
            attachments.addElement(new Object[]{ title, message, 1 });
         }
         if ( use_shot ) show_status = true;
      }
      else if ( mode == TRIGGER_APP_DIED ) {
         
         boolean b = FlagOptions.getFlag("OptionsSuppressed", ((SettingsProvider)digester.getOptions()).getSettings(), "SUPPRESSED_APP_DIED", true);
         if ( !b ) return;
         
         // Same as the hang case except that use_shot is not consulted. No screenshot is taken and
         // the gathering is always queued.
         d_id = "AppDied";
         d_title = "APP_DIED_";
         if ( use_message ) {
            String title = Digester.getDefaultText("DIGEST-0022");
            String message = Digester.getClassDefaultText(SupportDialogs.class, d_title + "TEXT");
            attachments = new Vector<Object[]>(1);
            attachments.addElement(new Object[]{ title, message, 1 });
         }
      }                                        
      else return;
   
      // Only the hang and app-died triggers reach here with show_dialog still true.
      if ( show_dialog ) {
         ChoiceDialog d;
         d = ChoiceDialog.createSupportDialog( mainFrame.getDockingManager() );
         d.addButton( Digester.getClassText(SupportDialogs.class, "REPORT_SUBMIT") ).setName("REPORT_SUBMIT");
         d.addButton( Digester.getClassText(SupportDialogs.class, "REPORT_SAVE") ).setName("REPORT_SAVE");
         d.addButton( Digester.getClassText(SupportDialogs.class, "REPORT_PREVIEW") ).setName("REPORT_PREVIEW");
         d.addButton( BaseDialog.BUTTON_CONTINUE ).setName("BUTTON_CONTINUE");
         d.setMessageType(JOptionPane.QUESTION_MESSAGE);
         d.addCheckBox( Digester.getClassText(SupportDialogs.class, "DIALOG_FLAG"), false);
         d.setTitle( Digester.getClassText(SupportDialogs.class, d_title + "TITLE") );
         d.setMessage( Digester.getClassText(SupportDialogs.class, d_title + "MESSAGE") );
         d.setSize(500, 230);
         d.setHelpId( Digester.getStoredValue("COMMONS_HELP_ID_CHOICE_DIALOG_SUPPORT") );
         // The dialog is registered under d_id only while it is showing.
         Digester.registerUnit(d_id, d);
         int choice = d.showDialog();
         boolean show = d.isCheckBoxSelected();
         // The checkbox is stored inverted: ticked writes false, which the getFlag check above
         // turns into an early return next time. It is written whichever button closed the dialog.
         if ( mode == TRIGGER_EDT_HANG )
            FlagOptions.setFlag("OptionsSuppressed", ((SettingsProvider)d_registry).getSettings(), "SUPPRESSED_EDT_HANG", !show);
         else
            FlagOptions.setFlag("OptionsSuppressed", ((SettingsProvider)d_registry).getSettings(), "SUPPRESSED_APP_DIED", !show);
         Digester.unregisterUnit(d_id);
         // Any result other than 0, 1 or 2 skips gathering entirely and only leaves an
         // informational status for 20000.
         if ( choice != 0 && choice != 1 && choice != 2 ) {
            String info = Digester.getClassText(SupportDialogs.class, d_title + "STATUS");
            URL icon = StatusIcons.INFO;
            mainFrame.getDockingManager().getTaskMonitor().setStatus(info, icon, 20000);
            return;
         }
         // Result 0 maps to CHOICE_SAVE (2) and result 1 to CHOICE_PREVIEW (3). Result 2 keeps
         // CHOICE_SUBMIT (1), which later opens the chooser.
         if ( choice == 0 )
            default_choice = CHOICE_SAVE;
         else if ( choice == 1 )
            default_choice = CHOICE_PREVIEW;
      }
   
      // Final copies let the anonymous Runnable keep the values for a run that may happen after
      // this method has returned.
      final int fchoice = default_choice;
      final Vector<Object[]> fattachments = attachments;
      final File[] ffiles = files;
      final boolean fuse_license = use_license;
      final boolean fuse_log = use_log;
      final boolean fuse_status = use_status;
      final boolean fuse_shot = show_status;
      Runnable r = new Runnable() {
         public void run() {
            // Files are attached only when the attachment option is set. Screenshots follow
            // show_status rather than use_shot, so the app-died trigger never takes them.
            gatherSupportData(fchoice, fattachments,
                              (fuse_attach ? ffiles : null),
                              fuse_license,
                              fuse_log,
                              fuse_status,
                              fuse_shot);
            // The entries vector is emptied once its contents have been handed on.
            if ( fattachments != null ) fattachments.removeAllElements();
         }
         // use_attach is captured as a field of the anonymous class, set when the instance is
         // created.
         private final boolean fuse_attach = use_attach;
      };
      // With screenshots wanted, the gathering runs synchronously on the current thread. Otherwise
      // a progress status is shown and invokeLater runs the work on the event dispatch thread
      // after pending events.
      if ( show_status ) r.run();
      else {
         String info = Digester.getClassText(SupportDialogs.class, "STATUS_GATHERED");
         mainFrame.getDockingManager().getTaskMonitor().setStatus(info, StatusIcons.PROGRESS);
         SwingUtilities.invokeLater(r);
      }
   }


/**
 * Gathers all data for support and hands it over for submission, after offering a choice of data 
 * to be sent if the mode asks for it.
 * 
 * @param  mode           1 to let the user choose the data to be sent first, otherwise the data
 *                        is handed over directly
 * @param  entries        Extra data in the dialog
 * @param  files          Extra files or directories of files to be attached
 * @param  withLicense    <b>true</b> if it gathers the license files, <b>false</b> otherwise
 * @param  withLog        <b>true</b> if it attaches the current log file, <b>false</b> otherwise
 * @param  withStatus     <b>true</b> if it builds a status data source, <b>false</b> otherwise
 * @param  withScreenshot <b>true</b> if it attaches screen images, <b>false</b> otherwise
 */
   public static void gatherSupportData(int                mode,
                                        Vector<Object[]>   entries,
                                        File[]             files,
                                        boolean            withLicense,
                                        boolean            withLog,
                                        boolean            withStatus,
                                        boolean            withScreenshot) {
   
      Digester digester = Digester.getInstance();
      MainWindow mainFrame = digester.getMainWindow();
   
      DialogRegistry d_registry = digester.getOptions();
      LocaleId default_locale = digester.getDefaultLocale();
   
      String logEncoding = digester.getLogEncoding();
      
      Properties props = Preferences.getProperties(true);
      Scheduler scheduler = digester.getScheduler();
      TaskManager task_manager = digester.getTaskManager();
      String[] args = digester.getArgs();
      
      File options_file = digester.getOptions().getFile();
      DeployProperties deploy = digester.getDeployProps();
   
      DataSource[] data_sources = null;
   
      FileDataSource[] fs_data_sources = null;
      DataSource[] license_data_sources = null;
      TextDataSource[] log_data_sources = null;
      DataSource[] status_data_sources = null;
      ImageDataSource[] image_data_sources = null;
   
      // Entries become sources by type code: 1 text, 2 HTML, 3 SGML; any other type is dropped.
      // data_sources stays null when there are no entries, but is an empty array when every entry
      // was dropped.
      if ( entries != null && !entries.isEmpty() ) {
         DataSource cds;
         data_sources = new DataSource[0];
         for (Iterator<Object[]> it = entries.iterator(); it.hasNext(); ) {
            Object[] o = it.next();
            String title = (String)o[0];
            String contents = (String)o[1];
            int type = ((Integer)o[2]).intValue();
            cds = null;
            if ( type == 1 ) cds = SupportDataChooser.createTextSource(title, contents);
            else if ( type == 2 ) cds = SupportDataChooser.createHtmlSource(title, contents);
            else if ( type == 3 ) cds = SupportDataChooser.createSgmlSource(title, contents);
            if ( cds == null ) continue;
            // The array returned by append replaces the old one on each pass.
            data_sources = (DataSource[])CommonUtils.append(data_sources, cds);
         }
      }
   
      // Each given file or directory becomes one FileDataSource, in array order; null or empty
      // input leaves fs_data_sources null.
      if ( files != null && files.length >= 1 ) {
         fs_data_sources = new FileDataSource[0];
         FileDataSource fs;
         for (int i = 0; i < files.length; i++) {
            fs = new FileDataSource(null, files[i], 1);
            fs_data_sources = (FileDataSource[])CommonUtils.append(fs_data_sources, fs);
         }
      }
   
      if ( withLicense )
      {
         License p = digester.getLicense();
         license_data_sources = SupportDataOptions.createLicenseSources(p.getLicensee(), p.getProduct(), p.getLicenseFile(), p.getLicenseKey());
      }
   
      if ( withLog )
      {
         // The attached log is the file from getPreviousLogFile, described by its name, absolute
         // path and modification time, and read with the configured log encoding and default
         // locale.
         File logfile = digester.getPreviousLogFile();
         TextDataSource tds = new TextDataSource (
            logfile.getName(),
            logfile.getAbsolutePath(),
            new Date(logfile.lastModified()),
            null,
            logfile,
            logEncoding,
            LocaleId.toLocale(default_locale),
            default_locale,
            1);
         log_data_sources = new TextDataSource[]{ tds };
      }
   
      if ( withStatus )
      {
         // The status report combines the preferences, scheduler and task-manager state, usage
         // data, the application arguments and the stored user contact details.
         status_data_sources = StatusReport.createSources(
            props,
            scheduler,
            task_manager,
            DigesterGUI.getUsage(),
            args,
            Preferences.getUserName(),
            Preferences.getUserEmail(),
            Preferences.getUserPhone(),
            Preferences.getUserComment(),
            Preferences.getUserCompany(), 
            false);
      }
   
      if ( withScreenshot ) {
         // Screens are captured here, before any chooser window is created, so the chooser cannot
         // appear in the images.
         image_data_sources = ScreenCapture.captureScreens(true);
      }
   
      // Clears the progress status set by openSupportDialog before any window opens or sending
      // starts.
      mainFrame.getDockingManager().getTaskMonitor().setStatus( (String)null );
   
      // Only mode 1 lets the user pick the data in a chooser; every other mode sends all gathered
      // parts directly.
      if ( mode == SupportDialogs.TRIGGER_MANUAL ) {
         SupportDataChooser chooser = SupportDataChooser.create(mainFrame, null, null);
         SupportDataPanel chooserPanel = chooser.getChooserPanel();
         Preferences prefs = Preferences.getInstance();
         SupportDataOptions prefsNotModified = null;
         // The stored chooser options are taken out and the key is looked up again while absent.
         // The panel thus gets whatever Preferences.get yields for a missing key, and the stored
         // options are put back right after.
         if ( prefs.contains(Preferences.CHOOSER_KEY) ) {
            prefsNotModified = (SupportDataOptions)prefs.get(Preferences.CHOOSER_KEY);
            prefs.remove(Preferences.CHOOSER_KEY);
         }
         SupportDataOptions chooserPrefs = (SupportDataOptions)prefs.get(Preferences.CHOOSER_KEY);
         chooserPanel.setOptions(chooserPrefs);
         // Restores the stored options, or removes the key again so it stays absent as it was
         // before.
         if ( prefsNotModified != null ) prefs.put(Preferences.CHOOSER_KEY, prefsNotModified);
         else prefs.remove(Preferences.CHOOSER_KEY);
         Dimension dim = chooser.getSize();
         // The chooser is centred on the main window using its own current size.
         Point location = WindowUtils.getCenteredLocation(mainFrame, dim.width, dim.height);
         chooser.setLocation(location);
         // Registered under a fixed name until the chooser closes; it is unregistered right after
         // getResult.
         d_registry.register("SupportDataChooser", chooser);
         chooser.setHelpId( Digester.getStoredValue("COMMONS_HELP_ID_SUPPORT_DATA_CHOOSER") );
         chooser.setCancelKey(KeyEvent.VK_ESCAPE); 
         Digester.getInstance().applyMenu(chooser);
         chooser.setIconImage(mainFrame.getIconImage());
         chooser.setTitle(Digester.getClassText(Preferences.class, "SUPPORT_DATA_CHOOSER_TITLE"));
   
         // Each gathered group is added to its own kind of slot in the chooser; null groups are
         // skipped.
         if ( data_sources != null ) {
            for (int i = 0; i < data_sources.length; i++) {
               chooser.addEntrySource(data_sources[i]);
            }
         }
   
         if ( fs_data_sources != null ) {
            for (int i = 0; i < fs_data_sources.length; i++) {
               chooser.addFileSource(fs_data_sources[i]);
            }
         }
         
         if ( license_data_sources != null ) {
            for (int i = 0; i < license_data_sources.length; i++) {
               chooser.addLicenseSource(license_data_sources[i]);
            }
         }
   
         if ( log_data_sources != null ) {
            for (int i = 0; i < log_data_sources.length; i++) {
               chooser.addLogSource(log_data_sources[i]);
            }
         }
   
         if ( status_data_sources != null ) {
            for (int i = 0; i < status_data_sources.length; i++) {
               chooser.addStatusSource(status_data_sources[i]);
            }
         }
   
         if ( image_data_sources != null ) {
            for (int i = 0; i < image_data_sources.length; i++) {
               chooser.addImageSource(image_data_sources[i]);
            }
         }
   
         chooser.setVisible(true);
         // The result decides whether anything is sent. What is sent are the sources the chooser
         // returns, not the gathered arrays.
         int choice = chooser.getResult();
         d_registry.unregister("SupportDataChooser");
         mainFrame.getDockingManager().getTaskMonitor().setStatus( (String)null );
      
         // SUBMIT and SAVE both go through SupportSender.send, and the boolean argument is true
         // only for SAVE. Any other result sends nothing.
         if ( choice == SupportDataChooser.SUBMIT || choice == SupportDataChooser.SAVE )
         {
            SupportSender.send (
               chooser.getEntrySources(),
               chooser.getFileSources(),
               chooser.getLicenseSources(),
               chooser.getLogSources(),
               chooser.getStatusSources(),
               chooser.getImageSources(),
               options_file,
               deploy,
               choice == SupportDataChooser.SAVE,
               digester.getPrimaryKeyRing(),
               mainFrame,
               d_registry,
               mainFrame.getDockingManager().getTaskMonitor(),
               mainFrame.getDockingManager(),
               digester.getLicense().getProduct());
         }
         // The chooser is disposed whatever its result was.
         chooser.dispose();
      }
      else 
      {
         // All gathered arrays are passed, null where a part was not gathered. The boolean flag is
         // true only for mode 3, which is both TRIGGER_APP_DIED and CHOICE_PREVIEW.
         SupportSender.send (
            data_sources,
            fs_data_sources,
            license_data_sources,
            log_data_sources,
            status_data_sources,
            image_data_sources,
            options_file,
            deploy,
            mode == SupportDialogs.TRIGGER_APP_DIED,
            digester.getPrimaryKeyRing(),
            mainFrame,
            d_registry,
            mainFrame.getDockingManager().getTaskMonitor(),
            mainFrame.getDockingManager(),
            digester.getLicense().getProduct()
         );
      }
   }


/**
 * Opens a data chooser to send support data. 
 */
   public static void showSupportDataChooser() {
   
      Digester core = Digester.getInstance();
      MainWindow mainFrame = core.getMainWindow();
   
      DialogRegistry d_wnd = core.getOptions();
      
      // Sets up the chooser the same way gatherSupportData does, but adds no sources.
      // SupportSender.send receives the chooser itself rather than source arrays.
      SupportDataChooser chooser = SupportDataChooser.create(mainFrame, null, null);
      SupportDataPanel chooserPanel = chooser.getChooserPanel();
   
      Preferences prefs = Preferences.getInstance();
      SupportDataOptions prefsNotModified = null;
      // Same take-out, lookup and restore of the stored chooser options as in gatherSupportData,
      // so the panel gets the value for an absent key.
      if ( prefs.contains(Preferences.CHOOSER_KEY) )
      {
         prefsNotModified = (SupportDataOptions)prefs.get(Preferences.CHOOSER_KEY);
         prefs.remove(Preferences.CHOOSER_KEY);
      }
      SupportDataOptions chooserPrefs = (SupportDataOptions)prefs.get(Preferences.CHOOSER_KEY);
      chooserPanel.setOptions(chooserPrefs);
      if ( prefsNotModified != null ) prefs.put(Preferences.CHOOSER_KEY, prefsNotModified);
      else prefs.remove(Preferences.CHOOSER_KEY);
      Dimension dim = chooser.getSize();
      Point location = WindowUtils.getCenteredLocation(mainFrame, dim.width, dim.height);
      chooser.setLocation(location);
      d_wnd.register("SupportDataChooser", chooser);
      chooser.setHelpId( Digester.getStoredValue("COMMONS_HELP_ID_SUPPORT_DATA_CHOOSER") );
      chooser.setCancelKey(KeyEvent.VK_ESCAPE); 
      Digester.getInstance().applyMenu(chooser);
      chooser.setIconImage(mainFrame.getIconImage());
      chooser.setTitle(Digester.getClassText(Preferences.class, "SUPPORT_DATA_CHOOSER_TITLE"));
   
      SupportSender.send (          
         core.getPrimaryKeyRing(),
         core.getDeployProps(),
         mainFrame,
         d_wnd,
         mainFrame.getDockingManager(),
         chooser
      );
   }


/**
 * Lets the user choose a log file and a ProGuard map file and opens a dialog to preview the 
 * log file after de-obfuscation.
 */
   public static void showDeobfuscatedLogPreview() {
   
      Digester digester = Digester.getInstance();
      MainWindow mainFrame = digester.getMainWindow();
      DialogRegistry d_registry = digester.getOptions();
      ExtensionFilter[] filters = { new ExtensionFilter(new String[]{ "log" }, "Log file", true, "log") };
      // The log file is asked for first, filtered to the log extension. The map file is only asked
      // for after a log file has been chosen.
      File[] sels = FileSystemDialog.chooseFiles(
         mainFrame, 
         Digester.getClassText(SupportDialogs.class, "LOGFILE_DIALOG_TITLE"), 
         Digester.getStoredValue("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_CHOOSE"),
         filters, 
         true,
         null, 
         JFileChooser.FILES_ONLY, 
         false, 
         null, 
         d_registry, 
         "FileDialogDeobfuscateLog",
         FileSystemDialog.MODE_OPEN, 
         null, 
         null, 
         null,
         null);
      // A null selection ends the method without asking for the map file.
      if ( sels == null )
         return;
   
      ExtensionFilter[] filters2 = { new ExtensionFilter(new String[]{ "map" }, "ProGuard map file", true, "map") };
      File[] sels2 = FileSystemDialog.chooseFiles( 
         mainFrame, 
         Digester.getClassText(SupportDialogs.class, "MAPFILE_DIALOG_TITLE"),
         Digester.getStoredValue("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_CHOOSE"),
         filters2,
         true,
         null, 
         JFileChooser.FILES_ONLY, 
         false, 
         null, 
         d_registry, 
         "FileDialogDeobfuscateMap",
         FileSystemDialog.MODE_OPEN, 
         null,
         null,
         null,
         null);
      // A null map selection ends the method without any preview.
      if ( sels2 == null )
         return;
   
      try
      {
         // Only the first file of each selection is used; an empty array throws here and ends in
         // the catch block.
         String parsed_log = LogDeobfuscator.deobfuscate(
            sels[0], // Log file
            sels2[0], // Map file
            digester.getLogEncoding(),
            true);
   
          // The chosen log file's name replaces the file placeholder of the PREVIEW_TITLE text.
          TextDialog preview = TextDialog.create(
             mainFrame, 
             Digester.formatClassText(
                SupportDialogs.class, 
                "PREVIEW_TITLE",
                new String[]{ "(%file%)" },
                new String[]{ sels[0].getName() }), 
             null,
             null
          );
   
         // Relies on the text dialog's content being a scroll pane that wraps a text component; any
         // other layout throws here and ends up in the catch block.
         javax.swing.text.JTextComponent comp = (javax.swing.text.JTextComponent)preview.getContentComponent().getViewport().getView();
         comp.setEditable(false);
         comp.setText(parsed_log);
         preview.setSize(800, 600);
         // locate
         Dimension dim = preview.getSize();
         // Centring is skipped when no enclosing window is found, and the dialog keeps its default
         // location.
         Window parent = WindowUtils.getWindow(mainFrame);
         if ( parent != null )
         {
            Point location = WindowUtils.getCenteredLocation(parent, dim.width, dim.height);
            preview.setLocation(location);
         }
         // keep only a single close button
         preview.getCloseButton().getParent().remove(preview.getCloseButton());
         // The remaining accept button gets the PREVIEW_CLOSE text, and Escape is bound as the
         // close key.
         preview.getAcceptButton().setText(Digester.getClassText(SupportDialogs.class, "PREVIEW_CLOSE"));
         preview.setCloseKey(KeyEvent.VK_ESCAPE);
         // apply shortcut menu 
         Digester.getInstance().applyMenu(preview);
         String name = "FileDeobfuscatePreviewDialog";
         // The preview is registered under a fixed name only while it is showing.
         Digester.registerUnit(name, preview);
         preview.showDialog();
         Digester.unregisterUnit(name);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

}
