package com.image.video.compression.view;

import android.graphics.Bitmap;
import android.view.View;

import com.image.video.compression.R;
import com.image.video.compression.activity.EditImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of the editor's main bitmap behind the undo and redo buttons: each applied edit
 * adds a step, undo and redo show the step before or after without adding one.
 */
public class RedoUndoController implements View.OnClickListener {

    private final EditImageActivity activity;
    private final View undoButton;
    private final View redoButton;
    private final List<Bitmap> history = new ArrayList<>();
    /**
     * -1 while the history is empty; otherwise the index of the bitmap shown.
     */
    private int current = -1;

    public RedoUndoController(EditImageActivity activity, View panel) {
        this.activity = activity;
        undoButton = panel.findViewById(R.id.undo_btn);
        redoButton = panel.findViewById(R.id.redo_btn);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        updateButtons();
    }

    /** Records newBit as the step after mainBit; steps that were undone are dropped. */
    public void switchMainBit(Bitmap mainBit, Bitmap newBit) {
        // The first edit also stores the original, so the first step can be undone. A null mainBit
        // is not stored.
        if (history.isEmpty() && mainBit != null) {
            history.add(mainBit);
            current = 0;
        }
        // Drops the undone steps. Example: [A, B, C] after two undos is at 0; a new D gives [A,
        // D].
        while (history.size() > current + 1) {
            history.remove(history.size() - 1);
        }
        history.add(newBit);
        current = history.size() - 1;
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        if (v == undoButton && current > 0) {
            current--;
        } else if (v == redoButton && current < history.size() - 1) {
            current++;
        } else {
            return;
        }
        activity.setBitmap(history.get(current), false);
        updateButtons();
    }

    /**
     * Drops the stored bitmaps; the buttons are not updated here.
     */
    public void onDestroy() {
        history.clear();
        current = -1;
    }

    private void updateButtons() {
        // INVISIBLE keeps the space of the buttons, so the layout does not shift.
        undoButton.setVisibility(current > 0 ? View.VISIBLE : View.INVISIBLE);
        redoButton.setVisibility(current < history.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
