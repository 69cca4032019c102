package cn.elvetro.manga.hd;

/**
 * Owner of a ViewSearchRecom: told which recommended manga was tapped.
 */
public interface RecomListener {
	void onMangaClick(int osmid);
}
