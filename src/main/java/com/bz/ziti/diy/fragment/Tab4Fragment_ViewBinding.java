/*
 * Connects a Tab4Fragment's button and feed container to views found in an inflated layout.
 */
package com.bz.ziti.diy.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eydiesa.ltignri.etdd.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

/**
 * Both views are bound in the constructor and cleared by unbind. fl reads the id fl_feed.
 */
public class Tab4Fragment_ViewBinding implements Unbinder {
  private final Tab4Fragment target;

  public Tab4Fragment_ViewBinding(Tab4Fragment target, View source) {
    this.target = target;
    // findRequiredViewAsType throws when the binding is made if either id is absent or names a
    // view of another type, so the layout must contain both.
    target.xp_btn = Utils.findRequiredViewAsType(source, R.id.xp_btn,
      "field 'xp_btn'", QMUIAlphaImageButton.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl_feed,
      "field 'fl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // After unbind these fields are null, so fragment code that runs later must not touch them.
    target.xp_btn = null;
    target.fl = null;
  }
}
