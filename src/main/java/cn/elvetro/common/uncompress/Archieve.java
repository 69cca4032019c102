/*
 * Lists and extracts archive entries through the native jnirar library, keeping a header list and
 * an on-disk index via ArchieveIndex. The constructor tries the saved index first; a valid index
 * opens the archive with newform 1 and becomes the header list. Otherwise it preallocates header
 * objects, opens with newform 0 and then saves the index that feedFileHeader adds to. extractFile
 * points _os at the caller's stream before the native extraction, feedDataCallBack writes incoming
 * bytes there, and close releases the native side.
 */
package cn.elvetro.common.uncompress;

import android.util.Log;

import cn.elvetro.manga.util.NativeLoader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Archieve {
    /**
     * Caps the entries recorded per archive; feedFileHeader ignores indexes at or above it.
     */
    private static final int PRE_ALLOC_HEADERS = 8192;

    private File _file;

    private ArchieveIndex _idxLocal;
    private OutputStream _os;
    private IOException _writeError;

    private List _fileHeaders;
    FileHeader[] _fhPreload;

    public int __archieveHandleNDK;

    static {
        NativeLoader.loadLibrary("jnirar");
    }

    private native FileHeader[] openArchieve(String filename, int newform);

    private native boolean extractFile(int offset, int block_size);

    private native void closeArchieve();

    private void aclog(String str) {
        Log.v("Archieve", str);
    }

    /**
     * Records one file header of the archive and adds it to the local index.
     * 
     * @param ae       an archive element
     * @param index    index of the element
     */
    public void feedFileHeader(FileHeader ae, int index) {

        if (index % 200 == 0)
            aclog("feed " + index);

        // Entries must arrive in order from 0, because List.add(index, …) throws when index
        // exceeds the list size. _fhPreload holds objects only when no saved index was loaded.
        if (index < PRE_ALLOC_HEADERS) {
            _fhPreload[index].name = ae.name;
            _fhPreload[index].offset = ae.offset;
            _fhPreload[index].size = ae.size;
            _fhPreload[index].index = index;

            _fileHeaders.add(index, _fhPreload[index]);
            _idxLocal.addHeader(_fhPreload[index]);
        }
    }

    public void feedDataCallBack(byte[] data, int bs) {
        try {
            // After the first write failure, further chunks are dropped; extractFile rethrows the
            // stored exception once extraction returns.
            if (_os != null && _writeError == null) {
                _os.write(data);
            }
        } catch (IOException e) {
            _writeError = e;
            Log.e("Archieve", "write failed during extraction", e);
        }
    }

    /**
     * Opens the archive, reusing the saved index when it is still valid.
     * 
     * @param arcFile    archive file
     */
    public Archieve(File arcFile) {
        aclog("Arc begin");

        _fileHeaders = new ArrayList();
        _fhPreload = new FileHeader[PRE_ALLOC_HEADERS];

        this._file = arcFile;

        _idxLocal = new ArchieveIndex(_file.getAbsolutePath());

        boolean loadSucceed = false;
        List headers = _idxLocal.loadHeaders();

        if (headers != null) {
            loadSucceed = true;
        }

        if (!loadSucceed) {
            aclog("Pre alloc");
            for (int i = 0; i < PRE_ALLOC_HEADERS; i++)
                _fhPreload[i] = new FileHeader();

            aclog("Pre alloc OK");
        }

        openArchieve(_file.getAbsolutePath(), loadSucceed ? 1 : 0);

        if (loadSucceed) {
            _fileHeaders = headers;
        } else {
            _idxLocal.saveIndex();
        }

        aclog("Arc end");
    }

    public void close() {
        closeArchieve();
    }
    
    /**
     * Extracts the file described by f into os.
     * 
     * @param f     file header
     * @param os    output stream
     */
    public void extractFile(FileHeader f, OutputStream os) throws IOException {
        _os = os;
        // Clearing the previous error keeps a failure from an earlier extraction from being
        // rethrown here.
        _writeError = null;

        extractFile(f.offset, 256 * 1024);

        if (_writeError != null) {
            throw _writeError;
        }
    }

    /**
     * @return list of FileHeader
     */
    public List getFileHeaders() {
        return _fileHeaders;
    }

}
