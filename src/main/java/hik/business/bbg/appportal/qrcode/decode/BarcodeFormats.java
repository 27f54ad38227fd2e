/*
 * Holds fixed sets of zxing barcode formats for choosing what a decoder looks for. Every public
 * set is wrapped unmodifiable, and the one-dimensional set is built in a static block from the
 * product set and a private industrial set.
 */
package hik.business.bbg.appportal.qrcode.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Groups of barcode formats the scanner may look for (as zxing's DecodeFormatManager).
 */
public final class BarcodeFormats {

    /**
     * Retail product codes.
     */
    public static final Set<BarcodeFormat> PRODUCT_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14,
            BarcodeFormat.RSS_EXPANDED));

    private static final Set<BarcodeFormat> INDUSTRIAL_FORMATS = EnumSet.of(
            BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128,
            BarcodeFormat.ITF,
            BarcodeFormat.CODABAR);

    /**
     * All one-dimensional codes: the product codes plus the industrial ones.
     */
    public static final Set<BarcodeFormat> ONE_D_FORMATS;

    public static final Set<BarcodeFormat> QR_CODE_FORMATS =
            Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    public static final Set<BarcodeFormat> DATA_MATRIX_FORMATS =
            Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.DATA_MATRIX));

    static {
        // This runs after PRODUCT_FORMATS is set, because static fields initialise in textual
        // order. Copying leaves the product set unchanged, and with six product and five
        // industrial formats the union holds eleven.
        Set<BarcodeFormat> oneD = EnumSet.copyOf(PRODUCT_FORMATS);
        oneD.addAll(INDUSTRIAL_FORMATS);
        ONE_D_FORMATS = Collections.unmodifiableSet(oneD);
    }

    private BarcodeFormats() {
    }
}
