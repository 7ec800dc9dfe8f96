/*
 * Gives an activity final references to the report layout's root LinearLayout, its TabLayout, a
 * no-data TextView and a RecyclerView. inflate builds the tree without attaching it, adds it to
 * the parent itself when asked, and hands it to bind. bind looks up report_tabs, tv_no_data and
 * rv_report in that order and throws a NullPointerException naming the first id it cannot find.
 */
package com.evravan.jewelflowpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.evravan.jewelflowpro.R;

/**
 * Holds the views of R.layout.activity_kam_birthday_anniversary_report by id.
 */
public final class ActivityKamBirthdayAnniversaryReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout reportTabs;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final RecyclerView rvReport;

  private ActivityKamBirthdayAnniversaryReportBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout reportTabs, @NonNull TextView tvNoData, @NonNull RecyclerView rvReport) {
    this.rootView = rootView;
    this.reportTabs = reportTabs;
    this.tvNoData = tvNoData;
    this.rvReport = rvReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKamBirthdayAnniversaryReportBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKamBirthdayAnniversaryReportBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so the root, not the parent, is returned and bound; a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_kam_birthday_anniversary_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKamBirthdayAnniversaryReportBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup so the message after a break names the missing view.
    int id;
    missingId: {
      id = R.id.report_tabs;
      TabLayout reportTabs = ViewBindings.findChildViewById(rootView, id);
      if (reportTabs == null) {
        break missingId;
      }
      id = R.id.tv_no_data;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }
      id = R.id.rv_report;
      RecyclerView rvReport = ViewBindings.findChildViewById(rootView, id);
      if (rvReport == null) {
        break missingId;
      }
      // Casts the root to LinearLayout only after all three lookups succeed; a root of another
      // type throws ClassCastException.
      return new ActivityKamBirthdayAnniversaryReportBinding((LinearLayout) rootView, reportTabs,
          tvNoData, rvReport);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
