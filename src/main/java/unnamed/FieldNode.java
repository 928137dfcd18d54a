package unnamed;

import java.util.Collection;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.BiConsumer;

/**
 * Field schema node.
 */
public class FieldNode extends SchemaNode {
    
    /**
     * Name of field.
     */
    String name;

    /**
     * Type nodes of this field, ordered by the name of their type.
     */
    final TreeMap<BsonType, TypeNode> children
            = new TreeMap<>((o1, o2) -> o1.toString().compareTo(o2.toString()));

    /**
     * Ratio of this field's count to the count of its parent node.
     */
    double parentRatio=0;

    /**
     * Ratio of this field's count to the count of the closest parent field node.
     */
    double containerRatio=0;

    NodeKind kind;

    public FieldNode( SchemaNode parent, String name ) {
        this(parent, name, NodeKind.DOC_FIELD);
    }

    /**
     * Create a new field node with given field name.
     *
     * @param parent Parent node.
     */
    public FieldNode( SchemaNode parent, String name, NodeKind kind) {
        super(parent);
        this.name = name;
        this.kind = kind;
    }

    /**
     * Gets the fully qualified field name.
     */
    public final String getName() {
        String fieldName;
        if ( this.kind == NodeKind.ARRAY_ELEMENTS_SUMMARY) {
            fieldName = this.name;
            FieldNode pn = getParentNode();
            // The summary name is appended directly, e.g. "tags" gives "tags[*]".
            if (pn != null) fieldName = pn.getName() + fieldName;
        } else if ( this.kind == NodeKind.ARRAY_ELEMENT) {
            FieldNode pn = getParentNode();
            String p = "";
            if (pn != null) p = pn.getName();
            // An element's name is the parent's name plus its index, e.g. "tags" and index 2 give
            // "tags.2".
            fieldName = p + "." + this.name + "";
        } else {
            fieldName = this.name;
        }
        return fieldName;
    }
    public String getLabel() { return this.name; }

    /**
     * Returns all type nodes.
     */
    public final Collection<TypeNode> getChildren() { return children.values();
    }
    public final ObjectNodeVisitor getObjectNode() { return (ObjectNodeVisitor)children.get(BsonType.OBJECT); }
    public final ArrayFieldNode getArrayNode() { return (ArrayFieldNode)children.get(BsonType.ARRAY); }

    public final ObjectNodeVisitor getOrCreateObjectNode() {
        return (ObjectNodeVisitor)getOrCreateChild(BsonType.OBJECT, 0);
    }
    public final ArrayFieldNode getOrCreateArrayNode() {
        return (ArrayFieldNode)getOrCreateChild(BsonType.ARRAY, 0);
    }

    public final TypeNode recordType(BsonType type) {
        return getOrCreateChild(type, 1);
    }

    /**
     * Adds count to this field and to the type node; a count of 0 only makes sure the node exists.
     */
    public final TypeNode getOrCreateChild(BsonType type, long count) {
        this.count += count;
        BsonType key = type;
        Optional numberType = NumberDetector.numberClassOf(type);

        // All numeric types share one NUMBER node, which keeps the exact type counts itself.
        if (numberType.isPresent()) key = BsonType.NUMBER;

        TypeNode tn = children.get(key);
        if (tn == null) {
            tn = NodeFactory.createNode(this, key);
            children.put(key, tn);
        }
        if (tn instanceof NumberNode) {
            NumberNode nn = (NumberNode) tn;
            nn.addCount(type, count);
        } else {
            tn.count += count;
        }
        return tn;
    }

    /**
     * Returns true if this node is the root node of tree.
     */
    public final boolean isRoot() { return parent==null; }

    // --- methods for calculating schema ratios and statistics
    /**
     * Calculate total ratio, which is the product of all parent ratios.
     */
    @Override
    public void computeTotals() {
        if (parent==null) {
            totalRatio=parentRatio;
        }
        else {
            totalRatio=parentRatio*parent.totalRatio;
        }
        // A field's probability among all documents is its total ratio; its type nodes build on it.
        frequency=totalRatio;
    }

