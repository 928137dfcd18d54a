/*
 * Models a database user with a name, password, database, credentials and two role lists. Roles
 * added through addRole and addRoles are skipped when one with the same name and database is
 * already present, while addOwnRole accepts any role. Each add points the stored role back at this
 * user through setUser, and copy builds a fresh user and fills it with copyFrom.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUser
{
	public static final String ICON_GREEN_USER = "/t3/utils/fc/users/16x16/user_green.png";

	protected String name;
	protected String password;
	protected List roles;
	protected List ownRoles;
	protected String database;
	protected DocumentNode credentials;

	public DatabaseUser()
	{
		// Empty strings rather than null, so name.equals in isSameUser has a non-null receiver for
		// users built this way.
		this("", "");
	}
	
	public DatabaseUser(String userName)
	{
		this(userName, "");
	}

	public DatabaseUser(String userName, String database)
	{
		this.roles = new ArrayList();
		this.ownRoles = new ArrayList();
		this.credentials = new DocumentNode();
		this.name = userName;
		this.database = database;
	}
	
	public String getName()
	{
		// setName can store null, so the getter maps it to an empty string.
		return (name == null) ? "" : name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
		
	public List<Role> getRoles()
	{
		return this.roles;
	}
	
	public void addRole(Role role)
	{
		// The role object itself is stored and its user is repointed at this user, replacing
		// whatever user it had before.
		if (! hasRole(role))
		{
			this.roles.add(role);
			role.setUser(this);
		}
	}
	
	public void addRoles(List newRoles)
	{
		for (Object o : newRoles)
		{
			Role role = (Role)o;
			if (! hasRole(role))
			{
				// Unlike addRole, a copy is stored, so the roles in newRoles keep their own user
				// and only the copy is attached here.
				Role danglingRole = role.copy();
				this.roles.add(danglingRole);
				danglingRole.setUser(this);
			}
		}
	}
	
	public boolean hasRole(Role theRole)
	{
		for (Object o : this.roles)
		{
			Role role = (Role)o;
			if (role.isSameRole(theRole)) return true;
		}
		return false;
	}
	
	public void removeRole(Role roleToRemove)
	{
		int size = this.roles.size();
		// The size captured before the loop stays valid because the loop breaks right after the
		// single removal; only the first matching role is removed.
		for (int i = 0; i < size; i++)
		{
			Role role = (Role)this.roles.get(i);
			if (role.isSameRole(roleToRemove))
			{
				this.roles.remove(i);
				break;
			}
		}
	}
	
	public void removeRoles(List rolesToRemove)
	{
		for (Object o : rolesToRemove)
		{
			removeRole((Role)o);
		}
	}
	
	public String getRolesString()
	{
		StringBuilder buffer = new StringBuilder();
		boolean first = true;
		for (Object o : this.roles)
		{
			Role role = (Role)o;
			
			if (first)
			{
				first = false;
			}
			else
			{
				// Entries are joined as name@database with commas between them; roles read on
				// admin and write on test give "read@admin,write@test", and no roles give "".
				buffer.append(',');
			}
			
			buffer.append(role.getName());
			buffer.append('@');
			buffer.append(role.getDatabase());
		}
		
		return buffer.toString();
	}
	
	public Role findRole(String name, String database)
	{
		for (Object o : this.roles)
		{
			Role role = (Role)o;
			
			boolean equal = true;
			equal &= role.getName().equals(name);
			// An empty database acts as a wildcard: findRole("read", "") returns the first role
			// named read on any database.
			if (! database.isEmpty())
			{
				equal &= role.getDatabase().equals(database);
			}

			if (equal) return role;
		}
		
		return null;
	}
	
	public List getOwnRoles()
	{
		return this.ownRoles;
	}
	
	public void addOwnRole(Role role)
	{
		role.setUser(this);
		// No duplicate check here, unlike addRole.
		this.ownRoles.add(role);
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public DocumentNode getCredentials()
	{
		return credentials;
	}
	
	public void setCredentials(DocumentNode credentials)
	{
		this.credentials = credentials;
	}
	
	public void copyFrom(DatabaseUser otherUser)
	{
		// The database is copied. Role copies keep the user of the
		// role they came from, and credentials are shared.
		this.name = otherUser.name;
		this.database = otherUser.database;
		this.password = otherUser.password;
		this.roles.clear();
		for (Object o : otherUser.getRoles())
		{
			Role role = (Role)o;
			this.roles.add(role.copy());
		}
		this.ownRoles.clear();
		for (Object o : otherUser.getOwnRoles())
		{
			Role role = (Role)o;
			this.ownRoles.add(role.copy());
		}
		this.credentials = otherUser.credentials;
	}
	
	public DatabaseUser copy()
	{
		DatabaseUser toCopy = new DatabaseUser();
		toCopy.copyFrom(this);
		return toCopy;
	}

	public String getDatabase()
	{
		return this.database;
	}
	
	public void setDatabase(String database)
	{
		this.database = database;
	}

	public Object clone()
	{
		return copy();
	}

	public boolean isSameUser(DatabaseUser otherUser)
	{
		// Compares the raw fields rather than getName, matching on name and database only; roles
		// and password are not compared.
		return (name.equals(otherUser.name) && database.equals(otherUser.database));
	}
}
