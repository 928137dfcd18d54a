package unnamed;

import java.util.Arrays;
import java.util.Collection;

/**
 * A convenience class to manipulate Java arrays and object arrays
 */
@SuppressWarnings("SameParameterValue")
public class ArrayUtils
{

    // Methods

    /**
     * Reverses consecutive elements in this array. This method may help to convert files from
     * big-endian to little-endian and vice versa
     *
     * @param source The input array
     * @param index  The index in the input array where to start reversing the elements
     * @param size   The number of elements to reverse
     */
    public static void reverse(byte[] source, int index, int size)
    {
        // Computes the last index of the range, clamped to the array end.
        int boundary = index + size - 1;

        if (boundary >= source.length)
        {
            // Clamp the end of the range to the last element of the array

            boundary = source.length - 1;
        }

        // Swaps pairs counted from the clamped end. When the range runs past the end, only the
        // elements up to the clamped end are reversed.
        for (int i = 0; i < (boundary - index + 1) / 2; ++i)
        {
            byte temp = source[boundary - i];
            source[boundary - i] = source[index + i];
            source[index + i] = temp;
        }
    }

    /**
     * reverses consecutive elements in this array and returns a new array with the
     * reversed content of the input array
     *
     * @param source The input array
     * @param index  The index in the input array where to start reversing the elements
     * @param size   The number of elements to reverse
     */
    public static byte[] reverseCopy(byte[] source, int index, int size)
    {
        // Copies the whole array; only the given range is reversed in the copy.
        byte[] result = Arrays.copyOf(source, source.length);

        reverse(result, index, size);
        return result;
    }

    public static boolean isEmptyArray(Object[] input)
    {
        return input == null || input.length == 0;
    }

    public static boolean isEmptyCollection(Collection input)
    {
        return input == null || input.isEmpty();
    }

    public static boolean hasSingleElement(Object[] input)
    {
        return input != null && input.length == 1;
    }

}
