/*
 * Shows a popup dialog with one image, loaded from the bean's picture URL, and a close button.
 * show(bean) stores the bean and opens the dialog. initView wires both views to onClick. Clicking
 * the image runs the bean's action, closes the dialog and records the click under the bean's popup
 * id.
 */
package com.cmcm.cmgame.magicdialog.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.dialog.BaseDialog;
import com.cmcm.cmgame.magicdialog.PopupManager;
import com.cmcm.cmgame.magicdialog.action.PopupActionHandler;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;

public class MagicDialog extends BaseDialog implements View.OnClickListener {

    private PopItemBean item;

    public MagicDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cmgame_sdk_magic_dialog_activity;
    }

    @Override
    protected void initView() {
        String pictureUrl = item.getPicture_url();
        findViewById(R.id.cmgame_sdk_dialog_close).setOnClickListener(this);
        ImageView imageView = findViewById(R.id.cmgame_sdk_dialog_image);
        ImageLoader.load(getContext(), pictureUrl, imageView);
        imageView.setOnClickListener(this);
    }

    /**
     * A null bean is ignored and nothing is shown. The item is stored before super.show() because
     * initView dereferences it.
     */
    public void show(PopItemBean bean)
    {
        if (bean == null) return;
        item = bean;
        super.show();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cmgame_sdk_dialog_close)
        {
            dismiss();
        }else if (id == R.id.cmgame_sdk_dialog_image)
        {
            PopupActionHandler.handle(getContext(), item);
            dismiss();
            PopupManager.getInstance().markClicked(item.getPopups_id());
        }
    }
}
