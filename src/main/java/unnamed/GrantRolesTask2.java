/*
 * Grants one list of roles to several users, each in the database the user names, by writing
 * through TableViewFactory.grantRolesToUser.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class GrantRolesTask2 extends DbTask
{
    final ServerConnection connection;

    final List<DatabaseUser> users;

    final DatabaseUser[] lastUser;

    final List<Role> roles;

    final ArrayList<DatabaseUser> updated;

    final TableViewFactory owner;

    GrantRolesTask2( TableViewFactory owner,
                     ServerConnection con,
                     List<DatabaseUser> users,
                     DatabaseUser[] lastUser,
                     List<Role> roles,
                     ArrayList<DatabaseUser> newUsers )
    {
        this.owner = owner;
        this.connection = con;
        this.users = users;
        this.lastUser = lastUser;
        this.roles = roles;
        this.updated = newUsers;
    }

    @Override
    public void execute()
    {
        com.mongodb.MongoClient client = (com.mongodb.MongoClient)connection.getClient();

        for( DatabaseUser user: users ){
            com.mongodb.DB db = client.getDB( user.getDatabase() );
            // lastUser is set before the write and the user joins updated only after it returns.
            // After a failure the callback can therefore tell the failing user apart from those
            // already granted, and the remaining users are skipped.
            lastUser[0] = user;
            TableViewFactory.grantRolesToUser( db, user, this.roles );
            updated.add( user );
        }
    }
}
