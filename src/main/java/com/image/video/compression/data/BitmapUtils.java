/*
 * Static bitmap helpers. mergeBitmaps scales one or two bitmaps to a fixed size and overlays them.
 * saveScaledImage and saveRotatedImage decode an image file, turn it upright by the angle from
 * getExifRotation and re-encode it to a destination path. saveBitmap writes an in-memory bitmap
 * into a directory and passes the path to MediaUtils.updateMediaStore; saveToDefaultDir and
 * saveAsPng narrow it to PNG at quality 100 with a name from createPngName. No state is shared
 * apart from the log tag.
 */
package com.image.video.compression.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import com.image.video.compression.App;

import media.picker.util.MediaUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * Returns null only when picture is null; otherwise the result is baseWidth x baseHeight.
     * Width and height are scaled separately, so the aspect ratio is not kept: a 200x100 picture
     * with a 400x400 base gets factors 2 and 4.
     */
    public static Bitmap mergeBitmaps(Bitmap picture, Bitmap target, int baseWidth, int baseHeight) {
        if (picture == null) return null;

        if (target == null) {
            int w = picture.getWidth();
            int h = picture.getHeight();
            // When the size already matches, the same picture object is returned and no new bitmap
            // is made.
            if (w != baseWidth || h != baseHeight) {
                Matrix matrix = new Matrix();
                matrix.postScale((float) baseWidth / w, (float) baseHeight / h);
                picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
            }
            return picture;
        } else {
            int width = picture.getWidth();
            int height = picture.getHeight();
            // Both inputs are brought to the base size first, so the overlay lines up pixel for
            // pixel from the top-left corner.
            if(width != baseWidth || height != baseHeight){
                Matrix m = new Matrix();
                m.postScale((float)baseWidth / width, (float)baseHeight / height);
                picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), m, true);
            }
            int w = target.getWidth();
            int h = target.getHeight();
            if (w != baseWidth || h != baseHeight) {
                Matrix matrix = new Matrix();
                matrix.postScale((float) baseWidth / w, (float) baseHeight / h);
                target = Bitmap.createBitmap(target, 0, 0, target.getWidth(), target.getHeight(), matrix, true);
            }

            // Drawing goes into a fresh ARGB_8888 bitmap sized from the scaled picture, so neither
            // input is drawn on.
            Bitmap newBitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(picture, 0, 0, null);
            // target is drawn second, so its opaque pixels cover picture and its transparent
            // pixels let picture show through.
            canvas.drawBitmap(target, 0, 0, null);
            canvas.save();
            canvas.restore();
            return newBitmap;
        }
    }

    /**
     * 将原始图片按照exif角度旋转并缩放到需要保存的尺寸后保存
     *
     * @param filePath      原图路径
     * @param width         保存尺寸宽度
     * @param height        保存尺寸高度
     * @param format        图片格式
     * @param quality       图片质量
     * @param desFilePath   保存地址
     * @return 保存地址
     */
    public static String saveScaledImage(String filePath, int width,
                                  int height, Bitmap.CompressFormat format,
                                  int quality, String desFilePath){

        // decodeFile returns null for an unreadable file: nothing is saved then.
        Bitmap cutBitmap = BitmapFactory.decodeFile(filePath);
        if (cutBitmap == null) return null;

        Matrix m = new Matrix();
        // Rotation is applied before scaling, so for 90 or 270 degrees the scale factors are taken
        // against the rotated (swapped) sides, and the output is width x height.
        int degree = getExifRotation(filePath);
        m.postRotate(degree);
        boolean swapped = degree % 180 != 0;
        // Example: a 4000x3000 file tagged 90 degrees and saved at 1080x1440 gets factors
        // 1080/3000 = 0.36 and 1440/4000 = 0.36. The rotated 3000x4000 image then becomes
        // 1080x1440.
        m.postScale(width * 1f / (swapped ? cutBitmap.getHeight() : cutBitmap.getWidth()),
                height * 1f / (swapped ? cutBitmap.getWidth() : cutBitmap.getHeight()));
        cutBitmap = Bitmap.createBitmap(cutBitmap,0,0, cutBitmap.getWidth(), cutBitmap.getHeight(),m,true);

        // The bitmap is encoded into memory before the file is opened; for PNG the quality value
        // has no effect.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        cutBitmap.compress(format, quality, baos);
        try (FileOutputStream fos = new FileOutputStream(new File(desFilePath))) {
            fos.write(baos.toByteArray());
            fos.flush();

        }catch (Exception e){
            e.printStackTrace();
        }
        // The path is returned even when writing failed, because the exception is only printed;
        // only a decode failure gives null.
        return desFilePath;
    }

    /**
     * 将原始图片按照exif角度属性保存
     *
     * @param filePath      原图路径
     * @param format        图片格式
     * @param quality       图片质量
     * @param desFilePath   保存地址
     * @return 保存地址
     */
    public static String saveRotatedImage(String filePath, Bitmap.CompressFormat format,
                                          int quality, String desFilePath){

        Bitmap cutBitmap = BitmapFactory.decodeFile(filePath);
        if (cutBitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Matrix m = new Matrix();
        // Without scaling, an angle of 90 or 270 swaps the saved width and height, and an angle of
        // 0 keeps the decoded pixels as they are.
        m.postRotate(getExifRotation(filePath));
        cutBitmap = Bitmap.createBitmap(cutBitmap,0,0, cutBitmap.getWidth(), cutBitmap.getHeight(),m,true);
        cutBitmap.compress(format, quality, baos);
        try (FileOutputStream fos = new FileOutputStream(new File(desFilePath))) {
            fos.write(baos.toByteArray());
            fos.flush();

        }catch (Exception e){
            e.printStackTrace();
        }
        return desFilePath;
    }

    /**
     * Gives "IMG_" plus the date, time and five-digit random part from FileUtils.generateFileName,
     * with a .jpg suffix; createPngName differs only in the .png suffix.
     */
    public static String createJpgName() {
        return "IMG_" + FileUtils.generateFileName() + ".jpg";
    }

    public static String createPngName() {
        return "IMG_" + FileUtils.generateFileName() + ".png";
    }

    /**
     * Joins the parts with no separator; null or no arguments logs an empty message.
     */
    private static void logDebug(String... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null && msgs.length > 0) {
            for (String msg : msgs) {
                sb.append(msg);
            }
        }
        Log.d(TAG, sb.toString());
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle of 0, 90, 180 or 270 for
     * Matrix.postRotate.
     */
    public static int getExifRotation(String imgPath){
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // EXIF方向值：6=旋转90度，3=旋转180度，8=旋转270度
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                // Any other value, including a missing tag and the mirrored orientations, leaves
                // 0, so mirroring is never undone.
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * @param bitmap       待保存图片
     * @param format       图片格式
     * @param dirPath      文件夹路径
     * @param compressRate 图片质量 0-100
     * @return 文件路径
     */
    public static String saveBitmap(Context context,
                                     Bitmap bitmap,
                                     Bitmap.CompressFormat format,
                                     String dirPath,
                                     String fileName,
                                     int compressRate) {
        // dirPath must already exist, since FileOutputStream does not create directories; an
        // existing file of the same name is overwritten.
        File file = new File(dirPath, fileName);
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(format, compressRate, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The absolute path is returned and passed to the media store whether or not compress
        // succeeded, because a write error is only printed.
        String filePath = file.getAbsolutePath();
        MediaUtils.updateMediaStore(context, filePath);
        logDebug("saveBitmap(): ", filePath);
        return filePath;
    }

    /**
     * The directory comes from App.getContext().getPhotoSaveRoot(), while the given context is
     * only passed down for the media store update.
     */
    public static String saveToDefaultDir(Context context, Bitmap bitmap) {
        return saveAsPng(context, bitmap, App.getContext().getPhotoSaveRoot());
    }

    /**
     * Each call makes a new name through createPngName, so repeated saves go to different files
     * unless both the time and the random part match.
     */
    public static String saveAsPng(Context context, Bitmap bitmap, String dirPath) {
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.PNG, dirPath, createPngName(), 100);
    }
}
