/*
 * A custom dislike dialog for SDK ads. It flattens the ad's nested filter words into one list and
 * shows each as a centred text row in the layout's list view. A tap dismisses the dialog and
 * passes the chosen word to a FilterSelectListener. AdManager attaches this dialog to banner ads
 * and removes the banner when a word is picked.
 */
package com.image.video.compression.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.image.video.compression.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的dislike 弹窗
 */

public class DislikeDialog extends TTDislikeDialogAbstract {

    private FilterSelectListener listener;
    /**
     * A flat list built once in the constructor. The adapter reads it for both the row count and
     * the row items.
     */
    final List<FilterWord> filterWords;
    final DislikeInfo dislikeInfo;
    final PersonalizationPrompt personalizationPrompt;


    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Replaces every word that has second options with its options, recursing to any depth. Null
     * input yields an empty list. For example, [A, B{B1, B2}, C] becomes [A, B1, B2, C], and B
     * itself never appears.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        List<FilterWord> result = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord f : filterWords) {
                if (f.hasSecondOptions()) {
                    result.addAll(flattenFilterWords(f.getOptions()));
                } else {
                    result.add(f);
                }
            }
        }
        return result;
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }


    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;

    }

    /**
     * This ID must be the one onCreate looks up, so the SDK and this dialog work on the same list
     * view.
     */
    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up after super.onCreate, using the same ID returned by getTTDislikeListViewIds.
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        FilterAdapter adapter = new FilterAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onFilterItemClick(parent, view, position, id));
    }

    private void onFilterItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the listener check, so a tap closes it even when no
        // listener is set.
        dismiss();
        if (this.listener != null) {
            FilterWord filterWord = null;
            // If the cast fails, filterWord stays null and the listener is still called, with
            // null.
            try {
                filterWord = (FilterWord) parent.getAdapter().getItem(position);
            } catch (Throwable throwable) {
                //ignored
            }
            listener.onFilterSelected(filterWord);
        }
    }

    public interface FilterSelectListener {
        /**
         * 用户选择过滤词后回调
         *
         * @param filterWord 选中的过滤词，可能为 null
         */
        void onFilterSelected(FilterWord filterWord);
    }


    class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list view shows nothing.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the row ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord filterWord = (FilterWord) getItem(position);
            // Builds a new TextView for every row without reusing convertView. Each row has black
            // centred text and 40 px padding on every side.
            TextView textView = new TextView(getContext());
            textView.setPadding(40,40,40,40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }
}
