/*
 * An SWT drag-and-drop transfer that carries a TabLocation as Java-serialized bytes under the type
 * name formed from the prefix plus the suffix. javaToNative writes only TabLocation objects, and
 * nativeToJava reads the bytes back, accepting only TabLocation's class. Any failure prints a
 * stack trace and yields no data or null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.pmw.tinylog.Logger;

class TabDataTransfer extends ByteArrayTransfer {
  
  private static final String typePrefix = "text/MC_tab_data/";
  private final String typeName;
  private final int typeId;
  
  public TabDataTransfer(String suffix) {
    this.typeName = typePrefix + suffix;
    // registerType returns the platform id that getTypeIds reports alongside typeName.
    this.typeId = registerType(this.typeName);
  }
  
  @Override
  public void javaToNative(Object object, TransferData transferData) {
    Logger.debug("javaToNative: " + object);
    // Anything other than a TabLocation, including null, writes nothing.
    if (object == null || (!(object instanceof TabLocation)))
      return;
    if (isSupportedType(transferData)) {
      try {
        // Write the data to a byte array.
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        ObjectOutputStream objectOut = new ObjectOutputStream(bytesOut);
        objectOut.writeObject(object);
        byte[] bytes = bytesOut.toByteArray();
        objectOut.close();
        super.javaToNative(bytes, transferData);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }
  
  @Override
  public Object nativeToJava(TransferData transferData) {
    if (isSupportedType(transferData)) {
      byte[] bytes = (byte[]) super.nativeToJava(transferData);
      if (bytes == null)
        return null;
      try {
        // Extract the data from the byte array.
        ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
        // Resolving only TabLocation's class name makes any other object in the stream fail with
        // InvalidClassException, which is caught below. TabLocation's fields are ints, so its
        // stream names no other class.
        ObjectInputStream objectIn = new ObjectInputStream(byteIn) {
          @Override
          protected Class<?> resolveClass(ObjectStreamClass desc)
              throws IOException, ClassNotFoundException {
            if (!TabLocation.class.getName().equals(desc.getName()))
              throw new InvalidClassException(desc.getName(), "Unexpected class in tab data");
            return super.resolveClass(desc);
          }
        };
        TabLocation location =(TabLocation) objectIn.readObject();
        objectIn.close();
        return location;
      } catch (IOException ex) {
        ex.printStackTrace();
      } catch (ClassNotFoundException ex) {
        ex.printStackTrace();
      } catch (ClassCastException ex) {
        ex.printStackTrace();
      }
    }
    // This is reached for unsupported types and after every caught failure.
    return null;
  }
  
  @Override
  protected String[] getTypeNames() {
    // The type name is paired by position with the id from getTypeIds.
    return new String[] { typeName };
  }
  
  @Override
  protected int[] getTypeIds() {
    return new int[] { typeId };
  }
}
