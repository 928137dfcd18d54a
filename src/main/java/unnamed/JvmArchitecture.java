package unnamed;

public class JvmArchitecture
{
    /** Returns the pointer size used by the JVM, either "32" or "64", or <code>null</code>. May be an indication of the
     * architecture of the platform the JVM is running on.
     */
    public static String get()
    {
        // HotSpot-specific property; other JVMs may not set it, giving null.
        return System.getProperty("sun.arch.data.model");
    }

    public static boolean is32Bit()
    {
        // Both checks return false when the property is absent.
        return "32".equals(get());
    }

    public static boolean is64Bit()
    {
        return "64".equals(get());
    }
}
