/*
 * Models a database row in the import tree that owns its collection children. Adding a child
 * clears the empty flag. The database's check state is derived from its children by
 * updateCheckState, which SourceTreeComposite calls after a collection is toggled.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class DatabaseNode2 extends ImportNode {

    /**
     * Starts true and is cleared by addChild. setEmpty can override it, so isEmpty2 reports this
     * flag rather than the size of children.
     */
    private boolean empty = true;
    private final List<CollectionNode2> children = new ArrayList<>();

    DatabaseNode2(String originalName, TriState checkState) {
        super(originalName, checkState);
    }

    DatabaseNode2(String originalName, TriState checkState, DocumentSource source) {
        super(originalName, checkState);
        this.addSource(source);
    }

    DatabaseNode2(String originalName, TriState checkState, Path path) {
        this(originalName, checkState, FileTarget.of(path));
    }

    // -----------------------------------------------------------------------------
    // API
    // -----------------------------------------------------------------------------
    @Override
    public List<CollectionNode2> getChildren() {
        return children;
    }

    // -----------------------------------------------------------------------------
    // Implementation
    // -----------------------------------------------------------------------------
    protected void addChild(CollectionNode2 child) {
        this.empty = false;
        children.add(child);
    }

    /**
     * Update the database's state as the logical sum of the children
     */
    public void updateCheckState() {
        // Reduces the children's states to their distinct values. All TRUE gives [TRUE], so the
        // database becomes TRUE. TRUE plus FALSE gives two values, so it becomes MIDDLE. With no
        // children the list is empty and the state is left as it was.
        List<TriState> childrenStates = this.getChildren().stream()
                .map(CollectionNode2::getCheckState)
                .distinct()
                .collect(Collectors.toList());

        if (childrenStates.size() == 1) {
            //All items have the same check-state
            this.setCheckState(childrenStates.get(0));
        } else if (childrenStates.size() > 1) {
            //Children are mixed true and false -> "Gray" state
            this.setCheckState(TriState.MIDDLE);
        }
    }

    public boolean isEmpty2() {
        return this.empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
