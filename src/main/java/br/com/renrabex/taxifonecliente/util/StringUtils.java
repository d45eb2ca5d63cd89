/*
 * Returns true for null or ""; a blank such as " " gives false.
 */
package br.com.renrabex.taxifonecliente.util;

public class StringUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

}
