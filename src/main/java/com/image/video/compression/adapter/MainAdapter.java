/*
 * Shows a list of drawable resource ids, one per row, each set as that row's image; the list
 * passed in is the adapter's data.
 */
package com.image.video.compression.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.image.video.compression.R;

import java.util.List;

public class MainAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MainAdapter(List<Integer> data) {
        super(R.layout.item_main, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }
}
