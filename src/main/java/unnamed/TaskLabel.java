package unnamed;

/**
 * One detail row under a task in the operations panel.
 */
public class TaskLabel {
  final Task parent;
  String text;

  TaskLabel(Task parent, String text) {
    this.parent = parent;
    // Null becomes "" so toString never returns null to the tree.
    this.text = text == null ? "" : text;
  }

  @Override
  public String toString() {
    return text;
  }
}
