package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A place that keeps text values under keys. Implementations provide either read/write or
 * getValue/put; each pair falls back on the other.
 */
public interface CacheStore extends Describable {

  /** The value stored under the key, or null when there is none. */
  default String read(String key) {
    // read and getValue call each other by default. An implementation must override one of them,
    // or a call recurses until StackOverflowError.
    return getValue(key);
  }

  default String getValue(String key) {
    return read(key);
  }

  /** Stores the value; a store that cannot be written throws IOException. */
  default void write(String key, String value) throws IOException {
    // write and put also call each other, so one of them must be overridden.
    put(key, value);
  }

  @Override
  default void put(String key, String value) {
    // put declares no checked exception, so an IOException from write is wrapped in
    // UncheckedIOException.
    try {
      write(key, value);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  default void setValue(String key, String value) throws IOException {
    write(key, value);
  }

  @Override
  void remove(String key) throws IOException;
}
