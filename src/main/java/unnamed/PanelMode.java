package unnamed;

/**
 * Only the 2_6 modes include adding and editing; 2_4 offers viewing only.
 */
public enum PanelMode {
    // The user is creating a new user
    ADD_NEW_2_6,
    // The user is editing an existing user
    EDIT_2_6,
    /**
     * The user is seeing the details of a user without editing them.
     */
    VIEW_2_6, 
    /**
     * The user is seeing the details of a user without editing them.
     */
    VIEW_2_4;
}
