/*
 * Looks up views inside the root view `source`, stores ten of them in fields of the
 * UserCenterFragment it is given, and attaches a debounced click listener to thirteen views. Every
 * one of those listeners forwards to the fragment's single onViewClicked method. The constructor
 * does all the binding at once. unbind must then be called once, when the views are discarded, to
 * drop the fragment's view references and detach every listener; a second unbind throws.
 */
package com.welnoria.jmggly.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.GradientView;
import com.welnoria.widget.RoundImageView;

public class UserCenterFragment_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind, which sets it to null; a null target is how unbind detects that the
   * bindings were already cleared.
   */
  private UserCenterFragment target;

  /**
   * Each private View field below holds a click source only so unbind can remove its listener
   * later without going through the fragment.
   */
  private View vipLlView;

  private View buyCharacterPackView;

  private View refreshView;

  private View userinfoView;

  private View chargeView;

  private View coinView;

  private View billsView;

  private View feedbackView;

  private View setView;

  private View contactView;

  private View aboutView;

  private View clearView;

  private View vouchersView;

  /**
   * source must contain every id used below: findRequiredView and findRequiredViewAsType throw
   * IllegalStateException naming the quoted field or method when an id is absent, and castView
   * throws when the view is of another class, so a mismatched layout fails here rather than at the
   * first click.
   */
  public UserCenterFragment_ViewBinding(final UserCenterFragment target, View source) {
    this.target = target;

    // view is reused for each clickable id: found untyped, cast into the fragment field if there
    // is one, kept in a private field, then given its listener.
    View view;
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", RoundImageView.class);
    target.mVipIv = Utils.findRequiredViewAsType(source, R.id.m_vip_iv, "field 'mVipIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mUserinfoTv = Utils.findRequiredViewAsType(source, R.id.m_userinfo_tv, "field 'mUserinfoTv'", TextView.class);
    target.mVipTv = Utils.findRequiredViewAsType(source, R.id.m_vip_tv, "field 'mVipTv'", TextView.class);
    target.mVipLvTv = Utils.findRequiredViewAsType(source, R.id.m_vip_lv_tv, "field 'mVipLvTv'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    // mVipLl is both a fragment field and a click source, so it is looked up once and then cast,
    // instead of being found twice.
    view = Utils.findRequiredView(source, R.id.m_vip_ll, "field 'mVipLl' and method 'onViewClicked'");
    target.mVipLl = Utils.castView(view, R.id.m_vip_ll, "field 'mVipLl'", ConstraintLayout.class);
    vipLlView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the
    // previous one, so a burst of taps reaches onViewClicked once; the anonymous listener captures
    // target, so the view keeps the fragment reachable until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All thirteen listeners pass the clicked view to the same method, so the fragment must
        // tell the sources apart by the view's id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_character_pack_tv, "field 'mBuyCharacterPackTv' and method 'onViewClicked'");
    target.mBuyCharacterPackTv = Utils.castView(view, R.id.buy_character_pack_tv, "field 'mBuyCharacterPackTv'", TextView.class);
    buyCharacterPackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_refresh_tv, "field 'mRefreshTv' and method 'onViewClicked'");
    target.mRefreshTv = Utils.castView(view, R.id.m_refresh_tv, "field 'mRefreshTv'", GradientView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on the views are click sources only: the fragment gets no field for them, just the
    // private reference unbind needs.
    view = Utils.findRequiredView(source, R.id.m_userinfo_ll, "method 'onViewClicked'");
    userinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_charge_ll, "method 'onViewClicked'");
    chargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_coin_ll, "method 'onViewClicked'");
    coinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_bills_ll, "method 'onViewClicked'");
    billsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_feedback_ll, "method 'onViewClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_set_ll, "method 'onViewClicked'");
    setView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_contact_ll, "method 'onViewClicked'");
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_about_ll, "method 'onViewClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_clear_ll, "method 'onViewClicked'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_vouchers_ll, "method 'onViewClicked'");
    vouchersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before the field is nulled so the rest of the method can still
    // clear the fragment's fields.
    UserCenterFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fragment's fields releases the discarded view tree while the fragment itself
    // lives on, and any later use of these fields fails with NullPointerException instead of
    // touching stale views.
    target.mHeadIv = null;
    target.mVipIv = null;
    target.mNameTv = null;
    target.mUserinfoTv = null;
    target.mVipTv = null;
    target.mVipLvTv = null;
    target.container = null;
    target.mVipLl = null;
    target.mBuyCharacterPackTv = null;
    target.mRefreshTv = null;

    // Removing each listener breaks the link from the view back to the fragment through the
    // captured target, even if the view outlives this binding.
    vipLlView.setOnClickListener(null);
    vipLlView = null;
    buyCharacterPackView.setOnClickListener(null);
    buyCharacterPackView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    userinfoView.setOnClickListener(null);
    userinfoView = null;
    chargeView.setOnClickListener(null);
    chargeView = null;
    coinView.setOnClickListener(null);
    coinView = null;
    billsView.setOnClickListener(null);
    billsView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    setView.setOnClickListener(null);
    setView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    // The last click source is cleared like the others; afterwards the binding holds neither views
    // nor the fragment.
    vouchersView.setOnClickListener(null);
    vouchersView = null;
  }
}
