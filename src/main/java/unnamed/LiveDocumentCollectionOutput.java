package unnamed;

/**
 * Contains the collection method call required for fetching the documents of a find command.
 */
public class LiveDocumentCollectionOutput extends OutputPart {

  private final CollectionMethodCall collectionMethodCall;


  /**
   * Builds the collection call at once, so a failure in argument evaluation raises here in the
   * constructor.
   */
  public LiveDocumentCollectionOutput(FindCommand findCommand) {
    super("Find", findCommand, false, null);
    this.collectionMethodCall = findCommand.createCall();
  }

  public CollectionMethodCall getCollectionMethodCall() {
    return collectionMethodCall;
  }

  @Override
  public String toString() {
    return "IntelliShellLiveDocumentCollection{" +
        "collectionMethodCall=" + collectionMethodCall +
        "} " + super.toString();
  }
}
