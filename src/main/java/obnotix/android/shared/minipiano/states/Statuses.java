/*
 * Only nested classes can extend Statuses; Done has one shared instance and is compared by
 * identity.
 */
package obnotix.android.shared.minipiano.states;

public abstract class Statuses {
  private Statuses() {
  }

  public static final class Done extends Statuses {
    public static final Statuses.Done INSTANCE = new Statuses.Done();

    private Done() {
      super();
    }
  }
}
