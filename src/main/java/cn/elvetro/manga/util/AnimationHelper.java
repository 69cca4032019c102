/*
 * Fades a view in only once for each integer id. A single lazily built instance keeps a
 * synchronized list of ids already animated. animateIn loads the fade_in animation, starts it only
 * for an id not yet in that list, then records the id.
 */
package cn.elvetro.manga.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.elvetro.manga.hd.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class AnimationHelper {

    private static AnimationHelper instance;
    final List shownIds = Collections.synchronizedList(new LinkedList());
    private Animation animation;

    private AnimationHelper() {
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards, so every
     * caller shares one shownIds list.
     */
    public static AnimationHelper getInstance() {
        if (AnimationHelper.instance == null) {
            AnimationHelper.instance = new AnimationHelper();
        }
        return AnimationHelper.instance;
    }

    public final void animateIn(final View view, final int i, final Context context) {
        this.animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        // The int is boxed, so contains and add compare Integer values; calling twice with id 5
        // animates only the first time.
        boolean shouldAnimateIn = !this.shownIds.contains(i);
        if (shouldAnimateIn) {
            view.setAnimation(animation);
            animation.startNow();
            this.shownIds.add(i);
        }
    }

}
