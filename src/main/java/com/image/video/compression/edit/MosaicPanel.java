/*
 * Mosaic page of the image editor: onShow enters mode 2, sizes blocks from the image and takes
 * over touch on the main image, and the first touch copies the current bitmap into a mutable
 * mosaic shown in its place. Each move is mapped to bitmap coordinates and smeared in block-sized
 * steps, with averages always read from the source bitmap, so repeated passes give the same
 * colours. apply and cancel both release the touch listener and clear the mosaic; only apply keeps
 * it.
 */
package com.image.video.compression.edit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.image.video.compression.R;

import java.util.Arrays;

/**
 * The mosaic tool (mode 2): where the finger passes over the image, its blocks are filled with
 * their average colour; apply keeps the result.
 */
public class MosaicPanel extends BaseEditFragment implements View.OnClickListener, View.OnTouchListener {

    private View rootView;
    private View backButton;
    private Bitmap mosaic;
    private int blockSize;
    private float lastX;
    private float lastY;

    public static MosaicPanel getInstance() {
        return new MosaicPanel();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_mosaic, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton = rootView.findViewById(R.id.back_to_main);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            cancel();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void onShow() {
        enterMode(2);
        mosaic = null;
        Bitmap bitmap = activity.getBitmap();
        // About 32 blocks across the short side, at least 2 pixels each: a 1080 by 1920 image
        // gives 1080 / 32 = 33.
        blockSize = Math.max(2, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 32);
        activity.mainImage.setOnTouchListener(this);
    }

    /** Keeps the mosaic; with nothing smeared the image stays as it is. */
    public void apply() {
        activity.mainImage.setOnTouchListener(null);
        activity.setBitmap(mosaic, true);
        mosaic = null;
        backToMain();
    }

    public void cancel() {
        activity.mainImage.setOnTouchListener(null);
        mosaic = null;
        activity.mainImage.setImageBitmap(activity.getBitmap());
        backToMain();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mosaic == null) {
            // Made on first touch, so leaving without touching leaves mosaic null and apply keeps
            // the image as it was.
            mosaic = activity.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            activity.mainImage.setImageBitmap(mosaic);
        }
        float[] point = {event.getX(), event.getY()};
        Matrix toImage = new Matrix();
        // The inverse of the view's image matrix turns view pixels into bitmap pixels, so zoom and
        // pan don't shift the mosaic.
        activity.mainImage.getImageViewMatrix().invert(toImage);
        toImage.mapPoints(point);
        // A new stroke starts from its own point instead of joining the previous stroke's end.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        // Steps of one block along the move, so a fast stroke leaves no gaps.
        float dx = point[0] - lastX;
        float dy = point[1] - lastY;
        // A 100 pixel move with 33 pixel blocks gives 100 / 33 + 1 = 4 smears about 25 pixels
        // apart; on ACTION_DOWN the distance is 0, so one smear lands at the point.
        int steps = (int) (Math.hypot(dx, dy) / blockSize) + 1;
        for (int i = 1; i <= steps; i++) {
            smear(lastX + dx * i / steps, lastY + dy * i / steps);
        }
        lastX = point[0];
        lastY = point[1];
        activity.mainImage.invalidate();
        return true;
    }

    /** Fills each block within two blocks of the point with the average of the source image's block. */
    private void smear(float x, float y) {
        Bitmap source = activity.getBitmap();
        int radius = blockSize * 2;
        // Left and top snap down to the block grid so blocks line up across calls: x = 100 with
        // radius 66 gives 34, snapped to 33.
        int left = (int) Math.max(0, x - radius) / blockSize * blockSize;
        int top = (int) Math.max(0, y - radius) / blockSize * blockSize;
        int right = (int) Math.min(source.getWidth(), x + radius);
        int bottom = (int) Math.min(source.getHeight(), y + radius);
        int[] pixels = new int[blockSize * blockSize];
        for (int by = top; by < bottom; by += blockSize) {
            for (int bx = left; bx < right; bx += blockSize) {
                // Edge blocks shrink to what is left of the image, and pixels is read with stride
                // w so the smaller block packs at its start.
                int w = Math.min(blockSize, source.getWidth() - bx);
                int h = Math.min(blockSize, source.getHeight() - by);
                source.getPixels(pixels, 0, w, bx, by, w, h);
                long a = 0, r = 0, g = 0, b = 0;
                int n = w * h;
                for (int i = 0; i < n; i++) {
                    a += Color.alpha(pixels[i]);
                    r += Color.red(pixels[i]);
                    g += Color.green(pixels[i]);
                    b += Color.blue(pixels[i]);
                }
                Arrays.fill(pixels, 0, n, Color.argb((int) (a / n), (int) (r / n), (int) (g / n), (int) (b / n)));
                mosaic.setPixels(pixels, 0, w, bx, by, w, h);
            }
        }
    }
}
