package unnamed;

import com.thoughtworks.xstream.XStream;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * An immutable secret (a password or passphrase). The characters are kept as UTF-8 bytes (the
 * stored form that XStream writes as base64) and handed out only as fresh char arrays.
 */
public class Password {

  private final byte[] value;

  public Password() {
    this.value = new byte[0];
  }

  /** Wraps the stored (UTF-8) form of a secret. */
  public Password(byte[] bytes) {
    // The array is copied, so later changes by the caller cannot alter the secret.
    this.value = bytes == null ? new byte[0] : bytes.clone();
  }

  public Password(char[] chars) {
    this(chars, false);
  }

  /**
   * @param wipeSource when true the given array is cleared after it has been copied
   */
  public Password(char[] chars, boolean wipeSource) {
    this.value = encode(chars);
    // Wiping happens only after encode has copied the characters.
    if (wipeSource && chars != null) {
      Arrays.fill(chars, '\0');
    }
  }

  public Password(Password other) {
    this.value = other == null ? new byte[0] : other.value.clone();
  }

  private static byte[] encode(char[] chars) {
    // Null and empty both give the empty secret, for which isPresent() is false.
    if (chars == null || chars.length == 0) {
      return new byte[0];
    }
    ByteBuffer buf = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
    // The encoder's buffer may be larger than its content, so only remaining() bytes are copied.
    byte[] bytes = new byte[buf.remaining()];
    buf.get(bytes);
    // The intermediate buffer is cleared, so the secret is left only in the returned array.
    if (buf.hasArray()) {
      Arrays.fill(buf.array(), (byte) 0);
    }
    return bytes;
  }

  private char[] chars() {
    CharBuffer buf = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(value));
    char[] chars = new char[buf.remaining()];
    buf.get(chars);
    // Clears the decoder's buffer for the same reason; only the returned copy keeps the
    // characters.
    if (buf.hasArray()) {
      Arrays.fill(buf.array(), '\0');
    }
    return chars;
  }

  public boolean isPresent() {
    return value.length > 0;
  }

  public boolean hasSecret() {
    return isPresent();
  }

  public boolean hasValue() {
    return isPresent();
  }

  public boolean isSet() {
    return isPresent();
  }

  /** The secret as a string, for APIs that take nothing else. */
  public String getValue() {
    // Makes an immutable String that cannot be wiped; the char array methods below avoid that.
    return new String(value, StandardCharsets.UTF_8);
  }

  public String reveal() {
    return getValue();
  }

  /** Passes a copy of the characters to the consumer and wipes it afterwards. */
  public void withChars(Consumer<char[]> consumer) {
    char[] chars = chars();
    try {
      consumer.accept(chars);
    } finally {
      // Cleared even when the consumer throws.
      Arrays.fill(chars, '\0');
    }
  }

  /** Passes a copy of the characters to the function; the function may keep or copy it. */
  public <R> R withChars(Function<char[], R> function) {
    // No wipe here, since the function's result may be the array itself.
    return function.apply(chars());
  }

  /** Passes a fresh copy of the characters to the function, which may keep it (drivers do). */
  public <R> R withSecret(Function<char[], R> function) {
    return function.apply(chars());
  }

  /** Hands a copy of the characters over to the consumer, which owns it from then on. */
  public void useSecret(Consumer<char[]> consumer) {
    consumer.accept(chars());
  }

  @Override
  public boolean equals(Object o) {
    // Compares the stored bytes, so equal secrets match whichever constructor made them.
    return this == o || (o instanceof Password && Arrays.equals(value, ((Password) o).value));
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(value);
  }

  /** A stable token of the secret that does not show it (used in cache keys). */
  @Override
  public String toString() {
    // Every empty secret gives the same empty token.
    if (!isPresent()) {
      return "";
    }
    try {
      // A SHA-256 digest in base64: 44 characters for any non-empty secret.
      return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(value));
    } catch (NoSuchAlgorithmException e) {
      return Integer.toHexString(hashCode());
    }
  }

  public static void registerConverters(XStream xstream) {
    xstream.alias("password", Password.class);
  }
}
