package com.lorvora.lib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.lorvora.lib.R;
import com.lorvora.lib.application.MSApplication;
import com.lorvora.lib.file.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File sizes, deletion, picked-file paths, and the document picker's file details (lib.file).
 */
public class FileUtil {

    /** Size units for FormetFileSize(long, int). */
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** Length of the file in bytes; 0 when it does not exist. */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * Total size in bytes of everything under the path (a single file counts as itself); 0 when
     * nothing is there.
     */
    public static long getFolderSize(String path) {
        return getSize(new File(path));
    }

    private static long getSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    /**
     * The byte count in the unit sizeType names (1 B, 2 KB, 3 MB, 4 GB, powers of 1024), rounded
     * to two decimals. Any other sizeType gives bytes.
     */
    public static double FormetFileSize(long fileS, int sizeType) {
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = fileS / 1024.0;
                break;
            case SIZETYPE_MB:
                value = fileS / (1024.0 * 1024);
                break;
            case SIZETYPE_GB:
                value = fileS / (1024.0 * 1024 * 1024);
                break;
            default:
                value = fileS;
                break;
        }
        return Math.round(value * 100) / 100.0;
    }

    /** The byte count as text in the largest fitting unit; see formatFileSizeToString. */
    public static String FormetFileSize(long fileS) {
        return formatFileSizeToString(fileS);
    }

    /**
     * The byte count as text in the largest unit it reaches, two decimals: "0B", "512.00B",
     * "1.50KB", "3.25MB", "1.02GB".
     */
    public static String formatFileSizeToString(long fileS) {
        if (fileS <= 0) {
            return "0B";
        }
        if (fileS < 1024) {
            return String.format(Locale.US, "%.2fB", (double) fileS);
        } else if (fileS < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", fileS / 1024.0);
        } else if (fileS < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", fileS / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", fileS / (1024.0 * 1024 * 1024));
    }

    /**
     * Deletes the path: a file, or a folder with everything in it. Returns whether nothing is
     * left at the path.
     */
    public static boolean deleteDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        deleteRecursively(file);
        return !file.exists();
    }

    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /** Whether external storage is mounted and writable. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A local file path for a file chosen through a system picker. A file:// Uri gives its path.
     * For a content:// Uri the provider's _data path is used when it names a readable file;
     * otherwise the content is copied into the app's cache folder under its display name, and
     * that copy's path is returned. Null when the Uri cannot be read.
     */
    public static String getChooseFileResultPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Context context = MSApplication.getInstance();
        ContentResolver resolver = context.getContentResolver();
        String dataPath = null;
        String displayName = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex != -1) {
                    dataPath = cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex != -1) {
                    displayName = cursor.getString(nameIndex);
                }
            }
        } catch (RuntimeException e) {
            // A provider without the usual columns; fall through to copying.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!TextUtils.isEmpty(dataPath) && new File(dataPath).canRead()) {
            return dataPath;
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = "picked_file";
        }
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        File copy = new File(dir, new File(displayName).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            copy.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The picker's details of a file: name, absolute path, length, and last-modified time as
     * "yyyy-MM-dd HH:mm".
     */
    public static FileInfo getFileInfoFromFile(File file) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(file.lastModified()));
        return new FileInfo(file.getName(), file.getAbsolutePath(), file.length(), time);
    }

    /**
     * Drawable id of the icon for the file's type, chosen by its suffix (any case): Word for
     * .doc/.docx, PDF for .pdf, a generic file icon otherwise.
     */
    public static int getFileTypeImageId(Context context, String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        if (name.endsWith(".doc") || name.endsWith(".docx")) {
            return R.drawable.lib_file_word;
        } else if (name.endsWith(".pdf")) {
            return R.drawable.lib_file_pdf;
        }
        return R.drawable.lib_file_unknown;
    }
}
