package com.lf.commons.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A text declared in the code for a border title or label: its key and its default text, given
 * as {@code text} or {@code value}. Declared texts are read by {@link DeclaredTitles}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.FIELD })
public @interface I18nString {

	/** The key of the text. */
	String key();

	/** The default text. */
	String text() default "";

	/** The default text (same as {@link #text()}). */
	String value() default "";
}
