package com.lf.commons.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The texts declared on a class, constructor, method or field, given as {@code value} or
 * {@code titles}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.FIELD })
public @interface Titles {

	/** The declared texts. */
	Title[] value() default {};

	/** The declared texts (same as {@link #value()}). */
	Title[] titles() default {};
}
