/*
 * Binds the grid and the feed container of a Tab2Frament by id in the constructor and clears both
 * in unbind; fl reads the id fl_feed. A missing id or a wrong view type fails when the binding is
 * made.
 */
package com.bz.ziti.diy.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eydiesa.ltignri.etdd.R;

public class Tab2Frament_ViewBinding implements Unbinder {
  private final Tab2Frament target;

  public Tab2Frament_ViewBinding(Tab2Frament target, View source) {
    this.target = target;
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv,
      "field 'rv'", RecyclerView.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl_feed,
      "field 'fl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    target.rv = null;
    target.fl = null;
  }
}
