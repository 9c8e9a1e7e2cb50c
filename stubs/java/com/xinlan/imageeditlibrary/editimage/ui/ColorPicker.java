// Stand-in for the xinlan image editor's colour picker dialog (com.xinlan.imageeditlibrary, not
// served by a registry): red, green and blue sliders over a sample.
// Its layout, view_color_picker, is in the app's resources.
package com.xinlan.imageeditlibrary.editimage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.image.video.compression.R;

public class ColorPicker extends Dialog implements SeekBar.OnSeekBarChangeListener {
    private final int[] rgb;
    private SeekBar[] bars;
    private View sample;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        rgb = new int[]{red, green, blue};
    }

    public int getColor() {
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_color_picker);
        sample = findViewById(R.id.color_picker_view);
        bars = new SeekBar[]{findViewById(R.id.color_red), findViewById(R.id.color_green), findViewById(R.id.color_blue)};
        for (int i = 0; i < 3; i++) {
            bars[i].setProgress(rgb[i]);
            bars[i].setOnSeekBarChangeListener(this);
        }
        sample.setBackgroundColor(getColor());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        for (int i = 0; i < 3; i++) {
            if (bars[i] == seekBar) {
                rgb[i] = progress;
            }
        }
        sample.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
