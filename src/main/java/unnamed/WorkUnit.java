/*
 * One restore run: a delegate and an option list, over one source path and a list of collection
 * nodes. The tree-node constructor adds --db for a database node, or --db and --collection for a
 * collection node, and rejects other node types. Each node becomes one WorkUnitEntry, and describe
 * lists the nodes followed by the options.
 */
package unnamed;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

public class WorkUnit extends WorkUnitBase implements EntryProvider {
  protected final DocumentSource path;
  protected final List<CollectionNode2> nodes;

  public WorkUnit(Delegate delegate, ImportNode treeNode, List<OptionValue> options) {
    super(delegate, options);
    // The first source of the node is used as the unit's path.
    this.path = treeNode.getFirstSource();
    if (treeNode instanceof DatabaseNode2) {
      String originalDatabaseName = treeNode.getName();
      // Copies the children into a new list, covering every collection of the database.
      this.nodes = ((DatabaseNode2) treeNode).getChildren().stream().collect(Collectors.toList());
      add(new OptionValue("--db", originalDatabaseName));
    } else if (treeNode instanceof CollectionNode2) {
      String originalDatabaseName = treeNode.getParent().getName();
      String originalCollectionName = treeNode.getName();
      this.nodes = Collections.singletonList((CollectionNode2) treeNode);
      add(new OptionValue("--db", originalDatabaseName));
      add(new OptionValue("--collection", originalCollectionName));
    } else throw new IllegalArgumentException("treeNode");
  }

  public WorkUnit(
      Delegate delegate, List<OptionValue> options, DocumentSource source, List<CollectionNode2> nodes
  ) {
    super(delegate, options);
    this.path = source;
    this.nodes = nodes;
    Logger.debug("new WorkUnit. Path:{0},  FULL SERVER", source);
  }

  public WorkUnit(Delegate delegate, List<OptionValue> options, DocumentSource source) {
    // With no nodes, toEntries is empty and describe prints only the options.
    this(delegate, options, source, Collections.emptyList());
  }

  public DocumentSource getPath() {
    return path;
  }

  @Override
  public ImportFormat getFormat() {
    // A folder unit reads a dump directory; an archive unit reads one file.
    return path instanceof FileTarget && Files.isDirectory(((FileTarget) path).getPath()) ? ImportFormat.BSON_FOLDER : ImportFormat.BSON_ARCHIVE;
  }

  public void visitNodes(NodeVisitor nodeVisitor) {
    // The visitor gets the parent's and the node's original names first, then their current names.
    nodes.forEach(
        n -> {
          String originalCollectionName = n.getOriginalName();
          String collectionName = n.getName();
          String databaseName = n.getParent().getName();
          String originalDatabaseName = n.getParent().getOriginalName();
          nodeVisitor.accept(originalDatabaseName, originalCollectionName, databaseName, collectionName);
        }
    );

  }

  @Override
  public List<DumpItem> toEntries() {
    // One entry per node, each holding this unit as a back-reference.
    return nodes.stream().map(node -> new WorkUnitEntry(this,node)).collect(Collectors.toList());
  }

  @Override
  public void describe(StringBuilder builder) {
    this.nodes.forEach(n -> describeNode(n, builder));
    builder.append("\n\twith mongodump options: ");
    // Each option is written with its toString and a trailing space.
    this.forEach(o -> builder.append(o).append(" "));
    builder.append("\n\n\n");
  }

  protected static void describeNode(CollectionNode2 n, StringBuilder builder) {
    n.getFirstSource().describeImport(builder);
    // For example, "\t\tas shop.orders\n" after the source's own import line.
    builder.append("\t\tas ").append(n.getParent().getName()).append(".").append(n.getName()).append("\n");
  }

}
