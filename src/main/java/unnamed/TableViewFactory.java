package unnamed;

import com.google.common.base.Function;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.bson.types.BasicBSONList;

/**
 * Implements the user and role operations of ServiceCallbacks on the system.users collection. Each
 * asynchronous method pairs a DbTask, which does the database work on a separate thread, with an
 * ErrorAwareTask callback. The two share a result list. Batch operations also share a one-element
 * array holding the user being processed, so the callback can report partial progress.
 */
public class TableViewFactory implements ServiceCallbacks
{
    /**
     * The name of the collection where MongoDB stores user information for
     * a database.
     */
    private static final String USERS_COLLECTION = "system.users";

    /**
     * Passes the list of builtin roles of the given database to the callback.
     * The <code>$external</code> database has no builtin roles; the
     * <code>admin</code> database has additional cluster-wide roles.
     *
     * @param con
     *      the connection.
     * @param databaseName
     *      the name of the database whose builtin roles are listed.
     * @param callback
     *      the function object that will receive the list of builtin roles.
     * @param errorCallback
     *      the error callback.
     */
    @Override
    public void connectWithOptions( ServerConnection con,
                                    String databaseName,
                                    boolean doSSL,
                                    boolean doAuth,
                                    final Function callback,
                                    Consumer errorCallback )
    {
        // Created before the $external check so that branch can hand the callback an empty list of
        // the same type.
        ArrayList<Role> list = new ArrayList<>();

        // The constant is on the left, so a null database name falls through to the builtin roles
        // instead of throwing.
        if ( "$external".equals( databaseName ))
        {
            // no roles for the external database
            callback.apply( list );
            return;
        }

        // The four per-database roles always come first. The admin database then appends five
        // cluster-wide roles, giving 9 roles for admin and 4 for any other database.
        list.add(new Role( "read", databaseName ) );
        list.add(new Role( "readWrite", databaseName ) );
        list.add(new Role( "dbAdmin", databaseName ) );
        list.add(new Role( "userAdmin", databaseName ) );
        if ( "admin".equals( databaseName ) )
        {
            list.add(new Role( "clusterAdmin", databaseName ) );
            list.add(new Role( "readAnyDatabase", databaseName ) );
            list.add(new Role( "readWriteAnyDatabase", databaseName ) );
            list.add(new Role( "userAdminAnyDatabase", databaseName ) );
            list.add(new Role( "dbAdminAnyDatabase", databaseName ) );
        }
        // The type is set only after every role has been added, so the admin extras are marked
        // BUILTIN as well.
        for ( Role r : list )
        {
            r.setType( RoleType.BUILTIN );
        }
        // The Function's return value is ignored.
        callback.apply( list );
    }

    /**
     * Loads all users in the given database and returns them in
     * the form of a UserList. If an error occurs, an exception is thrown.
     *
     * @param db
     *          the
     *          <code>com.mongodb.DB</code>
     *          instance representing the database to load the users of.
     * @param databaseName
     *          the name of the database to load the users of.
     *
     * @return
     *          the user list containing all users. Will not be
     *          <code>null</code>, but may be empty.
     */
    final UserList loadUsers( final com.mongodb.DB db,
                              String databaseName )
    {
        // A new list is made on each call, so the result is never null, even when system.users is
        // empty or absent.
        UserList users = new UserList();
        com.mongodb.DBCollection usersColl = db.getCollection( USERS_COLLECTION );
        // This is an unfiltered find, so every document in this database's system.users is read.
        com.mongodb.DBCursor cur = usersColl.find();

        while ( cur.hasNext() )
        {
            com.mongodb.DBObject userObj = cur.next();
            Object userName = userObj.get( "user" );
            // Documents whose user field is missing or not a string are skipped and never reach
            // the list.
            if (  !( userName instanceof String ) )
            {
                continue;
            }

            DatabaseUser user = new DatabaseUser( (String)userName,
                                                  databaseName );
            // The user is added before its roles are read. A user whose roles field is missing or
            // not a list still appears, just with no roles.
            users.addUser( user );
            Object rolesObj = userObj.get( "roles" );
            if ( rolesObj instanceof org.bson.types.BasicBSONList )
            {
                org.bson.types.BasicBSONList roles =
                        (org.bson.types.BasicBSONList)rolesObj;
                for ( Object roleObj : roles )
                {
                    // Only plain string role names are kept. Entries of any other type in the
                    // roles list are skipped.
                    if ( roleObj instanceof String )
                    {
                        // Every role is tagged with databaseName, the database the users were read
                        // from.
                        user.addRole(new Role( (String)roleObj, databaseName ) );
                    }
                }
            }
        }

        return users;
    }

