/*
 * Holds three long arrays and flattens them into one array that starts with the element count, so
 * they can travel together as a single value.
 */
package pelrofen;

final public class ArrayPacker {

    private long[] first, second, mixBuffer;
    private int count;

    public ArrayPacker(long[] first, long[] second, long[] mixBuffer) {
        this.first = first;
        this.second = second;
        this.mixBuffer = mixBuffer;
        // The count comes from first alone, so second and mixBuffer must be at least that long or
        // pack throws ArrayIndexOutOfBoundsException.
        this.count = first.length;
    }

    // Layout: count, then the three arrays one after another.
    public final long[] pack()  {

        // With count 2 the result has 7 slots: [2, f0, f1, s0, s1, m0, m1].
        long[] dispatch = new long[1 + count + count + count];
        dispatch[0] = count;
        int arrsz = 1;

        for (int i = 0; i < count; i ++) {
            dispatch[arrsz] = this.first[i];
            arrsz ++;
        }

        for (int i = 0; i < count; i ++) {
            dispatch[arrsz] = this.second[i];
            arrsz ++;
        }

        for (int i = 0; i < count; i ++) {
            dispatch[arrsz] = this.mixBuffer[i];
            arrsz ++;
        }

        return dispatch;
    }

}
