package okhttp3;

import javax.annotation.Nullable;

public interface b_2 {

  /** Default instance that always returns null. */
  b_2 a = new b_2() {
    @Override
    public y a() {
      return null;
    }
  };

  /**
   * May return null, so callers must check the result.
   */
  @Nullable y a();
}
