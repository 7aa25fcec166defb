/*
 * Encodes text as a QR code with ZXing. It then paints the bit matrix into a width-by-height
 * ARGB_8888 bitmap, using one of two colours per pixel.
 */
package app.core.widget.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images (ZXing).
 */
public class QrCodeUtils {

    /**
     * characterSet ("UTF-8") and errorCorrection ("L", "M", "Q", "H") may be empty for ZXing's
     * defaults. Returns null when the content can't be encoded.
     */
    public static Bitmap encode(String content, int width, int height, String characterSet,
                                String errorCorrection, int colorBlack, int colorWhite) {
        // Only non-empty hint values are added, so ZXing uses its defaults for any hint left out.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        if (!TextUtils.isEmpty(characterSet)) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }
        if (!TextUtils.isEmpty(errorCorrection)) {
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrection));
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row: pixel (x, y) sits at index y * width + x. For example,
            // x 3 and y 2 in a 100-pixel-wide image gives index 203.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // A set bit in the matrix takes colorBlack and a clear bit takes colorWhite.
                    pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
