package unnamed;

/**
 * A pulled-out command used for aggregate calls; it adds nothing but its string form.
 */
public class AggregateShellCommand extends PulledOutCommand {
  public AggregateShellCommand(CommandFactory factory, String collectionName, ExecuteCommand originatingCommand, int totalCommandCount) {
    super(factory, collectionName, originatingCommand, totalCommandCount);
  }

  private CollectionMethodCall collectionMethodCall;

  /**
   * The collection and aggregate call chain, built on first use only, since building evaluates
   * the arguments.
   */
  public synchronized CollectionMethodCall getCollectionMethodCall() {
    if (collectionMethodCall == null) {
      collectionMethodCall = createCall();
    }
    return collectionMethodCall;
  }

  @Override
  public String toString() {
    return "IntelliShellAggregateCommand{} " + super.toString();
  }
}
