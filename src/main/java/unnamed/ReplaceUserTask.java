/*
 * Writes a user into a database's system.users collection, either in place of an entry stored
 * under an old name or over one with the same name. It first deletes or strips the old document,
 * then creates the user with db.addUser. It then reads the document back under the new name, sets
 * customData from the user's credentials and roles from the name list built by
 * TableViewFactory.replaceUser, and saves it with acknowledged writes.
 */
package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

class ReplaceUserTask extends DbTask
{
    final ServerConnection connection;

    final String databaseName;

    final String oldName;

    final DatabaseUser user;

    final BasicDBList roles;
    final TableViewFactory owner;

    ReplaceUserTask( TableViewFactory owner,
                     ServerConnection con,
                     String databaseName,
                     String oldName,
                     DatabaseUser user,
                     BasicDBList roles )
    {
        this.owner = owner;
        this.connection = con;
        this.databaseName = databaseName;
        this.oldName = oldName;
        this.user = user;
        this.roles = roles;
    }

    @Override
    public void execute()
    {
        com.mongodb.DB db = ((com.mongodb.MongoClient)connection.getClient()).getDB(databaseName);
        com.mongodb.DBCollection usersColl = db.getCollection( "system.users" );

        BasicDBObject query = new BasicDBObject( "user", oldName );
        DBObject userObj = usersColl.findOne( query );

        // The entry under the old name, if there is one, is removed when the user is renamed.
        // Otherwise its roles are cleared before the new entry is written: this is the same
        // document that is updated below.
        if ( userObj != null && ! oldName.equals( user.getName() ) ) {
            usersColl.remove( userObj, com.mongodb.WriteConcern.ACKNOWLEDGED );
        } else if ( userObj != null ) {
            userObj.removeField("roles");
            usersColl.save(userObj, com.mongodb.WriteConcern.ACKNOWLEDGED);
        }

        db.addUser( user.getName(), user.getPassword().toCharArray() );
        query = new BasicDBObject( "user", user.getName() );
        // The lookup uses the new name, because after a rename the old document has already been
        // deleted above.
        userObj = usersColl.findOne( query );

        // If no document exists under the new name, customData and roles are not written and the
        // task ends without raising an error.
        if (  userObj != null )
        {
            userObj.removeField( "readOnly" );
            Object customData = BsonValueFormatter.toDBObject( user.getCredentials() );
            userObj.put( "customData", customData);
            userObj.put( "roles", roles );

            usersColl.save( userObj, com.mongodb.WriteConcern.ACKNOWLEDGED );
        }
    }
}
