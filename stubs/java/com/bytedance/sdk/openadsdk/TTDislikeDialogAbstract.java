// Stand-in for the Pangle ad SDK's TTDislikeDialogAbstract (ad service that can't be had here):
// a Dialog that shows the subclass's layout.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import android.app.Dialog;

import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(@NonNull Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    public abstract int[] getTTDislikeListViewIds();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) setContentView(content, params);
        else setContentView(content);
        for (int id : getTTDislikeListViewIds()) {
            if (!(findViewById(id) instanceof TTDislikeListView)) throw new IllegalStateException("no TTDislikeListView " + id);
        }
    }
}
