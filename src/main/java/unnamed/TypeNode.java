/*
 * Represents one BSON type seen under a field and owns the histograms that summarize that type's
 * values. collect2 hands each value to every histogram in insertion order, and a Collector can be
 * attached to batch values before that. The ratio compares this node's count to its parent field's
 * count, and frequency scales the parent's frequency by that ratio. State is saved as one snapshot
 * per histogram and restored by letting each histogram pick a matching snapshot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TypeNode extends SchemaNode {
    protected final List<Histogram> children = new ArrayList<>();
    private Collector collector;
    BsonType type;
    double ratio = 0.0;

    TypeNode(FieldNode parent, BsonType type) {
        super(parent);
        this.type = type;
    }

    TypeNode() {
    }

    public BsonType getType() {
        return this.type;
    }

    public String getTypeName() {
        return this.type.toString();
    }

    protected void updateRatio() {
        if (this.parent != null && this.parent instanceof FieldNode) {
            // The count is cast to double, so 3 of 4 gives 0.75 rather than 0; a parent count of
            // zero yields NaN or infinity.
            this.ratio = (double) this.count / this.parent.count;
        } else {
            this.ratio = 0.0;
        }

    }

    public double getRatio() {
        return this.ratio;
    }

    public ArrayFieldNode getParentArray() {
        // Looks two levels up: the parent field's own parent must be an ArrayFieldNode, otherwise
        // the result is null.
        return this.parent != null && this.parent.parent != null && this.parent.parent instanceof ArrayFieldNode ? (ArrayFieldNode)this.parent.parent : null;
    }

    @Override
    void updateRatioTree() {
        this.updateRatio();
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    public ValueRecord createState() {
        ValueRecord s = new ValueRecord();
        this.saveState(s);
        return s;
    }

    protected final void saveState(ValueRecord s) {
        super.saveState(s);
        // A null type is saved as null and restored as UNKNOWN.
        s.type = (String)Optional.ofNullable(this.type).map(Enum::toString).orElse(null);
        s.ratio = this.ratio;
        s.children.addAll((Collection)this.children.stream().map(o -> o.snapshot()).collect(Collectors.toList()));
    }

    @Override
    public void restoreState(StateBase value) {
        ValueRecord v = (ValueRecord)value;
        super.restoreState(v);
        // Each child takes the first snapshot it accepts.
        this.children.forEach(c -> v.children.stream().anyMatch(s -> c.merge((AggregatorState) s)));
        this.ratio = v.ratio;
        this.type = (BsonType) Optional.ofNullable(v.type).map(BsonType::fromJsonName).orElse(BsonType.UNKNOWN);
    }

    @Override
    public void computeFrequency() {
        if (this.parent == null) {
            this.frequency = this.ratio;
            return;
        }

        if (this.isArrayElementsSummary()) {
            // Array element summaries skip the parent and scale by the grandparent's frequency;
            // with a frequency of 0.5 above and a ratio of 0.4, the frequency is 0.2.
            this.frequency = this.parent.parent.frequency * this.ratio;
        } else {
            this.frequency = this.parent.frequency * this.ratio;
        }

    }

    public boolean isArrayElementsSummary() {
        FieldNode p = this.getParentNamed();
        return p != null && p.kind == NodeKind.ARRAY_ELEMENTS_SUMMARY;
    }

    public boolean isArrayElement() {
        FieldNode p = this.getParentNamed();
        return p != null && p.kind == NodeKind.ARRAY_ELEMENT;
    }

    /**
     * The field this type belongs to, e.g. the element field of an array element's type.
     */
    public FieldNode getContainer() {
        return this.getParentNamed();
    }

    public FieldNode getParentNamed() {
        SchemaNode p = this.parent;

        // Skips any ancestors that are not fields and returns null when none is found.
        while(p != null && !(p instanceof FieldNode)) {
            p = (SchemaNode) p.getParent();
        }

        return (FieldNode)p;
    }

    @Override
    public String toString() {
        return this.type.toString();
    }

    public Stream<Histogram> childStream() {
        return this.children.stream();
    }

    public final void forEachChildOfType(Class childClass, Consumer consumer) {
        this.childStream().filter((c) -> {
            // Matches the class and its subclasses, so asking for StatisticsChart also yields
            // BlankStringHistogram children.
            return childClass.isAssignableFrom(c.getClass());
        }).forEach((c) -> {
            consumer.accept(c);
        });
    }

    public final void acceptVisitor(ChartKindVisitor visitor) {
        this.childStream().forEach((c) -> {
            c.acceptVisitor(visitor);
        });
    }

    public final void addChild(Histogram child) {
        this.children.add(child);
    }

    void setCollector(Collector newCollector) {
        this.collector = newCollector;
    }

    Collector getCollector() {
        return this.collector;
    }

    protected void collect2(Object val) {
        this.children.forEach((c) -> {
            c.addValue(val);
        });
    }

    @Override
    public StateBase createStateBase() {
        return this.createState();
    }
}
