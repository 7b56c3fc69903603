/*
 * Checks four behaviours of the status bar. A timed message falls back to the permanent one, and
 * long messages are cut with the full text kept as tool tip. Memory handlers are told once per
 * crossing of their threshold, and the status of a task monitor shows in the message label.
 */
package com.lf.commons.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.app.memory.MemoryHandler;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.tasks.TaskMonitor;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class StatusBarTest {

    /**
     * invokeAndWait of an empty runnable returns only after the events queued before it have run,
     * so updates the bar posts to the event thread are visible afterwards.
     */
    private static void settle() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void timedMessageGivesWayToThePermanentOne() throws Exception {
        StatusBar bar = new StatusBar();
        bar.showMessage("ready", MessageType.INFO);
        bar.showMessage("saved", MessageType.ERROR, 100);
        assertEquals("saved", bar.messageLabel.getText());
        // 400 ms leaves room past the 100 ms display time for the timer to fire.
        Thread.sleep(400);
        settle();
        assertEquals("ready", bar.messageLabel.getText());
        assertTrue(bar.messageLabel.getIcon() != null);
    }

    @Test
    void longMessageIsCutAndKeptWholeAsToolTip() {
        StatusBar bar = new StatusBar();
        bar.setMessageLimit(5);
        bar.showMessage("0123456789");
        // With a limit of 5 the first five characters stay and three dots follow.
        assertEquals("01234...", bar.messageLabel.getText());
        assertEquals("0123456789", bar.messageLabel.getToolTipText());
        bar.showMessage("abc");
        assertEquals("abc", bar.messageLabel.getText());
        // A message within the limit clears the tool tip left by the previous one.
        assertNull(bar.messageLabel.getToolTipText());
    }

    @Test
    void memoryHandlerIsToldOnceUntilTheUseFallsBelowItsThreshold() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        StatusBar bar = new StatusBar();
        bar.getMemoryController().addMemoryListener(new MemoryHandler() {
            public int getThreshold() {
                return 90;
            }

            public void handleLowMemory() {
                calls.incrementAndGet();
            }
        });
        MemoryMonitor monitor = bar.getMemoryMonitor();
        monitor.update(50, 100);
        monitor.update(95, 100);
        monitor.update(99, 100);
        settle();
        // 95 and 99 both lie above 90 but count as one crossing.
        assertEquals(1, calls.get());
        monitor.update(10, 100);
        // Falling to 10 rearms the handler, and 90 of 100 counts as reaching the threshold of 90.
        monitor.update(90, 100);
        settle();
        assertEquals(2, calls.get());
    }

    @Test
    void statusOfTheTaskMonitorIsShown() throws Exception {
        StatusBar bar = new StatusBar();
        TaskMonitor monitor = new TaskMonitor();
        bar.setTaskMonitor(monitor);
        monitor.setStatus("checking");
        settle();
        assertEquals("checking", bar.messageLabel.getText());
        assertFalse(bar.hasRunningTasks());
    }

}
