/*
 * Page entry of a PageIndex: a relative path, where empty means no image, plus a list of files.
 */
package cn.elvetro.manga.cache;

import java.util.ArrayList;

public final class ViewInfo {
	public String path = "";
	public ArrayList files= new ArrayList();
}
