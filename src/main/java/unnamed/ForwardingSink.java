/*
 * Okio Sink decorator in which write, flush, timeout and close pass straight to the wrapped sink.
 * Subclasses override only the calls they need to intercept.
 */
package unnamed;

import java.io.IOException;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

/**
 * A {@link Sink} which forwards calls to another.
 */
public abstract class ForwardingSink implements Sink {
  public final Sink delegate;

  public ForwardingSink(Sink delegate) {
    // A null delegate is rejected at construction, so every forwarded call has a target.
    if (delegate == null) throw new IllegalArgumentException("delegate == null");
    this.delegate = delegate;
  }

  @Override public void write(Buffer source, long byteCount) throws IOException {
    delegate.write(source, byteCount);
  }

  @Override public void flush() throws IOException {
    delegate.flush();
  }

  @Override public Timeout timeout() {
    return delegate.timeout();
  }

  @Override public void close() throws IOException {
    delegate.close();
  }

  @Override public String toString() {
    return getClass().getSimpleName() + "(" + delegate.toString() + ")";
  }
}
