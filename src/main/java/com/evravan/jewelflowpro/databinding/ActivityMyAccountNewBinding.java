/*
 * Binds the views of the activity_my_account_new layout to typed final fields, so callers reach
 * each widget without repeated lookups. A caller can inflate the layout through either inflate
 * method, both of which end in bind, or pass an already inflated root straight to bind. bind walks
 * the hierarchy once, resolving each id in a fixed order. The first id with no view stops the walk
 * and becomes a NullPointerException naming that id, so a binding object exists only when every
 * lookup succeeded. The root must be a LinearLayout, and that same object also fills mainLayout;
 * the instance has no other state and its references never change after construction.
 */
package com.evravan.jewelflowpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evravan.jewelflowpro.R;

/**
 * Holds one reference per view, and callers read the fields directly instead of calling
 * findViewById again. New instances come only from bind, because the constructor is private.
 */
public final class ActivityMyAccountNewBinding implements ViewBinding {
  /**
   * The top of the hierarchy, returned by getRoot. bind hands the same object to mainLayout, so
   * these two fields always refer to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView devoptionCardlayout;

  @NonNull
  public final TextView editprofileText;

  @NonNull
  public final CardView firstLayout;

  @NonNull
  public final ImageView ivAllOrder;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivEditProfile;

  @NonNull
  public final ImageView ivIconCurrency;

  @NonNull
  public final ImageView ivIconDefPref;

  @NonNull
  public final ImageView ivIconFeedback;

  @NonNull
  public final ImageView ivIconGuide;

  @NonNull
  public final ImageView ivIconLang;

  @NonNull
  public final ImageView ivIconLogView;

  @NonNull
  public final ImageView ivIconPassword;

  @NonNull
  public final ImageView ivIconPolicy;

  @NonNull
  public final ImageView ivIconServer;

  @NonNull
  public final ImageView ivIconShareApp;

  @NonNull
  public final ImageView ivIconSpSession;

  @NonNull
  public final ImageView ivIconStwc;

  @NonNull
  public final ImageView ivIconTerm;

  @NonNull
  public final ImageView ivLogin;

  @NonNull
  public final ImageView ivLogout;

  @NonNull
  public final ImageView ivRegister;

  @NonNull
  public final ImageView ivRunningStyle;

  /**
   * Fields typed LinearLayout are looked up by id like the others, with one exception: mainLayout
   * is the root view itself, not a child found by id.
   */
  @NonNull
  public final LinearLayout llBtnAllOrder;

  @NonNull
  public final LinearLayout llBtnEditProfile;

  @NonNull
  public final LinearLayout llBtnLogin;

  @NonNull
  public final LinearLayout llBtnLogout;

  @NonNull
  public final LinearLayout llBtnRegister;

  @NonNull
  public final LinearLayout llBtnRunningStyle;

  @NonNull
  public final LinearLayout llLanguage;

  @NonNull
  public final LinearLayout llOpChangeCurrency;

  @NonNull
  public final LinearLayout llOpChangePassword;

  @NonNull
  public final LinearLayout llOpChangeServer;

  @NonNull
  public final LinearLayout llOpCustomerMode;

  @NonNull
  public final LinearLayout llOpDefaultPref;

  @NonNull
  public final LinearLayout llOpFeedback;

  @NonNull
  public final LinearLayout llOpGuide;

  @NonNull
  public final LinearLayout llOpLogView;

  @NonNull
  public final LinearLayout llOpPolicy;

  @NonNull
  public final LinearLayout llOpShareApp;

  @NonNull
  public final LinearLayout llOpSpSession;

  @NonNull
  public final LinearLayout llOpTerm;

  @NonNull
  public final LinearLayout llSectionDeveloperOption;

  @NonNull
  public final LinearLayout llSectionMyAccount;

  @NonNull
  public final LinearLayout llToolbar;

  @NonNull
  public final TextView logoutText;

