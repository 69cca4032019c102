/*
 * Describes one QR bitmap to generate: its id, encoded text, square size and foreground color.
 */
package cn.elvetro.manga.logic;

public final class QrRequest {
   public int color;
   final QrBitmapQueue queue;
   public int id;
   public String text;
   public int size;

   public QrRequest(QrBitmapQueue queue) {
      this.queue = queue;
   }
}
