/*
 * Gives typed access to the app bar's toolbar, title, image, list button, total and version views
 * so callers need no repeated view lookups. The inflate methods build the view tree from the app
 * bar layout resource and pass its root to bind. bind looks up each child by ID and either returns
 * a binding with every field set or throws an exception naming the first ID it could not find. The
 * root AppBarLayout serves both as the value of getRoot and as the appbar field.
 */
package com.evravan.jewelflowpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.evravan.jewelflowpro.R;

public final class AppBarMainBinding implements ViewBinding {
  /**
   * Holds the same object as appbar, because bind casts the one root view for both.
   */
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final Button ListBtn;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RelativeLayout collapsingToolbar;

  @NonNull
  public final TextView matrixCnt;

  @NonNull
  public final RelativeLayout rlTotal;

  @NonNull
  public final RelativeLayout rvToolbarBg;

  @NonNull
  public final TextView textViewTotal;

  @NonNull
  public final TextView textViewVersion;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarImg;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no field of a built binding is
   * null.
   */
  private AppBarMainBinding(@NonNull AppBarLayout rootView, @NonNull Button ListBtn,
      @NonNull AppBarLayout appbar, @NonNull RelativeLayout collapsingToolbar,
      @NonNull TextView matrixCnt, @NonNull RelativeLayout rlTotal,
      @NonNull RelativeLayout rvToolbarBg, @NonNull TextView textViewTotal,
      @NonNull TextView textViewVersion, @NonNull Toolbar toolbar, @NonNull ImageView toolbarImg,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.ListBtn = ListBtn;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.matrixCnt = matrixCnt;
    this.rlTotal = rlTotal;
    this.rvToolbarBg = rvToolbarBg;
    this.textViewTotal = textViewTotal;
    this.textViewVersion = textViewVersion;
    this.toolbar = toolbar;
    this.toolbarImg = toolbarImg;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the new tree stays detached and the caller must add it to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the root by hand afterwards; a non-null parent
    // still supplies layout params, but attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break the message below names exactly the
    // view that failed.
    int id;
    // Any missing child breaks out of this labeled block to the throw at its end; the block is
    // left normally only through the return.
    missingId: {
      id = R.id.List_btn;
      Button ListBtn = ViewBindings.findChildViewById(rootView, id);
      if (ListBtn == null) {
        break missingId;
      }

      // The root is cast instead of looked up, so a root that is not an AppBarLayout fails here
      // with a ClassCastException, not with the missing-ID message.
      AppBarLayout appbar = (AppBarLayout) rootView;

      id = R.id.collapsing_toolbar;
      RelativeLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.matrix_cnt;
      TextView matrixCnt = ViewBindings.findChildViewById(rootView, id);
      if (matrixCnt == null) {
        break missingId;
      }

      id = R.id.rl_total;
      RelativeLayout rlTotal = ViewBindings.findChildViewById(rootView, id);
      if (rlTotal == null) {
        break missingId;
      }

      id = R.id.rvToolbarBg;
      RelativeLayout rvToolbarBg = ViewBindings.findChildViewById(rootView, id);
      if (rvToolbarBg == null) {
        break missingId;
      }

      id = R.id.text_view_total;
      TextView textViewTotal = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotal == null) {
        break missingId;
      }

      id = R.id.text_view_version;
      TextView textViewVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewVersion == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarImg;
      ImageView toolbarImg = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImg == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new AppBarMainBinding((AppBarLayout) rootView, ListBtn, appbar, collapsingToolbar,
          matrixCnt, rlTotal, rvToolbarBg, textViewTotal, textViewVersion, toolbar, toolbarImg,
          toolbarTitle);
    }
    // Turns the numeric ID into its readable resource name. For example, if List_btn is found but
    // collapsing_toolbar is not, the message names collapsing_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