  /**
   * mainLayout is never searched for. bind casts the root to LinearLayout and stores it here, so
   * mainLayout and getRoot() return the same object.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final CardView moreCardlayout;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final TextView myaccountText;

  @NonNull
  public final CardView myaccoutCardlayout;

  @NonNull
  public final TextView regiText;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final CardView shareCardlayout;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final TextView signText;

  /**
   * switchStcw is the only SwitchCompat field. If the view under switch_stcw were of another
   * class, bind would throw ClassCastException at its assignment instead of the missing-view
   * exception.
   */
  @NonNull
  public final SwitchCompat switchStcw;

  @NonNull
  public final TextView tvAllOrderLabel;

  @NonNull
  public final TextView tvChangePassword;

  /**
   * Field names are the layout ids in camel case, so tv_chnageserver maps to tvChnageserver.
   * Renaming the id in the layout removes the R.id constant that bind refers to, and this class
   * then stops compiling until it is updated to match.
   */
  @NonNull
  public final TextView tvChnageserver;

  @NonNull
  public final TextView tvCurrency;

  @NonNull
  public final TextView tvDefaultPref;

  @NonNull
  public final TextView tvEneableguide;

  @NonNull
  public final TextView tvFeedbackNew;

  @NonNull
  public final TextView tvHeadingDeveloperOption;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvLogview;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvRunningStyle;

  @NonNull
  public final TextView tvSession;

  @NonNull
  public final TextView tvShareapp;

  @NonNull
  public final TextView tvTermcondition;

  @NonNull
  public final TextView tvToolbarSubtitle;

  @NonNull
  public final TextView tvToolbarTitle;

  @NonNull
  public final TextView tvVersion;

