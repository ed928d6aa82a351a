/*
 * Copies source[startIndex, endIndex) into destination starting at destinationOffset and returns
 * destination. Bits 2, 4 and 8 of defaultMask reset those arguments, so mask 14 copies all of
 * source to destination's start.
 */
package ja;

import b4.o0_2;

public class b_2 extends f.a_2 {
    // bits of defaultMask mark the arguments that take their default values
    public static Object[] r(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int defaultMask) {
        if ((defaultMask & 2) != 0) {
            destinationOffset = 0;
        }
        if ((defaultMask & 4) != 0) {
            startIndex = 0;
        }
        if ((defaultMask & 8) != 0) {
            endIndex = source.length;
        }
        o0_2.i(source, "<this>");
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }
}
