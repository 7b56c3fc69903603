package com.lf.commons.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.swing.toolbar.ToolButton;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

class ComponentsTest {

    @Test
    void collectDescendsIntoSubmenusAndMatchesTheExactClass() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        JMenu prefs = new JMenu("Preferences");
        JMenuItem open = new JMenuItem("Open");
        JMenuItem save = new JMenuItem("Save");
        JCheckBoxMenuItem tips = new JCheckBoxMenuItem("Tips");
        bar.add(file);
        file.add(open);
        file.add(prefs);
        prefs.add(save);
        prefs.add(tips);
        Vector items = new Vector();
        Components.collect(bar, items, JMenuItem.class.getName());
        assertEquals(2, items.size());
        assertTrue(items.contains(open) && items.contains(save));
        items.clear();
        Components.collect(bar, items, JCheckBoxMenuItem.class.getName());
        assertEquals(1, items.size());
    }

    @Test
    void linkedCheckBoxesKeepOneSelected() {
        JCheckBox a = new JCheckBox("a", true);
        JCheckBox b = new JCheckBox("b", false);
        Vector boxes = new Vector();
        boxes.add(a);
        boxes.add(b);
        Components.linkCheckBoxes(boxes);
        a.setSelected(false);
        assertTrue(a.isSelected());
        b.setSelected(true);
        a.setSelected(false);
        assertFalse(a.isSelected());
    }

    @Test
    void groupedCheckBoxesExcludeEachOther() {
        JCheckBox gnu = new JCheckBox("gnu", true);
        JCheckBox bsd = new JCheckBox("bsd", false);
        Components.setGroup(new JCheckBox[] {gnu, bsd});
        bsd.setSelected(true);
        assertFalse(gnu.isSelected());
        bsd.setSelected(false);
        assertFalse(gnu.isSelected() || bsd.isSelected());
    }

    @Test
    void buttonsAreFoundByCommandButNotTheirLabels() {
        JToolBar toolBar = new JToolBar();
        ToolButton tool = new ToolButton();
        JButton button = new JButton();
        button.setActionCommand("actionCheck");
        tool.setButton(button);
        tool.getDropButton().setActionCommand("actionCheck");
        toolBar.add(new JButton("other"));
        toolBar.add(tool);
        assertSame(tool, Components.findToolButton(toolBar, "actionCheck"));
        AbstractButton found = Components.findButton(toolBar, "actionCheck");
        assertSame(button, found);
        assertEquals(null, Components.findButton(toolBar, "actionNone"));
    }
}
