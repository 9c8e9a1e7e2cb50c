/*
 * Shows typefaces as text rows drawn in each typeface, giving the selected row the checked
 * background; the list starts empty, so data has to be set later.
 */
package com.image.video.compression.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.image.video.compression.R;

public class TypefaceAdapter extends SelectableAdapter<Typeface, BaseViewHolder> {

    public TypefaceAdapter() {
        super(R.layout.item_typeface);
    }

    @Override
    protected void convert(BaseViewHolder helper, Typeface item) {
        TextView tv = helper.getView(R.id.tv_item);
        tv.setTypeface(item);
        tv.setBackgroundResource(getItemPosition(item) == selectedPosition ? R.mipmap.ic_typeface_item_check : R.mipmap.ic_typeface_item);
    }
}
