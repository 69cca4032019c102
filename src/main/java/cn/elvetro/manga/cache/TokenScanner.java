/*
 * Splits a string into runs of characters that share one class: ASCII digits, the listed numeral
 * characters, the listed position characters, or anything else. Each nextToken call returns the
 * next run with its class and a numeric value. It returns null once the input is used up, or when
 * the input is null.
 */
package cn.elvetro.manga.cache;

final class TokenScanner {
    public static final char[] positionChars = {'上', '中', '下'};
    public static final char[] numeralChars = {'一', '二', '三', '四', '五', '六', '七', '八', '九', '零', '〇', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖', '十', '百', '千', '拾', '佰', '仟'};
    private int offset = 0;
    private String input = null;

    public TokenScanner(String input) {
        this.input = input;
    }

    /**
     * Returns 1 for '0' to '9', 2 for numeralChars, 3 for positionChars and 0 otherwise.
     */
    private static int classify(char c) {
        if (c < '0' || c > '9') {
            for (char numeral : numeralChars) {
                if (c == numeral) {
                    return 2;
                }
            }
            for (char position : positionChars) {
                if (c == position) {
                    return 3;
                }
            }
            return 0;
        }
        return 1;
    }

    public final ParsedToken nextToken() {
        int value;
        ParsedToken parsedToken = null;
        if (this.input != null && this.offset < this.input.length()) {
            StringBuffer stringBuffer = new StringBuffer();
            int type = -1;
            while (true) {
                // offset moves past each character before that character is read. On a class
                // change it steps back, so the next call starts at that character. Example: "v12"
                // gives "v" (class 0) and then "12" (class 1, value 12).
                int next = this.offset + 1;
                this.offset = next;
                if (next > this.input.length()) {
                    break;
                }
                char ch = this.input.charAt(this.offset - 1);
                int charType = classify(ch);
                if (type == -1) {
                    type = charType;
                }
                if (charType != type) {
                    this.offset--;
                    break;
                }
                stringBuffer.append(ch);
            }
            if (stringBuffer.length() > 0) {
                parsedToken = new ParsedToken();
                parsedToken.text = stringBuffer.toString();
                parsedToken.type = type;
                // Runs longer than 8 characters become class 0 with no value. This also keeps
                // parseInt within int range, since 8 digits are at most 99999999.
                if (parsedToken.text.length() > 8) {
                    parsedToken.type = 0;
                } else {
                    switch (parsedToken.type) {
                        case 1:
                            value = Integer.parseInt(parsedToken.text);
                            break;
                        case 2:
                            value = ChineseNumeral.parseChineseNumber(parsedToken.text);
                            break;
                        case 3:
                            char first = parsedToken.text.charAt(0);
                            // Only the first character decides: two of the position characters
                            // give 0 and 1, and any other gives 2.
                            value = first == 19978 ? 0 : first == 20013 ? 1 : 2;
                            break;
                        default:
                            return parsedToken;
                    }
                    parsedToken.value = value;
                }
            }
        }
        return parsedToken;
    }
}
