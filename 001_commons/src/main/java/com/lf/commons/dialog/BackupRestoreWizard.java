/*
 * Sets up a backup-restore wizard whose pages run from the read-only table source page to the file
 * page and then to a BackupCheckPanel. It offers the same three backup filters as
 * BackupCreationWizard, registered under the same AppContext keys. Once the dialog ends with
 * RESULT_FINISHED, buildResult returns the source page config plus the selected file names exactly
 * as chosen. No extension is added and nothing comes from the check panel. Only the file page
 * takes part in configureUnit and storeUnit, beyond the superclass.
 */
package com.lf.commons.dialog;

import com.lf.commons.archivecheck.BackupCheckPanel;
import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.pages.FileSelectionPage;
import com.lf.commons.dialog.pages.SourceSelectionPage;
import com.lf.commons.config.ArgParser;
import com.lf.commons.config.Settings;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.io.SignatureFileFilter;
import com.lf.commons.ui.IconLoader;
import com.lf.commons.unit.UnitRegistry;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;
import java.net.URL;


public class BackupRestoreWizard extends ActionDialog {
   protected SourceSelectionPage wizardPages = null;
   protected FileSelectionPage filePage = null;
   /**
    * Despite its name, this holds the BackupCheckPanel that follows the file page.
    */
   protected BackupCheckPanel formatPage = null;

   @I18nBorders( value={ @I18nString(key="TITLE", text="Backup Restore Wizard"),
         @I18nString(key="TITLE_FILE_PAGE", text="Please specify a backup file to be restored"),
         @I18nString(key="OVERVIEW_FILE_PAGE", text="Target file") })
   public BackupRestoreWizard() throws InstantiationException {
      // The no-argument constructor is only for design time; at run time it throws.
      if( !Beans.isDesignTime() )
         throw new InstantiationException( "Do not use this constructor!" );
   }

   public BackupRestoreWizard( Frame owner, ConnectionManager connectionManager, DatabaseSource[] tableList ) {
      super( owner );

      super.setTitle( AppContext.getText(BackupRestoreWizard.class, "TITLE") );
      URL url = BackupRestoreWizard.class.getResource( "/com/lf/commons/resource/data_into_16.png" );
      super.setIconImage( IconLoader.getInstance().getIcon(url.toString()).getImage() );

      wizardPages = new SourceSelectionPage();
      wizardPages.setEditable( false );
      wizardPages.setConnectionManager( connectionManager );
      wizardPages.setTables( tableList );

      filePage = new FileSelectionPage();
      String
         file_title = AppContext.getText(BackupRestoreWizard.class, "TITLE_FILE_PAGE"),
         file_overview = AppContext.getText(BackupRestoreWizard.class, "OVERVIEW_FILE_PAGE");
      filePage.setPageTitle( file_title );
      filePage.setOverview( file_overview );
      // A null link is added here, and the BackupCheckPanel link is added later, so the file page
      // ends up with both.
      filePage.addLinkedPage( (DialogItem)null );
      filePage.setDirectory( new File(System.getProperty("user.home")) );
      filePage.setFileSelectionMode( 0 );
      filePage.setMultiSelectionEnabled( false );
      filePage.setAcceptAllFileFilterUsed( true );

      // Hands the file page the pageListener inherited from ActionDialog before resetting it.
      filePage.setPageListener( pageListener );
      filePage.reset();

      // The filter texts are read with BackupCreationWizard's keys, as this class declares no
      // suffix texts. The filters are locals and are not kept after being added.
      String description = AppContext.getText(BackupCreationWizard.class, "BACKUP_XML_SUFFIX");
      SignatureFileFilter filterXml = (SignatureFileFilter)AppContext.register( "FilterBackupXML", new SignatureFileFilter(new String[]{"xml"}, description, true, "xml") );
      filePage.addFileFilter( filterXml );
      description = AppContext.getText(BackupCreationWizard.class, "BACKUP_ZIP_SUFFIX");
      SignatureFileFilter filterZip = (SignatureFileFilter)AppContext.register( "FilterBackupZIP", new SignatureFileFilter(new String[]{"zip"}, description, true, "zip") );
      filePage.addFileFilter( filterZip );
      description = AppContext.getText(BackupCreationWizard.class, "BACKUP_PGP_SUFFIX");
      SignatureFileFilter filterPgp = (SignatureFileFilter)AppContext.register( "FilterBackupPGP", new SignatureFileFilter(new String[]{"pgp"}, description, true, "pgp") );
      filePage.addFileFilter( filterPgp );
      // Source page leads to the file page.
      wizardPages.addLinkedPage( filePage );

      formatPage = new BackupCheckPanel();
      filePage.addLinkedPage( formatPage );

      super.setFirstPage( wizardPages );
   }

   public Settings buildResult() {
      // Returns null unless the wizard was finished, for example after a cancel.
      if( super.getResult() != ActionDialog.RESULT_FINISHED )
         return null;

      Settings struct = new Settings();
      ArgParser.merge( wizardPages.getConfig(), struct );

      // Unlike the creation wizard, the selected names are stored without any extension being
      // added.
      String[] filePages = (String[])filePage.getConfig().get( "SELECTION", String[].class );
      struct.set( "SELECTION", filePages );

      return struct;
   }

   @Override
   public void configureUnit( String name, Settings store ) {
      // Only the file page's saved state is restored here; the source page and the check panel
      // keep their own.
      super.configureUnit( name, store );
      
      filePage.configureUnit( name, store );
   }
   @Override
   public void storeUnit( String name, Settings store ) {
      super.storeUnit( name, store );
      
      filePage.storeUnit( name, store );
   }
   @Override
   public void unitRegistered( UnitRegistry registry, String id ) {}
   @Override
   public void unitUnregistered( UnitRegistry registry, String id ) {}

   public SourceSelectionPage getWizardPages() {
      return wizardPages;
   }

   public BackupCheckPanel getFormatPage() {
      return formatPage;
   }

   public FileSelectionPage getFilePage() {
      return filePage;
   }

}
