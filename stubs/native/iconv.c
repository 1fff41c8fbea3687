/* Stands in for the iconv native library that ZBar's decoder loads (System.loadLibrary("iconv")):
 * the decoding is done by the ZBar stand-in in Java (stubs/android/net/sourceforge/zbar), so the
 * library holds nothing; the build makes target/native/libiconv.so from it for the tests. */
int iconv_stand_in;
