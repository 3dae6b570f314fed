// Stand-in for ReActiveAndroid (com.reactiveandroid, served by no registry): see ReActiveAndroid.java.
package com.reactiveandroid.query;

/** Entry to a query: Select.from(ModelClass).where(...).orderBy(...).limit(n).fetch(). */
public final class Select {
    private Select() {
    }

    public static <T> From<T> from(Class<T> modelClass) {
        return new From<>(modelClass);
    }
}
