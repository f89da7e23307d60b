/*
 * Binds the thirteen view fields of a HomeFrament from an inflated view. The constructor looks up
 * each field by id and type, and unbind sets the same fields back to null.
 */
package com.bz.ziti.diy.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.doris.media.picker.widget.LoadingView;
import com.eydiesa.ltignri.etdd.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class HomeFrament_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the same fragment later.
   */
  private final HomeFrament target;

  public HomeFrament_ViewBinding(HomeFrament target, View source) {
    this.target = target;
    // findRequiredViewAsType fails when the binding is made if the id is missing or the view has
    // another type. The quoted field name appears in that error message.
    target.xiala_btn = Utils.findRequiredViewAsType(source, R.id.xiala_btn,
      "field 'xiala_btn'", QMUIAlphaImageButton.class);
    target.tv_xingzuo = Utils.findRequiredViewAsType(source, R.id.tv_xingzuo,
      "field 'tv_xingzuo'", TextView.class);
    target.xz_date = Utils.findRequiredViewAsType(source, R.id.xz_date,
      "field 'xz_date'", TextView.class);
    target.tv_shx = Utils.findRequiredViewAsType(source, R.id.tv_shx,
      "field 'tv_shx'", TextView.class);
    target.tv_sx = Utils.findRequiredViewAsType(source, R.id.tv_sx,
      "field 'tv_sx'", TextView.class);
    target.tv_ms = Utils.findRequiredViewAsType(source, R.id.tv_ms,
      "field 'tv_ms'", TextView.class);
    target.tv_ys = Utils.findRequiredViewAsType(source, R.id.tv_ys,
      "field 'tv_ys'", TextView.class);
    target.tv_1 = Utils.findRequiredViewAsType(source, R.id.tv_1,
      "field 'tv_1'", TextView.class);
    target.tv_2 = Utils.findRequiredViewAsType(source, R.id.tv_2,
      "field 'tv_2'", TextView.class);
    target.tv_3 = Utils.findRequiredViewAsType(source, R.id.tv_3,
      "field 'tv_3'", TextView.class);
    // The field fl reads the id fl_feed, so its Java name and its layout id differ, and renaming
    // either side must keep them paired.
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl_feed,
      "field 'fl'", FrameLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView,
      "field 'cardView'", CardView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view,
      "field 'loadingView'", LoadingView.class);
  }

  /**
   * Clears the bound fields, so the target keeps no view references after unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Each line here mirrors one lookup in the constructor, so a field added there needs a
    // matching line here.
    target.xiala_btn = null;
    target.tv_xingzuo = null;
    target.xz_date = null;
    target.tv_shx = null;
    target.tv_sx = null;
    target.tv_ms = null;
    target.tv_ys = null;
    target.tv_1 = null;
    target.tv_2 = null;
    target.tv_3 = null;
    target.fl = null;
    target.cardView = null;
    target.loadingView = null;
  }
}
