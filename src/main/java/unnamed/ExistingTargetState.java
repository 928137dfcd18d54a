package unnamed;

/**
 * Each state fixes which copy modes the dialog offers. REPLACE_ONLY and CREATE_DIFFERENT also
 * force the selected mode.
 */
public enum ExistingTargetState {

	/**
	 * The existing target collection can be appended to, replaced or copied under a different name
	 */
	DEFAULT,
	
	/**
	 * Only replacing the existing target collection is available
	 */
	REPLACE_ONLY,
	
	/**
	 * A new target collection must be created by choosing a different name
	 */
	CREATE_DIFFERENT,
		
	/**
	 * The existing target collection cannot be replaced, only appended to or copied under a new name
	 */
	NO_REPLACE;

}
