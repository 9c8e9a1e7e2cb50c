package com.image.video.compression.edit;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.image.video.compression.R;

public class EditMenuFragment extends BaseEditFragment implements View.OnClickListener {

    private View beautyButton;
    private View cropButton;
    private View filterButton;
    private View paintButton;
    private View textButton;
    private View rootView;

    private boolean autoClicked;

    // Opens the tool requested by the launching intent, if any.
    private void openModeFromIntent() {
        int modeType = requireActivity().getIntent().getIntExtra("mode_index", 0);
        if (modeType == 1) {
            filterButton.performClick();
        } else if (modeType == 2) {
            beautyButton.performClick();
        } else if (modeType == 3) {
            paintButton.performClick();
        } else if (modeType == 4) {
            cropButton.performClick();
        } else if (modeType == 5) {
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

    private void showBeautyPage() {
        activity.bottomGallery.setCurrentItem(2);
        activity.mosaicPanel.onShow();
    }

    private void showCropPage() {
        activity.bottomGallery.setCurrentItem(4);
        activity.stickerPanel.onShow();
    }

    private void showFilterPage() {
        activity.bottomGallery.setCurrentItem(1);
        activity.adjustPanel.onShow();
    }

    private void showPaintPage() {
        activity.bottomGallery.setCurrentItem(3);
        activity.rotatePanel.showPaintCanvas();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        filterButton = rootView.findViewById(R.id.btn_filter);
        cropButton = rootView.findViewById(R.id.btn_crop);
        textButton = rootView.findViewById(R.id.btn_text);
        paintButton = rootView.findViewById(R.id.btn_paint);
        beautyButton = rootView.findViewById(R.id.btn_beauty);
        
        filterButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == filterButton) {
            showFilterPage();
        } else if (v == cropButton) {
            showCropPage();
        } else if (v == textButton) {
            showTextPage();
        } else if (v == paintButton) {
            showPaintPage();
        } else if (v == beautyButton) {
            showBeautyPage();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_main_menu,
                null);
        return rootView;
    }

	@Override
	public void onResume() {
		super.onResume();
		if (!autoClicked) {
			autoClicked = true;
			rootView.postDelayed(() -> openModeFromIntent(),0);
		}
	}
}
