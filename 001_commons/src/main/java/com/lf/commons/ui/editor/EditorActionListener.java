/*
 * Routes clicks from menu items and buttons to the editor container's handler. The work is
 * deferred onto the Swing event queue. There the command string is read from the event source and
 * compared with the action commands of the container's open and edit-URL buttons. Open runs on the
 * event thread. Edit URL runs on a new background thread. Any other command is only logged at
 * CONFIG level.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;
import com.lf.commons.statusreport.HashUtil;
import com.lf.commons.support.WindowUtils;
import com.lf.commons.dock.DockHost;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class EditorActionListener implements ActionListener {
	//---------------------------
	protected EditorContainer tab= null;
	//---------------------------
	@I18nBorders(value= @I18nString(key= "ITEM_CLOSE_SEARCH", text= "Close Search"))
	public EditorActionListener()throws InstantiationException{
		// This constructor is only for design-time bean tools; at runtime it throws, so callers
		// must supply a container.
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}//constructor
	public EditorActionListener(EditorContainer tab){
		this.tab= tab;
	}//constructor
	//---------------------------
	protected void onCommand(){}
	/**
	 * By default the action is enabled whatever the visibility flag says; subclasses may override
	 * this.
	 */
	protected boolean isEnabled(boolean isVisible){return true;}
	//---------------------------
	@Override public void actionPerformed(ActionEvent ev){
		// Everything below runs later on the event dispatch thread, after the current event has
		// been handled.
		SwingUtilities.invokeLater(()->{
			//---------------------------
			String cmd= null;
			Object c= ev.getSource();
			// Only JMenuItem and JButton sources yield a command; any other source leaves cmd null
			// and the event is dropped.
			if (c instanceof JMenuItem) cmd= ((JMenuItem)c).getActionCommand(); else 
			if (c instanceof JButton) cmd= ((JButton)c).getActionCommand();
			//---------------------------
			if (cmd== null) return;
			//---------------------------
			DockHost host= tab.getDockHost();
			// Without a dock host there is no frame or status bar to hand to the handler, so the
			// command is ignored.
			if (host== null) return;
			//---------------------------
			final JFrame jf= (JFrame)WindowUtils.getFrame(host);
			// Commands are matched against the container's own buttons, not against fixed strings.
			if (cmd.equals(tab.openButton.getActionCommand())){
				if (tab.handler!= null) tab.handler.open(2, jf, host.getStatusBar());
				//---------------------------
			}else 
			if (cmd.equals(tab.editUrlButton.getActionCommand())){
				// The handler call runs off the event thread so it does not block the UI; it uses
				// the frame and host captured above.
				Thread th= new Thread(()->{
					if (tab.handler!= null) tab.handler.editUrl(2, jf, host.getStatusBar());
				}, "[commons] Editor Edit URL");
				th.start();
			}else AppContext.log(Level.CONFIG, HashUtil.getLogPrefix(false)+": unprocessed cmd="+cmd);
			//---------------------------
		});
		//---------------------------
	}//method
	//---------------------------
}//class
