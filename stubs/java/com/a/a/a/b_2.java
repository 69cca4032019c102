// Stand-in for the QR encoder's bit matrix (obfuscated name, called by logic/QrBitmapQueue):
// hands on to zxing's BitMatrix.
package com.a.a.a;

import com.google.zxing.common.BitMatrix;

public final class b_2 {
    public final int a;
    public final int b;

    private final BitMatrix matrix;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
        this.a = matrix.getWidth();
        this.b = matrix.getHeight();
    }

    public boolean a(int x, int y) {
        return matrix.get(x, y);
    }
}
