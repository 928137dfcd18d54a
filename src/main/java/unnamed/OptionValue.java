package unnamed;

/**
 * One command-line option for mongodump or mongorestore: the flag, and its argument if it takes
 * one.
 */
public class OptionValue {

  private final String name;
  private final String argument;

  public OptionValue(String name) {
    this(name, null);
  }

  public OptionValue(String name, String argument) {
    this.name = name;
    this.argument = argument;
  }

  public String getName() {
    return name;
  }

  public String getArgument() {
    return argument;
  }

  @Override
  public String toString() {
    // Shown in the summary as it would be typed, for example --db "shop".
    return argument == null ? name : name + " \"" + argument + "\"";
  }
}
