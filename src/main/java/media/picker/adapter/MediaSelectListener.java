package media.picker.adapter;

import android.view.View;

import com.doris.media.picker.model.MediaModel;

/**
 * What MediaPickerAdapter tells its screen: a tap on a thumbnail in preview mode, and a pick past
 * the maximum.
 */
public interface MediaSelectListener {

    void onPreview(View view, MediaModel model);

    /**
     * Called when a pick would go past the maximum.
     */
    void onMaxSelected();
}
