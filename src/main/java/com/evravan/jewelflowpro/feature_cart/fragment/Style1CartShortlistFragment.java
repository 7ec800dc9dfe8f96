/*
 * Shows the user's cart or shortlist as a grouped, expandable list loaded from the server, and
 * runs the cart actions from one fragment. The MODE argument picks the server table (temp_cart or
 * temp_wishlist) and which toolbar row of the host ProductCartStyle1Activity receives the action
 * buttons. fetchCartProducts parses the grouped reply into cartData, turns each group into a
 * collapsed header row in cartProductList, and setAdapter binds that flat list; tapping a header
 * splices that group's product rows in right after it. Row actions make one server call each, then
 * either patch the row and group totals in place or refetch through onReload. Counts and in-cart
 * id lists held in SingletonClass, and the host's bottom bar, are updated alongside the server.
 */
package com.evravan.jewelflowpro.feature_cart.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.AchListener;
import com.evravan.jewelflowpro.common.interfaces.CustomMenuItemClickListener;
import com.evravan.jewelflowpro.common.interfaces.OnReloadListener;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.CartGroupBy;
import com.evravan.jewelflowpro.common.models.CartGroupHelper;
import com.evravan.jewelflowpro.common.models.CartStyle1Helper;
import com.evravan.jewelflowpro.common.models.SubjectQtyData;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_cart.CartQrCodeScanner;
import com.evravan.jewelflowpro.feature_cart.ProductCartStyle1Activity;
import com.evravan.jewelflowpro.feature_cart.adapter.CartStyle1Adapter;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_order.ReviewOrderActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.CartUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.dialogs.TotalDialog;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Style1CartShortlistFragment extends Fragment implements OnReloadListener {
    /**
     * Page counter; removeAllProductsItem sets it back to 1 whenever the product rows are cleared.
     */
    private int currentPage = 1;
    private View view;
    private BottomSheetDialog mBottomSheetDialog;
    private NetworkCommunication net;
    private TextView tv_Total_label;
    private RecyclerView rv_cart_list;
    private LinearLayout llNoData, ll_group_by;
    private SwipeRefreshLayout sr_reload;
    private JfTBG tbg_group_by;
    /**
     * -1 means no group-by option has been picked, so requests send the cart_group_based_on
     * setting instead. Otherwise the short code of cartGroupBy at this index is sent. Each request
     * checks the index against the current list size, so an index left over from a reply with more
     * options falls back to the setting rather than failing.
     */
    private int selectGroupIndex = -1;
    /**
     * Groups parsed from the last fetch, each with its products and its own totals. The overall
     * weight, piece and diamond totals are always summed from this list, not from the rows on
     * screen.
     */
    private ArrayList<CartGroupHelper> cartData = new ArrayList<>();
    /**
     * Group-by options from the last reply's group_by array, in server order. Their positions
     * match the buttons in tbg_group_by, which is how a tapped button index becomes a short code.
     */
    private ArrayList<CartGroupBy> cartGroupBy = new ArrayList<>();

    private LinearLayout ll_total_panel, ll_bottom_details, ll_total_amt, ll_detail_gross, ll_detail_diamond,
            ll_detail_net, ll_discount, ll_detail_pcs, ll_gst_amt, ll_total_fine_wt, ll_total, ll_total_details;
    private TextView tv_gross_wt_label, tv_net_wt_label, tv_diamond_wt_label, tv_pcs_label, tv_total_fine_wt_label,
            tv_total_price_label, tv_total_amt_label, tv_gst_amt_label, tv_discount_label, tv_ct_gross_wt, tv_total_fine_wt,
            tv_ct_pcs, tv_ct_net_wt, tv_ct_diamond_wt, tv_total_price_value, tv_discount_value, tv_groupby;

    private Button confirmBtn;
    /**
     * Either temp_cart or temp_wishlist, fixed in onCreateView from MODE. It is sent as the table
     * (or source table) in the row calls and decides which counts, id lists and bottom-bar figures
     * are changed after them.
     */
    private String actionTable;
    /**
     * Toolbar row of the host activity that this fragment adds its buttons to; empty_cart_state
     * dims its children and filled_cart_state enables them again.
     */
    private LinearLayout customMenu;
    private ProductCartStyle1Activity parentActivity;
    /**
     * This field, pendingQtyData and handler hold the debounce state of debounceInputs: the
     * scheduled send, the quantity change it will send, and the main-thread handler that holds the
     * send. pendingQtyData is set when a send is scheduled and cleared as soon as it runs.
     */
    private Runnable runnable;
    private SubjectQtyData pendingQtyData;
    private Handler handler;
    /**
     * Flat list the adapter draws: one header row per group in server order, with the product rows
     * of at most one expanded group spliced in right after its header. Indices into this list are
     * the adapter positions passed to notifyItemChanged and notifyItemRemoved.
     */
    private ArrayList<CartStyle1Helper> cartProductList = new ArrayList<>();
    private boolean isLoadingMoreData = false;
    /**
     * The last header tapped, kept whether that tap opened or closed it.
     */
    private CartStyle1Helper expandedHeader = null;
    /**
     * Set after each fetch that yields groups. The delayed auto-open in setAdapter runs only while
     * it is true and clears it, so rebuilding the adapter after a later header tap does not click
     * the header again.
     */
    private boolean openGroup = false;
    /**
     * Read once from show_review_order_screen in applyView; it picks which of the two
     * confirm-button flows runs.
     */
    private boolean showReviewOrder = false;
    /**
     * Progress dialog owned by showLoaderNew and hideLoaderNew; only one is tracked, since
     * showLoaderNew hides the previous one before creating another.
     */
    private AlertDialog alertDialog;

    public Style1CartShortlistFragment() {
    }

    /**
     * Creates the fragment with its MODE argument. onCreateView reads MODE with no null check, so
     * instances need to be made here. "CART" in any letter case selects the cart table; any other
     * value selects the shortlist table.
     */
    public static Style1CartShortlistFragment newInstance(String mode) {
        Style1CartShortlistFragment f = new Style1CartShortlistFragment();
        Bundle bdl = new Bundle();
        bdl.putString("MODE", mode);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Picks the table and toolbar row from MODE, adds the toolbar buttons, then hands over to
     * applyView, which binds the layout and starts the first fetch. The host is cast to
     * ProductCartStyle1Activity because the buttons go into its menu rows; any other host makes
     * the cast throw ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragemnt_advance_cart, container, false);
        setHasOptionsMenu(true);
        parentActivity = (ProductCartStyle1Activity) getActivity();
        // Cart mode fills parentActivity.menu and shortlist mode fills menu_shortlist, so each
        // fragment adds buttons only to its own row.
        if (getArguments().getString("MODE").equalsIgnoreCase("CART")) {
            actionTable = "temp_cart";
            customMenu = parentActivity.menu;
        } else {
            actionTable = "temp_wishlist";
            customMenu = parentActivity.menu_shortlist;
        }
        // Server and Folder of this object prefix every endpoint URL built below, e.g. Folder
        // followed by Cart/ClearCart for deleteAll.
        net = new NetworkCommunication(getActivity());
        //show as per condition
        if (actionTable.equalsIgnoreCase("temp_cart")) {
            // In cart mode the QR scanner button is added only when show_qr_scanner_in_cart is
            // Yes, while the rate calculator button is added every time. Both get tags that
            // empty_cart_state checks, so they stay usable when the cart is empty.
            if (SingletonClass.getinstance().settings.get("show_qr_scanner_in_cart").equalsIgnoreCase("Yes")) {
                ImageButton btn = createImgBtn(R.drawable.ic_qrcode, new CustomMenuItemClickListener() {
                    @Override
                    public void CustomMenuItemClicked() {
                        startActivity(new Intent(getActivity(), CartQrCodeScanner.class));
                    }
                });
                // This tag replaces the default tag "cart" that createImgBtn sets, which is what
                // lets empty_cart_state tell this button apart from the others.
                btn.setTag("qr_code_btn");
                parentActivity.menu.addView(btn);
            }
            ImageButton rateBtn = createImgBtn(R.drawable.ic_rate_calculator, new RateMenuItemClickListener(this));
            rateBtn.setTag("rateCalculator");
            parentActivity.menu.addView(rateBtn);
        }
        // With shortlist disabled the toolbar gets a single delete-all button; otherwise it gets
        // an overflow button whose popup holds delete-all, transfer-all and convert actions, each
        // shown according to its own setting.
        if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
            customMenu.addView(createImgBtn(R.drawable.ic_delete, new CustomMenuItemClickListener() {
                @Override
                public void CustomMenuItemClicked() {
                    // The question names the cart or the shortlist according to actionTable; the
                    // delete itself runs only from the YES button of the alert.
                    String msg = actionTable.equalsIgnoreCase("temp_cart") ? "Are you sure want to delete all items from " + getString(R.string.cart_question) : "Are you sure want to delete all items from " + getString(R.string.shorltlist_question);
                    JfAlerts.with(getActivity())
                            .setTitle(true, getString(R.string.Alert))
                            .setMessage(true, msg)
                            .setPrimaryButton(true, getString(R.string.YES))
                            .setSecondaryButton(true, getString(R.string.NO))
                            .setShowCancelBtn(false)
                            .setTheme(JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"),
                                    JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"))
                            .setAlertType(4)
                            .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                @Override
                                public void onPrimaryButtonClick() {
                                    // Clears the whole table for this user; NO only closes the
                                    // alert and leaves the list untouched.
                                    deleteAll(actionTable, SingletonClass.getinstance().userId);
                                }

                                @Override
                                public void onSecondaryButtonClick() {

                                }
                            })
                            .show();
                }
            }));
        } else {
            // Made with a null listener, so createImgBtn's own click handler would do nothing; the
            // listener set just below replaces it and opens the popup instead.
            ImageButton btn = createImgBtn(R.drawable.ic_cart_more, null);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The popup is anchored to the tapped overflow button and rebuilt on every
                    // tap, so its item visibility always reflects the current settings.
                    PopupMenu popupMenu = new PopupMenu(getActivity(), v);

                    // force the popup to show icons
                    try {
                        // PopupMenu does not draw item icons on its own; reflection finds the
                        // private mPopup helper and calls its setForceShowIcon(true). If the field
                        // or method is not found, the exception is caught and printed and the menu
                        // still opens, just without icons.
                        Field[] fields2 = popupMenu.getClass().getDeclaredFields();

                        for (Field field : fields2) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popupMenu);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                        .getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MenuInflater inflater = popupMenu.getMenuInflater();
                    inflater.inflate(R.menu.menu_cart, popupMenu.getMenu());
                    Menu menu1 = popupMenu.getMenu();
                    // menu_delete appears only when show_remove_all_cartshortlist is yes; each
                    // transfer item appears only in the mode it moves items out of; the karat and
                    // quantity items follow the cartDev flag; summary and email are hidden in
                    // every case.
                    menu1.findItem(R.id.menu_delete).setVisible(SingletonClass.getinstance().settings.get("show_remove_all_cartshortlist").equalsIgnoreCase("yes"));
                    menu1.findItem(R.id.menu_trans_to_short).setVisible(actionTable.equalsIgnoreCase("temp_cart"));
                    menu1.findItem(R.id.menu_trans_to_cart).setVisible(actionTable.equalsIgnoreCase("temp_wishlist"));
                    menu1.findItem(R.id.menu_set_karat).setVisible(SingletonClass.getinstance().cartDev);
                    menu1.findItem(R.id.menu_set_qty).setVisible(SingletonClass.getinstance().cartDev);
                    menu1.findItem(R.id.menu_summery).setVisible(false);
                    menu1.findItem(R.id.menu_email).setVisible(false);
                    // The shortlist label from settings is spliced into both transfer titles, e.g.
                    // a label of Wishlist makes the cart-side title read transfer_all_from_cart_to
                    // followed by Wishlist.
                    String slLabel = SingletonClass.getinstance().settings.get("shortlist_label");
                    menu1.findItem(R.id.menu_trans_to_short).setTitle(getString(R.string.transfer_all_from_cart_to) + slLabel);
                    menu1.findItem(R.id.menu_trans_to_cart).setTitle(getString(R.string.transfer_all_from) + slLabel + getString(R.string.to_cart));
                    // Convert-inventory is only ever switched on here, and only in cart mode with
                    // show_convert_inventory_to_order set to yes.
                    if (actionTable.equalsIgnoreCase("temp_cart") && SingletonClass.getinstance().settings.get("show_convert_inventory_to_order").equalsIgnoreCase("yes")) {
                        menu1.findItem(R.id.menu_conv_intven_to_order).setVisible(true);
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Delete, transfer and convert each show a confirm alert first; their
                            // server call runs only from the alert's YES button.
                            int itemId = item.getItemId();
                            if (itemId == R.id.menu_delete) {
                                // The cart question uses a fixed string, while the shortlist
                                // question appends the configured shortlist label and a question
                                // mark.
                                String description = getString(R.string.are_you_sure_delete_allItem);
                                if (actionTable.equalsIgnoreCase("temp_cart")) {
                                    description = description + getString(R.string.cart_question);
                                } else {
                                    description = description + SingletonClass.getinstance().settings.get("shortlist_label") + "?";
                                }
                                JfAlerts.with(getActivity())
                                        .setTitle(true, getString(R.string.Alert))
                                        .setMessage(true, description)
                                        .setPrimaryButton(true, getString(R.string.YES))
                                        .setSecondaryButton(true, getString(R.string.NO))
                                        .setShowCancelBtn(false)
                                        .setTheme(JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"),
                                                JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"))
                                        .setAlertType(4)
                                        .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                            @Override
                                            public void onPrimaryButtonClick() {
                                                deleteAll(actionTable, SingletonClass.getinstance().userId);
                                            }

                                            @Override
                                            public void onSecondaryButtonClick() {

                                            }
                                        })
                                        .show();
                            } else if (itemId == R.id.menu_trans_to_short) {
                                String desc = getString(R.string.areyousure_transferall_item) + SingletonClass.getinstance().settings.get("shortlist_label");
                                JfAlerts.with(getActivity())
                                        .setTitle(true, getString(R.string.Alert))
                                        .setMessage(true, desc)
                                        .setPrimaryButton(true, getString(R.string.YES))
                                        .setSecondaryButton(true, getString(R.string.NO))
                                        .setShowCancelBtn(false)
                                        .setTheme(JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"),
                                                JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"))
                                        .setAlertType(4)
                                        .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                            @Override
                                            public void onPrimaryButtonClick() {
                                                // Moves everything from the cart to the shortlist;
                                                // transferAll then reloads this tab and flags the
                                                // other tab for reload.
                                                transferAll("temp_cart", "temp_wishlist");
                                            }

                                            @Override
                                            public void onSecondaryButtonClick() {

                                            }
                                        })
                                        .show();
                            } else if (itemId == R.id.menu_trans_to_cart) {
                                String message = "Are you sure want to transfer all items to Cart";
                                JfAlerts.with(getActivity())
                                        .setTitle(true, "Alert")
                                        .setMessage(true, message)
                                        .setPrimaryButton(true, "YES")
                                        .setSecondaryButton(true, "NO")
                                        .setShowCancelBtn(false)
                                        .setTheme(JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"),
                                                JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"))
                                        .setAlertType(4)
                                        .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                            @Override
                                            public void onPrimaryButtonClick() {
                                                // Moves everything from the shortlist into the cart,
                                                // the reverse pair of the cart-side transfer.
                                                transferAll("temp_wishlist", "temp_cart");
                                            }

                                            @Override
                                            public void onSecondaryButtonClick() {

                                            }
                                        })
                                        .show();
                            } else if (itemId == R.id.menu_conv_intven_to_order) {
                                JfAlerts.with(getActivity())
                                        .setTitle(true, getString(R.string.Alert))
                                        .setMessage(true, getString(R.string.are_you_sure_wamttoconvert_allItem))
                                        .setPrimaryButton(true, getString(R.string.YES))
                                        .setSecondaryButton(true, getString(R.string.NO))
                                        .setShowCancelBtn(false)
                                        .setTheme(JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"),
                                                JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"))
                                        .setAlertType(4)
                                        .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                            @Override
                                            public void onPrimaryButtonClick() {
                                                // Converts the cart's inventory lines; the reply
                                                // replaces the local in-cart id lists and the cart
                                                // is refetched.
                                                convertInventeryToOrder();
                                            }

                                            @Override
                                            public void onSecondaryButtonClick() {

                                            }
                                        })
                                        .show();
                            } else if (itemId == R.id.menu_summery) {
                                String url = SingletonClass.getinstance().userType.toLowerCase().equalsIgnoreCase("salesperson") ?
                                        net.Server + net.Folder + "Cart/CartSummary?user_id=" + SingletonClass.getinstance().userId + "&session_id=" + SingletonClass.getinstance().session_id :
                                        net.Server + net.Folder + "Cart/CartSummary?user_id=" + SingletonClass.getinstance().userId + "&session_id=";
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("title", "Cart Summary");
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } else if (itemId == R.id.menu_email) {
                                new EmailSummeryDialog(getActivity());
                            } else if (itemId == R.id.menu_set_karat) {
                                new EmailSummeryDialog(getActivity());
                            } else if (itemId == R.id.menu_set_qty) {
                                new EmailSummeryDialog(getActivity());
                            }
                            // Returning true marks each item click as handled by this listener.
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
            customMenu.addView(btn);
        }
        //find ids and apply styles
        return applyView();
    }

    /**
     * Fetches the user's saved gold, diamond, stone and making rates and opens the rate calculator
     * prefilled with them. All four keys are read with getString, so a reply missing any of them
     * throws inside the try and no dialog opens; network errors are ignored as well.
     */
    final void getRateAndOpenRateDialog() {
        String url = net.Server + net.Folder + "Calculator/get_data";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        JfServer.request(getActivity(), url, params, "Style1CartShortListFrag", "Calculator/get_data", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String gold_rate = jsonObject.getString("gold_rate");
                    String dia_rate = jsonObject.getString("diamond_rate");
                    String stone_rate = jsonObject.getString("stone_rate");
                    String making_rate = jsonObject.getString("making_rate");

                    openRateCalculatorDialog(gold_rate, dia_rate, stone_rate, making_rate);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Shows a non-cancelable dialog with the four rate fields, so back presses and outside taps do
     * not close it; only Cancel or a processed save reply does. An empty stone rate from the
     * server is shown as 0 so that field starts filled.
     */
    private void openRateCalculatorDialog(String gold_rate, String dia_rate, String stone_rate, String making_rate) {
        final View dialogView = getLayoutInflater().inflate(R.layout.rate_calculator_dialog, null, false);

        final AlertDialog box = new AlertDialog.Builder(getContext()).setCancelable(false).setView(dialogView).create();

        final TextView title = dialogView.findViewById(R.id.title);
        title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        title.setTextColor(JfColors.get("nav_bar_foreground_color"));

        final MaterialEditText et_gold_rate = dialogView.findViewById(R.id.et_gold_rate);
        et_gold_rate.setText(gold_rate);
        final MaterialEditText et_dia_rate = dialogView.findViewById(R.id.et_dia_rate);
        et_dia_rate.setText(dia_rate);
        final MaterialEditText et_color_stone_rate = dialogView.findViewById(R.id.et_color_stone_rate);
        if(stone_rate.isEmpty()){
            et_color_stone_rate.setText("0");
        }else{
            et_color_stone_rate.setText(stone_rate);
        }

        final MaterialEditText et_making_rate = dialogView.findViewById(R.id.et_making_rate);
        et_making_rate.setText(making_rate);

        Button cancel = dialogView.findViewById(R.id.btnDialogCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                box.dismiss();
            }
        });

        Button submit = dialogView.findViewById(R.id.btnDialogContinue);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked top to bottom and only the first empty one gets an error and
                // focus. E.g. with gold filled and diamond empty, diamond is flagged and stone and
                // making are not looked at until the next tap.
                if (et_gold_rate.getText().toString().isEmpty()) {
                    et_gold_rate.setError(getString(R.string.please_enter) + et_gold_rate.getFloatingLabelText());
                    et_gold_rate.requestFocus();
                } else if (et_dia_rate.getText().toString().isEmpty()) {
                    et_dia_rate.setError(getString(R.string.please_enter) + et_dia_rate.getFloatingLabelText());
                    et_dia_rate.requestFocus();
                } else if (et_color_stone_rate.getText().toString().isEmpty()) {
                    et_color_stone_rate.setError(getString(R.string.please_enter) + et_color_stone_rate.getFloatingLabelText());
                    et_color_stone_rate.requestFocus();
                } else if (et_making_rate.getText().toString().isEmpty()) {
                    et_making_rate.setError(getString(R.string.please_enter) + et_making_rate.getFloatingLabelText());
                    et_making_rate.requestFocus();
                } else {

                    // All four values are sent exactly as typed, with no number check on the
                    // device.
                    String url = net.Server + net.Folder + "Calculator/set_data";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", SingletonClass.getinstance().userId);
                    params.put("gold_rate", et_gold_rate.getText().toString());
                    params.put("diamond_rate", et_dia_rate.getText().toString());
                    params.put("stone_rate", et_color_stone_rate.getText().toString());
                    params.put("making_rate", et_making_rate.getText().toString());

                    JfServer.request(getActivity(), url, params, "Style1CartShortListFrag", "Calculator/set_data", new JfServer.onJfSResponse() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A reply with ack 1 toasts its msg and a reply without ack toasts
                                // its error; in both cases, and also when ack is present but not
                                // 1, the cart is refetched and the dialog closes. Only a parse
                                // failure or a missing error key keeps the dialog open.
                                if (jsonObject.has("ack")) {
                                    if (jsonObject.getString("ack").equals("1")) {
                                        JfToast.makeText(getActivity(), jsonObject.getString("msg"), 1);
                                    }
                                } else {
                                    JfToast.makeText(getActivity(), jsonObject.getString("error"), 0);
                                }
                                onReload();

                                box.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {

                        }

                        @Override
                        public void onRequestStart() {

                        }
                    });

                }

            }

        });
        box.show();


    }

    /**
     * Finds and themes the layout's views, wires the refresh, group-by, totals, discount and
     * confirm handlers, then shows the loader and starts the first fetch. It runs once per
     * onCreateView and returns the inflated root.
     */
    private View applyView() {
        ((RelativeLayout) view.findViewById(R.id.rl_cart_main)).setBackgroundColor(JfColors.get("cart_bg_color"));
        sr_reload = view.findViewById(R.id.sr_reload);
        sr_reload.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh uses the selected group-by option when the index is valid, else
                // the default grouping from settings, the same rule as onReload.
                String gpType = SingletonClass.getinstance().settings.get("cart_group_based_on");
                gpType = selectGroupIndex >= 0 && cartGroupBy != null && cartGroupBy.size() > selectGroupIndex ? cartGroupBy.get(selectGroupIndex).getShort_code() : gpType;
                showLoaderNew(getActivity());
                fetchCartProducts(actionTable, gpType, SingletonClass.getinstance().userId);
                // The swipe spinner is stopped right away; the loader dialog from showLoaderNew
                // shows progress until fetchCartProducts hides it.
                sr_reload.setRefreshing(false);
            }
        });
        ll_group_by = view.findViewById(R.id.ll_group_by);
        ll_group_by.setBackgroundColor(JfColors.get("cart_group_by_bg_color"));
        tv_groupby = view.findViewById(R.id.tv_groupby);
        tv_groupby.setTextColor(JfColors.get("cart_group_by_label_color"));
        // Horizontal toggle-button bar for the group-by options. It starts with no items and
        // setGroupBy fills it after each fetch; a tap stores the tapped index and refetches with
        // that option's short code.
        tbg_group_by = JfTBG.with(getActivity())
                .setRecyclerViewHeight(50)
                .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                .setDataList(new ArrayList<String>())
                .setGapInItem(12)
                .setIsItemBase(true)
                .setHasEffectOfButtonFlowStyle(false)
                .setColors(JfColors.get("button_unselected_bg_color"),
                        JfColors.get("btn_primary_color"),
                        JfColors.get("button_unselected_fg_color"),
                        JfColors.get("btn_primary_foreground_color"),
                        JfColors.get("button_unselected_border_color"),
                        JfColors.get("btn_primary_color"))
                .setSelectListener(new JfTBG.ItemListener() {
                    @Override
                    public void onItemClick(String item, int index) {
                        selectGroupIndex = index;
                        onReload();
                    }
                });
        // The bar is built once here and kept in tbg_group_by, so later fetches only swap its
        // items and highlight.
        ll_group_by.addView(tbg_group_by.createView());

        ll_bottom_details = view.findViewById(R.id.ll_bottom_details);

        ll_total_panel = view.findViewById(R.id.ll_total_panel);
        ll_total_panel.setBackgroundColor(JfColors.get("cart_total_bg_color"));

        ll_total_details = view.findViewById(R.id.ll_total_details);

        ll_detail_gross = view.findViewById(R.id.ll_detail_gross);
        ll_detail_diamond = view.findViewById(R.id.ll_detail_diamond);
        ll_detail_net = view.findViewById(R.id.ll_detail_net);
        ll_detail_pcs = view.findViewById(R.id.ll_detail_pcs);
        ll_total_fine_wt = view.findViewById(R.id.ll_total_fine_wt);
        ll_total_amt = view.findViewById(R.id.ll_total_amt);
        ll_gst_amt = view.findViewById(R.id.ll_gst_amt);
        ll_discount = view.findViewById(R.id.ll_discount);
        ll_total = view.findViewById(R.id.ll_total);

        tv_gross_wt_label = view.findViewById(R.id.tv_gross_wt_label);
        tv_net_wt_label = view.findViewById(R.id.tv_net_wt_label);
        tv_diamond_wt_label = view.findViewById(R.id.tv_diamond_wt_label);
        tv_pcs_label = view.findViewById(R.id.tv_pcs_label);
        tv_total_fine_wt_label = view.findViewById(R.id.tv_total_fine_wt_label);
        tv_total_price_label = view.findViewById(R.id.tv_total_price_label);
        tv_total_amt_label = view.findViewById(R.id.tv_total_amt_label);
        tv_gst_amt_label = view.findViewById(R.id.tv_gst_amt_label);
        tv_discount_label = view.findViewById(R.id.tv_discount_label);
        tv_Total_label = view.findViewById(R.id.tv_Total_label);

        tv_gross_wt_label.setTextColor(JfColors.get("cart_total_label_color"));
        tv_net_wt_label.setTextColor(JfColors.get("cart_total_label_color"));
        tv_diamond_wt_label.setTextColor(JfColors.get("cart_total_label_color"));
        tv_pcs_label.setTextColor(JfColors.get("cart_total_label_color"));
        tv_total_fine_wt_label.setTextColor(JfColors.get("cart_total_label_color"));
        tv_total_price_label.setTextColor(JfColors.get("cart_total_label_color"));
        tv_total_amt_label.setTextColor(JfColors.get("cart_total_label_color"));
        tv_gst_amt_label.setTextColor(JfColors.get("cart_total_label_color"));
        tv_discount_label.setTextColor(JfColors.get("cart_total_label_color"));
        tv_Total_label.setTextColor(JfColors.get("cart_total_label_color"));

        llNoData = view.findViewById(R.id.llNoData);
        rv_cart_list = view.findViewById(R.id.rv_cart_list);
        // Each row's size does not change the RecyclerView's own size, which setHasFixedSize tells
        // the layout pass.
        rv_cart_list.setHasFixedSize(true);
        LinearLayoutManager cartLayoutManager = new LinearLayoutManager(getActivity());
        rv_cart_list.setLayoutManager(cartLayoutManager);
        // Tapping the totals strip opens TotalDialog; nothing from this fragment is passed to it.
        ll_total_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TotalDialog(getActivity());
            }
        });

        tv_ct_gross_wt = view.findViewById(R.id.tv_ct_gross_wt);
        tv_ct_net_wt = view.findViewById(R.id.tv_ct_net_wt);
        tv_ct_pcs = view.findViewById(R.id.tv_ct_pcs);
        tv_total_fine_wt = view.findViewById(R.id.tv_total_fine_wt);
        tv_ct_diamond_wt = view.findViewById(R.id.tv_ct_diamond_wt);
        tv_total_price_value = view.findViewById(R.id.tv_total_price_value);
        tv_discount_value = view.findViewById(R.id.tv_discount_value);

        tv_ct_gross_wt.setTextColor(JfColors.get("cart_total_value_color"));
        tv_ct_net_wt.setTextColor(JfColors.get("cart_total_value_color"));
        tv_ct_diamond_wt.setTextColor(JfColors.get("cart_total_value_color"));
        tv_ct_pcs.setTextColor(JfColors.get("cart_total_value_color"));
        tv_total_fine_wt.setTextColor(JfColors.get("cart_total_value_color"));
        tv_total_price_value.setTextColor(JfColors.get("cart_total_value_color"));
        tv_discount_value.setTextColor(JfColors.get("cart_total_value_color"));

        // Tapping the discount value opens the coupon dialog.
        tv_discount_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCouponCodeDialog();
            }
        });

        confirmBtn = view.findViewById(R.id.cnf_btn);
        // Read once per view creation; a settings change takes effect only when the fragment's
        // view is created again.
        showReviewOrder = SingletonClass.getinstance().settings.get("show_review_order_screen").equalsIgnoreCase("Yes");

        confirmBtn.setBackgroundResource(R.drawable.rohtak_primary_btn);
        confirmBtn.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        confirmBtn.setTextColor(JfColors.get("btn_primary_foreground_color"));
        confirmBtn.setTextSize(16f);
        confirmBtn.setTextAppearance(getActivity(), R.style.bold_label);
        // Button text comes from settings; filled_cart_state sets it again on each non-empty
        // fetch, replacing it in shortlist mode.
        confirmBtn.setText(SingletonClass.getinstance().settings.get("confirm_order_button_text"));
        // Two flows depending on show_review_order_screen. With it on, the cart first asks the
        // server to check availability and the shortlist moves everything to the cart. With it
        // off, a logged-in user goes straight to placing or finalising the order and a user who is
        // not logged in is sent to the login screen.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showReviewOrder) {
                    // An empty row list only shows the no-product toast; no server call is made.
                    if (cartProductList != null && !cartProductList.isEmpty() && cartProductList.size() != 0) {
                        if (actionTable.equalsIgnoreCase("temp_cart")) {
                            // Availability check before leaving the cart; the reply decides
                            // between placing the order, the finalise screen, the review screen or
                            // an inventory question.
                            String reqType = "Finalize/check_only_availability";
                            String url = net.Server + net.Folder + reqType;

                            HashMap<String, String> params = new HashMap<>();
                            params.put("user_id", SingletonClass.getinstance().userId);
                            params.put("company_code", Constants.getCompanyCode());

                            JfServer.request(getActivity(), url, params, "Cart", "Finalize/check_availability", new JfServer.onJfSResponse() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.getString("ack").equals("1")) {
                                            // A non-empty design id list sends the user on: the
                                            // order is placed directly when show_finalise_fields
                                            // is No, otherwise the finalise screen opens. With no
                                            // design ids, force_show_review_and_finalise set to
                                            // yes still opens finalise, and otherwise the review
                                            // screen opens.
                                            if (SingletonClass.getinstance().in_cart_id_list_design.size() > 0) {
                                                //check if finalize is disabled
                                                if (SingletonClass.getinstance().settings.get("show_finalise_fields").equalsIgnoreCase("No")) {
                                                    placeOrder();
                                                } else {
                                                    Intent intent = new Intent(getActivity(), FinalizeOrderActivity.class);
                                                    startActivity(intent);
                                                }
                                            } else if (SingletonClass.getinstance().settings.get("force_show_review_and_finalise").equalsIgnoreCase("yes")) {
                                                Intent intent = new Intent(getActivity(), FinalizeOrderActivity.class);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(getActivity(), ReviewOrderActivity.class);
                                                startActivity(intent);
                                            }
                                        } else if (jsonObject.has("error")) {
                                            // A reply without ack 1 but with an error shows that
                                            // error as a yes/no question that cannot be dismissed;
                                            // YES calls updateInventoryCart with 1 and NO with 0,
                                            // so every answer triggers the update call.
                                            JfAlerts.with(getActivity())
                                                    .setTitle(false, "")
                                                    .setMessage(true, jsonObject.getString("error"))
                                                    .setPrimaryButton(true, getString(R.string.yes))
                                                    .setSecondaryButton(true, getString(R.string.no))
                                                    .setCancelable(false)
                                                    .setAlertType(3)
                                                    .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                                        @Override
                                                        public void onPrimaryButtonClick() {
                                                            updateInventoryCart("1");
                                                        }

                                                        @Override
                                                        public void onSecondaryButtonClick() {
                                                            updateInventoryCart("0");
                                                        }
                                                    })
                                                    .show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {

                                }

                                @Override
                                public void onRequestStart() {

                                }
                            });

                        } else {
                            //move all to cart
                            transferAll("temp_wishlist", "temp_cart");
                        }
                    } else {
                        // No server call is made for an empty list.
                        JfToast.makeText(getActivity(), getString(R.string.no_product_found), 1);
                    }
                } else {
                    // Only loginFlag "1" counts as logged in here; any other value opens
                    // LoginActivity instead.
                    if (SingletonClass.getinstance().loginFlag.equals("1")) {
                        if (actionTable.equalsIgnoreCase("temp_cart")) {
                            if (cartProductList != null && !cartProductList.isEmpty() && cartProductList.size() != 0) {
                                if (SingletonClass.getinstance().in_cart_id_list_design.size() <= 0 && showReviewOrder) {
                                    Intent intent = new Intent(getActivity(), ReviewOrderActivity.class);
                                    startActivity(intent);
                                }
                                //check if finalize is disabled
                                else if (SingletonClass.getinstance().settings.get("show_finalise_fields").equalsIgnoreCase("No")) {
                                    // With finalise fields switched off the order is placed in one
                                    // call from this screen.
                                    placeOrder();
                                }
                                //check if min order weight is enabled
                                else if (SingletonClass.getinstance().settings.get("minimum_order_wt").equalsIgnoreCase("Yes")) {
                                    // The minimum-weight rule needs the server's current total
                                    // weight, so fetchCartProductsCount is called and decides
                                    // whether the finalise screen opens.
                                    if (!SingletonClass.getinstance().settings.get("minimum_wt").isEmpty()) {
                                        fetchCartProductsCount();
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), FinalizeOrderActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                JfToast.makeText(getActivity(), getString(R.string.no_product_found), 1);
                            }
                        } else {
                            if (cartProductList != null && !cartProductList.isEmpty() && cartProductList.size() != 0) {
                                // In shortlist mode the confirm button moves every row into the
                                // cart.
                                transferAll("temp_wishlist", "temp_cart");
                            } else {
                                JfToast.makeText(getActivity(), getString(R.string.no_product_found), 1);
                            }
                        }
                    } else {
                        // Opened on top of the cart screen; nothing here waits for its result.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }

                }

            }
        });

        TextView error_title = view.findViewById(R.id.tv_error_title);
        error_title.setTextColor(JfColors.get("cart_cell_fg_color"));
        // The empty-state title names the cart, or in shortlist mode the configured shortlist
        // label.
        if (actionTable.equalsIgnoreCase("temp_cart")) {
            error_title.setText(getString(R.string.no_product_in_cart));
        } else {
            error_title.setText(getString(R.string.no_prodcts_in) + (String) SingletonClass.getinstance().settings.get("shortlist_label"));
        }

        Button brawse_product_btn = (Button) view.findViewById(R.id.brawse_product);
        // The browse button takes the nav bar colours with 8 px rounded corners from
        // make_browse_product_background.
        brawse_product_btn.setBackground(make_browse_product_background(JfColors.get("nav_bar_bg_color")));
        brawse_product_btn.setTextColor(JfColors.get("nav_bar_foreground_color"));
        brawse_product_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts MainActivity as the only task with no transition and passes open_drawer
                // set to true.
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.putExtra("open_drawer", "true");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
        ImageView oops_img = (ImageView) view.findViewById(R.id.oops_img);

        // The first fetch uses the default grouping from settings and the user id stored by
        // PrefManager.
        showLoaderNew(getActivity());

        fetchCartProducts(actionTable, SingletonClass.getinstance().settings.get("cart_group_based_on"), PrefManager.getUserId(getContext()));
        return view;
    }

    /**
     * Loads the grouped cart or shortlist and rebuilds cartData, cartGroupBy and the header rows,
     * then the totals and the adapter. Whatever happens, success, parse failure or network error,
     * the loader is hidden at the end; any parse failure, including a missing required key, shows
     * the empty state instead of the list.
     */
    private void fetchCartProducts(String table, String type, String userId) {
        String req_type = "Cart/FetchCartListGrouped";
        String url = net.Server + net.Folder + req_type;
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("table", table);
        params.put("user_id", userId);
        params.put("type", type);
        // A salesperson sends the session id so the server returns that session's cart; other user
        // types send an empty session_id.
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            params.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            params.put("session_id", "");
        }
        JfServer.request(getActivity(), url, params, 200000, 1, "Style1CartShortListFragment", req_type, new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JfLogger.logD("cart_group_responce", result);

                    // Both lists are cleared before parsing, so after a failed parse they hold
                    // part of this reply, never the previous one.
                    cartData.clear();
                    cartGroupBy.clear();

                    // group_by is optional; without it cartGroupBy stays empty and setGroupBy
                    // hides the bar. The result text is parsed into a new JSONObject for each
                    // lookup.
                    if (new JSONObject(result).has("group_by")) {
                        JSONArray groupArray = new JSONObject(result).getJSONArray("group_by");
                        for (int i = 0; i < groupArray.length(); i++) {
                            JSONObject cartGroupObj = groupArray.getJSONObject(i);
                            // Each option keeps caption for the button text, short_code for
                            // requests and is_selected for the initial highlight.
                            CartGroupBy mdata = new CartGroupBy();
                            mdata.setCaption(cartGroupObj.getString("caption"));
                            mdata.setShort_code(cartGroupObj.getString("short_code"));
                            mdata.setIs_selected(cartGroupObj.getString("is_selected"));
                            cartGroupBy.add(mdata);
                        }
                    }
                    setGroupBy();
                    // cart_data is required: when it is missing the JSONException goes to the
                    // outer catch and the empty state is shown.
                    JSONArray data = new JSONObject(result).getJSONArray("cart_data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        CartGroupHelper mdata = new CartGroupHelper();
                        // Group totals and counts stay as strings here; they are parsed only when
                        // headers and totals are built below.
                        mdata.labour_type = obj.getString("labour_type");
                        mdata.total_gross_wt = obj.getString("total_gross_wt");
                        mdata.total_net_wt = obj.getString("total_net_wt");
                        mdata.total_quantity = obj.getString("total_quantity");
                        mdata.labour_type_name = obj.getString("labour_type_name");
                        mdata.cart_count = obj.getString("cart_count");
                        mdata.wastage = obj.getString("wastage");
                        // Each group draws a random 8-digit code and stamps it on the group and on
                        // each of its products; findHeaderFromCode and the header refresh loops
                        // use it to get from a product row back to its group header.
                        long headerCode = generateRandom(8);
                        mdata.headerCode = headerCode;
                        JSONArray cartProductsArray = obj.getJSONArray("product_details");
                        for (int j = 0; j < cartProductsArray.length(); j++) {
                            // Entries that are not JSON objects are skipped, so a group's
                            // productList can be shorter than its cart_count.
                            Object obj_ = cartProductsArray.get(j);
                            if (obj_ instanceof JSONObject) {
                                JSONObject cObj = cartProductsArray.getJSONObject(j);
                                CartGroupHelper.CartProduct mCartData = new CartGroupHelper.CartProduct();
                                mCartData.id = cObj.getString("id");
                                mCartData.which_master = cObj.getString("which_master");
                                // design_master_id holds whichever master id applies:
                                // design_master_id for design products, inventory_master_id for
                                // inventory products; any other which_master value leaves it
                                // unset.
                                if (cObj.getString("which_master").equalsIgnoreCase("design_master")) {
                                    mCartData.design_master_id = cObj.getString("design_master_id");
                                } else if (cObj.getString("which_master").equalsIgnoreCase("inventory_master")) {
                                    mCartData.design_master_id = cObj.getString("inventory_master_id");
                                }
                                mCartData.parent_id = cObj.getString("parent_id");
                                mCartData.cat_name = cObj.getString("cat_name");
                                if (cObj.has("search_item_code")) {
                                    mCartData.search_item_code = cObj.getString("search_item_code");
                                }
                                if (cObj.has("mfg_code")) {
                                    mCartData.mfg_code = cObj.getString("mfg_code");
                                }
                                if (cObj.has("product_name")) {
                                    mCartData.product_name = cObj.getString("product_name");
                                }
                                mCartData.design_files = cObj.getString("design_files");
                                mCartData.image_path = cObj.getString("image_path");
                                mCartData.user_expired = cObj.getString("user_expired");
                                // The popup text is optional and defaults to an empty string.
                                mCartData.user_expired_popup_txt = cObj.has("status_popup_text") ? cObj.getString("status_popup_text") : "";
                                mCartData.quantity = cObj.getString("quantity");
                                // product_current_quantity starts equal to quantity at load time.
                                mCartData.product_current_quantity = cObj.getString("quantity");
                                mCartData.gross_wt = cObj.getString("gross_wt");
                                mCartData.total_fine_wt = cObj.has("total_fine_wt") ? cObj.getString("total_fine_wt") : "0";
                                mCartData.nwt_wt = cObj.getString("nwt_wt");
                                mCartData.remarks = cObj.getString("remarks");
                                // total_less_amount falls back to product_price and then to 0.00:
                                // a product with only product_price 1200 gets 1200, one with
                                // neither gets 0.00.
                                mCartData.total_less_amount = cObj.has("total_less_amount") ? cObj.getString("total_less_amount") : "0.00";
                                if (!cObj.has("total_less_amount")) {
                                    mCartData.total_less_amount = cObj.has("product_price") ? cObj.getString("product_price") : "0.00";
                                }
                                // dia_wt defaults to 0.0, so getDiamondTotal can add every product
                                // including those sent without a diamond weight.
                                mCartData.dia_wt = cObj.has("dia_wt") ? cObj.getString("dia_wt") : "0.0";
                                mCartData.min_order_quantity = cObj.getString("min_order_quantity");
                                // A missing max_order_quantity becomes "0"; min_order_quantity is
                                // required.
                                mCartData.max_order_quantity = cObj.has("max_order_quantity") ? cObj.getString("max_order_quantity") : "0";
                                mCartData.headerCode = headerCode;
                                // checkboxes lists the variants offered for this cart line; each
                                // becomes a Cart.Product stub with id, in-cart flag, category
                                // (category_name preferred over cat_name), alias and codes, and
                                // mfg_code defaults to an empty string.
                                if (cObj.has("checkboxes")) {
                                    JSONArray cbs = cObj.getJSONArray("checkboxes");
                                    mCartData.checkboxes = new ArrayList<>();
                                    for (int b = 0; b < cbs.length(); b++) {
                                        JSONObject cbObj = cbs.getJSONObject(b);
                                        Cart.Product cbItemData = new Cart.Product();
                                        cbItemData.product_id = cbObj.getString("id");
                                        cbItemData.in_cart = cbObj.getString("in_cart");
                                        if(cbObj.has("category_name")) {
                                            cbItemData.category = cbObj.getString("category_name");
                                        }else{
                                            cbItemData.category = cbObj.getString("cat_name");
                                        }
                                        cbItemData.cat_alias = cbObj.getString("cat_alias");
                                        if (cbObj.has("search_item_code")) {
                                            cbItemData.search_item_code = cbObj.getString("search_item_code");
                                        }
                                        if (cbObj.has("product_name")) {
                                            cbItemData.product_name = cbObj.getString("product_name");
                                        }
                                        cbItemData.mfg_code = cbObj.has("mfg_code") ? cbObj.getString("mfg_code") : "";
                                        mCartData.checkboxes.add(cbItemData);
                                    }
                                }
                                // Required object keyed by product id; each value is an array
                                // whose first element is the selection to show for that product.
                                JSONObject defaultObj = cObj.getJSONObject("default_selection_id");

                                //adding product and its details here from default selection
                                //get details of if multiple product or single and
                                //add only one which is in cart
                                mCartData.productList = new ArrayList<>();
                                // With checkboxes, one entry is added per checkbox whose product
                                // id is a key in default_selection_id, in checkbox order;
                                // checkboxes without a key add nothing. E.g. checkboxes for ids 11
                                // and 12 with only 12 keyed give a productList of one entry.
                                if (mCartData.checkboxes != null && mCartData.checkboxes.size() > 0) {
                                    for (int c = 0; c < mCartData.checkboxes.size(); c++) {
                                        if (defaultObj.has(mCartData.checkboxes.get(c).product_id)) {
                                            JSONArray targetArray = defaultObj.getJSONArray(mCartData.checkboxes.get(c).product_id);
                                            // Only the first element of each array is read; later
                                            // elements are ignored.
                                            JSONObject defAc = targetArray.getJSONObject(0);
                                            Cart.Product defItemData = new Cart.Product();
                                            defItemData.product_id = defAc.getString("product_id");
                                            // The whole entry is kept as text in json alongside
                                            // the fields copied out of it.
                                            defItemData.json = defAc.toString();
                                            defItemData.in_cart = defAc.getString("in_cart");
                                            defItemData.category = defAc.getString("cat_name");
                                            defItemData.search_item_code = defAc.getString("search_item_code");
                                            // random is copied for every entry, whether or not it
                                            // is in the cart.
                                            defItemData.random = defAc.getString("random");
                                            // if in cart addd cart details
                                            if (defItemData.in_cart != null && defItemData.in_cart.equalsIgnoreCase("1")) {
                                                // Only entries already in the cart get these cart
                                                // fields; others keep just id, category, code and
                                                // random. The cart keys here are read with
                                                // getString, so a missing one, e.g. hallmarking,
                                                // throws and ends in the empty state.
                                                defItemData.id = defAc.getString("id");
                                                defItemData.grossWt = defAc.getString("selected_gross_wt");
                                                defItemData.netWt = defAc.getString("net_wt");
                                                defItemData.sizee = defAc.getString("size");
                                                defItemData.karat = defAc.getString("karat");
                                                defItemData.piece = defAc.getString("piece");
                                                defItemData.tone = defAc.getString("tone");
                                                defItemData.certi = defAc.getString("certification");
                                                defItemData.hallmark = defAc.getString("hallmarking");
                                                defItemData.price = defAc.getString("price");
                                                defItemData.diamond = defAc.getString("diamond_catalogue_id");
                                                defItemData.quantity = defAc.getString("quantity");
                                                defItemData.remarks = defAc.getString("remarks");
                                                // Length and variant are optional; without them the
                                                // fields stay unset.
                                                if (defAc.has("length_(inches)")) {
                                                    defItemData.ccLength = defAc.getString("length_(inches)");
                                                }
                                                if (defAc.has("variant")) {
                                                    defItemData.variant = defAc.getString("variant");
                                                }
                                                //add material types
                                                if (defAc.has("material_types")) {
                                                    // material_types are merged into the line's
                                                    // materialTypes without repeats, e.g. [gold,
                                                    // diamond] followed by [gold] still leaves [gold,
                                                    // diamond].
                                                    JSONArray materialTypes = defAc.getJSONArray("material_types");
                                                    for (int mt = 0; mt < materialTypes.length(); mt++) {
                                                        if (!mCartData.materialTypes.contains(materialTypes.getString(mt))) {
                                                            mCartData.materialTypes.add(materialTypes.getString(mt));
                                                        }
                                                    }
                                                }
                                                //add all materials here
                                                if (defAc.has("material_details")) {
                                                    // Each material goes into both the line-wide
                                                    // allMaterials and this entry's own materialList;
                                                    // materialList stays unset when the array is empty
                                                    // or missing.
                                                    JSONArray materialArray = defAc.getJSONArray("material_details");
                                                    if (materialArray.length() > 0) {
                                                        defItemData.materialList = new ArrayList<>();
                                                        for (int m = 0; m < materialArray.length(); m++) {
                                                            JSONObject mO = materialArray.getJSONObject(m);
                                                            Cart.Material material = new Cart.Material();
                                                            material.id = mO.getString("id");
                                                            material.cartId = mO.getString("cart_id");
                                                            material.materialTableId = mO.getString("material_table_id");
                                                            material.materialId = mO.getString("material_id");
                                                            material.weight = mO.getString("weight");
                                                            material.cts = mO.getString("cts");
                                                            material.pieces = mO.getString("pieces");
                                                            material.shapeId = mO.getString("shape_id");
                                                            material.cutId = mO.getString("cut_id");
                                                            material.colorId = mO.getString("color_id");
                                                            material.clarityId = mO.getString("clarity_id");
                                                            material.sieveSizeId = mO.getString("sieve_size_id");
                                                            material.material_type = mO.getString("material_type");
                                                            material.total = mO.getString("total");
                                                            mCartData.allMaterials.add(material);//add all material
                                                            defItemData.materialList.add(material);//add only in cart material
                                                        }
                                                    }
                                                }
                                            }
                                            //add default product to default list
                                            mCartData.productList.add(defItemData);
                                        }
                                    }
                                } else {
                                    // Without checkboxes the first key returned by
                                    // default_selection_id.keys() is taken as the single product;
                                    // an empty object leaves productList empty.
                                    String pcode = "";
                                    if (defaultObj.keys().hasNext()) {
                                        pcode = defaultObj.keys().next();
                                    }

                                    if (!pcode.isEmpty()) {
                                        // Same parsing as the checkbox branch above, for this one
                                        // entry.
                                        JSONArray targetArray = defaultObj.getJSONArray(pcode);
                                        JSONObject defAc = targetArray.getJSONObject(0);
                                        Cart.Product defItemData = new Cart.Product();
                                        defItemData.product_id = defAc.getString("product_id");
                                        defItemData.json = defAc.toString();
                                        defItemData.in_cart = defAc.getString("in_cart");
                                        defItemData.category = defAc.getString("cat_name");
                                        defItemData.search_item_code = defAc.getString("search_item_code");
                                        defItemData.random = defAc.getString("random");
                                        // if in cart addd cart details
                                        if (defItemData.in_cart != null && defItemData.in_cart.equalsIgnoreCase("1")) {
                                            defItemData.id = defAc.getString("id");
                                            defItemData.grossWt = defAc.getString("selected_gross_wt");
                                            defItemData.netWt = defAc.getString("net_wt");
                                            defItemData.sizee = defAc.getString("size");
                                            defItemData.karat = defAc.getString("karat");
                                            defItemData.piece = defAc.getString("piece");
                                            defItemData.tone = defAc.getString("tone");
                                            defItemData.certi = defAc.getString("certification");
                                            defItemData.hallmark = defAc.getString("hallmarking");
                                            defItemData.price = defAc.getString("price");
                                            defItemData.diamond = defAc.getString("diamond_catalogue_id");
                                            defItemData.quantity = defAc.getString("quantity");
                                            defItemData.remarks = defAc.getString("remarks");
                                            if (defAc.has("length_(inches)")) {
                                                defItemData.ccLength = defAc.getString("length_(inches)");
                                            }
                                            if (defAc.has("variant")) {
                                                defItemData.variant = defAc.getString("variant");
                                            }
                                            //add material types
                                            if (defAc.has("material_types")) {
                                                JSONArray materialTypes = defAc.getJSONArray("material_types");
                                                for (int mt = 0; mt < materialTypes.length(); mt++) {
                                                    if (!mCartData.materialTypes.contains(materialTypes.getString(mt))) {
                                                        mCartData.materialTypes.add(materialTypes.getString(mt));
                                                    }
                                                }
                                            }
                                            //add all materials here
                                            if (defAc.has("material_details")) {
                                                JSONArray materialArray = defAc.getJSONArray("material_details");
                                                if (materialArray.length() > 0) {
                                                    defItemData.materialList = new ArrayList<>();
                                                    for (int m = 0; m < materialArray.length(); m++) {
                                                        JSONObject mO = materialArray.getJSONObject(m);
                                                        Cart.Material material = new Cart.Material();
                                                        material.id = mO.getString("id");
                                                        material.cartId = mO.getString("cart_id");
                                                        material.materialTableId = mO.getString("material_table_id");
                                                        material.materialId = mO.getString("material_id");
                                                        material.weight = mO.getString("weight");
                                                        material.cts = mO.getString("cts");
                                                        material.pieces = mO.getString("pieces");
                                                        material.shapeId = mO.getString("shape_id");
                                                        material.cutId = mO.getString("cut_id");
                                                        material.colorId = mO.getString("color_id");
                                                        material.clarityId = mO.getString("clarity_id");
                                                        material.sieveSizeId = mO.getString("sieve_size_id");
                                                        material.material_type = mO.getString("material_type");
                                                        material.total = mO.getString("total");
                                                        mCartData.allMaterials.add(material);//add all material
                                                        defItemData.materialList.add(material);//add only in cart material
                                                    }
                                                }
                                            }
                                        }
                                        //add default product to default list
                                        mCartData.productList.add(defItemData);
                                    }
                                }

                                // status_details may be an object with named fields or an array
                                // read as name, background colour, foreground colour; an array
                                // shorter than three or any other value type leaves the status
                                // unset.
                                if (cObj.has("status_details")) {
                                    if (cObj.get("status_details") instanceof JSONObject) {
                                        JSONObject statusObj = cObj.optJSONObject("status_details");
                                        if (statusObj != null) {
                                            mCartData.status = statusObj.getString("status_name");
                                            mCartData.background_color = statusObj.getString("background_color");
                                            mCartData.foreground_color = statusObj.getString("foreground_color");
                                        }
                                    } else if (cObj.get("status_details") instanceof JSONArray) {
                                        JSONArray statusArray = cObj.getJSONArray("status_details");
                                        if (!cObj.isNull("status_details")) {
                                            if (cObj.getJSONArray("status_details").length() >= 3) {
                                                mCartData.status = statusArray.getString(0);
                                                mCartData.background_color = statusArray.getString(1);
                                                mCartData.foreground_color = statusArray.getString(2);
                                            }
                                        }
                                    }
                                }

                                // params is required. Its first element is an object keyed "1",
                                // "2" and so on up to its size; e.g. three entries are read from
                                // keys 1, 2 and 3 in that order. A key outside that run throws and
                                // ends in the empty state.
                                JSONArray paramsAry = cObj.getJSONArray("params");
                                if (paramsAry.length() > 0) {
                                    JSONObject paramsObj = paramsAry.getJSONObject(0);
                                    for (int p = 0; p < paramsObj.length(); p++) {
                                        JSONObject jObj = paramsObj.getJSONObject(String.valueOf(p + 1));
                                        CartGroupHelper.Params ps = new CartGroupHelper.Params();
                                        ps.label = jObj.getString("label");
                                        ps.selected_value = jObj.getString("selected_value");
                                        ps.short_code = jObj.getString("short_code");
                                        // display_width defaults to "b" when the entry has none.
                                        ps.display_width = jObj.has("display_width") ? jObj.getString("display_width") : "b";
                                        // The custom-input flag, placeholder and option list of a
                                        // param are separate keys on the product named from the
                                        // param's short code; for short code size_param they are
                                        // show_custom_input_for_size_param,
                                        // custom_input_placeholder_for_size_param and
                                        // size_param_catalogue.
                                        if (cObj.has("show_custom_input_for_" + ps.short_code)) {
                                            ps.show_custom_input = cObj.getString("show_custom_input_for_" + ps.short_code);
                                        }
                                        if (cObj.has("custom_input_placeholder_for_" + ps.short_code)) {
                                            ps.custom_input_placeholder = cObj.getString("custom_input_placeholder_for_" + ps.short_code);
                                        }
                                        if (cObj.has(ps.short_code + "_catalogue")) {
                                            JSONArray cArray = cObj.getJSONArray(ps.short_code + "_catalogue");
                                            for (int c = 0; c < cArray.length(); c++) {
                                                ps.catalogue.add(cArray.getString(c));
                                            }
                                        }
                                        // paramsKeys and paramsList are filled in step, so the
                                        // same index gives a param's short code and its full
                                        // entry.
                                        mCartData.paramsKeys.add(ps.short_code);
                                        mCartData.paramsList.add(ps);

                                    }
                                }

                                // Products are attached to their group in reply order; the row
                                // list is built from this list when the group is expanded.
                                mdata.productList.add(mCartData);
                            }
                        }
                        cartData.add(mdata);
                    }

                    // A reply with no groups shows the empty state and leaves the previous rows
                    // and adapter untouched.
                    if (cartData.size() == 0) {
                        empty_cart_state();
                    } else {
                        // Arms the single-group auto-open in setAdapter for this fetch.
                        openGroup = true;
                        cartProductList.clear();
                        double totalGrossWt = 0;
                        double totalNetWt = 0;
                        int totalPcs = 0;
                        for (CartGroupHelper item : cartData) {
                            // One collapsed header row per group, carrying the server's cart_count
                            // as its product count; a cart_count that is not an integer throws
                            // into the outer catch.
                            CartStyle1Helper achData = new CartStyle1Helper();
                            achData.setHeader(true);
                            achData.setExpanded(false);
                            achData.setLoader(false);
                            achData.setProductCount(Integer.parseInt(item.cart_count));
                            achData.setCartGroupHeading(item);
                            cartProductList.add(achData);
                            // A group whose totals do not parse is left out of the sums but keeps
                            // its header. E.g. gross weights 10.5 and 4.25 with quantities 2 and 3
                            // give 14.75 and 5 pieces.
                            try {
                                totalGrossWt = totalGrossWt + Double.parseDouble(item.total_gross_wt);
                                totalNetWt = totalNetWt + Double.parseDouble(item.total_net_wt);
                                totalPcs = totalPcs + Integer.parseInt(item.total_quantity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Totals are written before the list is shown, and the adapter is built
                        // last from the finished header list.
                        setTotals(totalGrossWt, totalNetWt, totalPcs);
                        filled_cart_state();
                        setAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    empty_cart_state();
                }
                // Runs after both the parsed and the failed path, so the loader never stays up
                // after a reply.
                hideLoaderNew(getActivity());
            }

            @Override
            public void onError(VolleyError error) {
                // A network error shows the empty state; the previous rows stay in cartProductList
                // but the list is hidden.
                error.printStackTrace();
                empty_cart_state();
                hideLoaderNew(getActivity());

            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Places the order for the whole cart in one call, used when show_finalise_fields is No
     * instead of opening FinalizeOrderActivity. client_type comes from the stored login data.
     */
    private void placeOrder() {
        String reqType = "Finalize";
        String url = net.Server + net.Folder + reqType;

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("device", "android_mobile");
        params.put("client_type", PrefManager.getLoginData(getActivity(), "client_type"));
        params.put("company_code", Constants.getCompanyCode());

        JfServer.request(getActivity(), url, params, 200000, 1, "Style1CartShortListFragment", "Finalize", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // ack present but not 1 does nothing; no ack with an error key toasts that
                    // error; neither toasts a generic server error.
                    if (jsonObject.has("ack")) {
                        if (jsonObject.getString("ack").equals("1")) {
                            // On success the local in-cart id lists for design and inventory
                            // products are cleared.
                            SingletonClass.getinstance().in_cart_id_list_design.clear();
                            SingletonClass.getinstance().in_cart_id_list_inventory.clear();
                            // msg replaces the default text and title replaces msg, with subtitle
                            // added only after a title; e.g. title Done and subtitle Ref 12 give
                            // "Done. Ref 12", while a reply with only msg shows msg.
                            String msg = getString(R.string.your_order_placed_sucessfully);
                            if (jsonObject.has("msg")) {
                                msg = jsonObject.getString("msg");
                            }
                            if (jsonObject.has("title")) {
                                msg = jsonObject.getString("title");
                                if (jsonObject.has("subtitle")) {
                                    msg += ". " + jsonObject.getString("subtitle");
                                }
                            }
                            String title = getString(R.string.thank_for_order);
                            JfAlerts.with(getActivity())
                                    .setTitle(true, title)
                                    .setMessage(true, msg)
                                    .setPrimaryButton(true, getString(R.string.OK))
                                    .setCancelable(false)
                                    .setOnDismissListener(new JfAlerts.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            // Dismissing the thank-you alert sets isOrderPlaced
                                            // and restarts MainActivity as a fresh task, which
                                            // closes the cart screens behind it.
                                            SingletonClass.getinstance().isOrderPlaced = true;
                                            Intent i = new Intent(getActivity(), MainActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            startActivity(i);
                                        }
                                    })
                                    .show();
                        }
                    } else if (jsonObject.has("error")) {
                        JfToast.makeText(getActivity(), jsonObject.getString("error"), 1);
                    } else {
                        JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Asks the server to email the cart summary to the given address with the user and session
     * ids; it is reached from EmailSummeryDialog.
     */
    private void summaryMail(String user_id, String session_id, String email) {
        String reqType = "Cart/SummaryEmail";
        String url = net.Server + net.Folder + reqType;

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("session_id", session_id);
        params.put("email_id", email);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.request(getActivity(), url, params, "Style1CartShortListFragment", "SummaryEmail", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ack").equals("1")) {
                        JfToast.makeText(getActivity(), jsonObject.getString("error"), 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Clears the whole given table for this user on the server. user_id is sent only when
     * loginFlag is not "0", and session_id carries the salesperson session or is empty.
     */
    private void deleteAll(String tab, String userId) {
        String subCat = "Cart/ClearCart";
        String url = net.Server + net.Folder + subCat;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("table", tab);
        hashMap.put("company_code", Constants.getCompanyCode());
        if (!SingletonClass.getinstance().loginFlag.equals("0")) {
            hashMap.put("user_id", userId);
        }
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            hashMap.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            hashMap.put("session_id", "");
        }
        JfServer.request(getActivity(), url, hashMap, "Style1CartShortListFragment", "ClearCart", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("ack")) {
                        String ack = jsonObject.getString("ack");
                        // On ack 1 the count, bottom-bar figures and id lists for this fragment's
                        // table are reset and the empty state is shown, without refetching.
                        if (ack.equals("1")) {
                            JfToast.makeText(getActivity(), getString(R.string.product_delete_sucessfully), 1);
                            if (actionTable.equalsIgnoreCase("temp_cart")) {
                                SingletonClass.getinstance().cartCount = 0;
                                if (parentActivity.bottomBar != null) {
                                    parentActivity.bottomBar.setCartCountAndTotalWt("0", "0.00");
                                }
                            } else {
                                SingletonClass.getinstance().shortlistCount = 0;
                                if (parentActivity.bottomBar != null) {
                                    parentActivity.bottomBar.setShortListCount("0");
                                }
                            }
                            if (actionTable.equalsIgnoreCase("temp_cart")) {
                                SingletonClass.getinstance().in_cart_id_list_design.clear();
                                SingletonClass.getinstance().in_cart_id_list_inventory.clear();
                            } else {
                                SingletonClass.getinstance().in_wishList_id_list_design.clear();
                                SingletonClass.getinstance().in_wishList_id_list_inventory.clear();
                            }
                            empty_cart_state();
                        } else if (ack.equals("0")) {
                            JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), 1);
                        }
                    } else if (jsonObject.has("error")) {
                        // An error reply, or one with neither ack nor error, resets both the cart
                        // and shortlist counts.
                        String msg = jsonObject.getString("error");
                        JfToast.makeText(getActivity(), msg, 1);
                        SingletonClass.getinstance().cartCount = 0;
                        SingletonClass.getinstance().shortlistCount = 0;
                    } else {
                        JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), 1);
                        SingletonClass.getinstance().cartCount = 0;
                        SingletonClass.getinstance().shortlistCount = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Moves every row from one table to the other on the server, with the current grouping type.
     * It is called with cart to wishlist from the cart menu, and with wishlist to cart from the
     * shortlist menu and the shortlist confirm button.
     */
    private void transferAll(String table_from, String table_to) {
        String reqType = "Cart/TransferAllProducts";
        String url = net.Server + net.Folder + reqType;

        HashMap<String, String> params = new HashMap<>();
        params.put("table_from", table_from);
        params.put("table_to", table_to);
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        String gpType = SingletonClass.getinstance().settings.get("cart_group_based_on");
        gpType = selectGroupIndex >= 0 && cartGroupBy != null && cartGroupBy.size() > selectGroupIndex ? cartGroupBy.get(selectGroupIndex).getShort_code() : gpType;
        params.put("type", gpType);

        JfServer.request(getActivity(), url, params, "Style1CartShortListFragment", "TransferAllProducts", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // cart_total is applied before ack is read, so totals update even when the
                    // transfer is refused; a missing ack throws into the catch after that.
                    if (jsonObject.has("cart_total")) {
                        JSONObject cartTotal = jsonObject.getJSONObject("cart_total");
                        CartTotalUtil.setCartTotalData(cartTotal);
                    }
                    if (jsonObject.getString("ack").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        JfToast.makeText(getContext(), msg, 1);
                        // toWishListTab is true for the shortlist fragment; the host reloads tab
                        // index 1 in that case and 0 otherwise, and the static reload flag of the
                        // other tab is set. E.g. a transfer from the cart reloads index 0 and sets
                        // reloadAdvanceShortList.
                        boolean toWishListTab = actionTable.equalsIgnoreCase("temp_wishlist");
                        parentActivity.reloadFragment(toWishListTab ? 1 : 0);
                        if(!toWishListTab){
                            ProductCartStyle1Activity.reloadAdvanceShortList = true;
                        }else{
                            ProductCartStyle1Activity.reloadAdvanceCart = true;
                        }
                        // Moving out of the cart adds the cart count onto the shortlist count and
                        // zeroes the cart figures in the bottom bar; e.g. 4 in the cart and 2
                        // shortlisted show 0 and 6.
                        if (table_from.equalsIgnoreCase("temp_cart")) {
                            SingletonClass.getinstance().shortlistCount += SingletonClass.getinstance().cartCount;
                            if (parentActivity.bottomBar != null) {
                                parentActivity.bottomBar.setCartCountAndTotalWt("0", "0.00");
                                parentActivity.bottomBar.setShortListCount("" + SingletonClass.getinstance().shortlistCount);
                            }
                        }

                        // Id lists follow the rows: the source table's design and inventory ids
                        // are appended to the target's lists, the source lists are cleared and the
                        // source count set to 0.
                        if (actionTable.equalsIgnoreCase("temp_cart")) {
                            SingletonClass.getinstance().cartCount = 0;
                            SingletonClass.getinstance().in_wishList_id_list_design.addAll(SingletonClass.getinstance().in_cart_id_list_design);
                            SingletonClass.getinstance().in_wishList_id_list_inventory.addAll(SingletonClass.getinstance().in_cart_id_list_inventory);
                            SingletonClass.getinstance().in_cart_id_list_design.clear();
                            SingletonClass.getinstance().in_cart_id_list_inventory.clear();
                        } else {
                            SingletonClass.getinstance().shortlistCount = 0;
                            SingletonClass.getinstance().in_cart_id_list_design.addAll(SingletonClass.getinstance().in_wishList_id_list_design);
                            SingletonClass.getinstance().in_cart_id_list_inventory.addAll(SingletonClass.getinstance().in_wishList_id_list_inventory);
                            SingletonClass.getinstance().in_wishList_id_list_design.clear();
                            SingletonClass.getinstance().in_wishList_id_list_inventory.clear();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Sends the convert request for the cart's inventory lines with the current grouping type.
     * cart_total is applied first; on ack 1 the reply's in_cart_id_dm and in_cart_id_im arrays,
     * when present, replace the local in-cart id lists before the cart is refetched.
     */
    private void convertInventeryToOrder() {
        String reqType = "Cart/Convert_inventory_to_design";
        String url = net.Server + net.Folder + reqType;

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        String gpType = SingletonClass.getinstance().settings.get("cart_group_based_on");
        gpType = selectGroupIndex >= 0 && cartGroupBy != null && cartGroupBy.size() > selectGroupIndex ? cartGroupBy.get(selectGroupIndex).getShort_code() : gpType;
        params.put("type", gpType);

        JfServer.request(getActivity(), url, params, "Style1CartShortListFragment", "Convert_inventory_to_design", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("cart_total")) {
                        JSONObject cartTotal = jsonObject.getJSONObject("cart_total");
                        CartTotalUtil.setCartTotalData(cartTotal);
                    }
                    if (jsonObject.getString("ack").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        JfToast.makeText(getContext(), msg, 1);
                        Log.e("Style1CartShortFragment", "convert" + jsonObject.toString());
                        if (jsonObject.has("in_cart_id_dm")) {
                            SingletonClass.getinstance().in_cart_id_list_design.clear();
                            JSONArray design = jsonObject.getJSONArray("in_cart_id_dm");
                            for (int i = 0; i < design.length(); i++) {
                                SingletonClass.getinstance().in_cart_id_list_design.add(design.getString(i));
                            }
                        }
                        if (jsonObject.has("in_cart_id_im")) {
                            SingletonClass.getinstance().in_cart_id_list_inventory.clear();
                            JSONArray Inventory = jsonObject.getJSONArray("in_cart_id_im");
                            for (int i = 0; i < Inventory.length(); i++) {
                                SingletonClass.getinstance().in_cart_id_list_inventory.add(Inventory.getString(i));
                            }
                        }
                        if (jsonObject.getString("ack").equals("1")) {
                            onReload();
                        } else if (jsonObject.has("error")) {
                            JfToast.makeText(getActivity(), jsonObject.getString("error"), 1);
                        }
                    } else if (jsonObject.has("error")) {
                        JfToast.makeText(getActivity(), jsonObject.getString("error"), 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Sends the delete for one cart row id; the caller's callback handles the reply. The current
     * grouping type is sent with it, as in the other row calls below.
     */
    private void deleteOne(String row_id, JfServer.onJfSResponse callback) {
        String reqType = "Cart/DeleteFromCart";
        String url = net.Server + net.Folder + reqType;
        HashMap<String, String> params = new HashMap<>();
        params.put("table", actionTable);
        params.put("id", row_id);
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            params.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            params.put("session_id", "");
        }
        String gpType = SingletonClass.getinstance().settings.get("cart_group_based_on");
        gpType = selectGroupIndex >= 0 && cartGroupBy != null && cartGroupBy.size() > selectGroupIndex ? cartGroupBy.get(selectGroupIndex).getShort_code() : gpType;
        params.put("type", gpType);
        JfServer.request(getActivity(), url, params, "Cart", "DeleteFromCart", callback);
    }

    /**
     * Moves one row to the other table: from the shortlist to the cart, otherwise from the cart to
     * the shortlist.
     */
    private void moveProduct(String row_id, JfServer.onJfSResponse callback) {
        String reqType = "Cart/TransferProduct";
        String url = net.Server + net.Folder + reqType;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", row_id);
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("table_from", actionTable);
        if (actionTable.equalsIgnoreCase("temp_wishlist")) {
            params.put("table_to", "temp_cart");
        } else {
            params.put("table_to", "temp_wishlist");
        }
        params.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            params.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            params.put("session_id", "");
        }
        String gpType = SingletonClass.getinstance().settings.get("cart_group_based_on");
        gpType = selectGroupIndex >= 0 && cartGroupBy != null && cartGroupBy.size() > selectGroupIndex ? cartGroupBy.get(selectGroupIndex).getShort_code() : gpType;
        params.put("type", gpType);
        JfServer.request(getActivity(), url, params, "Cart", "TransferProduct", callback);
    }

    /**
     * Asks the server to copy one row within this fragment's table; the caller refetches on
     * success.
     */
    private void duplicateProduct(String row_id, JfServer.onJfSResponse callback) {
        String reqType = "Cart/DuplicateProduct";
        String url = net.Server + net.Folder + reqType;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", row_id);
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("table", actionTable);
        params.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            params.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            params.put("session_id", "");
        }
        String gpType = SingletonClass.getinstance().settings.get("cart_group_based_on");
        gpType = selectGroupIndex >= 0 && cartGroupBy != null && cartGroupBy.size() > selectGroupIndex ? cartGroupBy.get(selectGroupIndex).getShort_code() : gpType;
        params.put("type", gpType);
        JfServer.request(getActivity(), url, params, "Cart", "DuplicateProduct", callback);
    }

    /**
     * Sets one field of a cart row: update_param names it (quantity, remark or a param short code
     * from the bottom sheet) and update_value carries the new value as text. The user id here is
     * the one stored by PrefManager.
     */
    private void updateCartProduct(String row_id, String key, String value, JfServer.onJfSResponse callback) {
        String url = net.Server + net.Folder + "Cart/UpdateCartParams";
        HashMap<String, String> param = new HashMap<>();
        param.put("table", actionTable);
        param.put("user_id", PrefManager.getUserId(getContext()));
        param.put("row_id", row_id);
        param.put("update_param", key);
        param.put("update_value", value);
        String gpType = SingletonClass.getinstance().settings.get("cart_group_based_on");
        gpType = selectGroupIndex >= 0 && cartGroupBy != null && cartGroupBy.size() > selectGroupIndex ? cartGroupBy.get(selectGroupIndex).getShort_code() : gpType;
        param.put("type", gpType);
        JfServer.request(getActivity(), url, param, "cart", "UpdateCartParams", callback);
    }

    /**
     * Builds a new CartStyle1Adapter over cartProductList and handles its callbacks. It runs after
     * each fetch and after each header tap; row callbacks instead patch the list and notify
     * positions.
     */
    private void setAdapter() {

        rv_cart_list.setAdapter(new CartStyle1Adapter(getActivity(), actionTable, cartProductList, new AchListener() {
            @Override
            public void onHeadingClickListener(boolean isExpanded, CartStyle1Helper clickedHeading) {
                //save last state
                expandedHeader = clickedHeading;
                // Removing every product row first keeps at most one group open, so tapping a
                // second header closes the first. A collapse ends with only headers left.
                removeAllProductsItem();
                if (isExpanded && clickedHeading != null) {
                    // Builds rows for each product of the tapped group; e.g. [H0, H1, H2] with H1
                    // holding three products becomes [H0, H1, p, p, p, H2].
                    ArrayList<CartStyle1Helper> tList = new ArrayList<>();
                    for (CartGroupHelper.CartProduct productData : clickedHeading.getCartGroupHeading().productList) {
                        CartStyle1Helper achData = new CartStyle1Helper();
                        achData.setHeader(false);
                        achData.setExpanded(false);
                        achData.setLoader(false);
                        achData.setProductCount(0);
                        achData.setProductLoadedCount(0);
                        achData.setCartProduct(productData);
                        tList.add(achData);
                    }
                    //add items to selected position
                    int headerIndex = cartProductList.indexOf(clickedHeading);
                    // A header no longer in the list is not expanded; the list is still rebuilt
                    // below.
                    if (headerIndex >= 0) {
                        addElementFromIndex(headerIndex, tList);
                        // The header's loaded count becomes the number of product rows now in the
                        // list, which is this group's rows since the others were removed.
                        clickedHeading.setProductLoadedCount(getProductCount());
                    }
                }
                // The adapter is rebuilt rather than notified, then the tapped header is looked up
                // again and scrolled to, since removing an earlier group's rows can shift its
                // position.
                setAdapter();
                int headerIndex = cartProductList.indexOf(clickedHeading);
                if (headerIndex >= 0) {
                    rv_cart_list.getLayoutManager().scrollToPosition(headerIndex);
                }
            }

            @Override
            public void onDetailClickListener(int position, int item, CartStyle1Helper data) {

                // item is the index into the row's paramsList of the param that was tapped.
                showBottomSheet(position, item, data);
            }

            @Override
            public void onRemarkClickListener(int clicked_index, CartStyle1Helper ach) {
                if (ach != null) {
                    // Null rows are ignored; the dialog edits the remark of the given row.
                    openRemarkDialog(clicked_index, ach);
                }
            }

            @Override
            public void onQtyChange(int clickIndex, CartStyle1Helper data, int quantity) {
                if (data != null) {
                    // Each change is wrapped with its row and position and passed to
                    // debounceInputs, so rapid taps send a single update.
                    final SubjectQtyData subjectQtyData = new SubjectQtyData();
                    subjectQtyData.clickIndex = clickIndex;
                    subjectQtyData.qty = quantity;
                    subjectQtyData.ach = data;
                    debounceInputs(subjectQtyData);
                }
            }

            @Override
            public void onRemoveClicked(int clicked_index, CartStyle1Helper ach) {
                // Header rows cannot be removed or transferred here; only product rows open the
                // confirm alert.
                if (ach != null && !ach.isHeader()) {
                    openRemoveItemDialog(clicked_index, ach);
                }
            }

            @Override
            public void onTransferClicked(int clicked_index, CartStyle1Helper ach) {
                if (ach != null && !ach.isHeader()) {
                    moveProduct(ach.getCartProduct().id, new JfServer.onJfSResponse() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("cart_total")) {
                                    JSONObject cartTotal = jsonObject.getJSONObject("cart_total");
                                    CartTotalUtil.setCartTotalData(cartTotal);
                                }
                                // After ack 1 the static reload flag of the other tab is set,
                                // since the row now belongs to it.
                                if (jsonObject.has("ack") && jsonObject.getString("ack").equalsIgnoreCase("1")) {
                                    JfToast.makeText(getActivity(), jsonObject.getString("msg"), 1);
                                    // set if reload flag
                                    boolean toWishListTab = !actionTable.equalsIgnoreCase("temp_wishlist");
                                    if (toWishListTab) {
                                        ProductCartStyle1Activity.reloadAdvanceShortList = true;
                                    } else {
                                        ProductCartStyle1Activity.reloadAdvanceCart = true;
                                    }

                                    // The moved product's master id goes from the cart list to the
                                    // wishlist list, or the reverse, choosing the design or
                                    // inventory pair by which_master.
                                    if (actionTable.equalsIgnoreCase("temp_cart")) {
                                        if (ach.getCartProduct().which_master.equalsIgnoreCase("design_master")) {
                                            CartUtil.transferInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, SingletonClass.getinstance().in_wishList_id_list_design, ach.getCartProduct().design_master_id);
                                        } else {
                                            CartUtil.transferInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, SingletonClass.getinstance().in_wishList_id_list_inventory, ach.getCartProduct().design_master_id);
                                        }
                                    } else {
                                        if (ach.getCartProduct().which_master.equalsIgnoreCase("design_master")) {
                                            CartUtil.transferInCartWishList(SingletonClass.getinstance().in_wishList_id_list_design, SingletonClass.getinstance().in_cart_id_list_design, ach.getCartProduct().design_master_id);
                                        } else {
                                            CartUtil.transferInCartWishList(SingletonClass.getinstance().in_wishList_id_list_inventory, SingletonClass.getinstance().in_cart_id_list_inventory, ach.getCartProduct().design_master_id);
                                        }
                                    }
                                    //reset cart list
                                    resetCartDelete(clicked_index, ach, jsonObject);
                                } else {
                                    JfToast.makeText(getActivity(), jsonObject.getString("error"), 1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {

                        }

                        @Override
                        public void onRequestStart() {

                        }
                    });
                }
            }

            @Override
            public void onProductImageClicked(int position, CartStyle1Helper data) {
                Intent intent = new Intent(getActivity(), FullScreenActivity.class);
                // NEW_TASK is set on the full-screen intent; the extras tell it to edit this cart
                // row.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("position", position);
                intent.putExtra("cartItemId", data.getCartProduct().id);
                intent.putExtra("mode", "UpdateCart");
                if (actionTable.equalsIgnoreCase("temp_cart")) {
                    intent.putExtra("from", "UPDATE CART");
                } else {
                    intent.putExtra("from", "UPDATE SHORTLIST");
                }
                intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                intent.putExtra("cat_id", "0");
                intent.putExtra("product_id", data.getCartProduct().design_master_id);
                // The row's product list and checkboxes travel as extras, so Cart.Product must
                // stay serialisable by the Intent.
                intent.putExtra("product_list", data.getCartProduct().productList);
                intent.putExtra("checkboxes", data.getCartProduct().checkboxes);
                // Param keys are sent without their _param suffix, e.g. size_param becomes size.
                ArrayList<String> ctrData = new ArrayList<>();
                if (data.getCartProduct().paramsKeys != null) {
                    for (String kk : data.getCartProduct().paramsKeys) {
                        ctrData.add(kk.replace("_param", ""));
                    }
                }
                intent.putExtra("catalogue_keys", ctrData);
                intent.putExtra("which_master", data.getCartProduct().which_master);
                // The full-screen view gets a one-item matrix starting at position 0.
                intent.putExtra("matrix_position", 0);
                intent.putExtra("matrix_count", 1);
                startActivity(intent);
            }

            @Override
            public void onDuplicateClicked(int clicked_index, CartStyle1Helper ach) {
                if (ach != null && !ach.isHeader()) {
                    duplicateProduct(ach.getCartProduct().id, new JfServer.onJfSResponse() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("cart_total")) {
                                    JSONObject cartTotal = jsonObject.getJSONObject("cart_total");
                                    CartTotalUtil.setCartTotalData(cartTotal);
                                }
                                // A duplicate adds a new row, so the whole cart is refetched
                                // instead of patching the list.
                                if (jsonObject.has("ack") && jsonObject.getString("ack").equalsIgnoreCase("1")) {
                                    JfToast.makeText(getActivity(), jsonObject.getString("msg"), 1);
                                    onReload();
                                } else {
                                    JfToast.makeText(getActivity(), jsonObject.getString("error"), 1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {

                        }

                        @Override
                        public void onRequestStart() {

                        }
                    });
                }
            }
        }));
        // a single group is opened automatically
        if (cartData.size() == 1 && openGroup) {
            // With exactly one group and a fresh fetch, the header at position 0 is clicked 200 ms
            // later so it opens as if tapped.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openGroup = false;
                    RecyclerView.ViewHolder vh = rv_cart_list.findViewHolderForAdapterPosition(0);
                    vh.itemView.findViewById(R.id.ll_Header).performClick();
                }
            }, 200);
        }
    }

    /**
     * Shows the group-by bar with the captions from cartGroupBy and highlights the option the
     * server marks is_selected 1, or the first when none is marked. It changes only the bar;
     * selectGroupIndex keeps its value.
     */
    private void setGroupBy() {
        if (cartGroupBy != null && cartGroupBy.size() > 0) {
            ll_group_by.setVisibility(View.VISIBLE);

            ArrayList<String> tx = new ArrayList<>();
            int selectedIndex = 0;
            for (int x = 0; x < cartGroupBy.size(); x++) {
                CartGroupBy item = cartGroupBy.get(x);
                tx.add(item.getCaption());
                // The last marked option wins; e.g. options 0 and 2 both marked highlight 2.
                if (item.getIs_selected().equalsIgnoreCase("1")) {
                    selectedIndex = x;
                }
            }

            tbg_group_by.updateItemList(tx);
            tbg_group_by.updateSelectedIndex(selectedIndex);
        } else {
            ll_group_by.setVisibility(View.GONE);
        }
    }

    /**
     * Quantity changes are debounced. Each call cancels the pending runnable and schedules a new
     * one 300 ms later, so taps at 0, 100 and 200 ms send one update at about 500 ms with the last
     * quantity. A pending update for a different row is sent at once instead of being dropped.
     */
    private void debounceInputs(final SubjectQtyData subjectQtyData) {
        // The handler is created on first use and bound to the main looper, so sends run on the
        // main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            // Rows are compared by CartProduct reference, so the same product counts as the same
            // row even after its position changes. E.g. quantity 3 on row A then 5 on row B within
            // 300 ms sends A's 3 at once and schedules B's 5.
            if (pendingQtyData != null && pendingQtyData.ach.getCartProduct() != subjectQtyData.ach.getCartProduct()) {
                runnable.run();
            }
        }
        // The pending data is replaced with this change, so the next call can tell whether a
        // different row is waiting.
        pendingQtyData = subjectQtyData;
        runnable = new Runnable() {
            @Override
            public void run() {
                // Cleared as soon as the send runs, so a later call does not flush it a second
                // time.
                pendingQtyData = null;
                // The quantity is sent as decimal text, e.g. 5 becomes "5".
                updateCartProduct(subjectQtyData.ach.getCartProduct().id, "quantity", "" + subjectQtyData.qty, new JfServer.onJfSResponse() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("cart_total")) {
                                JSONObject cartTotal = jsonObject.getJSONObject("cart_total");
                                CartTotalUtil.setCartTotalData(cartTotal);
                            }
                            if (jsonObject.has("ack") && jsonObject.getString("ack").equalsIgnoreCase("1")) {
                                JfToast.makeText(getActivity(), jsonObject.getString("msg"), 1);
                                //reset cart data
                                JSONArray cartData = jsonObject.getJSONArray("cart_data");
                                // cart_data must be present in a successful reply; without it the
                                // JSONException is caught and the row keeps the values already on
                                // screen.
                                resetCartData(subjectQtyData.clickIndex, subjectQtyData.ach, cartData);
                            } else {
                                JfToast.makeText(getActivity(), jsonObject.getString("error"), 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onRequestStart() {

                    }
                });
            }
        };
        // Nothing is sent until 300 ms pass without another change.
        handler.postDelayed(runnable, 300);
    }

    /**
     * Applies a server reply after a one-row update without refetching the cart. Only the first
     * cart_data element is read. Its totals overwrite the group found by the row's headerCode, and
     * its product_details object overwrites the CartProduct held by ach. clickIndex is used only
     * to redraw the row. A parse error, or a header no
     * longer in the list, is caught and ends the update at that point.
     */
    private void resetCartData(int clickIndex, CartStyle1Helper ach, JSONArray cartDataArray) {
        // A null or empty array leaves the row and totals untouched.
        if (cartDataArray != null && cartDataArray.length() > 0) {
            JfLogger.logD("cart_data", cartDataArray.toString());
            try {
                JSONObject data = cartDataArray.getJSONObject(0);
                // The group's totals are replaced with the reply's values, which feed the overall
                // totals below.
                CartGroupHelper obj = findHeaderFromCode(ach.getCartProduct().headerCode);
                obj.total_gross_wt = data.getString("total_gross_wt");
                obj.total_net_wt = data.getString("total_net_wt");
                obj.total_quantity = data.getString("total_quantity");
                JSONObject cObj = data.getJSONObject("product_details");
                // product_details must be present; an empty object leaves the product as it was
                // but the group totals above still apply.
                if (cObj != null && cObj.length() > 0) {
                    // The row to overwrite is the product held by ach, wherever it now sits.
                    CartGroupHelper.CartProduct mCartData = ach.getCartProduct();
                    mCartData.id = cObj.getString("id");
                    mCartData.which_master = cObj.getString("which_master");
                    if (cObj.getString("which_master").equalsIgnoreCase("design_master")) {
                        mCartData.design_master_id = cObj.getString("design_master_id");
                    } else if (cObj.getString("which_master").equalsIgnoreCase("inventory_master")) {
                        mCartData.design_master_id = cObj.getString("inventory_master_id");
                    }
                    mCartData.parent_id = cObj.getString("parent_id");
                    mCartData.cat_name = cObj.getString("cat_name");
                    if (cObj.has("search_item_code")) {
                        mCartData.search_item_code = cObj.getString("search_item_code");
                    }
                    if (cObj.has("mfg_code")) {
                        mCartData.mfg_code = cObj.getString("mfg_code");
                    }
                    if (cObj.has("product_name")) {
                        mCartData.product_name = cObj.getString("product_name");
                    }
                    mCartData.design_files = cObj.getString("design_files");
                    mCartData.image_path = cObj.getString("image_path");
                    mCartData.user_expired = cObj.getString("user_expired");
                    mCartData.user_expired_popup_txt = cObj.has("status_popup_text") ? cObj.getString("status_popup_text") : "";
                    // Quantity and current quantity are both reset to the server's value.
                    mCartData.quantity = cObj.getString("quantity");
                    mCartData.product_current_quantity = cObj.getString("quantity");
                    mCartData.gross_wt = cObj.getString("gross_wt");
                    mCartData.total_fine_wt = cObj.has("total_fine_wt") ? cObj.getString("total_fine_wt") : "0";
                    mCartData.nwt_wt = cObj.getString("nwt_wt");
                    mCartData.remarks = cObj.getString("remarks");
                    mCartData.total_less_amount = cObj.has("total_less_amount") ? cObj.getString("total_less_amount") : "0.00";
                    if (!cObj.has("total_less_amount")) {
                        mCartData.total_less_amount = cObj.has("product_price") ? cObj.getString("product_price") : "0.00";
                    }
                    mCartData.dia_wt = cObj.has("dia_wt") ? cObj.getString("dia_wt") : "0.0";
                    mCartData.min_order_quantity = cObj.getString("min_order_quantity");
                    mCartData.max_order_quantity = cObj.has("max_order_quantity") ? cObj.getString("max_order_quantity") : "0";
                    if (cObj.has("checkboxes")) {
                        JSONArray cbs = cObj.getJSONArray("checkboxes");
                        // Checkboxes are rebuilt only when the reply carries them; otherwise the
                        // product keeps its old list.
                        mCartData.checkboxes = new ArrayList<>();
                        for (int b = 0; b < cbs.length(); b++) {
                            JSONObject cbObj = cbs.getJSONObject(b);
                            Cart.Product cbItemData = new Cart.Product();
                            cbItemData.product_id = cbObj.getString("id");
                            cbItemData.in_cart = cbObj.getString("in_cart");
                            if(cbObj.has("category_name")) {
                                cbItemData.category = cbObj.getString("category_name");
                            }else{
                                cbItemData.category = cbObj.getString("cat_name");
                            }
                            cbItemData.cat_alias = cbObj.getString("cat_alias");
                            if (cbObj.has("search_item_code")) {
                                cbItemData.search_item_code = cbObj.getString("search_item_code");
                            }
                            if (cbObj.has("product_name")) {
                                cbItemData.product_name = cbObj.getString("product_name");
                            }
                            cbItemData.mfg_code = cbObj.has("mfg_code") ? cbObj.getString("mfg_code") : "";
                            mCartData.checkboxes.add(cbItemData);
                        }
                    }
                    JSONObject defaultObj = cObj.getJSONObject("default_selection_id");

                    //adding product and its details here from default selection
                    //get details of if multiple product or single and
                    //add only one which is in cart
                    mCartData.productList = new ArrayList<>();
                    // productList is rebuilt from default_selection_id with the same rules as in
                    // fetchCartProducts.
                    if (mCartData.checkboxes != null && mCartData.checkboxes.size() > 0) {
                        for (int c = 0; c < mCartData.checkboxes.size(); c++) {
                            if (defaultObj.has(mCartData.checkboxes.get(c).product_id)) {
                                JSONArray targetArray = defaultObj.getJSONArray(mCartData.checkboxes.get(c).product_id);
                                JSONObject defAc = targetArray.getJSONObject(0);
                                Cart.Product defItemData = new Cart.Product();
                                defItemData.product_id = defAc.getString("product_id");
                                defItemData.json = defAc.toString();
                                defItemData.in_cart = defAc.getString("in_cart");
                                defItemData.category = defAc.getString("cat_name");
                                defItemData.search_item_code = defAc.getString("search_item_code");
                                defItemData.random = defAc.getString("random");
                                // if in cart addd cart details
                                if (defItemData.in_cart != null && defItemData.in_cart.equalsIgnoreCase("1")) {
                                    defItemData.id = defAc.getString("id");
                                    defItemData.grossWt = defAc.getString("selected_gross_wt");
                                    defItemData.netWt = defAc.getString("net_wt");
                                    defItemData.sizee = defAc.getString("size");
                                    defItemData.karat = defAc.getString("karat");
                                    defItemData.piece = defAc.getString("piece");
                                    defItemData.tone = defAc.getString("tone");
                                    defItemData.certi = defAc.getString("certification");
                                    defItemData.hallmark = defAc.getString("hallmarking");
                                    defItemData.price = defAc.getString("price");
                                    defItemData.diamond = defAc.getString("diamond_catalogue_id");
                                    defItemData.quantity = defAc.getString("quantity");
                                    defItemData.remarks = defAc.getString("remarks");
                                    if (defAc.has("length_(inches)")) {
                                        defItemData.ccLength = defAc.getString("length_(inches)");
                                    }
                                    if (defAc.has("variant")) {
                                        defItemData.variant = defAc.getString("variant");
                                    }
                                    //add material types
                                    if (defAc.has("material_types")) {
                                        JSONArray materialTypes = defAc.getJSONArray("material_types");
                                        for (int mt = 0; mt < materialTypes.length(); mt++) {
                                            // Types already on the product are not added again.
                                            if (!mCartData.materialTypes.contains(materialTypes.getString(mt))) {
                                                mCartData.materialTypes.add(materialTypes.getString(mt));
                                            }
                                        }
                                    }
                                    //add all materials here
                                    if (defAc.has("material_details")) {
                                        JSONArray materialArray = defAc.getJSONArray("material_details");
                                        if (materialArray.length() > 0) {
                                            defItemData.materialList = new ArrayList<>();
                                            for (int m = 0; m < materialArray.length(); m++) {
                                                JSONObject mO = materialArray.getJSONObject(m);
                                                Cart.Material material = new Cart.Material();
                                                material.id = mO.getString("id");
                                                material.cartId = mO.getString("cart_id");
                                                material.materialTableId = mO.getString("material_table_id");
                                                material.materialId = mO.getString("material_id");
                                                material.weight = mO.getString("weight");
                                                material.cts = mO.getString("cts");
                                                material.pieces = mO.getString("pieces");
                                                material.shapeId = mO.getString("shape_id");
                                                material.cutId = mO.getString("cut_id");
                                                material.colorId = mO.getString("color_id");
                                                material.clarityId = mO.getString("clarity_id");
                                                material.sieveSizeId = mO.getString("sieve_size_id");
                                                material.material_type = mO.getString("material_type");
                                                material.total = mO.getString("total");
                                                mCartData.allMaterials.add(material);//add all material
                                                defItemData.materialList.add(material);//add only in cart material
                                            }
                                        }
                                    }
                                }
                                //add default product to default list
                                mCartData.productList.add(defItemData);
                            }
                        }
                    } else {
                        String pcode = "";
                        if (defaultObj.keys().hasNext()) {
                            pcode = defaultObj.keys().next();
                        }

                        if (!pcode.isEmpty()) {
                            JSONArray targetArray = defaultObj.getJSONArray(pcode);
                            JSONObject defAc = targetArray.getJSONObject(0);
                            Cart.Product defItemData = new Cart.Product();
                            defItemData.product_id = defAc.getString("product_id");
                            defItemData.json = defAc.toString();
                            defItemData.in_cart = defAc.getString("in_cart");
                            defItemData.category = defAc.getString("cat_name");
                            defItemData.search_item_code = defAc.getString("search_item_code");
                            defItemData.random = defAc.getString("random");
                            // if in cart addd cart details
                            if (defItemData.in_cart != null && defItemData.in_cart.equalsIgnoreCase("1")) {
                                defItemData.id = defAc.getString("id");
                                defItemData.grossWt = defAc.getString("selected_gross_wt");
                                defItemData.netWt = defAc.getString("net_wt");
                                defItemData.sizee = defAc.getString("size");
                                defItemData.karat = defAc.getString("karat");
                                defItemData.piece = defAc.getString("piece");
                                defItemData.tone = defAc.getString("tone");
                                defItemData.certi = defAc.getString("certification");
                                defItemData.hallmark = defAc.getString("hallmarking");
                                defItemData.price = defAc.getString("price");
                                defItemData.diamond = defAc.getString("diamond_catalogue_id");
                                defItemData.quantity = defAc.getString("quantity");
                                defItemData.remarks = defAc.getString("remarks");
                                if (defAc.has("length_(inches)")) {
                                    defItemData.ccLength = defAc.getString("length_(inches)");
                                }
                                if (defAc.has("variant")) {
                                    defItemData.variant = defAc.getString("variant");
                                }
                                //add material types
                                if (defAc.has("material_types")) {
                                    JSONArray materialTypes = defAc.getJSONArray("material_types");
                                    for (int mt = 0; mt < materialTypes.length(); mt++) {
                                        if (!mCartData.materialTypes.contains(materialTypes.getString(mt))) {
                                            mCartData.materialTypes.add(materialTypes.getString(mt));
                                        }
                                    }
                                }
                                //add all materials here
                                if (defAc.has("material_details")) {
                                    JSONArray materialArray = defAc.getJSONArray("material_details");
                                    if (materialArray.length() > 0) {
                                        defItemData.materialList = new ArrayList<>();
                                        for (int m = 0; m < materialArray.length(); m++) {
                                            JSONObject mO = materialArray.getJSONObject(m);
                                            Cart.Material material = new Cart.Material();
                                            material.id = mO.getString("id");
                                            material.cartId = mO.getString("cart_id");
                                            material.materialTableId = mO.getString("material_table_id");
                                            material.materialId = mO.getString("material_id");
                                            material.weight = mO.getString("weight");
                                            material.cts = mO.getString("cts");
                                            material.pieces = mO.getString("pieces");
                                            material.shapeId = mO.getString("shape_id");
                                            material.cutId = mO.getString("cut_id");
                                            material.colorId = mO.getString("color_id");
                                            material.clarityId = mO.getString("clarity_id");
                                            material.sieveSizeId = mO.getString("sieve_size_id");
                                            material.material_type = mO.getString("material_type");
                                            material.total = mO.getString("total");
                                            mCartData.allMaterials.add(material);//add all material
                                            defItemData.materialList.add(material);//add only in cart material
                                        }
                                    }
                                }
                            }
                            //add default product to default list
                            mCartData.productList.add(defItemData);
                        }
                    }
                    if (cObj.has("status_details")) {
                        if (cObj.get("status_details") instanceof JSONObject) {
                            JSONObject statusObj = cObj.optJSONObject("status_details");
                            if (statusObj != null) {
                                mCartData.status = statusObj.getString("status_name");
                                mCartData.background_color = statusObj.getString("background_color");
                                mCartData.foreground_color = statusObj.getString("foreground_color");
                            }
                        } else if (cObj.get("status_details") instanceof JSONArray) {
                            JSONArray statusArray = cObj.getJSONArray("status_details");
                            if (!cObj.isNull("status_details")) {
                                if (cObj.getJSONArray("status_details").length() >= 3) {
                                    mCartData.status = statusArray.getString(0);
                                    mCartData.background_color = statusArray.getString(1);
                                    mCartData.foreground_color = statusArray.getString(2);
                                }
                            }
                        }
                    }

                    JSONArray paramsAry = cObj.getJSONArray("params");
                    if (paramsAry.length() > 0) {
                        // Params are replaced only when the reply has at least one; an empty
                        // params array keeps the old ones.
                        mCartData.paramsKeys.clear();
                        mCartData.paramsList.clear();
                        JSONObject paramsObj = paramsAry.getJSONObject(0);
                        for (int p = 0; p < paramsObj.length(); p++) {
                            JSONObject jObj = paramsObj.getJSONObject(String.valueOf(p + 1));
                            CartGroupHelper.Params ps = new CartGroupHelper.Params();
                            ps.label = jObj.getString("label");
                            ps.selected_value = jObj.getString("selected_value");
                            ps.short_code = jObj.getString("short_code");
                            ps.display_width = jObj.has("display_width") ? jObj.getString("display_width") : "b";
                            if (cObj.has("show_custom_input_for_" + ps.short_code)) {
                                ps.show_custom_input = cObj.getString("show_custom_input_for_" + ps.short_code);
                            }
                            if (cObj.has("custom_input_placeholder_for_" + ps.short_code)) {
                                ps.custom_input_placeholder = cObj.getString("custom_input_placeholder_for_" + ps.short_code);
                            }
                            if (cObj.has(ps.short_code + "_catalogue")) {
                                JSONArray cArray = cObj.getJSONArray(ps.short_code + "_catalogue");
                                for (int c = 0; c < cArray.length(); c++) {
                                    ps.catalogue.add(cArray.getString(c));
                                }
                            }
                            mCartData.paramsKeys.add(ps.short_code);
                            mCartData.paramsList.add(ps);

                        }
                    }
                }
                // The overall totals are summed again over every group, so the changed group's new
                // totals are picked up.
                double totalGrossWt = 0;
                double totalNetWt = 0;
                int totalPcs = 0;
                for (CartGroupHelper item : cartData) {
                    try {
                        totalGrossWt = totalGrossWt + Double.parseDouble(item.total_gross_wt);
                        totalNetWt = totalNetWt + Double.parseDouble(item.total_net_wt);
                        totalPcs = totalPcs + Integer.parseInt(item.total_quantity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setTotals(totalGrossWt, totalNetWt, totalPcs);
                // clickIndex is the adapter position reported by the row; the group's header is
                // then found by headerCode and redrawn as well, since its totals changed.
                rv_cart_list.getAdapter().notifyItemChanged(clickIndex);
                // refresh the group header
                for (int i = 0; i < cartProductList.size(); i++) {
                    if (cartProductList.get(i).isHeader()) {
                        if (cartProductList.get(i).getCartGroupHeading() != null && cartProductList.get(i).getCartGroupHeading().headerCode == ach.getCartProduct().headerCode) {
                            rv_cart_list.getAdapter().notifyItemChanged(i);
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Removes a transferred or deleted row locally, using the whole reply, which must carry
     * total_gross_wt, total_net_wt and total_quantity at its top level for the row's group. The
     * product leaves its group and its row leaves the list; totals are summed again, then the
     * header is redrawn, or removed with its group when the group is now empty.
     */
    private void resetCartDelete(int clicked_index, CartStyle1Helper ach, JSONObject data) {
        if (data != null && data.length() > 0) {
            JfLogger.logD("cart_data", data.toString());
            try {
                CartGroupHelper obj = findHeaderFromCode(ach.getCartProduct().headerCode);
                obj.total_gross_wt = data.getString("total_gross_wt");
                obj.total_net_wt = data.getString("total_net_wt");
                obj.total_quantity = data.getString("total_quantity");
                //remove item
                obj.productList.remove(ach.getCartProduct());
                //--from view
                cartProductList.remove(ach);
                // Overall totals come from every group, so the group that just lost a product
                // counts its new values.
                double totalGrossWt = 0;
                double totalNetWt = 0;
                int totalPcs = 0;
                for (CartGroupHelper item : cartData) {
                    try {
                        totalGrossWt = totalGrossWt + Double.parseDouble(item.total_gross_wt);
                        totalNetWt = totalNetWt + Double.parseDouble(item.total_net_wt);
                        totalPcs = totalPcs + Integer.parseInt(item.total_quantity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setTotals(totalGrossWt, totalNetWt, totalPcs);
                // clicked_index is the removed row's former position.
                rv_cart_list.getAdapter().notifyItemRemoved(clicked_index);
                for (int i = 0; i < cartProductList.size(); i++) {
                    if (cartProductList.get(i).isHeader()) {
                        if (cartProductList.get(i).getCartGroupHeading() != null && cartProductList.get(i).getCartGroupHeading().headerCode == ach.getCartProduct().headerCode) {
                            // A group with no products left loses both its header row and its
                            // entry in cartData.
                            if (cartProductList.get(i).getCartGroupHeading().productList.size() == 0) {
                                //remove header
                                cartData.remove(cartProductList.get(i).getCartGroupHeading());
                                cartProductList.remove(i);
                                rv_cart_list.getAdapter().notifyItemRemoved(i);

                            } else {
                                rv_cart_list.getAdapter().notifyItemChanged(i);
                            }

                            //Check if no item is left and list is empty
                            if (cartData.size() == 0 && cartProductList.size() == 0) {
                                // Removing the last product of the only group leaves both lists
                                // empty and shows the empty state.
                                empty_cart_state();
                            } else if (cartProductList.size() == 1) {
                                // One row left means a single collapsed header, which is clicked
                                // open 200 ms later; e.g. two groups where the second loses its
                                // last product leave only the first header, which then expands.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        openGroup = false;
                                        RecyclerView.ViewHolder vh = rv_cart_list.findViewHolderForAdapterPosition(0);
                                        vh.itemView.findViewById(R.id.ll_Header).performClick();
                                    }
                                }, 200);
                            }
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts newList right after the element at indexPosition and keeps the rest in order. E.g.
     * [H0, H1, H2] with index 1 and two rows gives [H0, H1, r, r, H2]. indexPosition must be the
     * position of an existing element.
     */
    private void addElementFromIndex(int indexPosition, ArrayList<CartStyle1Helper> newList) {
        if (cartProductList != null && cartProductList.size() >= indexPosition) {
            ArrayList<CartStyle1Helper> oldData = new ArrayList<>(cartProductList);
            cartProductList.clear();
            cartProductList.trimToSize();
            // The first indexPosition plus one elements are copied back, then the same count is
            // dropped from the front of the copy, which leaves only the tail to add after the new
            // rows.
            for (int i = 0; i <= indexPosition; i++) {
                cartProductList.add(oldData.get(i));
            }
            for (int i = 0; i <= indexPosition; i++) {
                oldData.remove(0);
            }
            cartProductList.addAll(newList);
            cartProductList.addAll(oldData);
            oldData.clear();
        }
        JfLogger.logD("list_size", "after add product" + cartProductList.size());
    }

    /**
     * Drops every non-header row from cartProductList, leaving only the group headers in order,
     * and resets currentPage. It acts only once an adapter is set; before that the list is left as
     * it is.
     */
    private void removeAllProductsItem() {
        if (rv_cart_list != null && rv_cart_list.getAdapter() != null) {
            ArrayList<CartStyle1Helper> list = new ArrayList<>();
            for (int i = 0; i < this.cartProductList.size(); i++) {
                if (!cartProductList.get(i).isHeader()) {
                    list.add(this.cartProductList.get(i));
                }
            }
            // Rows are collected first and removed afterwards, so the removal does not disturb the
            // index loop above.
            for (int i = 0; i < list.size(); i++) {
                this.cartProductList.remove(list.get(i));
            }
            list.clear();
            this.cartProductList.trimToSize();
            //reset page count
            currentPage = 1;

        }
        JfLogger.logD("list_size", "after remove all product : " + this.cartProductList.size());
    }

    private void implementScrolling() {
        rv_cart_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItem = ((LinearLayoutManager) rv_cart_list.getLayoutManager()).findFirstVisibleItemPosition() + rv_cart_list.getLayoutManager().getChildCount();
                JfLogger.logD("trigger_index_out", " / item scrolled : " + lastVisibleItem);
                if (!isLoadingMoreData) {
                    if (expandedHeader != null && expandedHeader.isHeader() && expandedHeader.isExpanded() && cartProductList != null && cartProductList.size() > 0) {
                        //find index of header
                        int headerIndex = cartProductList.indexOf(expandedHeader);
                        if (headerIndex >= 0) {
                            // check loaded count
                            int productCount = expandedHeader.getProductCount();
                            if (expandedHeader.getProductLoadedCount() < productCount) {
                                //load from this index
                                int triggerIndex = expandedHeader.getProductLoadedCount() + cartProductList.indexOf(expandedHeader);
                                JfLogger.logD("trigger_index", triggerIndex + " / item scrolled : " + lastVisibleItem);
                                if (lastVisibleItem >= triggerIndex) {
                                    isLoadingMoreData = true;
                                    currentPage = currentPage + 1;
                                    JfToast.makeText(getActivity(), "Loading page =>" + currentPage, 1);
                                    //add loader
                                    final CartStyle1Helper achLoader = new CartStyle1Helper();
                                    achLoader.setLoader(true);
                                    if (triggerIndex == cartProductList.size() - 1) {
                                        //add last
                                        cartProductList.add(achLoader);
                                    } else {
                                        // add next
                                        cartProductList.add(triggerIndex + 1, achLoader);
                                    }
                                    rv_cart_list.getAdapter().notifyDataSetChanged();
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            cartProductList.remove(achLoader);

                                            final ArrayList<CartStyle1Helper> mDataList = new ArrayList<>();
                                            CartStyle1Helper helperData = new CartStyle1Helper();
                                            helperData.setHeader(false);
                                            helperData.setExpanded(false);
                                            helperData.setProductCount(0);
                                            mDataList.add(helperData);
                                            mDataList.add(helperData);
                                            mDataList.add(helperData);
                                            mDataList.add(helperData);
                                            mDataList.add(helperData);
                                            mDataList.add(helperData);
                                            mDataList.add(helperData);
                                            mDataList.add(helperData);
                                            mDataList.add(helperData);
                                            mDataList.add(helperData);
                                            addElementFromIndex(triggerIndex, mDataList);

                                            expandedHeader.setProductLoadedCount(getProductCount());

                                            rv_cart_list.getAdapter().notifyDataSetChanged();

                                            isLoadingMoreData = false;

                                        }
                                    }, 5000);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Confirms removal of one row, naming it by mfg_code or search_item_code according to
     * cart_grouped_code_based_on. YES deletes it on the server and, on ack 1, drops its id from
     * the local in-cart or wishlist list before resetCartDelete removes the row.
     */
    private void openRemoveItemDialog(final int clicked_index, final CartStyle1Helper ach) {
        String msg;
        if (SingletonClass.getinstance().settings.get("cart_grouped_code_based_on").equalsIgnoreCase("mfg_code")) {
            msg = getString(R.string.areyousure_wanttoremove) + ach.getCartProduct().mfg_code + getString(R.string.from);
        } else {
            msg = getString(R.string.areyousure_wanttoremove) + ach.getCartProduct().search_item_code + getString(R.string.from);
        }
        if (actionTable.equalsIgnoreCase("temp_cart")) {
            msg = msg + getString(R.string.cart_question);
        } else {
            // The shortlist question ends with the configured label and a question mark.
            msg = msg + " " + (String) SingletonClass.getinstance().settings.get("shortlist_label") + "?";
        }
        JfAlerts.with(getActivity())
                .setTitle(true, getString(R.string.Alert))
                .setMessage(true, msg)
                .setPrimaryButton(true, getString(R.string.YES))
                .setSecondaryButton(true, getString(R.string.NO))
                .setShowCancelBtn(false)
                .setTheme(JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"),
                        JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"))
                .setAlertType(4)
                .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                    @Override
                    public void onPrimaryButtonClick() {
                        // cart_total is applied even when the delete is refused, like the other
                        // row calls.
                        deleteOne(ach.getCartProduct().id, new JfServer.onJfSResponse() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.has("cart_total")) {
                                        JSONObject cartTotal = jsonObject.getJSONObject("cart_total");
                                        CartTotalUtil.setCartTotalData(cartTotal);
                                    }
                                    if (jsonObject.has("ack") && jsonObject.getString("ack").equalsIgnoreCase("1")) {
                                        //change local list status
                                        if (actionTable.equalsIgnoreCase("temp_cart")) {
                                            // Design products leave the design id list and other
                                            // products leave the inventory list, keyed by the same
                                            // design_master_id field.
                                            if (ach.getCartProduct().which_master.equalsIgnoreCase("design_master")) {
                                                CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, ach.getCartProduct().design_master_id);
                                            } else {
                                                CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, ach.getCartProduct().design_master_id);
                                            }
                                        } else {
                                            if (ach.getCartProduct().which_master.equalsIgnoreCase("design_master")) {
                                                CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_wishList_id_list_design, ach.getCartProduct().design_master_id);
                                            } else {
                                                CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_wishList_id_list_inventory, ach.getCartProduct().design_master_id);
                                            }
                                        }

                                        JfToast.makeText(getActivity(), jsonObject.getString("msg"), 1);
                                        //reset cart list
                                        resetCartDelete(clicked_index, ach, jsonObject);
                                    } else {
                                        JfToast.makeText(getActivity(), jsonObject.getString("error"), 1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {

                            }

                            @Override
                            public void onRequestStart() {

                            }
                        });
                    }

                    @Override
                    public void onSecondaryButtonClick() {
                    }
                })
                .show();
    }

    /**
     * Refreshes the cart count, shortlist count and total weight, then applies the minimum order
     * weight: the finalise screen opens only when the total weight is above minimum_wt, and
     * otherwise a toast states the minimum. E.g. minimum 10 with a total of 10.00 is refused and
     * 10.01 passes.
     */
    private void fetchCartProductsCount() {
        String subCat = "Cart/CartCount";
        String url = net.Server + net.Folder + subCat;

        HashMap<String, String> hashMap = new HashMap<>();
        // Always counts the cart table, whichever fragment calls it.
        hashMap.put("table", "temp_cart");
        hashMap.put("user_id", SingletonClass.getinstance().userId);
        hashMap.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            hashMap.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            hashMap.put("session_id", "");
        }
        JfServer.request(getActivity(), url, hashMap, true, "CartFragment", "CartCount", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // count is required; shortlist_count defaults to 0 and total_weight to 0.00.
                    SingletonClass.getinstance().cartCount = Integer.parseInt(jsonObj.getString("count"));
                    SingletonClass.getinstance().shortlistCount = Integer.parseInt(jsonObj.has("shortlist_count") ? jsonObj.getString("shortlist_count") : "0");
                    SingletonClass.getinstance().totalWt = jsonObj.has("total_weight") ? jsonObj.getString("total_weight") : "0.00";
                    // The stored total weight goes through TextUtil.getNumericString before
                    // parsing, while minimum_wt is parsed as stored.
                    if (Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().totalWt)) <= Double.parseDouble(SingletonClass.getinstance().settings.get("minimum_wt"))) {
                        JfToast.makeText(getActivity(), getString(R.string.order_gross_wt_minimum) + SingletonClass.getinstance().settings.get("minimum_wt") + getString(R.string.gms), 1);
                    } else {
                        Intent intent = new Intent(getActivity(), FinalizeOrderActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onRequestStart() {

            }

        });
    }

    /**
     * Sends the answer to the availability question as is_replace, 1 for YES and 0 for NO. The
     * reply's cart_total and in-cart id arrays update the bottom bar and local lists; on ack 1 the
     * grouping switches to product_status when that option exists, then the cart is refetched.
     */
    private void updateInventoryCart(String is_replace) {
        String reqType = "Finalize/update_inventory_cart";
        String url = net.Server + net.Folder + reqType;

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("is_replace", is_replace);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(getActivity(), url, params, "Cart", "Finalize/update_inventory_cart", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("cart_total")) {
                        JSONObject cartTotal = jsonObject.getJSONObject("cart_total");
                        CartTotalUtil.setCartTotalData(cartTotal);
                        // The bar shows the singleton's cart count, total weight and shortlist
                        // count as they stand after setCartTotalData.
                        if (parentActivity.bottomBar != null) {
                            parentActivity.bottomBar.setCartCountAndTotalWt("" + SingletonClass.getinstance().cartCount, SingletonClass.getinstance().totalWt);
                            parentActivity.bottomBar.setShortListCount("" + SingletonClass.getinstance().shortlistCount);
                        }
                    }
                    if (jsonObject.has("in_cart_id_dm")) {
                        SingletonClass.getinstance().in_cart_id_list_design.clear();
                        JSONArray design = jsonObject.getJSONArray("in_cart_id_dm");
                        for (int i = 0; i < design.length(); i++) {
                            SingletonClass.getinstance().in_cart_id_list_design.add(design.getString(i));
                        }
                    }
                    if (jsonObject.has("in_cart_id_im")) {
                        SingletonClass.getinstance().in_cart_id_list_inventory.clear();
                        JSONArray Inventory = jsonObject.getJSONArray("in_cart_id_im");
                        for (int i = 0; i < Inventory.length(); i++) {
                            SingletonClass.getinstance().in_cart_id_list_inventory.add(Inventory.getString(i));
                        }
                    }
                    if (jsonObject.getString("ack").equals("1")) {
                        if (cartGroupBy != null) {
                            // E.g. options category and product_status make selectGroupIndex 1, so
                            // the refetch groups by product_status.
                            for (int a = 0; a < cartGroupBy.size(); a++) {
                                if (cartGroupBy.get(a).getShort_code().equalsIgnoreCase("product_status")) {
                                    selectGroupIndex = a;
                                    break;
                                }
                            }
                        }
                        onReload();
                    } else if (jsonObject.has("error")) {
                        JfToast.makeText(getActivity(), jsonObject.getString("error"), 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Shows the coupon dialog. An empty code field gets an inline error and focus; the apply
     * button closes the dialog.
     */
    private void openCouponCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View coupon_dialog = getLayoutInflater().inflate(R.layout.coupon_code_dialog, null);
        builder.setView(coupon_dialog);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        TextView title = coupon_dialog.findViewById(R.id.alertTitle);
        title.setText(getString(R.string.apply_coupon));
        title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        title.setTextColor(JfColors.get("nav_bar_foreground_color"));

        TextView tvCouponTitle = coupon_dialog.findViewById(R.id.tvCouponLabel);
        tvCouponTitle.setTextColor(JfColors.get("highlight_color"));

        final MaterialEditText et_coupon = coupon_dialog.findViewById(R.id.et_coupon);
        et_coupon.setPrimaryColor(JfColors.get("highlight_color"));

        Button btn_cnf_code = coupon_dialog.findViewById(R.id.btn_cnf_code);
        btn_cnf_code.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn_cnf_code.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        btn_cnf_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_coupon.getText().toString().isEmpty()) {
                    et_coupon.setError(getString(R.string.please_enter_coupon_code));
                    et_coupon.requestFocus();
                } else {
                    JfToast.makeText(getActivity(), getString(R.string.confirm_couponcode), 0);
                }
            }
        });

        TextView tvSummeryLabel = coupon_dialog.findViewById(R.id.tvSummeryLabel);
        tvSummeryLabel.setTextColor(JfColors.get("highlight_color"));

        TextView tvSummery = coupon_dialog.findViewById(R.id.tvSummery);
        tvSummery.setText(getString(R.string.coupondetail_text));

        Button btnApply = coupon_dialog.findViewById(R.id.btnApply);
        btnApply.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btnApply.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Each time the fragment resumes, connectivity is checked and an alert shown when there is
     * none; the cart is not refetched here.
     */
    @Override
    public void onResume() {
        super.onResume();
        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
        connectionDetector.isConnectingToInternet();
        if (!connectionDetector.isConnectingToInternet()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertUtil.init().showAlertDialog(getActivity(), getString(R.string.internet_connection), getString(R.string.internetConn_message));
                }
            });

        }
    }

    /**
     * Refetches with the selected group-by option, or the default from settings when none is
     * selected or the index is past the list. It is the common path after saves, duplicates,
     * conversions, inventory updates and group changes, and the OnReloadListener entry point for
     * other code.
     */
    @Override
    public void onReload() {
        String ctype = SingletonClass.getinstance().settings.get("cart_group_based_on");
        ctype = selectGroupIndex >= 0 && cartGroupBy != null && cartGroupBy.size() > selectGroupIndex ? cartGroupBy.get(selectGroupIndex).getShort_code() : ctype;
        showLoaderNew(getActivity());
        fetchCartProducts(actionTable, ctype, SingletonClass.getinstance().userId);
    }

    /**
     * Solid fill with an 8 px corner radius, used for the browse-products button.
     */
    private Drawable make_browse_product_background(int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(8f);
        return drawable;
    }

    private Drawable make_border(int fillColor, int bColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bColor);
        drawable.setStroke(2, fillColor);
        drawable.setCornerRadius(ViewUtil.init().getPixelsInDP(getActivity(), 4));
        return drawable;
    }

    /**
     * Builds a 35 dp square toolbar button with 6 dp padding, tinted with the secondary nav bar
     * colours, with a right margin of 8 dp in landscape or 6 dp in portrait. Clicks go to the
     * listener when one is given and do nothing with null. Every button starts with the tag
     * "cart".
     */
    private ImageButton createImgBtn(int drawable, CustomMenuItemClickListener customMenuItemClickListener) {
        ImageButton imageBtn = new ImageButton(getActivity());
        imageBtn.setImageResource(drawable);
        imageBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageBtn.setColorFilter(JfColors.get("nav_secondary_bar_button_fg"), PorterDuff.Mode.SRC_IN);
        imageBtn.setPadding(ViewUtil.init().getPixelsInDP(getActivity(), 6),
                ViewUtil.init().getPixelsInDP(getActivity(), 6),
                ViewUtil.init().getPixelsInDP(getActivity(), 6),
                ViewUtil.init().getPixelsInDP(getActivity(), 6));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewUtil.init().getPixelsInDP(getActivity(), 35),
                ViewUtil.init().getPixelsInDP(getActivity(), 35));
        if (ViewUtil.init().isLandScapeMode(getActivity()))
            params.rightMargin = ViewUtil.init().getPixelsInDP(getActivity(), 8);
        else
            params.rightMargin = ViewUtil.init().getPixelsInDP(getActivity(), 6);
        imageBtn.setLayoutParams(params);
        imageBtn.setBackgroundColor(JfColors.get("nav_secondary_bar_button_bg"));
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customMenuItemClickListener != null) {
                    customMenuItemClickListener.CustomMenuItemClicked();
                }
            }
        });
        imageBtn.setTag("cart");
        return imageBtn;
    }

    /**
     * Counts the non-header rows in cartProductList. With only one group open this is that group's
     * row count, which the expand handler stores as the header's loaded count.
     */
    private int getProductCount() {
        int count = 0;
        for (int i = 0; i < cartProductList.size(); i++) {
            if (!cartProductList.get(i).isHeader()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Opens a bottom sheet to change one param of a row: para_index picks the entry in the row's
     * paramsList, whose catalogue fills the option buttons and whose selected_value is
     * highlighted. A pick is sent through updateCartProduct under the param's short code, and a
     * successful reply patches the row through resetCartData.
     */
    private void showBottomSheet(int clicked_index, final int para_index, CartStyle1Helper ach) {
        // The custom field appears only when show_custom_input is "1"; size_param options are laid
        // out in two columns, all others in one.
        boolean showCustomInput = ach.getCartProduct().paramsList.get(para_index).show_custom_input.equalsIgnoreCase("1") ? true : false;
        int show_as_columns = ach.getCartProduct().paramsList.get(para_index).short_code.equalsIgnoreCase("size_param") ? 2 : 1;
        View view = getLayoutInflater().inflate(R.layout.cart_selection_bottomsheet, null);

        CardView cv_main = view.findViewById(R.id.cv_main);
        cv_main.setCardBackgroundColor(JfColors.get("cart_selection_popup_bg_color"));
        cv_main.setBackgroundColor(JfColors.get("cart_selection_popup_bg_color"));

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("SELECT " + ach.getCartProduct().paramsList.get(para_index).label);
        tvTitle.setTextColor(JfColors.get("highlight_color"));
        tvTitle.setAllCaps(true);
        ((LinearLayout) view.findViewById(R.id.bottomSheet)).setBackgroundColor(JfColors.get("cart_selection_popup_bg_color"));

        LinearLayout ll_selection = view.findViewById(R.id.ll_selection);
        JfTBG selectionView = JfTBG.with(getActivity())
                .setRecyclerViewHeight(JfTBG.RECYCLER_VIEW_HEIGHT_WRAP_CONTENT)
                .setLayout_manager(JfTBG.FLAX_LAYOUT_MANAGER)
                .setOrientation(JfTBG.ORIENTATION_VERTICAL)
                .setDataList(ach.getCartProduct().paramsList.get(para_index).catalogue)
                .setGapInItem(4)
                .setIsItemBase(true)
                .setShowCustomField(showCustomInput, ach.getCartProduct().paramsList.get(para_index).custom_input_placeholder, show_as_columns)
                .setHasEffectOfButtonFlowStyle(false)
                .setColors(JfColors.get("button_unselected_bg_color"),
                        JfColors.get("btn_primary_color"),
                        JfColors.get("button_unselected_fg_color"),
                        JfColors.get("btn_primary_foreground_color"),
                        JfColors.get("button_unselected_border_color"),
                        JfColors.get("btn_primary_color"))
                .setSelectedItem(ach.getCartProduct().paramsList.get(para_index).selected_value)
                .setSelectListener(new JfTBG.ItemListener() {
                    @Override
                    public void onItemClick(String item, int pos) {
                        String value = item;
                        // A pick at a position takes the catalogue value at that index; a negative
                        // position keeps the item text passed in.
                        if (pos >= 0) {
                            value = ach.getCartProduct().paramsList.get(para_index).catalogue.get(pos);
                        }
                        Log.d("item", value);
                        updateCartProduct(ach.getCartProduct().id, ach.getCartProduct().paramsList.get(para_index).short_code, value, new JfServer.onJfSResponse() {
                            @Override
                            public void onRequestStart() {
                                // The sheet is closed from onRequestStart, before the reply
                                // arrives.
                                mBottomSheetDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.has("cart_total")) {
                                        JSONObject cartTotal = jsonObject.getJSONObject("cart_total");
                                        CartTotalUtil.setCartTotalData(cartTotal);
                                    }
                                    if (jsonObject.has("ack") && jsonObject.getString("ack").equalsIgnoreCase("1")) {
                                        JfToast.makeText(getActivity(), jsonObject.getString("msg"), 1);
                                        //reset cart data
                                        JSONArray cartData = jsonObject.getJSONArray("cart_data");
                                        resetCartData(clicked_index, ach, cartData);
                                    } else {
                                        JfToast.makeText(getActivity(), jsonObject.getString("error"), 1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {

                            }
                        });

                    }
                });
        // A stored value outside the catalogue is put in the custom field, e.g. options 6, 7 and 8
        // with a stored 7.5 show 7.5 there.
        if (showCustomInput && !ach.getCartProduct().paramsList.get(para_index).catalogue.contains(ach.getCartProduct().paramsList.get(para_index).selected_value)) {
            selectionView.setCustomFieldTextValue(ach.getCartProduct().paramsList.get(para_index).selected_value);
        }
        ll_selection.addView(selectionView.createView());

        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setColorFilter(JfColors.get("cart_cell_fg_color"));
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog = new BottomSheetDialog(getActivity());

        mBottomSheetDialog.setContentView(view);


        ((View) view.getParent()).setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));

        // The sheet cannot be swiped away, so the close icon or a pick closes it; landscape gets a
        // 600 px peek height.
        BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetBehavior.setHideable(false);

        if (ViewUtil.init().isLandScapeMode(getActivity())) {
            mBottomSheetBehavior.setPeekHeight(600);
        }

        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared on dismiss, so it only holds a sheet that is showing.
                mBottomSheetDialog = null;
            }
        });

    }

    /**
     * Edits one row's remark in a dialog that opens with the keyboard up. Update sends the text
     * under the key remark and closes the dialog from onRequestStart; a successful reply patches
     * the row through resetCartData.
     */
    private void openRemarkDialog(final int clicked_index, final CartStyle1Helper ach) {
        final View dialog_view = getLayoutInflater().inflate(R.layout.cart_remark_dialog, null, false);
        android.app.AlertDialog.Builder _builder = new android.app.AlertDialog.Builder(getActivity()).setView(dialog_view);
        _builder.create();
        final android.app.AlertDialog box = _builder.show();
        if (ViewUtil.init().isLandScapeMode(getActivity())) {
            // In landscape the dialog is 500 dp wide instead of the default width.
            box.getWindow().setLayout(ViewUtil.init().getPixelsInDP(getActivity(), 500), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        box.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //find views and apply to them
        final TextView title = dialog_view.findViewById(R.id.title);
        final ImageView close = dialog_view.findViewById(R.id.ivClose);
        Button btn_cancel = dialog_view.findViewById(R.id.btn_cancel);
        Button btn_update = dialog_view.findViewById(R.id.btn_update);
        final EditText et_remark = dialog_view.findViewById(R.id.et_remark);
        et_remark.setText(ach.getCartProduct().remarks);
        et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The keyboard request is posted so it runs after the focus change has been
                // handled.
                et_remark.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et_remark, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        et_remark.requestFocus();

        //apply styles
        title.setTextColor(JfColors.get("nav_bar_foreground_color"));
        title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        close.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        close.setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                box.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                box.dismiss();
            }
        });
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateCartProduct(ach.getCartProduct().id, "remark", et_remark.getText().toString(), new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                        box.dismiss();
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("cart_total")) {
                                JSONObject cartTotal = jsonObject.getJSONObject("cart_total");
                                CartTotalUtil.setCartTotalData(cartTotal);
                            }
                            if (jsonObject.has("ack") && jsonObject.getString("ack").equalsIgnoreCase("1")) {
                                JfToast.makeText(getActivity(), jsonObject.getString("msg"), 1);
                                //reset cart data
                                JSONArray cartData = jsonObject.getJSONArray("cart_data");
                                resetCartData(clicked_index, ach, cartData);
                            } else {
                                JfToast.makeText(getActivity(), jsonObject.getString("error"), 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
            }
        });
    }

    /**
     * Shows the totals panel and the list, hides the no-data view and re-enables and undims each
     * toolbar child. In shortlist mode the confirm button reads MOVE ALL TO CART and the bottom
     * panel gets 8 dp of vertical padding.
     */
    private void filled_cart_state() {
        ll_total_panel.setVisibility(View.VISIBLE);
        if (actionTable.equalsIgnoreCase("temp_cart")) {
            confirmBtn.setText(SingletonClass.getinstance().settings.get("confirm_order_button_text"));
        } else {
            ll_bottom_details.setPadding(0, ViewUtil.init().getPixelsInDP(getActivity(), 8),
                    0, ViewUtil.init().getPixelsInDP(getActivity(), 8));
            confirmBtn.setText("MOVE ALL TO CART");
        }
        rv_cart_list.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);

        for (int i = 0; i < customMenu.getChildCount(); i++) {
            View child_view = customMenu.getChildAt(i);
            child_view.setEnabled(true);
            child_view.setAlpha(1f);
        }
    }

    /**
     * Hides the totals panel and the list and shows the no-data view. Toolbar children are
     * disabled and dimmed to 60% opacity, except the buttons tagged qr_code_btn and
     * rateCalculator, which stay usable on an empty cart.
     */
    private void empty_cart_state() {
        ll_total_panel.setVisibility(View.GONE);
        rv_cart_list.setVisibility(View.INVISIBLE);
        llNoData.setVisibility(View.VISIBLE);

        // disable menu buttons except the QR scanner and rate calculator
        for (int i = 0; i < customMenu.getChildCount(); i++) {
            View child_view = customMenu.getChildAt(i);
            if (child_view instanceof ImageButton) {
                if (!(child_view.getTag().toString().equalsIgnoreCase("qr_code_btn")
                        || child_view.getTag().toString().equalsIgnoreCase("rateCalculator"))) {
                    child_view.setEnabled(false);
                    child_view.setAlpha(0.6f);
                }
            } else {
                child_view.setEnabled(false);
                child_view.setAlpha(0.6f);
            }
        }
    }

    /**
     * Writes the totals row: gross and net weight formatted with the gwt_decimal_count and
     * nwt_decimal_count settings followed by gms, the diamond total from getDiamondTotal, and the
     * piece count as plain text, e.g. 5.
     */
    private void setTotals(double totalGrossWt, double totalNetWt, int totalPcs) {
        tv_ct_gross_wt.setText(JfNumberFormatter.decimalFormat(totalGrossWt, SingletonClass.getinstance().settings.get("gwt_decimal_count")) + " gms");
        tv_ct_net_wt.setText(JfNumberFormatter.decimalFormat(totalNetWt, SingletonClass.getinstance().settings.get("nwt_decimal_count")) + " gms");
        tv_ct_diamond_wt.setText(getDiamondTotal());
        tv_ct_pcs.setText("" + totalPcs);
    }

    /**
     * Sums dia_wt over every product in cartData, not only the rows on screen, and formats the sum
     * with material_decimal_count followed by cts.
     */
    private String getDiamondTotal() {
        double diaTotal = 0.0;
        for (CartGroupHelper item : cartData) {
            for (CartGroupHelper.CartProduct itemProduct : item.productList) {
                diaTotal = diaTotal + Double.parseDouble(TextUtil.getNumericString(itemProduct.dia_wt));
            }
        }
        return JfNumberFormatter.decimalFormat(diaTotal, SingletonClass.getinstance().settings.get("material_decimal_count")) + " cts";
    }

    private double getLessTotal() {
        double lessTotal = 0.0;
        for (CartGroupHelper item : cartData) {
            for (CartGroupHelper.CartProduct itemProduct : item.productList) {
                lessTotal = lessTotal + Double.parseDouble(TextUtil.getNumericString(itemProduct.total_less_amount));
            }
        }
        return lessTotal;
    }

    private double getFineWtTotal() {
        double fineWt = 0.0;
        for (CartGroupHelper item : cartData) {
            for (CartGroupHelper.CartProduct itemProduct : item.productList) {
                fineWt = fineWt + Double.parseDouble(TextUtil.getNumericString(itemProduct.total_fine_wt));
            }
        }
        return Double.parseDouble(JfNumberFormatter.decimalFormat(fineWt, "3"));
    }

    // random number with the given count of digits and no leading zero
    private long generateRandom(int digits) {
        // The first digit is 1 to 9 and the rest 0 to 9, so 8 digits give a value from 10000000 to
        // 99999999, well inside a long.
        Random random = new Random();
        char[] result = new char[digits];
        result[0] = (char) (random.nextInt(9) + '1');
        for (int i = 1; i < result.length; i++) {
            result[i] = (char) (random.nextInt(10) + '0');
        }
        return Long.parseLong(new String(result));
    }

    /**
     * Looks only at header rows in cartProductList and returns the group of the first one whose
     * headerCode matches, or null when no header carries it.
     */
    private CartGroupHelper findHeaderFromCode(long headerCode) {
        CartGroupHelper cDataObj = null;
        for (int i = 0; i < cartProductList.size(); i++) {
            if (cartProductList.get(i).isHeader()) {
                if (cartProductList.get(i).getCartGroupHeading() != null && cartProductList.get(i).getCartGroupHeading().headerCode == headerCode) {
                    cDataObj = cartProductList.get(i).getCartGroupHeading();
                    break;
                }
            }
        }
        return cDataObj;
    }

    /**
     * Email-summary prompt. Its constructor builds and shows an AlertDialog with an email box, so
     * creating the object is enough to show it; an empty email gives a toast, otherwise
     * summaryMail runs with the user and session ids and the prompt is cancelled.
     */
    public class EmailSummeryDialog extends Dialog implements View.OnClickListener {

        private EditText filterText;
        TextView title;
        Button createNew;

        public EmailSummeryDialog(Context context) {
            super(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View createmasterlayout2 = getLayoutInflater().inflate(R.layout.createmasterlayout2, null);
            builder.setView(createmasterlayout2);
            AlertDialog alertDialog1 = builder.create();
            alertDialog1.show();
            setTitle(getString(R.string.summary_email));
            filterText = createmasterlayout2.findViewById(R.id.editBox);
            title = createmasterlayout2.findViewById(R.id.listtitle);
            createNew = createmasterlayout2.findViewById(R.id.submitclient);
            title.setTextColor(JfColors.get("nav_bar_foreground_color"));
            createNew.setTextColor(JfColors.get("nav_bar_bg_color"));
            createNew.setBackgroundColor(JfColors.get("nav_bar_foreground_color"));
            title.setText(getString(R.string.email_summery));
            title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));

            createNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterText.getText().toString().isEmpty()) {
                        JfToast.makeText(context, getString(R.string.please_enter_email), 0);
                    } else {
                        summaryMail(SingletonClass.getinstance().userId, SingletonClass.getinstance().session_id, filterText.getText().toString());
                        alertDialog1.cancel();
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
        }
    }

    ///used to show progress dialog with out setting any white background color.
    public void showLoaderNew(Activity activity) {
        // Shows a non-cancelable progress dialog with a transparent window; any loader already
        // showing is hidden first, so alertDialog tracks only one. A null activity shows nothing.
        if (activity != null) {
            hideLoaderNew(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.progress_alert_dialog, null);

            alertDialog = new AlertDialog.Builder(activity).setCancelable(false).setView(view).create();
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            alertDialog.show();
        }
    }

    /**
     * Dismisses the loader only while the activity is neither finishing nor destroyed; any
     * exception from dismissing is caught and printed.
     */
    public void hideLoaderNew(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
