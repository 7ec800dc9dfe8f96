package com.evravan.jewelflowpro.feature_matrix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.OrderStatus;
import com.evravan.jewelflowpro.feature_cart.ProductCartStyle1Activity;
import com.evravan.jewelflowpro.feature_cartold.ProductCartActivity;
import com.evravan.jewelflowpro.feature_catalogue.AddCatalogueActivity;
import com.evravan.jewelflowpro.feature_category.CatSelectionActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfBottomBar;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import java.util.ArrayList;

/*
 * Product matrix screen: options menu, option item handling, the bottom sheet chooser
 * for catalogue editing, and the resume logic that restores search state and refreshes the matrix.
 */
public class ProductViewActivity extends AppCompatActivity {

    public JfBottomBar bottomBar;
    private static LayerDrawable menuCartIcon;
    public MenuItem edit, cancel;
    public String catName = "";
    public int isDamaraLandScape = 0;
    private String catId = "", matrix_count = "", mode = "", catalogueid = "", orderId = "", whichMaster = "";
    private int navigationBg;
    private boolean isSiyaRamSuperAdmin = false;
    private BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior<View> mDialogBehavior;
    private String selectedCatTreeIds = "";
    private JfToolbar jfToolbar;
    private LinearLayout lay_header, llMultiSelect;
    private ArrayList<OrderStatus> orderStatusList;
    CheckBox cbDesignNo;
    EditText etDesignNo, etPriceCode, etWeightMin, etWeightMax;
    ImageView chk_degine, chk_keyword, chk_price, chk_pricecode, chk_weight, chk_width;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.matrix, menu);
        // SRC_ATOP tints only the icon's opaque pixels, keeping each icon's shape in the nav bar
        // foreground colour. Items without an icon are skipped.
        int get = JfColors.get("nav_bar_foreground_color");
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getIcon() != null)
                menu.getItem(i).getIcon().setColorFilter(get, PorterDuff.Mode.SRC_ATOP);

        MenuItem itemPdf = menu.findItem(R.id.action_pdf);
        MenuItem itemReOrder = menu.findItem(R.id.action_reorder);
        MenuItem itemView = menu.findItem(R.id.action_view);
        MenuItem itemOrderStatus = menu.findItem(R.id.action_order_statuts);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        edit = menu.findItem(R.id.action_edit);
        cancel = menu.findItem(R.id.action_cancel);
        // The static field outlives this instance and keeps the cart icon from the most recently
        // inflated menu. The cast expects the action_cart icon to be a LayerDrawable, because the
        // badge count is drawn as one of its layers.
        menuCartIcon = (LayerDrawable) cartItem.getIcon();
        // In pagination style, the cart badge and total weight live in the toolbar, and the title
        // text is blanked to make room for them.
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
            cartItem.setVisible(true);
            ViewUtil.init().setFsvCartBadgeCount(this, menuCartIcon, SingletonClass.getinstance().cartCount + "",
                    "fullScreen");
            jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
            jfToolbar.setTitleText("");
        }
        if (mode.equals("order") || mode.equals("order_filter")) {
            itemPdf.setVisible(true);
            itemView.setVisible(true);
            // The containsKey check comes first because a missing "view_order_status" key would
            // give a null get().
            if (SingletonClass.getinstance().settings.containsKey("view_order_status") && SingletonClass.getinstance().settings.get("view_order_status").equalsIgnoreCase("Yes"))
                itemOrderStatus.setVisible(true);
        } else if (SingletonClass.getinstance().isAllowMyCatalogue && (mode.equals("my_catalogue") || mode.equals("catalogue_filter") || SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED)) {
            // An empty manage mode means no add/remove selection is in progress, so Edit is
            // offered. Any other value means selection is active, so only Cancel is offered.
            if (SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE.equalsIgnoreCase("")) {
                edit.setVisible(true);
                cancel.setVisible(false);
            } else {
                edit.setVisible(false);
                cancel.setVisible(true);
            }
        } else {
            edit.setVisible(false);
            cancel.setVisible(false);
            itemPdf.setVisible(false);
            itemReOrder.setVisible(false);
            itemView.setVisible(false);
            itemOrderStatus.setVisible(false);
        }
        // Adding a product needs a concrete category to pass as cat_id. It is hidden for id "0" or
        // the "All" category, and otherwise shown only when isSiyaRamSuperAdmin is set. The null
        // checks must precede the equalsIgnoreCase calls.
        if (catId == null || catName == null || catId.equalsIgnoreCase("0") || catName.equalsIgnoreCase("All")) {
            menu.findItem(R.id.action_add_product).setVisible(false);
        } else
            menu.findItem(R.id.action_add_product).setVisible(isSiyaRamSuperAdmin);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        NetworkCommunication networkCommunication = new NetworkCommunication(this);
        Intent i;
        switch (id) {
            case R.id.action_cancel:
                // With nothing selected, the screen closes immediately. Otherwise the user must
                // confirm losing the selection. Both paths reset the same three global fields
                // before finish(), so the next matrix does not start in edit mode.
                if (SingletonClass.getinstance().myCatalogueSelectedProductIds.isEmpty()) {
                    SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = false;
                    SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
                    SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "";
                    finish();
                } else {
                    JfAlerts.with(ProductViewActivity.this)
                            .setTitle(true, getString(R.string.are_you_sure))
                            .setMessage(true, getString(R.string.your_selection_willbelost))
                            .setPrimaryButton(true, getString(R.string.yes))
                            .setSecondaryButton(true, getString(R.string.no))
                            .setCancelable(false)
                            .setAlertType(4)
                            .setTheme(JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"), JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"))
                            .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                @Override
                                public void onPrimaryButtonClick() {
                                    SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = false;
                                    SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
                                    SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "";
                                    finish();
                                }

                                // Choosing "No" keeps the selection and edit mode unchanged.
                                @Override
                                public void onSecondaryButtonClick() {
                                }
                            }).show();
                }
                break;
            case R.id.action_pdf:
                i = new Intent(this, WebViewActivity.class);
                i.putExtra("title", catName);
                // orderId and the company code are appended to the query string as they are.
                i.putExtra("url", networkCommunication.Server + networkCommunication.Folder + "Orders/order_pdf?order_id=" + orderId + "&company_code=" + Constants.getCompanyCode());
                startActivity(i);
                break;
            case R.id.action_reorder:
                reOrderThis();
                break;
            case R.id.action_view:
                i = new Intent(this, FinalizeOrderActivity.class);
                i.putExtra("from", "orders");
                startActivity(i);
                break;
            case R.id.action_order_statuts:
                // The order status list reuses the alert_currency layout and fills it from
                // orderStatusList.
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert_currency);
                TextView alertTitle = dialog.findViewById(R.id.alertTitle);
                alertTitle.setText(getString(R.string.order_status));
                alertTitle.setBackgroundColor(navigationBg);
                alertTitle.setTextColor(JfColors.get("nav_bar_foreground_color"));
                RecyclerView alertRecyclerView = dialog.findViewById(R.id.alertRecyclerView);
                alertRecyclerView.setHasFixedSize(true);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                alertRecyclerView.setLayoutManager(mLayoutManager);
                OrderStatusAdapter linearcurrencyAdapter = new OrderStatusAdapter(orderStatusList);
                alertRecyclerView.setAdapter(linearcurrencyAdapter);
                dialog.show();
                break;
            case R.id.action_add_product:
                Intent intent = new Intent(this, AddUpdateProductActivity.class);
                intent.putExtra("cat_id", catId);
                startActivity(intent);
                break;
            case R.id.action_edit:
                createChooser();
                break;
            case R.id.action_cart:
                if (SingletonClass.getinstance() != null) {
                    // A loginFlag of "0" blocks the cart and only shows a toast.
                    if (SingletonClass.getinstance().loginFlag.equals("0")) {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.user_not_logedIn), 1);
                    } else {
                        // A cart_style of "1" selects ProductCartStyle1Activity; any other value
                        // uses ProductCartActivity.
                        if (SingletonClass.getinstance().settings.get("cart_style").equalsIgnoreCase("1")) {
                            intent = new Intent(ProductViewActivity.this, ProductCartStyle1Activity.class);
                        } else {
                            intent = new Intent(ProductViewActivity.this, ProductCartActivity.class);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // REORDER_TO_FRONT brings an existing cart activity in the task forward
                        // instead of creating a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);

                        // When this matrix was opened from the cart to update it, it closes so
                        // that going back does not return here.
                        if (mode.equalsIgnoreCase("UpdateCart")) {
                            finish();
                        }
                    }
                }

                break;
            default:
                break;
        }
        // The superclass is called for every item, handled ones included.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This builds and shows the catalogue edit bottom sheet: edit catalogue details, manage
     * (remove) products, add products, or close. Each action dismisses the sheet before acting.
     */
    private void createChooser() {
        View view = getLayoutInflater().inflate(R.layout.choose_from_bottomsheet, null);

        LinearLayout menu_layout = view.findViewById(R.id.catlog_layout);
        menu_layout.setBackgroundColor(JfColors.get("sort_popup_bg_color"));
        TextView tvcatlog = view.findViewById(R.id.tvcatlog);
        TextView tvmanage_product = view.findViewById(R.id.tvmanage_product);
        TextView tvadd_product = view.findViewById(R.id.tvadd_product);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvcatlog.setTextColor(JfColors.get("sort_fg_color"));
        tvmanage_product.setTextColor(JfColors.get("sort_fg_color"));
        tvadd_product.setTextColor(JfColors.get("sort_fg_color"));

        tvcatlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
                Intent intent = new Intent(ProductViewActivity.this, AddCatalogueActivity.class);
                intent.putExtra("mode", "update_catalogue_matrix");
                intent.putExtra("catalogue_id", catalogueid);
                startActivity(intent);
            }
        });
        tvmanage_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
                // Manage-products mode is kept globally, not per screen. The edit flag, the
                // "remove_matrix" mode and an empty selection are set before the new screen is
                // opened, so its menu shows Cancel instead of Edit.
                SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = true;
                SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "remove_matrix";
                SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
                Intent intent = new Intent(ProductViewActivity.this, ProductViewActivity.class);
                // A cat_id of "0" also hides action_add_product on the new screen (see
                // onCreateOptionsMenu).
                intent.putExtra("cat_id", "0");
                intent.putExtra("cat_name", catName);
                intent.putExtra("matrix_count", matrix_count);
                intent.putExtra("mode", "my_catalogue");
                intent.putExtra("catalogueId", catalogueid);
                intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                intent.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                intent.putExtra("which_master", whichMaster);
                startActivity(intent);
            }
        });
        tvadd_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
                // This follows the same global setup as manage-products, but with "add_matrix".
                // Products are then chosen through category selection, not on this matrix.
                SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = true;
                SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "add_matrix";
                SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
                Bundle bundle = new Bundle();
                // Any whichMaster other than "design_master" (an empty one included) falls back to
                // the inventory category list.
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    bundle.putParcelableArrayList("list", SingletonClass.getinstance().designMasterCategoryList);
                } else {
                    bundle.putParcelableArrayList("list", SingletonClass.getinstance().inventoryMasterCategoryList);
                }
                bundle.putString("selectedCatTreeIds", selectedCatTreeIds);
                bundle.putString("useMode", "my_catalogue_selection");
                bundle.putString("whichMaster", whichMaster);
                bundle.putString("catalogue_id", catalogueid);
                Intent intent = new Intent(ProductViewActivity.this, CatSelectionActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setColorFilter(JfColors.get("sort_fg_color"));
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });
        // The dialog is created after the listeners are attached to the inflated view. The
        // listeners read mBottomSheetDialog only when tapped.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        // The sheet container becomes the view's parent only after setContentView, so this step
        // must come after it. BottomSheetBehavior.from needs that container, not the inflated
        // view.
        mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The peek height is in pixels. In landscape, a fixed 600 keeps the sheet's options
        // visible without dragging it up.
        if (ViewUtil.init().isLandScapeMode(this)) {
            mDialogBehavior.setPeekHeight(600);
        }
        View parent = (View) view.getParent();
        // Clearing the container background leaves only the inflated layout's own colour
        // (sort_popup_bg_color) visible.
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mBottomSheetDialog.show();
        // Resetting the field to null on dismiss is what the null checks in the click listeners
        // rely on. Once this happens, a later tap will not dismiss a dialog that is already gone.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mBottomSheetDialog = null;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("continuous_scroll")) {
            bottomBar = new JfBottomBar(this);
            // The last argument is false while catalogue edit mode is on.
            bottomBar.setupBottomBar("matrix", JfColors.get("tab_bar_bg_color"), JfColors.get("tab_bar_foreground_color"), !SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED);
        }

        // This repeats the menu setup on every resume, so cart count and total weight changed on
        // other screens are shown here.
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
            ViewUtil.init().setFsvCartBadgeCount(this, menuCartIcon, SingletonClass.getinstance().cartCount + "",
                    "fullScreen");
            jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
            jfToolbar.setTitleText("");
        }
        if (SingletonClass.getinstance() != null) {
            if (matrix_count.equals("0")) {
                lay_header.setVisibility(View.GONE);
            } else {
                lay_header.setVisibility(View.VISIBLE);
            }

            // The multi-select bar and the header never show together: any selected id shows the
            // bar and hides the header, and no selection does the reverse.
            if (SingletonClass.getinstance().multiSelectedIds != null && SingletonClass.getinstance().multiSelectedIds.size() > 0) {
                llMultiSelect.setVisibility(View.VISIBLE);
                lay_header.setVisibility(View.GONE);
            } else {
                llMultiSelect.setVisibility(View.GONE);
                lay_header.setVisibility(View.VISIBLE);
            }
            // The login prompt needs all three conditions: not logged in, a popup setting other
            // than "no" (in any case), and login_dialog_status set.
            if (SingletonClass.getinstance().loginFlag.equals("0")
                    && !SingletonClass.getinstance().settings.get("login_for_more_design_popup").toLowerCase().equals("no")
                    && SingletonClass.getinstance().login_dialog_status) {
                ShowLoginDialog();
            }
        }

        // Only the layout with isDamaraLandScape == 1 has the inline search fields. Quick-search
        // modes restore the quickSearch* state, and all other modes restore catSearch* state.
        if (isDamaraLandScape == 1) {
            if (mode.contains("quick_search")) {
                if (SingletonClass.getinstance() != null) {
                    // An empty stored value leaves the field as it is rather than clearing it.
                    if (!SingletonClass.getinstance().quickSearchDesigNo.isEmpty())
                        etDesignNo.setText(SingletonClass.getinstance().quickSearchDesigNo + "");
                    // A stored state of "1" checks the design-number box; any other non-empty
                    // value unchecks it.
                    if (!SingletonClass.getinstance().quickSearchDesigNoState.isEmpty())
                        cbDesignNo.setChecked(SingletonClass.getinstance().quickSearchDesigNoState.equals("1"));
                    if (!SingletonClass.getinstance().quickSearchPriceCode.isEmpty())
                        etPriceCode.setText(SingletonClass.getinstance().quickSearchPriceCode + "");
                    if (!SingletonClass.getinstance().quickSearchWeightMin.isEmpty())
                        etWeightMin.setText(SingletonClass.getinstance().quickSearchWeightMin + "");
                    if (!SingletonClass.getinstance().quickSearchWeightMax.isEmpty())
                        etWeightMax.setText(SingletonClass.getinstance().quickSearchWeightMax + "");

                    // Text-field indicators are only switched on here, never off. Either weight
                    // bound alone shows chk_weight.
                    if (!SingletonClass.getinstance().quickSearchDesigNo.isEmpty()) {
                        chk_degine.setVisibility(View.VISIBLE);
                    }
                    if (!SingletonClass.getinstance().quickSearchPriceCode.isEmpty()) {
                        chk_pricecode.setVisibility(View.VISIBLE);
                    }
                    if (!SingletonClass.getinstance().quickSearchWeightMin.isEmpty()) {
                        chk_weight.setVisibility(View.VISIBLE);
                    }
                    if (!SingletonClass.getinstance().quickSearchWeightMax.isEmpty()) {
                        chk_weight.setVisibility(View.VISIBLE);
                    }
                    // List-based filters set their indicator both ways, so an empty list hides it.
                    if (SingletonClass.getinstance().quickSearchSelectedPieces.isEmpty()) {
                        chk_price.setVisibility(View.GONE);
                    } else {
                        chk_price.setVisibility(View.VISIBLE);
                    }
                    if (SingletonClass.getinstance().quickSearchSelectedWidth.isEmpty()) {
                        chk_width.setVisibility(View.GONE);
                    } else {
                        chk_width.setVisibility(View.VISIBLE);
                    }
                    if (SingletonClass.getinstance().quickSearchSelectedKeywords.isEmpty()) {
                        chk_keyword.setVisibility(View.GONE);
                    } else {
                        chk_keyword.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (SingletonClass.getinstance() != null) {
                    if (!SingletonClass.getinstance().catSearchDesigNo.isEmpty())
                        etDesignNo.setText(SingletonClass.getinstance().catSearchDesigNo + "");
                    if (!SingletonClass.getinstance().catSearchDesigNoState.isEmpty())
                        cbDesignNo.setChecked(SingletonClass.getinstance().catSearchDesigNoState.equals("1"));
                    if (!SingletonClass.getinstance().catSearchPriceCode.isEmpty())
                        etPriceCode.setText(SingletonClass.getinstance().catSearchPriceCode + "");
                    if (!SingletonClass.getinstance().catSearchWeightMin.isEmpty())
                        etWeightMin.setText(SingletonClass.getinstance().catSearchWeightMin + "");
                    if (!SingletonClass.getinstance().catSearchWeightMax.isEmpty())
                        etWeightMax.setText(SingletonClass.getinstance().catSearchWeightMax + "");

                    if (!SingletonClass.getinstance().catSearchDesigNo.isEmpty()) {
                        chk_degine.setVisibility(View.VISIBLE);
                    }
                    if (!SingletonClass.getinstance().catSearchPriceCode.isEmpty()) {
                        chk_pricecode.setVisibility(View.VISIBLE);
                    }
                    if (!SingletonClass.getinstance().catSearchWeightMin.isEmpty()) {
                        chk_weight.setVisibility(View.VISIBLE);
                    }
                    if (!SingletonClass.getinstance().catSearchWeightMax.isEmpty()) {
                        chk_weight.setVisibility(View.VISIBLE);
                    }
                    if (SingletonClass.getinstance().catSearchSelectedPieces.isEmpty()) {
                        chk_price.setVisibility(View.GONE);
                    } else {
                        chk_price.setVisibility(View.VISIBLE);
                    }
                    if (SingletonClass.getinstance().catSearchSelectedWidth.isEmpty()) {
                        chk_width.setVisibility(View.GONE);
                    } else {
                        chk_width.setVisibility(View.VISIBLE);
                    }
                    if (SingletonClass.getinstance().catSearchSelectedKeywords.isEmpty()) {
                        chk_keyword.setVisibility(View.GONE);
                    } else {
                        chk_keyword.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        // Each flag is cleared before its reload, so a change triggers exactly one reload even if
        // another resume follows.
        if (SingletonClass.getinstance().default_pref_updated) {
            SingletonClass.getinstance().default_pref_updated = false;
            loadMatrixFragment();
        }
        if (SingletonClass.getinstance().reload_matrix_new_product) {
            SingletonClass.getinstance().reload_matrix_new_product = false;
            // The count is fetched again for the current user, category and mode after a product
            // was added.
            fetchProductMatrixCount(SingletonClass.getinstance().userId, catId, mode);
        }

    }

}
