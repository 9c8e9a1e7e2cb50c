/*
 * Renders edits onto a full-size copy of a bitmap in an AsyncTask. onPreExecute shows a progress
 * dialog that cannot be cancelled. doInBackground copies the bitmap and lets the subclass draw
 * through drawEdits, and onPostExecute hands the result to onImageReady before dismissing the
 * dialog. The view matrix of activity.mainImage links screen positions to bitmap pixels.
 */
package com.image.video.compression.editing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;

import com.image.video.compression.R;
import com.image.video.compression.activity.EditImageActivity;

import com.xinlan.imageeditlibrary.editimage.utils.Matrix3;

@SuppressLint("All")
public abstract class ImageSaveTask extends AsyncTask<Bitmap, Void, Bitmap> {

    private final EditImageActivity activity;
    private ProgressDialog progressDialog;

    public ImageSaveTask(EditImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Called on the worker thread with a canvas over the copy; anything drawn there ends up in the
     * result.
     */
    public abstract void drawEdits(Canvas canvas, Matrix viewTransform);

    public abstract void onImageReady(Bitmap successBitmap);

    @Override
    protected Bitmap doInBackground(final Bitmap... params) {

        Matrix rotationAndScale =  activity.mainImage.getImageViewMatrix();
        // params[0] is required; the ARGB_8888 copy is mutable, which Canvas needs in order to
        // draw into it.
        Bitmap result = Bitmap.createBitmap(params[0]).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(result);

        float[] rotateValues = new float[9];
        rotationAndScale.getValues(rotateValues);

        // The view matrix is inverted before use, so edits drawn in view coordinates are mapped
        // onto the full-size bitmap.
        Matrix3 imageViewMatrix = new Matrix3(rotateValues);
        Matrix3 inverse = imageViewMatrix.inverseMatrix();

        Matrix matrix = new Matrix();
        // Example: if the view shows the image at half size with no offset, the inverse scales by
        // 2, so an edit at view point (100, 50) lands on bitmap pixel (200, 100).
        matrix.setValues(inverse.getValues());

        drawEdits(canvas, matrix);

        return result;
    }

    @Override
    protected void onPostExecute(final Bitmap successBitmap) {
        super.onPostExecute(successBitmap);
        // onImageReady runs on the main thread, before the dialog is dismissed.
        onImageReady(successBitmap);
        // progressDialog is null when onPreExecute returned early because the activity was
        // finishing, so there is nothing to dismiss then.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelled(final Bitmap successBitmap) {
        super.onCancelled(successBitmap);
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When the activity is finishing no dialog is made, but the task still runs to the end.
        if (activity.isFinishing())
            return;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.saving_image));
        progressDialog.show();

    }
}
