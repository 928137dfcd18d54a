package unnamed;

public enum AuthMethod
{
	/**
	 * Constant order matters to nothing shown here; the text form comes from toString, not name().
	 */
	NONE,NORMAL,KERBEROS, LDAP,X509;

	public static AuthMethod defaultType()
	{
		return NONE;
	}

	@Override
	public String toString()
	{
		switch(this)
		{
		case NONE:
			return "none";
		case NORMAL:
			return "normal";
		case KERBEROS:
			return "kerberos";
		case LDAP:
			return "ldap";
		case X509:
			return "x509";
		default:
			return "none";

		}
	}

	/**
	 * Inverse method to {@link #toString()}
	 * @param s what a {@link #toString()} call on an {@link AuthMethod} would return
	 * @return the {@link AuthMethod} corresponding to s
	 */
	public static AuthMethod fromString(String s)
	{
		// Matching ignores case; unknown text maps to NONE, and null throws.
		switch(s.toLowerCase())
		{
		case "none":
			return AuthMethod.NONE;
		case "normal":
			return AuthMethod.NORMAL;
		case "kerberos":
			return AuthMethod.KERBEROS;
		case "ldap":
			return AuthMethod.LDAP;
		case "x509":
			return AuthMethod.X509;
		default:
			return NONE;
		}
	}
};
