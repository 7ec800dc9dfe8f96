package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

/**
 * The view fields and mode are public and are not assigned in this class, so they must be set
 * before showMaterialTotal runs.
 */
public class SubProductFragment extends Fragment {
    public LinearLayout llMaterial;
    public TextView headerMaterialDetails;
    private Activity activity;

    public LinearLayout matDetails;

    public String mode;
    public Button view_details_btn;
    public ImageView iv_material_info;
    /**
     * productId only tags the log line, so that reloads for different products can be told apart.
     */
    public String productId = "";


    /**
     * Builds the material table inside matDetails. It has one header row of column labels, then
     * one row per totalList entry with a hairline between rows. total, when non-empty, changes how
     * the total column is derived.
     */
    private void showMaterialTotal(Products selectedProduct, String total) {
        Log.d("RELOAD-" + productId, "reload showMaterialTotal");
        // Old views are cleared before the show_material check, so turning the setting off leaves
        // an empty panel instead of a stale table.
        matDetails.removeAllViews();
        // Only "0" hides the material table. Any other value shows it.
        if (SingletonClass.getinstance().show_material.equalsIgnoreCase("0")) {
            return;
        }
        try {
            headerMaterialDetails.setText(SingletonClass.getinstance().settings.get("fsv_material_details_title"));

            view_details_btn.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the icon's layout space, so the surrounding views do not shift.
            iv_material_info.setVisibility(View.INVISIBLE);

            // A null or empty totalList hides the whole material section.
            if (selectedProduct.totalList != null && selectedProduct.totalList.size() > 0) {

                llMaterial.setVisibility(View.VISIBLE);
                TableLayout tl = new TableLayout(getActivity());
                tl.setPadding(10, 10, 10, 10);
                tl.setId(findId());
                TableRow tr = new TableRow(activity);
                ViewGroup.LayoutParams layoutParams =
                        new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.MarginLayoutParams lp = (TableLayout.LayoutParams) layoutParams;
                lp.setMargins(0, 0, 0, 10);
                tr.setLayoutParams(lp);
                tr.setBackgroundResource(R.drawable.row_border);
                tr.setPadding(0, 10, 0, 10);
                tr.setBackgroundColor(Color.TRANSPARENT);

                TextView m_name = new TextView(activity);
                m_name.setText(getString(R.string.TYPE));
                m_name.setGravity(Gravity.START);
                m_name.setPadding(5, 5, 5, 5);
                m_name.setTextAppearance(getActivity(), R.style.bold_label);
                // A width of 0 with weight 1 gives every column an equal share of the row width.
                TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                m_name.setLayoutParams(param2);
                m_name.setTextSize(14);
                m_name.setId(findId());
                m_name.setTextColor(JfColors.get("fullscreen_label_color"));
                // This style is applied after the size and color set above, so any size or color
                // it defines replaces them.
                TextViewCompat.setTextAppearance(m_name, R.style.subtitle);

                tr.addView(m_name);

                // Header columns follow materialPositionArrayList order, and each column appears
                // only when its mtvSetting flag is exactly "1" (case-insensitive). Short codes
                // other than these five add no column.
                for (int i = 0; i < selectedProduct.materialPositionArrayList.size(); i++) {
                    if (selectedProduct.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("pieces")) {
                        if (selectedProduct.mtvSetting.pieces.equalsIgnoreCase("1")) {
                            TextView m_pieces = new TextView(activity);
                            m_pieces.setText(getString(R.string.PCS));
                            m_pieces.setGravity(Gravity.END);
                            m_pieces.setId(findId());

                            m_pieces.setTextAppearance(getActivity(), R.style.bold_label);
                            m_pieces.setPadding(5, 5, 5, 5);
                            TableRow.LayoutParams param3 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            m_pieces.setLayoutParams(param3);
                            m_pieces.setTextSize(14);
                            m_pieces.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(m_pieces, R.style.subtitle);
                            tr.addView(m_pieces);
                        }
                    } else if (selectedProduct.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("cts")) {
                        if (selectedProduct.mtvSetting.cts.equalsIgnoreCase("1")) {
                            TextView m_cts = new TextView(activity);
                            m_cts.setText(getString(R.string.CTS));
                            m_cts.setGravity(Gravity.END);
                            m_cts.setId(findId());
                            m_cts.setPadding(5, 5, 5, 5);
                            m_cts.setTextAppearance(getActivity(), R.style.bold_label);
                            TableRow.LayoutParams param4 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            m_cts.setLayoutParams(param4);
                            m_cts.setTextSize(14);
                            m_cts.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(m_cts, R.style.subtitle);
                            tr.addView(m_cts);
                        }
                    } else if (selectedProduct.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("weight")) {
                        if (selectedProduct.mtvSetting.weight.equalsIgnoreCase("1")) {
                            TextView m_wt = new TextView(activity);
                            m_wt.setText(getString(R.string.WT));
                            m_wt.setGravity(Gravity.END);
                            m_wt.setTextAppearance(getActivity(), R.style.bold_label);
                            m_wt.setId(findId());
                            m_wt.setPadding(5, 5, 5, 5);
                            TableRow.LayoutParams param5 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            m_wt.setLayoutParams(param5);
                            m_wt.setTextSize(14);
                            m_wt.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(m_wt, R.style.subtitle);
                            tr.addView(m_wt);
                        }
                    } else if (selectedProduct.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("other_charges")) {
                        if (selectedProduct.mtvSetting.other_charges.equalsIgnoreCase("1")) {
                            TextView m_oc = new TextView(activity);
                            m_oc.setText(getString(R.string.OC));
                            m_oc.setGravity(Gravity.END);
                            m_oc.setTextAppearance(getActivity(), R.style.bold_label);
                            m_oc.setId(findId());
                            m_oc.setPadding(5, 5, 5, 5);

                            TableRow.LayoutParams param6 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            m_oc.setLayoutParams(param6);
                            m_oc.setTextSize(14);
                            m_oc.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(m_oc, R.style.subtitle);
                            tr.addView(m_oc);
                        }
                    } else if (selectedProduct.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("total")) {
                        if (selectedProduct.mtvSetting.total.equalsIgnoreCase("1")) {
                            TextView m_total = new TextView(activity);
                            m_total.setText(getString(R.string.TOTAL));
                            m_total.setGravity(Gravity.END);
                            m_total.setTextAppearance(getActivity(), R.style.bold_label);
                            m_total.setId(findId());
                            m_total.setPadding(5, 5, 5, 5);

                            TableRow.LayoutParams param6 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            m_total.setLayoutParams(param6);
                            m_total.setTextSize(14);
                            m_total.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(m_total, R.style.subtitle);
                            tr.addView(m_total);
                        }
                    }

                }
                TableLayout layout = (TableLayout) tl;
                layout.removeAllViews();

                layout.addView(tr);


                // The hairline height is in pixels, not dp, so its visible thickness depends on
                // screen density.
                int HEIGHT = 2;
                View line = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        HEIGHT
                );
                line.setId(findId());
                line.setLayoutParams(params);
                line.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                tl.addView(line);

                for (int i = 0; i < selectedProduct.totalList.size(); i++) {
                    TableRow trHeader = new TableRow(activity);
                    tr.setLayoutParams(lp);
                    trHeader.setPadding(0, 10, 0, 10);
                    trHeader.setId(findId());
                    // Falls back to the row index when no grouped list matches this material type
                    int mat_type_pos = i;
                    trHeader.setBackgroundColor(Color.TRANSPARENT);
                    TextView m_name_value = new TextView(activity);
                    // A null material_name throws here and is caught below. Only the empty string
                    // is shown as blank.
                    if (selectedProduct.totalList.get(i).material_name.isEmpty()) {
                        m_name_value.setText("");
                    } else {
                        m_name_value.setText(selectedProduct.totalList.get(i).material_name);
                    }
                    m_name_value.setGravity(Gravity.START);
                    m_name_value.setId(findId());
                    m_name_value.setPadding(5, 5, 5, 5);
                    TableRow.LayoutParams param12 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    m_name_value.setLayoutParams(param12);
                    m_name_value.setTextColor(JfColors.get("fullscreen_value_color"));
                    trHeader.addView(m_name_value);
                    // The row's group is the first grouped list whose first item has the same
                    // mat_type_id (case-insensitive). get(0) on an empty group throws and ends the
                    // build in the catch.
                    for (int j = 0; j < selectedProduct.groupedMaterialList.size(); j++) {
                        if (selectedProduct.groupedMaterialList.get(j).get(0) != null) {
                            if (selectedProduct.totalList.get(i).material_type_id.equalsIgnoreCase(selectedProduct.groupedMaterialList.get(j).get(0).mat_type_id)) {
                                mat_type_pos = j;
                                break;
                            }
                        }
                    }
                    // Value cells must follow the same materialPositionArrayList order and the
                    // same mtvSetting flags as the header loop above, or values would land under
                    // the wrong column labels.
                    for (int x = 0; x < selectedProduct.materialPositionArrayList.size(); x++) {
                        if (selectedProduct.materialPositionArrayList.get(x).short_code.equalsIgnoreCase("pieces")) {
                            if (selectedProduct.mtvSetting.pieces.equalsIgnoreCase("1")) {
                                TextView m_pieces_value = new TextView(activity);
                                m_pieces_value.setId(findId());
                                // A piece count of "0" shows as blank, the same as an empty one.
                                if (selectedProduct.totalList.get(i).pieces.isEmpty() || selectedProduct.totalList.get(i).pieces.equalsIgnoreCase("0")) {
                                    m_pieces_value.setText("");
                                } else {
                                    m_pieces_value.setText(selectedProduct.totalList.get(i).pieces);
                                }
                                m_pieces_value.setGravity(Gravity.END);
                                m_pieces_value.setMaxLines(1);
                                m_pieces_value.setPadding(5, 5, 5, 5);
                                TableRow.LayoutParams param13 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                                m_pieces_value.setLayoutParams(param13);
                                m_pieces_value.setTextColor(JfColors.get("fullscreen_value_color"));
                                trHeader.addView(m_pieces_value);
                            }
                        } else if (selectedProduct.materialPositionArrayList.get(x).short_code.equalsIgnoreCase("cts")) {
                            if (selectedProduct.mtvSetting.cts.equalsIgnoreCase("1")) {
                                TextView m_cts_value = new TextView(activity);
                                m_cts_value.setId(findId());

                                if (!selectedProduct.totalList.get(i).cts.isEmpty()) {
                                    // Carats are always shown for rows named Diamond
                                    // (case-insensitive). Other materials show them only when
                                    // show_cts_for_other_material is "yes". The decimal places
                                    // come from diamond_cts_decimal_count.
                                    if (SingletonClass.getinstance().settings.get("show_cts_for_other_material").equalsIgnoreCase("yes") || selectedProduct.totalList.get(i).material_name.equalsIgnoreCase("Diamond")) {
                                        m_cts_value.setText(JfNumberFormatter.decimalFormat(selectedProduct.totalList.get(i).cts, SingletonClass.getinstance().settings.get("diamond_cts_decimal_count")));
                                    } else {
                                        m_cts_value.setText("");
                                    }
                                } else {
                                    m_cts_value.setText("");
                                }
                                m_cts_value.setGravity(Gravity.END);
                                m_cts_value.setMaxLines(1);
                                m_cts_value.setPadding(5, 5, 5, 5);
                                TableRow.LayoutParams param14 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                                m_cts_value.setLayoutParams(param14);
                                m_cts_value.setTextColor(JfColors.get("fullscreen_value_color"));
                                trHeader.addView(m_cts_value);
                            }
                        } else if (selectedProduct.materialPositionArrayList.get(x).short_code.equalsIgnoreCase("weight")) {
                            if (selectedProduct.mtvSetting.weight.equalsIgnoreCase("1")) {
                                TextView m_wt_value = new TextView(activity);
                                m_wt_value.setId(findId());
                                // Weight is shown as received, without number formatting.
                                if (selectedProduct.totalList.get(i).weight.isEmpty()) {
                                    m_wt_value.setText("");
                                } else {
                                    m_wt_value.setText(selectedProduct.totalList.get(i).weight);
                                }

                                m_wt_value.setGravity(Gravity.END);
                                m_wt_value.setMaxLines(1);
                                m_wt_value.setPadding(5, 5, 5, 5);
                                TableRow.LayoutParams param15 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                                m_wt_value.setLayoutParams(param15);
                                m_wt_value.setTextColor(JfColors.get("fullscreen_value_color"));
                                trHeader.addView(m_wt_value);
                            }
                        } else if (selectedProduct.materialPositionArrayList.get(x).short_code.equalsIgnoreCase("other_charges")) {
                            if (selectedProduct.mtvSetting.other_charges.equalsIgnoreCase("1")) {
                                TextView m_oc_value = new TextView(activity);
                                m_oc_value.setId(findId());
                                // Other charges are summed over every item in the row's group and
                                // rounded to a whole amount before formatting. For example, 120.4
                                // + 80.3 = 200.7 becomes 201.
                                double otherchage = 0;
                                // If no group matched and the row index is past the end of
                                // groupedMaterialList, this get throws and nothing is shown.
                                for (int g = 0; g < selectedProduct.groupedMaterialList.get(mat_type_pos).size(); g++) {
                                    otherchage += Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(g).other_charges));
                                }
                                m_oc_value.setText(JfNumberFormatter.convertAndFormatMoney(java.lang.Math.round(otherchage)));
                                m_oc_value.setGravity(Gravity.END);
                                m_oc_value.setMaxLines(1);
                                m_oc_value.setPadding(5, 5, 5, 5);
                                TableRow.LayoutParams param16 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                                m_oc_value.setLayoutParams(param16);
                                m_oc_value.setTextColor(JfColors.get("fullscreen_value_color"));
                                trHeader.addView(m_oc_value);
                            }
                        } else if (selectedProduct.materialPositionArrayList.get(x).short_code.equalsIgnoreCase("total")) {
                            TextView m_total_value = new TextView(activity);
                            m_total_value.setId(findId());
                            double tot = 0;
                            // An empty total means every row's total is rebuilt from its grouped
                            // items. A non-empty total is only used as the fallback for diamond
                            // rows and is otherwise just a switch.
                            if (total.isEmpty()) {
                                for (int h = 0; h < selectedProduct.groupedMaterialList.get(mat_type_pos).size(); h++) {
                                    // In UpdateCart mode, any item with multi-rates is priced from
                                    // its selected rate, whatever the row's material. Outside that
                                    // mode, this happens only for rows named "diamond".
                                    if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                        if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.size() > 0) {
                                            // An item adds cts × rate + other_charges for each
                                            // rate entry whose name matches selectedDiamond. For
                                            // example, 0.5 cts at 40000 plus 300 gives 20300. If
                                            // no entry matches, or selectedDiamond is null, the
                                            // item adds nothing.
                                            for (int z = 0; z < selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.size(); z++) {
                                                if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).selectedDiamond != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).selectedDiamond.equalsIgnoreCase(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.get(z).name)) {
                                                    double selected_rate = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.get(z).rate));
                                                    // cts is parsed directly, without getNumericString,
                                                    // so a cts value that is not a plain number throws
                                                    // and ends the whole build in the catch below.
                                                    double calculated_amt = (Double.parseDouble(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).cts) * selected_rate) + Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).other_charges));
                                                    tot += calculated_amt;
                                                }
                                            }
                                        } else {
                                            double amount = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).amount));
                                            tot += amount;
                                        }
                                    } else {
                                        if (selectedProduct.totalList.get(i).material_name.equalsIgnoreCase("diamond")) {
                                            if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.size() > 0) {
                                                for (int z = 0; z < selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.size(); z++) {
                                                    if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).selectedDiamond != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).selectedDiamond.equalsIgnoreCase(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.get(z).name)) {
                                                        double selected_rate = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.get(z).rate));
                                                        double calculated_amt = (Double.parseDouble(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).cts) * selected_rate) + Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).other_charges));
                                                        tot += calculated_amt;
                                                    }
                                                }
                                            } else {
                                                double amount = 0;
                                                if (!selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).amount.isEmpty()) {
                                                    amount = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).amount));
                                                }
                                                tot += amount;
                                            }
                                        } else {
                                            double amount = 0;
                                            if (!selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).amount.isEmpty()) {
                                                amount = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).amount));
                                            }
                                            tot += amount;
                                        }
                                    }
                                }
                                // The sum is rounded once, after all items are added, not item by
                                // item. For example, 100.4 + 100.4 = 200.8 rounds to 201, where
                                // rounding each item first would give 200.
                                tot = java.lang.Math.round(tot);
                                m_total_value.setText(JfNumberFormatter.convertAndFormatMoney(tot));
                            } else {
                                if (selectedProduct.totalList.get(i).material_name.equalsIgnoreCase("diamond")) {
                                    // The passed total is shown only when there are no grouped materials to sum
                                    double amount = java.lang.Math.round(Double.parseDouble(TextUtil.getNumericString(total)));
                                    for (int b = 0; b < selectedProduct.groupedMaterialList.get(mat_type_pos).size(); b++) {
                                        if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                            if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.size() > 0) {
                                                for (int z = 0; z < selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.size(); z++) {
                                                    if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).selectedDiamond != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).selectedDiamond.equalsIgnoreCase(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.get(z).name)) {
                                                        double selected_rate = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.get(z).rate));
                                                        double calculated_amt = (Double.parseDouble(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).cts) * selected_rate) + Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).other_charges));
                                                        tot += calculated_amt;
                                                    }
                                                }
                                            } else {
                                                double amt = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).amount));
                                                tot += amt;
                                            }
                                        } else {
                                            if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.size() > 0) {
                                                for (int z = 0; z < selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.size(); z++) {
                                                    if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).selectedDiamond != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).selectedDiamond.equalsIgnoreCase(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.get(z).name)) {
                                                        double selected_rate = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.get(z).rate));
                                                        double calculated_amt = (Double.parseDouble(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).cts) * selected_rate) + Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).other_charges));
                                                        tot += calculated_amt;
                                                    }
                                                }
                                            } else {
                                                double amt = 0;
                                                if (!selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).amount.isEmpty()) {
                                                    amt = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).amount));
                                                }
                                                tot += amt;
                                            }
                                        }
                                        // amount is overwritten with the rounded running sum on
                                        // every pass, so after the loop it holds the rounded sum
                                        // of the whole group.
                                        amount = java.lang.Math.round(tot);
                                    }
                                    m_total_value.setText(JfNumberFormatter.convertAndFormatMoney(amount));
                                } else if (selectedProduct.totalList.get(i).total.isEmpty()) {
                                    double amount = 0;
                                    for (int b = 0; b < selectedProduct.groupedMaterialList.get(mat_type_pos).size(); b++) {
                                        amount += Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).amount));
                                    }
                                    m_total_value.setText(JfNumberFormatter.convertAndFormatMoney(java.lang.Math.round(amount)));
                                } else {
                                    // For non-diamond rows the passed total's value is never used,
                                    // only the row's own total.
                                    double amount = Double.parseDouble(TextUtil.getNumericString(selectedProduct.totalList.get(i).total));
                                    m_total_value.setText(JfNumberFormatter.convertAndFormatMoney(java.lang.Math.round(amount)));
                                }
                            }
                            m_total_value.setGravity(Gravity.END);
                            m_total_value.setMaxLines(1);
                            // A marquee only scrolls while the view is selected, so
                            // setSelected(true) is needed for long totals to scroll instead of
                            // being cut off.
                            m_total_value.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            m_total_value.setSelected(true);
                            m_total_value.setSingleLine(true);
                            m_total_value.setPadding(5, 5, 5, 5);
                            TableRow.LayoutParams param17 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            m_total_value.setLayoutParams(param17);
                            m_total_value.setTextColor(JfColors.get("fullscreen_value_color"));
                            if (selectedProduct.mtvSetting.total.equalsIgnoreCase("1")) {
                                trHeader.addView(m_total_value);
                            }
                        }
                    }

                    layout.addView(trHeader);
                    View line1 = new View(getActivity());
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            HEIGHT
                    );
                    line1.setId(findId());
                    line1.setLayoutParams(params2);
                    line1.setBackgroundColor(JfColors.get("fsv_hairline_color"));
                    // A separator goes only between rows, never after the last one.
                    if (selectedProduct.totalList.size() - 1 > i) {
                        tl.addView(line1);
                    }
                }

                // The table is attached only after every row is built, so an exception anywhere
                // above leaves matDetails empty, because it was cleared at the start.
                matDetails.addView(tl);
            } else {
                llMaterial.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

}
