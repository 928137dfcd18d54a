/*
 * Loads one database's users through TableViewFactory.loadUsers for connectWithCallback.
 */
package unnamed;

class LoadUsersTask extends DbTask
{
    final ServerConnection connection;

    final String databaseName;

    final UserList result;
    final TableViewFactory owner;

    LoadUsersTask( TableViewFactory owner,
                   ServerConnection con,
                   String databaseName,
                   UserList result )
    {
        this.owner = owner;
        this.connection = con;
        this.databaseName = databaseName;
        this.result = result;
    }

    @Override
    public void execute()
    {
        com.mongodb.DB db = ((com.mongodb.MongoClient)connection.getClient()).getDB( databaseName );
        UserList users = owner.loadUsers( db, databaseName );
        // The result field is final and is shared with LoadUsersCallback, so the users are copied
        // into that instance instead of replacing it.
        this.result.copyFrom( users );
    }
}
