package com.lf.commons.dock;

/**
 * The Interface Expandable.
 */
public interface Expandable {
	
	/**
	 * Checks if is collapsed.
	 *
	 * @return true, if is collapsed
	 */
	boolean isCollapsed();
	
	/**
	 * Collapse.
	 */
	void collapse();
}
