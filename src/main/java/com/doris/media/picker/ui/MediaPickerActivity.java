/*
 * Reads the MediaPickerParameter from its intent, styles the page from it, fills a four-column
 * grid from one media-store query and returns the picks through setResult. A cancelled result
 * holding the request code is set first, so the top-bar arrow, system back and any other finish
 * all answer with that code, while done replaces it with RESULT_OK and the selection. The
 * selection is read from the adapter only on done, and onMaxSelected shows the limit message.
 */
package com.doris.media.picker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;

import media.picker.R;
import media.picker.adapter.MediaPickerAdapter;
import media.picker.adapter.MediaSelectListener;

/**
 * Lists the device's images (or videos) from the media store, newest first, and hands back the
 * selection in pick order with the request code. Leaving any other way returns no pick.
 */
public class MediaPickerActivity extends AppCompatActivity implements MediaSelectListener {

    public static final String KEY_DATA = "MediaPickerData";
    public static final String KEY_REQUEST_CODE = "MediaPickerRequestCode";

    private MediaPickerParameter parameter;
    private MediaPickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);
        // A missing parameter falls back to the defaults, so the screen still opens as a single
        // image picker.
        parameter = getIntent().getParcelableExtra(MediaPickerParameter.KEY);
        if (parameter == null) {
            parameter = new MediaPickerParameter();
        }
        // Set before anything can finish the activity, so every exit that skips done still carries
        // the request code.
        setResult(Activity.RESULT_CANCELED, new Intent().putExtra(KEY_REQUEST_CODE, parameter.getRequestCode()));
        if (parameter.isStatusThemeDark()) {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        getWindow().setStatusBarColor(parameter.getPageColor());
        findViewById(R.id.picker_root).setBackgroundColor(parameter.getPageColor());
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setBackgroundColor(parameter.getPageColor());
        // The title, back arrow and done button stand out from the page colour the caller passes.
        int content = ColorUtils.calculateLuminance(parameter.getPageColor()) < 0.5 ? Color.WHITE : Color.BLACK;
        topBar.setTitle(parameter.isVideo() ? R.string.picker_title_video : R.string.picker_title_image).setTextColor(content);
        ImageButton back = topBar.addLeftBackImageButton();
        back.setColorFilter(content);
        back.setOnClickListener(v -> finish());
        Button doneButton = topBar.addRightTextButton(R.string.picker_done, R.id.picker_done);
        doneButton.setTextColor(content);
        doneButton.setOnClickListener(v -> done());

        adapter = new MediaPickerAdapter(parameter, this);
        RecyclerView recycler = findViewById(R.id.recycler_media);
        recycler.setLayoutManager(new GridLayoutManager(this, 4));
        recycler.setAdapter(adapter);

        // From Android 13 on, reading media needs the per-type permission matching what is listed;
        // older versions use the single storage read permission.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? (parameter.isVideo() ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_IMAGES)
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            // The answer arrives in onRequestPermissionsResult, which loads whether or not it was
            // granted; the request code 1 is not checked there.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the permission the store still lists what this app wrote itself.
        loadMedia();
    }

    private void loadMedia() {
        // The Uri and columns follow the media kind; duration is only queried for videos, so image
        // rows get duration 0 and type 1, video rows type 2.
        Uri uri = parameter.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = parameter.isVideo()
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
        ArrayList<MediaModel> list = new ArrayList<>();
        // Newest first by DATE_ADDED; a null cursor leaves the list empty and the grid is set
        // empty.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // DATA gives the file path, which becomes the model's identity when matching
                // pickerData.
                list.add(new MediaModel(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)),
                        parameter.isVideo() ? 2 : 1,
                        parameter.isVideo() ? cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)) : 0));
            }
            cursor.close();
        }
        adapter.setList(list);
    }

    private void done() {
        // The selection is copied into a fresh ArrayList for the intent extra.
        setResult(Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(KEY_DATA, new ArrayList<>(adapter.getSelectedData()))
                .putExtra(KEY_REQUEST_CODE, parameter.getRequestCode()));
        finish();
    }

    @Override
    public void onPreview(View view, MediaModel model) {
        // Preview is off in every parameter (getNeedPreview), so a tap on a thumbnail selects it.
    }

    @Override
    public void onMaxSelected() {
        Toast.makeText(this, getString(R.string.picker_max_tip, parameter.getMax()), Toast.LENGTH_SHORT).show();
    }
}
