/*
 * Shows color ints as rows, filling one view with the row's color and showing a second view only
 * on the row at selectedPosition.
 */
package com.image.video.compression.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.image.video.compression.R;

import java.util.List;

public class ColorAdapter extends SelectableAdapter<Integer, BaseViewHolder> {

    public ColorAdapter(List<Integer> colors) {
        super(R.layout.item_color, colors);

        // The second color starts selected.
        selectedPosition = 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setBackgroundColor(R.id.v_item1, item);
        helper.setVisible(R.id.v_item2, getItemPosition(item) == selectedPosition);
    }

}
