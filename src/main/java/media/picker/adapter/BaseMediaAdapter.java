package media.picker.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;

import java.util.ArrayList;

/**
 * Holds what a picker cell binds against: the parameter, the listener and the selection in pick
 * order, which starts as the parameter's pickerData.
 */
public abstract class BaseMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    private final MediaPickerParameter parameter;
    private final MediaSelectListener listener;
    private final ArrayList<MediaModel> selectedData = new ArrayList<>();
    // The cell whose audio is playing; nothing plays, so no cell.
    private final int playingPosition = -1;

    public BaseMediaAdapter(MediaPickerParameter parameter, MediaSelectListener listener, int layoutResId) {
        // Starts with an empty list; the media is set later.
        super(layoutResId, new ArrayList<>());
        this.parameter = parameter;
        this.listener = listener;
        // The selection is its own list, started with the parameter's picks in their order.
        selectedData.addAll(parameter.getPickerData());
    }

    public MediaPickerParameter getParameter() {
        return parameter;
    }

    public MediaSelectListener getListener() {
        return listener;
    }

    public ArrayList<MediaModel> getSelectedData() {
        // Returns the live list, so changes by callers change the selection.
        return selectedData;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }
}
