/*
 * Runs MongoDB user and role management by building admin command documents and sending them with
 * primary read preference. A failing reply becomes an IllegalArgumentException carrying the
 * server's message. The public callback methods never contact the server themselves. Each one
 * creates shared holders, such as result lists and one-slot "current item" arrays, and passes a
 * DbTask and a callback task built on those holders to CommandRunner.startThread; the task fills
 * them and the callback reports them. Two static maps of action name to description, read once
 * from CSV resources, back getDefaultList and getDefaultString.
 */
package unnamed;

import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DBObject;
import com.mongodb.ReadPreference;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.bson.types.BasicBSONList;
import org.pmw.tinylog.Logger;

public class MongoUserManager implements ServiceCallbacks {

    /**
     * Used only by getConnectionByName to read a file into a document.
     */
    private JsonToBsonParser parser = new JsonToBsonParser();

    /**
     * Action name to description for 2.6 servers. It stays empty if its resource cannot be opened.
     */
    private static Map privilegeActions26;
    /**
     * Same mapping for 3.x servers, read from a separate resource.
     */
    private static Map privilegeActions30;

    static {
        
        // One scanner variable serves both loads, so its value after the first load decides
        // whether the second loop runs.
        Scanner scanner = null;

        privilegeActions26 = new HashMap();
        
        // getResourceAsStream returns null when the resource is absent. The map then stays empty
        // and only an error is logged.
        InputStream resourceAsStream = MongoUserManager.class.getResourceAsStream("/t3/dataman/mongodb/privilegeActionsMongoDB26.csv");
        if (null == resourceAsStream){
            Logger.error("Failed to access the list of available mongodb actions");
        } else {
            scanner = new Scanner(resourceAsStream, Charsets.UTF_8.toString());
        }
        
        if (null != scanner) {
            while (scanner.hasNextLine()){
                String line = scanner.nextLine();
                
                // Each line must split into exactly two parts. "find,Query documents" gives key
                // "find". A description that contains a comma gives three parts, so that line is
                // dropped. A blank line or "find," gives one part, because split drops trailing
                // empty strings, so it is skipped too.
                String[] split = line.split(",");
                if (split.length != 2) continue;

                // A repeated action name overwrites the earlier description.
                privilegeActions26.put(split[0], split[1]);
                
            }

            scanner.close();
            // Cleared so that a missing 3.0 resource leaves scanner null and skips the second
            // loop; calling hasNextLine on the closed scanner would throw IllegalStateException.
            scanner = null;
        }

        privilegeActions30 = new HashMap();

        InputStream resourceAsStream30 = MongoUserManager.class.getResourceAsStream("/t3/dataman/mongodb/privilegeActionsMongoDB30.csv");
        if (null == resourceAsStream30){
            Logger.error("Failed to access the list of available mongodb actions");
        } else {
            scanner = new Scanner(resourceAsStream30, Charsets.UTF_8.toString());
        }
        
        if (null != scanner) {
            while (scanner.hasNextLine()){
                String line = scanner.nextLine();
                
                String[] split = line.split(",");
                if (split.length != 2) continue;

                privilegeActions30.put(split[0], split[1]);
                
            }

            scanner.close();
        }

    }


    @Override
    public void connectWithOptions(ServerConnection con, String dbName, boolean builtin, boolean showPrivileges, final Function createView, final Consumer accepthandler) {
        // result is shared. RolesInfoTask fills it with Role objects on the worker thread, and the
        // callback task is built on the same list. This call passes null where the other methods
        // pass their StreamOptions.
        final ArrayList result = new ArrayList();
        CommandRunner.startThread(new RolesInfoTask(this, con, dbName, builtin, showPrivileges, result), null, new ListFunctionCallbackTask(this, createView, result, accepthandler));
    }

    @Override
    public void connectWithCallback(ServerConnection con, String dbName, final Function createView, final Consumer acceptHandler, StreamOptions chain) {
    
        final UserList userList = new UserList();
        
        // userList is the same instance in the loading task and the callback, so the callback sees
        // the users the task adds.
        CommandRunner.startThread(new LoadDatabaseTask(this, con, dbName, userList), chain, new LoadDatabaseCallbackTask(this, createView, userList, acceptHandler));
    }

