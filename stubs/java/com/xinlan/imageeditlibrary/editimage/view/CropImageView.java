// Stand-in for the xinlan image editor's CropImageView (com.xinlan.imageeditlibrary, not served by
// a registry): the app only places it in the editor's layout.
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CropImageView extends View {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
