// Stand-in for the ActiveAndroid ORM: marks a Model field stored as a table column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    /** A unique column is created as "UNIQUE ON CONFLICT REPLACE": saving a duplicate replaces the old row. */
    boolean unique() default false;
}
