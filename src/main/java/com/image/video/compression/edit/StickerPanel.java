/*
 * Sticker page of the image editor: onShow enters mode 4 and shows the StickerView from the
 * editor's own layout, and each tap in the horizontal list decodes that item's drawable resource
 * and adds it to the view. apply hands the current bitmap to StickerMergeTask, whose drawEdits
 * draws the placed stickers through the given matrix and whose onImageReady keeps the result, then
 * cancels to clear and hide the sticker view and return to the main page.
 */
package com.image.video.compression.edit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.image.video.compression.R;
import com.image.video.compression.activity.EditImageActivity;
import com.image.video.compression.adapter.FrameAdapter;
import com.image.video.compression.editing.ImageSaveTask;
import com.xinlan.imageeditlibrary.editimage.view.StickerView;

/**
 * The sticker tool (mode 4): a tapped sticker of StickerResources is placed over the image, and
 * apply draws the placed stickers into it.
 */
public class StickerPanel extends BaseEditFragment implements View.OnClickListener {

    private View rootView;
    private View backButton;
    private StickerView stickerView;

    public static StickerPanel getInstance() {
        return new StickerPanel();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_sticker, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sticker view lives in the activity layout, not this fragment's, so it is looked up
        // through requireActivity.
        stickerView = requireActivity().findViewById(R.id.sticker_panel);
        backButton = rootView.findViewById(R.id.back_to_main);
        backButton.setOnClickListener(this);
        RecyclerView stickerList = rootView.findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        FrameAdapter adapter = new FrameAdapter();
        adapter.setOnItemClickListener((a, view, position) ->
                stickerView.addBitImage(BitmapFactory.decodeResource(getResources(), adapter.getItem(position))));
        stickerList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            cancel();
        }
    }

    public void onShow() {
        enterMode(4);
        stickerView.setVisibility(View.VISIBLE);
    }

    /** Draws the placed stickers into the image; with none placed it only goes back. */
    public void apply() {
        // With no stickers the merge task is skipped entirely.
        if (stickerView.isEmpty()) {
            cancel();
            return;
        }
        new StickerMergeTask(activity).execute(activity.getBitmap());
    }

    public void cancel() {
        stickerView.clear();
        stickerView.setVisibility(View.GONE);
        backToMain();
    }

    @SuppressLint("StaticFieldLeak")
    private final class StickerMergeTask extends ImageSaveTask {

        StickerMergeTask(EditImageActivity activity) {
            super(activity);
        }

        @Override
        public void drawEdits(Canvas canvas, Matrix matrix) {
            stickerView.drawStickers(canvas, matrix);
        }

        @Override
        public void onImageReady(Bitmap result) {
            activity.setBitmap(result, true);
            // StickerPanel.this names the panel's cancel from inside the task, clearing the merged
            // stickers so they don't stay drawn over the new image.
            StickerPanel.this.cancel();
        }
    }
}
