/*
 * The private constructor means only nested classes can extend ResumeState. ResumeWithDelay has
 * only a no-argument constructor, which sets the delay to zero, so all its instances are equal and
 * share one hash code.
 */
package obnotix.android.shared.minipiano.flows;

public abstract class ResumeState {
  private ResumeState() {
  }

  public static final class ResumeWithDelay extends ResumeState {
    private final long delay;

    public ResumeWithDelay() {
      super();
      this.delay = 0L;
    }

    public final long getDelay() {
      return this.delay;
    }

    @Override
    public final boolean equals(Object other) {
      if (this == other)
        return true; 
      if (!(other instanceof ResumeWithDelay))
        return false; 
      ResumeWithDelay that = (ResumeWithDelay)other;
      return (this.delay == that.delay);
    }

    @Override
    public final int hashCode() {
      return Long.hashCode(this.delay);
    }

    @Override
    public final String toString() {
      return "ResumeWithDelay(delay=" + this.delay + ")";
    }
  }
}
