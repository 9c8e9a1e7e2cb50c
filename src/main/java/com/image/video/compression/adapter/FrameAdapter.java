/*
 * Shows each drawable resource id from StickerResources.getStickers as the image of one row; the
 * list is fetched once, when the adapter is built.
 */
package com.image.video.compression.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.image.video.compression.R;
import com.image.video.compression.data.StickerResources;

public class FrameAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public FrameAdapter() {
        super(R.layout.item_frame, StickerResources.getStickers());
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }

}
