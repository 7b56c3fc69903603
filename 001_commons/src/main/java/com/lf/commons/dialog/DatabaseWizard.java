/*
 * Sets up a database connection wizard whose pages form a small graph instead of a straight line.
 * The source page links to the option, type and file pages; the type page links back to the source
 * page and on to the options; the file page leads to the options. Once the dialog ends with
 * RESULT_FINISHED, buildResult puts the source and type configs, the option panel's options and
 * the file page's SELECTION into one Settings. A Connection can also be held on the wizard through
 * setConnectionSource, and reset clears it together with the page state.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.AppContext;
import com.lf.commons.dbsetup.ConnectionConfigPanel;
import com.lf.commons.dialog.dbselect.DatabaseSelectionPage;
import com.lf.commons.dialog.dbsetup.SourcePage;
import com.lf.commons.dialog.dbsetup.TypePage;
import com.lf.commons.dialog.pages.FileSelectionPage;
import com.lf.commons.config.ArgParser;
import com.lf.commons.config.Settings;
import com.lf.commons.tasks.ProgressListener;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.db.Connection;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.io.SignatureFileFilter;
import com.lf.commons.ui.IconLoader;
import com.lf.commons.support.PasswordSource;
import com.lf.commons.unit.UnitRegistry;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;
import java.net.URL;


public class DatabaseWizard extends ActionDialog {
   protected SourcePage sourcePage = null;
   protected TypePage typePage = null;
   protected ConnectionConfigPanel optionPage = null;
   protected FileSelectionPage filePage = null;
   /**
    * Null until setConnectionSource is called, and set back to null by reset.
    */
   protected Connection connectionSource = null;

   @I18nBorders( value={ @I18nString(key="TITLE", text="Database Wizard"),
         @I18nString(key="TITLE_FILE_PAGE", text="Please specify a connection definition file to import"),
         @I18nString(key="OVERVIEW_FILE_PAGE", text="Connection file") })
   public DatabaseWizard() throws InstantiationException {
      // Design-time only; at run time this constructor throws.
      if( !Beans.isDesignTime() )
         throw new InstantiationException( "Do not use this constructor!" );
   }

   public DatabaseWizard( Frame owner, ConnectionManager connectionManager, ProgressListener listener ) {
      super( owner );

      super.setTitle( AppContext.getText(DatabaseWizard.class, "TITLE") );
      URL url = DatabaseWizard.class.getResource( "/com/lf/commons/resource/data_16.png" );
      super.setIconImage( IconLoader.getInstance().getIcon(url.toString()).getImage() );

      sourcePage = new SourcePage();
      sourcePage.setConnectionManager( connectionManager );
      sourcePage.setProgressListener( listener );

      typePage = new TypePage();
      typePage.setConnectionManager( connectionManager );

      // The field is typed as FileSelectionPage but holds a DatabaseSelectionPage, so only
      // FileSelectionPage methods are used on it here.
      filePage = new DatabaseSelectionPage();
      String
         file_title = AppContext.getText(getClass(), "TITLE_FILE_PAGE"),
         file_overview = AppContext.getText(getClass(), "OVERVIEW_FILE_PAGE");
      filePage.setPageTitle( file_title );
      filePage.setOverview( file_overview );
      filePage.setDirectory( new File(System.getProperty("user.home")) );
      filePage.setFileSelectionMode( 0 );
      filePage.setMultiSelectionEnabled( false );
      // The accept-all filter is off, and the single connection-XML filter added below is also
      // made the selected one.
      filePage.setAcceptAllFileFilterUsed( false );

      filePage.setPageListener( pageListener );
      filePage.reset();

      // The filter description text is taken from PasswordSource's keys, not from this class.
      String description = AppContext.getText(PasswordSource.class, "DBCONN_XML_SUFFIX");
      SignatureFileFilter filter = (SignatureFileFilter)AppContext.register( "FilterDBConnXML", new SignatureFileFilter(new String[]{"xml"}, description, true, "xml") );
      filePage.addFileFilter( filter );
      filePage.setFileFilter( filter );

      optionPage = new ConnectionConfigPanel();
      optionPage.setConnectionManager( connectionManager );

      // The option page can be reached from the source page, the type page and the file page.
      sourcePage.addLinkedPage( optionPage );
      sourcePage.addLinkedPage( typePage );
      sourcePage.addLinkedPage( filePage );
      // Links the type page back to the source page, making a cycle between the two.
      typePage.addLinkedPage( sourcePage );
      typePage.addLinkedPage( optionPage );
      filePage.addLinkedPage( optionPage );

      super.setFirstPage( sourcePage );
   }

   public Settings buildResult() {
      if( super.getResult() != ActionDialog.RESULT_FINISHED )
         return null;

      Settings struct = new Settings();
      ArgParser.merge( sourcePage.getConfig(), struct );
      ArgParser.merge( typePage.getConfig(), struct );
      // The option panel adds its values through getOptions, not getConfig like the other pages.
      ArgParser.merge( optionPage.getOptions(), struct );

      // Copied last, so SELECTION in the result holds the file page's selection.
      String[] filePages = (String[])filePage.getConfig().get( "SELECTION", String[].class );
      struct.set( "SELECTION", filePages );

      return struct;
   }

   @Override
   public void configureUnit( String name, Settings store ) {
      super.configureUnit( name, store );

      sourcePage.configureUnit( name, store );
      typePage.configureUnit( name, store );
      optionPage.configureUnit( name, store );
      filePage.configureUnit( name, store );
   }
   @Override
   public void storeUnit( String name, Settings store ) {
      super.storeUnit( name, store );

      sourcePage.storeUnit( name, store );
      typePage.storeUnit( name, store );
      optionPage.storeUnit( name, store );
      filePage.storeUnit( name, store );
   }

   @Override
   public void unitRegistered( UnitRegistry registry, String id ) {}
   @Override
   public void unitUnregistered( UnitRegistry registry, String id ) {}
   
   /**
    * Clears the held connection and the type and source pages; the option page only gets
    * resetHint, and the file page is not reset here.
    */
   public void reset() {
      connectionSource = null;
      typePage.reset();
      sourcePage.reset();
      optionPage.resetHint();
   }

   public SourcePage getSourcePage() {
      return sourcePage;
   }

   public TypePage getTypePage() {
      return typePage;
   }

   public ConnectionConfigPanel getOptionPage() {
      return optionPage;
   }

   public FileSelectionPage getFilePage() {
      return filePage;
   }

   /**
    * Rejects null with a NullPointerException, so the only way to clear the field is reset.
    */
   public void setConnectionSource( Connection connectionSource ) {
      if( connectionSource != null )
         this.connectionSource = connectionSource;
      else
         throw new NullPointerException();
   }

   public Connection getConnectionSource() {
      return connectionSource;
   }

}
