/*
 * Fixes the SDK dialog theme in the constructor and puts off the layout until onCreate. There the
 * subclass's layout id is set and then initView runs, so subclasses should look up views in
 * initView or later.
 */
package com.cmcm.cmgame.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import com.cmcm.cmgame.R;


/**
 * A dialog of the SDK's style showing the layout of getLayoutId(); the views are bound once the
 * layout is set, on the first show().
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Activity context) {
        super(context, R.style.cmgamesdk_dialog);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    /** The view hook, run once the layout is set. */
    protected void initView() {
    }
}
