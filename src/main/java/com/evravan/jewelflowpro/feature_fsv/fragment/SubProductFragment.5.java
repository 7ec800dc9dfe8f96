package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import java.util.ArrayList;

/**
 * Builds the labour table and the other-charges and tax tables in code, inside the labourDetails
 * and taxDetails containers. It shows or hides llLabour and llTax to match.
 */
public class SubProductFragment extends Fragment {


    public LinearLayout llTax, taxDetails, llLabour;
    public TextView headerLabourDetails;
    public LinearLayout labourDetails;
    public String productId = "";
    /**
     * Compared case-insensitively with each karat in karatFinePercentList. The default "0" matches
     * only a karat entry of "0".
     */
    public String selectedKarat = "0";
    private Activity activity;

    /**
     * The intent first tries the YouTube app scheme. If no activity handles it, the same video id
     * opens as a web URL.
     */
    private void showVideo(String videoId) {
        Log.d("RELOAD-" + productId, "reload showVideo");
        Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
        try {
            startActivity(videoIntent);
        } catch (ActivityNotFoundException ex) {
            // No YouTube app installed, fall back to the browser
            startActivity(webIntent);
        }
    }

    /**
     * @param mProduct - Selected Product object
     * @param gross    - Product Gross weight
     * @param net      - Product Net weight
     * @return sum of the labour amounts
     */
    private double showLabourTotal(Products mProduct, String gross, String net) {
        Log.d("RELOAD-" + productId, "reload showLabourTotal");
        // Running sum of per-row labour amounts, returned to the caller.
        double intLabour = 0;

        // Clearing first lets this method run again without stacking a second table under the
        // first.
        labourDetails.removeAllViews();

        if (mProduct.multiLabour != null && mProduct.multiLabour.size() > 0) {
            llLabour.setVisibility(View.VISIBLE);
            headerLabourDetails.setText(SingletonClass.getinstance().settings.get("fsv_labour_details_title"));

            // Create a new table layout.
            TableLayout tableLayout = new TableLayout(getActivity());
            // Each generated view gets an id from findId, as do the rows and text views below.
            tableLayout.setId(findId());

            if (ViewUtil.init().isLandScapeMode(getActivity())) {
                tableLayout.setPadding(10, 5, 10, 5);

            } else {
                tableLayout.setPadding(10, 10, 10, 10);
            }
            TableRow taxHeader = new TableRow(activity);
            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams
                    (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            // Sets the bottom margin
            if (ViewUtil.init().isLandScapeMode(getActivity())) {
                tableRowParams.setMargins(0, 0, 0, 5);
            } else {
                tableRowParams.setMargins(0, 0, 0, 10);

            }
            taxHeader.setLayoutParams(tableRowParams);
            taxHeader.setBackgroundColor(0);
            if (ViewUtil.init().isLandScapeMode(getActivity())) {
                taxHeader.setPadding(0, 5, 0, 5);

            } else {
                taxHeader.setPadding(0, 10, 0, 10);

            }
            boolean isHideColumn = false;
            if (SingletonClass.getinstance().settings.get("show_labour_amount_column").equalsIgnoreCase("No")) {
                isHideColumn = true;
            }

            // The header weight sum must match its columns: each column has weight 3, so two
            // columns need 6 and three need 9.
            if (isHideColumn) {
                taxHeader.setWeightSum(6);
            } else {
                taxHeader.setWeightSum(9);
            }
            TextView labelLabour = new TextView(activity);
            labelLabour.setText(R.string.NAME);
            labelLabour.setId(findId());
            labelLabour.setGravity(Gravity.START);
            labelLabour.setPadding(5, 5, 5, 5);
            labelLabour.setTextAppearance(getActivity(), R.style.subtitle);
            TableRow.LayoutParams param = new TableRow.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 3f);
            labelLabour.setLayoutParams(param);
            labelLabour.setTextSize(14);
            labelLabour.setTextColor(JfColors.get("fullscreen_label_color"));
            taxHeader.addView(labelLabour);

            TextView labelLabourRate = new TextView(activity);
            labelLabourRate.setText(getString(R.string.RATE));
            labelLabourRate.setId(findId());
            labelLabourRate.setGravity(Gravity.END);
            labelLabourRate.setPadding(5, 5, 5, 5);
            labelLabourRate.setTextAppearance(getActivity(), R.style.subtitle);
            TableRow.LayoutParams paramLabourRate = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f);
            labelLabourRate.setLayoutParams(paramLabourRate);
            labelLabourRate.setTextSize(14);
            labelLabourRate.setTextColor(JfColors.get("fullscreen_label_color"));
            taxHeader.addView(labelLabourRate);

            // The amount header and the amount cell in each row are both added only when the
            // column is shown, which keeps the column counts aligned.
            if (isHideColumn == false) {

                TextView labelLabourAmt = new TextView(activity);
                labelLabourAmt.setText(SingletonClass.getinstance().settings.get("labour_amount_column_title"));
                labelLabourAmt.setId(findId());
                labelLabourAmt.setGravity(Gravity.END);
                labelLabourAmt.setTextAppearance(getActivity(), R.style.subtitle);
                labelLabourAmt.setPadding(5, 5, 5, 5);
                TableRow.LayoutParams paramLabourAmt = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f);
                labelLabourAmt.setLayoutParams(paramLabourAmt);
                labelLabourAmt.setTextSize(14);
                labelLabourAmt.setTextColor(JfColors.get("fullscreen_label_color"));
                taxHeader.addView(labelLabourAmt);
            }
            tableLayout.removeAllViews();
            tableLayout.addView(taxHeader);


