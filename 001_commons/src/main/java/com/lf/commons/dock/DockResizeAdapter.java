package com.lf.commons.dock;

import com.lf.commons.support.ResizableWindow;
import com.lf.commons.support.panel.ResizeCallback;
import com.lf.commons.util.resize.ResizeEvent;
import com.lf.commons.util.resize.ResizeListener;

import java.awt.Dimension;

/**
 * Moves the window between a collapsed height and that height plus 145, always keeping the current
 * width.
 */
class DockResizeAdapter implements ResizeListener {

	final DockHost outer;
	final ResizableWindow window;
	final Dimension originalSize;
	final ResizeCallback panel;
	
	/**
	 * @param outer the owning dock host
	 * @param window the window to resize
	 * @param originalSize the size of the window when collapsed
	 * @param panel the callback notified after expanding
	 */
	DockResizeAdapter(DockHost outer, ResizableWindow window, Dimension originalSize, ResizeCallback panel) {
		this.outer = outer;
		this.window = window;
		this.originalSize = originalSize;
		this.panel = panel;
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.util.resize.ResizeListener#dragged(com.lf.commons.util.resize.ResizeEvent)
	 */
	@Override
	public void dragged(ResizeEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.util.resize.ResizeListener#expand(com.lf.commons.util.resize.ResizeEvent)
	 */
	@Override
	public void expand(ResizeEvent e) {
		Dimension sz = window.getSize();
		// For example, with a collapsed height of 200, the expanded height is 345. The callback is
		// told only after the size is set.
		window.setSize(sz.width,originalSize.height+145);
		panel.onResized();
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.util.resize.ResizeListener#collapse(com.lf.commons.util.resize.ResizeEvent)
	 */
	@Override
	public void collapse(ResizeEvent e) {
		Dimension sz = window.getSize();
		// Collapsing restores the stored height and does not notify the callback.
		window.setSize(sz.width,originalSize.height);		
	} 
}
