/*
 * Shows the filters from FilterModel.loadFilter as icon-and-title rows, tinting the selected row's
 * title with the color passed in and every other title white.
 */
package com.image.video.compression.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.image.video.compression.R;
import com.image.video.compression.entity.FilterModel;

public class FilterAdapter extends SelectableAdapter<FilterModel, BaseViewHolder> {

    private final int selectedTextColor;

    public FilterAdapter(int selectedTextColor) {
        super(R.layout.item_filter, FilterModel.loadFilter());
        // The first filter starts selected.
        selectedPosition = 0;
        this.selectedTextColor = selectedTextColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterModel item) {
        helper.setImageResource(R.id.qiv2_item, item.getIcon());
        TextView tv = helper.getView(R.id.tv_item);
        tv.setText(item.getTitle());
        // Every bind sets the color, so a recycled row never keeps the selected tint.
        tv.setTextColor(selectedPosition == getItemPosition(item) ? selectedTextColor : Color.WHITE);
    }

}