            for (int i = 0; i < mProduct.multiLabour.size(); i++) {

                TableRow tableRow = new TableRow(activity);
                tableRow.setId(findId());
                taxHeader.setLayoutParams(tableRowParams);
                tableRow.setBackgroundColor(0);
                if (ViewUtil.init().isLandScapeMode(getActivity())) {
                    tableRow.setPadding(0, 5, 0, 5);

                } else {
                    tableRow.setPadding(0, 10, 0, 10);

                }

                if (isHideColumn) {
                    taxHeader.setWeightSum(6);
                } else {
                    tableRow.setWeightSum(9);
                }

                TextView trLabour = new TextView(activity);
                trLabour.setId(findId());

                // An empty labour name still adds a cell, so the columns stay aligned.
                if (mProduct.multiLabour.get(i).labour_name.isEmpty()) {
                    trLabour.setText("");
                } else {
                    trLabour.setText(mProduct.multiLabour.get(i).labour_name);
                }
                trLabour.setGravity(Gravity.START);
                trLabour.setMaxLines(1);
                trLabour.setPadding(5, 5, 5, 5);
                TableRow.LayoutParams paramTrLabour = new TableRow.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 3f);
                trLabour.setLayoutParams(paramTrLabour);
                trLabour.setTextColor(JfColors.get("fullscreen_value_color"));
                tableRow.addView(trLabour);


                TextView trLabourRate = new TextView(activity);
                trLabourRate.setId(findId());

