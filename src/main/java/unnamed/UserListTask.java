/*
 * Drops each given user from one database through the manager, in list order. current[0] is set
 * before each drop, so if a drop throws it still holds that user, and collected receives a user
 * only after its drop returns.
 */
package unnamed;

import com.mongodb.DB;
import com.mongodb.MongoClient;

import java.util.List;

class UserListTask extends DbTask
{
    final ServerConnection connection;
    final String dbName;
    final List users;
    final DatabaseUser[] current;
    final List collected;
    final MongoUserManager manager;
    
	UserListTask(MongoUserManager manager, ServerConnection connection, String dbName, List users,
			DatabaseUser[] current, List collected)
	{
	    this.manager = manager;
		this.connection = connection;
		this.dbName = dbName;
		this.users = users;
		this.current = current;
		this.collected = collected;
	}
	
	@Override
	public void execute()
	{
		DB db = ((MongoClient)connection.getClient()).getDB(dbName);
		for (Object objUser : users) {
			DatabaseUser dbUser = (DatabaseUser) objUser;
			current[0] = dbUser;
			manager.dropUser(db, dbUser.getName());
			collected.add(dbUser);
		}
	}
}
