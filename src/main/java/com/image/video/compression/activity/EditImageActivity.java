/*
 * Opens one image for editing. The path comes from the "file_path" extra, and the image is loaded
 * at half the screen size into a zoomable view. A six-page bottom pager holds the menu page and
 * five tool panels, and modeIndex (1 to 5, 0 for the menu) sends the apply button and back presses
 * to the matching panel. setBitmap replaces the shown image and, for real edits, records the
 * change with the undo controller and bumps applyCount. The save button shows an interstitial ad;
 * onProceed then either closes at once when nothing was edited or writes the bitmap on a worker
 * thread before closing.
 */
package com.image.video.compression.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.image.video.compression.R;
import com.image.video.compression.data.BitmapUtils;
import com.image.video.compression.edit.AdjustPanel;
import com.image.video.compression.edit.EditMenuFragment;
import com.image.video.compression.edit.EditPaintFragment;
import com.image.video.compression.edit.MosaicPanel;
import com.image.video.compression.edit.StickerPanel;
import com.image.video.compression.edit.TextPanel;
import com.image.video.compression.settings.BaseAdActivity;
import com.image.video.compression.view.RedoUndoController;
import com.xinlan.imageeditlibrary.editimage.view.CropImageView;
import com.xinlan.imageeditlibrary.editimage.view.CustomViewPager;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import lib.imaging.editor.core.utils.BitmapLoader;

public class EditImageActivity extends BaseAdActivity {
    /**
     * Half the screen's pixel size, filled in initViews and used as the target size when the image
     * is loaded.
     */
    private int halfHeight;
    private int halfWidth;
    private EditMenuFragment mainPanel;
    public ViewFlipper bannerFlipper;
    public CustomViewPager bottomGallery;
    public String filePath;
    public ImageViewTouch mainImage;
    public CropImageView cropPanel;
    public StickerPanel stickerPanel;
    public EditPaintFragment paintPanel;
    public MosaicPanel mosaicPanel;
    public TextPanel textPanel;
    public AdjustPanel adjustPanel;
    private View saveButton;
    private Bitmap currentBitmap;
    private RedoUndoController redoUndoController;
    /**
     * Counts applied edits. Zero means there is nothing to save, and canExit and saveOrFinish both
     * depend on it.
     */
    protected int applyCount = 0;
    /**
     * Set after a save finishes and cleared by each new edit.
     */
    protected boolean saved = false;
    /**
     * Panel selector for apply and back. 0 and any value outside 1 to 5 mean the menu, where back
     * may exit.
     */
    public int modeIndex = 0;

    public static void start(Context context, String path) {
        startWithMode(context, path, 0);
    }

