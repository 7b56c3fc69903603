/*
 * Sets up a backup-creation wizard as an ActionDialog whose pages are chained in a fixed order:
 * table source page, then format page, then file page. Once the dialog ends with RESULT_FINISHED,
 * buildResult puts the source and format page configs into one Settings and adds the chosen file
 * names, with an extension taken from the chosen format. It also adds the options panel values.
 * configureUnit and storeUnit call the superclass first, then pass the same name and store to the
 * format page, file page and options panel, so all of them read and write one shared store.
 */
package com.lf.commons.dialog;

import com.lf.commons.dialog.archivecheck.FormatPage;
import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.pages.FileSelectionPage;
import com.lf.commons.dialog.pages.SourceSelectionPage;
import com.lf.commons.config.ArgParser;
import com.lf.commons.config.Settings;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.io.FileIO;
import com.lf.commons.io.SignatureFileFilter;
import com.lf.commons.ui.IconLoader;
import com.lf.commons.ui.widgets.OptionsPanel;
import com.lf.commons.unit.UnitRegistry;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;
import java.net.URL;

import javax.swing.border.EmptyBorder;

public class BackupCreationWizard extends ActionDialog {
   /**
    * First page of the wizard; it is read-only and lists the tables passed to the constructor, but
    * configureUnit and storeUnit do not forward to it.
    */
   protected SourceSelectionPage wizardPages = null;
   protected FormatPage formatPage = null;
   protected FileSelectionPage filePage = null;
   /**
    * All three filters are added to the file page; these fields keep the instances that
    * AppContext.register hands back, for the getters.
    */
   protected SignatureFileFilter xmlFilter = null, zipFilter = null, pgpFilter = null;
   protected OptionsPanel optionsPanel = null;

   @I18nBorders( value={ @I18nString(key="TITLE", text="Backup Creation Wizard"),
         @I18nString(key="TITLE_FILE_PAGE", text="Please specify a backup file to save table data"),
         @I18nString(key="OVERVIEW_FILE_PAGE", text="Target file"),
         @I18nString(key="BACKUP_XML_SUFFIX", text="Plain XML Backup File"),
         @I18nString(key="BACKUP_ZIP_SUFFIX", text="ZIP Compressed Backup Archive"),
         @I18nString(key="BACKUP_PGP_SUFFIX", text="PGP Encrypted Backup Archive") })
   public BackupCreationWizard() throws InstantiationException {
      // The no-argument constructor only works at design time; at run time it throws, so a usable
      // wizard always goes through the constructor that takes the owner, connection manager and
      // tables.
      if( !Beans.isDesignTime() )
         throw new InstantiationException( "Do not use this constructor!" );
   }

   public BackupCreationWizard( Frame owner, ConnectionManager connectionManager, DatabaseSource[] tableList ) {
      super( owner );
      super.setTitle( AppContext.getText(BackupCreationWizard.class, "TITLE") );

      URL url = BackupCreationWizard.class.getResource( "/com/lf/commons/resource/data_out_16.png" );
      super.setIconImage( IconLoader.getInstance().getIcon(url.toString()).getImage() );

      wizardPages = new SourceSelectionPage();
      wizardPages.setEditable( false );
      wizardPages.setConnectionManager( connectionManager );
      wizardPages.setTables( tableList );
      formatPage = new FormatPage();
      // Links the source page to the format page; the format page is linked to the file page only
      // at the end of the constructor, once the file page is fully set up.
      wizardPages.addLinkedPage( formatPage );

      filePage = new FileSelectionPage();
      String
         file_title = AppContext.getText(BackupCreationWizard.class, "TITLE_FILE_PAGE"),
         file_overview = AppContext.getText(BackupCreationWizard.class, "OVERVIEW_FILE_PAGE");
      filePage.setPageTitle( file_title );
      filePage.setOverview( file_overview );
      // Adds null as the file page's linked page, so nothing further is chained after it.
      filePage.addLinkedPage( (DialogItem)null );
      filePage.setDirectory( new File(System.getProperty("user.home")) );
      filePage.setFileSelectionMode( 0 );
      filePage.setMultiSelectionEnabled( false );
      filePage.setAcceptAllFileFilterUsed( true );

      // Gives the file page the pageListener inherited from ActionDialog, then resets the page.
      filePage.setPageListener( pageListener );
      filePage.reset();

      String description = AppContext.getText(BackupCreationWizard.class, "BACKUP_XML_SUFFIX");
      // Each filter is registered in AppContext under a fixed key, and the returned object is cast
      // back and added; BackupRestoreWizard registers the same three keys with the same texts from
      // this class.
      xmlFilter = (SignatureFileFilter)AppContext.register( "FilterBackupXML", new SignatureFileFilter(new String[]{"xml"}, description, true, "xml") );
      filePage.addFileFilter( xmlFilter );
      description = AppContext.getText(BackupCreationWizard.class, "BACKUP_ZIP_SUFFIX");
      zipFilter = (SignatureFileFilter)AppContext.register( "FilterBackupZIP", new SignatureFileFilter(new String[]{"zip"}, description, true, "zip") );
      filePage.addFileFilter( zipFilter );
      description = AppContext.getText(BackupCreationWizard.class, "BACKUP_PGP_SUFFIX");
      pgpFilter = (SignatureFileFilter)AppContext.register( "FilterBackupPGP", new SignatureFileFilter(new String[]{"pgp"}, description, true, "pgp") );
      filePage.addFileFilter( pgpFilter );

      optionsPanel = new OptionsPanel();
      optionsPanel.setBorder( new EmptyBorder(5, 0, 0, 0) );
      // The options panel sits in the file page's accessory panel; its values reach the result
      // only through the storeUnit call in buildResult.
      filePage.getAccessoryPanel().addComponent( optionsPanel, true );
      formatPage.addLinkedPage( filePage );

      super.setFirstPage( wizardPages );
   }

