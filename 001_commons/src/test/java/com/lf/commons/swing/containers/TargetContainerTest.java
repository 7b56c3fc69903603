/*
 * With auto expand, activating one item closes the one open before it. Renaming keeps an item's
 * place in the item order, and removal shrinks the map.
 */
package com.lf.commons.swing.containers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TargetContainerTest {

    @Test
    void autoExpandKeepsOneItemOpenAndRenamingKeepsThePlace() {
        TargetContainer container = new TargetContainer();
        container.setAutoExpand(true);
        TargetItem a = container.addItem("a", new JPanel(), "a", true, true);
        TargetItem b = container.addItem("b", new JPanel(), "b", false, true);
        container.addItem("c", new JPanel(), "c", false, true);
        b.activate();
        assertTrue(b.isExpanded());
        assertFalse(a.isExpanded());
        container.renameItem(b, "bb");
        // The keys come back in insertion order, with bb where b was.
        assertEquals(java.util.List.of("a", "bb", "c"), new ArrayList<>(container.getItems().keySet()));
        container.removeItem(a);
        assertEquals(2, container.getItems().size());
    }
}