                if (mProduct.multiLabour.get(i).rate.isEmpty()) {
                    trLabourRate.setText("");
                } else {
                    // The rate is parsed here without TextUtil.getNumericString, so it must
                    // already be a plain number. Any NumberFormatException escapes this method,
                    // because it has no try/catch.
                    double labourRate = Double.parseDouble(mProduct.multiLabour.get(i).rate);
                    // Type "1" rates are shown as the bare number with an optional percent sign.
                    // Other types are formatted as money.
                    if (mProduct.multiLabour.get(i).type.equals("1")) {
                        trLabourRate.setText("" + labourRate);
                        if (SingletonClass.getinstance().settings.get("labour_rate_column_show_percent_symbol").equalsIgnoreCase("Yes"))
                            trLabourRate.append(" %");

                    } else {
                        trLabourRate.setText(JfNumberFormatter.convertAndFormatMoneyNoRound(labourRate));

                    }

                }
                trLabourRate.setGravity(Gravity.END);
                trLabourRate.setMaxLines(1);
                trLabourRate.setPadding(5, 5, 5, 5);
                TableRow.LayoutParams paramTrLabourRate = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f);
                trLabourRate.setLayoutParams(paramTrLabourRate);
                trLabourRate.setTextColor(JfColors.get("fullscreen_value_color"));

                tableRow.addView(trLabourRate);

                if (isHideColumn == false) {
                    TextView trLabourAmt = new TextView(activity);
                    trLabourAmt.setId(findId());

                    if (mProduct.multiLabour.get(i).amount.isEmpty()) {
                        trLabourAmt.setText("");
                    } else if ((net != null && !net.isEmpty()) || (gross != null && !gross.isEmpty())) {
                        // Recalculate the amount from the given weights
                        Log.d("labour_amount_", "1st");
                        double labourAmount = 0.0;
                        if (mProduct.multiLabour.get(i).type.equalsIgnoreCase("1")) {
                            Log.d("labour_amount_", "2st");
                            if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("fine")) {
                                Log.d("labour_amount_", "3st");

                                double percent = 0.0;
                                double labourHex = 0.0;
                                if (mProduct.karatFinePercentList != null && mProduct.karatFinePercentList.size() != 0) {
                                    // Fine mode with a karat table: the labour rate gets the
                                    // selectedKarat percentage added, using the first
                                    // case-insensitive match. With no match, the rate is used
                                    // alone. For example, rate 10 with karat percent 75 on 20 g
                                    // gives (10 + 75) * 20 / 100 = 17.
                                    labourHex = Double.parseDouble(mProduct.multiLabour.get(i).rate);
                                    for (Products.KaratFinePercent k : mProduct.karatFinePercentList) {
                                        if (k.karat.equalsIgnoreCase(selectedKarat)) {
                                            percent = Double.parseDouble(k.percent);
                                            labourHex = labourHex + percent;
                                            break;
                                        }
                                    }


                                    double grossPriceVal = 0;
                                    // calc_labour_per_gram_amt_on "1" selects the gross weight,
                                    // and anything else selects net. Only one of the two weights
                                    // has to be non-empty to enter this branch, so the selected
                                    // one may still be empty.
                                    if (SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1")) {
                                        grossPriceVal = ((labourHex) * Double.parseDouble(TextUtil.getNumericString(gross))) / 100;
                                    } else {
                                        grossPriceVal = ((labourHex) * Double.parseDouble(TextUtil.getNumericString(net))) / 100;
                                    }

                                    labourAmount = grossPriceVal;

                                } else {

                                    double grossPriceVal = 0;
                                    if (SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1")) {
                                        // Fine mode with no karat table: the rate is a percentage
                                        // of the weight priced at karat_type_rate. For example,
                                        // rate 10 on 20 g at 5000 gives 0.10 * 20 * 5000 = 10000.
                                        grossPriceVal = ((Double.parseDouble(mProduct.multiLabour.get(i).rate) / 100) * Double.parseDouble(TextUtil.getNumericString(gross)));
                                    } else {
                                        grossPriceVal = ((Double.parseDouble(mProduct.multiLabour.get(i).rate) / 100) * Double.parseDouble(TextUtil.getNumericString(net)));
                                    }
                                    double grossPrice = grossPriceVal * Double.parseDouble(TextUtil.getNumericString(mProduct.multiLabour.get(i).karat_type_rate));
                                    labourAmount = grossPrice;

                                }

                            } else if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("amount")) {

                                // For type "1" with a labour_amount_column_type other than "fine"
                                // or "amount", labourAmount stays 0.
                                double grossPrice = 0;
                                if (mProduct.karatFinePercentList != null && mProduct.karatFinePercentList.size() != 0) {
                                    // Amount mode uses the same percentage-of-weight-times-rate
                                    // formula. Here karat_type_rate is parsed directly, so it must
                                    // be a plain number. In the branch below it goes through
                                    // TextUtil.getNumericString first.
                                    grossPrice = (((Double.parseDouble(mProduct.multiLabour.get(i).rate)) * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(gross) : TextUtil.getNumericString(net))) / 100) * Double.parseDouble(mProduct.multiLabour.get(i).karat_type_rate);
                                } else {
                                    grossPrice = ((Double.parseDouble(mProduct.multiLabour.get(i).rate) / 100) * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(gross) : TextUtil.getNumericString(net))) * Double.parseDouble(TextUtil.getNumericString(mProduct.multiLabour.get(i).karat_type_rate));
                                }

                                labourAmount = grossPrice;
                            }


                        } else if (mProduct.multiLabour.get(i).type.equalsIgnoreCase("2")) {
                            double grossPrice;
                            // Type "2" is a per-gram rate: rate times the chosen weight. For
                            // example, 250 * 12.5 g gives 3125.
                            grossPrice = (Double.parseDouble(TextUtil.getNumericString(mProduct.multiLabour.get(i).rate))) * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(gross) : TextUtil.getNumericString(net));
                            labourAmount = grossPrice;
                        } else {
                            // Any other type treats the rate itself as a flat amount, without
                            // using either weight.
                            labourAmount = Double.parseDouble(TextUtil.getNumericString(mProduct.multiLabour.get(i).rate));
                        }


                        // The returned total adds the raw amount before the ceiling and decimal
                        // formatting below, so it can differ from the sum of the displayed cells.
                        // For example, 1234.2 adds 1234.2 but shows 1235 when rounding is on.
                        intLabour = intLabour + labourAmount;

                        double resultAmount = 0.0;

                        // The ceiling rounds up to the next whole unit before decimalFormat trims
                        // the value to labour_amount_decimal places.
                        if (SingletonClass.getinstance().settings.get("labour_amount_rounding").equalsIgnoreCase("Yes"))
                            labourAmount = Math.ceil(labourAmount);

                        resultAmount = Double.parseDouble(JfNumberFormatter.decimalFormat(labourAmount, SingletonClass.getinstance().settings.get("labour_amount_decimal")));

                        trLabourAmt.setText(JfNumberFormatter.convertAndFormatMoneyNoRS(resultAmount));

                        if (SingletonClass.getinstance().settings.get("labour_amount_column_show_rupee_symbol").equalsIgnoreCase("Yes"))
                            trLabourAmt.setText("₹" + trLabourAmt.getText().toString());


                    } else {

                        // When no weight is given, the stored amount is shown instead of being
                        // recalculated.
                        double labourAmount = (Double.parseDouble(TextUtil.getNumericString(mProduct.multiLabour.get(i).amount)));
                        // The total grows only in the two amount branches, so it stays 0 when the
                        // amount column is hidden, when there is no labour row, or when every
                        // amount is empty.
                        intLabour = intLabour + labourAmount;
                        double resultAmount = 0.0;

                        if (SingletonClass.getinstance().settings.get("labour_amount_rounding").equalsIgnoreCase("Yes"))
                            labourAmount = Math.ceil(labourAmount);

                        resultAmount = Double.parseDouble(JfNumberFormatter.decimalFormat(labourAmount, SingletonClass.getinstance().settings.get("labour_amount_decimal")));

                        trLabourAmt.setText(JfNumberFormatter.convertAndFormatMoneyNoRS(resultAmount));

                        if (SingletonClass.getinstance().settings.get("labour_amount_column_show_rupee_symbol").equalsIgnoreCase("Yes"))
                            trLabourAmt.setText("₹ " + trLabourAmt.getText().toString());

                    }

                    trLabourAmt.setGravity(Gravity.END);

                    trLabourAmt.setMaxLines(1);
                    trLabourAmt.setPadding(5, 5, 5, 5);
                    TableRow.LayoutParams paramTrLabourAmt = new TableRow.LayoutParams(0,
                            LayoutParams.WRAP_CONTENT, 3f);
                    trLabourAmt.setLayoutParams(paramTrLabourAmt);
                    trLabourAmt.setTextColor(JfColors.get("fullscreen_value_color"));
                    tableRow.addView(trLabourAmt);
                }
                tableLayout.addView(tableRow);

                View viewLine = new View(getActivity());
                LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
                viewLine.setId(findId());
                viewLine.setLayoutParams(paramLayout);
                viewLine.setBackgroundColor(JfColors.get("fsv_hairline_color"));
                // A hairline goes only between rows. The size - 1 > i test leaves out a line after
                // the last row.
                if (mProduct.multiLabour.size() - 1 > i)
                    tableLayout.addView(viewLine);
            }

            labourDetails.addView(tableLayout);
        } else
        {
            llLabour.setVisibility(View.GONE);
        }
        // show_wastage "0" hides the section even after the table was built. The total is still
        // computed and returned.
        if (SingletonClass.getinstance().show_wastage.equalsIgnoreCase("0")) {
                    llLabour.setVisibility(View.GONE);

        }
        return intLabour;

    }


    private void showOtherChargesTotal(Products mProduct, String certificationCharges, String hallMarkingCharges, ArrayList<String> taxCost) {
        Log.d("RELOAD-" + productId, "reload showOtherChargesTotal");
        // Every parse error in this method is caught and only printed. A failure can leave a
        // partly filled table and llTax in its previous visibility.
        try {
            // Clearing first keeps repeated calls from stacking tables.
            taxDetails.removeAllViews();
            taxDetails.setBackgroundColor(JfColors.get("fullscreen_bg_color"));


            // The section appears when either list has entries. The other-charges table also needs
            // show_other_charges_details "1". If only otherLabel has entries and that flag is off,
            // llTax keeps its previous visibility.
            if ((mProduct.otherLabel != null && mProduct.otherLabel.size() > 0) || (mProduct.multiTaxes != null && mProduct.multiTaxes.size() > 0)) {


                if (SingletonClass.getinstance().show_other_charges_details.equalsIgnoreCase("1")) {
                    if (mProduct.otherLabel != null && mProduct.otherLabel.size() > 0) {

                        llTax.setVisibility(View.VISIBLE);

                        // Create a new table layout.
                        TableLayout tableLayout = new TableLayout(getActivity());
                        tableLayout.setId(findId());
                        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams
                                (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

                        // Sets the margins
                        int leftMargin = 0;
                        int topMargin = 0;
                        int rightMargin = 0;
                        int bottomMargin = 0;
                        // The margins are all zero, so the row spacing comes only from the 10 or
                        // 15 added to the padding below.
                        tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                        tableLayout.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
                        tableLayout.removeAllViews();
                        for (int i = 0; i < mProduct.otherLabel.size(); i++) {

                            TableRow tableRow = new TableRow(activity);
                            tableRow.setId(findId());
                            tableRow.setLayoutParams(tableRowParams);

                            tableRow.setBackgroundColor(0);
                            if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                tableRow.setPadding(leftMargin, (topMargin + 10), rightMargin, (bottomMargin + 10));
                            } else {
                                tableRow.setPadding(leftMargin, (topMargin + 15), rightMargin, (bottomMargin + 15));
                            }


                            // Two columns of weight 1 each fill the weight sum of 2.
                            tableRow.setWeightSum(2);


                            TextView trTaxLabel = new TextView(activity);
                            trTaxLabel.setId(findId());
                            trTaxLabel.setText(mProduct.otherLabel.get(i));
                            trTaxLabel.setGravity(Gravity.START);
                            trTaxLabel.setPadding(5, 5, 5, 5);
                            trTaxLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            TableRow.LayoutParams param = new TableRow.LayoutParams(0,
                                    LayoutParams.WRAP_CONTENT, 1f);
                            trTaxLabel.setLayoutParams(param);
                            trTaxLabel.setTextSize(14);
                            trTaxLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            tableRow.addView(trTaxLabel);


                            TextView trTaxValue = new TextView(activity);
                            trTaxValue.setId(findId());


                            // With no certification charge, each row shows its own otherValues
                            // entry rounded to a whole number, so otherValues must be at least as
                            // long as otherLabel.
                            if (certificationCharges.isEmpty()) {
                                if (mProduct.otherValues.get(i).isEmpty()) {
                                    trTaxValue.setText("");
                                } else {
                                    double netVal = (mProduct.otherValues.get(i).isEmpty()) ? 0.00 : Math.round(Double.parseDouble(TextUtil.getNumericString(mProduct.otherValues.get(i))));
                                    trTaxValue.setText(JfNumberFormatter.convertAndFormatMoney(netVal));
                                }
                            } else {

                                // With a certification charge, only the rows at indexCertification
                                // and indexHallmarking get values, and every other row is blank.
                                // Both indexes must parse as integers; otherwise the catch ends
                                // the table early.
                                if (i == Integer.parseInt(mProduct.indexCertification)) {
                                    double netVal = (certificationCharges.isEmpty()) ? 0.00 : Math.round(Double.parseDouble(TextUtil.getNumericString(certificationCharges)));
                                    trTaxValue.setText(JfNumberFormatter.convertAndFormatMoney(netVal));
                                } else if (i == Integer.parseInt(mProduct.indexHallmarking)) {
                                    // An empty hallmarking charge shows as 0 rather than blank.
                                    double netVal = (hallMarkingCharges.isEmpty()) ? 0.00 : Math.round(Double.parseDouble(TextUtil.getNumericString(hallMarkingCharges)));
                                    trTaxValue.setText(JfNumberFormatter.convertAndFormatMoney(netVal));
                                } else {
                                    trTaxValue.setText("");
                                }
                            }

                            trTaxValue.setGravity(Gravity.END);
                            trTaxValue.setMaxLines(1);
                            trTaxValue.setPadding(5, 5, 5, 5);
                            TableRow.LayoutParams paramTaxVal = new TableRow.LayoutParams(0,
                                    LayoutParams.WRAP_CONTENT, 1f);
                            trTaxValue.setLayoutParams(paramTaxVal);
                            trTaxValue.setTextColor(JfColors.get("fullscreen_value_color"));
                            tableRow.addView(trTaxValue);


                            tableLayout.addView(tableRow);


                            View viewLine = new View(getActivity());

                            LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
                            viewLine.setId(findId());
                            viewLine.setLayoutParams(paramLayout);
                            viewLine.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                            if (mProduct.otherLabel.size() - 1 > i)
                                tableLayout.addView(viewLine);
                        }
                        taxDetails.addView(tableLayout);
                    }
                }

                if (mProduct.multiTaxes != null && mProduct.multiTaxes.size() > 0) {

                    llTax.setVisibility(View.VISIBLE);
                    // Create a new table layout.
                    TableLayout tableLayout = new TableLayout(getActivity());
                    tableLayout.setId(findId());

                    for (int i = 0; i < mProduct.multiTaxes.size(); i++) {

                        TableRow tableRow = new TableRow(activity);
                        tableRow.setId(findId());

                        tableRow.setBackgroundColor(0);
                        if (ViewUtil.init().isLandScapeMode(getActivity())) {
                            tableRow.setPadding(0, 10, 0, 10);
                        } else {
                            tableRow.setPadding(0, 15, 0, 15);

                        }
                        tableRow.setWeightSum(2);

                        TextView trTaxLabel = new TextView(activity);
                        trTaxLabel.setId(findId());
                        trTaxLabel.setText(mProduct.multiTaxes.get(i).tax_name);
                        trTaxLabel.setGravity(Gravity.START);
                        trTaxLabel.setPadding(5, 5, 5, 5);
                        trTaxLabel.setTextAppearance(getActivity(), R.style.subtitle);
                        TableRow.LayoutParams param = new TableRow.LayoutParams(0,
                                LayoutParams.WRAP_CONTENT, 1f);
                        trTaxLabel.setLayoutParams(param);
                        trTaxLabel.setTextSize(14);
                        trTaxLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                        tableRow.addView(trTaxLabel);


                        TextView trTaxValue = new TextView(activity);
                        trTaxValue.setId(findId());
                        // With no precomputed costs, each tax is tax_percentage percent of
                        // getFinalProductTotal, kept to 2 decimals. For example, 3 percent of
                        // 50000 shows 1500. An empty final_cost shows 0, even though its value is
                        // not otherwise used.
                        if (taxCost == null) {
                            double netVal = (mProduct.multiTaxes.get(i).final_cost.isEmpty()) ? 0.00 : pd(JfNumberFormatter.decimalFormat(getFinalProductTotal(mProduct) * (Double.parseDouble(TextUtil.getNumericString(mProduct.multiTaxes.get(i).tax_percentage)) / 100), "2"));
                            trTaxValue.setText(JfNumberFormatter.convertAndFormatMoney(netVal));
                        } else {

                            // taxCost must have an entry for every tax, in the same order as
                            // multiTaxes, because it is read by the same index.
                            double netVal = pd(TextUtil.getNumericString(taxCost.get(i)));
                            netVal = pd(JfNumberFormatter.decimalFormat(netVal, "2"));
                            trTaxValue.setText(JfNumberFormatter.convertAndFormatMoney(netVal));


                        }
                        trTaxValue.setGravity(Gravity.END);
                        trTaxValue.setMaxLines(1);
                        trTaxValue.setPadding(5, 5, 5, 5);
                        TableRow.LayoutParams paramTaxVal = new TableRow.LayoutParams(0,
                                LayoutParams.WRAP_CONTENT, 1f);
                        trTaxValue.setLayoutParams(paramTaxVal);
                        trTaxValue.setTextColor(JfColors.get("fullscreen_value_color"));
                        tableRow.addView(trTaxValue);


                        tableLayout.addView(tableRow);

                        View viewLine = new View(getActivity());
                        LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
                        viewLine.setId(findId());
                        viewLine.setLayoutParams(paramLayout);
                        viewLine.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                        // As with the other tables, no hairline follows the last tax row.
                        if (mProduct.multiTaxes.size() - 1 > i)
                            tableLayout.addView(viewLine);

                    }
                    taxDetails.addView(tableLayout);
                }

            } else {
                llTax.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
