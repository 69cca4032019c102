/*
 * Builds a short device report for the network checker: the Android release, the model, free space
 * on external storage, and whether a real file can be written there. buildReport assembles the
 * text and calls canWriteSdCard last, so the write test runs again each time a report is built.
 */
package cn.elvetro.manga.logic;

import android.os.Build;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;

final class DeviceInfo {
	/**
	 * Supplies the cache folder path that the write test uses.
	 */
	final NetworkChecker checker;	// enclosing class reference

	private StringBuffer report;
	
	/** Constructor */
	DeviceInfo(NetworkChecker checkInstance) {
	    checker = checkInstance;
	    report = null;
	}
	
    // 测试SD卡是否可以写入
    final boolean canWriteSdCard() {
        // The result starts true and turns false when storage is not mounted or when any step of
        // creating or writing the test file throws; an exception returns false at once.
        boolean canWrite = true;

        String state = android.os.Environment.getExternalStorageState();
        if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            canWrite = false;
        }
        else {
        	File testFile = new File(checker.cacheDir + "/test.txt");
        	try {
	            if (!testFile.exists()) {
	                testFile.createNewFile();
	            }
	
	            FileOutputStream fOutput = new FileOutputStream(testFile);
	            try {
	                String sTest = "Hello, Buka!";
	                fOutput.write(sTest.getBytes());
	            } finally {
	                fOutput.close();
	            }
        	}
        	catch (Exception ex) {
        		ex.printStackTrace();
        		canWrite = false;
        		return canWrite;
        	}
        	
        	if (testFile.exists())
        		testFile.delete();
        }

        return canWrite;
    }
	
	// 设备状态
    final public String buildReport() {
        this.report = new StringBuffer();
        report.append("安卓版本：" + Build.VERSION.RELEASE);
        report.append("\n设备型号：" + android.os.Build.MODEL);

        File sdcardDir = android.os.Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Free bytes are the block size times the available blocks, e.g. 4096 × 1000 = 4,096,000,
        // which the platform formatter then turns into readable text.
        long bytesAvailable = blockSize * availCount;

        report.append("\nSD卡剩余空间："
                + android.text.format.Formatter.formatFileSize(NetworkChecker.appContext, bytesAvailable));

        report.append("\n" + (canWriteSdCard() ? "SD卡写入测试成功！" : "SD卡写入测试失败！"));

        return report.toString();
    }
}
