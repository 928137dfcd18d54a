/*
 * Pairs a PrivilegeFactory resource with a list of actions. clone builds a new Privilege and fills
 * it through copyTo, which clones the resource and copies the actions into a new ArrayList, so the
 * two privileges share neither container, though the action elements themselves are shared.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Privilege implements Cloneable
{
	public static final String ICON_SECURITY_QUESTION = "/t3/utils/fc/roles/16x16/set_security_question.png";

	@SuppressWarnings("unused")
	protected PrivilegeFactory resource;
	@SuppressWarnings("unused")
	protected List actions;
	
	public Privilege()
	{
		this.actions = new ArrayList();
		this.resource = PrivilegeFactory.of("", "");
	}
	
	public Privilege(PrivilegeFactory privilege)
	{
		this.actions = new ArrayList();
		
		this.resource = privilege;
	}
	
	public PrivilegeFactory getResource()
	{
		return resource;
	}
	
	public void setResource(PrivilegeFactory resource)
	{
		this.resource = resource;
	}

	public List getActions() 
	{
		return this.actions;
	}
	
	public Object clone()
	{
		Privilege privilege = new Privilege();
		copyTo(privilege);
		
		return privilege;
	}

	public void copyTo(Privilege privilege)
	{
		try
		{
			// PrivilegeFactory.clone declares the checked exception, so the call needs a catch
			// even though that class implements Cloneable.
			privilege.resource = (PrivilegeFactory)this.resource.clone();
		}
		catch (CloneNotSupportedException e)
		{ // ignore
		}
		
		privilege.actions = new ArrayList(actions);
	}
}
