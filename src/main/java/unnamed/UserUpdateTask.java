package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;

class UserUpdateTask extends DbTask
{
    final ServerConnection connection;
    final String dbName;
    final DatabaseUser user;
    final String newName;
    final MongoUserManager manager;
    
	UserUpdateTask(MongoUserManager manager, ServerConnection connection, String dbName, DatabaseUser user, String newName)
	{
	    this.manager = manager;
		this.connection = connection;
		this.dbName = dbName;
		this.user = user;
		this.newName = newName;
	}
	
	@Override
	public void execute()
	{
		DB db = ((MongoClient)connection.getClient()).getDB(dbName);
		final String name = user.getName();
		// An unchanged name updates the user where it is. A new name goes through createUser
		// instead, which is why a password is required below except on $external.
		if (name.equals(newName)) {
			manager.updateUser(db, user);
		} else {
			if (user.getPassword().isEmpty() && ! "$external".equals(dbName)) {
				throw new IllegalArgumentException("You need to specify a password when changing the user name.");
			}

			// the user under its old name, which the caller passes as newName, is dropped first
			BasicDBObject nameQuery = new BasicDBObject();
			nameQuery.put("user", newName);
			nameQuery.put("db", dbName);
			BasicDBObject query = new BasicDBObject();
			query.put("usersInfo", nameQuery);
			// Read from the primary so the existence check sees the latest user writes.
			CommandResult result = db.command(query, ReadPreference.primary());
			if (! result.ok()) {
				throw new IllegalArgumentException(result.getErrorMessage());
			}

			Object users = result.<Object>get("users");
			// A missing or empty "users" list means no user holds the old name. Otherwise that
			// user is dropped, and createUser writes it again under the name that user now holds.
			if (users instanceof BasicDBList && ((BasicDBList)users).size() > 0) {
				manager.dropUser(db, newName);
			}

			// now, just create the user with the right name
			manager.createUser(db, user);
		}
	}
}
