/*
 * Shows a list of strings, one per row, each set as the text of the row's text view; the list
 * passed in is the adapter's data.
 */
package com.image.video.compression.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.image.video.compression.R;

import java.util.List;

public class SettingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SettingAdapter(List<String> data) {
        super(R.layout.item_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item, item);
    }

}
