package unnamed;

/**
 * One command-line option for mongodump or mongorestore: the flag, and its argument if it takes
 * one.
 */
public class OptionValue extends CommandOption {

  public OptionValue(String name) {
    this(name, null);
  }

  public OptionValue(String name, String argument) {
    super(name, argument);
  }

  @Override
  public String toString() {
    // Shown in the summary as it would be typed, for example --db "shop".
    return getArgument() == null ? getName() : getName() + " \"" + getArgument() + "\"";
  }
}
