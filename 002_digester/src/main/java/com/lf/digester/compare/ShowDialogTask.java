package com.lf.digester.compare;

/**
 * Shows the compare dialog on the event dispatch thread.
 */
class ShowDialogTask implements Runnable {

	final CompareDigestDialog dialog;

	ShowDialogTask(CompareDigestDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Queued as a task so that callers off the event dispatch thread can show the dialog.
		this.dialog.setVisible(true);
	}
}
