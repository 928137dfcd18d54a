/*
 * Removes users by name from the one database given to the constructor; the database of each user
 * is not consulted.
 */
package unnamed;

import java.util.List;

class RemoveUsersTask extends DbTask
{
    final ServerConnection connection;

    final String databaseName;

    final List<DatabaseUser> users;
    final DatabaseUser[] lastUser;
    final List<DatabaseUser> removed;

    final TableViewFactory owner;

    RemoveUsersTask( TableViewFactory owner,
                     ServerConnection con,
                     String databaseName,
                     List<DatabaseUser> users,
                     DatabaseUser[] lastUser,
                     List<DatabaseUser> removedUsers )
    {
        this.owner = owner;
        this.connection = con;
        this.databaseName = databaseName;
        this.users = users;
        this.lastUser = lastUser;
        this.removed = removedUsers;
    }

    @Override
    public void execute()
    {

        com.mongodb.DB db = ((com.mongodb.MongoClient)connection.getClient()).getDB(databaseName);
        for(DatabaseUser user: users){
            // lastUser is recorded before the removal and removed grows only after it. If
            // removeUser throws, the error callback can therefore tell the failing user apart from
            // those already deleted, and later users are not attempted.
            lastUser[0] = user;
            db.removeUser( user.getName() );
            removed.add( user );
        }
    }
}
