/*
 * Applies one batch of loaded document pairs on the display thread, where DocPairRetriever posts
 * it with asyncExec. It acts only while the owner is alive and the batch's generation still equals
 * owner.fetchGeneration. It then rebuilds the owner's source and target DocumentLists from scratch
 * and reports the batch's start index through onDocumentsLoaded.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

import org.apache.commons.math3.util.Pair;

class DocPairApplier implements Runnable {
    final List pairs;
    final DocPairRetriever retriever;

    DocPairApplier(DocPairRetriever retriever, List pairs) {
        this.retriever = retriever;
        this.pairs = pairs;
    }

    @Override
    public void run() {
        // A newer fetch changes fetchGeneration, so a stale batch (say generation 3 while the
        // owner is at 4) is dropped whole.
        if (!this.retriever.owner.isDisposed() && this.retriever.generation == this.retriever.owner.fetchGeneration) {
            if (this.retriever.owner.fetchTask == this.retriever) {
                this.retriever.owner.fetchTask = null;
            }
            this.retriever.owner.onChanged();
            this.retriever.owner.sourceDocuments = new DocumentList("Source");
            this.retriever.owner.targetDocuments = new DocumentList("Target");
            for (Pair p : (List<Pair>) this.pairs) {
                DocumentDiffPair pair = (DocumentDiffPair) p.getFirst();
                DiffEntry entry = (DiffEntry) p.getSecond();
                // Pairs whose ids no longer equal their entry's source and target values are
                // skipped, as are rows for which diffRow returns null.
                if (Objects.equals(entry.getSourceValue(), pair.getLeftId()) && Objects.equals(entry.getTargetValue(), pair.getRightId())) {
                    SourceTargetFieldPair2 sourcePair = this.retriever.owner.diffRow(pair, entry);
                    if (sourcePair != null) {
                        this.retriever.owner.sourceDocuments.addItem(sourcePair.getSourceTree());
                        this.retriever.owner.targetDocuments.addItem(sourcePair.getTargetTree());
                    }
                }
            }
            this.retriever.owner.onDocumentsLoaded(this.retriever.from);
        }
    }
}
