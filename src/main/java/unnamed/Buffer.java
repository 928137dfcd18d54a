/*
 * Queues values for a single TypeNode and replays them into that node's histograms when process
 * runs. The queue is emptied in the finally block, so a value that throws during replay does not
 * leave earlier values to be replayed a second time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class Buffer implements Collector {
    private final TypeNode node;
    private final List values;
    final ValueRecorder owner;

    Buffer(ValueRecorder owner, TypeNode node) {
        this.owner = owner;
        this.values = new ArrayList();
        this.node = node;
    }

    public void accept(Object val) {
        this.values.add(val);
    }

    public void process() {
        try {
            Iterator i = this.values.iterator();

            while(i.hasNext()) {
                Object c = i.next();
                this.node.collect2(c);
            }
        } finally {
            this.values.clear();
        }

    }
}
