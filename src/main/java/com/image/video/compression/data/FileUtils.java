/*
 * Small file helpers: copying a file in chunks, creating a directory and reporting the outcome as
 * a message, deleting a file, and building timestamped names with a random suffix that BitmapUtils
 * uses for saved images. The methods hold no state and can be called in any order.
 */
package com.image.video.compression.data;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    /**
     * Returns false when the source is missing, not a regular file or unreadable, or on any
     * exception; both streams are closed either way.
     */
    public static boolean copyFile(String from, String to) {
        try {
            int byteread = 0;         // 读取的字节数
            File file = new File(from);
            if (file.exists() && file.isFile() && file.canRead()) {
                try (FileInputStream inStream = new FileInputStream(from);
                     FileOutputStream fs = new FileOutputStream(to)) {
                    // Copies in 1024-byte chunks; each write uses the count returned by read, so a
                    // short last chunk is not padded. The destination is created or truncated when
                    // it is opened.
                    byte[] buffer = new byte[1024];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                    fs.flush();
                }
                // true is returned only after try-with-resources has closed both streams.
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 创建文件夹
     *
     * @param dirPath 文件夹路径
     * @return 创建成功、创建失败或文件夹已存在的提示信息
     */
    public static String createDir(String dirPath) {
        String msg = "";
        File dirFile = new File(dirPath);
        // mkdirs also creates any missing parent directories.
        if (!dirFile.exists()) {
            boolean mkdirs = dirFile.mkdirs();
            msg = (mkdirs ? "创建文件夹成功" : "创建文件夹失败");
        } else if (dirFile.isFile()) {
            boolean mkdirs = dirFile.mkdirs();
            msg = (mkdirs ? "创建文件夹成功" : "创建文件夹失败");
        } else {
            msg = "文件夹已存在，无需创建";
        }
        return msg;
    }

    /**
     * 删除文件
     *
     * @param filePath 要删除的文件路径
     * @return 路径为空、文件不存在或删除成功返回true，删除失败返回false
     */
    public static boolean deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File myFile = new File(filePath);
            if (myFile.exists()) {
                return myFile.delete();
            }
        }
        return true;
    }


    public static String generateFileName() {
        return formatFileName("yyyyMMdd_HHmmss");
    }

    public static String formatFileName(String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyyMMdd";
        }

        // The pattern is applied to the current time; a null or empty pattern falls back to the
        // date alone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        String date = dateFormat.format(cal.getTime());
        // nextDouble lies in [0, 1), so the product lies in [0, 90000) and the result runs from
        // 10000 to 99999, always five digits; for example, 0.5 gives 45000 + 10000 = 55000.
        int randomNum = (int) (new Random().nextDouble() * (99999 - 10000 + 1)) + 10000;
        return date + "_" + randomNum;
    }


}
