/*
 * Reports whether an array holds an element equal to the given one by calling equals on each
 * element in turn; a null or empty array yields false.
 */
package com.selrador.game.union.util;

public class ArrayUtils {
    public static boolean contains(Object[] src, Object elem) {
        if (src != null) {
            if (src.length != 0) {
                int length = src.length;

                for (int i = 0; i < length; ++i) {
                    if (src[i].equals(elem)) {
                        return true;
                    }
                }

                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
