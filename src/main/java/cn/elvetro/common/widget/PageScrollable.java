package cn.elvetro.common.widget;

/**
 * A page view that scrolls its pages freely and can be zoomed through a PageZoomController.
 */
public interface PageScrollable {
    void setZoomController(PageZoomController controller);
}
