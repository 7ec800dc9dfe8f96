/*
 * Gives an activity typed, final references to the add-invitation layout's root LinearLayout and
 * ten child views, found once instead of on every use. inflate builds the view tree without
 * attaching it, adds it to the parent itself when asked, and passes it to bind. bind looks the ids
 * up in field order and stops at the first absent one, reporting that id's resource name.
 */
package com.evravan.jewelflowpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jfview.JfEditTextLayout;

/**
 * Holds the views of R.layout.activity_add_invitation by id. bind either fills every field or
 * throws.
 */
public final class ActivityAddInvitationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final JfEditTextLayout etDiamondMake;

  @NonNull
  public final JfEditTextLayout etLabourMake;

  @NonNull
  public final JfEditTextLayout etMake;

  @NonNull
  public final JfEditTextLayout etName;

  @NonNull
  public final LinearLayout llBtn;

  @NonNull
  public final LinearLayout llDisplayType;

  @NonNull
  public final LinearLayout llInviteTo;

  @NonNull
  public final TextView tvDisplayTypeLabel;

  @NonNull
  public final TextView tvInviteToLabel;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null.
   */
  private ActivityAddInvitationBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull JfEditTextLayout etDiamondMake, @NonNull JfEditTextLayout etLabourMake,
      @NonNull JfEditTextLayout etMake, @NonNull JfEditTextLayout etName,
      @NonNull LinearLayout llBtn, @NonNull LinearLayout llDisplayType,
      @NonNull LinearLayout llInviteTo, @NonNull TextView tvDisplayTypeLabel,
      @NonNull TextView tvInviteToLabel) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etDiamondMake = etDiamondMake;
    this.etLabourMake = etLabourMake;
    this.etMake = etMake;
    this.etName = etName;
    this.llBtn = llBtn;
    this.llDisplayType = llDisplayType;
    this.llInviteTo = llInviteTo;
    this.tvDisplayTypeLabel = tvDisplayTypeLabel;
    this.tvInviteToLabel = tvInviteToLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to resolve against, and the
    // view is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is requested. The parent still
    // supplies layout params, addView below does the attaching, and the root rather than the
    // parent reaches bind. A null parent with attachToParent true fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_add_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddInvitationBinding bind(@NonNull View rootView) {
    // Holds the id being tried, so after a break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.btn_submit;
      // findChildViewById searches only below rootView, not rootView itself. A view with this id
      // but of another class fails the implied cast with a ClassCastException instead of yielding
      // null.
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_diamond_make;
      JfEditTextLayout etDiamondMake = ViewBindings.findChildViewById(rootView, id);
      if (etDiamondMake == null) {
        break missingId;
      }

      id = R.id.et_labour_make;
      JfEditTextLayout etLabourMake = ViewBindings.findChildViewById(rootView, id);
      if (etLabourMake == null) {
        break missingId;
      }

      id = R.id.et_make;
      JfEditTextLayout etMake = ViewBindings.findChildViewById(rootView, id);
      if (etMake == null) {
        break missingId;
      }

      id = R.id.et_name;
      JfEditTextLayout etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.ll_btn;
      LinearLayout llBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBtn == null) {
        break missingId;
      }

      id = R.id.ll_display_type;
      LinearLayout llDisplayType = ViewBindings.findChildViewById(rootView, id);
      if (llDisplayType == null) {
        break missingId;
      }

      id = R.id.ll_invite_to;
      LinearLayout llInviteTo = ViewBindings.findChildViewById(rootView, id);
      if (llInviteTo == null) {
        break missingId;
      }

      id = R.id.tv_display_type_label;
      TextView tvDisplayTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayTypeLabel == null) {
        break missingId;
      }

      id = R.id.tv_invite_to_label;
      TextView tvInviteToLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteToLabel == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other view type throws ClassCastException
      // here, after all ten lookups have succeeded.
      return new ActivityAddInvitationBinding((LinearLayout) rootView, btnSubmit, etDiamondMake,
          etLabourMake, etMake, etName, llBtn, llDisplayType, llInviteTo, tvDisplayTypeLabel,
          tvInviteToLabel);
    }
    // getResourceName gives the full package:id/name form of the id, such as a name ending in
    // id/et_make when only et_make is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
