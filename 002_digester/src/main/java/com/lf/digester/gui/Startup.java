package com.lf.digester.gui;

import com.lf.digester.core.Digester;

/**
 * The last step of the start. It runs on the event thread once the main window is shown and hands
 * on to the {@link CheckStarter}, which builds the work area and checks the files and URLs given on
 * the command line.
 */
class Startup implements Runnable {
	/** The graphical user interface being started */
	final DigesterGUI gui;

	/** The application */
	final Digester digester;

	/** The shown main window */
	final MainWindow mainWindow;

	Startup(final DigesterGUI gui, final Digester digester, final MainWindow mainWindow) {
		this.gui = gui;
		this.digester = digester;
		this.mainWindow = mainWindow;
	}

	public void run() {
		// run is called directly, so the CheckStarter works on this same thread and reads the GUI,
		// application and window through this task.
		new CheckStarter(this, digester.getLicense()).run();
	}
}
