// Stand-in for the JGoodies UIF Lite titled panel (com.jgoodies.uif_lite.panel.SimpleInternalFrame):
// a bordered panel with a content pane whose background shows whether it is selected.
package com.jgoodies.uif_lite.panel;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A panel that frames a content pane and marks the selected one.
 */
public class SimpleInternalFrame extends JPanel {

	/** The content pane. */
	private final JPanel contentPane = new JPanel();

	/**
	 * Creates an unselected frame.
	 */
	public SimpleInternalFrame() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		add(this.contentPane, BorderLayout.CENTER);
		setSelected(false);
	}

	/**
	 * Gets the content pane.
	 *
	 * @return the content pane
	 */
	public Container getContentPane() {
		return this.contentPane;
	}

	/**
	 * Marks the frame as selected or not, by the caption colours of the look and feel.
	 *
	 * @param selected {@code true} if selected
	 */
	public void setSelected(boolean selected) {
		// JGoodies shades its title header; this stub colours the content pane.
		this.contentPane.setBackground(UIManager.getColor(selected ? "activeCaption" : "inactiveCaption"));
	}
}
