package com.lf.commons.support;

import com.lf.commons.i18n.I18nBorders;
import com.lf.commons.i18n.I18nString;

/**
 * The kinds of change a release note tells of, as written in the <code>type</code> attribute of
 * a change in a release notes file. The class holds their texts, looked up by their keys.
 */
@I18nBorders(strings = {
        @I18nString(key = "TYPE_NEW",         text = "New feature"),
        @I18nString(key = "TYPE_ENHANCEMENT", text = "Enhancement"),
        @I18nString(key = "TYPE_BUGFIX",      text = "Bug fix"),
        @I18nString(key = "TYPE_SECURITY",    text = "Security"),
        @I18nString(key = "TYPE_MISC",        text = "Miscellaneous")
})
public final class ReleaseNoteType {

    /** The type ids as written in release notes files, in the order of {@link #KEYS}. */
    static final String[] IDS = {"new", "enhancement", "bugfix", "security", "misc"};

    /** The text keys of the types. */
    static final String[] KEYS = {"TYPE_NEW", "TYPE_ENHANCEMENT", "TYPE_BUGFIX", "TYPE_SECURITY", "TYPE_MISC"};

    // No instances: the class only holds the arrays and the texts. IDS[i] is the type whose text
    // key is KEYS[i], so the two arrays must always change together.
    private ReleaseNoteType() {
    }
}
