/*
 * Runs the paint tool of the image editor. A color strip, a color-picker dialog, a stroke-width
 * popup and an eraser toggle all configure a CustomPaintView laid over the main image. paintThumb
 * holds the chosen color and width, and syncPaintSettings copies them to the paint view and
 * switches the eraser off, so any color or width change ends erasing. showPaintCanvas and
 * goBackToMenu enter and leave paint mode on the host activity. applyPaintToImage runs a
 * PaintMergeTask that draws the strokes onto the current bitmap and hands the result back to the
 * activity.
 */
package com.image.video.compression.edit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.image.video.compression.R;
import com.image.video.compression.activity.EditImageActivity;
import com.image.video.compression.adapter.ColorPanelAdapter;
import com.image.video.compression.editing.ImageSaveTask;
import com.xinlan.imageeditlibrary.editimage.view.CustomPaintView;
import com.xinlan.imageeditlibrary.editimage.view.PaintModeView;

import com.xinlan.imageeditlibrary.editimage.ui.ColorPicker;

public class EditPaintFragment extends BaseEditFragment implements View.OnClickListener, ColorPanelAdapter.OnColorPanelListener {

    private PaintModeView paintThumb;
    private View backButton;
    private PopupWindow strokePopup;
    private ImageView eraserButton;
    /**
     * Flipped by the eraser button and reset to false by every syncPaintSettings call.
     */
    public boolean eraserEnabled = false;
    private CustomPaintView paintView;
    /**
     * Swatches handed to ColorPanelAdapter, which reports a pick through onColorClick.
     */
    public int[] paintColors = {Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY,
            Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
            Color.CYAN, Color.MAGENTA};

    private RecyclerView colorList;
    private View rootView;
    private View strokeLayout;
    private SeekBar strokeSeekBar;
    private ColorPicker colorDialog;

    /**
     * applyPaintToImage and onDestroy cancel a merge still running in this field.
     */
    private PaintMergeTask mergeTask;

    private void initColorList() {
        colorList.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        colorList.setLayoutManager(layoutManager);
        ColorPanelAdapter adapter = new ColorPanelAdapter(this, paintColors, this);
        colorList.setAdapter(adapter);
    }

    @SuppressLint("InflateParams")
	private void initStrokePopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        strokeLayout = layoutInflater.inflate(R.layout.view_set_stoke_width, null);
        strokePopup = new PopupWindow(strokeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        strokeSeekBar = strokeLayout.findViewById(R.id.stoke_width_seekbar);
        // Being focusable with outside touches enabled, together with the background drawable
        // below, lets a tap outside the popup dismiss it.
        strokePopup.setFocusable(true);
        strokePopup.setOutsideTouchable(true);
        strokePopup.setBackgroundDrawable(new BitmapDrawable());
        strokePopup.setAnimationStyle(R.style.popwin_anim_style);
        // The default stroke is red and 10 wide, pushed to the paint view by syncPaintSettings, so
        // paintView must already be bound.
        paintThumb.setPaintStrokeColor(Color.RED);
        paintThumb.setPaintStrokeWidth(10f);
        syncPaintSettings();
    }

    private void onColorConfirmed(View v) {
        setStrokeColor(colorDialog.getColor());
        colorDialog.dismiss();
    }

    public static EditPaintFragment newInstance() {
        return new EditPaintFragment();
    }

    private void toggleEraser() {
        eraserEnabled = !eraserEnabled;
        refreshEraserState();
    }

    private void refreshEraserState() {
        if (eraserEnabled) {
            eraserButton.setImageResource(R.drawable.eraser_seleced);
        } else {
            eraserButton.setImageResource(R.drawable.eraser_normal);
        }
        // The paint view follows the flag on every call, so the icon and the real drawing mode
        // stay in step.
        paintView.setEraser(eraserEnabled);
    }

    private void syncPaintSettings() {
        eraserEnabled = false;
        refreshEraserState();
        // paintThumb is the source of the color and width the paint view uses.
        paintView.setColor(paintThumb.getStokenColor());
        paintView.setWidth(paintThumb.getStokenWidth());
    }

    @Override
    public void onMoreClick(int position) {
        // The dialog starts at red (255, 0, 0) from onActivityCreated; the OK listener is set
        // again on each opening, replacing the previous one.
        colorDialog.show();
        Button okButton = colorDialog.findViewById(R.id.okColorButton);
        okButton.setOnClickListener(v -> onColorConfirmed(v));
    }

    @Override
    public void onColorClick(int position, int color) {
        setStrokeColor(color);
    }

