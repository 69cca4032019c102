package cn.elvetro.common.widget;

/**
 * Told by a PageGallery which adapter position it shows: setCurrent for a position set from
 * outside, setPage after the user flipped to it.
 */
public interface PageGalleryListener {
    void setCurrent(int position);

    void setPage(int position);
}
