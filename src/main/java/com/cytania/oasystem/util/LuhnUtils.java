/*
 * Holds one shared static string slot and two checks: an empty-text test and a Luhn checksum over
 * digit-only strings.
 */
package com.cytania.oasystem.util;

public class LuhnUtils {
    /** Base64 picture handed to PhotoViewActivity. */
    public static String previewImage;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Luhn check of a bank-card number (digits only). */
    public static boolean isValidCardNumber(String number) {
        // Null, empty text or any non-digit character such as a space or dash fails at once.
        if (number == null || !number.matches("\\d+")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            // Digits are read from the right, so i counts positions from the right and every
            // second digit from the right is doubled.
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                // Subtracting 9 equals adding the two digits: 7 doubles to 14, and 14 - 9 = 5 = 1
                // + 4.
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        // Example: 79927398713 sums to 70, so it passes.
        return sum % 10 == 0;
    }
}
