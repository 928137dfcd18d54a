package unnamed;

/**
 * What is known of one view: its name, the collection it is defined on and its pipeline.
 */
public class ViewInfo {
  public String name;
  /** The collection (or view) the view reads from, as stored in its "viewOn" option. */
  public String viewOn;
  /** The source the pipeline is edited against; the same as viewOn for a stored view. */
  public String sourceName;
  public String sourceCollection;
  /** The "pipeline" array of the view's options. */
  public Field2 pipeline;

  /**
   * The create options of the view ({viewOn, pipeline}), as a new document that may be changed
   * without touching this view.
   */
  public ObjectNode getOptions() {
    ObjectNode options = new ObjectNode("");
    // viewOn wins; sourceName is used only when viewOn is null. With neither set, no viewOn is
    // written.
    String source = viewOn != null ? viewOn : sourceName;
    if (source != null) {
      options.addField(new Field2("viewOn", BsonType.STRING, source));
    }
    if (pipeline != null) {
      // The copy keeps later changes to the options away from this view's pipeline. It is renamed
      // so the key is always "pipeline".
      Field2 copy = ContainerNode.copyOf(pipeline);
      copy.setName("pipeline");
      options.addField(copy);
    }
    return options;
  }
}