  /**
   * Only stores references. The argument order must match the call at the end of bind exactly.
   * Many parameters share a type, so a swapped pair would still compile and would quietly bind a
   * field to the wrong view.
   */
  private ActivityMyAccountNewBinding(@NonNull LinearLayout rootView,
      @NonNull CardView devoptionCardlayout, @NonNull TextView editprofileText,
      @NonNull CardView firstLayout, @NonNull ImageView ivAllOrder, @NonNull ImageView ivClose,
      @NonNull ImageView ivEditProfile, @NonNull ImageView ivIconCurrency,
      @NonNull ImageView ivIconDefPref, @NonNull ImageView ivIconFeedback,
      @NonNull ImageView ivIconGuide, @NonNull ImageView ivIconLang,
      @NonNull ImageView ivIconLogView, @NonNull ImageView ivIconPassword,
      @NonNull ImageView ivIconPolicy, @NonNull ImageView ivIconServer,
      @NonNull ImageView ivIconShareApp, @NonNull ImageView ivIconSpSession,
      @NonNull ImageView ivIconStwc, @NonNull ImageView ivIconTerm, @NonNull ImageView ivLogin,
      @NonNull ImageView ivLogout, @NonNull ImageView ivRegister,
      @NonNull ImageView ivRunningStyle, @NonNull LinearLayout llBtnAllOrder,
      @NonNull LinearLayout llBtnEditProfile, @NonNull LinearLayout llBtnLogin,
      @NonNull LinearLayout llBtnLogout, @NonNull LinearLayout llBtnRegister,
      @NonNull LinearLayout llBtnRunningStyle, @NonNull LinearLayout llLanguage,
      @NonNull LinearLayout llOpChangeCurrency, @NonNull LinearLayout llOpChangePassword,
      @NonNull LinearLayout llOpChangeServer, @NonNull LinearLayout llOpCustomerMode,
      @NonNull LinearLayout llOpDefaultPref, @NonNull LinearLayout llOpFeedback,
      @NonNull LinearLayout llOpGuide, @NonNull LinearLayout llOpLogView,
      @NonNull LinearLayout llOpPolicy, @NonNull LinearLayout llOpShareApp,
      @NonNull LinearLayout llOpSpSession, @NonNull LinearLayout llOpTerm,
      @NonNull LinearLayout llSectionDeveloperOption, @NonNull LinearLayout llSectionMyAccount,
      @NonNull LinearLayout llToolbar, @NonNull TextView logoutText,
      @NonNull LinearLayout mainLayout, @NonNull CardView moreCardlayout,
      @NonNull TextView moreText, @NonNull TextView myaccountText,
      @NonNull CardView myaccoutCardlayout, @NonNull TextView regiText,
      @NonNull LinearLayout secondLayout, @NonNull CardView shareCardlayout,
      @NonNull TextView shareText, @NonNull TextView signText, @NonNull SwitchCompat switchStcw,
      @NonNull TextView tvAllOrderLabel, @NonNull TextView tvChangePassword,
      @NonNull TextView tvChnageserver, @NonNull TextView tvCurrency, @NonNull TextView tvDefaultPref,
      @NonNull TextView tvEneableguide, @NonNull TextView tvFeedbackNew,
      @NonNull TextView tvHeadingDeveloperOption, @NonNull TextView tvLanguage,
      @NonNull TextView tvLogview, @NonNull TextView tvPrivacy, @NonNull TextView tvRunningStyle,
      @NonNull TextView tvSession, @NonNull TextView tvShareapp, @NonNull TextView tvTermcondition,
      @NonNull TextView tvToolbarSubtitle, @NonNull TextView tvToolbarTitle,
      @NonNull TextView tvVersion) {
    // bind passes the root here and again as mainLayout, so both fields hold the same
    // LinearLayout.
    this.rootView = rootView;
    this.devoptionCardlayout = devoptionCardlayout;
    this.editprofileText = editprofileText;
    this.firstLayout = firstLayout;
    this.ivAllOrder = ivAllOrder;
    this.ivClose = ivClose;
    this.ivEditProfile = ivEditProfile;
    this.ivIconCurrency = ivIconCurrency;
    this.ivIconDefPref = ivIconDefPref;
    this.ivIconFeedback = ivIconFeedback;
    this.ivIconGuide = ivIconGuide;
    this.ivIconLang = ivIconLang;
    this.ivIconLogView = ivIconLogView;
    this.ivIconPassword = ivIconPassword;
    this.ivIconPolicy = ivIconPolicy;
    this.ivIconServer = ivIconServer;
    this.ivIconShareApp = ivIconShareApp;
    this.ivIconSpSession = ivIconSpSession;
    this.ivIconStwc = ivIconStwc;
    this.ivIconTerm = ivIconTerm;
    this.ivLogin = ivLogin;
    this.ivLogout = ivLogout;
    this.ivRegister = ivRegister;
    this.ivRunningStyle = ivRunningStyle;
    this.llBtnAllOrder = llBtnAllOrder;
    this.llBtnEditProfile = llBtnEditProfile;
    this.llBtnLogin = llBtnLogin;
    this.llBtnLogout = llBtnLogout;
    this.llBtnRegister = llBtnRegister;
    this.llBtnRunningStyle = llBtnRunningStyle;
    this.llLanguage = llLanguage;
    this.llOpChangeCurrency = llOpChangeCurrency;
    this.llOpChangePassword = llOpChangePassword;
    this.llOpChangeServer = llOpChangeServer;
    this.llOpCustomerMode = llOpCustomerMode;
    this.llOpDefaultPref = llOpDefaultPref;
    this.llOpFeedback = llOpFeedback;
    this.llOpGuide = llOpGuide;
    this.llOpLogView = llOpLogView;
    this.llOpPolicy = llOpPolicy;
    this.llOpShareApp = llOpShareApp;
    this.llOpSpSession = llOpSpSession;
    this.llOpTerm = llOpTerm;
    this.llSectionDeveloperOption = llSectionDeveloperOption;
    this.llSectionMyAccount = llSectionMyAccount;
    this.llToolbar = llToolbar;
    this.logoutText = logoutText;
    this.mainLayout = mainLayout;
    this.moreCardlayout = moreCardlayout;
    this.moreText = moreText;
    this.myaccountText = myaccountText;
    this.myaccoutCardlayout = myaccoutCardlayout;
    this.regiText = regiText;
    this.secondLayout = secondLayout;
    this.shareCardlayout = shareCardlayout;
    this.shareText = shareText;
    this.signText = signText;
    this.switchStcw = switchStcw;
    this.tvAllOrderLabel = tvAllOrderLabel;
    this.tvChangePassword = tvChangePassword;
    this.tvChnageserver = tvChnageserver;
    this.tvCurrency = tvCurrency;
    this.tvDefaultPref = tvDefaultPref;
    this.tvEneableguide = tvEneableguide;
    this.tvFeedbackNew = tvFeedbackNew;
    this.tvHeadingDeveloperOption = tvHeadingDeveloperOption;
    this.tvLanguage = tvLanguage;
    this.tvLogview = tvLogview;
    this.tvPrivacy = tvPrivacy;
    this.tvRunningStyle = tvRunningStyle;
    this.tvSession = tvSession;
    this.tvShareapp = tvShareapp;
    this.tvTermcondition = tvTermcondition;
    this.tvToolbarSubtitle = tvToolbarSubtitle;
    this.tvToolbarTitle = tvToolbarTitle;
    this.tvVersion = tvVersion;
  }

