/*
 * Holds the named fields of an embedded document, each a FieldNode created on first use and kept
 * in a TreeMap, so fields are iterated and saved in name order. Saving adds each field's record to
 * the base TypeNode state, and restoring rebuilds the fields from those records.
 */
package unnamed;

import java.util.Collection;
import java.util.TreeMap;
import java.util.function.BiConsumer;

public class ObjectNodeVisitor extends TypeNode {
    private TreeMap fields = new TreeMap();

    public ObjectNodeVisitor(FieldNode parent) {
        super(parent, BsonType.OBJECT);
    }

    public Collection getFieldNodes() {
        return this.fields.values();
    }

    public TypeNode addField(String name, BsonType type) {
        // A repeated name reuses the existing FieldNode, and recordType then handles the type on
        // it.
        FieldNode f = this.getOrCreateField(name);
        return f.recordType(type);
    }

    public FieldNode getOrCreateField(String name) {
        FieldNode f = (FieldNode)this.fields.get(name);
        if (f == null) {
            f = new FieldNode(this, name);
            this.fields.put(name, f);
        }

        return f;
    }

    @Override
    public boolean hasChildren() {
        return !this.fields.isEmpty();
    }

    public FieldsSummary createObjectState() {
        FieldsSummary s = new FieldsSummary();
        this.saveObjectState(s);
        return s;
    }

    protected final void saveObjectState(FieldsSummary s) {
        super.saveState(s);
        this.fields.forEach((BiConsumer<String, FieldNode>) (k, f) -> {
            s.fields.put(k, f.toRecord());
        });
    }

    @Override
    public void restoreState(StateBase value) {
        FieldsSummary v = (FieldsSummary)value;
        super.restoreState(v);
        v.fields.forEach((BiConsumer<String, NodeRecord>) (k, s) -> {
            // A restored field replaces any field of the same name; fields absent from the
            // snapshot are left in place.
            this.fields.put(k, (FieldNode) restoreNode(this, s));
        });
    }

    @Override
    public ValueRecord createState() {
        return this.createObjectState();
    }

    @Override
    public StateBase createStateBase() {
        return this.createObjectState();
    }
}
