// Stand-in for com.marvhong.videoeffect's text input dialog (the VideoEffect library; not served
// by a registry): a text field (android.R.id.edit) and a confirm button (android.R.id.button1).
package com.marvhong.videoeffect.stickers;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputDialog extends Dialog {
    public interface OnConfirmListener {
        void onConfirm(TextInputDialog dialog);
    }

    private final EditText editText;
    private OnConfirmListener listener;

    public TextInputDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        editText.setId(android.R.id.edit);
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button1);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm(this);
        });
        layout.addView(editText);
        layout.addView(confirm);
        setContentView(layout);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return editText.getText().toString();
    }
}