    /**
     * Loads the list of database users for the given connection
     * in an asynchronous way. The loading is performed in a separate
     * task and the given callback is executed afterwards.
     *
     * @param con
     *      the connection to use for the load operation.
     * @param databaseName
     *      the name of the database to load the users from.
     * @param callback
     *      the callback function to execute once the loading of the
     *      users has been completed. Will receive as parameter the
     *      <code>UserList</code>
     *      containing all users. Return value will be ignored.
     * @param errorCallback
     *      the error callback that will be executed if an error occurs.
     * @param asyncOp
     *      the StreamOptions to use for the thread creation.
     */
    @Override
    public void connectWithCallback( ServerConnection con,
                                     final String databaseName,
                                     final Function callback,
                                     final Consumer errorCallback,
                                     final StreamOptions asyncOp )
    {
        // This list is shared. The task fills it on the worker thread, and the callback passes the
        // same object to the caller, so neither side may replace it.
        final UserList users = new UserList();
        CommandRunner.startThread( new LoadUsersTask( this, con, databaseName, users ),
                                   asyncOp,
                                   new LoadUsersCallback( this, callback, users, errorCallback ) );
    }

    /**
     * Stores the given user for the given connection
     * in an asynchronous way. The user operation is performed
     * in a separate task and the given callback is executed afterwards.
     * <p>
     * The user's credentials are stored in its <code>customData</code>
     * field.
     *
     * @param con
     *      the connection to use for the store operation.
     * @param databaseName
     *      the name of the database owning the user to save.
     * @param user
     *      the user object containing the information to store in the
     *      database.
     * @param callback
     *      the callback to execute once the storing of the user
     *      information has been completed. Will receive as parameter
     *      the
     *      <code>DatabaseUser</code>
     *      object that has been stored.
     * @param errorCallback
     *      the error callback that will be executed if an error occurs.
     * @param asyncOp
     *      the <code>StreamOptions</code> to use for the thread creation.
     */
    @Override
    public void loadWithCallback( ServerConnection con,
                                   String databaseName,
                                   final DatabaseUser user,
                                   final Function callback,
                                   final Consumer errorCallback,
                                   final StreamOptions asyncOp )
    {
        // Storing is a replacement under the user's own name. An existing entry with that name has
        // its roles rewritten from the user object.
        replaceUser( con,
                     databaseName,
                     user,
                     user.getName(),
                     callback,
                     errorCallback,
                     asyncOp );
    }

    /**
     * Replaces the user with the given old name by the given user
     * on the given connection in an asynchronous way. The user operation
     * is performed in a separate task and the given callback is executed
     * afterwards.
     * <p>
     * The user's credentials are stored in its <code>customData</code>
     * field.
     *
     * @param con
     *      the connection to use for the store operation.
     * @param databaseName
     *      the name of the database owning the user to save.
     * @param user
     *      the user object containing the information to store in the
     *      database.
     * @param oldName
     *      the old name without database prefix of the user that shall be
     *      modified.
     * @param callback
     *      the callback to execute once the storing of the user
     *      information has been completed. Will receive as parameter
     *      the
     *      <code>DatabaseUser</code>
     *      object that has been stored.
     * @param errorCallback
     *      the error callback that will be executed if an error occurs.
     * @param asyncOp
     *      the <code>StreamOptions</code> to use for the thread creation.
     */
    private void replaceUser( ServerConnection con,
                              String databaseName,
                              final DatabaseUser user,
                              final String oldName,
                              final Function callback,
                              final Consumer errorCallback,
                              final StreamOptions asyncOp )
    {
        // Role names are copied into a BSON list here, on the calling thread. Later changes to the
        // user's role list do not reach the stored document. Name, password and credentials are
        // still read from the user object when the task runs.
        final BasicDBList roles = new BasicDBList();
        for(Role role: user.getRoles()){
            roles.add( role.getName());
        }
        // The callback receives the same user object passed in here, not a reread of the stored
        // document.
        CommandRunner.startThread( new ReplaceUserTask( this, con, databaseName, oldName, user, roles ),
                              asyncOp,
                              new UserWriteCallback( this, callback, user, errorCallback ) );
    }

