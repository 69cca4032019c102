package cn.elvetro.manga.hd;

/**
 * Told of a tab switch in a ViewAnimTabHost, which only checks whether one is set.
 */
interface TabSwitchListener {
}
