/*
 * Revokes a separate set of roles from each user in the map, opening each user's own database and
 * writing through TableViewFactory.revokeRolesFromUser. Finished users go into the shared updated
 * list that ApplyRolesCallback uses.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

class RevokeRolesTask extends DbTask
{
    final ServerConnection connection;

    final Map<DatabaseUser,List<Role>> rolesByUser;

    final DatabaseUser[] lastUser;

    final List<DatabaseUser> updated;

    final TableViewFactory owner;

    RevokeRolesTask( TableViewFactory owner,
                     ServerConnection con,
                     Map<DatabaseUser,List<Role>> rolesByUser,
                     DatabaseUser[] lastUser,
                     List<DatabaseUser> newUsers )
    {
        this.owner = owner;
        this.connection = con;
        this.rolesByUser = rolesByUser;
        this.lastUser = lastUser;
        this.updated = newUsers;
    }

    @Override
    public void execute()
    {
        com.mongodb.MongoClient client = (com.mongodb.MongoClient)connection.getClient();
        Set<DatabaseUser> users = rolesByUser.keySet();
        for( DatabaseUser user: users ){
            com.mongodb.DB db = client.getDB( user.getDatabase() );
            // lastUser is set before the write and updated grows only after it, so a failing user
            // is reported apart from those already done.
            lastUser[0] = user;
            List<Role> roles = rolesByUser.get( user );
            owner.revokeRolesFromUser( db, user, roles );
            updated.add( user );
        }
    }
}
