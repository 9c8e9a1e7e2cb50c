/*
 * Shows the editor's tool menu. Each of five buttons moves the host activity's bottomGallery to
 * its tool page (filter 1, mosaic 2, paint 3, sticker 4, text 5) and tells that tool's panel to
 * show. On the first resume it reads the "mode_index" intent extra and clicks the matching button,
 * so the editor can open straight into a tool. Buttons are found in rootView, so onCreateView must
 * run before onActivityCreated binds them.
 */
package com.image.video.compression.edit;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.image.video.compression.R;

public class EditMenuFragment extends BaseEditFragment implements View.OnClickListener {

    private View mosaicButton;
    private View stickerButton;
    private View filterButton;
    private View paintButton;
    private View textButton;
    private View rootView;

    private boolean autoClicked;

    // Opens the tool requested by the launching intent, if any.
    private void openModeFromIntent() {
        // Extra values 1 to 5 pick filter, mosaic, paint, sticker and text; 0, the default, or any
        // other value leaves the menu showing.
        int modeIndex = requireActivity().getIntent().getIntExtra("mode_index", 0);
        if (modeIndex == 1) {
            filterButton.performClick();
        } else if (modeIndex == 2) {
            mosaicButton.performClick();
        } else if (modeIndex == 3) {
            paintButton.performClick();
        } else if (modeIndex == 4) {
            stickerButton.performClick();
        } else if (modeIndex == 5) {
            textButton.performClick();
        }
    }

    public static EditMenuFragment newInstance() {
        return new EditMenuFragment();
    }

    private void showTextPage() {
        activity.bottomGallery.setCurrentItem(5);
        activity.textPanel.onShow();
    }

    private void showMosaicPage() {
        activity.bottomGallery.setCurrentItem(2);
        activity.mosaicPanel.onShow();
    }

    private void showStickerPage() {
        activity.bottomGallery.setCurrentItem(4);
        activity.stickerPanel.onShow();
    }

    private void showFilterPage() {
        activity.bottomGallery.setCurrentItem(1);
        activity.adjustPanel.onShow();
    }

    private void showPaintPage() {
        activity.bottomGallery.setCurrentItem(3);
        // Unlike the other tools, the paint panel is started with showPaintCanvas.
        activity.paintPanel.showPaintCanvas();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        filterButton = rootView.findViewById(R.id.btn_filter);
        // The sticker tool is bound to the btn_crop view and the mosaic tool below to btn_beauty,
        // so these ids must match the layout.
        stickerButton = rootView.findViewById(R.id.btn_crop);
        textButton = rootView.findViewById(R.id.btn_text);
        paintButton = rootView.findViewById(R.id.btn_paint);
        mosaicButton = rootView.findViewById(R.id.btn_beauty);
        
        filterButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        mosaicButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity, so a view not bound in onActivityCreated does
        // nothing here.
        if (v == filterButton) {
            showFilterPage();
        } else if (v == stickerButton) {
            showStickerPage();
        } else if (v == textButton) {
            showTextPage();
        } else if (v == paintButton) {
            showPaintPage();
        } else if (v == mosaicButton) {
            showMosaicPage();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout parameters on its root are ignored.
        rootView = inflater.inflate(R.layout.fragment_edit_image_main_menu,
                null);
        return rootView;
    }

	@Override
	public void onResume() {
		super.onResume();
		// autoClicked makes the intent's tool open once per fragment instance, not on every return
		// to the screen.
		if (!autoClicked) {
			autoClicked = true;
			// Posting defers the click to a later main-thread message, after onResume has
			// returned.
			rootView.postDelayed(() -> openModeFromIntent(),0);
		}
	}
}
