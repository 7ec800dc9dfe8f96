/*
 * Shows the current user's cart, the temp_cart table, as server-fetched rows in a RecyclerView,
 * and adds the host activity's toolbar buttons for totals, QR scanning, clearing, summary, email,
 * transfers, bulk "set all" edits and, in landscape, order confirmation. onCreateView builds the
 * views and buttons and starts loading the size and karat option lists. onResume, when the
 * parent's cart is open, and onReload call fetchCartProducts, which rebuilds productList from
 * JSON, adds up material totals for each row, and switches between the filled and empty states.
 * Bulk edits go through set_all_data, which fetches the cart again on success, and deleteAll
 * clears the server cart and resets the counters. Two static listeners are set in onCreateView and
 * cleared in onDestroyView, and fetchCartProductsCount pushes totals through them.
 */
package com.evravan.jewelflowpro.feature_cartold.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.common_adapter.ItemOptionsAdapter;
import com.evravan.jewelflowpro.common.interfaces.CustomMenuItemClickListener;
import com.evravan.jewelflowpro.common.interfaces.OnReloadListener;
import com.evravan.jewelflowpro.common.interfaces.Oncart_shortlist_empty_listener;
import com.evravan.jewelflowpro.common.interfaces.OnchangeInCartListener;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_cart.CartQrCodeScanner;
import com.evravan.jewelflowpro.feature_cartold.ProductCartActivity;
import com.evravan.jewelflowpro.feature_cartold.adapter.CartViewAdapter;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.dialogs.TotalDialog;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment implements OnReloadListener
{
    /**
     * Static, so it holds the listener of whichever instance last ran onCreateView. It is set to a
     * CartTotalsChangeListener bound to this fragment and nulled in onDestroyView.
     * fetchCartProductsCount calls it with total_nwt and total_pcs, and only when the response has
     * both keys.
     */
    public static OnchangeInCartListener onchangeInCartListener;
    /**
     * Set and cleared together with onchangeInCartListener. fetchCartProductsCount calls it with a
     * total net weight and the cart count as a string, once for a top-level total_net_weight and
     * once more for one nested in cart_total, so the later call's values are the last ones it
     * sees.
     */
    public static OnchangeInCartListener onCartCountChange;
    /**
     * Taken by casting getActivity() in onCreateView, so the host must be a ProductCartActivity or
     * the cast throws. Its menu container receives every toolbar button made here, and its
     * bottomBar, isCartOpen and transferAll are used later.
     */
    ProductCartActivity parentActivity;
    private RecyclerView rvCart;
    View view;
    private LinearLayout ll_net_wt;
    /**
     * The selection sheet currently open. showBottomSheetDialog replaces it on each call and its
     * dismiss listener sets it back to null, so it is non-null only while a sheet is on screen.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private TextView tv_label;
    public LinearLayout ll_pcs_nwt;
    TextView total_txt;
    /**
     * The toolbar button that opens TotalDialog, or a no-products toast when productList is empty.
     */
    private ImageButton cartTotal = null;
    TextView total_net, total_pcs;
    /**
     * Points at the landscape toolbar TextView when in landscape, otherwise at confirmBtn from the
     * layout. Both assignments happen in onCreateView.
     */
    private View actualConfirmBtn = null;
    private NetworkCommunication net;
    private View cartFirstRemoveBtn = null;
    /**
     * Rebuilt for every row in fetchCartProducts from label_temp_cart, then appended onto that
     * row's labels. It holds only the values of the last row parsed.
     */
    ArrayList<String> selectedLabel;
    ArrayList<String> selectedValue;
    /**
     * Table name sent with the fetch and clear requests and passed to the adapter.
     * fetchCartProductsCount sends "temp_cart" as a literal and does not read this field.
     */
    String table = "temp_cart";
    private CartViewAdapter cartAdapter;
    public LinearLayout llConfirmOrder;
    public Button confirmBtn;
    /**
     * Last ack string read by set_all_data or deleteAll. It is overwritten on each response that
     * has the key.
     */
    String ack = "";
    /**
     * After a fetch, holds user_expired from the last row that carried the key. It is then passed
     * to LoginUtil to decide whether the list is shown. A row without the key leaves the earlier
     * value in place.
     */
    String user_expired = "";
    /**
     * The email AlertDialog built and shown by ListDialog2. It is cancelled after a summary email
     * is sent.
     */
    private AlertDialog alertDialog1;
    /**
     * Rows parsed from FetchCartList. It is cleared at the start of each successful response,
     * handed to the adapter and read by the total, confirm and set-all handlers to test for an
     * empty cart.
     */
    ArrayList<Cart> productList = new ArrayList<>();
    TextView tv_net_wt_value;
    /**
     * Filled by get_size_and_karat from the get_karat response. The Karat sheet lists it, and
     * selected_karat preselects the last choice.
     */
    private ArrayList<String> karat_list = new ArrayList<>();
    private String selected_karat = "";
    private ArrayList<String> size_list = new ArrayList<>();
    private String selectedt_size = "";
    /**
     * The option list the Diamond sheet shows. selectedt_diamond holds the last pick and
     * preselects it.
     */
    ArrayList<String> diamond_list = new ArrayList<>();
    private String selectedt_diamond = "";


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * The toolbar buttons are added in a fixed order: the optional QR button, the total button,
     * the delete or overflow button, the set-all button, then the landscape confirm button. No
     * cart fetch starts here; onResume starts it once the fragment is resumed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragemnt_cart, container, false);
        // Tells the host that this fragment takes part in the options menu. The visible buttons,
        // though, are added straight into parentActivity.menu.
        setHasOptionsMenu(true);
        parentActivity = (ProductCartActivity) getActivity();
        net = new NetworkCommunication(getActivity());

        ll_pcs_nwt = (LinearLayout) view.findViewById(R.id.ll_pcs_nwt);
        total_net = view.findViewById(R.id.total_net);
        total_pcs = view.findViewById(R.id.total_pcs);
        ll_net_wt = (LinearLayout) view.findViewById(R.id.ll_net_wt);
        tv_label = (TextView) view.findViewById(R.id.tv_label);
        tv_net_wt_value = (TextView) view.findViewById(R.id.tv_net_wt_value);
        // Both static listeners are bound to this instance on every view creation, so a recreated
        // view takes them over from an older one.
        onchangeInCartListener = new CartTotalsChangeListener(this);
        onCartCountChange = new CartCountChangeListener(this);
        rvCart = (RecyclerView) view.findViewById(R.id.rvCart);
        rvCart.setHasFixedSize(true);
        //---- qr code scanner-----
        if(SingletonClass.getinstance().settings.get("show_qr_scanner_in_cart").equalsIgnoreCase("Yes")){
            // Added only when the show_qr_scanner_in_cart setting equals "Yes" in any case. A tap
            // opens CartQrCodeScanner as a new activity.
            ImageButton imgQRCode = createImgBtn(R.drawable.ic_qrcode, new CustomMenuItemClickListener()
            {
                @Override
                public void CustomMenuItemClicked()
                {
                    startActivity(new Intent(getActivity(), CartQrCodeScanner.class));
                }
            });
            // createImgBtn tags each button "cart". This tag replaces it so that empty_cart_state
            // can find this one button and leave it enabled when the cart is empty.
            imgQRCode.setTag("qr_code_btn");
            parentActivity.menu.addView(imgQRCode);
        }

        cartTotal = createImgBtn(R.drawable.ic_action_total, new CustomMenuItemClickListener()
        {
            @Override
            public void CustomMenuItemClicked()
            {
                // The null test comes first so that isEmpty is never called on null. The size
                // check repeats isEmpty.
                if (productList == null || productList.isEmpty() || productList.size() == 0)
                {
                    JfToast.makeText(getActivity(), getString(R.string.no_product_found), 1);
                }
                else
                {
                    new TotalDialog(getActivity());
                }

            }
        });
        parentActivity.menu.addView(cartTotal);

        // When shortlists are turned off ("no" in any case), the toolbar gets a single delete
        // button. Otherwise it gets an overflow button whose popup also offers summary, email and
        // transfer actions.
        if(SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")){
            ImageButton imgDel = createImgBtn(R.drawable.ic_delete, new CustomMenuItemClickListener()
            {
                @Override
                public void CustomMenuItemClicked()
                {
                    android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle(getString(R.string.delete_products_title));
                    alertDialog.setMessage(getString(R.string.sure_want_to_deleteall_product));
                    Drawable icon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_dialog_alert);
                    icon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                    alertDialog.setIcon(icon);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Asks the server to clear this table for the current user.
                                    // The list and counters are reset only in deleteAll's success
                                    // callback.
                                    deleteAll(table, SingletonClass.getinstance().userId);
                                    // The confirm bar is hidden at once, before the server
                                    // replies, so it stays hidden even if the clear fails.
                                    llConfirmOrder.setVisibility(View.GONE);
                                    hideConfirmOrderBtn();
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });
            parentActivity.menu.addView(imgDel);
        }else{
            // A null listener makes createImgBtn's own click handler do nothing. The
            // setOnClickListener call just below then replaces that handler with the popup menu.
            final ImageButton moreSummary = createImgBtn(R.drawable.ic_more_vert_black_24dp, null);
            moreSummary.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    PopupMenu popup = new PopupMenu(getActivity(), view);
                    // force the popup menu to show item icons
                    try {
                        // PopupMenu does not show item icons on its own. This looks for the
                        // private field mPopup, makes it accessible and calls
                        // setForceShowIcon(true) on the object it holds. If the field or method is
                        // not there, the exception is printed and the menu opens without icons.
                        for (Field field : popup.getClass().getDeclaredFields()) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popup);
                                Class<?> cls = Class.forName(menuPopupHelper.getClass().getName());
                                cls.getMethod("setForceShowIcon", new Class[]{boolean.class}).invoke(menuPopupHelper, new Object[]{true});
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    popup.getMenuInflater().inflate(R.menu.menu_cart, popup.getMenu());
                    Menu menu = popup.getMenu();
                    // When show_remove_all_cartshortlist is "no" in any case, the delete item is
                    // hidden, so only the summary, email and transfer items are left.
                    if(SingletonClass.getinstance().settings.get("show_remove_all_cartshortlist").equalsIgnoreCase("no")){
                        MenuItem menuItem = menu.findItem(R.id.menu_delete);
                        menuItem.setVisible(false);
                    }
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                    {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem)
                        {
                            switch (menuItem.getItemId())
                            {
                                // The same confirm-then-delete flow as the single delete button
                                // used when shortlists are off.
                                case R.id.menu_delete:
                                    android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle(getString(R.string.delete_products_title));
                                    alertDialog.setMessage(getString(R.string.sure_want_to_deleteall_product));
                                    Drawable icon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_dialog_alert);
                                    icon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                                    alertDialog.setIcon(icon);
                                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                                            new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    deleteAll(table, SingletonClass.getinstance().userId);
                                                    llConfirmOrder.setVisibility(View.GONE);
                                                    hideConfirmOrderBtn();
                                                    dialog.dismiss();
                                                }
                                            });

                                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                    return true;
                                // The summary page opens in WebViewActivity. session_id is filled
                                // only for salesperson users and left empty for everyone else,
                                // matching what fetchCartProducts sends.
                                case R.id.menu_summery:
                                    String loadUrl = "";
                                    // Lower-casing and then comparing without case accepts any
                                    // casing, for example "SalesPerson".
                                    if (SingletonClass.getinstance().userType.toLowerCase().equalsIgnoreCase("salesperson"))
                                    {
                                        loadUrl = net.Server + net.Folder + "Cart/CartSummary?user_id=" +
                                                SingletonClass.getinstance().userId + "&session_id=" + SingletonClass.getinstance().session_id;
                                    }
                                    else
                                    {
                                        loadUrl = net.Server + net.Folder + "Cart/CartSummary?user_id=" +
                                                SingletonClass.getinstance().userId + "&session_id=";
                                    }
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("title", "Cart Summary");
                                    intent.putExtra("url", loadUrl);
                                    startActivity(intent);
                                    return true;
                                case R.id.menu_email:
                                    // ListDialog2 builds and shows its own AlertDialog inside its
                                    // constructor, so creating it is enough to put the email
                                    // prompt on screen.
                                    new ListDialog2(getActivity());
                                    return true;

                                // Hands both table names to the parent, temp_wishlist first and
                                // temp_cart second. The next case passes them the other way round.
                                case R.id.menu_trans_to_cart:
                                    parentActivity.transferAll("temp_wishlist", "temp_cart");
                                    return true;
                                case R.id.menu_trans_to_short:
                                    parentActivity.transferAll("temp_cart", "temp_wishlist");
                                    return true;

                                // Any other item is still reported as handled.
                                default:
                                    return true;
                            }
                        }
                    });
                    popup.show();
                }
            });
            parentActivity.menu.addView(moreSummary);
        }
        // Starts both option-list requests now so the lists are likely to be filled before the
        // user opens a Size or Karat sheet. Nothing waits for them to finish.
        get_size_and_karat();
        // The set-all button's listener is a SetAllMenuClickListener constructed with this
        // fragment.
        parentActivity.menu.addView(createImgBtn(R.drawable.alert_edit_icon, new SetAllMenuClickListener(this)));

        // In landscape the confirm action is a TextView added to the toolbar, and the bottom
        // confirm bar is hidden further down.
        if (ViewUtil.init().isLandScapeMode(getActivity()))
        {
            final TextView confirmOrder = new TextView(getActivity());
            confirmOrder.setBackgroundResource(R.drawable.rohtak_primary_btn);
            confirmOrder.setTextAppearance(getActivity(), R.style.bold_label);
            confirmOrder.setTag("cart");
            confirmOrder.setText(R.string.CONFIRM_ORDER_btn);
            confirmOrder.setTextColor(JfColors.get("nav_bar_button_fg"));
            // The background is tinted with the nav-bar button colour through SRC_IN, so the
            // drawable's shape keeps its outline but takes the new colour.
            confirmOrder.getBackground().setColorFilter(JfColors.get("nav_bar_button_bg"), PorterDuff.Mode.SRC_IN);
            confirmOrder.setPadding(getPixelsInDP(8), getPixelsInDP(6), getPixelsInDP(8), getPixelsInDP(6));
            confirmOrder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getPixelsInDP(35));
            confirmOrder.setLayoutParams(layoutParams);
            confirmOrder.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // An empty cart gives a toast. When show_finalise_fields is "No" the order is
                    // placed directly through placeOrder. Otherwise the minimum-weight rule, when
                    // turned on, must pass before FinalizeOrderActivity opens.
                    if (productList == null || productList.isEmpty() || productList.size() == 0)
                    {
                        JfToast.makeText(getActivity(), getString(R.string.no_product_found), 1);
                    }
                    else
                    {
                        if (SingletonClass.getinstance() != null)
                        {
                            if (SingletonClass.getinstance().settings.get("show_finalise_fields").equalsIgnoreCase("No"))
                            {
                                placeOrder();
                            }
                            else
                            {
                                if (SingletonClass.getinstance().settings.get("minimum_order_wt").equalsIgnoreCase("Yes"))
                                {
                                    // When either minimum_wt or totalWt is empty, the click does
                                    // nothing and shows no message.
                                    if (SingletonClass.getinstance().settings.get("minimum_wt").isEmpty() || SingletonClass.getinstance().totalWt.isEmpty())
                                    {
                                        return;
                                    }
                                    else
                                    {
                                        // Both strings must hold numbers, since parseDouble reads
                                        // them directly. The total has to be strictly greater than
                                        // the minimum. With minimum_wt "50", a totalWt of "50.0"
                                        // gets the minimum-weight toast and "50.5" opens
                                        // FinalizeOrderActivity.
                                        if (Double.parseDouble(SingletonClass.getinstance().totalWt) <= Double.parseDouble(SingletonClass.getinstance().settings.get("minimum_wt")))
                                        {
                                            JfToast.makeText(getActivity(), getString(R.string.order_gross_wt_minimum) + SingletonClass.getinstance().settings.get("minimum_wt") + getString(R.string.gms_cartfrag), 1);
                                        }
                                        else
                                        {
                                            Intent intent = new Intent(getActivity(), FinalizeOrderActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }
                                else
                                {
                                    Intent intent = new Intent(getActivity(), FinalizeOrderActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            });
            parentActivity.menu.addView(confirmOrder);
            actualConfirmBtn = confirmOrder;
        }

        // In landscape the cart scrolls horizontally; in portrait it is a vertical list.
        LinearLayoutManager linearLayoutManager = null;
        if (ViewUtil.init().isLandScapeMode(getActivity()))
        {
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        }
        else
        {
            linearLayoutManager = new LinearLayoutManager(getActivity());
        }
        // set a LinearLayoutManager to handle Android
        // RecyclerView behavior
        rvCart.setHasFixedSize(true);
        rvCart.setLayoutManager(linearLayoutManager);
        llConfirmOrder = (LinearLayout) view.findViewById(R.id.llConfirmOrder);
        confirmBtn = (Button) view.findViewById(R.id.btnConfirmOrder);
        // In portrait the layout's button is the confirm action, so actualConfirmBtn points at it.
        if (!ViewUtil.init().isLandScapeMode(getActivity()))
        {
            actualConfirmBtn = confirmBtn;
        }
        // Under one particular application package, the confirm bar starts hidden when the cached
        // cart count is zero.
        if (SingletonClass.getinstance().cartCount == 0 && getActivity().getPackageName().equals("com.evravan.jewelflowpro.vivaaz"))
        {
            llConfirmOrder.setVisibility(View.GONE);
        }
        // In landscape the confirm bar is always hidden, because the toolbar button takes its
        // place.
        if (ViewUtil.init().isLandScapeMode(getActivity()))
        {
            llConfirmOrder.setVisibility(View.GONE);
        }
        else
        {
            // The portrait button is restyled in code with the primary button colours, and its
            // background is tinted the same way as the landscape button.
            confirmBtn.setBackgroundResource(R.drawable.rohtak_primary_btn);
            confirmBtn.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
            confirmBtn.setTextColor(JfColors.get("btn_primary_foreground_color"));
            confirmBtn.setTextSize(16);
            confirmBtn.setTextAppearance(getActivity(), R.style.bold_label);
            confirmBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A loginFlag of "0" sends the user to LoginActivity. Unlike the landscape
                    // button, this path never calls placeOrder and never reads
                    // show_finalise_fields. After the empty and minimum-weight checks it always
                    // opens FinalizeOrderActivity.
                    if (!SingletonClass.getinstance().loginFlag.equals("0"))
                    {
                        if (productList == null || productList.isEmpty() || productList.size() == 0)
                        {
                            JfToast.makeText(getActivity(), "No product found", 1);
                        }
                        else
                        {
                            if (SingletonClass.getinstance() != null)
                            {
                                if (SingletonClass.getinstance().settings.get("minimum_order_wt").equalsIgnoreCase("Yes"))
                                {
                                    if (SingletonClass.getinstance().settings.get("minimum_wt").isEmpty() || SingletonClass.getinstance().totalWt.isEmpty())
                                    {
                                        return;
                                    }
                                    else
                                    {
                                        if (Double.parseDouble(SingletonClass.getinstance().totalWt) <= Double.parseDouble(SingletonClass.getinstance().settings.get("minimum_wt")))
                                        {
                                            JfToast.makeText(getActivity(), getString(R.string.order_gross_wt_minimum) + SingletonClass.getinstance().settings.get("minimum_wt") + getString(R.string.gms_cartfrag), 1);
                                        }
                                        else
                                        {
                                            Intent intent = new Intent(getActivity(), FinalizeOrderActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }
                                else
                                {
                                    Intent intent = new Intent(getActivity(), FinalizeOrderActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }

                    }
                    else
                    {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
        // The browse button takes the nav-bar colours and a rounded background made by
        // make_browse_product_background.
        Button brawseProductBtn = (Button) view.findViewById(R.id.brawse_product);
        brawseProductBtn.setBackground(make_browse_product_background(JfColors.get("nav_bar_bg_color")));
        brawseProductBtn.setTextColor(JfColors.get("nav_bar_foreground_color"));
        brawseProductBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // These flags start MainActivity as a fresh task and drop this one, and the
                // open_drawer extra is set to "true".
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("open_drawer", "true");
                startActivity(intent);
            }
        });

        ImageView oopImg = (ImageView) view.findViewById(R.id.oops_img);
        return view;
    }

    /**
     * Put the views into the empty-cart state and disable the menu buttons.
     */
    private void empty_cart_state()
    {
        // The RecyclerView is made INVISIBLE rather than GONE, so it keeps its place in the
        // layout. fetchCartProducts sets it visible and turns the toolbar buttons back on after a
        // successful load.
        llConfirmOrder.setVisibility(View.GONE);
        rvCart.setVisibility(View.INVISIBLE);
        for (int i = 0; i < parentActivity.menu.getChildCount(); i++)
        {
            // Only an ImageButton tagged qr_code_btn is skipped. Every other toolbar child is
            // disabled and dimmed to 60% alpha, including the landscape confirm TextView.
            View view = parentActivity.menu.getChildAt(i);
            //skip qr code button
            if(view instanceof ImageButton && view.getTag().toString().equalsIgnoreCase("qr_code_btn")){
                continue;
            }
            view.setEnabled(false);
            view.setAlpha(0.6f);
        }

    }

    /**
     * Hide ConfirmOrder Button
     */
    private void hideConfirmOrderBtn()
    {
        // In landscape the bar is always hidden. In portrait it is hidden only while confirmBtn
        // itself is visible.
        if (ViewUtil.init().isLandScapeMode(getActivity()))
        {
            llConfirmOrder.setVisibility(View.GONE);
        }
        else
        {
            if (confirmBtn.getVisibility() == View.VISIBLE)
            {
                llConfirmOrder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts table, user_id, company_code and session_id to FetchCartList and expects a JSON array
     * with one object per cart row. The caller shows the loader first, and it is hidden at the end
     * of onSuccess or in onError. Most keys are read with getString or getJSONArray, so a row
     * missing a required key ends the parse in the catch block, which shows the empty state.
     */
    private void fetchCartProducts(final String table, String user_id)
    {
        String URL = net.Server + net.Folder + "Cart/FetchCartList";
        HashMap<String, String> post_params = new HashMap<>();
        post_params.put("table", table);
        // user_id is sent in both branches, so guests and signed-in users post the same parameter.
        if (!SingletonClass.getinstance().loginFlag.equals("0"))
        {
            post_params.put("user_id", user_id);
        }
        else
        {
            post_params.put("user_id", user_id);
        }

        // The company code is added to every request in this class, next to the user-specific
        // parameters.
        post_params.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson"))
        {
            post_params.put("session_id", SingletonClass.getinstance().session_id);
        }
        else
        {
            post_params.put("session_id", "");
        }
        // The loader is not shown in onRequestStart. onResume, onReload or set_all_data shows it
        // before this request starts.
        JfServer.request(getActivity(), URL, post_params, false, "CartFragment", "FetchCartList", new JfServer.onJfSResponse()
        {
            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onSuccess(String response)
            {
                try
                {
                    // Clearing first means each response replaces the list instead of adding to
                    // it. If parsing fails halfway, the list keeps the rows parsed so far.
                    productList.clear();
                    JSONArray array = new JSONArray(response);
                    // An empty array goes straight to empty_cart_state.
                    if (array.length() > 0)
                    {
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject obj = array.getJSONObject(i);
                            Cart cart = new Cart();
                            cart.id = obj.getString("id");
                            // which_master decides where the master id comes from:
                            // design_master_id for "design_master" and inventory_master_id for
                            // "inventory_master". Any other value leaves designMasterId unset.
                            // Without which_master, design_master_id is read.
                            if (obj.has("which_master"))
                            {
                                cart.which_master = obj.getString("which_master");
                                if (obj.getString("which_master").equalsIgnoreCase("design_master"))
                                {
                                    cart.designMasterId = obj.getString("design_master_id");
                                }
                                else if (obj.getString("which_master").equalsIgnoreCase("inventory_master"))
                                {
                                    cart.designMasterId = obj.getString("inventory_master_id");
                                }
                            }
                            else
                            {
                                cart.designMasterId = obj.getString("design_master_id");
                            }
                            // These four keys are required on every row.
                            cart.parentId = obj.getString("parent_id");
                            cart.designFiles = obj.getString("design_files");
                            cart.category = obj.getString("cat_name");
                            cart.search_item_code = obj.getString("search_item_code");
                            // The key is optional for each row. The field keeps the last value
                            // seen and is checked once, after all rows are parsed.
                            if (obj.has("user_expired")){
                                cart.user_expired = obj.getString("user_expired");
                                user_expired = cart.user_expired;
                            }
                            // Base label, value and short_code arrays are copied element by
                            // element into fresh lists on the row.
                            JSONArray label = obj.getJSONArray("label");
                            cart.labels = new ArrayList<>();
                            for (int j = 0; j < label.length(); j++)
                            {
                                cart.labels.add(label.getString(j));
                            }
                            JSONArray values = obj.getJSONArray("values");
                            cart.values = new ArrayList<>();
                            for (int j = 0; j < values.length(); j++)
                            {
                                cart.values.add(values.getString(j));
                            }
                            JSONArray short_code = obj.getJSONArray("short_code");
                            cart.short_code = new ArrayList<>();
                            for (int j = 0; j < short_code.length(); j++)
                            {
                                cart.short_code.add(short_code.getString(j));

                            }
                            // The temp-cart labels and values are added after the base ones in the
                            // same order. Label i therefore still lines up with value i as long as
                            // the two base arrays are the same length.
                            JSONArray selectedlabel = obj.getJSONArray("label_temp_cart");
                            selectedLabel = new ArrayList<>();
                            for (int j = 0; j < selectedlabel.length(); j++)
                            {
                                selectedLabel.add(selectedlabel.getString(j));
                            }
                            JSONArray selectedvalue = obj.getJSONArray("values_temp_cart");
                            selectedValue = new ArrayList<>();
                            for (int j = 0; j < selectedvalue.length(); j++)
                            {
                                selectedValue.add(selectedvalue.getString(j));
                            }

                            // These lists were just created above, so both null checks are always
                            // true here.
                            if (selectedLabel!=null){
                                cart.labels.addAll(selectedLabel);
                            }
                            if (selectedValue!=null){
                                cart.values.addAll(selectedValue);
                            }

                            // Status fields are read only when status_details is a JSON object. A
                            // string, array or null there leaves status, background_color and
                            // foreground_color unset.
                            if (obj.has("status_details") && obj.get("status_details") instanceof JSONObject)
                            {
                                JSONObject status_details = obj.optJSONObject("status_details");
                                if(status_details != null) {
                                    cart.status = status_details.getString("status_name");
                                    cart.background_color = status_details.getString("background_color");
                                    cart.foreground_color = status_details.getString("foreground_color");
                                }
                            }

                            //default indexes
                            if (obj.has("default_indexes"))
                            {
                                // default_indexes gives the column positions of gross weight, net
                                // weight, size, karat, karat rate, labour charges and karat cost.
                                // total_cost is optional and read only when present.
                                JSONObject def_index_obj = obj.getJSONObject("default_indexes");
                                cart.indexGrossWt = def_index_obj.getString("gross_wt");
                                cart.indexNetWt = def_index_obj.getString("net_wt");
                                cart.indexSize = def_index_obj.getString("size");
                                cart.indexSize = def_index_obj.getString("size");
                                cart.indexKarat = def_index_obj.getString("karat");
                                cart.indexKaratRate = def_index_obj.getString("karat_rate");
                                cart.indexLabourCharges = def_index_obj.getString("labour_charges");
                                cart.indexGoldCharges = def_index_obj.getString("karat_cost");
                                if (def_index_obj.has("total_cost")) {
                                    cart.indexTotalCost = def_index_obj.getString("total_cost");
                                }
                            }
                            // checkboxes lists the variants grouped into this row. For each one an
                            // id, in_cart flag, category and cat_alias are required;
                            // search_item_code and product_name are optional, and mfg_code
                            // defaults to "".
                            if (obj.has("checkboxes"))
                            {
                                JSONArray checkboxes = obj.getJSONArray("checkboxes");
                                cart.checkboxes = new ArrayList<>();
                                for (int j = 0; j < checkboxes.length(); j++)
                                {
                                    JSONObject checkbox_obj = checkboxes.getJSONObject(j);
                                    Cart.Product product = new Cart.Product();
                                    product.product_id = checkbox_obj.getString("id");
                                    product.in_cart = checkbox_obj.getString("in_cart");
                                    product.category = checkbox_obj.getString("cat_name");
                                    product.cat_alias = checkbox_obj.getString("cat_alias");
                                    if (checkbox_obj.has("search_item_code"))
                                    {
                                        product.search_item_code = checkbox_obj.getString("search_item_code");
                                    }
                                    if (checkbox_obj.has("product_name"))
                                    {
                                        product.product_name = checkbox_obj.getString("product_name");
                                    }
                                    product.mfg_code = checkbox_obj.has("mfg_code") ? checkbox_obj.getString("mfg_code") : "";
                                    cart.checkboxes.add(product);
                                }
                            }

                            //combined_custom_catalogues
                            if (obj.has("combined_custom_catalogues"))
                            {
                                // The catalogue keys are copied as strings in the order the server
                                // sent them.
                                JSONArray combinedCustomCatalogues = obj.getJSONArray("combined_custom_catalogues");
                                cart.catalogueKeys = new ArrayList<>();
                                for (int j = 0; j < combinedCustomCatalogues.length(); j++)
                                {
                                    cart.catalogueKeys.add(combinedCustomCatalogues.getString(j));
                                }
                            }
                            // The material lists start fresh for each row. allMaterials collects
                            // every material across the row's products, and the four total lists
                            // are later filled one entry per material type.
                            cart.allMaterials = new ArrayList<>();
                            cart.materialCTSTotal = new ArrayList<>();
                            cart.materialWeightTotal = new ArrayList<>();
                            cart.materialPiecesTotal = new ArrayList<>();
                            cart.materialGrandTotal = new ArrayList<>();
                            cart.materialTypes = new ArrayList<>();

                            // default_selection_id is required. It maps a product id to an array
                            // whose first element is the selection that is shown for that product.
                            JSONObject default_selection_id = obj.getJSONObject("default_selection_id");
                            cart.productList = new ArrayList<>();
                            // With checkboxes present, one Product is added for each checkbox that
                            // has an entry in default_selection_id, in checkbox order. A checkbox
                            // without an entry adds no product.
                            if (cart.checkboxes != null && cart.checkboxes.size() > 0)
                            {
                                for (int k = 0; k < cart.checkboxes.size(); k++)
                                {
                                    if (default_selection_id.has(cart.checkboxes.get(k).product_id))
                                    {
                                        JSONArray p_array = default_selection_id.getJSONArray(cart.checkboxes.get(k).product_id);
                                        // Only the first element of each selection array is used;
                                        // any later elements are ignored.
                                        JSONObject product_obj = p_array.getJSONObject(0);
                                        Cart.Product product = new Cart.Product();
                                        product.product_id = product_obj.getString("product_id");
                                        product.json = product_obj.toString();
                                        product.in_cart = product_obj.getString("in_cart");
                                        product.category = product_obj.getString("cat_name");
                                        product.search_item_code = product_obj.getString("search_item_code");
                                        product.random = product_obj.getString("random");
                                        // The detailed fields are read only when in_cart is "1".
                                        // For other values the product keeps just its id, JSON,
                                        // category, item code and random value.
                                        if (product.in_cart != null && product.in_cart.equalsIgnoreCase("1"))
                                        {
                                            product.id = product_obj.getString("id");
                                            product.grossWt = product_obj.getString("selected_gross_wt");
                                            product.netWt = product_obj.getString("net_wt");
                                            product.sizee = product_obj.getString("size");
                                            product.karat = product_obj.getString("karat");
                                            product.piece = product_obj.getString("piece");
                                            product.tone = product_obj.getString("tone");
                                            product.certi = product_obj.getString("certification");
                                            product.hallmark = product_obj.getString("hallmarking");
                                            product.price = product_obj.getString("price");
                                            product.diamond = product_obj.getString("diamond_catalogue_id");
                                            product.quantity = product_obj.getString("quantity");
                                            product.remarks = product_obj.getString("remarks");
                                            if (product_obj.has("length_(inches)"))
                                            {
                                                product.ccLength = product_obj.getString("length_(inches)");
                                            }

                                            // material_types are merged across all products of the
                                            // row without duplicates, in first-seen order. For
                                            // example, ["Diamond","Gold"] and then
                                            // ["Gold","Stone"] give ["Diamond","Gold","Stone"].
                                            if (product_obj.has("material_types"))
                                            {
                                                JSONArray materialTypesArray = product_obj.getJSONArray("material_types");
                                                for (int p = 0; p < materialTypesArray.length(); p++)
                                                {
                                                    if (!cart.materialTypes.contains(materialTypesArray.getString(p)))
                                                    {
                                                        cart.materialTypes.add(materialTypesArray.getString(p));

                                                    }
                                                }

                                            }

                                            // Each material goes both into this product's own
                                            // materialList and into the row-wide allMaterials that
                                            // the totals below add up. An empty details array
                                            // leaves materialList unset.
                                            if (product_obj.has("material_details"))
                                            {
                                                JSONArray material_details = product_obj.getJSONArray("material_details");
                                                if (material_details.length() > 0)
                                                {
                                                    product.materialList = new ArrayList<>();
                                                    for (int p = 0; p < material_details.length(); p++)
                                                    {
                                                        JSONObject material_object = material_details.getJSONObject(p);
                                                        Cart.Material material = new Cart.Material();
                                                        material.id = material_object.getString("id");
                                                        material.cartId = material_object.getString("cart_id");
                                                        material.materialTableId = material_object.getString("material_table_id");
                                                        material.materialId = material_object.getString("material_id");
                                                        material.weight = material_object.getString("weight");
                                                        material.cts = material_object.getString("cts");
                                                        material.pieces = material_object.getString("pieces");
                                                        material.shapeId = material_object.getString("shape_id");
                                                        material.cutId = material_object.getString("cut_id");
                                                        material.colorId = material_object.getString("color_id");
                                                        material.clarityId = material_object.getString("clarity_id");
                                                        material.sieveSizeId = material_object.getString("sieve_size_id");
                                                        material.material_type = material_object.getString("material_type");
                                                        material.total = material_object.getString("total");
                                                        cart.allMaterials.add(material);
                                                        product.materialList.add(material);
                                                    }
                                                }
                                            }

                                        }
                                        cart.productList.add(product);
                                    }
                                }
                            }
                            else
                            {

                                // Without checkboxes, only the first key the iterator yields is
                                // used. An empty default_selection_id leaves the row with no
                                // products.
                                String firstMasterId = "";
                                Iterator<String> keys = default_selection_id.keys();
                                if (keys.hasNext())
                                {
                                    firstMasterId = keys.next();
                                }
                                // This branch reads the same fields as the checkbox branch, for
                                // the single first selection.
                                if (!firstMasterId.isEmpty())
                                {
                                    JSONArray p_array = default_selection_id.getJSONArray(firstMasterId);
                                    JSONObject product_obj = p_array.getJSONObject(0);
                                    Cart.Product product = new Cart.Product();
                                    product.product_id = product_obj.getString("product_id");
                                    product.json = product_obj.toString();
                                    product.in_cart = product_obj.getString("in_cart");
                                    product.category = product_obj.getString("cat_name");
                                    product.search_item_code = product_obj.getString("search_item_code");
                                    product.random = product_obj.getString("random");
                                    if (product.in_cart != null && product.in_cart.equalsIgnoreCase("1"))
                                    {
                                        product.id = product_obj.getString("id");
                                        product.grossWt = product_obj.getString("selected_gross_wt");
                                        product.netWt = product_obj.getString("net_wt");
                                        product.sizee = product_obj.getString("size");
                                        product.karat = product_obj.getString("karat");
                                        product.piece = product_obj.getString("piece");
                                        product.tone = product_obj.getString("tone");
                                        product.certi = product_obj.getString("certification");
                                        product.hallmark = product_obj.getString("hallmarking");
                                        product.price = product_obj.getString("price");
                                        product.diamond = product_obj.getString("diamond_catalogue_id");
                                        product.quantity = product_obj.getString("quantity");
                                        product.remarks = product_obj.getString("remarks");
                                        if (product_obj.has("length_(inches)"))
                                        {
                                            product.ccLength = product_obj.getString("length_(inches)");
                                        }

                                        if (product_obj.has("material_types"))
                                        {
                                            JSONArray materialTypesArray = product_obj.getJSONArray("material_types");
                                            for (int p = 0; p < materialTypesArray.length(); p++)
                                            {
                                                if (!cart.materialTypes.contains(materialTypesArray.getString(p)))
                                                {
                                                    cart.materialTypes.add(materialTypesArray.getString(p));

                                                }
                                            }

                                        }

                                        if (product_obj.has("material_details"))
                                        {
                                            JSONArray material_details = product_obj.getJSONArray("material_details");
                                            if (material_details.length() > 0)
                                            {
                                                product.materialList = new ArrayList<>();
                                                for (int p = 0; p < material_details.length(); p++)
                                                {
                                                    JSONObject material_object = material_details.getJSONObject(p);
                                                    Cart.Material material = new Cart.Material();
                                                    material.id = material_object.getString("id");
                                                    material.cartId = material_object.getString("cart_id");
                                                    material.materialTableId = material_object.getString("material_table_id");
                                                    material.materialId = material_object.getString("material_id");
                                                    material.weight = material_object.getString("weight");
                                                    material.cts = material_object.getString("cts");
                                                    material.pieces = material_object.getString("pieces");
                                                    material.shapeId = material_object.getString("shape_id");
                                                    material.cutId = material_object.getString("cut_id");
                                                    material.colorId = material_object.getString("color_id");
                                                    material.clarityId = material_object.getString("clarity_id");
                                                    material.sieveSizeId = material_object.getString("sieve_size_id");
                                                    material.material_type = material_object.getString("material_type");
                                                    material.total = material_object.getString("total");
                                                    cart.allMaterials.add(material);
                                                    product.materialList.add(material);
                                                }
                                            }
                                        }

                                    }
                                    cart.productList.add(product);
                                }
                            }

                            // Adds up weight, carats, pieces and total for each material type.
                            // Each sum covers the materials in allMaterials whose type matches,
                            // ignoring case. Null, "null" or empty values count as zero. The four
                            // result lists stay index-aligned with materialTypes.
                            if (cart.materialTypes != null)
                            {
                                for (int p = 0; p < cart.materialTypes.size(); p++)
                                {
                                    double materialWeightTotal = 0.00;
                                    double materialCTSTotal = 0.00;
                                    double materialPiecesTotal = 0.00;
                                    double materialGrandTotal = 0.00;
                                    for (int q = 0; q < cart.allMaterials.size(); q++)
                                    {
                                        Cart.Material material = cart.allMaterials.get(q);
                                        if (cart.materialTypes.get(p).equalsIgnoreCase(material.material_type))
                                        {
                                            // Example for type Diamond with two materials: weights
                                            // "1.5" and "null", cts "0.5" and "0.25", pieces "2"
                                            // and "3". The totals are 1.5, 0.75 and 5.0, and they
                                            // are stored as "1.5", "0.75" and "5.0".
                                            materialWeightTotal += material.weight != null ? (material.weight.equalsIgnoreCase("null") || material.weight.isEmpty() ? 0.00 : Double.parseDouble(material.weight)) : 0.00;
                                            materialCTSTotal += material.cts != null ? (material.cts.equalsIgnoreCase("null") || material.cts.isEmpty() ? 0.00 : Double.parseDouble(material.cts)) : 0.00;
                                            materialPiecesTotal += material.pieces != null ? (material.pieces.equalsIgnoreCase("null") || material.pieces.isEmpty() ? 0.00 : Double.parseDouble(material.pieces)) : 0.00;
                                            materialGrandTotal += material.total != null && !material.total.equalsIgnoreCase("null") && !material.total.isEmpty() ? Double.parseDouble(material.total) : 0.00;
                                        }
                                    }
                                    cart.materialWeightTotal.add(materialWeightTotal + "");
                                    cart.materialCTSTotal.add(materialCTSTotal + "");
                                    cart.materialPiecesTotal.add(materialPiecesTotal + "");
                                    cart.materialGrandTotal.add(materialGrandTotal + "");
                                }
                            }
                            productList.add(cart);
                        }
                        // The list is shown only when LoginUtil reports that the user is not
                        // expired, given the "main" action and the last user_expired seen.
                        // Otherwise nothing below runs and the view is left as it was.
                        if (LoginUtil.init().isUserNotExpiredWithAction(getActivity(), "main",user_expired,"")){
                            if (productList != null && !productList.isEmpty())
                            {
                                if (ViewUtil.init().isLandScapeMode(getActivity()))
                                {
                                    llConfirmOrder.setVisibility(View.GONE);
                                }
                                else
                                {
                                    llConfirmOrder.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {
                                empty_cart_state();
                            }
                            // The first successful load creates the adapter. Its empty callback
                            // lets item removals inside the adapter switch this fragment to the
                            // empty state. Later loads only notify the existing adapter.
                            if (rvCart.getAdapter() == null)
                            {
                                cartAdapter = new CartViewAdapter(getActivity(), productList, table, parentActivity.bottomBar, new Oncart_shortlist_empty_listener()
                                {
                                        @Override
                                        public void Oncart_shortlist_empty()
                                        {
                                            empty_cart_state();
                                        }
                                    }
                                );
                                rvCart.setAdapter(cartAdapter);
                            }
                            else
                            {
                                rvCart.getAdapter().notifyDataSetChanged();
                            }
                            rvCart.setVisibility(View.VISIBLE);

                            // Turns every toolbar child back on at full opacity, undoing
                            // empty_cart_state.
                            for (int i = 0; i < parentActivity.menu.getChildCount(); i++)
                            {
                                View view = parentActivity.menu.getChildAt(i);
                                view.setEnabled(true);
                                view.setAlpha(1f);
                            }
                        }
                    }
                    else
                    {
                        empty_cart_state();
                    }

                }
                catch (Exception e)
                {
                    // Any exception during parsing, not just JSONException, leaves the screen in
                    // the empty state. The loader is hidden after the catch either way.
                    empty_cart_state();
                    e.printStackTrace();
                }
                JfLoader.getInstance().hideLoader(getActivity());
            }

            @Override
            public void onError(VolleyError error)
            {
                // A network failure hides the loader and shows the empty state, with no message.
                JfLoader.getInstance().hideLoader(getActivity());
                empty_cart_state();
            }
        });
    }

    /**
     * Sends user_id, device "android_mobile" and company_code to Finalize. It is called only from
     * the landscape confirm button when show_finalise_fields is "No". On ack "1" it clears the
     * cached in-cart id lists, shows the server's msg, sets isOrderPlaced and restarts
     * MainActivity as a fresh task. An ack other than "1" shows nothing; an "error" key shows its
     * text.
     */
    private void placeOrder()
    {
        String URL = net.Server + net.Folder + "Finalize";
        HashMap<String, String> post_params = new HashMap<>();
        post_params.put("user_id", SingletonClass.getinstance().userId);
        post_params.put("device", "android_mobile");
        post_params.put("company_code", Constants.getCompanyCode());
        JfServer.request(getActivity(), URL, post_params, "CartFragment", "Finalize", new JfServer.onJfSResponse()
        {
            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onSuccess(String response)
            {
                try
                {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("ack"))
                    {
                        if (obj.getString("ack").equals("1"))
                        {
                            SingletonClass.getinstance().in_cart_id_list_design.clear();
                            SingletonClass.getinstance().in_cart_id_list_inventory.clear();
                            String msg = obj.getString("msg");
                            JfToast.makeText(getActivity(), msg, 1);
                            SingletonClass.getinstance().isOrderPlaced = true;
                            Intent i = new Intent(getActivity(), MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(i);
                        }
                    }
                    else if (obj.has("error"))
                    {
                        String error = obj.getString("error");
                        JfToast.makeText(getActivity(), error, 1);
                    }
                    else
                    {
                        JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), 1);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), 1);
                }
            }

            @Override
            public void onError(VolleyError error)
            {
                JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), 1);
            }
        });
    }

    /**
     * Opens a quantity dialog for the whole cart, or a cart-empty toast. The dialog cannot be
     * cancelled by touching outside, so the close icon is the only way to dismiss it. The set
     * button leaves it open after sending the quantity through set_all_data.
     */
    private void open_sangam_set_all_dialog(){
        if (productList != null && productList.size() > 0)
        {
            final View v2 = getLayoutInflater().inflate(R.layout.set_sangam_all_dialog, null, false);
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity()).setView(v2);
            alertDialogBuilder.setCancelable(false);
            // The builder's show() creates and shows its own dialog, so box refers to the one on
            // screen, not the one built by create().
            alertDialogBuilder.create();
            final android.app.AlertDialog box = alertDialogBuilder.show();
            if (ViewUtil.init().isLandScapeMode(getActivity()))
            {
                // In landscape the window is 500dp wide and wraps its height.
                box.getWindow().setLayout(getPixelsInDP(500), ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            final TextView title = (TextView) v2.findViewById(R.id.title);
            ImageView closeImageView = (ImageView) v2.findViewById(R.id.ivClose);
            final Button btnSetQty = (Button) v2.findViewById(R.id.btn_setQuantity);
            final EditText popup_quantity = (EditText) v2.findViewById(R.id.popup_quantity);
            ImageView img_inc = (ImageView) v2.findViewById(R.id.img_inc);
            ImageView img_dec = (ImageView) v2.findViewById(R.id.img_dec);
            img_dec.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The quantity never goes below 1: a value of 1 stays 1 and a value of 3
                    // becomes 2. An empty field counts as 1; otherwise it must hold an integer,
                    // because parseInt reads it as typed.
                    int q = popup_quantity.getText().toString().isEmpty() ? 1 : Integer.parseInt(popup_quantity.getText().toString());
                    if (q >= 2)
                    {
                        q--;
                    }
                    popup_quantity.setText(q + "");
                    // Moves the cursor to the end of the new number.
                    popup_quantity.setSelection((q + "").length());
                }
            });
            img_inc.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // An empty field counts as 0, so a single tap gives 1. Otherwise the typed
                    // integer goes up by one, for example 5 becomes 6.
                    int q = popup_quantity.getText().toString().isEmpty() ? 0 : Integer.parseInt(popup_quantity.getText().toString());
                    q++;
                    popup_quantity.setText(q + "");
                    popup_quantity.setSelection((q + "").length());
                }
            });

            title.setTextColor(JfColors.get("nav_bar_foreground_color"));
            title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            title.setText(R.string.set_quantity);
            closeImageView.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            closeImageView.setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
            closeImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    box.dismiss();
                }
            });

            btnSetQty.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
            btnSetQty.setTextColor(JfColors.get("btn_primary_foreground_color"));
            btnSetQty.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Only an empty field is refused here; any other text, including "0", is sent
                    // to the server as typed.
                    if (popup_quantity.getText().toString().equals(""))
                    {
                        JfToast.makeText(getActivity(), getString(R.string.handingerror_quantity), 1);
                    }
                    else
                    {
                        set_all_data("quantity", popup_quantity.getText().toString());
                    }
                }
            });
        }
        else
        {
            JfToast.makeText(getActivity(), getString(R.string.cart_is_empty), 1);
        }
    }

    /**
     * Opens the set-all dialog with size, karat, diamond and reference-number rows, or a
     * cart-empty toast. Each selection field opens a bottom sheet that writes the chosen option
     * back into that field. Each set button checks that its field is not empty, then calls
     * set_all_data, which fetches the cart again on success. The dialog stays open after a set.
     */
    final void open_set_all_dialog()
    {
        if (productList != null && productList.size() > 0)
        {
            final View v2 = getLayoutInflater().inflate(R.layout.set_all_dialog, null, false);
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity()).setView(v2);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.create();
            final android.app.AlertDialog box = alertDialogBuilder.show();
            if (ViewUtil.init().isLandScapeMode(getActivity()))
            {
                box.getWindow().setLayout(getPixelsInDP(500), ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            LinearLayout llSize = (LinearLayout) v2.findViewById(R.id.llSize);
            LinearLayout llKarat = (LinearLayout) v2.findViewById(R.id.llKarat);
            LinearLayout llDiamond = (LinearLayout) v2.findViewById(R.id.llDiamond);
            final LinearLayout llRefNo = (LinearLayout) v2.findViewById(R.id.llrefno);

            // The karat row is forced visible and the diamond row hidden. The size and
            // reference-number rows keep the visibility given in the layout.
            llKarat.setVisibility(View.VISIBLE);
            llDiamond.setVisibility(View.GONE);
            final TextView title = (TextView) v2.findViewById(R.id.title);
            ImageView closeImageView = (ImageView) v2.findViewById(R.id.ivClose);
            final TextView btnSize1 = (TextView) v2.findViewById(R.id.popup_selected_size);
            Button btnSize2 = (Button) v2.findViewById(R.id.btn_setSize);
            final TextView btnKarat1 = (TextView) v2.findViewById(R.id.popup_selected_karat);
            final Button btnKarat2 = (Button) v2.findViewById(R.id.btn_setKarat);
            final TextView btnDiamond1 = (TextView) v2.findViewById(R.id.popup_selected_diamond);
            final Button btnDiamond2 = (Button) v2.findViewById(R.id.btn_setDiamond);
            final Button btnRefNo = (Button) v2.findViewById(R.id.btn_ref_no);
            final EditText et_refno = (EditText) v2.findViewById(R.id.popup_refno);

            title.setTextColor(JfColors.get("nav_bar_foreground_color"));
            title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            closeImageView.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            closeImageView.setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
            closeImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    box.dismiss();
                }
            });

            // The size, karat and diamond fields open their sheets with type names that match the
            // three branches of showBottomSheetDialog.
            btnSize1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    showBottomSheetDialog("Size", btnSize1);
                }
            });
            btnKarat1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    showBottomSheetDialog("Karat", btnKarat1);
                }
            });
            btnDiamond1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    showBottomSheetDialog("Diamond", btnDiamond1);
                }
            });

            btnSize2.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
            btnSize2.setTextColor(JfColors.get("btn_primary_foreground_color"));
            btnSize2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The text shown in the field is the value sent, so nothing is sent until a
                    // sheet selection has filled it.
                    if (btnSize1.getText().toString().equals(""))
                    {
                        JfToast.makeText(getActivity(), getString(R.string.select_size), 1);
                    }
                    else
                    {
                        set_all_data("size", btnSize1.getText().toString());
                    }
                }
            });

            btnKarat2.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
            btnKarat2.setTextColor(JfColors.get("btn_primary_foreground_color"));
            btnKarat2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (btnKarat1.getText().toString().equals(""))
                    {
                        JfToast.makeText(getActivity(), getString(R.string.select_karat), 1);
                    }
                    else
                    {
                        set_all_data("karat", btnKarat1.getText().toString());
                    }
                }
            });

            btnDiamond2.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
            btnDiamond2.setTextColor(JfColors.get("btn_primary_foreground_color"));
            btnDiamond2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (btnDiamond1.getText().toString().equals(""))
                    {
                        JfToast.makeText(getActivity(), getString(R.string.select_diamond), 1);
                    }
                    else
                    {
                        set_all_data("diamond", btnDiamond1.getText().toString());
                    }
                }
            });

            btnRefNo.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
            btnRefNo.setTextColor(JfColors.get("btn_primary_foreground_color"));
            btnRefNo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (et_refno.getText().toString().equals(""))
                    {
                        JfToast.makeText(getActivity(), getString(R.string.enter_ref_no), 1);
                    }
                    else
                    {
                        set_all_data("refno", et_refno.getText().toString());
                    }
                }
            });
        }
        else
        {
            JfToast.makeText(getActivity(), getString(R.string.cart_is_empty), 1);
        }
    }

    /**
     * Sends user_id, session_id, email_id and company_code to SummaryEmail. When ack is "1" it
     * shows the text under the "error" key as a toast; any other ack shows nothing. A missing key
     * throws JSONException, which is caught and printed, and network errors are ignored.
     */
    private void summaryMail(String user_id, String session_id,String email)
    {
        String URL=net.Server+net.Folder+"Cart/SummaryEmail";
        HashMap<String,String>post_params=new HashMap<>();
        post_params.put("user_id",user_id);
        post_params.put("session_id",session_id);
        post_params.put("email_id",email);
        post_params.put("company_code", Constants.getCompanyCode());
        JfServer.request(getActivity(), URL, post_params, "CartFragment", "SummaryEmail", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {

                    JSONObject obj=new JSONObject(response);
                    String ack=obj.getString("ack");
                    if(ack.equals("1")){
                        String msg= obj.getString("error");
                        JfToast.makeText(getActivity(),msg,1);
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

    /**
     * Maps type, ignoring case, to an endpoint and a parameter name: size to setAllSize/size,
     * karat to setAllKarat/karat, refno to setAllRef/ref_no, diamond to setAllDiamond/diamond and
     * quantity to setAllQuantity/quantity. Any other type leaves path empty, so the request goes
     * to Server plus Folder with only user_id and company_code.
     */
    private void set_all_data(String type, String data)
    {
        String path = "";
        if (type.equalsIgnoreCase("size"))
        {
            path = "Cart/setAllSize";
        }
        else if (type.equalsIgnoreCase("karat"))
        {
            path = "Cart/setAllKarat";
        }
        else if (type.equalsIgnoreCase("refno"))
        {
            path = "Cart/setAllRef";
        }
        else if (type.equalsIgnoreCase("diamond"))
        {
            path = "Cart/setAllDiamond";
        }
        else if (type.equalsIgnoreCase("quantity"))
        {
            path = "Cart/setAllQuantity";
        }
        String url = net.Server + net.Folder + path;
        HashMap<String, String> post_params = new HashMap<>();
        post_params.put("user_id", SingletonClass.getinstance().userId);
        if (type.equalsIgnoreCase("size"))
        {
            post_params.put("size", data);
        }
        else if (type.equalsIgnoreCase("karat"))
        {
            post_params.put("karat", data);
        }
        else if (type.equalsIgnoreCase("refno"))
        {
            post_params.put("ref_no", data);
        }
        else if (type.equalsIgnoreCase("diamond"))
        {
            post_params.put("diamond", data);
        }
        else if (type.equalsIgnoreCase("quantity"))
        {
            post_params.put("quantity", data);
        }
        post_params.put("company_code", Constants.getCompanyCode());
        JfServer.request(getActivity(), url, post_params, false, "CartFragment", path, new JfServer.onJfSResponse()
        {
            @Override
            public void onRequestStart()
            {
                // The loader appears when the request starts and stays up on success, because
                // fetchCartProducts hides it when it finishes.
                JfLoader.getInstance().showLoader(getActivity());
            }

            @Override
            public void onSuccess(String response)
            {
                try
                {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("ack"))
                    {
                        ack = obj.getString("ack");
                        if (ack.equals("1"))
                        {
                            JfToast.makeText(getActivity(), obj.getString("msg"), 1);
                            // After a successful bulk change the whole cart is fetched again so
                            // every row shows the server's new values.
                            fetchCartProducts(table, SingletonClass.getinstance().userId);
                        }
                        else if (ack.equals("0"))
                        {
                            // On ack "0" the loader is hidden here, since no fetch follows, and
                            // the server's msg is shown.
                            JfLoader.getInstance().hideLoader(getActivity());
                            JfToast.makeText(getActivity(), obj.getString("msg"), 1);
                        }
                    }
                }
                catch (JSONException e)
                {
                    JfLoader.getInstance().hideLoader(getActivity());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error)
            {
                JfLoader.getInstance().hideLoader(getActivity());
                JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), 1);
            }
        });
    }

    /**
     * Starts two independent requests with no parameters, to get_size and get_karat. Each expects
     * an object whose final_result array holds the options. A list is cleared only when its
     * response arrives, and failures are silent, so a list keeps its earlier contents, empty at
     * first, until a good response comes.
     */
    private void get_size_and_karat()
    {
        String URL = net.Server + net.Folder + "CustomDesign/get_size";
        JfServer.request(getActivity(), URL, new HashMap<String, String>(), false, "CartFragment", "get_size", new JfServer.onJfSResponse()
        {
            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onSuccess(String response)
            {
                try
                {
                    // Clearing before parsing means a response that fails halfway leaves only the
                    // entries read before the failure.
                    size_list.clear();
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("final_result");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        size_list.add(jsonArray.getString(i));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error)
            {

            }
        });
        String URL2 = net.Server + net.Folder + "CustomDesign/get_karat";
        JfServer.request(getActivity(), URL2, new HashMap<String, String>(), false, "CartFragment", "get_karat", new JfServer.onJfSResponse()
        {
            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onSuccess(String response)
            {
                try
                {
                    karat_list.clear();
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("final_result");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        karat_list.add(jsonArray.getString(i));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error)
            {

            }
        });
    }

    /**
     * type must be "Size", "Karat" or "Diamond" in any case. Each branch inflates the same sheet
     * layout with its own title, option list and selection field. Picking an option stores it,
     * writes it into textView and dismisses the sheet, and the close icon just dismisses.
     */
    private void showBottomSheetDialog(String type, TextView textView)
    {
        View view = null;
        if (type.equalsIgnoreCase("Size"))
        {
            view = getLayoutInflater().inflate(R.layout.selection_bottomsheet, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText(getString(R.string.select_size));
            tvTitle.setTextColor(JfColors.get("highlight_color"));
            RecyclerView rvSizes = (RecyclerView) view.findViewById(R.id.recyclerView);
            rvSizes.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvSizes.setLayoutManager(layoutManager);
            ItemOptionsAdapter itemOptionsAdapter = new ItemOptionsAdapter(size_list, selectedt_size, new ItemOptionsAdapter.ItemListener()
            {
                @Override
                public void onItemClick(String item, int position)
                {
                    // dismiss() closes the sheet, so the dismiss listener below also runs for
                    // this path.
                    selectedt_size = item;
                    textView.setText(selectedt_size);
                    mBottomSheetDialog.dismiss();
                }
            });
            rvSizes.setAdapter(itemOptionsAdapter);
            ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mBottomSheetDialog.dismiss();
                }
            });
            mBottomSheetDialog = new BottomSheetDialog(getActivity());
            mBottomSheetDialog.setContentView(view);
            // After setContentView, view's parent is the sheet's container, which is the view
            // BottomSheetBehavior.from needs.
            BottomSheetBehavior LayoutBehavior = BottomSheetBehavior.from(((View) view.getParent()));
            if (ViewUtil.init().isLandScapeMode(getActivity()))
            {
                // In landscape the peek height is 600 pixels, not dp. Unlike the Karat and Diamond
                // sheets, this branch does not set hideable to false.
                LayoutBehavior.setPeekHeight(600);
            }
        }
        else if(type.equalsIgnoreCase("Karat"))
        {
            view = getLayoutInflater().inflate(R.layout.selection_bottomsheet, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText(getString(R.string.select_karat));
            tvTitle.setTextColor(JfColors.get("highlight_color"));
            RecyclerView rvKarats = (RecyclerView) view.findViewById(R.id.recyclerView);
            rvKarats.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvKarats.setLayoutManager(layoutManager);
            ItemOptionsAdapter itemOptionsAdapter = new ItemOptionsAdapter(karat_list, selected_karat, new ItemOptionsAdapter.ItemListener()
            {
                @Override
                public void onItemClick(String item, int position)
                {
                    selected_karat = item;
                    textView.setText(selected_karat);
                    mBottomSheetDialog.dismiss();
                }
            });
            rvKarats.setAdapter(itemOptionsAdapter);

            ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
            ivClose.setVisibility(View.VISIBLE);

            ivClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mBottomSheetDialog.dismiss();
                }
            });
            mBottomSheetDialog = new BottomSheetDialog(getActivity());
            mBottomSheetDialog.setContentView(view);
            BottomSheetBehavior LayoutBehavior = BottomSheetBehavior.from(((View) view.getParent()));
            // With hideable false, the sheet cannot be dragged down until it is gone; it closes
            // through a pick, the close icon or dialog dismissal.
            LayoutBehavior.setHideable(false);
            if (ViewUtil.init().isLandScapeMode(getActivity()))
            {
                LayoutBehavior.setPeekHeight(600);
            }
        }
        else if(type.equalsIgnoreCase("Diamond"))
        {
            view = getLayoutInflater().inflate(R.layout.selection_bottomsheet, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText(getString(R.string.select_diamond));
            tvTitle.setTextColor(JfColors.get("highlight_color"));
            RecyclerView rvKarats = (RecyclerView) view.findViewById(R.id.recyclerView);
            rvKarats.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvKarats.setLayoutManager(layoutManager);
            ItemOptionsAdapter itemOptionsAdapter = new ItemOptionsAdapter(diamond_list, selectedt_diamond, new ItemOptionsAdapter.ItemListener()
            {
                @Override
                public void onItemClick(String item, int position)
                {
                    selectedt_diamond = item;
                    textView.setText(selectedt_diamond);
                    mBottomSheetDialog.dismiss();
                }
            });
            rvKarats.setAdapter(itemOptionsAdapter);

            ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
            ivClose.setVisibility(View.VISIBLE);

            ivClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mBottomSheetDialog.dismiss();
                }
            });
            mBottomSheetDialog = new BottomSheetDialog(getActivity());
            mBottomSheetDialog.setContentView(view);
            BottomSheetBehavior LayoutBehavior = BottomSheetBehavior.from(((View) view.getParent()));
            LayoutBehavior.setHideable(false);
            if (ViewUtil.init().isLandScapeMode(getActivity()))
            {
                LayoutBehavior.setPeekHeight(600);
            }
        }

        // These steps apply to whichever branch ran. They need mBottomSheetDialog to have been
        // created there.
        mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (view != null)
        {
            ((View) view.getParent()).setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        }
        mBottomSheetDialog.show();
        // The listener is attached after show(). It clears the field on every dismiss, so the next
        // call always builds a new sheet.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Posts table, company_code and session_id to ClearCart, plus user_id only for signed-in
     * users. On ack "1" it empties productList, notifies the adapter, sets the bottom bar to 0
     * items, 0.00 weight and a 0 shortlist count, clears the cached in-cart id lists and shows the
     * empty state. An "error" response or an unknown one zeroes the cached counts but leaves the
     * list as it is. Network errors are silent.
     */
    private void deleteAll(String table, String user_id)
    {
        String URL = net.Server + net.Folder + "Cart/ClearCart";
        HashMap<String, String> post_params = new HashMap<>();
        post_params.put("table", table);
        post_params.put("company_code", Constants.getCompanyCode());
        if (!SingletonClass.getinstance().loginFlag.equals("0"))
        {
            post_params.put("user_id", user_id);
        }
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson"))
        {
            post_params.put("session_id", SingletonClass.getinstance().session_id);
        }
        else
        {
            post_params.put("session_id", "");
        }
        JfServer.request(getActivity(), URL, post_params, "CartFragment", "ClearCart", new JfServer.onJfSResponse()
        {
            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onSuccess(String response)
            {
                try
                {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("ack"))
                    {
                        // Only ack "1" and "0" are handled. Any other ack value does nothing.
                        ack = obj.getString("ack");
                        if (ack.equals("1"))
                        {
                            JfToast.makeText(getActivity(), getString(R.string.product_delete_sucessfully), 1);
                            if (productList != null)
                            {
                                productList.clear();
                            }
                            if (cartAdapter != null)
                            {
                                cartAdapter.notifyDataSetChanged();
                            }
                            if (parentActivity.bottomBar != null)
                            {
                                parentActivity.bottomBar.setCartCountAndTotalWt("0", "0.00");
                                parentActivity.bottomBar.setShortListCount("0");
                            }
                            SingletonClass.getinstance().in_cart_id_list_design.clear();
                            SingletonClass.getinstance().in_cart_id_list_inventory.clear();
                            empty_cart_state();
                        }
                        else if (ack.equals("0"))
                        {
                            JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), 1);
                        }
                    }
                    else if (obj.has("error"))
                    {
                        String error = obj.getString("error");
                        JfToast.makeText(getActivity(), error, 1);
                        SingletonClass.getinstance().cartCount = 0;
                        SingletonClass.getinstance().shortlistCount = 0;
                    }
                    else
                    {
                        JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), 1);
                        SingletonClass.getinstance().cartCount = 0;
                        SingletonClass.getinstance().shortlistCount = 0;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error)
            {

            }
        });
    }

    /**
     * Always asks CartCount about temp_cart. The required count is stored as an int in cartCount.
     * shortlist_count defaults to "0", and total_weight defaults to "0.00" and is stored in
     * totalWt, which the minimum-weight checks in onCreateView read. The two static listeners are
     * then notified and the confirm bar is hidden when the count is zero.
     */
    private void fetchCartProductsCount(String user_id)
    {
        String URL = net.Server + net.Folder + "Cart/CartCount";
        HashMap<String, String> post_params = new HashMap<>();
        post_params.put("table", "temp_cart");
        if (!SingletonClass.getinstance().loginFlag.equals("0"))
        {
            post_params.put("user_id", user_id);
        }
        post_params.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson"))
        {
            post_params.put("session_id", SingletonClass.getinstance().session_id);
        }
        else
        {
            post_params.put("session_id", "");
        }
        JfServer.request(getActivity(), URL, post_params, false, "CartFragment", "CartCount", new JfServer.onJfSResponse()
        {
            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onSuccess(String response)
            {
                try
                {
                    JSONObject object = new JSONObject(response);
                    String countStr = object.getString("count");
                    // count must be a plain integer string, since Integer.parseInt reads it
                    // directly, for example "12" gives 12.
                    SingletonClass.getinstance().cartCount = Integer.parseInt(countStr);

                    String shortlistCount = object.has("shortlist_count") ? object.getString("shortlist_count") : "0";
                    SingletonClass.getinstance().shortlistCount = Integer.parseInt(shortlistCount);

                    String totalWt = object.has("total_weight") ? object.getString("total_weight") : "0.00";
                    SingletonClass.getinstance().totalWt = totalWt;

                    // The totals listener is called only when both total_nwt and total_pcs are
                    // present.
                    if (object.has("total_nwt") && object.has("total_pcs"))
                    {
                        if (onchangeInCartListener != null)
                        {
                            onchangeInCartListener.OnchangeInCart(object.getString("total_nwt"), object.getString("total_pcs"));
                        }
                    }
                    if (onCartCountChange != null && object.has("total_net_weight"))
                    {
                        onCartCountChange.OnchangeInCart(object.getString("total_net_weight"),SingletonClass.getinstance().cartCount + "");
                    }
                    // When cart_total has its own total_net_weight, this second call comes after
                    // any top-level one, so its value is the last one the listener receives.
                    if(object.has("cart_total")){
                        JSONObject cart_total_object = object.getJSONObject("cart_total");
                        if (onCartCountChange != null && cart_total_object.has("total_net_weight"))
                        {
                            onCartCountChange.OnchangeInCart(cart_total_object.getString("total_net_weight"),SingletonClass.getinstance().cartCount + "");
                        }
                    }


                    // A zero count hides the confirm bar; a non-zero count does not show it again
                    // here.
                    if (SingletonClass.getinstance().cartCount == 0)
                    {
                        llConfirmOrder.setVisibility(View.GONE);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error)
            {

            }
        });
    }

    /**
     * When offline it shows the connection alert and loads nothing. When online it loads the cart
     * only while the parent reports the cart as open. The count request is not made here; onReload
     * makes it.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // isConnectingToInternet is called twice, and only the second result is used.
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        cd.isConnectingToInternet();
        if (!cd.isConnectingToInternet())
        {
            // Internet Connection is not present
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Show Alert Message
                    AlertUtil.init().showAlertDialog(getActivity(), getString(R.string.internet_connection),
                            getString(R.string.internetConn_message));
                }
            });
        }
        else
        {
            // The loader is shown first because fetchCartProducts hides it but never shows it.
            if (parentActivity.isCartOpen)
            {
                JfLoader.getInstance().showLoader(getActivity());
                fetchCartProducts(table, SingletonClass.getinstance().userId);
            }
        }

    }

    /**
     * A reload fetches both the rows and the count. The two requests run independently, so either
     * reply can arrive first.
     */
    @Override
    public void onReload()
    {
        JfLoader.getInstance().showLoader(getActivity());
        fetchCartProducts(table, SingletonClass.getinstance().userId);
        fetchCartProductsCount(SingletonClass.getinstance().userId);
    }

    /**
     * Nulling the static listeners after the view is gone means fetchCartProductsCount skips them,
     * and the static fields stop pointing at this fragment.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        onchangeInCartListener = null;
        onCartCountChange = null;
    }

    public void onActivityLoaded()
    {

    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero. At density 2.0,
     * 35dp gives 70 pixels; at 1.5, 35dp gives 52.5, stored as 52.
     */
    private int getPixelsInDP(int dpPixel)
    {
        return ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpPixel,
                getResources().getDisplayMetrics()));
    }

    /**
     * A solid fill of the given colour with an 8-pixel corner radius. The value is passed straight
     * to setCornerRadius, which takes pixels, not dp.
     */
    private Drawable make_browse_product_background(int color)
    {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(8);
        return gd;
    }

    /**
     * A filled rounded rectangle with a 2-pixel border and a 4dp corner radius, used behind the
     * toolbar buttons.
     */
    private Drawable make_border(int borderColor, int bgColor)
    {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(bgColor);
        shapeDrawable.setStroke(2, borderColor);
        shapeDrawable.setCornerRadius(getPixelsInDP(4));
        return shapeDrawable;
    }

    /**
     * Styles the given TextView as a toolbar button, or a new one when null is passed, and tags it
     * "cart". Its right margin is 8dp in landscape and 6dp in portrait. A null listener makes
     * clicks do nothing.
     */
    private TextView createTextBtn(TextView textView, String title, final CustomMenuItemClickListener listener)
    {
        if (textView == null)
        {
            textView = new TextView(getActivity());
        }
        textView.setText(title);
        textView.setTextColor(JfColors.get("nav_secondary_bar_button_fg"));
        textView.setPadding(getPixelsInDP(8), 0, getPixelsInDP(8), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(getActivity(), R.style.bold_label);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getPixelsInDP(35));
        if (ViewUtil.init().isLandScapeMode(getActivity()))
        {
            layoutParams.rightMargin = getPixelsInDP(8);
        }
        else
        {
            layoutParams.rightMargin = getPixelsInDP(6);
        }
        textView.setLayoutParams(layoutParams);
        textView.setBackground(make_border(JfColors.get("nav_secondary_bar_button_border"),
                JfColors.get("nav_secondary_bar_button_bg")));
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.CustomMenuItemClicked();
                }
            }
        });
        textView.setTag("cart");
        return textView;
    }

    /**
     * Builds a 35dp square toolbar image button with 6dp padding, an icon tinted with the
     * secondary button colour, a bordered background and the tag "cart". Its right margin is 8dp
     * in landscape and 6dp in portrait. A null listener makes clicks do nothing until the caller
     * sets its own click listener.
     */
    private ImageButton createImgBtn(int img, final CustomMenuItemClickListener listener)
    {
        ImageButton imageButton = new ImageButton(getActivity());
        imageButton.setImageResource(img);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setColorFilter(JfColors.get("nav_secondary_bar_button_fg"), PorterDuff.Mode.SRC_IN);
        imageButton.setPadding(getPixelsInDP(6), getPixelsInDP(6), getPixelsInDP(6), getPixelsInDP(6));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getPixelsInDP(35), getPixelsInDP(35));
        if (ViewUtil.init().isLandScapeMode(getActivity()))
        {
            layoutParams.rightMargin = getPixelsInDP(8);
        }
        else
        {
            layoutParams.rightMargin = getPixelsInDP(6);
        }
        imageButton.setLayoutParams(layoutParams);
        imageButton.setBackground(make_border
                (JfColors.get("nav_secondary_bar_button_border"), JfColors.get("nav_secondary_bar_button_bg")));
        imageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.CustomMenuItemClicked();
                }
            }
        });
        imageButton.setTag("cart");
        return imageButton;
    }

    /**
     * Asks for an email address and sends the cart summary to it. The constructor builds, shows
     * and stores in alertDialog1 a separate AlertDialog that holds the input and the send button.
     * The Dialog superclass itself is not shown here.
     */
    public class ListDialog2 extends Dialog implements View.OnClickListener
    {

        private EditText filterText;
        TextView title;
        Button btnSendMail;

        public ListDialog2(final Context context)
        {
            super(context);
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Inside this inner class, getLayoutInflater resolves to the method this class
            // inherits from Dialog, not the fragment's method of the same name.
            View v1 = getLayoutInflater().inflate(R.layout.createmasterlayout2, null);
            builder.setView(v1);
            this.setTitle(R.string.summary_email);
            filterText = (EditText) v1.findViewById(R.id.editBox);
            title = (TextView) v1.findViewById(R.id.listtitle);
            btnSendMail = (Button) v1.findViewById(R.id.submitclient);

            title.setTextColor(JfColors.get("nav_bar_foreground_color"));
            btnSendMail.setTextColor(JfColors.get("nav_bar_bg_color"));
            btnSendMail.setBackgroundColor(JfColors.get("nav_bar_foreground_color"));
            title.setText(R.string.email_summery);
            title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));

            btnSendMail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // An empty field gives a toast and leaves the dialog open. Otherwise the
                    // current user id and session id are sent with the typed address, whatever the
                    // user type.
                    if (filterText.getText().toString().isEmpty())
                    {
                        JfToast.makeText(context, getString(R.string.please_enter_email), 0);
                    }
                    else
                    {
                        summaryMail(SingletonClass.getinstance().userId, SingletonClass.getinstance().session_id, filterText.getText().toString());
                        // The dialog closes only after a send. An empty email shows the toast and
                        // keeps it open.
                        alertDialog1.cancel();
                    }
                }
            });

            alertDialog1 = builder.create();
            alertDialog1.show();
        }

        @Override
        public void onClick(View v)
        {

        }
    }
}
