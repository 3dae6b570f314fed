/*
 * A Closeable and Flushable type whose two operations do no work beyond failing.
 */
package okhttp3;

import java.io.Closeable;
import java.io.Flushable;

/** Both operations throw a NullPointerException. */
public final class c_2 implements Closeable, Flushable {

  @Override public void flush() {
	  throw null;
  }

  @Override public void close() {
	  throw null;
  }
}
