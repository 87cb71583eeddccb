/*
 * A media attachment record holding a numeric type code, a path and an audio length. It is
 * Serializable, and it also provides a Parcel constructor and a static CREATOR that rebuild an
 * instance from a Parcel.
 */
package com.drabetro.cloud.broken.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BrokeMediaIndex implements Serializable {

    /**
     * Type codes kept in type. These three values (3, 2, 4) are the only ones the class names.
     */
    public static final int TYPE_AUDIO = 3;

    public static final int TYPE_IMAGE = 2;

    public static final int TYPE_VIDEO = 4;

    private int type;

    private String path;

    /**
     * Audio length. The two-argument constructor and the Parcel constructor both leave it at 0.
     */
    private int audioTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BrokeMediaIndex(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public BrokeMediaIndex(int type, String path, int audioTime) {
        this.type = type;
        this.path = path;
        this.audioTime = audioTime;
    }

    /**
     * Reads an int and then a string, so a parcel must hold type before path. audioTime is not
     * read and stays 0.
     */
    protected BrokeMediaIndex(Parcel in) {
        this.type = in.readInt();
        this.path = in.readString();
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    /**
     * createFromParcel goes through the Parcel constructor. newArray only allocates an array of
     * the requested size, with every slot null.
     */
    public static final Parcelable.Creator<BrokeMediaIndex> CREATOR = new Parcelable.Creator<BrokeMediaIndex>() {
        @Override
        public BrokeMediaIndex createFromParcel(Parcel in) {
            return new BrokeMediaIndex(in);
        }

        @Override
        public BrokeMediaIndex[] newArray(int size) {
            return new BrokeMediaIndex[size];
        }
    };

}
