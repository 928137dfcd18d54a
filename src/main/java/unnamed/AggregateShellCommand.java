package unnamed;

/**
 * A pulled-out command used for aggregate calls; it adds nothing but its string form.
 */
public class AggregateShellCommand extends PulledOutCommand {
  public AggregateShellCommand(CommandFactory factory, String collectionName, ExecuteCommand originatingCommand, int totalCommandCount) {
    super(factory, collectionName, originatingCommand, totalCommandCount);
  }

  @Override
  public String toString() {
    return "IntelliShellAggregateCommand{} " + super.toString();
  }
}
