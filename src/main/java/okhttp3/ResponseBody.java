package okhttp3;

import java.io.Closeable;
import java.io.EOFException;

import javax.annotation.Nullable;

/**
 * A one-shot body whose content is read from {@link #source()}. It must be closed to release
 * resources.
 */
public abstract class ResponseBody implements Closeable {

  /**
   * May be null; string() then uses the fallback charset.
   */
  public abstract @Nullable u contentType();

  /** Returns the number of bytes in the body. */
  public abstract long contentLength();

  public abstract c.e_2 source();

  /** Closes the body's source quietly. */
  @Override
  public void close() {
    // Closes the same object that source() returns.
    okhttp3.internal.c_2.a(source());
  }

  /**
   * Returns the body as a string, decoded with the charset of the content type or, lacking one,
   * with the default charset. The source is closed afterwards.
   */
  public final String string() throws EOFException {
    c.e_2 source = source();
    try {
      u contentType = contentType();
      return source.a(
          okhttp3.internal.c_2.a(source, contentType != null ? contentType.a(okhttp3.internal.c_2.d)
              : okhttp3.internal.c_2.d));
    } finally {
      // Runs even when decoding fails, so the source is always closed.
      okhttp3.internal.c_2.a(source);
    }
  }

  public static ResponseBody create(@Nullable u contentType, byte[] content) {
	  c.c_2 buffer = new c.c_2();
	  // Null content throws IllegalArgumentException.
	  if (content == null) throw new IllegalArgumentException("source == null");
	  // Length is fixed at the array length given here.
	  final c.c_2 source = buffer.b(content, 0, content.length);
	  final long length = content.length;

    return new ResponseBody() {
     
	@Override
	@Nullable
	public u contentType() {
	  return contentType;
	}

	@Override
	public long contentLength() {
	  return length;
	}

	@Override
	public c.e_2 source() {
	  // The same buffer is returned on every call.
	  return source;
	}
	
	};
  }

}
