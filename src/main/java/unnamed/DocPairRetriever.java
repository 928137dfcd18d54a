/*
 * Loads one batch of rows off the display thread. For each entry in items from index from, up to
 * batchSize entries, it calls owner.loadRowDocuments, then posts the collected pairs to the
 * display thread as a DocPairApplier. The generation taken at construction lets that applier
 * discard outdated batches.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

class DocPairRetriever implements Runnable {
    private final List items;
    final int from;
    private final int batchSize;
    final int generation;
    private final Display display;
    final SyncViewContainer owner;
    /**
     * Volatile so that a set made by interrupt from another thread is seen by the loop in run.
     */
    private volatile boolean cancelled;

    public DocPairRetriever(SyncViewContainer owner, List items, int from, int batchSize, int generation) {
        this.owner = owner;
        this.cancelled = false;
        this.display = owner.getDisplay();
        this.items = items;
        this.from = from;
        this.batchSize = batchSize;
        this.generation = generation;
    }

    public void interrupt() {
        this.cancelled = true;
    }

    @Override
    public void run() {
        List loadedPairs = new ArrayList();
        // The end is clamped: with 25 items, from 20 and batchSize 10 this takes subList(20, 25);
        // from must not exceed items.size().
        Iterator iter = this.items.subList(this.from, Math.min(this.from + this.batchSize, this.items.size())).iterator();
        while (iter.hasNext()) {
            if (this.cancelled) {
                Logger.debug("DocPairRetriever interrupted");
                // Entries loaded before the cancel are still posted.
                break;
            }
            DiffEntry entry = (DiffEntry) iter.next();
            DocumentDiffPair pair = this.owner.loadRowDocuments(entry);
            loadedPairs.add(new Pair(pair, entry));
        }
        if (!(this.display.isDisposed() || this.owner.isDisposed())) {
            this.display.asyncExec(new DocPairApplier(this, loadedPairs));
        }
        Logger.debug("DocPairRetriever finished");
    }
}
