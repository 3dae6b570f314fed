/*
 * A Status whose value is always the shared Statuses.Done singleton.
 */
package obnotix.android.shared.minipiano.states;

public final class IdleStatus extends Status {
  @Override
  public final Object getValue() {
    return Statuses.Done.INSTANCE;
  }
}
