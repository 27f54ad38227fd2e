/*
 * Turns one camera preview frame into a barcode result. The luminance plane is rotated 90°
 * clockwise, turned into a luminance source by CameraManager.buildLuminanceSource, binarized with
 * HybridBinarizer and read by one MultiFormatReader. The reader is limited to 1D, QR, Data Matrix
 * and product formats. decode returns null only when no source can be built. Otherwise it returns
 * a DecodeResult whose inner result is null on a miss and which carries a JPEG thumbnail on a hit.
 */
package hik.business.bbg.appportal.qrcode.decode;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import hik.business.bbg.appportal.qrcode.camera.CameraManager;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 相机帧数据解析-条码信息获取
 */

public class FrameDecoder {
    private static final String logTag = "a";
    private CameraManager cameraManager;
    private MultiFormatReader reader;

    private Hashtable<DecodeHintType, Object> hints;

    public FrameDecoder(CameraManager cameraManager,
            ResultPointCallback resultPointCallback) {
        this.cameraManager = cameraManager;
        // The hints table holds the allowed formats and, optionally, the result-point callback.
        hints = new Hashtable<DecodeHintType, Object>(3);
        Vector<BarcodeFormat> decodeFormats = new Vector<>();
        decodeFormats.addAll(BarcodeFormats.ONE_D_FORMATS);
        decodeFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
        decodeFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
        decodeFormats.addAll(BarcodeFormats.PRODUCT_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // With a callback set, the reader reports candidate points, such as finder patterns, to
        // the overlay while decoding.
        if (resultPointCallback != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                    resultPointCallback);
        }
        // One reader is reused for every frame, with its hints set once here; decodeWithState
        // relies on them staying set.
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    /**
     * 相机帧数据解析
     *
     * @param data 帧数据
     */
    public DecodeResult decode(byte[] data) {
        DecodeResult result = null;
        Result rawResult = null;
        PlanarYUVLuminanceSource source = null;
        // The first width*height bytes of data are read as luminance, one byte per pixel, in
        // row-major order.
        int width = cameraManager.getConfigManager().getCameraResolution().x;
        int height = cameraManager.getConfigManager().getCameraResolution().y;
        // 需要将帧数据处理为需要的格式
        byte[] rotatedData = new byte[data.length];
        // Source pixel (x, y) lands at row x, column height-1-y of an image height pixels wide.
        // For example, with width 4 and height 2, pixel (0,0) goes to index 1 and pixel (3,1) goes
        // to index 6, which is a clockwise turn.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
        // The dimensions are swapped to match the rotated buffer, which is now height wide and
        // width tall.
        int tmp = width;
        width = height;
        height = tmp;
        source = cameraManager.buildLuminanceSource(rotatedData, width, height);
        if (source == null)
            return result;
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // A ReaderException means nothing was found, and rawResult stays null.
            rawResult = reader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            // The reader is reset after every attempt, success or not, so no state carries over to
            // the next frame.
            reader.reset();
        }
        Log.e(logTag, "decode:" + rawResult);
        result = new DecodeResult();
        result.setResult(rawResult);
        if (rawResult != null) {
            // The thumbnail is rendered only for a successful decode, because only that case
            // reaches the callback.
            result.setThumbnail(toJpegBytes(source));
        }
        return result;
    }

    /**
     * The source's grayscale thumbnail pixels are wrapped in an ARGB bitmap and compressed to JPEG
     * at quality 50.
     */
    private static byte[] toJpegBytes(PlanarYUVLuminanceSource luminanceSource) {
        int[] pixels = luminanceSource.renderThumbnail();
        int width = luminanceSource.getThumbnailWidth();
        int height = luminanceSource.getThumbnailHeight();
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        return out.toByteArray();
    }

    /**
     * DecodeResult pairs the zxing Result, which may be null, with the optional thumbnail bytes.
     */
    public static class DecodeResult {
        private Result result;
        private byte[] thumbnail;

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public byte[] getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(byte[] thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
