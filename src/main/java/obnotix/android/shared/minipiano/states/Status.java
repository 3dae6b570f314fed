/*
 * Base type whose subclasses each supply a value of any type.
 */
package obnotix.android.shared.minipiano.states;

public abstract class Status {
  public abstract Object getValue();
}
