/*
 * Value object for one media-store row that crosses between screens as a Parcelable, so
 * writeToParcel and the Parcel constructor must keep the same field order: path, width, height,
 * type, duration. Identity rests on the path alone, so equals and hashCode ignore size, type and
 * duration.
 */
package com.doris.media.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

import media.picker.util.MediaUtils;

/**
 * One media-store entry: type 1 image, 2 video, 3 audio; duration in milliseconds. Two models are
 * the same item when their paths are equal, so a pick passed back in as pickerData matches the row
 * the picker lists.
 */
public class MediaModel implements Parcelable {

    private final String path;
    private final int width;
    private final int height;
    private final int type;
    private final long duration;

    public MediaModel(String path, int width, int height, int type, long duration) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.type = type;
        this.duration = duration;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; reordering either side shifts every
     * later value.
     */
    protected MediaModel(Parcel in) {
        this(in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readLong());
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public String getDurationTransform() {
        return MediaUtils.formatDuration(duration);
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null path into the text "null", so a model with no path compares
        // without throwing, and hashCode applies the same conversion so both stay consistent for
        // sets and maps.
        return o instanceof MediaModel && String.valueOf(path).equals(((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        return String.valueOf(path).hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(type);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