    /**
     * Replaces the user with the given old name by the given user
     * on the given connection in an asynchronous way. The user operation
     * is performed in a separate task and the given callback is executed
     * afterwards.
     * <p>
     * The user's credentials are stored in its <code>customData</code>
     * field.
     *
     * @param con
     *      the connection to use for the store operation.
     * @param databaseName
     *      the name of the database owning the user to save.
     * @param user
     *      the user object containing the information to store in the
     *      database.
     * @param oldName
     *      the old name without database prefix of the user that shall be
     *      modified.
     * @param callback
     *      the callback to execute once the storing of the user
     *      information has been completed. Will receive as parameter
     *      the
     *      <code>DatabaseUser</code>
     *      object that has been stored.
     * @param errorCallback
     *      the error callback that will be executed if an error occurs.
     * @param asyncOp
     *      the <code>StreamOptions</code> to use for the thread creation.
     */
    @Override
    public void loadWithNamedCallback( ServerConnection con,
                                       String databaseName,
                                       final DatabaseUser user,
                                       String oldName,
                                       final Function callback,
                                       final Consumer errorCallback,
                                       final StreamOptions asyncOp)
    {
        replaceUser( con,
                     databaseName,
                     user,
                     oldName,
                     callback,
                     errorCallback,
                     asyncOp );
    }

    /**
     * Removes the given list of users in an asynchronous way. The user operation
     * is performed in a separate task and the given callback is executed afterwards.
     *
     * @param con
     *      the connection to use for the remove operation.
     * @param databaseName
     *      the name of the database owning the users.
     * @param users
     *      a list of users to delete.
     * @param callback
     *      the callback to execute once the users have been removed.
     *      Will receive as parameter the list of removed users.
     * @param errorCallback
     *      the error callback that will be executed if an error occurs.
     *      Will receive the users removed so far, the user being processed
     *      and the error.
     * @param asyncOp
     *      the <code>StreamOptions</code> to use for the thread creation.
     */
    @Override
    public void loadListWithCallback( ServerConnection con,
                                      String databaseName,
                                      final List users,
                                      final Consumer callback,
                                      final ListCallback errorCallback,
                                      final StreamOptions asyncOp)
    {
        // A one-element array lets the task record the user it is removing, and the callback can
        // read it after the thread ends. It stays null when the list is empty.
        final DatabaseUser[] lastUser = new DatabaseUser[]{null};
        // Only users whose removal returned are added. After a failure, this list holds the users
        // handled before the failing one.
        final ArrayList<DatabaseUser> removedUsers = new ArrayList<>();
        CommandRunner.startThread( new RemoveUsersTask( this, con, databaseName, users, lastUser, removedUsers ),
                                   asyncOp,
                                   new RemoveUsersCallback( this, callback, removedUsers, errorCallback, lastUser ) );
    }

