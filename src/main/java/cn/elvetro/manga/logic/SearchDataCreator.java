/*
 * Rebuilds a RequestData_Search from a Parcel by reading two boxed values and then an array of
 * MangaInfo, in that order, so the parcel must hold them in the same order. Any exception is
 * printed and the partly filled object is still returned, with fields after the failing read left
 * as the new object had them.
 */
package cn.elvetro.manga.logic;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchDataCreator implements Parcelable.Creator<RequestData_Search> {  
   
    private static RequestData_Search readFromParcel (Parcel in) {  

       
        RequestData_Search search = new RequestData_Search();  
        try {   
        search.hasNext = (Boolean)in.readValue(null); 
        search.recommend = (Boolean)in.readValue(null); 
			Object[] mangas = in.readArray(MangaInfo.class.getClassLoader());
			if (mangas != null) {
				// A null array leaves items untouched; otherwise each element is cast to
				// MangaInfo, and a wrong type ends the loop with the later slots null.
				search.items = new MangaInfo[mangas.length];
				int idx = 0;
				for (Object m : mangas) {
					search.items[idx++] = (MangaInfo) m;
				}
			}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        } 
        return search;
    }  

    @Override
	public RequestData_Search createFromParcel(Parcel in) {
    	return readFromParcel(in);
    }

    @Override
	public RequestData_Search[] newArray(int size) {
        return new RequestData_Search[size];  
    }     
}
