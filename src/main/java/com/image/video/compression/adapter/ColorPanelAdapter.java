/*
 * Lays out a color palette in which each entry of the int array becomes a swatch row, and one
 * extra row after the last swatch holds a more button. getItemCount and getItemViewType agree on
 * that layout: positions 0 to length-1 are type 1 and position length is type 2.
 * onCreateViewHolder and onBindViewHolder pick the holder and the bind method from that type.
 * Clicks go to the listener given at construction, if it is not null, with the swatch's position
 * and color or with the button's position.
 */
package com.image.video.compression.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.image.video.compression.R;
import com.image.video.compression.edit.EditPaintFragment;

public class ColorPanelAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private int[] colors;

    private OnColorPanelListener listener;

    public ColorPanelAdapter(EditPaintFragment fragment, int[] colors, OnColorPanelListener listener) {
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 colors, positions 0 to 4 give type 1 and position 5 gives type 2.
        return colors.length == position ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // One more than the colors, for the trailing more row, so an empty array still shows the
        // button.
        return colors.length + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than 1 or 2, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_color_panel, parent, false);
            viewHolder = new ColorViewHolder(view);
        }else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_color_more_panel, parent, false);
            viewHolder = new MoreViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            bindColorViewHolder((ColorViewHolder)holder, position);
        }else if (type == 2) {
            bindMoreViewHolder((MoreViewHolder)holder, position);
        }
    }

    private void bindColorViewHolder(ColorViewHolder holder, final int position) {
        holder.colorView.setBackgroundColor(colors[position]);
        // The handler is replaced on each bind and keeps the position from that bind; it reads
        // colors[position] only when clicked.
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onColorClick(position, colors[position]);
                }
            }
        });
    }

    private void bindMoreViewHolder(MoreViewHolder viewHolder, final int position) {
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Here position always equals colors.length.
                    listener.onMoreClick(position);
                }
            }
        });
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        View colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_panel_view);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {

        View moreButton;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.color_panel_more);
        }
    }

    public interface OnColorPanelListener {
        void onColorClick(int position, int  newColor);
        void onMoreClick(int position);
    }
}
