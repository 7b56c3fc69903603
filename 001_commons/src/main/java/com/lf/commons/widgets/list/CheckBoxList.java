package com.lf.commons.widgets.list;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A column of check boxes, each added under a key.
 */
public class CheckBoxList extends JPanel {

    private final Map<String, JCheckBox> boxes = new LinkedHashMap<>();

    /**
     * Creates an empty list.
     */
    public CheckBoxList() {
        // Boxes stack top to bottom in the order they were added.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    /**
     * Adds an unticked check box.
     *
     * @param key  the key of the box
     * @param text the text of the box
     * @return the box
     */
    public JCheckBox addItem(String key, String text) {
        JCheckBox box = new JCheckBox(text);
        // Adding a key again maps it to the new box, while the earlier box stays in the panel.
        boxes.put(key, box);
        add(box);
        revalidate();
        return box;
    }

    /**
     * Ticks the box of a key.
     *
     * @param key the key
     */
    public void select(String key) {
        JCheckBox box = boxes.get(key);
        // A key that was never added is ignored.
        if (box != null)
            box.setSelected(true);
    }
}
