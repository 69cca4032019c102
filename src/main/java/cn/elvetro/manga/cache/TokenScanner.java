package cn.elvetro.manga.cache;

final class TokenScanner {
    public static final char[] positionChars = {'上', '中', '下'};
    public static final char[] numeralChars = {'一', '二', '三', '四', '五', '六', '七', '八', '九', '零', '〇', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖', '十', '百', '千', '拾', '佰', '仟'};
    private int offset = 0;
    private String input = null;

    public TokenScanner(String str) {
        this.input = str;
    }

    private static int classify(char c) {
        if (c < '0' || c > '9') {
            for (char c2 : numeralChars) {
                if (c == c2) {
                    return 2;
                }
            }
            for (char c3 : positionChars) {
                if (c == c3) {
                    return 3;
                }
            }
            return 0;
        }
        return 1;
    }

    public final ParsedToken nextToken() {
        int classify;
        ParsedToken parsedToken = null;
        if (this.input != null && this.offset < this.input.length()) {
            StringBuffer stringBuffer = new StringBuffer();
            int i = -1;
            while (true) {
                int i2 = this.offset + 1;
                this.offset = i2;
                if (i2 > this.input.length()) {
                    break;
                }
                char charAt = this.input.charAt(this.offset - 1);
                int classify2 = classify(charAt);
                if (i == -1) {
                    i = classify2;
                }
                if (classify2 != i) {
                    this.offset--;
                    break;
                }
                stringBuffer.append(charAt);
            }
            if (stringBuffer.length() > 0) {
                parsedToken = new ParsedToken();
                parsedToken.text = stringBuffer.toString();
                parsedToken.type = i;
                if (parsedToken.text.length() > 8) {
                    parsedToken.type = 0;
                } else {
                    switch (parsedToken.type) {
                        case 1:
                            classify = Integer.parseInt(parsedToken.text);
                            break;
                        case 2:
                            classify = ChineseNumeral.parseChineseNumber(parsedToken.text);
                            break;
                        case 3:
                            char charAt2 = parsedToken.text.charAt(0);
                            classify = charAt2 == 19978 ? 0 : charAt2 == 20013 ? 1 : 2;
                            break;
                        default:
                            return parsedToken;
                    }
                    parsedToken.value = classify;
                }
            }
        }
        return parsedToken;
    }
}
