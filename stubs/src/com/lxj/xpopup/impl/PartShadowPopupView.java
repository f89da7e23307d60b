// Stand-in for XPopup: a popup whose content drops down right under its anchor view.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }

    /** Under the anchor plus the offsets, as wide as popupWidth or else as the anchor. */
    @Override
    protected void placeContent(FrameLayout.LayoutParams params, View root) {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            throw new IllegalStateException("PartShadowPopupView needs an anchor: call atView()");
        }
        int[] anchorPos = new int[2];
        int[] rootPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        root.getLocationOnScreen(rootPos);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = popupInfo.popupWidth > 0 ? popupInfo.popupWidth : anchor.getWidth();
        params.leftMargin = anchorPos[0] - rootPos[0] + popupInfo.offsetX;
        params.topMargin = anchorPos[1] - rootPos[1] + anchor.getHeight() + popupInfo.offsetY;
    }
}
