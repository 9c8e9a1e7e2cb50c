/*
 * Builder-style request for the picker that travels in an Intent under KEY; each setter returns
 * this so calls chain, and the Parcel constructor reads back exactly the five scalars and the list
 * that writeToParcel writes. The four final fields are fixed values that are never parceled, so
 * every copy, including one rebuilt from a Parcel, reports the same preview, number and colour
 * settings.
 */
package com.doris.media.picker.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import media.picker.R;

/**
 * What the picker screen is asked for, built with chained calls: images unless video(), up to max
 * picks (1 means single choice), the page colour and status bar style, the request code handed
 * back with the result, and the items that start selected.
 */
public class MediaPickerParameter implements Parcelable {

    public static final String KEY = "MediaPickerParameter";

    /**
     * Defaults apply when a setter is not called: a parameter built with no calls asks for one
     * image on a white page with request code 0.
     */
    private int max = 1;
    private boolean video = false;
    private boolean statusThemeDark = false;
    private int pageColor = Color.WHITE;
    private int requestCode = 0;
    private ArrayList<MediaModel> pickerData = new ArrayList<>();
    // Cells select on a tap of the thumbnail and show their pick number.
    private final boolean needPreview = false;
    private final boolean showNum = true;
    private final int audioIconColorRes = R.color.audio_icon_default;
    private final int numBorderColorRes = R.color.picker_num_border;

    public MediaPickerParameter() {
    }

    protected MediaPickerParameter(Parcel in) {
        max = in.readInt();
        // Booleans travel as ints, 1 for true and 0 for false, matching writeToParcel.
        video = in.readInt() == 1;
        statusThemeDark = in.readInt() == 1;
        pageColor = in.readInt();
        requestCode = in.readInt();
        // The list is rebuilt through MediaModel.CREATOR, so it holds new models, matched to the
        // picker's rows by MediaModel.equals on path.
        pickerData = in.createTypedArrayList(MediaModel.CREATOR);
    }

    /**
     * No range check is made; the value is stored as given.
     */
    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public MediaPickerParameter video() {
        this.video = true;
        return this;
    }

    public MediaPickerParameter statusThemeDark() {
        this.statusThemeDark = true;
        return this;
    }

    public MediaPickerParameter pageColor(int pageColor) {
        this.pageColor = pageColor;
        return this;
    }

    public MediaPickerParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Keeps the list reference it is given, so changes to the caller's list before parceling show
     * up here.
     */
    public MediaPickerParameter pickerData(ArrayList<MediaModel> pickerData) {
        this.pickerData = pickerData;
        return this;
    }

    public int getMax() {
        return max;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isStatusThemeDark() {
        return statusThemeDark;
    }

    public int getPageColor() {
        return pageColor;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    public boolean getNeedPreview() {
        return needPreview;
    }

    public boolean getShowNum() {
        return showNum;
    }

    public int getAudioIconColorRes() {
        return audioIconColorRes;
    }

    public int getNumBorderColorRes() {
        return numBorderColorRes;
    }

    /**
     * The order here must mirror the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(max);
        dest.writeInt(video ? 1 : 0);
        dest.writeInt(statusThemeDark ? 1 : 0);
        dest.writeInt(pageColor);
        dest.writeInt(requestCode);
        dest.writeTypedList(pickerData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaPickerParameter> CREATOR = new Creator<MediaPickerParameter>() {
        @Override
        public MediaPickerParameter createFromParcel(Parcel in) {
            return new MediaPickerParameter(in);
        }

        @Override
        public MediaPickerParameter[] newArray(int size) {
            return new MediaPickerParameter[size];
        }
    };
}
