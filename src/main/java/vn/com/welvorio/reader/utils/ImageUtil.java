/*
 * Bitmap helpers for the reader: measuring the screen diagonal, scaling, decoding from streams,
 * files, resources or HTTP, drawing a fading mirrored reflection, hex-encoding as PNG and writing
 * PNG files. resizeAndSaveToDisk chains Resize and saveToDisk. loadFromDisk and loadFromURL return
 * null instead of throwing when a file is missing or a download fails.
 */
package vn.com.welvorio.reader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import vn.com.welvorio.reader.ResourceManager;

public class ImageUtil {
    /**
     * Diagonal in inches from pixel counts over per-axis density: 1080x1920 px at 480 dpi gives
     * 2.25 and 4.0 inches, and sqrt(5.0625 + 16) is about 4.59.
     */
    public static double GetSizeScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        double screenInches = Math.sqrt(x + y);
        return screenInches;
    }

    public static Bitmap Resize(Bitmap src, float maxWidth, float maxHeight) {
        // Only scale down when the bitmap does not already fit in both dimensions
        if (!(maxWidth > src.getWidth()) || !(maxHeight > src.getHeight())) {
            // Divides by the larger ratio so both sides fit and the aspect ratio is kept:
            // 2000x1000 into 500x500 gives ratios 4 and 2, factor 4, result 500x250. The factor is
            // at least 1 whenever this branch runs, so it never enlarges.
            float reduceWidth = src.getWidth() / maxWidth;
            float reduceHeight = src.getHeight() / maxHeight;

            float factor = (reduceHeight > reduceWidth) ? reduceHeight : reduceWidth;

            int resizeWidth = (int) (src.getWidth() / factor);
            int resizeHeight = (int) (src.getHeight() / factor);
            src = Bitmap.createScaledBitmap(src, resizeWidth,
                    resizeHeight, false);
        }
        return src;
    }

    /**
     * Ignores the aspect ratio; fractional sizes are truncated, and a size below 1 truncates to 0,
     * which createScaledBitmap rejects.
     */
    public static Bitmap forceResize(Bitmap src, float width, float height) {
        return Bitmap.createScaledBitmap(src, (int) width, (int) height, false);
    }

    public static Bitmap toBitmap(InputStream stream) {
        return BitmapFactory.decodeStream(stream);
    }

    /**
     * PNG is lossless, so the quality argument 0 has no effect; the hex text is built by
     * CommonUtils.toHexStr from the PNG bytes.
     */
    public static String toHexStr(Bitmap src) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] bitmapdata = bos.toByteArray();
        return CommonUtils.toHexStr(bitmapdata);
    }

    /**
     * Returns a bitmap 1.5 times as tall: the source on top, and below it a vertically flipped
     * half-height copy faded by a gradient mask. For a 200x100 source, the result is 200x150 and
     * the reflection starts at y=102.
     */
    public static Bitmap createReflectedImages(Bitmap src) {
        final int reflectionGap = 2;
        int width = src.getWidth();
        int height = src.getHeight();

        Matrix matrix = new Matrix();
        // Scaling y by -0.5 flips the image and halves its height in one transform.
        matrix.preScale(1, -0.5f);

        Bitmap reflectionImage = Bitmap.createBitmap(src, 0, 0, width,
                height, matrix, false);

        Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
                (height / 2) + height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

        Paint paint = new Paint();

        // The gradient runs from partly opaque white at the source's bottom edge to fully
        // transparent; under DST_IN only its alpha is used, scaling the reflection's alpha so it
        // fades downward.
        LinearGradient shader = new LinearGradient(0, src.getHeight(), 0,
                bitmapWithReflection.getHeight() + reflectionGap
                        - 10, 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);

        paint.setShader(shader);
        // Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_IN));
        // Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
                + reflectionGap, paint);

        return bitmapWithReflection;
    }

    public static Bitmap loadFromDisk(String filePath) {

        File file = new File(filePath);

        if (file.exists()) {
            return BitmapFactory.decodeFile(filePath);
        }
        return null;
    }

    /**
     * Decodes from the resources held by the ResourceManager singleton, not from a caller's
     * Context.
     */
    public static Bitmap loadFromResource(int id) {

        return BitmapFactory.decodeResource(ResourceManager.instance()
                .getResource(), id);
    }

    /**
     * Any failure ends in the catch and returns null, including a non-200 response that leaves in
     * null.
     */
    public static Bitmap loadFromURL(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = OpenHttpConnection(url);
            bitmap = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns the body stream only for HTTP 200; other codes and exceptions inside the try,
     * including a non-HTTP URL failing the cast, give null. Errors from new URL or openConnection
     * still propagate as IOException.
     */
    private static InputStream OpenHttpConnection(String strURL)
            throws IOException {
        InputStream inputStream = null;
        URL url = new URL(strURL);
        URLConnection conn = url.openConnection();

        try {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("GET");
            httpConn.connect();

            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpConn.getInputStream();
            }
        } catch (Exception ex) {
        }
        return inputStream;
    }

    /**
     * Replaces any existing file with a full-quality PNG and returns true when writing raised no
     * IOException; on such an exception, the partial file is deleted. A null bitmap returns false
     * without touching the disk.
     */
    public static boolean saveToDisk(Bitmap src, String filePath) {
        boolean saved = false;
        if (src != null) {
            File file = new File(filePath);
            try {
                if (file.exists()) {
                    file.delete();
                }

                // Missing parent folders are created first, because neither createNewFile nor
                // FileOutputStream creates them.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                file.createNewFile();

            } catch (IOException e1) {
                return saved;
            }

            try {
                OutputStream outStream = new FileOutputStream(file);
                src.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
                saved = true;
            } catch (FileNotFoundException e) {

                file.delete();
            } catch (IOException e) {

                file.delete();
            }
        }
        return saved;
    }

    /**
     * Scales down to fit width by height while keeping the aspect ratio, then saves; returns false
     * for a null bitmap or a failed save.
     */
    public static boolean resizeAndSaveToDisk(Bitmap src, float width,
                                              float height, String filePath) {
        if (src == null) {
            return false;
        }

        src = ImageUtil.Resize(src, width, height);

        return ImageUtil.saveToDisk(src, filePath);
    }
}
