/*
 * Collects users holding a given role, either from every database the connection reports or only
 * from the role's own database. Each database's user documents are loaded through
 * TableViewFactory.loadUsers. Matching users are appended to the shared list that
 * FindUsersWithRoleCallback later passes on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class FindUsersWithRoleTask extends DbTask
{
    final ServerConnection connection;

    final boolean allDatabases;

    final Role role;

    final List<DatabaseUser> matches;
    final TableViewFactory owner;

    FindUsersWithRoleTask( TableViewFactory owner,
                           ServerConnection con,
                           boolean allDatabases,
                           Role role,
                           List<DatabaseUser> matches )
    {
        this.owner = owner;
        this.connection = con;
        this.allDatabases = allDatabases;
        this.role = role;
        this.matches = matches;
    }

    @Override
    public void execute()
    {
        final com.mongodb.MongoClient client = (com.mongodb.MongoClient)connection.getClient();

        List<String> databaseNames;

        if ( allDatabases )
        {
            databaseNames = connection.getDatabaseNames();
        } else
        {
            databaseNames = new ArrayList<>();
            databaseNames.add( role.getDatabase() );
        }

        for( String dbName: databaseNames ){
            com.mongodb.DB db = client.getDB( dbName );
            UserList users = owner.loadUsers( db, dbName );
            for ( DatabaseUser user : users.getUsers() )
            {
                if ( user.hasRole( role ) )
                {
                    // Matches are appended as they are found. If a later database fails to load,
                    // the list already holds the earlier matches, and the callback passes them to
                    // the error consumer.
                    matches.add( user );
                }
            }
        }
    }
}
