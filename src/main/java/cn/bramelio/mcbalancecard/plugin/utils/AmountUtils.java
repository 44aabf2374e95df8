/*
 * Converts between fen and yuan with BigDecimal, so no binary floating-point rounding enters. Both
 * directions round half up and return plain text without exponents.
 */
package cn.bramelio.mcbalancecard.plugin.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount conversion between fen (the server's unit, whole numbers) and yuan (shown, two decimals).
 */
public class AmountUtils {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private AmountUtils() {
    }

    /**
     * Fen to yuan with two decimals: "750" gives "7.50".
     */
    public static String changeF2Y(String fen) {
        // Dividing at scale 2 turns "5" into "0.05". Text that is blank or not a number throws
        // NumberFormatException, and null throws NullPointerException.
        return new BigDecimal(fen.trim()).divide(HUNDRED, 2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String changeF2Y(long fen) {
        return changeF2Y(String.valueOf(fen));
    }

    /**
     * Yuan to whole fen: "7.5" gives "750"; a third decimal rounds half up.
     */
    public static String changeY2F(String yuan) {
        // "7.555" becomes 755.5 fen, which rounds to "756".
        return new BigDecimal(yuan.trim()).multiply(HUNDRED).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
