package unnamed;

/**
 * Part of a command to the mongo shell whose collection method calls are pulled out, so that they
 * can be used for query building or execution directly on a driver collection.
 */
public abstract class PulledOutCommand extends ShellCommand {

  private final CommandFactory callCreator;

  public PulledOutCommand(CommandFactory callCreator, String commandText,
      ExecuteCommand command, int commandIndex) {
    // Pulled-out commands are never marked invalidating.
    super(commandText, command, commandIndex, false);
    this.callCreator = callCreator;
  }

  /** @return can pull out the collection and methods for a custom query */
  public CollectionMethodCall createCall() {
    return callCreator.create();
  }

  @Override
  public String toString() {
    return "IntelliShellPulledOutCommand{" +
        "collectionMethodCallCreator=" + callCreator +
        "} " + super.toString();
  }
}
