/*
 * Fetches the server's in-progress operations and fills a result view with one document node per
 * operation. The query is sent either as the currentOp admin command or as a lookup on the older
 * in-progress pseudo-collection, depending on the server version. Error text, whether from a
 * driver exception or from an errmsg or err field in the reply, is written into slot 0 of the
 * caller's one-element array rather than thrown.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

class CurrentOperationsJob extends DbTask {
	final ServerConnection connection;
	final QueryFilter query;
	final String databaseName;
	final String[] errorHolder;
	final QueryResult outputView;
	final int viewId;
	final QueryFetch context;
	final DefaultDispatcher controller;

	CurrentOperationsJob(final DefaultDispatcher controller, final ServerConnection connection, final QueryFilter query,
						 final String databaseName, final String[] errorHolder,
						 final QueryResult outputView, final int viewId, final QueryFetch context) {
		this.controller = controller;
		this.connection = connection;
		this.query = query;
		this.databaseName = databaseName;
		this.errorHolder = errorHolder;
		this.outputView = outputView;
		this.viewId = viewId;
		this.context = context;
	}

	@Override
    public void execute() {
        MongoClient client = (MongoClient) connection.getClient();

        DBObject result = null;
        // With no filter the query asks for all operations; otherwise the filter's map becomes the
        // query as it is.
        BasicDBObject params = query == null ? new BasicDBObject("$all", true) :
                new BasicDBObject(query.toMap());
        try {
            // From 3.2 on, the filter fields are merged into one currentOp command document run
            // against admin. Older servers read the pseudo-collection of the named database, or of
            // the first database the client lists when none is named.
            if (connection.isVersionAtLeast(3, 2)) {
                BasicDBObject opts = new BasicDBObject("currentOp", 1);
                opts.putAll((BSONObject) params);
                result = client.getDB("admin").command(opts);
            } else {
                String db = databaseName != null ? databaseName : (String) client.getDatabaseNames().get(0);
                result = client.getDB(db).getCollection("$cmd.sys.inprog").findOne(params);
            }
        } catch (MongoException e) {
            // On a driver exception result stays null, so the view below is named and keyed but
            // gets no document count and no nodes.
            errorHolder[0] = controller.currentOpErrorMessage(e.getMessage());
        }

		outputView.getResults().setName("Current Operations");
		outputView.setBatchSize(viewId);
		outputView.setInitialCount((int) 0);
		outputView.setKey(context);
		int count = 0;
		if (result == null) {
			return;
		}
		if (result.containsField("inprog")) {
			final Object value = result.get("inprog");
			if (value instanceof BasicBSONList) {
				final BasicBSONList list = (BasicBSONList) value;
				count += list.size();
			}
		}

		// The document count field carries the count of inprog entries, taken before the nodes are
		// added.
		outputView.setDocumentCount(count);
		if (result.containsField("inprog")) {
			final Object value = result.get("inprog");
			if (value instanceof BasicBSONList) {
				final BasicBSONList list = (BasicBSONList) value;
				int index = 0;
				// index goes up only for items that are BSON objects, so those are numbered 1, 2,
				// 3 in list order and other values are skipped. The name is that number followed
				// by, in braces, the opid field and, when present, a space and the desc value.
				for (final Object item : list) {
					if (item instanceof BSONObject) {
						final DocumentNode node = BsonValueFormatter.findKeyPath((BSONObject) item, "");
						node.ensureField("opid");

						index++;
						String name = "(" + index + ") {" + node.getField("opid");
						if (node.hasField("desc")) {
							name += " " + node.getField("desc").getValue().toString();
						}

						name += "}";

						node.setName(name);
						outputView.addResult(node);
					}
				}
			}
		}

		// A reply errmsg takes precedence over err, and either one overwrites any message already
		// in the holder.
		if (result.containsField("errmsg")) {
			errorHolder[0] = controller.currentOpErrorMessage(result.get("errmsg").toString());
		} else if (result.containsField("err")) {
			errorHolder[0] = controller.currentOpErrorMessage(result.get("err").toString());
		}
	}
}
