/*
 * Holds the source and target document trees of a comparison and marks their fields. One pass tags
 * every node with its side. The other adds synthetic mirror fields for one-sided fields under the
 * parent's counterpart container in the other tree, linking both ends. Both passes walk
 * breadth-first.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

public class SourceTargetFieldPair2 {
    private final DocumentNode sourceTree;
    private final DocumentNode targetTree;

    public SourceTargetFieldPair2(DocumentNode sourceTree, DocumentNode targetTree) {
        this.sourceTree = sourceTree;
        this.targetTree = targetTree;
    }

    public DocumentNode getSourceTree() {
        return sourceTree;
    }

    public DocumentNode getTargetTree() {
        return targetTree;
    }

    /**
     * The source tree is processed before the target tree.
     */
    public void markSidesAsSourceAndTarget() {
        markFields(sourceTree, DiffSide.SOURCE_ONLY_SOURCE_SIDE);
        markFields(targetTree, DiffSide.TARGET_ONLY_TARGET_SIDE);
    }

    /**
     * Starts from the tree's top-level fields, so the root itself is never mirrored.
     */
    private void markFields(DocumentNode tree, DiffSide diffSide) {
        Deque<Field2> queue = new ArrayDeque<>();
        queue.addAll(tree.getFields());
        while (!queue.isEmpty()) {
            // pop takes from the front and addAll appends, so the walk is breadth-first and a
            // parent is handled before its children.
            Field2 field = queue.pop();
            // Only fields on the given one-sided state get a mirror.
            if (diffSide.equals(field.getDiffSide())) {
                Field2 sibling = field.getParent().getCounterpart();
                // A field is skipped when its parent has no counterpart container to hold the
                // mirror.
                if (sibling instanceof ContainerNode) {
                    ContainerNode parent = (ContainerNode) sibling;
                    Field2 mirror = createMirror(field, parent, field.getName(), field.getDiffSide().getMirrorSide());
                    parent.addChild(mirror);

                    // The links go both ways, so a child of this field can reach the mirror
                    // through getParent().getCounterpart().
                    field.setCounterpart(mirror);
                    mirror.setCounterpart(field);
                }
            }

            // Children are queued whether or not their parent was mirrored.
            if (field instanceof ContainerNode) {
                queue.addAll(((ContainerNode) field).getChildren());
            }
        }
    }

    private Field2 createMirror(Field2 field, Field2 parent, String name, DiffSide diffSide) {
        // A container becomes an empty ObjectNode with no children copied; a leaf copies its type
        // and value.
        Field2 rc = field instanceof ContainerNode ? new ObjectNode(parent, name) : new Field2(parent, name, field.getType(), field.getValue());
        // The synthetic flag and the mirrored diff side mark the copy as added by this pass, not
        // read from a document.
        rc.setSynthetic(true);
        rc.setDiffSide(diffSide);
        return rc;
    }

    public void markFieldSides() {
        markFieldSide(sourceTree, FieldSide.SOURCE);
        markFieldSide(targetTree, FieldSide.TARGET);
    }

    /**
     * Unlike markFields, this walk starts at the root, so the root is tagged too.
     */
    private void markFieldSide(DocumentNode tree, FieldSide fieldSide) {
        Deque<Field2> queue = new ArrayDeque<>();
        queue.push(tree);
        while (!queue.isEmpty()) {
            Field2 field = queue.pop();
            field.setFieldSide(fieldSide);
            if (field instanceof ContainerNode) {
                queue.addAll(((ContainerNode) field).getChildren());
            }
        }
    }
}
