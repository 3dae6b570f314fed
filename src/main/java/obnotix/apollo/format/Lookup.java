/*
 * Generic contract for resolving a value from an offset within a list of accidentals.
 */
package obnotix.apollo.format;

public interface Lookup<T> {
    public T find(
            int offset,
            java.util.ArrayList<obnotix.apollo.base.Accidental> source);
}
