/*
 * Shows picked media as thumbnails that Glide loads from each item's path, with a placeholder
 * until loading ends, and a second view per row that removes that item from the list.
 */
package com.image.video.compression.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.image.video.compression.R;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public ImageAdapter(List<MediaModel> data) {
        super(R.layout.item_image, data);
    }

    /**
     * Removes by item rather than by position, so the click still hits its own row after earlier
     * removals shift positions.
     */
    private void onDeleteClick(MediaModel item, View view) {
        remove(item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView imageView = helper.getView(R.id.iv_item1);
        Glide.with(getContext()).load(item.getPath()).placeholder(R.mipmap.icon_default).into(imageView);
        helper.getView(R.id.iv_item2).setOnClickListener(v -> onDeleteClick(item, v));
    }
}
