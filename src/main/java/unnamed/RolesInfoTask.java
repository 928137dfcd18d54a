/*
 * Runs rolesInfo on one database and turns each returned role document into a Role appended to
 * results, a list the caller shares with its callback task. For each role it copies the name and
 * database and sets the type only when isBuiltin is present. It builds Privilege objects from both
 * privileges and inheritedPrivileges, and plain name/db Roles from roles and inheritedRoles. A
 * failed command throws before results is touched. Entries of unexpected types are skipped rather
 * than causing an error.
 */
package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

class RolesInfoTask extends DbTask {
    RolesInfoTask(MongoUserManager manager, ServerConnection conn, String dbName, boolean builtin, boolean showPrivileges, ArrayList fields)
    {
      this.manager = manager;
      this.connection = conn;
      this.dbName = dbName;
      this.showBuiltinRoles = builtin;
      this.showPrivileges = showPrivileges;
      this.results = fields;
    }
    
    @Override
    public void execute(){
        // Despite the variable name, this opens the database named by dbName.
        com.mongodb.DB adminDB = ((MongoClient)connection.getClient()).getDB(dbName);
        
        BasicDBObject rolesInfo = new BasicDBObject();
        rolesInfo.put("rolesInfo", 1);
        // Both flags are passed straight to the server. The loops below only fill in what the
        // reply contains, so without privileges in the reply the privilege lists stay empty.
        rolesInfo.put("showBuiltinRoles", showBuiltinRoles);
        rolesInfo.put("showPrivileges", showPrivileges);
        CommandResult res = adminDB.command(rolesInfo, ReadPreference.primary());
        if (!res.ok()) {
            throw new IllegalArgumentException(res.getErrorMessage());
        }
        
        // A missing or non-list "roles" field leaves results empty without any error.
        Object roles = res.get("roles");
        
        if (roles instanceof BasicBSONList){
            BasicBSONList rolesList = (BasicBSONList)roles;
            for (Object roleObj : rolesList){
                // Only BasicDBObject entries are read, because the getString and getBoolean calls
                // below belong to that type.
                if (roleObj instanceof BasicDBObject) {
                    BasicDBObject roleDBObject = (BasicDBObject)roleObj;
                    Role role = new Role();
                    
                    // getString without a default returns null, so a role document lacking "role"
                    // or "db" yields a null name or database.
                    role.setName(roleDBObject.getString("role"));
                    role.setDatabase(roleDBObject.getString("db"));

                    // getBoolean returns false for a missing key, so checking containsField first
                    // leaves the type unset instead of marking the role USER.
                    if (roleDBObject.containsField("isBuiltin")){
                        if (roleDBObject.getBoolean("isBuiltin")){
                            role.setType(RoleType.BUILTIN);
                        } else {
                            role.setType(RoleType.USER);
                        }
                    }

                    Object privLst = roleDBObject.get("privileges");
                    if (privLst instanceof BasicBSONList){
                        BasicBSONList privsList = (BasicBSONList)privLst;

                        for (Object privObj : privsList){
                            if (privObj instanceof BasicBSONObject){
                                BasicBSONObject privDBObject = (BasicBSONObject)privObj;
                                Privilege priv = new Privilege();
                                // resource stays null when "resource" is missing or not a
                                // document, and null is what setResource then receives.
                                PrivilegeFactory resource = null;

                                Object resDoc = privDBObject.get("resource");
                                if (resDoc instanceof BasicBSONObject){
                                    BasicBSONObject resDBDoc = (BasicBSONObject)resDoc;
                                    // Cluster wins over anyResource. Otherwise missing fields
                                    // default to "", so {db: "shop"} becomes of("shop", "").
                                    if (resDBDoc.getBoolean("cluster", false)){
                                        //we are cluster resource
                                        resource = PrivilegeFactory.forCluster();
                                    } else 
                                    if (resDBDoc.getBoolean("anyResource", false)) {
                                        //we are anyresource 
                                        resource = PrivilegeFactory.forAnyResource();
                                    } else {
                                        resource = PrivilegeFactory.of(resDBDoc.getString("db", ""), resDBDoc.getString("collection", ""));
                                    }

                                }

                                priv.setResource(resource);

                                Object actionsDoc = privDBObject.get("actions");

                                // Actions are read only from a BasicDBList, and entries that are
                                // not strings are skipped.
                                if (actionsDoc instanceof BasicDBList){
                                    BasicDBList actions = (BasicDBList)actionsDoc;
                                    for (Object actionObj : (BasicBSONList)actions){
                                        if (actionObj instanceof String){
                                            String actName = (String)actionObj;
                                            Action2 action = new Action2(actName);
                                            // The description always comes from the 2.6 table,
                                            // whatever the server version. A name missing from
                                            // that table gets "".
                                            action.setDescription(manager.getDefaultString(action.getName(), "2.6"));
                                            priv.getActions().add(action);
                                        }
                                    }
                                }

                                // The privilege is added even when it has no resource or no
                                // actions.
                                role.getPrivileges().add(priv);
                            }
                        }
                    }
                    
                    // Inherited privileges are parsed the same way but stored separately, in
                    // getInheritedPrivileges.
                    Object iprivLst = roleDBObject.get("inheritedPrivileges");
                    if (iprivLst instanceof BasicBSONList){
                        BasicBSONList privsList = (BasicBSONList)iprivLst;

                        for (Object privObj : privsList){
                            if (privObj instanceof BasicBSONObject){
                                BasicBSONObject privDBObject = (BasicBSONObject)privObj;
                                Privilege priv = new Privilege();
                                PrivilegeFactory resource = null;

                                Object resDoc = privDBObject.get("resource");
                                if (resDoc instanceof BasicBSONObject){
                                    BasicBSONObject resDBDoc = (BasicBSONObject)resDoc;
                                    if (resDBDoc.getBoolean("cluster", false)){
                                        //we are cluster resource
                                        resource = PrivilegeFactory.forCluster();
                                    } else 
                                    if (resDBDoc.getBoolean("anyResource", false)) {
                                        //we are anyresource 
                                        resource = PrivilegeFactory.forAnyResource();
                                    } else {
                                        resource = PrivilegeFactory.of(resDBDoc.getString("db", ""), resDBDoc.getString("collection", ""));
                                    }

                                }

                                // Same null-resource rule as for direct privileges.
                                priv.setResource(resource);

                                Object actionsDoc = privDBObject.get("actions");

                                if (actionsDoc instanceof BasicDBList){
                                    BasicDBList actions = (BasicDBList)actionsDoc;
                                    for (Object actionObj : (BasicBSONList)actions){
                                        if (actionObj instanceof String){
                                            String actName = (String)actionObj;
                                            Action2 action = new Action2(actName);
                                            // As above, descriptions come from the 2.6 table.
                                            action.setDescription(manager.getDefaultString(action.getName(), "2.6"));
                                            priv.getActions().add(action);
                                        }
                                    }
                                }

                                role.getInheritedPrivileges().add(priv);
                            }
                        }
                    }

                    // Nested roles carry only name and db. Here getString defaults to "", so
                    // missing fields become "" rather than the null the top-level role gets.
                    Object rolesDoc = roleDBObject.get("roles");
                    if (rolesDoc instanceof BasicBSONList){
                        BasicBSONList roleList = (BasicBSONList)rolesDoc;

                        for (Object roleObjtmp : roleList){
                            if (roleObjtmp instanceof BasicBSONObject){
                                BasicBSONObject roleDBDoc = (BasicBSONObject)roleObjtmp;
                                Role dRole = new Role();
                                dRole.setName(roleDBDoc.getString("role", ""));
                                dRole.setDatabase(roleDBDoc.getString("db", ""));

                                role.getRoles().add(dRole);
                            }
                        }
                    }
                    
                    // Inherited roles are parsed like direct ones and kept in a separate list.
                    Object iroleDoc = roleDBObject.get("inheritedRoles");
                    if (iroleDoc instanceof BasicBSONList){
                        BasicBSONList iroleList = (BasicBSONList)iroleDoc;

                        for (Object roleObjtmp : iroleList){
                            if (roleObjtmp instanceof BasicBSONObject){
                                BasicBSONObject roleDBDoc = (BasicBSONObject)roleObjtmp;
                                Role dRole = new Role();
                                dRole.setName(roleDBDoc.getString("role", ""));
                                dRole.setDatabase(roleDBDoc.getString("db", ""));

                                role.getInheritedRoles().add(dRole);
                            }
                        }
                    }
                    
                    // Roles are appended in reply order, including roles with no privileges or
                    // sub-roles.
                    results.add(role);
                }
                
            }
        }
    }
    final ServerConnection connection;
    final String dbName;
    final boolean showBuiltinRoles;
    final boolean showPrivileges;
    /**
     * Shared with the callback created alongside this task, which reads it after execute returns.
     */
    final ArrayList results;
    final MongoUserManager manager; 
}
