/*
 * Small static helpers for local files, each reporting failure through its return value (false, 0,
 * "" or null) instead of throwing. Sizes come from FileInputStream.available(), so a missing or
 * unreadable file counts as size 0, and sizeOfPath, hasContent and the download code all rely on
 * that. The write helpers call ensureParentDir first and return false when the directory cannot be
 * created. The delete helpers differ in depth: deleteFile removes one entry, clearDirectory
 * removes a directory's direct children, and deletePath removes a whole tree.
 */
package cn.elvetro.manga.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
	/**
	 * Returns 0 both for an empty file and for one that cannot be opened, so callers cannot tell
	 * the two apart.
	 */
	public static int fileSize(File file) {
		int size = 0;
		try {
			final FileInputStream fis = new FileInputStream(file);
			size = fis.available();
			fis.close();
		} catch (final FileNotFoundException e) {
		} catch (final IOException e) {
		}
		return size;
	}
	
	public static int sizeOfPath(String filePath) {
		final File path = new File(filePath);
		return path.exists() ? fileSize(path) : 0;
	}
	
	public static boolean saveBitmapPng(Bitmap bitmap, String imagePath) {
		boolean bRet = false;
		if (ensureParentDir(imagePath) && (bitmap != null)) {
			try {
				FileOutputStream out = new FileOutputStream(imagePath);
				try {
					// The quality value is ignored for lossless PNG. The boolean result of
					// compress is not checked, so the method returns true whenever the stream
					// closes without an exception.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				} finally {
					out.close();
				}
				bRet = true;
			} catch (final FileNotFoundException e) {

			} catch (final IOException e) {

			}
		}
		return bRet;
	}
	
	/**
	 * Copies until end of stream into a truncated file; the input stream is left open for the
	 * caller to close. A failure during the copy returns false but leaves the partly written file
	 * behind.
	 */
	public static boolean writeStream(InputStream stream, String filePath) {
		boolean bRet = false;
		if (ensureParentDir(filePath)) {
			bRet = true;
			try {
				OutputStream fos = new FileOutputStream(filePath);
				try {
					int n = 0;
					byte buffer[] = new byte[1024];
					while ((n = stream.read(buffer)) != -1) {
						fos.write(buffer, 0, n);
					}
				} finally {
					fos.close();
				}
			} catch (final IOException e) {
				bRet = false;
			}
		}
		return bRet;
	}
	
	/**
	 * Overwrites any existing file, whereas appendText below adds to the end of it.
	 */
	public static boolean writeText(String savefileTemp, String string) {
		boolean bRet = false;
		if (ensureParentDir(savefileTemp)) {
			try {
				FileWriter fw = new FileWriter(savefileTemp);
				try {
					fw.write(string, 0, string.length());
					fw.flush();
				} finally {
					fw.close();
				}
				bRet = true;
			} catch (final IOException e) {

			}
		}
		return bRet;
	}
	
	/**
	 * Reads the available() bytes and decodes them with the platform default charset.
	 * Returns "" on failure.
	 */
	public static String readText(String filePath) {
		String strRet = "";
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(filePath));
			try {
				byte[] strByte = new byte[in.available()];
				readFully(in, strByte);
				
				strRet = new String(strByte);
			} finally {
				in.close();
			}
		} catch (final FileNotFoundException e) {
			strRet = "";
		} catch (final IOException e) {
			strRet = "";
		}
		return strRet;
	}
	
	/**
	 * Reads until buffer is full or the stream ends, since one read may return fewer bytes than
	 * asked. Returns the number of bytes read.
	 */
	public static int readFully(InputStream stream, byte[] buffer) throws IOException {
		int total = 0;
		while (total < buffer.length) {
			int n = stream.read(buffer, total, buffer.length - total);
			if (n == -1)
				break;
			total += n;
		}
		return total;
	}
	
    /**
     * Children are removed first because File.delete fails on a non-empty directory. The result
     * only reflects whether the top path itself was deleted.
     */
    private static boolean deleteRecursive(File path) {
    	boolean bRet = false;
        if (path != null) {
			if (path.isDirectory()) {
				final File[] files = path.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteRecursive(files[i]);
					}
				}
			}
			bRet = path.delete();
        }
        return bRet;
    }
    
    public static boolean appendText(String savefileTemp, String string) {
		boolean bRet = false;
		if (ensureParentDir(savefileTemp)) {
			try {
				FileWriter fw = new FileWriter(savefileTemp, true);
				try {
					fw.write(string, 0, string.length());
					fw.flush();
				} finally {
					fw.close();
				}
				bRet = true;
			} catch (final IOException e) {

			}
		}
		return bRet;
	}
	
    /**
     * Returns null when the file cannot be opened; the caller owns and must close any returned
     * stream.
     */
    public static InputStream openInput(String savefileTemp) {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(savefileTemp);
		} catch (final FileNotFoundException e) {
		}
		return stream;
	}
	
	/**
	 * Only direct children are deleted. A subdirectory that still has content fails its delete and
	 * stays, and the directory itself is kept.
	 */
	public static void clearDirectory(String path) {
		File out = new File(path);
		if (out.exists() && out.isDirectory()) {
			final File[] files = out.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
	}
	
	/**
	 * A SecurityException from any level of the walk ends the deletion and yields false.
	 */
	public static boolean deletePath(String path) {
    	File file = new File(path);
    	boolean bRet = false;
		try {
			bRet = deleteRecursive(file);
		} catch(final SecurityException e) {
			
		}
		return bRet;
	}
	
	public static boolean deleteFile(String path) {
    	File file = new File(path);
    	boolean bRet = false;
		if (file.exists()) {
			bRet = file.delete();
		}
		return bRet;
	}
	
	/**
	 * Checks the part before the last '/' and creates it with any missing ancestors:
	 * "/sdcard/m/1.png" ensures "/sdcard/m". An empty path returns false.
	 */
	public static boolean ensureParentDir(String path) {
		boolean bCreateDirOK = false;
		if (!path.equals("")) {
			String dir = path;
			int lastPos = path.lastIndexOf('/');
			if (lastPos != -1) {
				dir = path.substring(0, lastPos);
			}
			File dirF = new File(dir);
			bCreateDirOK = dirF.exists() || dirF.mkdirs();
		}
		return bCreateDirOK;
	}
	
	public static boolean fileExists(String path) {
		// An empty path returns false without touching the file system.
		return !path.equals("") && (new File(path)).exists();
	}
	
	public static boolean hasContent(String path) {
		return sizeOfPath(path) != 0;
	}

	/**
	 * 去掉首尾空白及字符串尾部的 '/'
	 */
	public static String trimTrailingSlash(String path) {
		if (!TextUtils.isEmpty(path)) {
			final String p = path.trim();
			// Only one trailing slash is removed, so "a//" becomes "a/". A null or empty input is
			// returned unchanged.
			path = p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
		}
		return path;
	}
}
