package com.lf.commons.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lf.commons.gui.icons.StatusIcons;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class IconCacheTest {

    @Test
    void iconIsLoadedOnceAndAMissingOneGivesNull() {
        ImageIcon info = IconCache.getInstance().get(StatusIcons.INFO.toString());
        assertEquals(16, info.getIconWidth());
        assertSame(info, IconCache.getIcon(StatusIcons.INFO));
        String missing = String.valueOf(IconCache.class.getResource("/com/lf/commons/resource/no_such_16.png"));
        assertNull(IconCache.getIcon(missing));
        assertNull(IconCache.getIcon("file:/no/such/icon.png"));
    }
}
