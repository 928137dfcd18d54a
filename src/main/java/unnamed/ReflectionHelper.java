/*
 * Calls methods and reads fields on classes looked up by name, making non-public members
 * accessible first. invokeStatic is invokeMethod with a null target. Any failure is rethrown as-is
 * without being declared.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.commons.lang3.ClassUtils;

public class ReflectionHelper {

	public static Object invokeStatic(String cname, String mname, Object... args) {
		return invokeMethod(cname, null, mname, args);
	}

	public static Object invokeMethod(
			String cname, Object target, String mname, Object... args) {

		try {
			Class c = Class.forName(cname);

			// search the declared methods for one whose name and
			// parameter types match the given arguments
			Method m = Arrays.stream(c.getDeclaredMethods())
			.filter((method) -> {
				// A method is picked only if its name and parameter count match and each parameter
				// type, with primitives widened to wrappers, accepts the argument's runtime class.
				// Only declared methods are searched, not inherited ones.
				boolean match = true;
				if (method.getParameterCount() == args.length
						&& method.getName().equals(mname)) {
					for (int i = 0; i < args.length; i++) {
						Class asc = method.getParameterTypes()[i];
						if (asc.isPrimitive()) asc = ClassUtils.primitiveToWrapper(asc);
						// A null argument throws here when getClass is called, and the error
						// surfaces through rethrow.
						if (!asc.isAssignableFrom(args[i].getClass())) {
							match = false;
							break;
						}
					}
				} else {
					match = false;
				}
				return match;
			})
			.findFirst()
			.orElseThrow(() -> new NoSuchMethodException());
			m.setAccessible(true);
			return m.invoke(target, args);

		} catch (Throwable t) {
			// Checked exceptions escape unwrapped, including the InvocationTargetException that
			// wraps the invoked method's own error.
			throw rethrow(t);
		}
	}
	
	public static Object getFieldValue(String cname, Object target, String fname)
	throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
		Class c = Class.forName(cname);
		Field f = c.getDeclaredField(fname);
		f.setAccessible(true);
		return f.get(target);
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to a type parameter is erased, so any Throwable passes through unchecked.
		throw (T) thrown;
	}
}
