package cn.elvetro.manga.cache;

import java.util.Comparator;

/**
 * Orders file names as pages and chapters run: runs of digits or Chinese numerals compare by
 * value, 上/中/下 in that order, other text ignoring case. The extension is left out, and names
 * equal so far fall back to a plain comparison.
 */
class BaseComparator implements Comparator {
    /**
     * "12.jpg" gives "12"; a name without a dot, or one starting with its only dot, is kept.
     */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        return dot > slash + 1 ? name.substring(0, dot) : name;
    }

    private static boolean isNumber(ParsedToken token) {
        return (token.type == 1 || token.type == 2) && token.value >= 0;
    }

    public int compareNames(String a, String b) {
        TokenScanner scannerA = new TokenScanner(stripExtension(a));
        TokenScanner scannerB = new TokenScanner(stripExtension(b));

        while (true) {
            ParsedToken tokenA = scannerA.nextToken();
            ParsedToken tokenB = scannerB.nextToken();
            if (tokenA == null || tokenB == null) {
                // The name that runs out first sorts first.
                if (tokenA != null) {
                    return 1;
                }
                if (tokenB != null) {
                    return -1;
                }
                break;
            }

            int result;
            if ((isNumber(tokenA) && isNumber(tokenB)) || (tokenA.type == 3 && tokenB.type == 3)) {
                result = tokenA.value < tokenB.value ? -1 : (tokenA.value > tokenB.value ? 1 : 0);
            } else {
                result = tokenA.text.compareToIgnoreCase(tokenB.text);
            }
            if (result != 0) {
                return result;
            }
        }

        return a.compareToIgnoreCase(b);
    }

    public int compare(Object a, Object b) {
        return compareNames((String) a, (String) b);
    }
}
