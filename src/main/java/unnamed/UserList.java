/*
 * Keeps a list of DatabaseUser objects and answers lookups over it by user name, by role and by
 * role name, and groups role names by database.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class UserList
{
	protected List users;
	
	public UserList()
	{
		this.users = new ArrayList();
	}

	public void copyFrom(UserList otherList)
	{
		// Shares the other object's backing list rather than copying it, so later adds through
		// either object show in both.
		this.users = otherList.users;
	}

	public void addUser(DatabaseUser user)
	{
		this.users.add(user);
	}

	public List<DatabaseUser> getUsers()
	{
		return this.users;
	}
	
	public List findUsersWithRole(Role role)
	{
		// A null role or one with an empty name returns the backing list itself, not a filtered
		// copy.
		if (role == null || role.getName().isEmpty()) return this.users;

		ArrayList usersWithRole = new ArrayList();
		for (Object o : users)
		{
			DatabaseUser user = (DatabaseUser)o;
			if (user.findRole(role.getName(), role.getDatabase()) != null) usersWithRole.add(user);
		}
		return usersWithRole;
	}
	
	public DatabaseUser findUser(String name)
	{
		for (Object o : users)
		{
			DatabaseUser user = (DatabaseUser)o;
			if (Objects.equals(user.getName(), name)) return user;
		}
		return null;
	}
	
	public List findUsersNamed(String name)
	{
		// The empty database makes findRole match on role name alone, so this returns users
		// holding a role with the given name on any database.
		Role theRole = new Role(name, "");
		return findUsersWithRole(theRole);
	}
	
	public boolean removeUser(DatabaseUser user)
	{
		return users.remove(user);
	}

	public SortedMap getRoleDatabases()
	{
		SortedMap rolesToDBs = new TreeMap();

		Iterator it = this.users.iterator();
		while (it.hasNext())
		{
			DatabaseUser user = (DatabaseUser) it.next();

			Iterator it2 = user.getRoles().iterator();
			while (it2.hasNext())
			{
				Role role = (Role) it2.next();

				// Maps each role name to the sorted set of databases it appears on; roles
				// read@admin and read@test give {read=[admin, test]}.
				SortedSet dbSet = (SortedSet) rolesToDBs.get(role.getName());
				if (dbSet == null)
				{
					dbSet = new TreeSet();
					rolesToDBs.put(role.getName(), dbSet);
				}

				dbSet.add(role.getDatabase());
			}
		}

		return rolesToDBs;
	}
}
