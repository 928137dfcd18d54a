/*
 * Represents one field's numeric values as a whole while keeping separate int, long, decimal and
 * double sub-nodes under the same field. collect2 feeds each detected number to this node's own
 * histograms and then to the sub-node of its Java type; counts arrive separately through addCount.
 * A sub-node counts as present only once its count is above zero, and type, ratio, frequency and
 * children are all derived from the present ones. State is saved and restored as a
 * TypedInstancesSummary holding all four sub-nodes.
 */
package unnamed;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bson.types.Decimal128;

public class NumberNode extends TypeNode {
    private TypeNode intNode;
    private TypeNode longNode;
    private TypeNode decimalNode;
    private TypeNode doubleNode;

    public NumberNode(FieldNode parent) {
        // The sub-nodes share this node's parent field, so their own ratios are fractions of that
        // field's count.
        super(parent, BsonType.MULTIPLE);
        this.intNode = NodeFactory.createNodeNoChildren(parent, BsonType.NUMBER_INT);
        this.longNode = NodeFactory.createNodeNoChildren(parent, BsonType.NUMBER_LONG);
        this.decimalNode = NodeFactory.createNodeNoChildren(parent, BsonType.NUMBER_DECIMAL);
        this.doubleNode = NodeFactory.createNodeNoChildren(parent, BsonType.NUMBER);
    }

    @Override
    public BsonType getType() {
        // Two or more seen subtypes give MULTIPLE, exactly one gives that subtype, and none gives
        // NUMBER; a field holding only ints reports NUMBER_INT.
        return this.stream().count() > 1L ? BsonType.MULTIPLE : (BsonType)this.stream().map((t) -> {
            return t.getType();
        }).findAny().orElse(BsonType.NUMBER);
    }

    @Override
    public void computeFrequency() {
        // The frequency is the sum of the sub-type frequencies, and each sub-node's frequency and
        // total ratio are computed on the way.
        this.frequency = this.stream().mapToDouble((n) -> {
            n.computeTotals();
            return n.getFrequency();
        }).sum();
    }

    // Only the numeric sub-types that have been seen at least once.
    public Stream<TypeNode> stream() {
        return Stream.of(new TypeNode[]{this.intNode, this.longNode, this.decimalNode, this.doubleNode}).filter((n) -> {
            return n.getCount() > 0L;
        });
    }

    @Override
    public String getTypeName() {
        return "Numeric";
    }

    @Override
    void updateRatioTree() {
        // Sums the sub-node ratios: with a field count of 10, 3 ints and 2 doubles, this gives 0.3
        // + 0.2 = 0.5.
        this.ratio = this.stream().mapToDouble((n) -> {
            n.updateRatioTree();
            return n.getRatio();
        }).sum();
    }

    @Override
    public double getRatio() {
        return this.ratio;
    }

    @Override
    public boolean hasChildren() {
        return this.stream().findAny().isPresent();
    }

    @Override
    public boolean isArrayElementsSummary() {
        return false;
    }

    @Override
    public boolean isArrayElement() {
        return false;
    }

    @Override
    public String toString() {
        return "Numeric";
    }

    @Override
    protected void collect2(Object val) {
        // A value the detector rejects becomes 0 and is still added to this node's histograms.
        Object o = NumberDetector.detect(val).orElse(0);
        super.collect2(o);
        if (o instanceof Decimal128) {
            this.decimalNode.collect2(o);
        } else {
            Number n = (Number)o;
            // A Number of any other class reaches only this node's histograms, not any sub-node.
            if (n instanceof Double) {
                this.doubleNode.collect2(n);
            } else if (n instanceof Integer) {
                this.intNode.collect2(n);
            } else if (n instanceof Long) {
                this.longNode.collect2(n);
            }
        }

    }

    public TypeNode[] childrenArray() {
        // Holds only the seen subtypes, in int, long, decimal, double order.
        return (TypeNode[])((List)this.stream().collect(Collectors.toList())).toArray(new TypeNode[0]);
    }

    /**
     * The total always grows; a type outside the four numeric ones adds to it without touching any
     * sub-node.
     */
    public void addCount(BsonType type, long value) {
        this.count += value;
        switch(type) {
            case NUMBER_INT:
                this.intNode.count += value;
                break;
            case NUMBER_LONG:
                this.longNode.count += value;
                break;
            case NUMBER_DECIMAL:
                this.decimalNode.count += value;
                break;
            case NUMBER:
                this.doubleNode.count += value;
        }

    }

    public TypedInstancesSummary createNumberState() {
        TypedInstancesSummary n = new TypedInstancesSummary();
        this.saveNumberState(n);
        return n;
    }

    protected final void saveNumberState(TypedInstancesSummary n) {
        // The base state is saved under the NUMBER type, then MULTIPLE is restored.
        this.type = BsonType.NUMBER;

        try {
            super.saveState(n);
        } finally {
            // The finally block restores MULTIPLE even if saving throws, so the node is never left
            // marked as NUMBER.
            this.type = BsonType.MULTIPLE;
        }

        n.longInstance = this.longNode.createState();
        n.decimalInstance = this.decimalNode.createState();
        n.intInstance = this.intNode.createState();
        n.doubleInstance = this.doubleNode.createState();
    }

    @Override
    public void restoreState(StateBase value) {
        TypedInstancesSummary n = (TypedInstancesSummary)value;
        super.restoreState(n);
        // The saved type string is NUMBER, so it is overwritten here to keep the node MULTIPLE
        // after a restore.
        this.type = BsonType.MULTIPLE;
        this.longNode.restoreState(n.longInstance);
        this.decimalNode.restoreState(n.decimalInstance);
        this.intNode.restoreState(n.intInstance);
        this.doubleNode.restoreState(n.doubleInstance);
    }

    @Override
    public ValueRecord createState() {
        return this.createNumberState();
    }

    @Override
    public StateBase createStateBase() {
        return this.createNumberState();
    }
}