    /**
     * Adds the given roles to the stored roles of a specific user.
     * Does nothing if the user is not found.
     *
     * @param db
     *  The database we are connected to
     * @param user
     *  The user to grant the roles to
     * @param roles
     *  The roles to be granted
     */
    static void grantRolesToUser ( com.mongodb.DB db,
                                  DatabaseUser user,
                                  List<Role> roles )
    {
        com.mongodb.DBCollection usersColl = db.getCollection( USERS_COLLECTION );
        // The lookup is by name only, within the database passed in, and only the first match is
        // updated.
        BasicDBObject query = new BasicDBObject( "user", user.getName() );
        DBObject userObj = usersColl.findOne( query );

        if ( userObj != null )
        {
            Object rolesObj = userObj.get( "roles" );
            BasicBSONList newRoles;
            // A missing or non-list roles field is treated as empty, so granting to a user without
            // roles creates the field.
            if ( rolesObj instanceof BasicBSONList )
            {
                newRoles = (BasicBSONList )rolesObj;
            } else
            {
                newRoles = new BasicDBList();
            }
            for( Role role: roles )
            {
                // Names already present are skipped, so granting a role twice stores it once. The
                // comparison is by name only, so a same-named role from another database counts as
                // present.
                if ( !newRoles.contains(role.getName() ) )
                {
                    newRoles.add( role.getName() );
                }
            }
            userObj.put( "roles", newRoles );
            // ACKNOWLEDGED makes save wait for the server's reply, so a rejected write shows up as
            // an exception in the calling task.
            usersColl.save( userObj, com.mongodb.WriteConcern.ACKNOWLEDGED );
        }
    }

    /**
     * Grants the list of roles as new roles of the list of users
     * in an asynchronous way. The user operation is performed
     * in a separate task and the given callback is executed afterwards.
     *
     * @param con
     *      the connection to use for the store operation.
     * @param users
     *      the list of users who shall get new roles
     * @param roles
     *      the list of new roles
     * @param callback
     *      the callback to execute once the roles have been granted.
     *      Will receive as parameter the list of updated users.
     * @param errorCallback
     *      the error callback that will be executed if an error occurs.
     *      Will receive the users updated so far, the user being processed
     *      and the error.
     * @param asyncOp
     *      the <code>StreamOptions</code> to use for the thread creation.
     */
    @Override
    public void loadListPairWithCallback( ServerConnection con,
                                          List users,
                                          final List roles,
                                          final Consumer callback,
                                          final ListCallback errorCallback,
                                          final StreamOptions asyncOp )
    {
        // Only users whose grant has been written are added, so on error this holds the users
        // finished before the failing one.
        final ArrayList<DatabaseUser> loadedUsers = new ArrayList<>();
        final DatabaseUser[] lastUser = new DatabaseUser[]{null};
        // The task opens each user's own database, so one call may update users of several
        // databases.
        CommandRunner.startThread( new GrantRolesTask2( this, con, users, lastUser, roles, loadedUsers ),
                                   asyncOp,
                                   new GrantRolesCallback2( this, loadedUsers, roles, callback, errorCallback, lastUser ) );
    }

    /**
     * Revoke roles from a specific user
     * @param db
     *  The database we are connected to
     * @param user
     * The user to revoke the roles from
     * @param roles
     *  The roles to be revoked
     */
    final void revokeRolesFromUser( com.mongodb.DB db,
                                    DatabaseUser user,
                                    List<Role> roles )
    {
        com.mongodb.DBCollection usersColl = db.getCollection( USERS_COLLECTION );
        BasicDBObject query = new BasicDBObject( "user", user.getName() );
        DBObject userObj = usersColl.findOne( query );

        // If there is no user, or no roles list, there is nothing to revoke and nothing is
        // written.
        if ( userObj == null )
        {
            return;
        } else
        {
            Object rolesObj = userObj.get( "roles" );
            BasicBSONList newRoles;
            if ( rolesObj instanceof BasicBSONList )
            {
                newRoles = (BasicBSONList )rolesObj;
            } else
            {
                return;
            }
            for( Role role: roles )
            {
                // Removes the first matching name for each role. Names that are not present are
                // ignored.
                newRoles.remove(role.getName() );
            }
            userObj.put( "roles", newRoles );
            usersColl.save( userObj, com.mongodb.WriteConcern.ACKNOWLEDGED );
        }
    }

