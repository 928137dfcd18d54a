package unnamed;

/**
 * Entry point for parsing shell script text: each accessor hands out the CommandFileContext of the
 * text given at construction, which parses on first use.
 */
public class CommandParser {

  private final CommandFileContext file;

  public CommandParser(String text) {
    // All four accessors return this one instance, so every caller shares the same parse state.
    this.file = new CommandFileContext(text);
  }

  public CommandFileContext getParser() {
    return file;
  }

  public CommandFileContext parse() {
    return file;
  }

  public CommandFileContext parseFile() {
    return file;
  }

  public CommandFileContext parseCommandFile() {
    return file;
  }
}
