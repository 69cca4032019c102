/*
 * Converts a Chinese numeral string such as "一百零五" into an int. It scans from the last character
 * to the first, adding each digit times the most recent unit character seen (十, 百, 千 or their
 * formal forms). Any other character, 万 included, makes the result -1.
 */
package cn.elvetro.manga.cache;

/**
 * 中文数字解析逻辑，用于处理跟数字相关的字符串比较.
 */
final class ChineseNumeral {
    /**解析中文数字字符串中包括的数字值，无法解析时返回-1*/
    public static int parseChineseNumber(String chineseString) {
        int result = 0;
        int numeric = 0;
        int weight = 1;

        // Scanning from the end lets each digit pick up the unit written after it. For "二十三", 三
        // adds 3, 十 sets weight 10, then 二 adds 20, giving 23. For "一百零五", the result is 105. The
        // string must not be null, and an empty string yields 0.
        for (int i = chineseString.length() - 1; i >= 0; --i) {
            char word = chineseString.charAt(i);

            // 提取数字值
            if (word == '一') {
                numeric = 1;
            } else if (word == '二') {
                numeric = 2;
            } else if (word == '三') {
                numeric = 3;
            } else if (word == '四') {
                numeric = 4;
            } else if (word == '五') {
                numeric = 5;
            } else if (word == '六') {
                numeric = 6;
            } else if (word == '七') {
                numeric = 7;
            } else if (word == '八') {
                numeric = 8;
            } else if (word == '九') {
                numeric = 9;
            } else if (word == '零') {
                numeric = 0;
            } else if (word == '〇') {
                numeric = 0;
            } else if (word == '壹') {
                numeric = 1;
            } else if (word == '贰') {
                numeric = 2;
            } else if (word == '叁') {
                numeric = 3;
            } else if (word == '肆') {
                numeric = 4;
            } else if (word == '伍') {
                numeric = 5;
            } else if (word == '陆') {
                numeric = 6;
            } else if (word == '柒') {
                numeric = 7;
            } else if (word == '捌') {
                numeric = 8;
            } else if (word == '玖') {
                numeric = 9;
            } else {
                numeric = -1;
            }

            // 检查是否获得了数字
            if (numeric != -1) {
                result += numeric * weight;
                continue;
            }

            // 未获得数字，则解析为权重信息
            if (word == '十') {
                weight = 10;
            } else if (word == '百') {
                weight = 100;
            } else if (word == '千') {
                weight = 1000;
            } else if (word == '拾') {
                weight = 10;
            } else if (word == '佰') {
                weight = 100;
            } else if (word == '仟') {
                weight = 1000;
            } else {
                weight = -1;
            }

            if (weight == -1) {
                return -1;
            }

            // numeric keeps the unit value. If this unit is the first character, the check after
            // the loop then counts it once, so "十二" gives 12.
            numeric = weight;
        }

        // numeric变量记录了字串首字符的解析结果
        // 如果首字符为权重（如"十二"），则其前面省略了数字一，需加上该权重
        if (numeric >= 10) {
            result += numeric;
        }
        return result;
    }
}
