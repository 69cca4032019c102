/*
 * Shows a long-press menu, titled with the manga name, for the userGrid and favoriteGrid items.
 * Mode 0 offers details and delete. Any other mode, such as the 2 that favoriteGrid uses, offers
 * details, clear all and delete. The chosen row index and a type of 0 or 2 go to
 * MangaMenuClickListener.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.elvetro.manga.logic.MangaItem;

/**
 * Long-press menu. The row order must match the which cases in MangaMenuClickListener.
 */
final class MangaItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final HomeView owner;
  /**
   * Only 0 is tested; any other value builds the three-row menu.
   */
  private int mode;

  public MangaItemLongClickListener(HomeView homeView, int mode)
  {
    owner = homeView;
    this.mode = mode;
  }

  @Override
  public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
    // A null item returns false and leaves the long press unhandled.
    Object item = parent.getItemAtPosition(position);
    boolean handled;
    if (item != null)
    {
      MangaItem mangaItem = (MangaItem)item;
      String[] options;
      AlertDialog.Builder builder;
      AlertDialog dialog;
      if (mode == 0)
      {
        // Rows 0 details and 1 delete; with type 0, MangaMenuClickListener maps row 1 to
        // deleteUserManga.
        options = new String[2];
        options[0] = owner.getContext().getString(R.string.menu_view_details);
        options[1] = owner.getContext().getString(R.string.menu_delete);
        builder = new AlertDialog.Builder(owner.getContext());
        builder.setTitle(mangaItem.mangaName);
        builder.setItems(options, new MangaMenuClickListener(owner, 0, mangaItem.mangaId, mangaItem.mangaName));
        builder.setCancelable(true);
        // With a null listener, the cancel button only closes the dialog.
        builder.setNegativeButton(owner.getContext().getString(R.string.menu_cancel), null);
        dialog = builder.create();
        dialog.setCancelable(true);
        // Back and outside touches also close it, so leaving without a choice runs no action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
      }
      else
      {
        // Rows 0 details, 1 clear all and 2 delete; with type 2, row 1 goes to showClearConfirm
        // and row 2 to deleteFavorite.
        options = new String[3];
        options[0] = owner.getContext().getString(R.string.menu_view_details);
        options[1] = owner.getContext().getString(R.string.menu_clear_all);
        options[2] = owner.getContext().getString(R.string.menu_delete);
        builder = new AlertDialog.Builder(owner.getContext());
        builder.setTitle(mangaItem.mangaName);
        builder.setItems(options, new MangaMenuClickListener(owner, 2, mangaItem.mangaId, mangaItem.mangaName));
        builder.setCancelable(true);
        builder.setNegativeButton(owner.getContext().getString(R.string.menu_cancel), null);
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
      }
      // true marks the long press as consumed.
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
