/*
 * Shows picked videos as Glide thumbnails with a delete button in normal mode, and in edit mode
 * hides the button and shows a title for each video that has one. Titles are kept by path in a map
 * filled by setItemTitle, which redraws the row at the given position. enableEditMode turns edit
 * mode on, with no call to turn it off, and redraws every row.
 */
package com.image.video.compression.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.image.video.compression.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    /**
     * Keyed by path, so two items with the same path share one title.
     */
    private final Map<String/*path*/, String> titles = new HashMap<>();
    private boolean editMode = false;

    public VideoAdapter(List<MediaModel> data) {
        super(R.layout.item_video, data);
    }

    private void onDeleteClick(MediaModel item, View view) {
        remove(item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView imageView = helper.getView(R.id.iv_item1);
        Glide.with(getContext()).load(item.getPath()).placeholder(R.mipmap.icon_default).into(imageView);
        ImageView deleteView = helper.getView(R.id.iv_item2);
        deleteView.setOnClickListener(v -> onDeleteClick(item, v));
        TextView tv = helper.getView(R.id.tv_item);
        if (editMode) {
            deleteView.setVisibility(View.GONE);
            if (titles.containsKey(item.getPath())) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(titles.get(item.getPath()));
                // Returns early so the title stays visible; a row without a title falls through
                // and hides the text.
                return;
            }
        } else {
            deleteView.setVisibility(View.VISIBLE);
        }
        tv.setVisibility(View.GONE);
    }

    public void setItemTitle(String path, String title, int pos) {
        this.titles.put(path, title);
        this.notifyItemChanged(pos);
    }

    public void enableEditMode() {
        this.editMode = true;
        notifyDataSetChanged();
    }
}
