/*
 * Manages image and download files in an "AnRuan" folder on external storage. loadImage turns a
 * URL into a key, checks an in-memory map, then decodes the cached file or downloads it through
 * HttpManage. The remaining methods size, delete and clear files in the Download and ImageCache
 * folders, and ensureCacheDirs creates both folders.
 */
package valroza.com.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.net.http.HttpManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * ImageCache
 * 图片缓存
 *
 */
public class ImageCache {

    /**
     * Every path below is fixed when the class loads, from the external storage root at that
     * moment.
     */
    private static File storageRoot = Environment.getExternalStorageDirectory();
    /**
     * Raw map from cache key to Bitmap, with the same keys used as file names in imageCacheDir.
     */
    private static HashMap bitmapMemoryCache = new HashMap();
    private static File imageCacheDir = new File(storageRoot.toString()
			+ File.separator + "AnRuan" + File.separator + "ImageCache");
    private static File downloadDir = new File(storageRoot.toString() + File.separator + "AnRuan" + File.separator + "Download");
  

    /**
     * type 0 looks in the Download directory; any other value looks directly in the storage
     * root. Only the last URL segment is used. A null URL or missing file gives 0.
     */
    public static long getFileSize(String fileUrl, int type) {
        long result = 0;
        if (fileUrl != null) {
            File file;
            if (type == 0) {
                file = new File(downloadDir, StringTools.getLastSegment(fileUrl));
            } else {
                file = new File(storageRoot, StringTools.getLastSegment(fileUrl));
            }
            if (file != null && file.isFile()) {
                result = file.length();
            }
        }
        return result;
    }
	
    /**
     * 下载图片到缓存目录，并返回bitmap
     * @param imageUrl
     * @return
     */
    public static Bitmap loadImage(String imageUrl) {
        // A null key ends the call with null; otherwise the key is both the map key and the cache
        // file's name.
        String key = StringTools.extractPathKey(imageUrl);
        if (key == null) {
        	return null;
        }
        
        File imageFile = new File(imageCacheDir, key);

        Bitmap result = (Bitmap)bitmapMemoryCache.get(key);
        if (result != null) {
            return result;
        }

        if (imageFile != null) {
            if (!imageFile.exists()) {
                // A missing file is downloaded to that path, and whatever downloadBitmap returns
                // is the result; an existing file is decoded instead, and decodeStream gives null
                // for data it cannot decode, so a damaged cache file yields null without a new
                // download.
                result = HttpManage.downloadBitmap(imageUrl, imageFile);
            } else {
                try {
                    InputStream input = new FileInputStream(imageFile);

                    result = BitmapFactory.decodeStream(input);
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 清空缓存
     */
    public static void clearMemoryCache() {
        bitmapMemoryCache.clear();
    }

    /**
     * 删除文件
     * @param file
     * @return
     */
    public static boolean deleteFile(File file) {
        boolean result = false;
        // Only a regular file is deleted; a directory or a missing path gives false.
        if (file.isFile()) {
                result = file.delete();
        }
        return result;
    }

    /**
     * 确保目录存在 
     */
    public static void ensureCacheDirs() {
        // mkdirs also creates the missing AnRuan parent; folders that already exist are left as
        // they are.
        imageCacheDir.mkdirs();
        downloadDir.mkdirs();
    }


    /**
     * 删除文件
     * @param fileName
     * @return
     */
    public static boolean deleteDownload(String fileName) {
        boolean result = false;
        if (fileName != null) {
            // The name is resolved inside the Download folder; a null name, a name that is not a
            // regular file, or a failed delete gives false.
            File file = new File(downloadDir, fileName);
            if (file.isFile()) {
                if (file.delete()) {
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * 清空下载目录
     */
    public static void clearDownloads() {
        File[] files = downloadDir.listFiles();
        // 目录不存在时 listFiles 返回 null
        if (files == null) {
            return;
        }
        // File.delete removes a subfolder only if it is empty, so non-empty subfolders remain.
        for (int i=0; i<files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * 清空图片缓存
     */
    public static void clearImageCache() {
        File[] files = imageCacheDir.listFiles();
        // 目录不存在时 listFiles 返回 null
        if (files == null) {
            return;
        }
        for (int i=0; i<files.length; i++) {
            files[i].delete();
        }
    }

}
