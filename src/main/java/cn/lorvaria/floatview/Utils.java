/*
 * Bit-flag helper that checks a mask against a flags value.
 */
package cn.lorvaria.floatview;

public class Utils {

    /**
     * 判断是否具有多个标志
     */
    public static boolean isSet(int flags, int flag) {
        // The test is true only when every bit of flag is set: flags 0b0110 with flag 0b0010 gives
        // true, but with flag 0b1010 gives false because bit 3 is clear.
        return (flags & flag) == flag;
    }

}
