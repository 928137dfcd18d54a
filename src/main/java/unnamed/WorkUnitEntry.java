/*
 * A single import entry for one collection node of a work unit. It takes names and path from the
 * node and reuses the unit's node description.
 */
package unnamed;

class WorkUnitEntry implements DumpItem {
  final CollectionNode2 node;
  final WorkUnit workUnit;

  WorkUnitEntry(WorkUnit workUnit, CollectionNode2 node) {
    this.workUnit = workUnit;
    this.node = node;
  }

  @Override
  public String getDatabaseName() {
    return node.getDatabaseName();
  }

  @Override
  public String getCollectionName() {
    return node.getCollectionName();
  }

  @Override
  public DocumentSource getPath() {
    return node.getFirstSource();
  }

  @Override
  public void describeTo(StringBuilder builder) {
    WorkUnit.describeNode(node, builder);
  }

}
