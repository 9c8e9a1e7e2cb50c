package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;

/**
 * What the picker hands back: isPicker is true only when the user pressed done with something
 * selected; the request code is the one the caller put in its MediaPickerParameter.
 */
public class MediaPickerResult {

    private final boolean picker;
    private final ArrayList<MediaModel> data;
    private final int requestCode;

    public MediaPickerResult(boolean picker, ArrayList<MediaModel> data, int requestCode) {
        this.picker = picker;
        this.data = data;
        this.requestCode = requestCode;
    }

    public boolean isPicker() {
        return picker;
    }

    public ArrayList<MediaModel> getData() {
        return data;
    }

    /**
     * Throws when nothing was picked, since a cancelled pick carries an empty list. Check isPicker
     * first.
     */
    public String getFirstPath() {
        return data.get(0).getPath();
    }

    public int getRequestCode() {
        return requestCode;
    }
}
