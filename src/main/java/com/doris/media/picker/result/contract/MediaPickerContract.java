/*
 * Bridges the picker into the Activity Result API: createIntent packs the parameter under its KEY,
 * and parseResult turns whatever intent comes back into a MediaPickerResult whose list is never
 * null.
 */
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.ui.MediaPickerActivity;

import java.util.ArrayList;

/**
 * Opens MediaPickerActivity with the parameter and reads its answer.
 */
public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {

    @Override
    public Intent createIntent(Context context, MediaPickerParameter input) {
        return new Intent(context, MediaPickerActivity.class).putExtra(MediaPickerParameter.KEY, input);
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        ArrayList<MediaModel> data = intent == null ? null : intent.getParcelableArrayListExtra(MediaPickerActivity.KEY_DATA);
        if (data == null) {
            data = new ArrayList<>();
        }
        // With no intent the code is -1; the picker sets an intent carrying the code even on
        // cancel, so back still returns the caller's code.
        int requestCode = intent == null ? -1 : intent.getIntExtra(MediaPickerActivity.KEY_REQUEST_CODE, -1);
        // A pick counts only with RESULT_OK and a non-empty list, so done with nothing selected
        // gives false.
        return new MediaPickerResult(resultCode == Activity.RESULT_OK && !data.isEmpty(), data, requestCode);
    }
}
