/*
 * Work item for TaskQueue; a nonzero group id together with the item id identifies duplicates.
 */
package cn.elvetro.manga.util;

public interface Task {
    void run();
    int getGroupId();
    int getItemId();
}
