package cn.elvetro.manga.hd;

/**
 * One manga waiting in ActivityShake's queue for the next shake: its id, its name and its cover
 * (extra).
 */
final class ShakeItem {
	int mangaId;
	String mangaName;
	String extra;
}
