package unnamed;

import java.util.function.Consumer;

 /**
  * Background job that looks up whether a collection is sharded and passes the resulting Boolean
  * to the callback; DefaultFormat.checkSharded creates and starts it.
  */
 class ShardedCheckTask extends DbTask {
    final Consumer callback;
    final ServerConnection connection;
    final String database, collection;
    final DefaultFormat owner;

    ShardedCheckTask(DefaultFormat owner, Consumer callback, ServerConnection connection, String database, String collection) {
        this.owner = owner;
        this.callback = callback;
        this.connection = connection;
        this.database = database;
        this.collection = collection;
    }

    @Override
    public void execute() {
        // The callback receives false when the collection stats carry no "sharded" field.
        callback.accept(owner.isShardedCollection(connection, database, collection));
    }
}
