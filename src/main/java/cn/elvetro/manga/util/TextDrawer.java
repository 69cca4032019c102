/*
 * Draws text on a canvas as a single line and ends it with "..." when it is too wide. The text is
 * split into chunks that each end on the character pushing them past the usable width. Only the
 * first chunk is drawn, with its last character replaced by the dots.
 */
package cn.elvetro.manga.util;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class TextDrawer {

    public static void drawEllipsizedText(final Canvas c, final Paint p, final String text, final int x, int y, final int width) {

        Paint.FontMetrics fm = p.getFontMetrics();
        // The baseline is the font height plus y, so y acts as an offset from the top.
        int fontHeight = (int)(fm.descent - fm.ascent + y);

        // The usable width leaves one text size of margin; for example, width 300 with 30 px text
        // gives 270.
        int realWidth = (int) (width - p.getTextSize());
        int lineNum = 1;
        int start = 0;
        int count = text.length();
        int deltaY = 0;
        String[] texts = null;

        float titleWidth = p.measureText(text);
        boolean longText = titleWidth > realWidth;
        if ( !longText ) {
            // 短文本，一行完成显示
            texts = new String[1];
            texts[0] = text;
        } else {
            // 多行文字
            lineNum = (int)Math.ceil(titleWidth / realWidth);
            texts = new String[lineNum];
            lineNum = 0;
            for ( int i = 0; i < count; ++i ) {
                float actualw = p.measureText(text, start, i + 1);
                if (actualw > realWidth) {
                    // Each chunk ends on the character that pushed it past realWidth. The draw
                    // loop drops that character and adds the dots.
                    texts[lineNum++] = (String) text.subSequence(start, i + 1);
                    start = i + 1;
                }

                if (i == count - 1) {
                    texts[lineNum] = (String) text.subSequence(start, i + 1);
                }
            }
        }

        // 只绘制第一行，多行时以"..."结尾
        for ( int i = 0; i < texts.length; i++ ) {
            if (i > 0)
                break;
            String sub = texts[i];
            if (texts.length > 1) {
                sub = sub.substring(0, sub.length() - 1) + "...";
            }
            c.drawText(sub, x, fontHeight + deltaY, p);
            deltaY += fm.leading;
        }
    }

}
