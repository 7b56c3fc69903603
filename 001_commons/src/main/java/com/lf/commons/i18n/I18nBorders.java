package com.lf.commons.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The border titles and label texts declared on a class, constructor, method or field, given as
 * {@code value} or {@code strings}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.FIELD })
public @interface I18nBorders {

	/** The declared texts. */
	I18nString[] value() default {};

	/** The declared texts (same as {@link #value()}). */
	I18nString[] strings() default {};
}
