/*
 * One pending load: the key used to de-duplicate and deliver it, the source path, and the picture
 * index passed back to the listener.
 */
package cn.elvetro.manga.logic;

public final class LoadRequest2
{
  final BitmapLoader2 owner;
  public String key;
  public String filePath;
  public boolean pending;
  public int picIndex;

  LoadRequest2(BitmapLoader2 owner, String key, String filePath, int picIndex)
  {
    this.owner = owner;
    this.key = key;
    this.filePath = filePath;
    this.pending = false;
    this.picIndex = picIndex;
  }
}