    public void goBackToMenu() {
        // Mode 0 and gallery page 0 are the menu. showPrevious undoes the showNext in
        // showPaintCanvas, so the two calls must stay paired.
        activity.modeIndex = 0;
        activity.bottomGallery.setCurrentItem(0);
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.bannerFlipper.showPrevious();
        // Strokes not yet applied are discarded when leaving.
        paintView.reset();
        paintView.setVisibility(View.GONE);
    }

    public void showPaintCanvas() {
        activity.modeIndex = 3;
        // Reloads the main image from the activity's current bitmap so strokes are drawn over the
        // latest edits.
        activity.mainImage.setImageBitmap(activity.getBitmap());
        activity.bannerFlipper.showNext();
        paintView.setVisibility(View.VISIBLE);
    }

    public void applyPaintToImage() {
        // Cancelling the earlier task keeps two merges from both setting the bitmap.
        if (null != mergeTask && !mergeTask.isCancelled()) {
            mergeTask.cancel(true);
        }
        mergeTask = new PaintMergeTask(activity);
        mergeTask.execute(activity.getBitmap());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The paint view is in the activity's layout, not this fragment's, so it is looked up
        // through the activity.
        paintView = requireActivity().findViewById(R.id.custom_paint_view);
        backButton = rootView.findViewById(R.id.back_to_main);
        paintThumb = rootView.findViewById(R.id.paint_thumb);
        colorList = rootView.findViewById(R.id.paint_color_list);
        eraserButton = rootView.findViewById(R.id.paint_eraser);
        backButton.setOnClickListener(this);
        colorDialog = new ColorPicker(getActivity(), 255, 0, 0);
        initColorList();
        paintThumb.setOnClickListener(this);
        // This must follow the paintThumb and paintView lookups, because it calls
        // syncPaintSettings.
        initStrokePopup();
        eraserButton.setOnClickListener(this);
        refreshEraserState();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            goBackToMenu();
        } else if (v == paintThumb) {
            showStrokeWidthPopup();
        } else if (v == eraserButton) {
            toggleEraser();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_paint, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a merge still running when the fragment is destroyed.
        if (null != mergeTask && !mergeTask.isCancelled()) {
            mergeTask.cancel(true);
        }
    }

    protected void setStrokeColor(int color) {
        paintThumb.setPaintStrokeColor(color);
        syncPaintSettings();
    }

    protected void showStrokeWidthPopup() {
        // Measuring with unspecified sizes gives the popup a height before its first showing,
        // which the placement below needs.
        if (strokeLayout.getMeasuredHeight() == 0) {
            strokeLayout.measure(0, 0);
        }
        int mainColor = Color.parseColor("#673AB7");
        strokeSeekBar.getThumb().setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
        strokeSeekBar.getProgressDrawable().setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
        // The width range is capped at the preview's measured height and starts at the current
        // width truncated to an int.
        strokeSeekBar.setMax(paintThumb.getMeasuredHeight());
        strokeSeekBar.setProgress((int) paintThumb.getStokenWidth());
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                // Each move updates the preview width and, through syncPaintSettings, the paint
                // view, which also turns the eraser off.
                paintThumb.setPaintStrokeWidth(progress);
                syncPaintSettings();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        int[] location = new int[2];
        activity.bottomGallery
                .getLocationOnScreen(location);
        // Puts the popup's bottom on the gallery's top edge: with the gallery at y = 1600 and a
        // popup 200 high, it is drawn at y = 1400.
        strokePopup.showAtLocation(activity.bottomGallery, Gravity.NO_GRAVITY, 0, location[1] - strokeLayout.getMeasuredHeight());
    }

    @SuppressLint("StaticFieldLeak")
    private final class PaintMergeTask extends ImageSaveTask {

        public PaintMergeTask(EditImageActivity activity) {
            super(activity);
        }

        @Override
        public void drawEdits(Canvas c, Matrix m) {
            float[] data = new float[9];
            // Per android.graphics.Matrix value order, entries 2 and 5 are the x and y translation
            // and 0 and 4 the x and y scale.
            m.getValues(data);
            // save and restore keep this transform from reaching later drawing on the canvas.
            c.save();
            // the offset is applied in whole pixels
            c.translate((int) data[2], (int) data[5]);
            // Scaling after translating maps a stroke point p to offset + scale × p. For example,
            // (10, 10) with scale 2 and offset (30, 40) lands at (50, 60).
            c.scale(data[0], data[4]);

            // Nothing is drawn when the paint view has no stroke bitmap.
            if (null != paintView.getPaintBit()) {
                c.drawBitmap(paintView.getPaintBit(), 0, 0, null);
            }
            c.restore();
        }

        @Override
        public void onImageReady(Bitmap result) {
            // Clears the strokes now merged into the bitmap, installs the result, then leaves
            // paint mode.
            paintView.reset();
            activity.setBitmap(result, true);
            goBackToMenu();
        }
    }


}
