package com.lf.commons.swing;

import com.lf.commons.app.memory.MemoryHandler;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The right end of the status bar: the memory monitor and the clock. It keeps a little room even
 * with both hidden, so that its popup menu can still be reached.
 * <p>
 * The memory display setting is the share of the maximum memory, in percent, from which on the
 * monitor is shown: 0 shows it always (mode 1), 100 never (mode 2), anything between only while
 * that much is in use (mode 0).
 */
public class MemoryController extends JPanel {

    /** The monitor is shown while the use is at or above the display setting. */
    public static final int MODE_AUTO = 0;

    /** The monitor is always shown. */
    public static final int MODE_SHOWN = 1;

    /** The monitor is never shown. */
    public static final int MODE_HIDDEN = 2;

    private final MemoryMonitor monitor = new MemoryMonitor();

    private final JLabel clock = new JLabel();

    private final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    /**
     * The default of 100 means the monitor starts hidden.
     */
    private int display = 100;

    private boolean timeVisible = true;

    /** Whether the frame is too narrow for the monitor and the clock. */
    private boolean narrow;

    MemoryController() {
        super(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        setOpaque(false);
        add(monitor);
        add(clock);
        // The 16-pixel minimum keeps a target for the popup menu while the monitor and the clock
        // are both hidden.
        setMinimumSize(new Dimension(16, 16));
        // Sets the first visibility and clock text; until then both would show.
        update();
    }

    /**
     * Adds a handler to be told when the memory in use reaches its threshold.
     *
     * @param handler the handler
     */
    public void addMemoryListener(MemoryHandler handler) {
        monitor.addMemoryListener(handler);
    }

    /**
     * Gets when the memory monitor is shown.
     *
     * @return {@link #MODE_AUTO}, {@link #MODE_SHOWN} or {@link #MODE_HIDDEN}
     */
    public int getMode() {
        // setDisplay keeps display within 0 to 100. For example, 75 gives MODE_AUTO.
        return display <= 0 ? MODE_SHOWN : display >= 100 ? MODE_HIDDEN : MODE_AUTO;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // The preferred size has the same 16-pixel floor as the minimum, so the layout does not
        // shrink the panel to nothing.
        return new Dimension(Math.max(size.width, 16), Math.max(size.height, 16));
    }

    MemoryMonitor getMonitor() {
        return monitor;
    }

    int getDisplay() {
        return display;
    }

    void setDisplay(int display) {
        // Out-of-range values are clamped: -5 becomes 0 (always shown) and 150 becomes 100 (never
        // shown).
        this.display = Math.max(0, Math.min(100, display));
        update();
    }

    boolean isTimeVisible() {
        return timeVisible;
    }

    void setTimeVisible(boolean timeVisible) {
        this.timeVisible = timeVisible;
        update();
    }

    void setNarrow(boolean narrow) {
        this.narrow = narrow;
        update();
    }

    /**
     * Brings the monitor and the clock up to date.
     */
    void update() {
        // The monitor is refreshed first, so the percentage compared below is current. This is
        // also when handlers are told.
        monitor.update();
        // In auto mode the limit is inclusive: with a setting of 80, a use of exactly 80 percent
        // shows the monitor.
        boolean shown = getMode() == MODE_SHOWN || getMode() == MODE_AUTO && monitor.getPercent() >= display;
        // A narrow frame hides the monitor and the clock whatever their settings.
        monitor.setVisible(shown && !narrow);
        clock.setText(timeFormat.format(new Date()));
        clock.setVisible(timeVisible && !narrow);
    }
}
