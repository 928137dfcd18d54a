/*
 * Kinds of role; Role.getIconPath picks an icon by kind, and new roles start UNKNOWN.
 */
package unnamed;

public enum RoleType
{
	BUILTIN,
	USER,
	UNKNOWN
}
