package unnamed;

import java.util.List;

/**
 * Only includes top level nodes, not any nested sub-nodes.
 */
final class TopLevelNodeCollector extends CommandListener {
  private int depth = 0;
  final List tokens;

  TopLevelNodeCollector(List tokens) {
    this.tokens = tokens;
  }

  @Override
  public void enterNode(CommandContext node) {
    depth++;
    if (depth == 1)
      tokens.add(node);
  }

  @Override
  public void exitNode(CommandContext node) {
    depth--;
  }

}
