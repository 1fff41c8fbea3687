// Stands in for ZBar's scanner: hands the grey frame on to ZXing (served) to decode the codes in it.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.MultiFormatReader;

/**
 * Unlike ZBar, there is no setConfig; the symbologies tried are MultiFormatReader's defaults.
 */
public class ImageScanner {
    private SymbolSet results = new SymbolSet();

    /** Decodes the image; answers how many symbols it found (0: none). */
    public int scanImage(Image image) {
        results = new SymbolSet();
        if (image.data == null || image.data.length < image.width * image.height) {
            return 0;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            for (Result r : new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)))) {
                results.symbols.add(new Symbol(r.getText()));
            }
        } catch (NotFoundException e) {
            // no code in the frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
