package com.lf.commons.jdbc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The SQL templates of a class, read with AppContext.getSql(class, name, source).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DatabaseQueries
{
	/** The templates */
	DatabaseQuery[] queries();
}
