/*
 * Defines three integer log levels in nested Level2 (Verbose 1, Debug 2, Error 3); values()
 * returns a copy of them in that order.
 */
package obnotix.android.shared.log;

public final class LogLevels {
  static {
    int level = Level2.Verbose;
  }

  public static final class Level2 {
    public static final int Debug = 2;

    public static final int Error = 3;

    public static final int Verbose = 1;

    private static final int[] levels = new int[] {1, 2, 3};

    public static int[] values() {
      return levels.clone();
    }

    protected Level2() {
      super();
    }
  }
}
