package com.lf.commons.task;

import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;

/**
 * Texts about connections, shared by the tasks that work on them.
 */
@I18nBorders(strings = {
    @I18nString(key = "UNKNOWN_CONNECTION", value = "Unknown connection")
})
public final class ConnectionMessages {

    // Only the texts of its annotation are used; the private constructor keeps the class from
    // being instantiated.
    private ConnectionMessages() {
    }
}
