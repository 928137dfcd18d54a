/*
 * Creates a role on the server by sending a createRole command to the database the role belongs
 * to, with the other role settings filled in by MongoUserManager.putRoleFields. The command runs
 * with primary read preference, and a result that is not ok becomes an IllegalArgumentException
 * carrying the server's error message.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;

class CreateRoleTask extends DbTask
{
    final MongoUserManager manager;
    final ServerConnection connection;
    final Role role;

    CreateRoleTask(MongoUserManager manager, ServerConnection connection, Role role) {
        this.manager = manager;
        this.connection = connection;
        this.role = role;
    }

    @Override
    public void execute() {
        DB db = ((MongoClient)this.connection.getClient()).getDB(this.role.getDatabase());
        DBObject commandDoc = new BasicDBObject();
        commandDoc.put("createRole", this.role.getName());
        MongoUserManager.putRoleFields(commandDoc, this.role);
        CommandResult result = db.command(commandDoc, ReadPreference.primary());
        if (!result.ok()) {
            throw new IllegalArgumentException(result.getErrorMessage());
        }
    }
}