    /**
     * Walks res["users"]. For each document entry with a string "user" it creates a DatabaseUser
     * in dbName. It converts customData into a DocumentNode stored as credentials, adds "roles"
     * through addRole and "inheritedRoles" through addOwnRole, then appends the user. Entries
     * without a string user name are skipped without error. A null result, or a "users" field that
     * is not a list, leaves userList unchanged.
     */
    public static void parseUsers(CommandResult res, String dbName, UserList userList) {
        
        if (res == null)
            return;
        
        Object usersobj = res.get("users");
        if (usersobj instanceof BasicBSONList){
            BasicBSONList usersList = (BasicBSONList)usersobj;
            for (Object userobj : usersList){
                if (userobj instanceof DBObject)
                {
                    DBObject userdb = (DBObject)userobj;
                    Object userObj = userdb.get("user");
                    if (userObj instanceof String) {
                        DatabaseUser user = new DatabaseUser((String)userObj, dbName);
                        
                        Object customData = userdb.get("customData");
                        if (customData instanceof DBObject) {
                            DocumentNode loadedData = BsonValueFormatter.findKeyPath((DBObject)customData, "");
                            user.setCredentials(loadedData);
                        }

                        Object roles = userdb.get("roles");
                        if (roles instanceof BasicBSONList) {
                            BasicBSONList bsonList = (BasicBSONList)roles;

                            for (Object roleobj : bsonList) {
                                if (roleobj instanceof DBObject) {
                                    DBObject roledb = (DBObject)roleobj;
                                    Object userrolename = roledb.get("role");
                                    Object userroledb = roledb.get("db");

                                    // Both fields must be strings. For example {role: "read"} with
                                    // no db adds nothing.
                                    if (userrolename instanceof String && userroledb instanceof String) {
                                        user.addRole(new Role((String)userrolename ,(String)userroledb));
                                    }
                                }
                            }
                        }

                        Object inheritedRoles = userdb.get("inheritedRoles");
                        if (inheritedRoles instanceof BasicBSONList) {
                            BasicBSONList bsonList = (BasicBSONList)inheritedRoles;

                            for (Object roleobj : bsonList) {
                                if (roleobj instanceof DBObject) {
                                    DBObject roledb = (DBObject)roleobj;
                                    Object userrolename = roledb.get("role");
                                    Object userroledb = roledb.get("db");

                                    if (userrolename instanceof String && userroledb instanceof String) {
                                        user.addOwnRole(new Role((String)userrolename ,(String)userroledb));
                                    }
                                }
                            }
                        }

                        // The user is added even if it has no roles or customData.
                        userList.addUser(user);

                    }
                    
                }
            }
        }
    }

    /**
     * usersInfo: 1 asks for every user defined on mdb. The reply is checked before parsing, so a
     * failure throws and userList is left untouched.
     */
    void loadUsers(com.mongodb.DB mdb, UserList userList) {
        

        BasicDBObject command = new BasicDBObject();
        command.put("usersInfo", 1);
        
        CommandResult res = mdb.command(command, ReadPreference.primary());
        if (!res.ok()) {
            throw new IllegalArgumentException(res.getErrorMessage());
        }

        // Users are tagged with mdb's own name, not with the database each reply entry names.
        parseUsers(res, mdb.getName(), userList);

    }
    
    @Override
    public void loadWithCallback(ServerConnection con, String dbName, DatabaseUser user, final Function ParseFunction, final Consumer acceptHandler, StreamOptions chain) {
        CommandRunner.startThread(new LoadUserTask(this, con, dbName, user), chain, new UserCallbackTask(this, ParseFunction, user, acceptHandler));
    }

    /**
     * Builds createUser with the account name, pwd only when the password is non-empty, customData
     * from the credentials, and every role as {role, db}. With no roles it sends roles: []. An
     * error reply, for example for an existing user name, throws IllegalArgumentException.
     */
    void createUser(com.mongodb.DB mdb, DatabaseUser acc) {
 
        Logger.debug("adding user " + acc.getName());
        
        BasicDBObject createUserCmd = new BasicDBObject();
        createUserCmd.put("createUser", acc.getName());
        if (!Strings.isNullOrEmpty(acc.getPassword())) {
            createUserCmd.put("pwd", acc.getPassword());
        }

        createUserCmd.put("customData", BsonValueFormatter.toDBObject(acc.getCredentials()));

        BasicDBList rolesArray = new BasicDBList();

        for (Role role : (List<Role>)acc.getRoles()) {
            BasicDBObject roleObj = new BasicDBObject();
            roleObj.put("role", role.getName());
            roleObj.put("db", role.getDatabase());

            rolesArray.add(roleObj);
        }

        createUserCmd.put("roles", rolesArray);

        CommandResult res = mdb.command(createUserCmd, ReadPreference.primary());
        if (!res.ok()) {
            throw new IllegalArgumentException(res.getErrorMessage());
        }                        

    }

    @Override
    public void loadWithNamedCallback(ServerConnection con, String dbName, DatabaseUser user, final String name, final Function ParseFunction, final Consumer acceptHandler, StreamOptions chain) {
        CommandRunner.startThread(new UserUpdateTask(this, con, dbName, user, name), chain, new UserCallbackTask2(this, ParseFunction, user, acceptHandler));
    }

