/*
 * Holds one favorite entry filled in by ItemListResult.parse, with a link back to the list it
 * belongs to.
 */
package cn.elvetro.manga.logic;

public final class FavoriteItem
{

    final cn.elvetro.manga.logic.ItemListResult owner;

    public int mgid, cid, rate;

    public String name, cname, logos, author;

    public FavoriteItem(ItemListResult ref)
    {
        owner = ref;
    }
}
