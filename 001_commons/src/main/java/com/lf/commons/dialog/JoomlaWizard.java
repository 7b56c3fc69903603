/*
 * Sets up a one-page wizard for picking PHP files or directories, which can come from the current
 * VFS connection of the dock host. showJoomlaWizard builds the wizard, registers it under
 * "Commons_JoomlaAccess" and shows it. When it is finished, it adds a ManualTasks view holding the
 * picked sources to the DockHost. The page gets its connections from the VfsSessionManager window
 * found in the dock host; if there is none, the page is disabled.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.pages.SourcesPage;
import com.lf.commons.dock.DockHost;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.commons.config.Settings;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.ui.IconLoader;
import com.lf.commons.support.WindowUtils;
import com.lf.commons.tasks.ManualTasks;
import com.lf.commons.unit.UnitRegistry;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class JoomlaWizard extends ActionDialog {
	/**
	 * Used both to find the VFS session manager and to receive the resulting task view.
	 */
	protected DockHost source = null;
	protected SourcesPage sourcesPage = null;

	@I18nBorders( value={ @I18nString(key="TITLE", text="Joomla! Direct Access Wizard"),
			@I18nString(key="TITLE_SOURCES_PAGE", text="Please choose the PHP files or directories to be checked"),
			@I18nString(key="OVERVIEW_SOURCES_PAGE", text="Source entries") })
	public JoomlaWizard() throws InstantiationException {
		// Design-time only; at run time this constructor throws.
		if( !Beans.isDesignTime() )
			throw new InstantiationException( "Do not use this constructor!" );
	}

	public JoomlaWizard( Frame owner, DockHost source ) {
		super( owner );
		this.source = source;

		super.setTitle( AppContext.getText(getClass(), "TITLE") );
		URL url = getClass().getResource( "/com/lf/commons/resource/joomla_16.png" );
		super.setIconImage( IconLoader.getInstance().getIcon(url.toString()).getImage() );

		sourcesPage = new SourcesPage();
		sourcesPage.setPageTitle( AppContext.getText(getClass(), "TITLE_SOURCES_PAGE") );
		sourcesPage.setOverview( AppContext.getText(getClass(), "OVERVIEW_SOURCES_PAGE") );
		// Multiple selection is on, so several files or directories can be checked at once.
		sourcesPage.setFileSelectionMode( 2 );
		sourcesPage.setMultiSelectionEnabled( true );

		sourcesPage.setPageListener( pageListener );

		// With no session manager window in the dock host, the page is disabled and gets no
		// connections.
		VfsSessionManager sessionMan = (VfsSessionManager) source.findWindow(VfsSessionManager.class);
		if(sessionMan != null) {
			VFSConnection conn = sessionMan.getCurrentConnection();
			// All known connections come from the VFSLib network manager, and the current one is
			// preselected only if it is not null.
			Vector connections = VFSLibSettings.getManagerNetwork().getConnections();
			sourcesPage.setDockHost(source);
			sourcesPage.setConnections( connections );
			if( conn != null )
				sourcesPage.setConnection( conn );
		} else {
			sourcesPage.setEnabled(false);
		}
		
		// The single page has only a null link.
		sourcesPage.addLinkedPage( (DialogItem)null );
		super.setFirstPage( sourcesPage );
	}

	public Settings buildResult() {
		if( super.getResult() != ActionDialog.RESULT_FINISHED )
			return null;

		Settings struct = new Settings();
		// Unlike the other wizards, the selection is stored under the prefixed key
		// "pageSources.SELECTION".
		struct.set( "pageSources.SELECTION",
				(String[])sourcesPage.getConfig().get("SELECTION", String[].class) );

		return struct;
	}

	/**
	 * Returns the page's selection objects directly; showJoomlaWizard uses this rather than
	 * buildResult.
	 */
	public Object[] getSources() {
		return sourcesPage.getSelection();
	}

	@Override
	public void configureUnit( String name, Settings store ) {
		super.configureUnit( name, store );

		// The sources page's state is kept under the wizard's name plus ".sources".
		sourcesPage.configureUnit( name + ".sources", store );
	}
	@Override
	public void storeUnit( String name, Settings store ) {
		super.storeUnit( name, store );

		sourcesPage.storeUnit( name + ".sources", store );
	}
	@Override
	public void unitRegistered( UnitRegistry registry, String id ) {}
	@Override
	public void unitUnregistered( UnitRegistry registry, String id ) {}

	public void onShown() {
	}

	public static void showJoomlaWizard(final Frame owner, final DockHost source) {
		// the modal wizard must not block the event dispatch thread
		if(SwingUtilities.isEventDispatchThread()) {
			// When called on the event dispatch thread, the method runs itself again on a new
			// named thread and returns; that second call is off the event dispatch thread, so it
			// goes on below.
			new Thread(() -> JoomlaWizard.showJoomlaWizard(owner, source), "[commons] Joomla Wizard Checker").start();
			return;
		}

		UnitRegistry ur = AppContext.getRegistry();
		JoomlaWizard wizard = new JoomlaWizard( owner, source );
		wizard.setHelpId( AppContext.getProperty("COMMONS_HELP_ID_JOOMLA_ACCESS") );

		// Fixed size of 800 by 530, centred on the owner, with a 170-pixel overview column.
		Dimension dim = new Dimension( 800, 530 );
		wizard.setSize( dim );
		wizard.setLocation( WindowUtils.getCenteredLocation(owner, dim.width, dim.height) );
		wizard.setOverviewWidth( 170 );
		// Registers the wizard in the shared UnitRegistry before it is shown; the wizard's own
		// registry callbacks do nothing.
		ur.register( "Commons_JoomlaAccess", wizard );

		wizard.setCancelKeyCode( KeyEvent.VK_ESCAPE );
		wizard.setConfirmKeyCode( KeyEvent.VK_ENTER );
		wizard.setDefaultCloseOperation( JFrame.HIDE_ON_CLOSE );
		wizard.setVisible( true );

		// getResult is read right after setVisible returns; anything other than RESULT_FINISHED
		// ends the method without adding a view.
		if( wizard.getResult() != ActionDialog.RESULT_FINISHED )
			return;

		Object[] files = wizard.getSources();
		// One icon, loaded from ManualTasks.iconLocation, is used both for the task and for its
		// dock view.
		ImageIcon icon = IconLoader.loadIcon(ManualTasks.iconLocation.toString());
		source.addView( ManualTasks.create(icon, files, null, true), icon, "Commons_JoomlaAccessManualTask", null );
	}

}
