/*
 * Plain holder of one queue entry: each field has its own getter and setter, and equals and
 * hashCode depend only on id. List lookups such as indexOf or contains therefore find an entry by
 * id even when its title, path, price or other fields differ.
 */
package com.lorvora.lib.bean;

import java.util.Objects;

/**
 * One lesson in the voice player's queue; two entries are the same lesson when their ids match.
 */
public class Music {

    private String id;
    private String title;
    private String path;
    private String coverPath;
    private String price;
    private boolean canPlay;
    private String collegeRoomId;
    private String columnId;
    private String roomUserId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public String getCollegeRoomId() {
        return collegeRoomId;
    }

    public void setCollegeRoomId(String collegeRoomId) {
        this.collegeRoomId = collegeRoomId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getRoomUserId() {
        return roomUserId;
    }

    public void setRoomUserId(String roomUserId) {
        this.roomUserId = roomUserId;
    }

    /**
     * instanceof rejects null and other types; Objects.equals treats two null ids as equal, so
     * entries built without an id all match one another.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Music && Objects.equals(id, ((Music) o).id);
    }

    /**
     * Kept in step with equals: Objects.hashCode gives 0 for a null id, so every entry without an
     * id lands in one hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
