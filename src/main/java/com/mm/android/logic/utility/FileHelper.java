/*
 * Offers two file utilities: a name test for MP4 files, and a byte copy that reports percent
 * progress to a ConvertListener.
 */
package com.mm.android.logic.utility;

import com.mm.easy4ip.dhcommonlib.dav2mp4.ConvertListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileHelper {
    /**
     * Matches ".mp4" anywhere after lower-casing, so "A.MP4.bak" counts; a null name throws.
     */
    public static boolean isMP4File(String fileName){
        if (fileName.toLowerCase().endsWith(".mp4")
                || fileName.toLowerCase().contains(".mp4")){
            return true;
        }
        return false;
    }
    
    /**
     * 文件拷贝，拷贝过程中通过convertListener通知进度
     * @param convertListener
     * @param oldPath 为原始文件路径(含文件名),newPath为需要拷贝的路径(含文件名)
     */
	public static void copyFile(ConvertListener convertListener, String oldPath, String newPath) {
		float bytesum = 0;
		int byteread = 0; 
		File oldfile = new File(oldPath);
		// A missing source returns without any listener call, neither progress nor error.
		if (oldfile.exists()) { //文件存在时 
			try (InputStream inStream = new FileInputStream(oldPath); //读入原文件 
				FileOutputStream fs = new FileOutputStream(newPath)) { 
				byte[] buffer = new byte[1024]; 
				while ( (byteread = inStream.read(buffer)) != -1) { 
					bytesum += byteread; //字节数 文件大小 
					fs.write(buffer, 0, byteread);
					// Percent of the source length copied so far, capped at 100; 1024 of 4096
					// bytes gives 25.
					int currentPos = (int) (bytesum/(float)oldfile.length() * 100);
					currentPos = (currentPos > 100 ? 100 : currentPos);
					convertListener.notifyPosition(currentPos); 
				} 
				inStream.close(); 
				fs.close();
			} catch (Exception e) { 
				e.printStackTrace(); 
				// Any read or write exception prints its stack trace and is then reported as error
				// code 6.
				convertListener.notifyError(6);
			}
		}
	}
}