    /**
     * Same document shape as createUser but with updateUser. The full role list and customData are
     * always sent; an empty or null password leaves pwd out.
     */
    protected void updateUser(com.mongodb.DB mdb, DatabaseUser acc) {

        Logger.debug("Updating user " + acc.getName());
        BasicDBObject updateUsercmd = new BasicDBObject();
        updateUsercmd.put("updateUser", acc.getName());
        if (!Strings.isNullOrEmpty(acc.getPassword())) {
            updateUsercmd.put("pwd", acc.getPassword());
        }

        updateUsercmd.put("customData", BsonValueFormatter.toDBObject(acc.getCredentials()));

        BasicDBList rolesArray = new BasicDBList();

        for (Role role : (List<Role>)acc.getRoles()) {
            BasicDBObject roleObj = new BasicDBObject();
            roleObj.put("role", role.getName());
            roleObj.put("db", role.getDatabase());

            rolesArray.add(roleObj);
        }

        updateUsercmd.put("roles", rolesArray);

        CommandResult res = mdb.command(updateUsercmd, ReadPreference.primary());
        if (!res.ok()) {
            throw new IllegalArgumentException(res.getErrorMessage());
        }
        
    }
    
    @Override
    public void loadListWithCallback(ServerConnection con, String dbName, List userList, final Consumer ParseFunction, ListCallback acceptHandler, StreamOptions chain) {
        // currentUser1 is a one-slot array shared with UserListTask. On error, UsersResultCallback
        // hands its slot 0 to the error handler together with acc.
        final DatabaseUser[] currentUser1 = new DatabaseUser[]{null};
        final ArrayList acc = new ArrayList();
        CommandRunner.startThread(new UserListTask(this, con, dbName, userList, currentUser1, acc), chain, new UsersResultCallback(this, ParseFunction, acc, acceptHandler, currentUser1));
    }

    /**
     * Sends dropUser on mdb. An error reply, such as for an unknown user, throws
     * IllegalArgumentException.
     */
    void dropUser(com.mongodb.DB mdb, String userName) {
        
        Logger.debug("dropping user " + userName);
        
        BasicDBObject dropuserCmd = new BasicDBObject();
        dropuserCmd.put("dropUser", userName);
        
        CommandResult res = mdb.command(dropuserCmd, ReadPreference.primary());
        if (!res.ok()) {
            throw new IllegalArgumentException(res.getErrorMessage());
        }        
    }

    @Override
    public void loadListPairWithCallback(ServerConnection con, List users, List roles, Consumer ParseFunction, ListCallback acceptHandler, StreamOptions chain) {
        // ads collects the users that GrantRolesTask granted. currentUser holds the user in
        // progress. GrantRolesCallback reads both after the task ends.
        final ArrayList ads = new ArrayList();
        final DatabaseUser[] currentUser = new DatabaseUser[]{null};
        CommandRunner.startThread(new GrantRolesTask(this, con, users, currentUser, roles, ads), chain, new GrantRolesCallback(this, ads, roles, ParseFunction, acceptHandler, currentUser));
    }   

    @Override
    public void loadMapWithCallback(ServerConnection con, Map zippedList, Consumer ParseFunction, ListCallback acceptHandler, StreamOptions chain) {
        // accounts and currentUser2 are shared between RevokeRolesTask2 and
        // SetUserRolesCallbackTask, following the same holder pattern as the grant path.
        final ArrayList accounts = new ArrayList();
        final DatabaseUser[] currentUser2 = new DatabaseUser[]{null};
        CommandRunner.startThread(new RevokeRolesTask2(this, con, zippedList, currentUser2, accounts), chain, new SetUserRolesCallbackTask(this, accounts, zippedList, ParseFunction, acceptHandler, currentUser2));
    }
    
    @Override
    public String getStringFor(DatabaseUser acc) {
        if (acc.getCredentials() == null)
            return "{\n}";
        return new BsonValueFormatter().getTypeMapperFor(ImportFormat.JSON_SIMPLE_MULTILINE).mapType(acc.getCredentials()).text;
    }
        
    
    @Override
    public void loadGranteesWithCallback(ServerConnection con, Role role, boolean builtin, final Consumer ParseFunction, final BiConsumer acceptHandler, StreamOptions chain) {
        // ads is filled by FindUsersByRoleTask and read by ListCallbackTask.
        final ArrayList ads = new ArrayList();
        CommandRunner.startThread(new FindUsersByRoleTask(this, con, builtin, role, ads), chain, new ListCallbackTask(this, ParseFunction, ads, acceptHandler));
    }

