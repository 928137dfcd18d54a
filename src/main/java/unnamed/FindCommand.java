package unnamed;

/**
 * A {@link PulledOutCommand} for a mongo {@code find(...)} command.
 */
public class FindCommand extends PulledOutCommand {

  /**
   * Find query whose calls are built later by the factory.
   */
  public FindCommand(CommandFactory resultProducer, String findText, ExecuteCommand command, int commandIndex) {
    super(resultProducer, findText, command, commandIndex);
  }

  @Override
  public String toString() {
    return "IntelliShellFindCommand{} " + super.toString();
  }
}
