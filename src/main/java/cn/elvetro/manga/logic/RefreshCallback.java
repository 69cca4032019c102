/*
 * On completion, reloads the item registry, signals success to the owner's callback if one is set,
 * then runs the owner's finish and clean-up steps in that order.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.cache.ItemRegistry;

final class RefreshCallback implements OnCompleteListener{
    final OfflineChecker owner;

    RefreshCallback(OfflineChecker owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onComplete()
    {
        ItemRegistry.getInstance().reload();
        if (owner.callback != null)
            owner.callback.onSuccess();
        owner.finishCheck();
        owner.cleanUpCheck();
    }
}
