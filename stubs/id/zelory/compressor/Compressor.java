package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for Compressor 1.x (id.zelory:compressor 1.0.x; registries serve only 2.x, whose API
 * differs): getDefault(Context).compressToFile(File) scales a photo down to fit 612 x 816 px,
 * turns it upright by its EXIF orientation and re-encodes it as JPEG (quality 80) into
 * cacheDir/images, keeping the file name. A file that is not a decodable image is returned as is.
 */
public class Compressor {

    private static final int MAX_WIDTH = 612;
    private static final int MAX_HEIGHT = 816;
    private static final int QUALITY = 80;

    private static volatile Compressor defaultInstance;

    private final File destinationDir;

    private Compressor(Context context) {
        destinationDir = new File(context.getCacheDir(), "images");
    }

    public static Compressor getDefault(Context context) {
        if (defaultInstance == null) {
            synchronized (Compressor.class) {
                if (defaultInstance == null) {
                    defaultInstance = new Compressor(context.getApplicationContext());
                }
            }
        }
        return defaultInstance;
    }

    public File compressToFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= MAX_WIDTH
                && bounds.outHeight / (options.inSampleSize * 2) >= MAX_HEIGHT) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        float scale = Math.min(1f, Math.min((float) MAX_WIDTH / bitmap.getWidth(),
                (float) MAX_HEIGHT / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation(file));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        destinationDir.mkdirs();
        File out = new File(destinationDir, file.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            result.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        }
        return out;
    }

    private static int rotation(File file) {
        try {
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
