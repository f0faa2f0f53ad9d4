/*
 * Builds its whole view in code in onCreate: a white vertical list with one text row for each
 * FilterWord, in list order. A tap sends that word to the callback, if one is set, and then
 * dismisses the dialog, so each showing handles one choice. Set the callback before the user can
 * tap; words must be non-null, because onCreate iterates it.
 */
package com.cmcm.cmgame.feedad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.List;

/**
 * Lists an ad's dislike reasons; picking one hands it to the callback and closes the dialog.
 */
public class DislikeDialog extends Dialog {

    private final List<FilterWord> words;
    private DislikeCallback dislikeCallback;

    public interface DislikeCallback {
        void onSelected(FilterWord filterWord);
    }

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        this.words = words;
    }

    public void setDislikeCallback(DislikeCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // 16dp converted to pixels, truncated to an int: at a density of 3.0 this is 48 px on
        // every side of a row.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        // An empty list gives a dialog with no rows and no way to pick.
        for (final FilterWord word : words) {
            TextView item = new TextView(getContext());
            item.setText(word.getName());
            item.setTextColor(0xFF212121);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(word);
                    }
                    // Dismiss runs even when no callback is set, so a tap always closes the
                    // dialog.
                    dismiss();
                }
            });
            list.addView(item);
        }
        setContentView(list);
    }
}
