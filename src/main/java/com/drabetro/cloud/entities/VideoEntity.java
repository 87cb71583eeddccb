/*
 * Makes a device video Parcelable. The Parcel constructor reads the two fields that writeToParcel
 * writes, and CREATOR builds instances from a Parcel, so Android can pass the object between
 * components. A bitmap set before parcelling is null on the copy that arrives.
 */
package com.drabetro.cloud.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video on the device: path, length in milliseconds and its thumbnail, which stays in memory only.
 */
public class VideoEntity implements Parcelable {

    private String path;
    private long duration;
    private Bitmap bitmap;

    public VideoEntity() {
    }

    /**
     * Reads path, then duration; the thumbnail is not parcelled.
     */
    protected VideoEntity(Parcel in) {
        this.path = in.readString();
        this.duration = in.readLong();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; swapping these two writes would make the
        // reader take the wrong types.
        dest.writeString(path);
        dest.writeLong(duration);
    }

    public static final Parcelable.Creator<VideoEntity> CREATOR = new Parcelable.Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            return new VideoEntity(in);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects for
            // typed arrays.
            return new VideoEntity[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
