/*
 * Fixed lookup tables that map the ordinal of each AuthMethod and ConnectionMode constant to a
 * case number starting at 1; both are filled once in the static initializer. A slot left at 0
 * matches no case.
 */
package unnamed;

class ConnectionSwitchMaps {
    static final int[] $SwitchMap$unnamed$ServerConnectionType;

    static final int[] $SwitchMap$unnamed$AuthMethod = new int[AuthMethod.values().length];

    static {
        // NoSuchFieldError is caught separately for each entry, so a constant that is missing at
        // run time leaves its slot at 0 instead of failing class initialisation.
        try {
            ConnectionSwitchMaps.$SwitchMap$unnamed$AuthMethod[AuthMethod.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ConnectionSwitchMaps.$SwitchMap$unnamed$AuthMethod[AuthMethod.NORMAL.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError1) {
        }
        try {
            ConnectionSwitchMaps.$SwitchMap$unnamed$AuthMethod[AuthMethod.X509.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError2) {
        }
        try {
            ConnectionSwitchMaps.$SwitchMap$unnamed$AuthMethod[AuthMethod.KERBEROS.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError3) {
        }
        try {
            ConnectionSwitchMaps.$SwitchMap$unnamed$AuthMethod[AuthMethod.LDAP.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError4) {
        }
        // Although its name says ServerConnectionType, this array is sized and indexed by
        // ConnectionMode ordinals; for example MULTI maps to 2.
        $SwitchMap$unnamed$ServerConnectionType = new int[ConnectionMode.values().length];
        try {
            ConnectionSwitchMaps.$SwitchMap$unnamed$ServerConnectionType[ConnectionMode.DIRECT.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError5) {
        }
        try {
            ConnectionSwitchMaps.$SwitchMap$unnamed$ServerConnectionType[ConnectionMode.MULTI.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError6) {
        }
    }

    ConnectionSwitchMaps() {
        super();
    }
}
