/*
 * Compresses a batch of picked images into new files in the app's directory. The list arrives as
 * the "Media" extra that Launcher puts in the intent. init finishes at once if that list is
 * missing or empty; otherwise setupViews fills the size fields from the first image and wires the
 * option groups. The start button shows an interstitial ad, and work goes on only when onProceed
 * runs. imageSizes holds width, height and quality in that order, and validateInput writes it
 * before compressAll reads it on a worker thread. outputFormat follows the format radio group and
 * starts as JPEG.
 */
package com.image.video.compression.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.image.video.compression.App;
import com.image.video.compression.R;
import com.image.video.compression.ViewIds;
import com.image.video.compression.adapter.ImageAdapter;
import com.image.video.compression.data.BitmapUtils;
import com.image.video.compression.data.FileUtils;
import com.image.video.compression.settings.BaseAdActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import media.picker.util.MediaUtils;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class CompressImageActivity extends BaseAdActivity {
    /**
     * Single shared entry point for opening this screen with a list of media.
     */
    public static final Launcher LAUNCHER = new Launcher();
    private HashMap viewCache;
    /**
     * Width, height and quality, in that order. The defaults are 720, 960 and 50; setupViews
     * overwrites the first two with the first image's size.
     */
    private final Integer[] imageSizes = new Integer[]{720, 960, 50};
    /**
     * Encoder handed to BitmapUtils. The format group's listener changes it, and the constructor
     * sets JPEG as the starting value.
     */
    private CompressFormat outputFormat;
    /**
     * Created in setupViews; the listeners installed in init use it only when they fire, which is
     * after setupViews has run.
     */
    private ImageAdapter adapter;

    /**
     * Returns the live array rather than a copy, so a caller's changes reach compressAll.
     */
    public Integer[] getImageSizes() {
        return imageSizes;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compress_image;
    }

    @Override
    protected void onProceed() {
        super.onProceed();
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).post(new Runnable() {
            @Override
            public final void run() {
                if (validateInput()) {
                    compressAll();
                }

            }
        });
    }

    /**
     * Returns false and shows a tip when no image is selected. When the keep-size option is off,
     * it copies the three fields into imageSizes. An empty width or height falls back to the first
     * image's own size. Text that is not a number makes parseInt throw.
     */
    private final boolean validateInput() {
        if (this.adapter.getItemCount() <= 0) {
            this.showFailTip(this.findCachedView(ViewIds.topBar), "请选择图片");
            return false;
        } else {
            RadioButton keepSizeButton = (RadioButton) this.findCachedView(ViewIds.rbImageCompression11);
            // With the keep-size button checked, the fields are skipped and imageSizes is left as
            // it is, because that path ignores them.
            if (!keepSizeButton.isChecked()) {
                MediaModel first = this.adapter.getItem(0);
                EditText input = (EditText) this.findCachedView(ViewIds.etImageCompressionW);
                String width = input.getText().toString();
                if (TextUtils.isEmpty(width)) {
                    imageSizes[0] = first.getWidth();
                } else {
                    imageSizes[0] = Integer.parseInt(width);
                }

                input = (EditText) this.findCachedView(ViewIds.etImageCompressionH);
                String height = input.getText().toString();
                if (TextUtils.isEmpty(height)) {
                    imageSizes[1] = first.getHeight();
                } else {
                    imageSizes[1] = Integer.parseInt(height);
                }

                input = (EditText) this.findCachedView(ViewIds.etImageCompressionQ);
                String quality = input.getText().toString();
                // Empty quality means 50. Typed values are clamped into 10 to 75: for example "90"
                // becomes 75, "5" becomes 10, and "60" stays 60.
                if (TextUtils.isEmpty(quality)) {
                    imageSizes[2] = 50;
                } else {
                    imageSizes[2] = Integer.parseInt(quality);
                    if (imageSizes[2] > 75) {
                        imageSizes[2] = 75;
                    } else if (imageSizes[2] < 10) {
                        imageSizes[2] = 10;
                    }
                }
            }

            return true;
        }
    }

    /**
     * Shows a loading dialog that cannot be cancelled and then compresses on a new thread. The
     * Kotlin thread call gets start true, daemon false, no class loader, no name, and priority -1,
     * which leaves the default priority.
     */
    private final void compressAll() {
        this.showNonCancelableLoading("正在压缩...");
        // compress on a worker thread, then report back on the UI thread
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {

            public final void compressImages() {
                // Walks the adapter's current list, so images added through the picker before
                // starting are included.
                Iterator<MediaModel> iterator = adapter.getData().iterator();

                while (true) {
                    if (!iterator.hasNext()) {
                        // Once the iterator is exhausted, the UI thread dismisses the dialog,
                        // shows a completion toast and closes the screen. The method then returns,
                        // which ends the loop.
                        CompressImageActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                dismissLoadingDialog();
                                Toast toast = Toast.makeText(CompressImageActivity.this, "压缩完成！", Toast.LENGTH_SHORT);
                                toast.show();
                                CompressImageActivity.this.finish();
                            }
                        });
                        return;
                    }

                    MediaModel model = iterator.next();
                    String path;
                    // The file name is chosen from the format radio button itself. When JPEG is
                    // checked, BitmapUtils supplies the name; otherwise it becomes IMG_ plus a
                    // generated name plus ".webp" in the app directory.
                    RadioButton button = (RadioButton) CompressImageActivity.this.findCachedView(ViewIds.rbImageCompression21);
                    if (button.isChecked()) {
                        StringBuilder builder = new StringBuilder();
                        App app = App.getContext();
                        path = builder.append(app.getDirPath()).append('/').append(BitmapUtils.createJpgName()).toString();
                    } else {
                        StringBuilder builder = new StringBuilder();
                        App app = App.getContext();
                        path = builder.append(app.getDirPath()).append("/IMG_").append(FileUtils.generateFileName()).append(".webp").toString();
                    }

                    // The keep-size path ignores imageSizes and uses a fixed quality of 50. The
                    // other path passes the validated width, height and quality.
                    button = (RadioButton) CompressImageActivity.this.findCachedView(ViewIds.rbImageCompression11);
                    if (button.isChecked()) {
                        BitmapUtils.saveRotatedImage(model.getPath(), outputFormat, 50, path);
                    } else {
                        BitmapUtils.saveScaledImage(model.getPath(), imageSizes[0], imageSizes[1], outputFormat, imageSizes[2], path);
                    }

                    // Runs once per written file, right after it is saved.
                    MediaUtils.updateMediaStore(context, path);
                }
            }

            @Override
            public Unit invoke() {
                this.compressImages();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Called once from init with a non-empty list, so images.get(0) always exists here.
     */
    @SuppressLint({"SetTextI18n"})
    private final void setupViews(ArrayList<MediaModel> images) {
        RadioGroup sizeGroup = (RadioGroup) this.findCachedView(ViewIds.rgImageCompression1);
        sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first button hides the width, height and quality block and the second shows
                // it. Other ids change nothing.
                switch (checkedId) {
                    case R.id.rbImageCompression11:
                        LinearLayout layout = (LinearLayout) CompressImageActivity.this.findCachedView(ViewIds.llImageCompression);
                        layout.setVisibility(View.GONE);
                        break;
                    case R.id.rbImageCompression12:
                        layout = (LinearLayout) CompressImageActivity.this.findCachedView(ViewIds.llImageCompression);
                        layout.setVisibility(View.VISIBLE);
                }

            }
        });
        RadioGroup formatGroup = (RadioGroup) this.findCachedView(ViewIds.rgImageCompression2);
        formatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeps outputFormat in step with the format group; any other id leaves it
                // unchanged.
                switch (checkedId) {
                    case R.id.rbImageCompression21:
                        outputFormat = CompressFormat.JPEG;
                        break;
                    case R.id.rbImageCompression22:
                        outputFormat = CompressFormat.WEBP;
                }

            }
        });
        // Fills the width and height fields, text and hint alike, from the first image. Quality
        // gets whatever imageSizes[2] holds at this point.
        MediaModel firstImage = images.get(0);
        imageSizes[0] = firstImage.getWidth();
        imageSizes[1] = firstImage.getHeight();
        EditText input = (EditText) this.findCachedView(ViewIds.etImageCompressionW);
        input.setText(String.valueOf(imageSizes[0]));
        input.setHint(String.valueOf(imageSizes[0]));
        input = (EditText) this.findCachedView(ViewIds.etImageCompressionH);
        input.setText(String.valueOf(imageSizes[1]));
        input.setHint(String.valueOf(imageSizes[1]));
        input = (EditText) this.findCachedView(ViewIds.etImageCompressionQ);
        input.setText(String.valueOf(imageSizes[2]));
        this.adapter = new ImageAdapter(images);
        RecyclerView recyclerView = (RecyclerView) this.findCachedView(ViewIds.recyclerImages);
        // Shows the selected images in a grid of three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(this.adapter);
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.startButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Compression does not start here; it starts in onProceed.
                showInterstitialAd();
            }
        });
    }

    /**
     * Sets up the screen only for a non-null, non-empty "Media" list; otherwise the activity
     * closes straight away.
     */
    @Override
    protected void init() {
        // The key must match the one Launcher.start uses.
        ArrayList images = this.getIntent().getParcelableArrayListExtra("Media");
        if (images != null && !images.isEmpty()) {
            ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setTitle("图片压缩");
            ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CompressImageActivity.this.finish();
                }
            });
            // The picker is registered here, ahead of setupViews. Its callback runs only after a
            // pick, and then it replaces the adapter's whole list with the result.
            final ActivityResultLauncher launcher = this.registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
                @Override
                public final void onActivityResult(MediaPickerResult result) {
                    if (result.isPicker()) {
                        adapter.setList(result.getData());
                    }

                }
            });
            ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addRightTextButton("添加图片", R.id.top_bar_right_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Opens the picker with at most 50 items, preselecting a copy of the current
                    // list so the user can add to or trim it.
                    launcher.launch((new MediaPickerParameter()).statusThemeDark().pageColor(Color.BLACK).max(50).pickerData(new ArrayList<>(adapter.getData())));
                }
            });
            // Adapter creation and listener wiring happen here, after the top bar is ready; the
            // banner ad follows.
            this.setupViews(images);
            this.showBannerAd((FrameLayout) this.findCachedView(ViewIds.adContainer));
        } else {
            this.finish();
        }

    }

    /**
     * Same id-to-view cache as elsewhere: a stored null is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public CompressImageActivity() {
        this.outputFormat = CompressFormat.JPEG;
    }

    /**
     * Only the private constructor exists, so LAUNCHER is the one instance.
     */
    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Does nothing when context is null. Otherwise it starts the activity with the list under
         * the "Media" key that init reads.
         */
        public final void start(Context context, ArrayList<MediaModel> media) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, CompressImageActivity.class, new Pair[]{TuplesKt.to("Media", media)});
            }

        }
    }
}
