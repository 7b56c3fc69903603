package com.lf.commons.support;

import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Finds the windows of components and places new windows over their owners. Also holds the titles
 * of the file dialogs for status report files.
 */
@Titles(value = {
    @Title(key = "DATA_TITLE", text = "Save Status Report"),
    @Title(key = "OPEN_DATA_TITLE", text = "Open Status Report")
})
public final class WindowUtils {

    private WindowUtils() {
    }

    /**
     * Gets the window that holds a component.
     *
     * @param component the component, may be null
     * @return the component itself if it is a window, else its window, or null if it has none
     */
    public static Window getWindow(Component component) {
        // Casting null gives null, so a null component gives a null window.
        if (component == null || component instanceof Window)
            return (Window) component;
        return SwingUtilities.getWindowAncestor(component);
    }

    /**
     * Gets the frame that holds a component.
     *
     * @param component the component, may be null or no component at all
     * @return the frame, or null if the component is not inside one
     */
    public static Frame getFrame(Object component) {
        // Anything that is not a component, including null, gives null.
        if (!(component instanceof Component))
            return null;
        Window window = getWindow((Component) component);
        // Walks up the owners, so a dialog owned by a frame gives that frame. A chain of owners
        // with no frame gives null.
        while (window != null && !(window instanceof Frame))
            window = window.getOwner();
        return (Frame) window;
    }

    /**
     * Computes the location of a window of the given size centred over its owner. Without an owner
     * that is shown, the window is centred on the screen. The window is kept inside the screen.
     *
     * @param owner  the owner, may be null
     * @param width  the width of the window
     * @param height the height of the window
     * @return the location of the upper left corner
     */
    public static Point getCenteredLocation(Component owner, int width, int height) {
        // The maximum window bounds leave out areas such as task bars, so the window is kept clear
        // of them.
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Rectangle area = screen;
        // The owner must be showing, because getLocationOnScreen throws for a component that is
        // not on screen.
        if (owner != null && owner.isShowing())
            area = new Rectangle(owner.getLocationOnScreen(), owner.getSize());
        // For an owner at x 100 with width 800 and a window 400 wide, x is 100 + (800 - 400) / 2 =
        // 300.
        int x = area.x + (area.width - width) / 2;
        int y = area.y + (area.height - height) / 2;
        // Math.max is applied last, so a window larger than the screen sticks to the left or top
        // edge. On a screen 1920 wide, a window 600 wide with x 1500 is moved to 1320.
        x = Math.max(screen.x, Math.min(x, screen.x + screen.width - width));
        y = Math.max(screen.y, Math.min(y, screen.y + screen.height - height));
        return new Point(x, y);
    }
}
