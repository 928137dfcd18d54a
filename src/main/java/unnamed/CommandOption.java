package unnamed;

import java.util.Objects;

/**
 * A command line option of an external tool: a name such as "--host" and an optional argument.
 * Two options are equal when name and argument are, whatever their subclass.
 */
public class CommandOption {

  private final String name;
  private final String argument;

  public CommandOption(String name) {
    this(name, null);
  }

  public CommandOption(String name, String argument) {
    this.name = Objects.requireNonNull(name);
    this.argument = argument;
  }

  public String getName() {
    return name;
  }

  public String getArgument() {
    return argument;
  }

  public boolean hasArgument() {
    return argument != null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    // instanceof rather than getClass, so a subclass equals a plain option with the same name and
    // argument.
    if (!(o instanceof CommandOption))
      return false;
    CommandOption that = (CommandOption) o;
    return name.equals(that.name) && Objects.equals(argument, that.argument);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, argument);
  }

  /** The password options never show their argument. */
  @Override
  public String toString() {
    if (!hasArgument())
      return name;
    // Matching ignores case, so "--Password" and "--db-password" are masked too; getArgument still
    // returns the real value.
    return name + " " + (name.toLowerCase().contains("password") ? "********" : argument);
  }
}
