package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * This class represents an individual method call only. The methodName is the name of the method. The argumentValues
 * are its arguments.
 */
public class MethodCallParams
{
    private final String methodName;
    private final List argumentValues;

    public MethodCallParams(String methodName, Object... valuesByPosition)
    {
        this.methodName = methodName;
        // Arrays.asList gives a fixed-size list backed by the varargs array, so add and remove
        // throw.
        this.argumentValues = Arrays.asList(valuesByPosition);
    }

    /**
     * The list is stored as given, not copied.
     */
    public MethodCallParams(String methodName, List argumentValues)
    {
        this.methodName = methodName;
        this.argumentValues = argumentValues;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public List getArgumentValues()
    {
        return argumentValues;
    }

    @Override
    public String toString()
    {
        return "ShellMethodCall{"
                + "methodName='" + methodName + '\''
                + ", argumentValues="
                + argumentValues
                + '}';
    }
}