    /**
     * Calculate own ratio (propagated down), which is the ratio with
     * respect to all found occurrences in parent node.
     */
    private void computeOwnRatio() {
        if (parent==null) parentRatio=1;
        else parentRatio=count/(double)parent.count;
    }
    public final double getOwnRatio() { return parentRatio;
    }

    /**
     * Calculate parent ratio, which is the ratio with respect to all
     * found occurrences in the closest parent field node.
     */
    private void computeParentRatio() {
        FieldNode node = getParentNode();
        if (node==null) containerRatio=1;
        else containerRatio=count/(double)node.count;
    }
    public final double getParentRatio() { return containerRatio;
    }

    /**
     * Calculates both ratios (own ratio and parent ratio).
     */
    @Override
    public void computeRatios() {
        computeOwnRatio();
        computeParentRatio();
    }

    /**
     * Returns true when the field has any type nodes.
     */
    @Override
    public boolean hasChildren() { return !children.isEmpty(); }

    public NodeRecord toRecord() {
        NodeRecord record = new NodeRecord();
        super.saveState( record);
        record.name = this.name;
        children.forEach((key,value) -> {
            record.children.put(((BsonType)key).toString(), ((TypeNode)value).createState());
        });
        record.parentRatio = this.parentRatio;
        record.containerRatio = this.containerRatio;
        record.kind = this.kind.toString();

        return record;
    }

    protected final FieldNode fromRecord( NodeRecord record) {
        super.restoreState( record);
        this.name = record.name;
        // A key that BsonType does not know is passed to fromJsonName as is.
        record.children.forEach((BiConsumer<String, ValueRecord>) (key,value) -> {
            children.put( BsonType.fromJsonName(key), (TypeNode) restoreNode(FieldNode.this, value));
        });
        this.parentRatio = record.parentRatio;
        this.containerRatio = record.containerRatio;
        this.kind = NodeKind.valueOf(record.kind);
        return this;
    }


    /**
     * Returns the closest parent field node.
     */
    public final FieldNode getParentNode() {
        SchemaNode pn = parent;
        while (pn!=null && !(pn instanceof FieldNode)) pn = pn.parent;
        return (FieldNode)pn;
    }

    /**
     * Returns the dotted path of field labels from the root down to this node.
     */
    public String getFullPath() {
        StringBuilder path = new StringBuilder();
        FieldNode fn = this;
        FieldNode previous = null;
        // Caps the walk at 100 levels and prefixes "..." when reached, guarding against overly
        // deep or cyclic chains.
        int max = 100;
        int index = 0;
        while (fn != null) {
            if (index++ >= max) {
                path.insert(0, "...");
                break;
            }
            // The root label is never part of the path.
            if (fn.isRoot()) break;
            if (previous!=null) path.insert(0, ".");
            path.insert(0, fn.getLabel());
            previous = fn;
            fn = fn.getParentNode();
        }
        return path.toString();
    }

    public boolean isArrayElementsSummary() { return kind == NodeKind.ARRAY_ELEMENTS_SUMMARY; }
    public boolean isArrayElement() { return kind == NodeKind.ARRAY_ELEMENT; }
    public boolean isDocField() { return kind == NodeKind.DOC_FIELD; }

    /**
     * Returns whether an array type was found at least once for this field node.
     */
    public boolean hasArrayChild() {
        Object child = this.children.get(BsonType.ARRAY);
        return null != child;
    }

    public boolean isNestedArrayElement() {
        if (this.kind != NodeKind.ARRAY_ELEMENT) return false;
        FieldNode node = getParentNode();
        if (node == null) return false;
        return node.isArrayElement();
    }

    @Override
    public String toString() {
        if ( this.kind == NodeKind.ARRAY_ELEMENT) return "["+ this.name +"]";
        return getLabel();
    }

    @Override
    public StateBase createStateBase() {
        return toRecord();
    }
}
