package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks that a text is one well-formed JavaScript function declaration, e.g.
 * "function (key, values) { ... }", and reads the names of its arguments.
 */
class JsFunctionValidator {

  /**
   * Group 1 is the text inside the first parentheses; the name is optional, so anonymous functions
   * match.
   */
  private static final Pattern DECLARATION = Pattern.compile("^function\\s*[\\w$]*\\s*\\(([^)]*)\\)");

  private final List<String> errors = new ArrayList<>();
  private final List<String> arguments = new ArrayList<>();

  JsFunctionValidator(String code) {
    String text = code == null ? "" : code.trim();
    Matcher matcher = DECLARATION.matcher(text);
    // With ^, find matches only at the start of the trimmed text.
    if (!matcher.find()) {
      errors.add("Expected a function declaration: function (arguments) { ... }");
      return;
    }
    // The pattern checks only the head; errors anywhere else in the text come from the parser.
    ShellJsonParser parser = new ShellJsonParser();
    parser.setInput(text);
    try {
      parser.readFunction();
    } catch (JsonParseException e) {
      errors.add(e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
      return;
    }
    // "()" splits into one empty piece, which is skipped, so there are no arguments.
    for (String name : matcher.group(1).split(",")) {
      // Comments in the argument list are dropped, e.g. "a /* id */, b" gives a and b.
      name = name.replaceAll("/\\*.*?\\*/", "").trim();
      if (!name.isEmpty()) {
        arguments.add(name);
      }
    }
  }

  boolean isValid() {
    return errors.isEmpty();
  }

  /** The parse errors; empty when the function is valid. */
  List<String> getErrors() {
    return Collections.unmodifiableList(errors);
  }

  /** The argument names in declaration order; empty for an invalid function. */
  List<String> getArguments() {
    return Collections.unmodifiableList(arguments);
  }
}
