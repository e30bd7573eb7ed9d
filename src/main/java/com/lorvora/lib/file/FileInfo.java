/*
 * Carries one picked file between screens as a Parcelable. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them (name, path, size, time, selected flag), so
 * adding or reordering a field means changing both together. The selected flag travels in the
 * parcel but takes no part in equality, so a file marked selected in one tab still matches an
 * unselected copy made by another.
 */
package com.lorvora.lib.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file offered by the document picker. Two FileInfos are equal when their paths are, so the
 * shared selection list (FileConfig) finds a file whichever tab made the object.
 */
public class FileInfo implements Parcelable {

    private String fileName;
    private String filePath;
    private long fileSize;
    /** Last-modified time, already formatted for display. */
    private String time;
    /**
     * False for files built with the public constructor; only setSelected and the parcel set it.
     */
    private boolean isSelected;

    public FileInfo(String fileName, String filePath, long fileSize, String time) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.time = time;
    }

    protected FileInfo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        time = in.readString();
        // writeToParcel writes 1 or 0; any non-zero byte reads back as true.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeString(time);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getTime() {
        return time;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileInfo)) {
            return false;
        }
        FileInfo other = (FileInfo) o;
        // A null path equals only another null path; name, size, time and selection are ignored,
        // so two entries for the same path with different names are equal.
        return filePath == null ? other.filePath == null : filePath.equals(other.filePath);
    }

    /**
     * Hashes the path alone so hash-based collections agree with equals; a null path hashes to 0.
     */
    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }

    @Override
    public String toString() {
        return "FileInfo{fileName='" + fileName + "', filePath='" + filePath + "', fileSize=" + fileSize
                + ", time='" + time + "', isSelected=" + isSelected + "}";
    }
}
