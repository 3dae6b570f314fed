// Stand-in for ReActiveAndroid (com.reactiveandroid, served by no registry): see ReActiveAndroid.java.
package com.reactiveandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A database: its file is name + ".db", at the given schema version. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Database {
    String name();

    int version();
}
