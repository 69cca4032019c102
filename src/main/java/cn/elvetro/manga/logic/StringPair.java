/*
 * A mutable holder for a key string and its value string.
 */
package cn.elvetro.manga.logic;

public final class StringPair {
   public String key;
   public String value;

   public StringPair(String key, String value) {
      this.key = key;
      this.value = value;
   }
}
