package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.FileItem;

final class SelectDirectoryCallback
  implements LocalMangaSelectListener
{
  final HDActivitySelectDirectory activity;

  SelectDirectoryCallback(HDActivitySelectDirectory paramHDActivitySelectDirectory)
  {
    this.activity = paramHDActivitySelectDirectory;
  }

  @Override
  public final void onMangaSelected(FileItem paramFileItem)
  {
    // Choosing a file selects the directory that contains it.
    if (paramFileItem.isDirectory()){
    	
        activity.selectedPath = paramFileItem.path;
    }
    else {
    	activity.selectedPath = paramFileItem.getParentItem().path;   	
    }
    
    HDActivitySelectDirectory.showConfirmDialog(this.activity, this.activity.selectedPath);
  }

  /**
   * A path change only updates the display and does not select anything.
   */
  @Override
  public final void onPathSelected(String paramString)
  {
    HDActivitySelectDirectory.updateSelectedPath(this.activity, paramString);
  }
}
