package unnamed;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Turns exceptions into texts for messages and dialogs; causes are followed through the whole
 * chain, as the useful message often sits in a nested cause.
 */
public final class ErrorDetails {

  private ErrorDetails() {
  }

  /** The message of the error, or its class name when it has none; null gives "". */
  public static String getMessage(Throwable error) {
    if (error == null) {
      return "";
    }
    String message = error.getMessage();
    // A blank message counts as missing, so a message of "  " gives, for example,
    // "NullPointerException".
    return message == null || message.trim().isEmpty() ? error.getClass().getSimpleName() : message;
  }

  public static String getStackTrace(Throwable error) {
    return error == null ? "" : ExceptionUtils.getStackTrace(error);
  }

  /**
   * Applies the function to the error and each of its causes and joins the distinct non-blank
   * results with line breaks; "" when there are none.
   */
  public static String extract(Throwable error, Function<Throwable, String> function) {
    Set<String> parts = new LinkedHashSet<>();
    // The list holds the error followed by its causes. A null error gives an empty list, and so
    // "".
    for (Throwable t : ExceptionUtils.getThrowableList(error)) {
      String part = function.apply(t);
      if (part != null && !part.trim().isEmpty()) {
        // The set drops repeated texts, such as a wrapper repeating its cause's message, and keeps
        // them in first-seen order.
        parts.add(part.trim());
      }
    }
    return String.join("\n", parts);
  }

  /** Applies the function to the first error of the given type in the cause chain, if any. */
  public static <T extends Throwable> Optional<String> findCause(Throwable error, Class<T> type,
      Function<T, String> function) {
    // Matches subclasses of the type too. It is -1 when no error in the chain is of that type.
    int index = ExceptionUtils.indexOfType(error, type);
    if (index < 0) {
      return Optional.empty();
    }
    // When the function returns null, the result is empty.
    return Optional.ofNullable(function.apply(type.cast(ExceptionUtils.getThrowableList(error).get(index))));
  }

  public static String describe(Throwable error) {
    return describe("", error);
  }

  /** The message, then a blank line and the messages of the error and its causes. */
  public static String describe(String message, Throwable error) {
    String details = extract(error, ErrorDetails::getMessage);
    if (message == null || message.trim().isEmpty()) {
      return details;
    }
    // When no error in the chain has a message, only the given message is returned, with no
    // trailing blank lines.
    return details.isEmpty() ? message : message + "\n\n" + details;
  }
}
