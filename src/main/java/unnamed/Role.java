/*
 * Models a named role on a database with a type, an owning user, its own privileges and sub-roles,
 * and inherited privileges and roles. Roles are identified by name plus database through
 * isSameRole, which hasRole, addRoles and removeRoles rely on. copy and clone produce a deep copy
 * through copyTo: every privilege is cloned and every nested role is copied recursively, while the
 * user reference is shared.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Role implements Cloneable
{
	public static final String ICON_UNKNOWN = "/t3/utils/fc/roles/16x16/script_key.png";
	public static final String ICON_USER = "/t3/utils/fc/roles/16x16/script_key_green_3t.png";
	public static final String ICON_BUILTIN = "/t3/utils/fc/roles/16x16/script_key_yellow_3t.png";

	protected String name;
	protected String database;
	/**
	 * Back-reference set by DatabaseUser's add methods; null for a role that has not been
	 * attached.
	 */
	protected DatabaseUser user = null;
	protected RoleType type = RoleType.UNKNOWN;
	protected List privileges;
	protected List inheritedPrivileges;
	protected List inheritedRoles;
	protected List roles;
	
	public Role(String name, String database)
	{
		this.privileges = new ArrayList();
		this.inheritedPrivileges = new ArrayList();
		this.roles = new ArrayList(0);
		this.inheritedRoles = new ArrayList(0);
		this.name = name;
		this.database = database;
	}
	
	public Role()
	{
		this("", "");
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	public String getDatabase()
	{
		return database;
	}
	
	public void setDatabase(String database)
	{
		this.database = database;
	}
	
	public RoleType getType()
	{
		return type;
	}
	
	public void setType(RoleType type)
	{
		this.type = type;
	}
	
	public void setUser(DatabaseUser user)
	{
		this.user = user;
	}
	
	public DatabaseUser getUser()
	{
		return user;
	}
	
	public Role copy()
	{
		Role toCopy = new Role();
		copyTo(toCopy);
		return toCopy;
	}

	public void copyTo(Role copy)
	{
		copy.name = this.name;
		copy.database = this.database;
		// Shared, not copied, so the copy points at the same DatabaseUser until setUser changes
		// it.
		copy.user = this.user;
		copy.type = this.type;

		copy.privileges = new ArrayList(privileges.size());
		for (Object o : privileges)
		{
			Privilege privilege = (Privilege)o;
			Privilege danglingPrivilege = (Privilege)privilege.clone();
			copy.privileges.add(danglingPrivilege);
		}
		
		copy.inheritedPrivileges = new ArrayList(inheritedPrivileges.size());
		for (Object o : inheritedPrivileges)
		{
			Privilege inheritedPrivilege = (Privilege)o;
			Privilege danglingInheritedPrivilege = (Privilege)inheritedPrivilege.clone();
			copy.inheritedPrivileges.add(danglingInheritedPrivilege);
		}
		
		copy.inheritedRoles = new ArrayList(this.inheritedRoles.size());
		for (Object o : this.inheritedRoles) 
		{
			Role role = (Role)o;
			// Recursive: each nested role runs its own copyTo, so a tree of roles is copied level
			// by level.
			Role danglingRole = role.copy();
			copy.inheritedRoles.add(danglingRole);
		}

		copy.roles = new ArrayList(roles.size());
		for (Object o : roles)
		{
			Role role = (Role)o;
			Role danglingRole = role.copy();
			copy.roles.add(danglingRole);
		}
	}

	public List getPrivileges() 
	{
		return privileges;
	}

	public List getRoles() 
	{
		return this.roles;
	}

	public void addRoles(List roles)
	{
		for (Object o : roles)
		{
			Role role = (Role)o;
			if (! hasRole(role))
			{
				// Adds the given objects themselves, not copies; duplicates within the argument
				// list are also skipped because each add is seen by the next hasRole check.
				this.roles.add(role);
			}
		}
	}

	public void removeRoles(List roles)
	{
		for (Object o : roles)
		{
			Role role = (Role)o;
			// Removes at most one entry per role given, and the break keeps j valid after the list
			// shrinks.
			for (int j = 0; j < this.roles.size(); j++)
			{
				Role existingRole = (Role)this.roles.get(j);
				if (existingRole.isSameRole(role))
				{
					this.roles.remove(j);
					break;
				}
			}
		}
	}

	public boolean hasRole(Role theRole)
	{
		for (Object o : roles)
		{
			Role role = (Role)o;
			if (role.isSameRole(theRole)) return true;
		}
		return false;
	}

	public List getInheritedRoles()
	{
		return inheritedRoles;
	}
	
	public List getInheritedPrivileges()
	{
		return inheritedPrivileges;
	}
				
	public boolean isSameRole(Role theRole)
	{
		if (theRole == null) return false;
		
		return (name.equals(theRole.name) && database.equals(theRole.database));
	}

	public String getIconPath()
	{
		switch (type)
		{
		case BUILTIN:  return Role.ICON_BUILTIN;
		case USER:     return Role.ICON_USER;
		case UNKNOWN:  return Role.ICON_UNKNOWN;
		}
		
		// Needed because the compiler does not treat a switch over an enum as exhaustive.
		return Role.ICON_UNKNOWN;
	}

	public Object clone()
	{
		// Returns the same deep copy as copy rather than a field-by-field Object.clone.
		return copy();
	}
}
