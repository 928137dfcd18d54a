/*
 * Batches values per TypeNode before they reach the node's histograms. add creates a Buffer the
 * first time a node is seen and sets it as the node's collector, and once more than 1000 values
 * are pending, flush replays every buffer, in parallel across nodes. Values still pending stay out
 * of the histograms until flush runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ValueRecorder {
    private static final int FLUSH_THRESHOLD = 1000;
    private final List<Buffer> buffers = new ArrayList<>();
    private int pendingCount = 0;

    public ValueRecorder() {
    }

    public void flush() {
        this.buffers.parallelStream().forEach(Buffer::process);
        this.pendingCount = 0;
    }

    public void add(TypeNode node, Object val) {
        Buffer buffer = (Buffer)node.getCollector();
        if (buffer == null) {
            buffer = this.bufferFor(node);
            node.setCollector(buffer);
        }

        ((Buffer)buffer).accept(val);
        ++this.pendingCount;
        // Process all buffered values once enough have accumulated.
        if (this.pendingCount > FLUSH_THRESHOLD) {
            this.flush();
        }

    }

    private Buffer bufferFor(TypeNode node) {
        Buffer buffer = new Buffer(this, node);
        this.buffers.add(buffer);
        return buffer;
    }
}
