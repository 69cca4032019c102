/*
 * Callback that DirectoryPicker calls after it saves a new download directory.
 */
package cn.elvetro.manga.util;

public interface DirectoryListener {

    void onChanged();

}
