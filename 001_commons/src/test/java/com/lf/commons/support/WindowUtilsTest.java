package com.lf.commons.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class WindowUtilsTest {

    @Test
    void windowIsCentredOverItsOwnerAndKeptOnTheScreen() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            JButton button = new JButton();
            frame.add(button);
            frame.setBounds(100, 100, 400, 300);
            frame.setVisible(true);
            try {
                assertSame(frame, WindowUtils.getWindow(button));
                assertSame(frame, WindowUtils.getFrame(button));
                Point p = WindowUtils.getCenteredLocation(frame, 200, 100);
                Point origin = frame.getLocationOnScreen();
                assertEquals(new Point(origin.x + 100, origin.y + 100), p);
                Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
                Point big = WindowUtils.getCenteredLocation(frame, screen.width + 50, 10);
                assertEquals(screen.x, big.x);
            }
            finally {
                frame.dispose();
            }
        });
    }
}
