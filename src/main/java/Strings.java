import java.util.Random;

public final class Strings {
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * Groups digits by three from the right: 1234567 gives "1.234.567".
     */
    public static String formatMoney(long money) {
        String str = "";
        
        str = str + money;
        String groups = "";

        // split off groups of three digits from the right, joined by dots; a minus sign is no digit
        while (str.length() > (money < 0 ? 4 : 3)) {
            if (groups.length() == 0) {
            	groups = str.substring(str.length() - 3, str.length());
            } else {
            	groups = str.substring(str.length() - 3, str.length()) + "." + groups;
            }

            str = str.substring(0, str.length() - 3);
        }

        if (groups.length() == 0) {
            return str;
        } else {
            return str + "." + groups;
        }
    }

    /**
     * Bound must be nonzero; zero throws ArithmeticException.
     */
    public static int randomInt(int bound) {
        return Math.abs(random.nextInt()) % bound;
    }

    /**
     * Returns at most the first length characters of text.
     */
    public static String truncate(String text, int length) {
        if (text.length() <= length) {
            return text;
        } else {
            return text.substring(0, length);
        }
    }
}