   public Settings buildResult() {
      // A cancelled or otherwise unfinished dialog gives null, so callers must check for it.
      if( super.getResult() != ActionDialog.RESULT_FINISHED )
         return null;
      Settings struct = new Settings();
      ArgParser.merge( wizardPages.getConfig(), struct );

      Settings formatStruct = formatPage.getConfig();
      ArgParser.merge( formatStruct, struct );
      // Each radio flag defaults to false; if none is set, no file name gets an extension.
      boolean
         useXml = formatStruct.getBoolean("radioButtonXML", false),
         useZip = formatStruct.getBoolean("radioButtonZIP", false),
         usePgp = formatStruct.getBoolean("radioButtonPGP", false);

      // The array from the file page is changed in place by the loop below and then stored back.
      String[] filePages = (String[])filePage.getConfig().get( "SELECTION", String[].class );
      // file names without an extension get the one of the chosen format
      for( int i=0; i<filePages.length; i++ ) {
         // Only names with no extension found are changed: with ZIP chosen, "report" becomes
         // "report.zip" but "report.xml" is left as it is. If several flags were true, XML would
         // win over ZIP and ZIP over PGP.
         if( FileIO.getExtension( filePages[i] ) == null ) {
            if( useXml )
               filePages[i] = filePages[i] + ".xml";
            else if( useZip )
               filePages[i] = filePages[i] + ".zip";
            else if( usePgp )
               filePages[i] = filePages[i] + ".pgp";
         }
      }

      // Written after both merges, so SELECTION in the result holds the names with extensions
      // added.
      struct.set( "SELECTION", filePages );

      // The options are written into the result itself, under the unit name "OptionsPanel".
      optionsPanel.storeUnit( OptionsPanel.class.getSimpleName(), struct );

      return struct;
   }

   @Override
   public void configureUnit( String name, Settings store ) {
      super.configureUnit( name, store );

      formatPage.configureUnit( name, store );
      filePage.configureUnit( name, store );
      optionsPanel.configureUnit( name, store );
   }
   @Override
   public void storeUnit( String name, Settings store ) {
      super.storeUnit( name, store );

      formatPage.storeUnit( name, store );
      filePage.storeUnit( name, store );
      optionsPanel.storeUnit( name, store );
   }
   @Override
   public void unitRegistered( UnitRegistry registry, String id ) {}
   @Override
   public void unitUnregistered( UnitRegistry registry, String id ) {}

   public SourceSelectionPage getWizardPages() {
      return wizardPages;
   }

   public FormatPage getFormatPage() {
      return formatPage;
   }

   public FileSelectionPage getFilePage() {
      return filePage;
   }

   public SignatureFileFilter getXmlFilter() {
      return xmlFilter;
   }

   public SignatureFileFilter getZipFilter() {
      return zipFilter;
   }

   public SignatureFileFilter getPgpFilter() {
      return pgpFilter;
   }

   public OptionsPanel getOptionsPanel() {
      return optionsPanel;
   }

}
