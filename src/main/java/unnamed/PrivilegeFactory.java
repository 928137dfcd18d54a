/*
 * Describes the resource a privilege applies to as one of three exclusive forms: the whole
 * cluster, any resource, or a database and collection pair. The static factories build each form
 * through the private constructor, and the setters keep the forms exclusive: turning on either
 * flag clears the other and blanks both names, while setting a non-empty name clears both flags.
 */
package unnamed;

public class PrivilegeFactory implements Cloneable
{
	public static PrivilegeFactory forCluster()
	{
		PrivilegeFactory resource = new PrivilegeFactory();
		resource.setCluster(true);
		return resource;
	}
	
	public static PrivilegeFactory forAnyResource()
	{
		PrivilegeFactory resource = new PrivilegeFactory();
		resource.setAnyResource(true);
		return resource;
	}
	
	public static PrivilegeFactory of(String database, String collection)
	{
		PrivilegeFactory resource = new PrivilegeFactory();
		resource.setDatabase(database);
		resource.setCollection(collection);
		return resource;
	}
	
	/**
	 * Private, so instances come only from the three factories and from clone.
	 */
	private PrivilegeFactory()
	{
	}

	protected boolean cluster = false;
	protected boolean anyResource = false;
	protected String database = "";
	protected String collection = "";
	
	public boolean isCluster()
	{
		return cluster;
	}

	public void setCluster(boolean cluster)
	{
		this.cluster = cluster;
		if (this.cluster)
		{
			this.anyResource = false;
			this.database = "";
			this.collection = "";
		}
	}
	
	public boolean isAnyResource()
	{
		return anyResource;
	}

	public void setAnyResource(boolean anyResource)
	{
		this.anyResource = anyResource;
		if (this.anyResource)
		{
			this.cluster = false;
			this.database = "";
			this.collection = "";
		}
	}

	public String getDatabase()
	{
		return database;
	}

	public void setDatabase(String database)
	{
		// Null becomes ""; an empty name leaves the flags as they were, so of("", "") yields
		// neither cluster nor anyResource.
		this.database = (database != null) ? database : "";
		if (this.database.length() > 0)
		{
			cluster = anyResource = false;
		}
	}

	public String getCollection()
	{
		return collection;
	}

	public void setCollection(String collection)
	{
		this.collection = (collection != null) ? collection : "";
		if (this.collection.length() > 0)
		{
			cluster = anyResource = false;
		}
	}
	
	public String toShortString()
	{
		if (isCluster())
		{
			return "Cluster";
		}
		if (isAnyResource())
		{
			return "anyResource";
		}
		// For example, of("test", "users") renders as DB: "test" Coll: "users".
		return String.format("DB: \"%s\" Coll: \"%s\"", database, collection);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// A shallow field copy suffices because every field is a boolean or an immutable String.
		return super.clone();
	}
}
