/*
 * Flattens the analysis report's schema tree into the ordered list nodes for subclasses to read.
 * The constructor adds the root object node with an empty index path. It then walks each top-level
 * field depth-first through collectNodes. That method appends every node before its descendants
 * and tags each one with a path of 1-based positions.
 */
package unnamed;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractNodeTree {
    protected static final int WIDTH_LIMIT = 800;
    protected static final int HEIGHT_LIMIT = 500;

    protected final AnalysisReport model;
    protected List<TreeEntry> nodes = new ArrayList<>();

    protected AbstractNodeTree(AnalysisReport model) {
        this.model = model;

        nodes.add(new TreeEntry(model.root.getObjectNode(), new ArrayList<>()));

        // Numbers the top-level fields 1, 2, 3 and so on, giving them the paths [1], [2], [3].
        AtomicInteger indexCounter = new AtomicInteger();

        model.root.getObjectNode().getFieldNodes().forEach(
                y -> collectNodes((SchemaNode) y, Lists.newArrayList(indexCounter.incrementAndGet()), nodes));
    }

    private static void collectNodes(SchemaNode item, List indexPath, List collection) {
        AtomicInteger indexCounter = new AtomicInteger();
        // This is a copy of the parent path with one extra trailing slot. The slot is overwritten
        // with each child's 1-based position before recursing, so child 3 of a node at [2] gets
        // [2,3].
        List indexPathWithCounter = Lists.newArrayList(indexPath);

        indexPathWithCounter.add(0);

        if (item instanceof FieldNode) {
            FieldNode y = (FieldNode)item;
            collection.add(new TreeEntry(y, indexPath));

            y.getChildren().forEach(child -> {
                indexPathWithCounter.set(indexPathWithCounter.size() - 1, indexCounter.incrementAndGet());
                // The same list object is passed to every sibling in turn, which works only
                // because the TreeEntry constructor copies the path.
                collectNodes(child, indexPathWithCounter, collection);
            });
        } else {
            // Any node that is not a FieldNode must be a TypeNode, or this cast throws.
            TypeNode node = (TypeNode)item;
            collection.add(new TreeEntry(node, indexPath));

            // These three checks are independent and share one counter, so a node matching several
            // kinds numbers all its children in one continuous sequence.
            if (node instanceof ObjectNodeVisitor) {
                ((ObjectNodeVisitor)node).getFieldNodes().forEach(x -> {
                    indexPathWithCounter.set(indexPathWithCounter.size() - 1, indexCounter.incrementAndGet());
                    collectNodes((SchemaNode) x, indexPathWithCounter, collection);
                });
            }

            if (node instanceof NumberNode) {
                Arrays.asList(((NumberNode)node).childrenArray()).forEach(x -> {
                    indexPathWithCounter.set(indexPathWithCounter.size() - 1, indexCounter.incrementAndGet());
                    collectNodes(x, indexPathWithCounter, collection);
                });
            }

            if (node instanceof ArrayFieldNode) {
                ((ArrayFieldNode)node).getElements().forEach(x -> {
                    indexPathWithCounter.set(indexPathWithCounter.size() - 1, indexCounter.incrementAndGet());
                    collectNodes(x, indexPathWithCounter, collection);
                });
            }
        }
    }
}
