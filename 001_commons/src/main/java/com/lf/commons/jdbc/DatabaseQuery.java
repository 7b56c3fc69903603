package com.lf.commons.jdbc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One SQL template: its name and its text, with placeholders such as %table%.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface DatabaseQuery
{
	/** The name the template is asked for */
	String name();

	/** The SQL text */
	String sql();
}
