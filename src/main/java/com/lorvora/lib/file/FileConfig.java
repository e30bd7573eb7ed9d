/*
 * Holds process-wide state for the file picker: the single or multi selection mode, the size cap
 * and the list of selected files that the adapter edits and the fragments read, plus small toast
 * and path helpers.
 */
package com.lorvora.lib.file;

import android.widget.Toast;

import com.lorvora.lib.application.MSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileConfig {

    public static boolean isSingleMode = true;
    /**
     * 3 × 1024 × 1024 = 3,145,728 bytes; the adapter only lets files strictly smaller than this be
     * selected.
     */
    public static final long FILE_SIZE_MAX = 1024 * 1024 * 3;
    /**
     * Returned directly by getSelectFileList, so callers see and may change the live list.
     */
    private static List<FileInfo> mSelectFileList = new ArrayList<FileInfo>(); // 选中的文件列表

    public static void addSelectFile(FileInfo fileInfo){
        if (!mSelectFileList.contains(fileInfo)) {
            mSelectFileList.add(fileInfo);
        }
    }

    public static void removeSelectFile(FileInfo fileInfo){
        if (mSelectFileList.contains(fileInfo)) {
            mSelectFileList.remove(fileInfo);
        }
    }

    public static List<FileInfo> getSelectFileList() {
        return mSelectFileList;
    }


    /**
     * 通知消息
     */
    public static void makeToast(String msg){
        Toast.makeText(MSApplication.getInstance(),msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断文件是否存在
     * @param path
     * @return
     */
    public static boolean isExists(String path){
        File file = new File(path);
        return file.exists();
    }

    public static boolean isPicFile(String path) {
        // Lower-cased first, so "A.JPG" matches as well as "a.jpg".
        String pathL = path.toLowerCase();
        if (pathL.endsWith(".jpg") || pathL.endsWith(".jpeg") || pathL.endsWith(".png")) {
            return true;
        } else {
            return false;
        }
    }
}
