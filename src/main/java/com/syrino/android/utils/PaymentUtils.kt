/*
 * Local format checks for card fields, with no network call.
 */
package com.syrino.android.utils

import java.util.Calendar

object PaymentUtils {
    /**
     * 12 to 19 digits passing the Luhn check; spaces are ignored.
     */
    @JvmStatic
    fun isValidCardNumber(number: String): Boolean {
        val digits = number.replace(" ", "")
        if (digits.length !in 12..19 || !digits.all { it.isDigit() }) return false
        // Working from the right, every second digit is doubled, with 9 taken off results above 9;
        // 4242 4242 4242 4242 sums to 80 and passes.
        return digits.reversed().mapIndexed { index, char ->
            val digit = char - '0'
            if (index % 2 == 1) (digit * 2).let { if (it > 9) it - 9 else it } else digit
        }.sum() % 10 == 0
    }

    @JvmStatic
    fun isValidCvc(cvc: String): Boolean = cvc.length in 3..4 && cvc.all { it.isDigit() }

    /**
     * MM/YY, not before the current month.
     */
    @JvmStatic
    fun isValidExpirationDate(expiration: String): Boolean {
        val match = Regex("(\\d\\d)/(\\d\\d)").matchEntire(expiration) ?: return false
        val month = match.groupValues[1].toInt()
        // Two-digit years map to 2000 through 2099.
        val year = 2000 + match.groupValues[2].toInt()
        val now = Calendar.getInstance()
        // Compares year*12+month; Calendar.MONTH is zero-based, hence the +1, so a card expiring
        // this month still passes.
        return month in 1..12 && year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
    }
}
