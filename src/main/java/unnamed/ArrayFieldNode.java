/*
 * Type node for array values. It keeps a "[*]" summary field that records the type of every
 * element, one field node per element offset created on demand, and a histogram of array lengths.
 * collect2 feeds each observed array to the histogram and then hands every element to the base
 * type node. childAt records an element's type both in the summary and in the element at that
 * offset. saveState and restoreState carry the summary, histograms and elements through NodeState
 * records.
 */
package unnamed;

import com.mongodb.BasicDBList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ArrayFieldNode extends TypeNode {

    /** Number of buckets in array-length chart. */
    private static final int HISTOGRAM_BUCKETS = 127;

    private FieldNode summaryNode;
    /**
     * Mapping offset to element node.
     */
    private List<FieldNode> elements = new ArrayList<>();

    /** Chart for the length of arrays. */
    private final List histograms = new ArrayList<>();

    /**
     * Create new array node for document.
     */
    public ArrayFieldNode( FieldNode parent ) {
        super( parent, BsonType.ARRAY );
        summaryNode = new FieldNode( this, "[*]", NodeKind.ARRAY_ELEMENTS_SUMMARY);

        // --- initialize chart with array-length histograms
        Function<Object, Integer> converterObject = obj -> obj==null ? 0 : ((BasicDBList)obj).size();
        StatisticsChart chart = new StatisticsChart(HISTOGRAM_BUCKETS, converterObject);
        this.histograms.add(chart
                .setTitle("Array-Length Histogram")
                .setValueName("Array-Length")
                .setDescriptionFormat("On average, there are %s arrays with a length inside the interval [%s, %s)."));
    }

    @Override
    public Stream childStream() {
        // Histograms are streamed ahead of the base children.
        return Stream.concat(histograms.stream(), children.stream());
    }

    /**
     * Type-Stats of all array elements.
     */
    public FieldNode getSummaryNode() {
        return summaryNode;
    }
    public Collection<FieldNode> getElements() { return elements;
    }

    @Override
    protected void collect2( Object thisValue ) {
        // --- add array length to histogram
        BasicDBList list = (BasicDBList)thisValue;
        // The histogram gets the whole list, and the constructor's converter turns it into its
        // length, so a null array counts as length 0 there but adds no elements.
        histograms.forEach(h -> ((Histogram) h).addValue(list));

        // --- pass every element on to the base type node
        if (list != null) {
            list.forEach( nativeElement -> {
                super.collect2( nativeElement);
            });
        }
    }

    /**
     * Records the type for the element at the given offset, creating element nodes up to it.
     */
    public TypeNode childAt( BsonType type, int index ) {
        summaryNode.recordType(type);
        // Pads the list so that list position equals offset: with 2 elements and index 4, nodes
        // "2", "3" and "4" are added. The summary is recorded on every call, so its count is the
        // total number of element observations.
        for( int i=elements.size(); i<=index; i++ )
            elements.add( i, new FieldNode(this, String.valueOf(i), NodeKind.ARRAY_ELEMENT));
        return elements.get( index).recordType(type);
    }

    public void addSummaryType( BsonType type ) {
        summaryNode.recordType( type);
    }
    public final long getSummaryCount() {
        return summaryNode.count;
    }

    /**
     * Average number of elements per array: a summary count of 30 over a count of 10 gives 3.0.
     * With a count of 0 the double division yields NaN or Infinity.
     */
    public final double getElementRatio() { return ((double)summaryNode.count) / count; }

    @Override
    public String toString() { return "Array";
    }

    @Override
    public boolean hasChildren() { return elements.size()>0; }

    public NodeState toState() {
        NodeState state = new NodeState();
        saveState( state);
        return state;
    }

    protected final void saveState( NodeState state ) {
        super.saveState( state);
        state.summaryNode = this.summaryNode.toRecord();

        state.histograms.addAll((Collection)histograms.stream().map(h -> ((Histogram)h).snapshot()).collect(Collectors.toList()));
        state.elements.addAll((Collection)elements.stream().map(x -> ((FieldNode)x).toRecord()).collect(Collectors.toList()));
    }

    @Override
    public void restoreState( StateBase state ) {
        NodeState nodeState = (NodeState)state;
        super.restoreState( nodeState);
        this.summaryNode = (FieldNode) restoreNode( this, nodeState.summaryNode);
        // Each live histogram merges the saved charts in order, stopping at the first merge that
        // returns true.
        histograms.forEach(h -> nodeState.histograms.stream().anyMatch(c -> ((Histogram) h).merge((AggregatorState) c)));
        // The element list is replaced wholesale by restored nodes whose parent is this array
        // node.
        elements = (List) nodeState.elements.stream().map(x -> (FieldNode) restoreNode(this, (StateBase) x)).collect(Collectors.toList());
    }

    @Override
    public ValueRecord createState() {
        return toState();
    }

    @Override
    public StateBase createStateBase() {
        return toState();
    }
}
