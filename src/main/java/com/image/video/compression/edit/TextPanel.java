/*
 * Runs the text tool of the image editor: each change to the panel's input is copied onto a
 * sticker view owned by the activity, the colour dialog recolours that sticker, and apply hands
 * the current bitmap to a save task that draws the sticker over it. onShow must run first, as it
 * enters mode 5 and clears and reveals the sticker; cancel reverses that and returns to the main
 * menu. Once a merge finishes, the new bitmap is set on the activity and cancel runs to leave the
 * tool.
 */
package com.image.video.compression.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.image.video.compression.R;
import com.image.video.compression.activity.EditImageActivity;
import com.image.video.compression.editing.ImageSaveTask;
import com.xinlan.imageeditlibrary.editimage.ui.ColorPicker;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;

/**
 * The text tool (mode 5): the typed text is shown over the image in the chosen colour, and apply
 * draws it into the image.
 */
public class TextPanel extends BaseEditFragment implements View.OnClickListener, TextWatcher {

    private View rootView;
    private View backButton;
    private View colorButton;
    private EditText textInput;
    private TextStickerView textView;
    private ColorPicker colorDialog;

    public static TextPanel getInstance() {
        return new TextPanel();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_edit_text, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sticker lives in the activity's layout, not in this fragment's view, so it is looked
        // up through the activity and must exist there by the time the activity is created.
        textView = requireActivity().findViewById(R.id.text_sticker_panel);
        backButton = rootView.findViewById(R.id.back_to_main);
        colorButton = rootView.findViewById(R.id.text_color);
        textInput = rootView.findViewById(R.id.text_input);
        backButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        textInput.addTextChangedListener(this);
        // The picker starts at white (255, 255, 255) and is built once here, then reused on each
        // colour tap.
        colorDialog = new ColorPicker(getActivity(), 255, 255, 255);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            cancel();
        } else if (v == colorButton) {
            colorDialog.show();
            // The OK button is looked up in the dialog's content, so its listener is set after
            // show(); each tap on the colour button sets it again, replacing the earlier one.
            colorDialog.findViewById(R.id.okColorButton).setOnClickListener(ok -> {
                textView.setTextColor(colorDialog.getColor());
                colorDialog.dismiss();
            });
        }
    }

    public void onShow() {
        enterMode(5);
        // Clearing the input fires afterTextChanged, which empties the sticker's text as well.
        textInput.setText("");
        textView.resetView();
        textView.setVisibility(View.VISIBLE);
        textInput.requestFocus();
    }

    /** Hides the soft keyboard. */
    public void hide() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
    }

    /** Draws the text into the image; with no text it only goes back. */
    public void apply() {
        // The sticker's text is checked, since afterTextChanged keeps it equal to the input.
        if (textView.getText().isEmpty()) {
            cancel();
            return;
        }
        hide();
        // The merge works on the activity's current bitmap; onImageReady then sets the result and
        // leaves the tool.
        new TextMergeTask(activity).execute(activity.getBitmap());
    }

    public void cancel() {
        hide();
        textInput.setText("");
        textView.setVisibility(View.GONE);
        backToMain();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textView.setText(s.toString());
    }

    @SuppressLint("StaticFieldLeak")
    private final class TextMergeTask extends ImageSaveTask {

        TextMergeTask(EditImageActivity activity) {
            super(activity);
        }

        @Override
        public void drawEdits(Canvas canvas, Matrix matrix) {
            textView.drawText(canvas, matrix);
        }

        @Override
        public void onImageReady(Bitmap result) {
            activity.setBitmap(result, true);
            // Qualified so the panel's cancel runs, clearing the input and hiding the sticker now
            // that its text is part of the image.
            TextPanel.this.cancel();
        }
    }
}