    @Override
    public List getDefaultList(ServerConnection con) {

        List ret;
        if (con.isVersionAtLeast(3,0, 0)){
            ret = new ArrayList(privilegeActions30.size());
            for (Map.Entry<String, String> val : (Set<Map.Entry<String, String>>)privilegeActions30.entrySet()) {
                ret.add(new Action2(val.getKey(), val.getValue()));
            }
        } else if (con.isVersionAtLeast(2, 6, 0)){
            ret = new ArrayList(privilegeActions26.size());
            for (Map.Entry<String, String> val : (Set<Map.Entry<String, String>>)privilegeActions26.entrySet()) {
                ret.add(new Action2(val.getKey(), val.getValue()));
            }
        } else {
            ret = new ArrayList();
        }       
        
        return ret;
    }

    @Override
    public String getDefaultString(String name, String dbVersion) {
        if (dbVersion.startsWith("3.")) {
            String text = (String)privilegeActions30.get(name);
            if (null == text) return "";
            return text;
        } else if (dbVersion.startsWith("2.6")) {
            String text = (String)privilegeActions26.get(name);
            if (null == text) return "";
            return text;
        }

        return "";
    }

    @Override
    public void addRoleWithCallback(ServerConnection con, Role role, Consumer acceptHandler, BiConsumer showErrorMessage, StreamOptions chain) {
        CommandRunner.startThread(new CreateRoleTask(this, con, role), chain, new CreateRoleCallbackTask(this, acceptHandler, role, showErrorMessage));
    }

    @Override
    public void updateRoleWithCallback(ServerConnection con, Role role, final Consumer ParseFunction, BiConsumer showErrorMessage, StreamOptions chain) {
        CommandRunner.startThread(new UpdateRoleTask(this, con, role), chain, new DropRoleCallbackTask(this, ParseFunction, role, showErrorMessage));
    }
    
    /**
     * Cluster is checked before anyResource, so a resource that reports both becomes {cluster:
     * true}. Otherwise the result is {db, collection}, for example {db: "shop", collection:
     * "orders"}.
     */
    protected static DBObject toResourceDocument(PrivilegeFactory resource) {
        BasicDBObject retVal = new BasicDBObject();
        if (resource.isCluster()) {
            //Cluster
            retVal.put("cluster", true);
        } else if (resource.isAnyResource()) {
            retVal.put("anyResource", true);
        } else {
            retVal.put("db", resource.getDatabase());
            retVal.put("collection", resource.getCollection());
        }
        return retVal;
    }
    
    /**
     * Only action names go into the list; descriptions are not sent to the server.
     */
    protected static DBObject toActionsDocument(List actions) {
        BasicDBList retVal = new BasicDBList();
        
        for (Action2 act : (List<Action2>)actions) {
            retVal.add(act.getName());
        }
        return retVal;
    }
    
    /**
     * Produces {resource: {...}, actions: [names]} for one privilege.
     */
    protected static DBObject toPrivilegeDocument(Privilege privilege) {
        BasicDBObject retVal = new BasicDBObject();
        retVal.put("resource", toResourceDocument(privilege.getResource()));
        retVal.put("actions", toActionsDocument(privilege.getActions()));
        return retVal;
    }
    
    /**
     * Keeps the role's privilege order; a role with no privileges gives [].
     */
    protected static DBObject toPrivilegesList(Role role) {
        BasicDBList retVal = new BasicDBList();
        
        for (Privilege priv : (List<Privilege>)role.getPrivileges()) {
            retVal.add(toPrivilegeDocument(priv));
        }
        return retVal;
    }
    
    /**
     * Sub-roles are sent as {role, db} pairs only.
     */
    protected static DBObject toRolesList(Role role) {
        BasicDBList retVal = new BasicDBList();
        for (Role subRole : (List<Role>)role.getRoles()) {
            BasicDBObject roleObj = new BasicDBObject();
            roleObj.put("role", subRole.getName());
            roleObj.put("db", subRole.getDatabase());
            retVal.add(roleObj);
        }
        return retVal;
    }
    
    /**
     * Writes privileges and roles into the given document, replacing any values already under
     * those keys.
     */
    protected static void putRoleFields(DBObject retVal, Role role) {
        retVal.put("privileges", toPrivilegesList(role));
        retVal.put("roles", toRolesList(role));
    }

    @Override
    public void applyList(ServerConnection con, List roles, final Consumer ParseFunction, ListCallback showErrorMessage, StreamOptions chain) {
        // roles2 and currentRole are shared between DropRolesTask and DropRolesCallbackTask, so
        // the callback sees the processed roles and the role in progress.
        final ArrayList roles2 = new ArrayList();
        final Role[] currentRole = new Role[]{null};
        CommandRunner.startThread(new DropRolesTask(this, con, roles, currentRole, roles2), chain, new DropRolesCallbackTask(this, ParseFunction, roles2, showErrorMessage, currentRole));
    }

    @Override
    public DocumentNode getConnectionByName(String fileName) {
        DBObject ret = parser.parseDocumentWith(fileName, true);
        return BsonValueFormatter.findKeyPath(ret, "");
    }

}
