package unnamed;

/**
 * Three loosely typed values passed between the document views and their dialogs: the numbers of
 * whole documents and of fields a removal touches, a DBRef's id, database and collection, the label
 * and help text of a scope option, or a pipeline's name, stages and options. An option also carries
 * the scope it stands for; a removal the number of parent documents its fields belong to.
 */
public class ChangeSummary {
  public Object first;
  public Object second;
  public Object third;
  public DocumentScope scope;
  /**
   * Zero unless set. Only removals use it, and only the option carries a scope.
   */
  public int parentCount;

  /**
   * Leaves all fields null or zero, to be filled in afterwards.
   */
  public ChangeSummary() {
  }

  public ChangeSummary(Object first, Object second, Object third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }
}
