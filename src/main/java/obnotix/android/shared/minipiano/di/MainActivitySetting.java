/*
 * Wraps one non-null Class, which the constructor checks. Equality, hash code and toString derive
 * only from that class, so two instances wrapping the same class compare equal.
 */
package obnotix.android.shared.minipiano.di;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivitySetting {
  private final Class<?> mainActivityClass;

  public MainActivitySetting(Class<?> mainActivityClass) {
    Intrinsics.checkNotNullParameter(mainActivityClass, "");
    this.mainActivityClass = mainActivityClass;
  }

  public final Class<?> getMainActivityClass() {
    return this.mainActivityClass;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other)
      return true; 
    if (!(other instanceof MainActivitySetting))
      return false; 
    MainActivitySetting that = (MainActivitySetting)other;
    // Class does not override equals, so this compares the two classes by identity.
    if (!Intrinsics.areEqual(this.mainActivityClass, that.mainActivityClass))
      return false; 
    return true;
  }

  @Override
  public final int hashCode() {
    return this.mainActivityClass.hashCode();
  }

  @Override
  public final String toString() {
    return "MainActivitySetting(mainActivityClass=" + this.mainActivityClass + ")";
  }
}
