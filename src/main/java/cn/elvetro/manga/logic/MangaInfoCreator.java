package cn.elvetro.manga.logic;

import android.os.Parcel;
import android.os.Parcelable;

final class MangaInfoCreator implements Parcelable.Creator{

    MangaInfoCreator()
    {
    }

    /**
     * Reads the fields in a fixed order. The writing side must write logoUrl, name, author,
     * lastUp, finished, rate, mangaId and sourceType in this same order.
     */
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        MangaInfo info = new MangaInfo();
        info.logoUrl = parcel.readString();
        info.name = parcel.readString();
        info.author = parcel.readString();
        info.lastUp = parcel.readString();
        info.finished = parcel.readInt();
        info.rate = parcel.readInt();
        info.mangaId = parcel.readInt();
        info.sourceType = parcel.readInt();
        return info;
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new MangaInfo[size];
    }
}