  /**
   * Implements ViewBinding's accessor, with the narrower LinearLayout return type in place of
   * View. Its result is what a caller can pass to setContentView or return as a fragment's view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyAccountNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout params from a container and is not attached
    // anywhere. The caller must place it itself, for example through setContentView.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent,
   * parent.addView throws NullPointerException.
   */
  @NonNull
  public static ActivityMyAccountNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing the attach flag to false lets the inflater build layout params
    // that suit the parent's type without adding the view. Adding, when requested, happens in the
    // next step instead.
    View root = inflater.inflate(R.layout.activity_my_account_new, parent, false);
    // Attaching happens before bind runs. If a view turns out to be missing, the root has already
    // been added to parent by the time the exception escapes.
    if (attachToParent) {
      parent.addView(root);
    }
    // All checking happens in bind; inflate only creates the root and optionally attaches it.
    return bind(root);
  }

  /**
   * Accepts any view tree that holds all the ids, not only one produced by inflate, for example a
   * root already set through setContentView. The root must itself be a LinearLayout; if it is not,
   * the mainLayout cast throws ClassCastException, but only after every lookup before that cast
   * has passed.
   */
  @NonNull
  public static ActivityMyAccountNewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Labeled block: a break jumps past the return to the statements after the block, so that code
    // runs only on failure. The label shares its name with the String local declared later; labels
    // and variables live in separate namespaces, so the two do not clash.
    missingId: {
      // id is written before each lookup so that, at a break, it still holds the id that failed.
      // The lookups run in this fixed order, so when several views are missing, only the first one
      // in this order is reported.
      id = R.id.devoption_cardlayout;
      // findChildViewById searches the children of rootView and their descendants, and returns
      // null when no view has this id. Its generic result is assigned to a typed local, so a view
      // of an unexpected class fails here with ClassCastException.
      CardView devoptionCardlayout = ViewBindings.findChildViewById(rootView, id);
      if (devoptionCardlayout == null) {
        break missingId;
      }

      id = R.id.editprofile_text;
      TextView editprofileText = ViewBindings.findChildViewById(rootView, id);
      if (editprofileText == null) {
        break missingId;
      }

      id = R.id.first_layout;
      CardView firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.iv_all_order;
      ImageView ivAllOrder = ViewBindings.findChildViewById(rootView, id);
      if (ivAllOrder == null) {
        break missingId;
      }

      // Example: for a layout without iv_close, the four lookups above succeed, id is set to
      // R.id.iv_close, the lookup returns null, and the break leads to a message ending in
      // id/iv_close.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_edit_profile;
      ImageView ivEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivEditProfile == null) {
        break missingId;
      }

      id = R.id.iv_icon_currency;
      ImageView ivIconCurrency = ViewBindings.findChildViewById(rootView, id);
      if (ivIconCurrency == null) {
        break missingId;
      }

      id = R.id.iv_icon_def_pref;
      ImageView ivIconDefPref = ViewBindings.findChildViewById(rootView, id);
      if (ivIconDefPref == null) {
        break missingId;
      }

      id = R.id.iv_icon_feedback;
      ImageView ivIconFeedback = ViewBindings.findChildViewById(rootView, id);
      if (ivIconFeedback == null) {
        break missingId;
      }

      id = R.id.iv_icon_guide;
      ImageView ivIconGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivIconGuide == null) {
        break missingId;
      }

      id = R.id.iv_icon_lang;
      ImageView ivIconLang = ViewBindings.findChildViewById(rootView, id);
      if (ivIconLang == null) {
        break missingId;
      }

      id = R.id.iv_icon_log_view;
      ImageView ivIconLogView = ViewBindings.findChildViewById(rootView, id);
      if (ivIconLogView == null) {
        break missingId;
      }

      id = R.id.iv_icon_password;
      ImageView ivIconPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivIconPassword == null) {
        break missingId;
      }

      id = R.id.iv_icon_policy;
      ImageView ivIconPolicy = ViewBindings.findChildViewById(rootView, id);
      if (ivIconPolicy == null) {
        break missingId;
      }

      id = R.id.iv_icon_server;
      ImageView ivIconServer = ViewBindings.findChildViewById(rootView, id);
      if (ivIconServer == null) {
        break missingId;
      }

      id = R.id.iv_icon_share_app;
      ImageView ivIconShareApp = ViewBindings.findChildViewById(rootView, id);
      if (ivIconShareApp == null) {
        break missingId;
      }

      id = R.id.iv_icon_sp_session;
      ImageView ivIconSpSession = ViewBindings.findChildViewById(rootView, id);
      if (ivIconSpSession == null) {
        break missingId;
      }

      id = R.id.iv_icon_stwc;
      ImageView ivIconStwc = ViewBindings.findChildViewById(rootView, id);
      if (ivIconStwc == null) {
        break missingId;
      }

      id = R.id.iv_icon_term;
      ImageView ivIconTerm = ViewBindings.findChildViewById(rootView, id);
      if (ivIconTerm == null) {
        break missingId;
      }

      id = R.id.iv_login;
      ImageView ivLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivLogin == null) {
        break missingId;
      }

      id = R.id.iv_logout;
      ImageView ivLogout = ViewBindings.findChildViewById(rootView, id);
      if (ivLogout == null) {
        break missingId;
      }

      id = R.id.iv_register;
      ImageView ivRegister = ViewBindings.findChildViewById(rootView, id);
      if (ivRegister == null) {
        break missingId;
      }

      id = R.id.iv_running_style;
      ImageView ivRunningStyle = ViewBindings.findChildViewById(rootView, id);
      if (ivRunningStyle == null) {
        break missingId;
      }

      // The LinearLayout lookups start here and follow the same set, look up, null-check pattern
      // as the image views above.
      id = R.id.ll_btn_all_order;
      LinearLayout llBtnAllOrder = ViewBindings.findChildViewById(rootView, id);
      if (llBtnAllOrder == null) {
        break missingId;
      }

      id = R.id.ll_btn_edit_profile;
      LinearLayout llBtnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (llBtnEditProfile == null) {
        break missingId;
      }

      id = R.id.ll_btn_login;
      LinearLayout llBtnLogin = ViewBindings.findChildViewById(rootView, id);
      if (llBtnLogin == null) {
        break missingId;
      }

      id = R.id.ll_btn_logout;
      LinearLayout llBtnLogout = ViewBindings.findChildViewById(rootView, id);
      if (llBtnLogout == null) {
        break missingId;
      }

      id = R.id.ll_btn_register;
      LinearLayout llBtnRegister = ViewBindings.findChildViewById(rootView, id);
      if (llBtnRegister == null) {
        break missingId;
      }

      id = R.id.ll_btn_running_style;
      LinearLayout llBtnRunningStyle = ViewBindings.findChildViewById(rootView, id);
      if (llBtnRunningStyle == null) {
        break missingId;
      }

      id = R.id.ll_language;
      LinearLayout llLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llLanguage == null) {
        break missingId;
      }

      id = R.id.ll_op_change_currency;
      LinearLayout llOpChangeCurrency = ViewBindings.findChildViewById(rootView, id);
      if (llOpChangeCurrency == null) {
        break missingId;
      }

      id = R.id.ll_op_change_password;
      LinearLayout llOpChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (llOpChangePassword == null) {
        break missingId;
      }

      id = R.id.ll_op_change_server;
      LinearLayout llOpChangeServer = ViewBindings.findChildViewById(rootView, id);
      if (llOpChangeServer == null) {
        break missingId;
      }

      id = R.id.ll_op_customer_mode;
      LinearLayout llOpCustomerMode = ViewBindings.findChildViewById(rootView, id);
      if (llOpCustomerMode == null) {
        break missingId;
      }

      id = R.id.ll_op_default_pref;
      LinearLayout llOpDefaultPref = ViewBindings.findChildViewById(rootView, id);
      if (llOpDefaultPref == null) {
        break missingId;
      }

      id = R.id.ll_op_feedback;
      LinearLayout llOpFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llOpFeedback == null) {
        break missingId;
      }

      id = R.id.ll_op_guide;
      LinearLayout llOpGuide = ViewBindings.findChildViewById(rootView, id);
      if (llOpGuide == null) {
        break missingId;
      }

      id = R.id.ll_op_log_view;
      LinearLayout llOpLogView = ViewBindings.findChildViewById(rootView, id);
      if (llOpLogView == null) {
        break missingId;
      }

      id = R.id.ll_op_policy;
      LinearLayout llOpPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llOpPolicy == null) {
        break missingId;
      }

      id = R.id.ll_op_share_app;
      LinearLayout llOpShareApp = ViewBindings.findChildViewById(rootView, id);
      if (llOpShareApp == null) {
        break missingId;
      }

      id = R.id.ll_op_sp_session;
      LinearLayout llOpSpSession = ViewBindings.findChildViewById(rootView, id);
      if (llOpSpSession == null) {
        break missingId;
      }

      id = R.id.ll_op_term;
      LinearLayout llOpTerm = ViewBindings.findChildViewById(rootView, id);
      if (llOpTerm == null) {
        break missingId;
      }

      id = R.id.ll_section_developer_option;
      LinearLayout llSectionDeveloperOption = ViewBindings.findChildViewById(rootView, id);
      if (llSectionDeveloperOption == null) {
        break missingId;
      }

      id = R.id.ll_section_my_account;
      LinearLayout llSectionMyAccount = ViewBindings.findChildViewById(rootView, id);
      if (llSectionMyAccount == null) {
        break missingId;
      }

      id = R.id.ll_toolbar;
      LinearLayout llToolbar = ViewBindings.findChildViewById(rootView, id);
      if (llToolbar == null) {
        break missingId;
      }

      // logout_text is the last lookup before the root cast. A root that is not a LinearLayout but
      // has every id up to here therefore fails at the next statement with ClassCastException, not
      // with the missing-view exception.
      id = R.id.logout_text;
      TextView logoutText = ViewBindings.findChildViewById(rootView, id);
      if (logoutText == null) {
        break missingId;
      }

      // No id is set and no null check is made here, because the root cannot be missing. Any
      // failure at this step is a ClassCastException that escapes bind directly, without passing
      // through the labeled block.
      LinearLayout mainLayout = (LinearLayout) rootView;

      // Lookups resume after the root cast, and a missing view from here on is reported the same
      // way as before it.
      id = R.id.more_cardlayout;
      CardView moreCardlayout = ViewBindings.findChildViewById(rootView, id);
      if (moreCardlayout == null) {
        break missingId;
      }

      id = R.id.more_text;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      id = R.id.myaccount_text;
      TextView myaccountText = ViewBindings.findChildViewById(rootView, id);
      if (myaccountText == null) {
        break missingId;
      }

      id = R.id.myaccout_cardlayout;
      CardView myaccoutCardlayout = ViewBindings.findChildViewById(rootView, id);
      if (myaccoutCardlayout == null) {
        break missingId;
      }

      id = R.id.regi_text;
      TextView regiText = ViewBindings.findChildViewById(rootView, id);
      if (regiText == null) {
        break missingId;
      }

      id = R.id.second_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.share_cardlayout;
      CardView shareCardlayout = ViewBindings.findChildViewById(rootView, id);
      if (shareCardlayout == null) {
        break missingId;
      }

      id = R.id.share_text;
      TextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.sign_text;
      TextView signText = ViewBindings.findChildViewById(rootView, id);
      if (signText == null) {
        break missingId;
      }

      id = R.id.switch_stcw;
      SwitchCompat switchStcw = ViewBindings.findChildViewById(rootView, id);
      if (switchStcw == null) {
        break missingId;
      }

      id = R.id.tv_all_order_label;
      TextView tvAllOrderLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAllOrderLabel == null) {
        break missingId;
      }

      id = R.id.tv_changePassword;
      TextView tvChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePassword == null) {
        break missingId;
      }

      id = R.id.tv_chnageserver;
      TextView tvChnageserver = ViewBindings.findChildViewById(rootView, id);
      if (tvChnageserver == null) {
        break missingId;
      }

      id = R.id.tv_currency;
      TextView tvCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrency == null) {
        break missingId;
      }

      id = R.id.tv_default_pref;
      TextView tvDefaultPref = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultPref == null) {
        break missingId;
      }

      id = R.id.tv_eneableguide;
      TextView tvEneableguide = ViewBindings.findChildViewById(rootView, id);
      if (tvEneableguide == null) {
        break missingId;
      }

      id = R.id.tv_feedback_new;
      TextView tvFeedbackNew = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedbackNew == null) {
        break missingId;
      }

      id = R.id.tv_heading_developer_option;
      TextView tvHeadingDeveloperOption = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadingDeveloperOption == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_logview;
      TextView tvLogview = ViewBindings.findChildViewById(rootView, id);
      if (tvLogview == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_running_style;
      TextView tvRunningStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvRunningStyle == null) {
        break missingId;
      }

      // R.id.tvSession is the one camel-case id among these lookups. It must match the id in the
      // layout exactly, spelling and case included.
      id = R.id.tvSession;
      TextView tvSession = ViewBindings.findChildViewById(rootView, id);
      if (tvSession == null) {
        break missingId;
      }

      id = R.id.tv_shareapp;
      TextView tvShareapp = ViewBindings.findChildViewById(rootView, id);
      if (tvShareapp == null) {
        break missingId;
      }

      id = R.id.tv_termcondition;
      TextView tvTermcondition = ViewBindings.findChildViewById(rootView, id);
      if (tvTermcondition == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_subtitle;
      TextView tvToolbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means every id above resolved to a
      // non-null view.
      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter and also passed as mainLayout, so both
      // fields hold the same object. The arguments follow the constructor's parameter order one to
      // one.
      return new ActivityMyAccountNewBinding((LinearLayout) rootView, devoptionCardlayout,
          editprofileText, firstLayout, ivAllOrder, ivClose, ivEditProfile, ivIconCurrency,
          ivIconDefPref, ivIconFeedback, ivIconGuide, ivIconLang, ivIconLogView, ivIconPassword,
          ivIconPolicy, ivIconServer, ivIconShareApp, ivIconSpSession, ivIconStwc, ivIconTerm,
          ivLogin, ivLogout, ivRegister, ivRunningStyle, llBtnAllOrder, llBtnEditProfile,
          llBtnLogin, llBtnLogout, llBtnRegister, llBtnRunningStyle, llLanguage, llOpChangeCurrency,
          llOpChangePassword, llOpChangeServer, llOpCustomerMode, llOpDefaultPref, llOpFeedback,
          llOpGuide, llOpLogView, llOpPolicy, llOpShareApp, llOpSpSession, llOpTerm,
          llSectionDeveloperOption, llSectionMyAccount, llToolbar, logoutText, mainLayout,
          moreCardlayout, moreText, myaccountText, myaccoutCardlayout, regiText, secondLayout,
          shareCardlayout, shareText, signText, switchStcw, tvAllOrderLabel, tvChangePassword,
          tvChnageserver, tvCurrency, tvDefaultPref, tvEneableguide, tvFeedbackNew,
          tvHeadingDeveloperOption, tvLanguage, tvLogview, tvPrivacy, tvRunningStyle, tvSession,
          tvShareapp, tvTermcondition, tvToolbarSubtitle, tvToolbarTitle, tvVersion);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message reads as something like Missing required view with
    // ID: …:id/iv_close rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A failure surfaces as NullPointerException, not as a checked exception. A caller that wants
    // to recover has to catch NullPointerException around inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
