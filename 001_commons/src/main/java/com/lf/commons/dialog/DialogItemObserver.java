package com.lf.commons.dialog;

/**
 * The dialog gets notified about changes to its panels.
 */
public interface DialogItemObserver {
	/**
	 * Each callback receives the item whose panel was added, removed, selected, moved or updated.
	 */
	public void onAdd(DialogItem item);
	public void onRemove(DialogItem item);
	public void onSelect(DialogItem item);
	public void onMove(DialogItem item);
	public void onUpdate(DialogItem item);
}
