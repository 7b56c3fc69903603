/*
 * Wraps a Document as a tab. The constructor first checks the file size against the configured
 * maximum. It then loads the document through the document's loader on a background thread and
 * afterwards registers a callback that hands the loaded file to an EditorContainer. Title, icon,
 * component and tooltip come from the document. Menu handling merges the tab's three own items
 * with the document's items, and the document handles any name it declares before the tab's own
 * Close Tab, Hide Window and Help handling. setContainer must run before attach, close and the
 * Close Tab or Hide Window commands, since they dereference the container.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.io.DataItem;
import com.lf.commons.statusreport.HashUtil;
import com.lf.commons.support.settings.MaxFileSizeSetting;
import com.lf.commons.dock.DockHost;
import com.lf.commons.ui.DockUtils;
import com.lf.commons.dock.DockedWindow;
import com.lf.commons.ui.tab.Tab;
import com.lf.commons.ui.tab.TabContainer;
import com.lf.commons.view.Commandable;
import com.lf.commons.view.ContextMenu;
import com.lf.commons.view.Loader;
import com.lf.commons.swing.MenuItem;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.view.document.Document;
import com.lf.commons.swing.status.MessageType;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class EditorTab implements Tab, Commandable{
	//---------------------------
	protected TabContainer container= null;
	protected boolean readOnly= false;
	protected Document document= null;
	protected boolean autoClose= false;
	//---------------------------
	protected String[] menuItemNames= {"Close Tab", "Hide Window", "Help"};
	protected MenuItem[] menuItems= null;
	//---------------------------
	@I18nBorders(value= @I18nString(key= "MAXIMUM_LENGTH", text= "The document cannot be loaded (exceeds maximum file size), please adjust settings"))
	public EditorTab()throws InstantiationException{
		// This constructor is only for design-time bean tools; at runtime it throws.
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}//constructor
	public EditorTab(DataItem file, Document document, boolean readOnly, StatusBar bar){
		// Both file and document are required; a null for either throws at once.
		if ((file== null)||(document== null)) throw new NullPointerException();
		AppContext.register(this, EditorTab.class);
		//---------------
		com.lf.commons.unit.UnitRegistry reg= AppContext.getRegistry();
		// "5M" is the default limit when no setting is stored; if reading or parsing throws,
		// length stays -1 and no size limit applies.
		String value= "5M";
		long length= -1;
		try{
			value= MaxFileSizeSetting.get(reg.getSettings(), value);
			length= HashUtil.parseSize(value);
		}catch(Exception e){}
		// An oversized file makes the constructor return early, leaving document unset and
		// readOnly at its default, and shows the error for 30 seconds.
		if (length!= -1) if (file.getSize()> length){
			// The message is posted to the event dispatch thread, so the status bar is touched
			// only there.
			if (bar!= null) SwingUtilities.invokeLater(()->{
				bar.showMessage(AppContext.getString(EditorTab.class, "MAXIMUM_LENGTH"), MessageType.ERROR, 30000);
			});
			//---------------
			return;
		}//if
		//---------------------------
		this.document= document;
		this.readOnly= readOnly;
		//---------------------------
		final Runnable endTask= ()->{
			// When loading is reported, a result of 1 passes the document's file to the container.
			// This happens only if the container is an EditorContainer at that moment.
			this.document.onLoaded((Document doc, int result)->{
				//---------------------------
				//try to enhance panel properties
				if (this.container instanceof EditorContainer){
					EditorContainer panel= (EditorContainer)this.container;
					//---------------------------
					if (result== 1) panel.setFile(doc.getFile());
					//---------------------------
				}//if
				//---------------------------
			});//runnable
		};
		//---------------------------
		final Loader loader= document.createLoader(file, true);
		if (loader!= null){
			// prepare() runs on the calling thread before load() starts on the new thread.
			loader.prepare();
			Thread th= new Thread(()->{
				try{
					// An exception from load is swallowed, but the finally block still runs
					// endTask, so the callback is registered whether or not loading succeeded.
					loader.load();
				}catch(Exception e){return;}
				finally{endTask.run();}
			}, "[commons] Editor Tab Creator");
			th.start();
		}else endTask.run();
		//---------------------------
	}//constructor
	//---------------------------
	@Override public String getTitle(){return this.document.getTitle();}
	@Override public String getTooltip(){return this.document.getTooltip();}
	@Override public Icon getIcon(){return this.document.getIcon();}
	@Override public Component getComponent(){return this.document.getComponent();}
	@Override public ContextMenu getContextMenu(){return null;}
	@Override public boolean isReadOnly(){return this.readOnly;}
	//---------------------------
	@Override
	public void setContainer(TabContainer container, String size){
		this.container= container;
	}//method
	//---------------------------
	@Override public void onActivate(){}
	@Override public void onDetach(TabContainer source, String size){}
	@Override public void close(){
		// The tab is first passed to container.attachTab with the autoClose flag, then the
		// document is disposed.
		attach();
		this.document.dispose();
	}//method
	@Override public void onHide(){}
	@Override public void onRefresh(){}
	@Override public void onSave(){}
	//---------------------------
	@Override public TabContainer getContainer(){return this.container;}
	@Override
	public void attach(){
		this.container.attachTab(this, autoClose);
	}//method
	//---------------------------
	@Override public Commandable asCommandable(){return this;}
	@Override public String[] getMenuItemNames(){
		if (this.document instanceof Commandable){
			// When the document offers commands, its names are combined with the tab's three names
			// through MenuItem.merge.
			return MenuItem.merge(this.menuItemNames, ((Commandable)this.document).getMenuItemNames());
		}else return this.menuItemNames;
	}//method
	@Override
	public void setMenuItems(MenuItem[] items){
		this.menuItems= items;
		// A null array drops the items and returns before the document is told anything.
		if (this.menuItems== null) return;
		//---------------------------
		MenuItem item;
		//---------------------------
		String[] itemNames= null;
		if (this.document instanceof Commandable){
			((Commandable)this.document).setMenuItems(items);
			itemNames= ((Commandable)this.document).getMenuItemNames();
		}//if
		//---------------------------
		//close tab
		if ((itemNames== null)||(!HashUtil.contains("Close Tab", itemNames))){
			item= MenuItem.find(this.menuItems, "Close Tab");
			if (item!= null) item.setEnabled(true);
		}//if
		//---------------------------
		//hide window
		if ((itemNames== null)||(!HashUtil.contains("Hide Window", itemNames))){
			item= MenuItem.find(this.menuItems, "Hide Window");
			if (item!= null) item.setEnabled(true);
		}//if
		//---------------------------
		//help
		if ((itemNames== null)||(!HashUtil.contains("Help", itemNames))){
			item= MenuItem.find(this.menuItems, "Help");
			String helpUrl2= (this.container!= null)?container.getHelpUrl():null;
			// Help is enabled only if either the tab's URL or the container's help URL is set;
			// otherwise its state is left unchanged.
			if (item!= null) if ((this.helpUrl!= null)||(helpUrl2!= null)) item.setEnabled(true);
		}//if
		//---------------------------
	}//method
	@Override
	public void executeMenuItem(MenuItem item){
		//parse by document first
		boolean handledByDocument= false;
		// The document has first claim: if it lists the item's name, it alone executes it, even
		// for Close Tab, Hide Window or Help.
		if (this.document instanceof Commandable){
			String[] itemNames= ((Commandable)this.document).getMenuItemNames();
			if (HashUtil.contains(item.getName(), itemNames)){
				handledByDocument= true;
				((Commandable)this.document).executeMenuItem(item);
			}//if
		}//if
		//---------------------------
		if (!handledByDocument){
			if (item.getName().equals("Close Tab")){
				container.close();
			}else //---------------------------
			if (item.getName().equals("Hide Window")){
				DockHost host= DockUtils.find(getComponent());
				// The container is cast to DockedWindow only when a dock host is found around the
				// tab's component.
				if (host!= null) host.hide((DockedWindow)this.container);
			}else //---------------------------
			if (item.getName().equals("Help")){
				String helpUrl2= (this.container!= null)?container.getHelpUrl():null;
				//---------------------------
				if (this.helpUrl!= null) HashUtil.openUrl(this.helpUrl); else
				if (helpUrl2!= null) HashUtil.openUrl(helpUrl2);
			}//if
		}//if
		//---------------------------
	}//method
	@Override public void resetMenuItems(){
		// The document's items are reset as well before the tab drops its reference.
		if (this.document instanceof Commandable) ((Commandable)this.document).resetMenuItems();
		this.menuItems= null;
	}//method
	//features specific to this tab
	protected String helpUrl= null;
	public void setHelpUrl(String url){this.helpUrl= url;}
	public DataItem getFile(){return this.document.getFile();}
	public Document getDocument(){return this.document;}
	//---------------------------
}//class