    /**
     * Starts the editor with the path under "file_path" and the mode under "mode_index".
     */
    public static void startWithMode(Context context, String path, int modeIndex) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra("file_path", path);
        intent.putExtra("mode_index", modeIndex);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_edit;
    }

    @Override
    protected void onProceed() {
        super.onProceed();
        // Posting defers the save decision to the UI queue, after the current callback returns.
        this.saveButton.post(this::saveOrFinish);
    }

    protected void saveAndExit() {
        // Nothing is written when no edit has been applied.
        if (this.applyCount <= 0) {
            return;
        }

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(this.getString(R.string.saving_image));
        dialog.show();
        // Writing happens off the UI thread. The dialog can be neither cancelled nor touched away,
        // so the user waits until onSaveFinished dismisses it.
        new Thread(() -> this.saveImage(dialog)).start();
    }

    /**
     * True after a save, or when no edit was ever applied, as with a freshly loaded image.
     */
    public boolean canExit() {
        return this.saved || this.applyCount == 0;
    }

    public void markSaved() {
        this.saved = true;
    }

    /**
     * A null bitmap or the same instance already shown is ignored. With addToStack, the old and
     * new bitmaps go to the undo controller and the edit is counted. The view then shows the new
     * bitmap scaled to fit the screen.
     */
    public void setBitmap(Bitmap newBitmap, boolean addToStack) {
        if (newBitmap == null) {
            return;
        }
        Bitmap previous = this.currentBitmap;
        if (previous != null && previous == newBitmap) {
            return;
        }

        if (addToStack) {
            this.redoUndoController.switchMainBit(previous, newBitmap);
            this.onEditApplied();
        }

        this.currentBitmap = newBitmap;
        this.mainImage.setImageBitmap(newBitmap);
        this.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    public Bitmap getBitmap() {
        return this.currentBitmap;
    }

    public void onEditApplied() {
        ++this.applyCount;
        this.saved = false;
    }

    @Override
    protected void init() {
        this.initViews();
        this.readFilePath();
        ViewGroup container = findViewById(R.id.bannerView);
        this.showBannerAd(container);
    }

    /**
     * In a tool mode, back cancels that panel instead of leaving. Mode 3 calls goBackToMenu on the
     * paint panel.
     */
    @Override
    protected void handleBack() {
        switch (this.modeIndex) {
            case 1:
                this.adjustPanel.cancel();
                return;
            case 2:
                this.mosaicPanel.cancel();
                return;
            case 3:
                this.paintPanel.goBackToMenu();
                return;
            case 4:
                this.stickerPanel.cancel();
                return;
            case 5:
                this.textPanel.cancel();
                return;
            default:
                // Leaves at once when there is nothing unsaved. Otherwise a dialog that cannot be
                // cancelled asks first: confirm finishes the activity, and cancel only closes the
                // dialog.
                if (this.canExit()) {
                    super.handleBack();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.exit_without_save);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.confirm, (dialogInterface, which) -> {
                        EditImageActivity.this.onExitConfirmed(dialogInterface, which);
                    });
                    builder.setNegativeButton(R.string.cancel, (dialogInterface, which) -> {
                        dialogInterface.cancel();
                    });
                    builder.create().show();
                }

        }
    }

    /**
     * Passes false so the first load is not counted as an edit; with no edits, leaving or saving
     * closes the screen without a dialog or a write.
     */
    public void loadBitmap() {
        Bitmap loaded = BitmapLoader.loadSampled(this.filePath, this.halfWidth, this.halfHeight);
        this.setBitmap(loaded, false);
    }

    /**
     * Must run before readFilePath, because loading the image calls setBitmap, which writes to
     * mainImage.
     */
    private void initViews() {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // For example, a 1080 by 2340 screen gives 540 by 1170.
        this.halfWidth = metrics.widthPixels / 2;
        this.halfHeight = metrics.heightPixels / 2;
        this.bannerFlipper = findViewById(R.id.banner_flipper);
        this.bannerFlipper.setInAnimation(this, R.anim.in_bottom_to_top);
        this.bannerFlipper.setOutAnimation(this, R.anim.out_bottom_to_top);
        this.findViewById(R.id.apply).setOnClickListener(new ApplyClickListener());
        this.saveButton = this.findViewById(R.id.save_btn);
        this.saveButton.setOnClickListener((v) -> {
            this.onSaveClick(v);
        });
        this.mainImage = this.findViewById(R.id.main_image);
        this.findViewById(R.id.back_btn).setOnClickListener((v) -> {
            this.onBackClick(v);
        });
        this.cropPanel = this.findViewById(R.id.crop_panel);
        this.bottomGallery = this.findViewById(R.id.bottom_gallery);
        this.mainPanel = EditMenuFragment.newInstance();

        // All panel fragments are created before setAdapter, so getItem never returns a null
        // field.
        PanelPagerAdapter adapter = new PanelPagerAdapter(this.getSupportFragmentManager());
        this.adjustPanel = AdjustPanel.newInstance();
        this.stickerPanel = StickerPanel.getInstance();
        this.textPanel = TextPanel.getInstance();
        this.paintPanel = EditPaintFragment.newInstance();
        this.mosaicPanel = MosaicPanel.getInstance();
        this.bottomGallery.setAdapter(adapter);
        this.mainImage.setFlingListener((e1, e2, velocityX, velocityY) -> {
            this.onFling(e1, e2, velocityX, velocityY);
        });
        // Created last, and only once the redo/undo panel view has been found in the layout.
        this.redoUndoController = new RedoUndoController(this, this.findViewById(R.id.redo_uodo_panel));
    }

    private void readFilePath() {
        this.filePath = this.getIntent().getStringExtra("file_path");
        this.loadBitmap();
    }

    /**
     * Without edits, it shows the success toast and finishes without writing a file.
     */
    private void saveOrFinish() {
        if (this.applyCount == 0) {
            this.showSaveSuccessAndFinish();
        } else {
            this.saveAndExit();
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        this.finish();
    }

    private void hideTextPanel() {
        if (this.textPanel.isAdded()) {
            this.textPanel.hide();
        }
    }

    /**
     * Runs on the worker thread from saveAndExit and writes the bitmap as it was when the save
     * started. The UI work is handed back with runOnUiThread.
     */
    private void saveImage(ProgressDialog dialog) {
        BitmapUtils.saveToDefaultDir(this, this.currentBitmap);
        this.runOnUiThread(() -> {
            this.onSaveFinished(dialog);
        });
    }

    private void onSaveClick(View v) {
        this.showInterstitialAd();
    }

    private void onBackClick(View v) {
        this.handleBack();
    }

    /**
     * A positive Y velocity is a downward fling on Android screens. It hides the text panel, but
     * only if that fragment is attached.
     */
    private void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (velocityY > 1.0F) {
            this.hideTextPanel();
        }
    }

    /**
     * Marks the image saved before finishing, so a back press that is still pending would not ask
     * about unsaved changes.
     */
    private void onSaveFinished(ProgressDialog dialog) {
        dialog.dismiss();
        this.markSaved();
        this.showSaveSuccessAndFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initViews created the controller.
        if (this.redoUndoController != null) {
            this.redoUndoController.onDestroy();
        }

    }

    protected void showSaveSuccessAndFinish() {
        Toast.makeText(this, "保存成功！可在系统相册查看~", Toast.LENGTH_SHORT).show();
        this.finish();
    }

    private final class ApplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Applies the current panel's work. Mode 0 and any other value do nothing.
            switch (EditImageActivity.this.modeIndex) {
                case 1:
                    EditImageActivity.this.adjustPanel.apply();
                    break;
                case 2:
                    EditImageActivity.this.mosaicPanel.apply();
                    break;
                case 3:
                    EditImageActivity.this.paintPanel.applyPaintToImage();
                    break;
                case 4:
                    EditImageActivity.this.stickerPanel.apply();
                    break;
                case 5:
                    EditImageActivity.this.textPanel.apply();
            }

        }
    }

    private final class PanelPagerAdapter extends FragmentPagerAdapter {
        public PanelPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(final int position) {
            // Page positions use the same numbers as modeIndex: 0 menu, 1 adjust, 2 mosaic, 3
            // paint, 4 sticker, 5 text.
            switch (position) {
                case 0:
                    return EditImageActivity.this.mainPanel;
                case 1:
                    return EditImageActivity.this.adjustPanel;
                case 2:
                    return EditImageActivity.this.mosaicPanel;
                case 3:
                    return EditImageActivity.this.paintPanel;
                case 4:
                    return EditImageActivity.this.stickerPanel;
                case 5:
                    return EditImageActivity.this.textPanel;
                default:
                    return EditMenuFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Six pages, so the default branch in getItem is never reached through paging.
            return 6;
        }
    }
}