    /**
     * Revokes the mapped roles from each user of the map
     * in an asynchronous way. The user operation is performed
     * in a separate task and the given callback is executed afterwards.
     *
     * @param con
     *      the connection to use for the store operation.
     * @param usersRoles
     *      the mapping of users to the roles to revoke
     * @param callback
     *      the callback to execute once the roles have been revoked.
     *      Will receive as parameter the list of updated users.
     * @param errorCallback
     *      the error callback that will be executed if an error occurs.
     *      Will receive the users updated so far, the user being processed
     *      and the error.
     * @param asyncOp
     *      the <code>StreamOptions</code> to use for the thread creation.
     */
    @Override
    public void loadMapWithCallback( ServerConnection con,
                                     final Map usersRoles,
                                     final Consumer callback,
                                     final ListCallback errorCallback,
                                     final StreamOptions asyncOp )
    {
        // The task fills this with each user once its revoke has been written. The callback then
        // removes the same roles from those in-memory users.
        final ArrayList<DatabaseUser> usersWithRolesRemoved = new ArrayList<>();
        final DatabaseUser[] lastUser = new DatabaseUser[]{null};
        CommandRunner.startThread( new RevokeRolesTask( this, con, usersRoles, lastUser, usersWithRolesRemoved ),
                                   asyncOp,
                                   new ApplyRolesCallback( this, usersWithRolesRemoved, usersRoles, callback, errorCallback, lastUser ) );
    }

    /**
     * Returns the JSON representation of the given user's credentials.
     * If the user has no credentials, the method returns <code>"{\n}"</code>.
     *
     * @param user
     *      the user whose credentials are formatted.
     *
     * @return
     *      the credentials as a JSON string.
     */
    @Override
    public String getStringFor( DatabaseUser user )
    {
        // Null credentials yield an empty JSON object without going through the formatter.
        if ( user.getCredentials() == null )
        {
            return "{\n}";
        }

        BsonValueFormatter formatter = new BsonValueFormatter();

        // Uses the simple multi-line JSON mapping, so the text spans several lines.
        return formatter.getTypeMapperFor( ImportFormat.JSON_SIMPLE_MULTILINE )
                .mapType( user.getCredentials() ).text;
    }

    /**
     * Loads a list of Users that have the given role in an async manner.
     *
     * @param con
     *          the connection to use for the load operation.
     * @param role
     *          the role to find.
     * @param loadAllUsers
     *          whether the users of all databases are searched instead of
     *          only those of the role's database.
     * @param callback
     *          the callback function to execute once the loading of the
     *          users has been completed. Will receive as parameter the
     *          list containing the matching users.
     * @param errorCallback
     *          the error callback that will be executed if an error occurs.
     * @param asyncOp
     *          the StreamOptions to use for the thread creation.
     */
    @Override
    public void loadGranteesWithCallback( ServerConnection con,
                                   Role role,
                                   boolean loadAllUsers,
                                   final Consumer callback,
                                   final BiConsumer errorCallback,
                                   final StreamOptions asyncOp )
    {
        // Shared with the callback. The task appends matches here, and on error the callback
        // passes on whatever was collected.
        final ArrayList<DatabaseUser> users = new ArrayList<>();
        CommandRunner.startThread( new FindUsersWithRoleTask( this, con, loadAllUsers, role, users ),
                                   asyncOp,
                                   new FindUsersWithRoleCallback( this, callback, users, errorCallback ) );
    }

    /**
     * Parses the given string into a document node value.
     *
     * @param connectionName
     *          the name that is used as a source string.
     * @return
     *          the resulting document node value.
     */
    @Override
    public DocumentNode getConnectionByName( String connectionName )
    {
        // The connection name is treated as JSON text and parsed into a document.
        JsonToBsonParser par = new JsonToBsonParser();
        return BsonValueFormatter.findKeyPath( par.parseDocumentWith( connectionName, true ), "" );
    }

}
