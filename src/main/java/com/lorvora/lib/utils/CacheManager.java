/*
 * Stores objects in a private SharedPreferences file by Java-serializing them and saving the
 * Base64 text under a key, and reads them back by reversing those steps. Two search-history lists
 * sit on top of these helpers with fixed keys. Another method adds up the sizes of the app's cache
 * folders into a formatted string. Every call reaches storage through MSApplication.getInstance(),
 * so the application object must exist first.
 */
package com.lorvora.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvora.lib.application.MSApplication;
import com.lorvora.lib.content.Constant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class CacheManager {
    /**
     * Created on the first getInstance call; the class keeps no per-instance state, so the single
     * instance only gives callers a shared access point.
     */
    private static CacheManager manager = null;

    public static CacheManager getInstance() {
        if (null == manager) {
            manager = new CacheManager();
        }
        return manager;
    }

    public List<String> getSearchHistory() {
        // The stored value is cast to List without checking its elements; null comes back when the
        // key is absent or reading fails.
        return getObject(getSearchHistoryKey(), List.class);
    }

    public void saveSearchHistory(Object object) {
        // The object must be Serializable; otherwise writeObject throws an IOException, which
        // putObject catches and prints, so the earlier stored value stays.
        putObject(getSearchHistoryKey(), object);
    }

    public List<String> getSearchYYXYHistory() {
        return getObject(getSearchYYXYHistoryKey(), List.class);
    }

    public void saveSearchYYXYHistory(Object object) {
        putObject(getSearchYYXYHistoryKey(), object);
    }


    private String getSearchHistoryKey() {
        return "searchHistory";
    }
    private String getSearchYYXYHistoryKey() {
        return "searchYYXYHistory";
    }

    /**
     * Any exception stops the summing and is ignored, so the string can show only the part counted
     * before the error; the external cache folder counts only when an SD card is available.
     */
    public synchronized String getCacheSize() {
        long cacheSize = 0;
        try {
            cacheSize += FileUtil.getFolderSize(Constant.BASE_CACHE_PATH);
            if (FileUtil.isSdCardAvailable()) {
                cacheSize += FileUtil.getFolderSize(MSApplication.getInstance().getExternalCacheDir().getPath());
            }

        } catch (Exception e) {

        }
        return FileUtil.formatFileSizeToString(cacheSize);
    }


    public static void putObject(String key, Object object) {
        Context context = MSApplication.getInstance();
        // Same preferences file as getObject, so keys written here are readable there.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(Constant.KEY_OBJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        // 先讲对象序列化
        ByteArrayOutputStream baos = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            baos = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(baos);
            // Writes the whole object graph into the in-memory buffer before anything is stored,
            // so a failed write never reaches the editor.
            objectOutputStream.writeObject(object);
            // 利用base64 保存到sharepeference
            String objectVal = new String(
                    android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));
            editor.putString(key, objectVal);
            // commit writes synchronously on the calling thread before returning.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                baos.close();
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * get Object from Preference
     */
    public static <T> T getObject(String key, Class<T> targetClass) {
        Context context = MSApplication.getInstance();
        SharedPreferences mSharedPreferences = context.getSharedPreferences(Constant.KEY_OBJECT, Context.MODE_PRIVATE);
        mSharedPreferences.edit();
        // 获取对象并反序列化
        if (mSharedPreferences.contains(key)) {
            String value = mSharedPreferences.getString(key, null);
            // Decoding must use the same Base64 flag as putObject or the bytes will not form a
            // valid object stream.
            byte[] valueByte = android.util.Base64.decode(value,
                    android.util.Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(valueByte);
            ObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new ObjectInputStream(bais);
                // The cast is unchecked, so a stored value of another type only fails later, at
                // the caller, as a ClassCastException.
                return (T) objectInputStream.readObject();

            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (objectInputStream != null) {
                        objectInputStream.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the key is missing or any read error was caught above.
        return null;
    }
}
