/*
 * Reshapes preview rows before passing them on; every other listener call goes through unchanged.
 * From each row's key document, the random uuid is always removed, and unless keepIds is set, the
 * original _id and source document are removed too. Each remaining document is then turned into a
 * key path.
 */
package unnamed;

import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;

class PreviewListener extends DelegatingListener {
    final boolean keepIds;
    final DefaultFormat owner;

    PreviewListener(DefaultFormat owner, MapReduceListener listener, boolean keepIds) {
        super(listener);
        this.owner = owner;
        this.keepIds = keepIds;
    }

    @Override
    public void setResults(List results) {
        List modifiedResults = new ArrayList();
        for (DocumentNode result : (List<DocumentNode>) results) {
            // Each preview row is keyed by the document the decorated emit built: its _id.
            DBObject obj = (DBObject) result.getDocumentValue().get("_id");
            obj.removeField("uuid");
            if (!keepIds) {
                obj.removeField("_id");
                obj.removeField("source_document");
            }

            modifiedResults.add(BsonValueFormatter.findKeyPath(obj, "preview " + obj.get("_id")));
        }

        // assign
        getDelegate().setResults(modifiedResults);
    }
}
