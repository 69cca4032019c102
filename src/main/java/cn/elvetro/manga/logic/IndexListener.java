/*
 * Callback interface with one method that receives the new index.
 */
package cn.elvetro.manga.logic;

public interface IndexListener {
    void onIndexChanged(int index);
}
