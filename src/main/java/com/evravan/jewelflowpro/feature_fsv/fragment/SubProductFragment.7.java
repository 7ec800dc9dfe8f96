package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import java.util.ArrayList;

public class SubProductFragment extends Fragment {

    private Activity activity;
    public View bsMaterialInfo;
    public boolean hasDiamondClaritySelection;
    public boolean hasDiamondColorSelection;
    public boolean hasDiamondSelection;
    public int indexDiamondClarityPosi;
    public int indexDiamondColorPosi;
    public int indexDiamondPosi;
    public LinearLayout llDiamond;
    public LinearLayout llDiamondClarity;
    public LinearLayout llDiamondColor;
    public LinearLayout llMaterialBottomSheet;
    public BottomSheetLayout materialBottomSheetHolder;
    public ArrayList<Double> materialTotals;
    public String mode;
    public String productId = "";
    public String selectedDiamond = "0";
    public String selectedDiamondColor = "0";
    public String selectedDiamondClarity = "0";
    public int width = 0;

    /**
     * Builds the material breakdown for the bottom sheet. It adds one header and one table per
     * group in product.groupedMaterialList, with a fixed name column on the left. It only fills
     * bsMaterialInfo and does not present it; the dialog handler below presents it after a
     * rebuild. Every call inflates a fresh view and replaces bsMaterialInfo, materialTotals and
     * product.changeMaterialList. addList is either empty, on the first build, or the decimal
     * index of a row whose rate and total come from selectedRate and selectedTotal. The same index
     * is applied in every group. When diamondRate and diamondTotal are given, they are read by the
     * row index inside a group. The weight, gold, labour and total arguments are only passed on to
     * the rebuild and to reCalculateTotalCost.
     */
    private void showMaterialBottomSheet(final Products product, final String addList,
                                         final ArrayList<String> diamondRate, final ArrayList<String> diamondTotal,
                                         final String selectedRate, final String selectedTotal, final double newgrossWt, final double newnetWt, final String totalGoldVal, final double newGoldAmount, final double newTotal,
                                         final String selectedSize, final double newLabourAmount, final String totalGoldKtr) {
        Log.d("RELOAD-" + productId, "reload showMaterialBottomSheet");

        try {

            bsMaterialInfo = LayoutInflater.from(getActivity()).inflate(R.layout.bottomsheet_material_info, materialBottomSheetHolder, false);

            NestedScrollView nsvMaterial = bsMaterialInfo.findViewById(R.id_2.nsv_material);
            nsvMaterial.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
            ViewGroup.LayoutParams lp = nsvMaterial.getLayoutParams();

            // The scroll area is the screen height minus the pixel value for 225 dp. For a 2000 px
            // screen where that value is 619 px, the area is 1381 px tall.
            lp.height = activity.getResources().getDisplayMetrics().heightPixels - ViewUtil.init().getPixelsInDP(activity, 225);
            nsvMaterial.setLayoutParams(lp);

            llMaterialBottomSheet = bsMaterialInfo.findViewById(R.id_2.llMaterialBottomSheet);
            llMaterialBottomSheet.setBackgroundColor(JfColors.get("fullscreen_bg_color"));


            LinearLayout llHeading = bsMaterialInfo.findViewById(R.id_2.llHeading);
            llHeading.setBackgroundColor(JfColors.get("fullscreen_tab_color"));
            TextView tvHeading = bsMaterialInfo.findViewById(R.id_2.heading);
            tvHeading.setTextColor(JfColors.get("fullscreen_title_color"));


            ImageView ivClose = bsMaterialInfo.findViewById(R.id_2.ivClose);
            ivClose.setColorFilter(JfColors.get("fullscreen_title_color"));
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (materialBottomSheetHolder != null) {
                        materialBottomSheetHolder.dismissSheet();
                    }
                }
            });

            View headingLine = bsMaterialInfo.findViewById(R.id_2.headingLine);
            headingLine.setBackgroundColor(JfColors.get("fsv_hairline_color"));


            // Both lists are rebuilt from scratch on every call. materialTotals gets one rounded
            // total per row for which the total column produces a value, in row order.
            materialTotals = new ArrayList<>();
            product.changeMaterialList = new ArrayList<>();

            // Clearing and then re-adding the heading and its line keeps them on top; every group
            // is appended below them.
            llMaterialBottomSheet.removeAllViews();
            llMaterialBottomSheet.addView(llHeading);
            llMaterialBottomSheet.addView(headingLine);

            // Without groups the sheet shows only the heading, and both lists stay empty.
            if (product.groupedMaterialList == null) {
                return;
            }

            // Running material total, kept across all groups
            String matTotalText = "";
            // matTotal grows only in the total-column branches that add to it. matTotalText is its
            // text form and is what showMaterialTotal receives.
            double matTotal = 0.0;

            // One header and one table per group. Material_name_List is read at the same index, so
            // it needs at least as many entries as groupedMaterialList.
            for (int g = 0; g < product.groupedMaterialList.size(); g++) {

                View materialHeaderView = getLayoutInflater().inflate(R.layout.featrured_header, null, false);
                materialHeaderView.setPadding(0, 0, 0, 0);
                materialHeaderView.setBackgroundColor(JfColors.get("fullscreen_tab_color"));

                TextView tvHeaderText = materialHeaderView.findViewById(R.id_2.mycat_name);
                LinearLayout llheaddingHolder = materialHeaderView.findViewById(R.id_2.llheading);


                // These are RelativeLayout params, so the holder's parent in featrured_header
                // needs to be a RelativeLayout. The 32 left margin is in raw pixels.
                RelativeLayout.LayoutParams lprmHeading = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtil.init().getPixelsInDP(getActivity(), 40));
                lprmHeading.setMargins(32, 0, 0, 0);
                llheaddingHolder.setLayoutParams(lprmHeading);
                llheaddingHolder.setGravity(Gravity.START);

                tvHeaderText.setText(product.Material_name_List.get(g));
                tvHeaderText.setTextColor(JfColors.get("fullscreen_title_color"));
                tvHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // setTextAppearance applies the style's text color and size where the style
                // defines them. It can therefore replace the color and 16 sp set just above.
                tvHeaderText.setTextAppearance(getActivity(), R.style.title);
                tvHeaderText.setAllCaps(true);
                tvHeaderText.setBackground(null);

                View rmHeadline = materialHeaderView.findViewById(R.id_2.line);
                rmHeadline.setBackgroundColor(JfColors.get("fsv_hairline_color"));
                // The cast requires the line's parent in featrured_header to be a RelativeLayout.
                RelativeLayout.LayoutParams lpHead = (RelativeLayout.LayoutParams) rmHeadline.getLayoutParams();
                lpHead.height = ViewUtil.init().getPixelsInDP(getActivity(), 1);
                rmHeadline.setLayoutParams(lpHead);

                llMaterialBottomSheet.addView(materialHeaderView);


                LinearLayout llm = new LinearLayout(getActivity());
                llm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // Left column holding the material names, aligned with the table rows
                LinearLayout llmtWrap = new LinearLayout(getActivity());
                llmtWrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                llmtWrap.setOrientation(LinearLayout.VERTICAL);

                if (!ViewUtil.init().isLandScapeMode(getActivity()))
                    llmtWrap.setPadding(32, 10, 16, 10);
                else
                    llmtWrap.setPadding(32, 0, 16, 0);

                LinearLayout llmtHolder = new LinearLayout(getActivity());
                // Weight 1 lets the table area take the width left over after the name column.
                llmtHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                TableLayout mtTabHeading1 = new TableLayout(getActivity());
                LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpll.setMargins(0, 0, 0, 20);
                mtTabHeading1.setLayoutParams(lpll);
                mtTabHeading1.setBackgroundColor(JfColors.get("fullscreen_bg_color"));

                // The header row is the table's first child, index 0 in the height matching.
                TableRow mtTR1 = new TableRow(activity);

                Drawable materialRowBorder = DrawableUtil.init().createBottomBorderDrawable(getActivity(), JfColors.get("fullscreen_bg_color"), JfColors.get("fsv_hairline_color"), 1);
                mtTR1.setBackground(materialRowBorder);

                if (!ViewUtil.init().isLandScapeMode(getActivity()))
                    mtTR1.setPadding(0, 10, 0, 10);
                else
                    mtTR1.setPadding(0, 5, 0, 5);

                // Column headings
                for (int h = 0; h < product.materialPositionArrayList.size(); h++) {
                    if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("material")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.START);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            // The style is applied first, so the size and color set after it win.
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            // setTextSize without a unit is in sp.
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            // This is the first child of llmtWrap, so it pairs with the header row
                            // mtTR1 when heights are matched.
                            llmtWrap.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("shape")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            // Columns are width/5 pixels wide, and sieve size is width/4; with
                            // width 1080 that is 216 and 270. width has to be set before this
                            // runs: at its default of 0, every column is 0 px wide.
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("color")) {
                        // Color, clarity and setting headings appear only when the group's first
                        // material is a diamond or a precious CZ stone, the same test the row
                        // cells use. The group type comes from its first entry, so an empty group
                        // stops the build here.
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")
                                && (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type))) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("clarity")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")
                                && (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type))) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("setting")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")
                                && (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type))) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("cut")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("sieve_size")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 4), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("cts")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            ArrayList<String> matTypeList = new ArrayList<>();
                            for (Products.Material mType : product.groupedMaterialList.get(g)) {
                                if (!matTypeList.contains(mType.type)) {
                                    matTypeList.add(mType.type);
                                }
                            }

                            // The cts heading appears only when every material in the group has
                            // one type, and that type is Diamond or show_cts_for_other_material is
                            // yes. The row cells check each row's own type instead.
                            boolean showCTS = matTypeList.size() == 1 && (SingletonClass.getinstance().settings.get("show_cts_for_other_material").equalsIgnoreCase("yes") || matTypeList.get(0).equalsIgnoreCase("Diamond"));
                            if (showCTS) {
                                TextView mtLabel = new TextView(activity);
                                mtLabel.setId(findId());
                                mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                                mtLabel.setGravity(Gravity.CENTER);
                                if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                    mtLabel.setPadding(15, 15, 15, 15);
                                else
                                    mtLabel.setPadding(15, 10, 15, 10);
                                mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                                mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                                mtLabel.setTextSize(14);
                                mtLabel.setMaxLines(1);
                                mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                                mtLabel.setAllCaps(true);
                                mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                                mtTR1.addView(mtLabel);
                            }
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("weight")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("pieces")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("rate")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("subtotal")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("other_charges")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("total")
                            && product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                        TextView mtLabel = new TextView(activity);
                        mtLabel.setId(findId());
                        mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                        mtLabel.setGravity(Gravity.CENTER);
                        if (!ViewUtil.init().isLandScapeMode(getActivity()))
                            mtLabel.setPadding(15, 15, 15, 15);
                        else
                            mtLabel.setPadding(15, 10, 15, 10);
                        mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                        mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                        mtLabel.setTextSize(14);
                        mtLabel.setMaxLines(1);
                        mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                        mtLabel.setAllCaps(true);
                        mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                        mtTR1.addView(mtLabel);
                    }
                }

                mtTabHeading1.addView(mtTR1);

                if (product.groupedMaterialList.get(g) != null) {
                    for (int m = 0; m < product.groupedMaterialList.get(g).size(); m++) {

                        // A per-row snapshot of the values shown or selected, appended to
                        // product.changeMaterialList in row order. Fields are set only by the
                        // branches that run for this row, so which ones are filled depends on the
                        // visible columns and the settings.
                        Products.Material dummyMatObj = new Products.Material();
                        dummyMatObj.other_charges = product.groupedMaterialList.get(g).get(m).other_charges;


                        final TableRow tr = new TableRow(activity);
                        tr.setId(findId());
                        tr.setBackground(materialRowBorder);

                        if (!ViewUtil.init().isLandScapeMode(getActivity()))
                            tr.setPadding(0, 10, 0, 10);
                        else
                            tr.setPadding(0, 5, 0, 5);

                        // Precious CZ stone groups start from the row's own color name. Diamond
                        // rows may replace it below.
                        String color = "";
                        if (Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type)) {
                            color = product.groupedMaterialList.get(g).get(m).color_name;
                        }
                        String clarity = "";

                        // Diamond color and clarity depend on
                        // diamond_group_or_individual_color_clarity. "diamond_group" uses the
                        // chosen group from multiDiamondArr. "individual_color_clarity" and
                        // "no_selection" resolve color and clarity separately. Any other value
                        // leaves color and clarity as set above. Each path also gives dummyMatObj
                        // the matching exColor_id and exClarity_id.
                        if (product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("diamond")) {
                            if (!SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")
                                    && !SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {

                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                                    // The row's selectedDiamond is compared with each group_name,
                                    // and when several match, the last one wins. Without a
                                    // selection, or with an empty list, the row's own names and
                                    // ids are used.
                                    if (product.multiDiamondArr != null && product.multiDiamondArr.size() > 0 && hasDiamondSelection) {
                                        for (int s = 0; s < product.multiDiamondArr.size(); s++) {
                                            if (product.groupedMaterialList.get(g).get(m).selectedDiamond != null) {
                                                if (product.groupedMaterialList.get(g).get(m).selectedDiamond.equalsIgnoreCase(product.multiDiamondArr.get(s).group_name)) {
                                                    clarity = product.multiDiamondArr.get(s).clarity_name;
                                                    dummyMatObj.exClarity_id = product.multiDiamondArr.get(s).clarity_id;
                                                    dummyMatObj.exColor_id = product.multiDiamondArr.get(s).color_id;
                                                    color = product.multiDiamondArr.get(s).color_name;
                                                }
                                            }
                                        }
                                    } else {
                                        String clarityyy = product.groupedMaterialList.get(g).get(m).clarity_name;
                                        String colorr = product.groupedMaterialList.get(g).get(m).color_name;
                                        dummyMatObj.exClarity_id = product.groupedMaterialList.get(g).get(m).clarity_id;
                                        dummyMatObj.exColor_id = product.groupedMaterialList.get(g).get(m).color_id;

                                        // The literal text "null" is shown as an empty cell.
                                        clarity = (clarityyy.equalsIgnoreCase("null")) ? "" : clarityyy;
                                        color = (colorr.equalsIgnoreCase("null")) ? "" : colorr;
                                    }
                                }
                            } else {

                                // Color comes from the list only while hasDiamondColorSelection is
                                // set. The last entry whose color_name equals the row's
                                // selectedDiamondColor wins.
                                if (product.multiDiamondColorArr.size() > 0 && hasDiamondColorSelection) {
                                    for (int s = 0; s < product.multiDiamondColorArr.size(); s++) {
                                        if (product.groupedMaterialList.get(g).get(m).selectedDiamondColor != null) {
                                            if (product.groupedMaterialList.get(g).get(m).selectedDiamondColor.equalsIgnoreCase(product.multiDiamondColorArr.get(s).color_name)) {
                                                color = product.multiDiamondColorArr.get(s).color_name;
                                                dummyMatObj.exColor_id = product.multiDiamondColorArr.get(s).color_id;
                                            }
                                        }
                                    }
                                } else {
                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                        color = product.groupedMaterialList.get(g).get(m).individual_selected_color;
                                        // This sets selectedDiamond to "<color> ", and the clarity
                                        // step below appends the clarity, giving "<color>
                                        // <clarity>". That is the form the dialog writes and that
                                        // multiDiamondRates names are matched against. Because
                                        // this line replaces the value, repeated rebuilds do not
                                        // keep lengthening it. It writes into the product itself,
                                        // so the value outlives this sheet.
                                        product.groupedMaterialList.get(g).get(m).selectedDiamond = color + " ";
                                    }
                                    dummyMatObj.exColor_id = product.groupedMaterialList.get(g).get(m).color_id;
                                }

                                // Clarity follows the same rule as color, using
                                // hasDiamondClaritySelection and selectedDiamondClarity.
                                if (product.multiDiamondClarityArr.size() > 0 && hasDiamondClaritySelection) {
                                    for (int s = 0; s < product.multiDiamondClarityArr.size(); s++) {
                                        if (product.groupedMaterialList.get(g).get(m).selectedDiamondClarity != null) {
                                            if (product.groupedMaterialList.get(g).get(m).selectedDiamondClarity.equalsIgnoreCase(product.multiDiamondClarityArr.get(s).clarity_name)) {
                                                clarity = product.multiDiamondClarityArr.get(s).clarity_name;
                                                dummyMatObj.exClarity_id = product.multiDiamondClarityArr.get(s).clarity_id;
                                            }
                                        }
                                    }
                                } else {
                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                        String ccc = product.groupedMaterialList.get(g).get(m).individual_selected_clarity;
                                        // Appends to the text set above. If the color step took
                                        // the selection branch instead, it appends to whatever
                                        // selectedDiamond already held.
                                        product.groupedMaterialList.get(g).get(m).selectedDiamond += ccc;
                                        clarity = ccc;
                                    }
                                    dummyMatObj.exClarity_id = product.groupedMaterialList.get(g).get(m).clarity_id;
                                }
                            }
                        }


                        dummyMatObj.seive_size_name = product.groupedMaterialList.get(g).get(m).seive_size_name;
                        // Copied up front so the snapshot has a sieve size even when that column
                        // is hidden; the literal "null" is skipped.
                        if (product.groupedMaterialList.get(g).get(m).seive_size != null && !product.groupedMaterialList.get(g).get(m).seive_size.equals("null"))
                            dummyMatObj.seive_size = product.groupedMaterialList.get(g).get(m).seive_size;

                        // Row height; taken from the material text when details are shown vertically
                        int mykh = -2;
                        for (int p = 0; p < product.materialPositionArrayList.size(); p++) {
                            if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("material")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());

                                    dummyMatObj.id = product.groupedMaterialList.get(g).get(m).id;
                                    dummyMatObj.material_master_id = product.groupedMaterialList.get(g).get(m).material_master_id;


                                    if (product.groupedMaterialList.get(g).get(m).mat_name != null && !product.groupedMaterialList.get(g).get(m).mat_name.isEmpty()) {
                                        String matName = product.groupedMaterialList.get(g).get(m).mat_name;
                                        String shape = "", selColor = "", selClarity = "", cutName = "", pcs = "";
                                        // In vertical mode the name cell lists shape, selected
                                        // color, selected clarity, cut and pieces, each on its own
                                        // line after the name. Stone rows get only the pieces.
                                        // Each label comes from a string resource and is followed
                                        // by the value.
                                        if (SingletonClass.getinstance().settings.get("show_full_diamond_details_vertically").equalsIgnoreCase("Yes")) {
                                            matName += "\n";
                                            if (product.groupedMaterialList.get(g).get(m).shape_name != null && !product.groupedMaterialList.get(g).get(m).shape_name.isEmpty()) {
                                                shape = getString(R.string.shape_label) + product.groupedMaterialList.get(g).get(m).shape_name + "\n";
                                                // A shape of literal "null" is stored as empty in
                                                // the snapshot.
                                                if (!product.groupedMaterialList.get(g).get(m).shape_name.equalsIgnoreCase("null")) {
                                                    dummyMatObj.shape_name = product.groupedMaterialList.get(g).get(m).shape_name;
                                                    dummyMatObj.shape_id = product.groupedMaterialList.get(g).get(m).shape_id;
                                                } else {
                                                    dummyMatObj.shape_name = "";
                                                    dummyMatObj.shape_id = "";
                                                }

                                            }
                                            isMultiDiamondProduct();
                                            if (product.groupedMaterialList.get(g).get(m).selectedDiamondColor != null && !product.groupedMaterialList.get(g).get(m).selectedDiamondColor.isEmpty()) {
                                                selColor = getString(R.string.color_label) + product.groupedMaterialList.get(g).get(m).selectedDiamondColor + "\n";
                                            }
                                            if (product.groupedMaterialList.get(g).get(m).selectedDiamondClarity != null && !product.groupedMaterialList.get(g).get(m).selectedDiamondClarity.isEmpty()) {
                                                selClarity = getString(R.string.clarity_label) + product.groupedMaterialList.get(g).get(m).selectedDiamondClarity + "\n";

                                            }
                                            if (product.groupedMaterialList.get(g).get(m).cut_name != null && !product.groupedMaterialList.get(g).get(m).cut_name.isEmpty()) {
                                                cutName = getString(R.string.cut) + product.groupedMaterialList.get(g).get(m).cut_name + "\n";
                                                if (!product.groupedMaterialList.get(g).get(m).cut_name.equalsIgnoreCase("null")) {

                                                    dummyMatObj.cut_name = product.groupedMaterialList.get(g).get(m).cut_name;
                                                    dummyMatObj.cut_id = product.groupedMaterialList.get(g).get(m).cut_id;
                                                } else {
                                                    dummyMatObj.cut_name = "";
                                                    dummyMatObj.cut_id = "";
                                                }


                                            }

                                            if (product.groupedMaterialList.get(g).get(m).pieces != null && !product.groupedMaterialList.get(g).get(m).pieces.isEmpty()) {
                                                pcs = getString(R.string.pcs_label) + product.groupedMaterialList.get(g).get(m).pieces;

                                                dummyMatObj.pieces = product.groupedMaterialList.get(g).get(m).pieces;
                                            }

                                            if (product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("Stone")) {
                                                matName += pcs;
                                            } else {
                                                matName += shape + selColor + selClarity + cutName + pcs;
                                            }
                                        }
                                        mtTv.setText(matName);
                                        dummyMatObj.mat_name = product.groupedMaterialList.get(g).get(m).mat_name;
                                    } else {
                                        mtTv.setText("");
                                    }
                                    mtTv.setGravity(Gravity.START);

                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    // Names are added in the same order as rows go into
                                    // mtTabHeading1, which the height matching below depends on.
                                    llmtWrap.addView(mtTv);

                                    if (SingletonClass.getinstance().settings.get("show_full_diamond_details_vertically").equalsIgnoreCase("Yes")) {
                                        // The row height is the measured height of the name text
                                        // wrapped at the pixel value for 200 dp. This makes every
                                        // value cell in the row as tall as the multi-line name.
                                        mykh = ViewUtil.init().getTextHeight(activity, mtTv.getText().toString(), ViewUtil.init().getPixelsInDP(activity, 200));
                                    }
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("shape")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    if (product.groupedMaterialList.get(g).get(m).shape_name != null && !product.groupedMaterialList.get(g).get(m).shape_name.isEmpty()) {
                                        // With an empty addList, each row shows its own shape.
                                        // Otherwise, in diamond and precious CZ groups every row
                                        // shows the shape of row addList. In other groups the cell
                                        // stays empty and dummyMatObj's shape is left untouched.
                                        // addList must then be a valid index into every such
                                        // group, or the build stops.
                                        if (addList.isEmpty()) {
                                            if (!product.groupedMaterialList.get(g).get(m).shape_name.equalsIgnoreCase("null")) {
                                                mtTv.setText(product.groupedMaterialList.get(g).get(m).shape_name);
                                                dummyMatObj.shape_name = product.groupedMaterialList.get(g).get(m).shape_name;
                                                dummyMatObj.shape_id = product.groupedMaterialList.get(g).get(m).shape_id;
                                            } else {
                                                mtTv.setText("");
                                                dummyMatObj.shape_name = "";
                                                dummyMatObj.shape_id = "";
                                            }
                                        } else {
                                            if (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type)) {
                                                if (!product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).shape_name.equals("null")) {
                                                    mtTv.setText(product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).shape_name);
                                                    dummyMatObj.shape_name = product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).shape_name;
                                                    dummyMatObj.shape_id = product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).shape_id;
                                                } else {
                                                    mtTv.setText("");
                                                    dummyMatObj.shape_name = "";
                                                    dummyMatObj.shape_id = "";
                                                }
                                            }
                                        }
                                    } else {
                                        mtTv.setText("");
                                        dummyMatObj.shape_name = "";
                                        dummyMatObj.shape_id = "";
                                    }
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);

                                } else {
                                    // A hidden shape column still copies the raw shape into the
                                    // snapshot, so changeMaterialList carries it either way.
                                    dummyMatObj.shape_name = product.groupedMaterialList.get(g).get(m).shape_name;
                                    dummyMatObj.shape_id = product.groupedMaterialList.get(g).get(m).shape_id;
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("color")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    if (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type)) {
                                        TextView mtTv = new TextView(activity);
                                        mtTv.setId(findId());
                                        if ((color != null && !color.isEmpty())) {
                                            mtTv.setText(color);

                                        } else {
                                            mtTv.setText("");
                                        }
                                        mtTv.setGravity(Gravity.CENTER);
                                        if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                            mtTv.setPadding(15, 15, 15, 15);
                                        else
                                            mtTv.setPadding(15, 10, 15, 10);
                                        mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));

                                        mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                        mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        tr.addView(mtTv);
                                    }
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("clarity")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    if (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type)) {
                                        TextView mtTv = new TextView(activity);
                                        mtTv.setId(findId());
                                        if (clarity != null && !clarity.isEmpty()) {
                                            mtTv.setText(clarity);
                                        } else {
                                            mtTv.setText("");
                                        }
                                        mtTv.setGravity(Gravity.CENTER);
                                        if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                            mtTv.setPadding(15, 15, 15, 15);
                                        else
                                            mtTv.setPadding(15, 10, 15, 10);
                                        mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                        mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                        mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        tr.addView(mtTv);
                                    }
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("setting")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    if (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type)) {
                                        TextView mtTv = new TextView(activity);
                                        mtTv.setId(findId());
                                        // A setting of "0" shows as an empty cell, and
                                        // setting_name must not be null.
                                        if (!product.groupedMaterialList.get(g).get(m).setting_name.isEmpty() && !product.groupedMaterialList.get(g).get(m).setting_name.equalsIgnoreCase("0")) {
                                            mtTv.setText(product.groupedMaterialList.get(g).get(m).setting_name);
                                        } else {
                                            mtTv.setText("");
                                        }
                                        mtTv.setGravity(Gravity.CENTER);
                                        if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                            mtTv.setPadding(15, 15, 15, 15);
                                        else
                                            mtTv.setPadding(15, 10, 15, 10);
                                        mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));

                                        mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                        mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        tr.addView(mtTv);
                                    }
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("cut")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    if (product.groupedMaterialList.get(g).get(m).cut_name != null && !product.groupedMaterialList.get(g).get(m).cut_name.isEmpty()) {
                                        if (addList.isEmpty()) {
                                            if (!product.groupedMaterialList.get(g).get(m).cut_name.equalsIgnoreCase("null")) {
                                                mtTv.setText(product.groupedMaterialList.get(g).get(m).cut_name);

                                                dummyMatObj.cut_name = product.groupedMaterialList.get(g).get(m).cut_name;
                                                dummyMatObj.cut_id = product.groupedMaterialList.get(g).get(m).cut_id;
                                            } else {
                                                mtTv.setText("");
                                                dummyMatObj.cut_name = "";
                                                dummyMatObj.cut_id = "";
                                            }
                                        } else {
                                            // Unlike shape, cut takes row addList in every kind of
                                            // group.
                                            if (!product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).cut_name.equalsIgnoreCase("null")) {
                                                mtTv.setText(product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).cut_name);
                                                dummyMatObj.cut_name = product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).cut_name;
                                                dummyMatObj.cut_id = product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).cut_id;
                                            } else {
                                                mtTv.setText("");
                                                dummyMatObj.cut_name = "";
                                                dummyMatObj.cut_id = "";
                                            }
                                        }
                                    } else {
                                        mtTv.setText("");
                                        dummyMatObj.cut_name = "";
                                        dummyMatObj.cut_id = "";
                                    }
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                } else {
                                    // A hidden cut column still copies the raw cut into the
                                    // snapshot.
                                    dummyMatObj.cut_name = product.groupedMaterialList.get(g).get(m).cut_name;
                                    dummyMatObj.cut_id = product.groupedMaterialList.get(g).get(m).cut_id;
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("sieve_size")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    if (product.groupedMaterialList.get(g) != null) {
                                        // seive_size_name only decides whether a value exists; the
                                        // cell shows seive_size. Either one being the literal
                                        // "null" clears the cell and both snapshot fields.
                                        if ((product.groupedMaterialList.get(g).get(m).seive_size_name != null) && (!product.groupedMaterialList.get(g).get(m).seive_size_name.equalsIgnoreCase("null"))) {
                                            mtTv.setText(product.groupedMaterialList.get(g).get(m).seive_size);
                                            dummyMatObj.seive_size_name = product.groupedMaterialList.get(g).get(m).seive_size_name;
                                            if (!product.groupedMaterialList.get(g).get(m).seive_size.equals("null"))
                                                dummyMatObj.seive_size = product.groupedMaterialList.get(g).get(m).seive_size;
                                            else {
                                                dummyMatObj.seive_size_name = "";
                                                dummyMatObj.seive_size = "";
                                                mtTv.setText("");
                                            }
                                        } else {

                                            dummyMatObj.seive_size_name = "";
                                            dummyMatObj.seive_size = "";
                                            mtTv.setText("");
                                        }
                                    } else {

                                        dummyMatObj.seive_size_name = "";
                                        dummyMatObj.seive_size = "";
                                        mtTv.setText("");
                                    }


                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 4), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                } else {
                                    // A hidden sieve column copies the raw values, including a
                                    // literal "null".
                                    dummyMatObj.seive_size_name = product.groupedMaterialList.get(g).get(m).seive_size_name;
                                    dummyMatObj.seive_size = product.groupedMaterialList.get(g).get(m).seive_size;

                                }


                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("cts")) {
                                // Per row, cts is shown for diamond rows, or for every row when
                                // show_cts_for_other_material is yes.
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")
                                        && (SingletonClass.getinstance().settings.get("show_cts_for_other_material").equalsIgnoreCase("yes") || product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("Diamond"))) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    // Carats use diamond_cts_decimal_count, while weight below
                                    // uses material_decimal_count.
                                    mtTv.setText(JfNumberFormatter.decimalFormat(product.groupedMaterialList.get(g).get(m).cts, SingletonClass.getinstance().settings.get("diamond_cts_decimal_count")));
                                    dummyMatObj.cts = product.groupedMaterialList.get(g).get(m).cts;
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("weight")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    mtTv.setText(JfNumberFormatter.decimalFormat(product.groupedMaterialList.get(g).get(m).weight, SingletonClass.getinstance().settings.get("material_decimal_count")));
                                    dummyMatObj.weight = product.groupedMaterialList.get(g).get(m).weight;
                                    dummyMatObj.weight = product.groupedMaterialList.get(g).get(m).weight;
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));

                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                }

                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("pieces")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    // Pieces of "0" or empty show blank, but the snapshot keeps
                                    // the raw value.
                                    if (!product.groupedMaterialList.get(g).get(m).pieces.isEmpty() && !product.groupedMaterialList.get(g).get(m).pieces.equalsIgnoreCase("0")) {
                                        mtTv.setText(product.groupedMaterialList.get(g).get(m).pieces);
                                    } else {
                                        mtTv.setText("");
                                    }
                                    dummyMatObj.pieces = product.groupedMaterialList.get(g).get(m).pieces;
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("rate")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());

                                    // There are two paths. When diamondRate or addList is given,
                                    // on a rebuild after a selection, diamond rows take
                                    // selectedRate for row addList. Failing that they use
                                    // diamondRate at the row index, then the multiDiamondRates
                                    // entry matching selectedDiamond, then their own rate. Other
                                    // rows always show their own rate. On the first build, with no
                                    // list and no index, the rate is derived from the row as
                                    // below.
                                    if (!(diamondRate == null && addList.isEmpty())) {
                                        if (product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("diamond")) {
                                            if ((!addList.isEmpty() && m == Integer.parseInt(addList))) {
                                                // Money cells are rounded with Math.round before
                                                // formatting: 1234.5 becomes 1235, and 1234.4
                                                // becomes 1234.
                                                mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(selectedRate)))));
                                            } else {
                                                if (diamondRate != null && diamondRate.size() > 0)
                                                    mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(diamondRate.get(m))))));
                                                else {
                                                    String showrate = "";
                                                    if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                                        for (int r = 0; r < product.groupedMaterialList.get(g).get(m).multiDiamondRates.size(); r++) {
                                                            // This matches against the fragment-wide
                                                            // selectedDiamond, not the row's own. The last
                                                            // matching entry wins, and no match leaves showrate
                                                            // empty, shown as 0.
                                                            if (product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(r).name.equalsIgnoreCase(selectedDiamond)) {
                                                                showrate = product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(r).rate;
                                                            }
                                                        }
                                                    } else {
                                                        showrate = product.groupedMaterialList.get(g).get(m).rate;
                                                    }

                                                    String rateText = "0";
                                                    if (!showrate.isEmpty()) {
                                                        rateText = showrate;
                                                    }
                                                    mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(rateText)))));

                                                }
                                            }

                                        } else {
                                            mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).rate)))));
                                        }
                                    } else {
                                        double rateAmount = 0.0;
                                        // In UpdateCart mode the rate follows the row's saved
                                        // selectedDiamond. Without multi rates it falls back to
                                        // the row rate if that is non-zero and non-empty, then the
                                        // first multi rate, then 0. Other modes prefer a non-zero
                                        // row rate, then the first multi rate.
                                        if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                            if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                                for (int m2 = 0; m2 < product.groupedMaterialList.get(g).get(m).multiDiamondRates.size(); m2++) {
                                                    if (product.groupedMaterialList.get(g).get(m).selectedDiamond != null) {
                                                        if (product.groupedMaterialList.get(g).get(m).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(m2).name)) {
                                                            rateAmount = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(m2).rate));
                                                        }
                                                    }
                                                }
                                            } else rateAmount = (!product.groupedMaterialList.get(g).get(m).rate.equalsIgnoreCase("0") && !product.groupedMaterialList.get(g).get(m).rate.isEmpty()) ? Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).rate)) : (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) ? Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(0).rate)) : 0.0;
                                            rateAmount = Math.round(rateAmount);
                                        } else if (!product.groupedMaterialList.get(g).get(m).rate.equalsIgnoreCase("0") && !product.groupedMaterialList.get(g).get(m).rate.isEmpty()) {
                                            rateAmount = Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).rate)));
                                        } else if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                            rateAmount = Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(0).rate)));
                                        } else {
                                            rateAmount = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).rate));
                                        }

                                        mtTv.setText(JfNumberFormatter.convertAndFormatMoney(rateAmount));

                                    }
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));

                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("subtotal")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());

                                    // Same split as the rate column: a rebuild uses selectedTotal
                                    // for row addList when it is non-empty, then diamondTotal at
                                    // the row index, then the row subtotal.
                                    if (!(diamondTotal == null && addList.isEmpty())) {
                                        if (product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("diamond")) {
                                            if ((!addList.isEmpty() && m == Integer.parseInt(addList)) && !selectedTotal.isEmpty()) {
                                                mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(selectedTotal)))));
                                            } else {
                                                if (diamondTotal != null && diamondTotal.size() > 0)
                                                    mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(diamondTotal.get(m))))));
                                                else
                                                    mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).subtotal)))));
                                            }
                                        } else {
                                            mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).subtotal)))));
                                        }


                                    } else {
                                        long amount;
                                        // In UpdateCart mode the subtotal is rate times carats for
                                        // the entry named by the row's selectedDiamond; 50000 ×
                                        // 0.25 gives 12500. cts is parsed as a plain number
                                        // without cleanup, so it must be one.
                                        if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                            double sumSubtotal = 0.0;
                                            if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                                for (int m2 = 0; m2 < product.groupedMaterialList.get(g).get(m).multiDiamondRates.size(); m2++) {
                                                    if (product.groupedMaterialList.get(g).get(m).selectedDiamond != null) {
                                                        if (product.groupedMaterialList.get(g).get(m).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(m2).name)) {
                                                            sumSubtotal = (Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(m2).rate)) * Double.parseDouble(product.groupedMaterialList.get(g).get(m).cts));
                                                        }
                                                    }
                                                }
                                            } else sumSubtotal = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).subtotal));
                                            amount = Math.round(sumSubtotal);
                                        } else {
                                            amount = Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).subtotal)));
                                        }

                                        mtTv.setText(JfNumberFormatter.convertAndFormatMoney(amount));
                                    }
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("other_charges")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    // Other charges are rounded like the other money cells.
                                    mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).other_charges)))));

                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("total")
                                    && product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                TextView mtTv = new TextView(activity);
                                mtTv.setId(findId());

                                String showTotal;
                                // First build. In UpdateCart mode the total uses the matching
                                // multi rate. Otherwise a diamond row with total "0" uses the
                                // first multi rate the same way, and all other rows show their
                                // amount. Each shown total is added to materialTotals.
                                if (diamondTotal == null && addList.isEmpty()) {
                                    if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                        double totalDiamond;
                                        if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                            totalDiamond = 0.0;
                                            for (int m2 = 0; m2 < product.groupedMaterialList.get(g).get(m).multiDiamondRates.size(); m2++) {
                                                if (product.groupedMaterialList.get(g).get(m).selectedDiamond != null) {
                                                    if (product.groupedMaterialList.get(g).get(m).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(m2).name)) {
                                                        double diamondRateValue = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(m2).rate));
                                                        // For a match, 0.25 cts × 50000 + 300 other charges
                                                        // = 12800, which is then rounded. The last matching
                                                        // entry wins, and no match gives 0.
                                                        totalDiamond = Double.parseDouble(product.groupedMaterialList.get(g).get(m).cts) * diamondRateValue
                                                                + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).other_charges));
                                                    }
                                                }
                                            }
                                        } else if (product.groupedMaterialList.get(g).get(m).total.equalsIgnoreCase("0")) {
                                            if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                                double diamondRateValue = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(0).rate));
                                                matTotal = Double.parseDouble(product.groupedMaterialList.get(g).get(m).cts) * diamondRateValue
                                                        + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).other_charges));
                                                totalDiamond = matTotal;
                                            } else {
                                                totalDiamond = 0.0;
                                            }
                                        } else {
                                            // On the first build, only this branch adds to
                                            // matTotal and updates matTotalText.
                                            totalDiamond = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).total));
                                            matTotal += totalDiamond;
                                            matTotalText = "" + matTotal;
                                        }
                                        double roundedTotal = Math.round(totalDiamond);
                                        mtTv.setText(JfNumberFormatter.convertAndFormatMoney(roundedTotal));
                                        materialTotals.add(roundedTotal);
                                    } else {
                                        if (product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("diamond")) {
                                            // A diamond row with total "0" and no multi rates gets
                                            // neither text nor an entry in materialTotals.
                                            // materialTotals can therefore be shorter than the
                                            // number of rows.
                                            if (product.groupedMaterialList.get(g).get(m).total.equalsIgnoreCase("0")) {
                                                if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                                    double diamondRateValue = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(0).rate));
                                                    double totalDiamond = Math.round(Double.parseDouble(product.groupedMaterialList.get(g).get(m).cts) * diamondRateValue
                                                            + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).other_charges)));
                                                    mtTv.setText(JfNumberFormatter.convertAndFormatMoney(totalDiamond));
                                                    materialTotals.add(totalDiamond);
                                                }
                                            } else {
                                                double totalDiamond = Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).amount)));
                                                mtTv.setText(JfNumberFormatter.convertAndFormatMoney(totalDiamond));
                                                materialTotals.add(totalDiamond);
                                            }
                                        } else {
                                            double totalDiamond = Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).amount)));
                                            mtTv.setText(JfNumberFormatter.convertAndFormatMoney(totalDiamond));
                                            materialTotals.add(totalDiamond);
                                        }
                                    }
                                    showTotal = matTotalText;
                                } else {
                                    // After a selection, diamond rows add their rounded total to
                                    // matTotal. Other rows show and record their amount but leave
                                    // matTotal unchanged, so the running figure sums diamond rows
                                    // only.
                                    if (product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("diamond")) {
                                        if ((!addList.isEmpty() && m == Integer.parseInt(addList)) && !selectedTotal.isEmpty()) {
                                            double totalDiamond = Math.round(Double.parseDouble(TextUtil.getNumericString(selectedTotal)));
                                            mtTv.setText(JfNumberFormatter.convertAndFormatMoney(totalDiamond));
                                            matTotal += totalDiamond;
                                            showTotal = "" + matTotal;
                                            materialTotals.add(totalDiamond);
                                        } else if (diamondTotal != null && diamondRate.size() > 0) {
                                            double totalDiamond = Math.round(Double.parseDouble(TextUtil.getNumericString(diamondTotal.get(m))));
                                            mtTv.setText(JfNumberFormatter.convertAndFormatMoney(totalDiamond));
                                            matTotal += totalDiamond;
                                            showTotal = "" + matTotal;
                                            materialTotals.add(totalDiamond);
                                        } else {
                                            // An empty amount counts as 0.
                                            String amountttl = "0";
                                            if (!product.groupedMaterialList.get(g).get(m).amount.isEmpty())
                                                amountttl = product.groupedMaterialList.get(g).get(m).amount;
                                            double totalDiamond = Math.round(Double.parseDouble(TextUtil.getNumericString(amountttl)));
                                            mtTv.setText(JfNumberFormatter.convertAndFormatMoney(totalDiamond));
                                            matTotal += totalDiamond;
                                            showTotal = "" + matTotal;
                                            materialTotals.add(totalDiamond);
                                        }
                                    } else {
                                        double thisAmount = Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).amount)));
                                        mtTv.setText(JfNumberFormatter.convertAndFormatMoney(thisAmount));
                                        materialTotals.add(thisAmount);
                                        showTotal = matTotalText;
                                    }
                                }


                                mtTv.setGravity(Gravity.CENTER);
                                if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                    mtTv.setPadding(15, 15, 15, 15);
                                else
                                    mtTv.setPadding(15, 10, 15, 10);
                                mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                tr.addView(mtTv);
                                // Carries the running figure forward to the next row and to
                                // showMaterialTotal.
                                matTotalText = showTotal;
                            }

                            // When the cts column is hidden or skipped, cts is still copied from
                            // the row, so the snapshot always has it.
                            if (dummyMatObj.cts == null) {
                                dummyMatObj.cts = product.groupedMaterialList.get(g).get(m).cts;
                            }
                        }

                        // Pieces are copied whenever present, whatever columns are visible.
                        if (product.groupedMaterialList.get(g).get(m).pieces != null) {
                            dummyMatObj.pieces = product.groupedMaterialList.get(g).get(m).pieces;
                        }

                        // One entry per row, in the order rows are added across all groups.
                        product.changeMaterialList.add(dummyMatObj);

                        // Called after every row with the running total text. The last call holds
                        // the figure after the final row of the final group.
                        showMaterialTotal(product, "" + matTotalText);

                        // Tag holds "row group" so the click handler can find the material
                        tr.setTag(m + " " + g);
                        // Only diamond rows get a click handler; other rows in the same group stay
                        // inert.
                        if (product.groupedMaterialList.get(g) != null && product.groupedMaterialList.get(g).size() >= 1 && product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("diamond")) {
                            View.OnClickListener myhandler1 = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isMultiDiamondProduct();
                                    // The loop counters m and g change after the listener is
                                    // created, so the anonymous class cannot capture them. The row
                                    // and group come back from the tag instead: "2 0" gives row 2
                                    // of group 0.
                                    final int rowPosition = Integer.parseInt(v.getTag().toString().split(" ")[0]);
                                    final int groupPosition = Integer.parseInt(v.getTag().toString().split(" ")[1]);

                                    if (product.groupedMaterialList.get(groupPosition).get(rowPosition).type.equalsIgnoreCase("diamond")) {
                                        final ArrayList<String> diamondGroupList = product.multiDiamond;
                                        ArrayList<String> multiDiamondColor = product.multiDiamondColor;
                                        ArrayList<String> multiDiamondClarity = product.multiDiamondClarity;
                                        isMultiDiamondProduct();

                                        // The dialog opens only when the product offers at least
                                        // one diamond group, color or clarity to choose from.
                                        if ((diamondGroupList != null && diamondGroupList.size() > 0)
                                                || (multiDiamondColor != null && multiDiamondColor.size() > 0)
                                                || (multiDiamondClarity != null && multiDiamondClarity.size() > 0)) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            View alertView = getActivity().getLayoutInflater().inflate(R.layout.alert_select_diamond, null);
                                            builder.setView(alertView);

                                            TextView tvTitle = alertView.findViewById(R.id_2.textView2);
                                            tvTitle.setTextColor(JfColors.get("btn_primary_foreground_color"));
                                            tvTitle.setBackgroundColor(JfColors.get("btn_primary_color"));

                                            Button btnOkay = alertView.findViewById(R.id_2.btnOkay);
                                            btnOkay.setBackgroundColor(JfColors.get("btn_primary_color"));
                                            btnOkay.setTextColor(JfColors.get("btn_primary_foreground_color"));

                                            LinearLayout llDiamondGroup = alertView.findViewById(R.id_2.llDiamond);
                                            LinearLayout llColor = alertView.findViewById(R.id_2.llDiamondColor);
                                            LinearLayout llClarity = alertView.findViewById(R.id_2.llDiamondClarity);
                                            Spinner layDiamond = alertView.findViewById(R.id_2.layDiamond);
                                            final Spinner layDiamondColor = alertView.findViewById(R.id_2.layDiamondColor);
                                            final Spinner layDiamondClarity = alertView.findViewById(R.id_2.layDiamondClarity);

                                            // "diamond_group" shows just the group spinner.
                                            // "individual_color_clarity" and "no_selection" show
                                            // the color and clarity spinners, preselected from
                                            // this row's saved positions. Other values set no
                                            // adapters and leave visibility as in the layout.
                                            if (!SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")
                                                    && !SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                                                    llDiamondGroup.setVisibility(View.VISIBLE);
                                                    llColor.setVisibility(View.GONE);
                                                    llClarity.setVisibility(View.GONE);
                                                    ArrayAdapter<String> diamondAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, diamondGroupList);
                                                    diamondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                    layDiamond.setAdapter(diamondAdapter);
                                                    // The group position is one fragment-wide value,
                                                    // while color and clarity positions are kept per
                                                    // material.
                                                    layDiamond.setSelection(indexDiamondPosi);
                                                }
                                            } else {
                                                llDiamondGroup.setVisibility(View.GONE);
                                                llColor.setVisibility(View.VISIBLE);
                                                llClarity.setVisibility(View.VISIBLE);
                                                ArrayAdapter<String> colorAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, multiDiamondColor);
                                                colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                layDiamondColor.setAdapter(colorAdapter);
                                                layDiamondColor.setSelection(product.groupedMaterialList.get(groupPosition).get(rowPosition).selectedDiamondColorPosi);

                                                ArrayAdapter<String> clarityAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, multiDiamondClarity);
                                                clarityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                layDiamondClarity.setAdapter(clarityAdapter);
                                                layDiamondClarity.setSelection(product.groupedMaterialList.get(groupPosition).get(rowPosition).selectedDiamondClarityPosi);
                                            }

                                            final AlertDialog alertDialog = builder.create();
                                            alertDialog.show();

                                            // A Spinner reports its current selection once laid
                                            // out, so this can run right after the dialog shows,
                                            // without a tap. Each call rebuilds the sheet with
                                            // this row as addList.
                                            layDiamond.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    indexDiamondPosi = position;
                                                    selectedDiamond = diamondGroupList.get(position);
                                                    Products.Material selectedMat = product.groupedMaterialList.get(groupPosition).get(rowPosition);
                                                    selectedMat.selectedDiamond = selectedDiamond;

                                                    double cts = Double.parseDouble(TextUtil.getNumericString(selectedMat.cts));
                                                    double rate = 0.0;
                                                    double subtotal = 0.0;
                                                    double total = 0.0;
                                                    String amountText = "";
                                                    if (selectedMat.multiDiamondRates != null) {
                                                        for (int r = 0; r < selectedMat.multiDiamondRates.size(); r++) {
                                                            if (selectedDiamond.equalsIgnoreCase(selectedMat.multiDiamondRates.get(r).name)) {
                                                                rate = Double.parseDouble(TextUtil.getNumericString(selectedMat.multiDiamondRates.get(r).rate));
                                                                subtotal = cts * rate;
                                                                // total is the change from the old amount. With
                                                                // amount 10000, subtotal 12500 and other charges
                                                                // 300, it is 0 − 10000 + 12500 + 300 = 2800. The
                                                                // last matching rate entry wins, and no match leaves
                                                                // rate, subtotal and total at 0 and amountText
                                                                // empty.
                                                                total = total - Double.parseDouble(TextUtil.getNumericString(selectedMat.amount)) + subtotal
                                                                        + Double.parseDouble(TextUtil.getNumericString(selectedMat.other_charges));
                                                                amountText = JfNumberFormatter.decimalFormat(String.valueOf(subtotal), SingletonClass.getinstance().settings.get("material_decimal_count"));
                                                            }
                                                        }
                                                    }

                                                    // ArrayList.add(index, value) inserts and shifts
                                                    // later entries, so the list grows by one. It throws
                                                    // when rowPosition is past the end. The sum below is
                                                    // taken before the rebuild resets materialTotals.
                                                    materialTotals.add(rowPosition, total);
                                                    double sum = 0.0;
                                                    for (int t = 0; t < materialTotals.size(); t++) {
                                                        sum += materialTotals.get(t);
                                                    }

                                                    selectedMat.rate = "" + rate;
                                                    selectedMat.subtotal = "" + subtotal;
                                                    // amount is overwritten with the formatted subtotal,
                                                    // which the next selection subtracts as the old
                                                    // amount.
                                                    selectedMat.amount = "" + amountText;

                                                    showMaterialTotal(product, JfNumberFormatter.decimalFormat(String.valueOf(sum), SingletonClass.getinstance().settings.get("material_decimal_count")));
                                                    // selectedTotal receives the formatted subtotal, so
                                                    // row addList shows it in the subtotal and total
                                                    // columns of the rebuilt sheet.
                                                    showMaterialBottomSheet(product, "" + rowPosition, diamondRate, diamondTotal, "" + rate, amountText,
                                                            newgrossWt, newnetWt, "" + totalGoldVal, newGoldAmount, newTotal, selectedSize, newLabourAmount, totalGoldKtr);
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                }
                                            });

                                            if (SingletonClass.getinstance().settings.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes")) {
                                                layDiamondColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) {
                                                    }
                                                });
                                            }

                                            // Spinner positions index
                                            // selection_diamond_color_list,
                                            // selection_diamond_color_catalogue and their clarity
                                            // counterparts. The spinners themselves were filled
                                            // from product.multiDiamondColor and
                                            // multiDiamondClarity, so these lists must share order
                                            // and length. A spinner without an adapter reports
                                            // position -1, which is not a valid index, so this
                                            // path needs the color and clarity spinners filled.
                                            btnOkay.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Products.Material selectedMat = product.groupedMaterialList.get(groupPosition).get(rowPosition);

                                                    indexDiamondColorPosi = layDiamondColor.getSelectedItemPosition();
                                                    selectedDiamondColor = selectedMat.selection_diamond_color_list.get(indexDiamondColorPosi);
                                                    indexDiamondClarityPosi = layDiamondClarity.getSelectedItemPosition();
                                                    selectedDiamondClarity = selectedMat.selection_diamond_clarity_list.get(indexDiamondClarityPosi);
                                                    // Uses the same "<color> <clarity>" form as the
                                                    // table build, and the rate entry is found by this
                                                    // name.
                                                    selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;

                                                    selectedMat.selectedDiamond = selectedDiamond;
                                                    selectedMat.selectedDiamondColor = selectedDiamondColor;
                                                    selectedMat.selectedDiamondColorPosi = indexDiamondColorPosi;
                                                    // Ids come from the catalogue entry at the same
                                                    // position, so the id and name stay in step.
                                                    selectedMat.color_id = selectedMat.selection_diamond_color_catalogue.get(indexDiamondColorPosi).color_id;
                                                    selectedMat.color_name = selectedDiamondColor;
                                                    selectedMat.selectedDiamondClarity = selectedDiamondClarity;
                                                    selectedMat.selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    selectedMat.clarity_id = selectedMat.selection_diamond_clarity_catalogue.get(indexDiamondClarityPosi).clarity_id;
                                                    selectedMat.clarity_name = selectedDiamondClarity;

                                                    double weight = Double.parseDouble(TextUtil.getNumericString(selectedMat.weight));
                                                    double cts = Double.parseDouble(TextUtil.getNumericString(selectedMat.cts));
                                                    double rate = 0.0;
                                                    double subtotal = 0.0;
                                                    double total = 0.0;
                                                    String amountText = "";
                                                    if (selectedMat.multiDiamondRates != null) {
                                                        for (int r = 0; r < selectedMat.multiDiamondRates.size(); r++) {
                                                            if (selectedDiamond.equalsIgnoreCase(selectedMat.multiDiamondRates.get(r).name)) {
                                                                rate = Double.parseDouble(TextUtil.getNumericString(selectedMat.multiDiamondRates.get(r).rate));
                                                                subtotal = cts * rate;
                                                                String otherCharges = "0";
                                                                // An empty amount or other_charges counts as 0. As
                                                                // in the group handler, total is the change from the
                                                                // old amount plus other charges.
                                                                double runningTotal = total
                                                                        - Double.parseDouble(TextUtil.getNumericString(selectedMat.amount.isEmpty() ? "0" : selectedMat.amount)) + subtotal;
                                                                if (!selectedMat.other_charges.isEmpty()) {
                                                                    otherCharges = selectedMat.other_charges;
                                                                }
                                                                total = runningTotal + Double.parseDouble(TextUtil.getNumericString(otherCharges));
                                                                amountText = JfNumberFormatter.decimalFormat(String.valueOf(subtotal), SingletonClass.getinstance().settings.get("material_decimal_count"));
                                                            }
                                                        }
                                                    }

                                                    materialTotals.add(rowPosition, total);
                                                    selectedMat.rate = "" + rate;
                                                    selectedMat.subtotal = "" + subtotal;
                                                    selectedMat.amount = "" + amountText;

                                                    showMaterialTotal(product, "");
                                                    // The rebuild receives this row's own weight in
                                                    // place of newnetWt, and the row's existing total as
                                                    // selectedTotal.
                                                    showMaterialBottomSheet(product, "" + rowPosition, diamondRate, diamondTotal, selectedMat.rate, selectedMat.total,
                                                            newgrossWt, weight, "" + totalGoldVal, newGoldAmount, newTotal, selectedSize, newLabourAmount, totalGoldKtr);
                                                    // Runs after the rebuild with newnetWt as passed in,
                                                    // not the row weight.
                                                    reCalculateTotalCost(product, newgrossWt, newnetWt, "" + totalGoldVal, newGoldAmount, newTotal, selectedSize, newLabourAmount, totalGoldKtr);
                                                    alertDialog.dismiss();
                                                    // The rebuild above replaced bsMaterialInfo, so the
                                                    // sheet is dismissed and shown again with the new
                                                    // view. Showing it before the rebuild would present
                                                    // the old one.
                                                    if (materialBottomSheetHolder != null) {
                                                        materialBottomSheetHolder.dismissSheet();
                                                        materialBottomSheetHolder.showWithSheetView(bsMaterialInfo);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            };
                            tr.setOnClickListener(myhandler1);
                        }

                        mtTabHeading1.addView(tr);
                    }
                }

                // Only the value columns scroll sideways; the name column stays fixed to their
                // left.
                HorizontalScrollView hsvMaterial = new HorizontalScrollView(getActivity());
                hsvMaterial.addView(mtTabHeading1);
                llmtHolder.addView(hsvMaterial);
                llm.addView(llmtWrap);
                llm.addView(llmtHolder);
                llMaterialBottomSheet.addView(llm);

                // Runs only when the setting is "No" in any case. Table rows and name labels live
                // in different parents, so once layout has run, each name label in llmtWrap takes
                // the height of the table row at the same index. Index 0 pairs the header row with
                // the material heading label, and index i+1 pairs row i with its name. With "Yes"
                // the heights come from mykh instead; any other value does neither.
                if (SingletonClass.getinstance().settings.get("show_full_diamond_details_vertically").equalsIgnoreCase("No")) {
                    // Match each name label's height to its table row once laid out
                    mtTabHeading1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            for (int ii = 0; ii < mtTabHeading1.getChildCount(); ii++) {
                                // When the material column is hidden, llmtWrap has no children,
                                // and this check skips every row instead of failing.
                                if (mtTabHeading1.getChildAt(ii) != null && llmtWrap.getChildAt(ii) != null) {
                                    int rowHeight = mtTabHeading1.getChildAt(ii).getHeight();
                                    JfLogger.logD("bs_gl", "c: " + ii + " height: " + rowHeight);
                                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) llmtWrap.getChildAt(ii).getLayoutParams();
                                    lp1.height = rowHeight;
                                    llmtWrap.getChildAt(ii).setLayoutParams(lp1);
                                }
                            }
                            // The listener removes itself after the first pass, so heights are
                            // matched once. Later changes in row height are not copied again.
                            mtTabHeading1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Everything above runs inside this try. A parse failure, a missing list entry or a
            // null field stops the build at that point. The sheet keeps the groups and rows
            // already added, and materialTotals and changeMaterialList stay partly filled. The
            // click and spinner listeners attached above run later, outside this try.
            e.printStackTrace();
        }

    }


}
