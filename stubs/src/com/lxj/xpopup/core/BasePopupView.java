// Stand-in for XPopup: a full-screen overlay in the activity's content view that holds the popup's inflated layout.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {

    protected PopupInfo popupInfo = new PopupInfo();
    private View content;
    private FrameLayout.LayoutParams layoutParamsFromXml;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        // Taps on the content are consumed by it (see show), so a click here was outside it.
        setOnClickListener(v -> dismiss());
    }

    public void setPopupInfo(PopupInfo info) {
        popupInfo = info;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the impl layout has been inflated into this view. */
    protected void onCreate() {
    }

    /** Called after the popup has been removed from the screen. */
    protected void onDismiss() {
    }

    public boolean isShow() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        ViewGroup root = findActivity(getContext()).findViewById(android.R.id.content);
        if (content == null) {
            content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            content.setClickable(true);
            layoutParamsFromXml = (FrameLayout.LayoutParams) content.getLayoutParams();
            addView(content);
            onCreate();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutParamsFromXml);
        placeContent(params, root);
        content.setLayoutParams(params);
        setBackgroundColor(popupInfo.hasShadowBg ? 0x80000000 : Color.TRANSPARENT);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        if (popupInfo.isRequestFocus) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        onDismiss();
    }

    /** Positions the content inside the overlay, which covers {@code root}; centred by default. */
    protected void placeContent(FrameLayout.LayoutParams params, View root) {
        params.gravity = Gravity.CENTER;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("A popup needs an Activity context to be shown");
    }
}
