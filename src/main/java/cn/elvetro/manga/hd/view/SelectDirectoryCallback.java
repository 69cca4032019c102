/*
 * A picked directory is used as is; a picked file stands for its parent directory. Either becomes
 * selectedPath and is offered for confirmation, while a typed path only updates the selection.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.FileItem;

final class SelectDirectoryCallback
  implements LocalMangaSelectListener
{
  final HDActivitySelectDirectory activity;

  SelectDirectoryCallback(HDActivitySelectDirectory activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onMangaSelected(FileItem file)
  {
    if (file.isDirectory()){
    	
        activity.selectedPath = file.path;
    }
    else {
    	activity.selectedPath = file.getParentItem().path;   	
    }
    
    HDActivitySelectDirectory.showConfirmDialog(this.activity, this.activity.selectedPath);
  }

  @Override
  public final void onPathSelected(String path)
  {
    HDActivitySelectDirectory.updateSelectedPath(this.activity, path);
  }
}
