/*
 * Static helpers for reading and writing files, mostly under an app folder named "garvotro" on
 * external storage. Paths and the sdcard_ready flag are computed once when the class loads, and
 * prepareDir, getFile and writeFile give up when storage was not mounted then. Readers return null
 * or log through LogMgr instead of throwing; readInLines, readStream, writeFile, writeAppFile and
 * writeAppLog pass IOException to the caller. The app-folder and log writers prepare their
 * directory before opening the file.
 */
package com.garvotro.loc.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.CharBuffer;

public class FileUtil {
    /**
     * Callback for readInLines and readFileInLines, called once per line with the line terminator
     * removed; an exception it throws stops the reading.
     */
    public interface ReadLineListenner {
        public void readLine(String line) throws Exception;
    }

    private static final String TAG = FileUtil.class.getSimpleName();

    static final String INVALID_CHARS = "<>:*?\"|";

    /**
     * Checked only at class load. A card mounted or removed later is not noticed, so prepareDir,
     * getFile and writeFile go by the state at startup.
     */
    public static boolean sdcard_ready = checkSD();

    public static final File EXTERNAL_STORAGE_DIRECTORY = Environment
            .getExternalStorageDirectory();

    public static String APP_DIR = Environment.getExternalStorageDirectory()
            + "/garvotro/";

    public static final String LOG_DIR = APP_DIR + "Log/";

    /**
     * Built from the download cache directory, not from external storage, so combineCacheDir
     * points somewhere other than APP_DIR.
     */
    public static String CACHE_DIR = Environment.getDownloadCacheDirectory()
            + "/garvotro/";

    public static String combineAppDir(String filename) {
        return APP_DIR + filename;
    }

    public static String combineCacheDir(String filename) {
        return CACHE_DIR + filename;
    }

    /**
     * "a/b/c.txt" gives "a/b" and "c.txt" gives "". "/c.txt" also gives "", because the slash at
     * index 0 leaves an empty prefix.
     */
    public static String getDir(String path) {
        if (path == null)
            return null;

        int k = path.lastIndexOf('/');
        if (k < 0)
            return "";
        else
            return path.substring(0, k);
    }

