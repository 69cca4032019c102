/*
 * Holds one reading record: an id, a text, and start and end positions. The four-argument
 * constructor stores null text as an empty string.
 */
package cn.elvetro.manga.logic;

public final class ReadRecord {
   public int id;
   public String text;
   public int start;
   public int end;

   public ReadRecord() {
   }

   public ReadRecord(int id, String text, int start, int end) {
      this.id = id;
      if(text == null) {
         text = "";
      }

      this.text = text;
      this.start = start;
      this.end = end;
   }
}
