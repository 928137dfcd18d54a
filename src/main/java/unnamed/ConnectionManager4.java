/*
 * Holds one process-wide ConnectionManager3 in a static field; getCurrent returns null until
 * setCurrent is called.
 */
package unnamed;

public class ConnectionManager4  
{
	private static ConnectionManager3 current = null;
	
	public static ConnectionManager3 getCurrent()
	{
		return current;
	}	

	public static void setCurrent(ConnectionManager3 manager)
	{
		ConnectionManager4.current = manager;
	}
}