    /**
     * "a/b/c.txt" gives "c.txt"; a path ending in "/" gives "".
     */
    public static String getFilename(String path) {
        if (path == null)
            return null;

        int k = path.lastIndexOf('/');
        if (k < 0)
            return path;
        else
            return path.substring(k + 1);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean checkSD() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static boolean prepareAppDir() {
        return prepareDir(APP_DIR);
    }

    /**
     * Returns false only when the card was not ready at class load or mkdirs reports failure; an
     * exception from mkdirs is logged and still yields true.
     */
    public static boolean prepareDir(String dir) {
        if (!sdcard_ready) {
            return false;
        }

        File file = new File(dir);

        if (file.exists()) {
            return true;
        }

        try {
            return file.mkdirs();
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }

        return true;
    }

    /**
     * Returns the file when it already exists or was just created. It returns null when its folder
     * cannot be prepared, or when creation fails or throws.
     */
    public static File openOrCreateFile(String file) {
        if (!prepareDir(getDir(file))) {
            return null;
        }

        File f = new File(file);

        try {
            if (f.exists()) {
                return f;
            } else {
                if (f.createNewFile()) {
                    return f;
                }
            }
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }

        return null;
    }

    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }
    }

    public static void deleteAppFile(String filename) {
        deleteFile(combineAppDir(filename));
    }

    /**
     * Returns null when the card was not ready, the file is missing, or the existence check throws
     * SecurityException.
     */
    public static File getFile(String path) {
        if (sdcard_ready) {
            File file = new File(path);

            try {
                if (file.exists()) {
                    return file;
                }
            } catch (SecurityException e) {
                LogMgr.e(TAG, e);
            }
        }

        return null;
    }

    public static File getAppFile(String filename) {
        return getFile(combineAppDir(filename));
    }

    /**
     * The array is sized by available() and filled by a single read call. A missing file gives
     * null, as does any exception, which is logged.
     */
    public static byte[] readFileInBytes(String filename) {

        try {
            byte[] bytes = null;

            if (fileExists(filename)) {
                FileInputStream pf = new FileInputStream(filename);
                bytes = new byte[pf.available()];
                pf.read(bytes);
                pf.close();
            }

            return bytes;
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }

        return null;
    }

    public static String readAppFileInText(String filename) {
        return readFileInText(combineAppDir(filename));
    }

    /**
     * Reads the whole file, 1024 characters at a time. An empty or missing file gives null.
     */
    public static String readFileInText(String filename) {

        try {
            if (fileExists(filename)) {
                CharBuffer buffer = CharBuffer.allocate(1024);
                StringBuilder text = new StringBuilder();

                FileReader pf = new FileReader(filename);

                // read returns -1 at end of file, which ends the loop; each pass appends at most
                // 1024 chars.
                while (pf.read(buffer) > 0) {
                    // switch the buffer to reading so append takes the chars just read
                    buffer.flip();
                    text.append(buffer);
                    buffer.clear();
                }

                pf.close();

                if (text.length() > 0) {
                    return text.toString();
                }
            }
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }

        return null;
    }

    /**
     * Lines arrive without their terminators. An exception from the listener ends the loop and
     * propagates, and the reader is not closed here.
     */
    public static void readInLines(BufferedReader br, ReadLineListenner listenner)
            throws IOException, Exception {
        String line;

        while ((line = br.readLine()) != null) {
            listenner.readLine(line);
        }
    }

    /**
     * Any exception, including one from the listener, is logged and swallowed, so lines after a
     * failing line are skipped without the caller knowing. A missing file does nothing.
     */
    public static void readFileInLines(String filename,
            ReadLineListenner listenner) {

        try {
            if (fileExists(filename)) {
                FileReader pf = new FileReader(filename);

                BufferedReader br = new BufferedReader(pf);

                readInLines(br, listenner);

                pf.close();
            }
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns 0 or -1; the stream is left open for the
     * caller to close.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        byte[] buff = new byte[4096];
        int size;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();

        while ((size = in.read(buff, 0, buff.length)) > 0) {
            buf.write(buff, 0, size);
        }

        buf.flush();

        return buf.toByteArray();
    }

    /**
     * Returns false without writing only when the card was not ready. Otherwise any existing file
     * is truncated and replaced, IO errors propagate, and the output is closed in finally while
     * the input stream is left open.
     */
    public static boolean writeFile(String filename, InputStream ins)
            throws IOException {
        if (!sdcard_ready) {
            return false;
        }

        FileOutputStream pf = new FileOutputStream(filename);

        try {
            byte[] buff = new byte[4096];
            int size;

            while ((size = ins.read(buff, 0, buff.length)) > 0) {
                pf.write(buff, 0, size);
            }

            pf.flush();

            return true;
        } finally {
            pf.close();
        }
    }

    /**
     * append chooses between adding to and replacing the file under APP_DIR; false means the app
     * folder could not be prepared.
     */
    public static boolean writeAppFile(String filename, String text,
            boolean append) throws IOException {
        if (prepareAppDir()) {
            String fullname = combineAppDir(filename);
            FileWriter fw = new FileWriter(fullname, append);

            fw.write(text);

            fw.close();

            return true;
        }

        return false;
    }

    /**
     * Always appends to the named file under LOG_DIR, creating it on first write.
     */
    public static boolean writeAppLog(String filename, String text)
            throws IOException {
        if (prepareDir(LOG_DIR)) {
            String fullname = LOG_DIR + filename;
            FileWriter fw = new FileWriter(fullname, true);

            fw.write(text);

            fw.close();

            return true;
        }

        return false;
    }

    /**
     * mkdirs is applied to the path itself, so a missing path becomes a folder, parents included;
     * CacheUtil.saveFile deletes that leaf folder before writing.
     */
    public static void ensureFileExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Replaces the file's content with the string's bytes in the platform default charset.
     * Failures are silently ignored, so the caller cannot tell whether the write happened.
     */
    public static void saveFile(File file, String fileData) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(fileData.getBytes());
        } catch (Exception e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Decodes the whole file through ConvertUtil.inputStreamToString. A missing file or a read
     * failure gives null, the latter after logging.
     */
    public static String readFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        String result = null;
        try {
            fis = new FileInputStream(file);
            result = ConvertUtil.inputStreamToString(fis);
        } catch (Exception e) {
            LogMgr.e(TAG, e);
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogMgr.e(TAG, e);
                }
            }
        }
        return result;
    }
}
