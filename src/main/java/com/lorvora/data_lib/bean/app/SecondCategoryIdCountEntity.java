/*
 * Carries one second-level category id with its name and a record id, and lets Android pass it
 * between components through a Parcel. Identity rests on secondCategoryId alone: equals and
 * hashCode ignore id and secondName. The parcel writer and CREATOR must keep the same field order.
 */
package com.lorvora.data_lib.bean.app;

import android.os.Parcel;
import android.os.Parcelable;

public class SecondCategoryIdCountEntity implements Parcelable {

    private String id;
    private String secondCategoryId;//二级分类id
    private String secondName;//二级分类名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSecondCategoryId() {
        return secondCategoryId;
    }

    public void setSecondCategoryId(String secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    /**
     * Two entities with the same secondCategoryId but different names count as equal, so a HashSet
     * keeps only the first one added; two entities whose secondCategoryId is null are also equal.
     */
    @Override
    public boolean equals(Object o) {
        SecondCategoryIdCountEntity secondCategoryIdCountEntity = (SecondCategoryIdCountEntity) o;
        return this.secondCategoryId == null
                ? secondCategoryIdCountEntity.secondCategoryId == null
                : this.secondCategoryId.equals(secondCategoryIdCountEntity.secondCategoryId);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null secondCategoryId, which keeps hashing in line with equals treating
        // two nulls as equal.
        return this.secondCategoryId == null ? 0 : this.secondCategoryId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is secondCategoryId, secondName, id; createFromParcel reads in exactly
        // this order, and swapping any pair would put a name into an id field.
        dest.writeString(this.secondCategoryId);
        dest.writeString(this.secondName);
        dest.writeString(this.id);
    }

    public static final Parcelable.Creator<SecondCategoryIdCountEntity> CREATOR = new Parcelable.Creator<SecondCategoryIdCountEntity>() {
        @Override
        public SecondCategoryIdCountEntity createFromParcel(Parcel source) {

            SecondCategoryIdCountEntity entity = new SecondCategoryIdCountEntity();
            String secondCategoryId = source.readString();
            entity.setSecondCategoryId(secondCategoryId);
            String secondName = source.readString();
            entity.setSecondName(secondName);
            String id = source.readString();
            entity.setId(id);
            return entity;
        }

        @Override
        public SecondCategoryIdCountEntity[] newArray(int size) {
            return new SecondCategoryIdCountEntity[size];
        }
    };
}
