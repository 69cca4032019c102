/*
 * Holds the manga id for one item menu, plus label and action arrays that start null.
 * TaskActionDialogListener reads actions by the clicked entry's position.
 */
package cn.elvetro.manga.hd.view;

final class ActionMenu {
    public int mangaId;
    public String labels[];
    public int actions[];
    final HDViewUserDownloadGrid grid;

    public ActionMenu(HDViewUserDownloadGrid hdviewuserdownloadgrid, int i)
    {
    	grid = hdviewuserdownloadgrid;
        mangaId = 0;
        labels = null;
        actions = null;
        mangaId = i;
    }
}
