// Stands in for ZBar's image (its JVM build is not served): a grey ("Y800") frame of width x height bytes.
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        // The format is stored but never checked or converted, unlike in ZBar.
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
