/*
 * Sends one grantRolesToUser command per user, in list order, each against that user's own
 * database and with the same role/db pairs. Before each command the user is written into the
 * shared one-slot array. After each success the user is appended to grantedUsers. A failing reply
 * throws and stops the loop, so grantedUsers then holds only the users granted before the failure.
 */
package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;

import java.util.ArrayList;
import java.util.List;

class GrantRolesTask extends DbTask {
    GrantRolesTask(MongoUserManager manager, ServerConnection connection, List users, DatabaseUser[] currentUser, List roles, ArrayList grantedUsers)
    { 
      this.manager = manager;
      this.connection = connection;
      this.users = users;
      this.currentUser = currentUser;
      this.roles = roles;
      this.grantedUsers = grantedUsers;
    }
    
    @Override
    public void execute(){ 
        MongoClient client = (MongoClient)connection.getClient();
        for (DatabaseUser accUser : (List<DatabaseUser>)users){
            com.mongodb.DB mdb = client.getDB(accUser.getDatabase());
            // Written before the command runs, so if it throws, slot 0 still names the user being
            // processed.
            currentUser[0] = accUser;
            BasicDBObject grantRolesCmd = new BasicDBObject();
            grantRolesCmd.put("grantRolesToUser", accUser.getName());

            BasicDBList rolesArray = new BasicDBList();

            // Each Role becomes {role, db}; an empty roles list sends roles: [].
            for (Role role : (List<Role>)roles){
                BasicDBObject roleObj = new BasicDBObject();
                roleObj.put("role", role.getName());
                roleObj.put("db", role.getDatabase());

                
                rolesArray.add(roleObj);
            }

            grantRolesCmd.put("roles", rolesArray);

            CommandResult res = mdb.command(grantRolesCmd, ReadPreference.primary());
            if (!res.ok()) {
                throw new IllegalArgumentException(res.getErrorMessage());
            }
            // Appended only after an ok reply, so the callback never adds roles locally for a user
            // the server rejected.
            grantedUsers.add(accUser);
        }
    }
    final ServerConnection connection;
    final List users;
    final DatabaseUser[] currentUser;
    final List roles;
    final ArrayList grantedUsers;
    final MongoUserManager manager;
}
