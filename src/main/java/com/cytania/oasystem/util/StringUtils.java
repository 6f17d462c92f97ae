/*
 * Returns true for null or zero-length text, delegating to LuhnUtils.isEmpty.
 */
package com.cytania.oasystem.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return LuhnUtils.isEmpty(s);
    }
}
