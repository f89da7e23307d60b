// Stand-in for XPopup: the options a popup view is shown with.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    /** Width of the content in px; 0 means the popup type's own default. */
    public int popupWidth;
    public View atView;
    public int offsetX;
    public int offsetY;
    public boolean hasShadowBg = true;
    public boolean isRequestFocus = true;
}
