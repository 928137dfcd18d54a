package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ClassUtils;

/**
 * A value writer made of one writer per value class. A value goes to the writer registered for
 * its class, else for the nearest superclass, else for one of its interfaces (e.g. Map.Entry);
 * null goes to the writer registered for null, which is NullSerializer until another is set.
 * Every registered writer writes through this adapter's output.
 */
public class AdapterBase implements ValueWriter {

  /**
   * The null key holds the writer for null values; HashMap allows it.
   */
  private final Map<Class<?>, ScalarEncoder<?>> serializers = new HashMap<>();
  private CodeWriterBase output;

  public AdapterBase() {
    // Registered before any output exists; setOutput passes the output on to it later.
    registerSerializer(null, new NullSerializer(this));
  }

  public void registerSerializer(Class<?> type, ScalarEncoder<?> serializer) {
    // Replaces any writer already registered for the class; one registered after setOutput gets
    // the current output at once.
    serializers.put(type, serializer);
    if (output != null) {
      serializer.setOutput(output);
    }
  }

  protected ScalarEncoder<?> findSerializer(Object value) {
    if (value == null) {
      return serializers.get(null);
    }
    Class<?> type = value.getClass();
    ScalarEncoder<?> serializer = serializers.get(type);
    if (serializer != null) {
      return serializer;
    }
    // Nearest superclass first, up to Object, so a writer for Object is found before any interface
    // is tried.
    for (Class<?> superclass : ClassUtils.getAllSuperclasses(type)) {
      serializer = serializers.get(superclass);
      if (serializer != null) {
        return serializer;
      }
    }
    // The first interface in ClassUtils' order that has a writer wins.
    for (Class<?> iface : ClassUtils.getAllInterfaces(type)) {
      serializer = serializers.get(iface);
      if (serializer != null) {
        return serializer;
      }
    }
    return null;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    ScalarEncoder<?> serializer = findSerializer(value);
    if (serializer == null) {
      // A value no writer matches fails here instead of being written in some default form.
      throw new IllegalArgumentException("No writer for values of " + value.getClass().getName());
    }
    serializer.writeTo(value, builder, style);
  }

  @Override
  public String serialize(Object value) {
    StringBuilder builder = new StringBuilder();
    // Writes with ProjectionStyle.NONE.
    writeTo(value, builder, ProjectionStyle.NONE);
    return builder.toString();
  }

  @Override
  public void setOutput(CodeWriterBase output) {
    this.output = output;
    for (ScalarEncoder<?> serializer : serializers.values()) {
      serializer.setOutput(output);
    }
  }

  @Override
  public CodeWriterBase getOutput() {
    return output;
  }
}
