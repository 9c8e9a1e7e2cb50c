/*
 * Colour-filter page of the image editor: onShow enters mode 1, each filter button renders a
 * preview from the editor's current bitmap into the main image, and apply or cancel both clear the
 * preview and return to the main page. Previews never stack, since every tap filters
 * activity.getBitmap() rather than the last preview. Filtering runs in Java over every pixel
 * through a 4x5 ColorMatrix in Android's row layout.
 */
package com.image.video.compression.edit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.image.video.compression.R;

/**
 * The filter tool (mode 1): a chosen colour filter is shown on the image, and apply keeps it.
 */
public class AdjustPanel extends BaseEditFragment implements View.OnClickListener {

    private static final int[] FILTERS = {R.id.filter_none, R.id.filter_gray, R.id.filter_old, R.id.filter_bright};

    private View rootView;
    private View backButton;
    private Bitmap preview;

    public static AdjustPanel newInstance() {
        return new AdjustPanel();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_adjust, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton = rootView.findViewById(R.id.back_to_main);
        backButton.setOnClickListener(this);
        for (int id : FILTERS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    public void onShow() {
        enterMode(1);
        preview = null;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            cancel();
            return;
        }
        // Starts as identity; the none button keeps it, but that case skips filtering below.
        ColorMatrix matrix = new ColorMatrix();
        if (v.getId() == R.id.filter_gray) {
            matrix.setSaturation(0);
        } else if (v.getId() == R.id.filter_old) {
            matrix.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
        } else if (v.getId() == R.id.filter_bright) {
            // Each colour channel becomes 1.2 times itself plus 20: 100 gives 140, and 220 gives
            // 284, clamped to 255; alpha is unchanged.
            matrix.set(new float[]{1.2f, 0, 0, 0, 20, 0, 1.2f, 0, 0, 20, 0, 0, 1.2f, 0, 20, 0, 0, 0, 1, 0});
        }
        preview = v.getId() == R.id.filter_none ? null : filter(activity.getBitmap(), matrix);
        activity.mainImage.setImageBitmap(preview == null ? activity.getBitmap() : preview);
    }

    /** Keeps the filtered image; with no filter chosen the image stays as it is. */
    public void apply() {
        activity.setBitmap(preview, true);
        preview = null;
        backToMain();
    }

    public void cancel() {
        preview = null;
        activity.mainImage.setImageBitmap(activity.getBitmap());
        backToMain();
    }

    /** A new bitmap whose every pixel is the source pixel through the colour matrix. */
    static Bitmap filter(Bitmap source, ColorMatrix matrix) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The whole image is held as one int array of width times height entries.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] m = matrix.getArray();
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // argb holds alpha first, so red is argb[1]; matrix row 3 is alpha and rows 0 to 2 are
            // red, green and blue.
            int[] argb = {Color.alpha(c), Color.red(c), Color.green(c), Color.blue(c)};
            pixels[i] = Color.argb(channel(m, 3, argb), channel(m, 0, argb), channel(m, 1, argb), channel(m, 2, argb));
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int channel(float[] m, int row, int[] argb) {
        int i = row * 5;
        // Columns multiply R, G, B, A and then add the offset; the sum is rounded and clamped to
        // 0..255.
        float value = m[i] * argb[1] + m[i + 1] * argb[2] + m[i + 2] * argb[3] + m[i + 3] * argb[0] + m[i + 4];
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
