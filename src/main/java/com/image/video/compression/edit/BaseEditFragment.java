package com.image.video.compression.edit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.image.video.compression.activity.EditImageActivity;

/**
 * A page of the image editor's bottom pager. activity is the editor it works on; a tool page
 * enters its mode with enterMode and leaves it with backToMain.
 */
public abstract class BaseEditFragment extends Fragment {

    protected EditImageActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException when attached to any activity other than EditImageActivity.
        activity = (EditImageActivity) context;
    }

    /**
     * Every enterMode must be paired with one backToMain, because each flips the banner one step
     * the other way.
     */
    protected void enterMode(int mode) {
        activity.modeIndex = mode;
        activity.bannerFlipper.showNext();
    }

    protected void backToMain() {
        activity.modeIndex = 0;
        // Returns to pager page 0 and mode 0 before flipping the banner back.
        activity.bottomGallery.setCurrentItem(0);
        activity.bannerFlipper.showPrevious();
    }
}
