/*
 * Scans QR codes with the camera continuously and collects one field from each scan into a list,
 * shown newest first, that the user can also type into or shorten by swiping left. Each decoded
 * result goes through the barcode callback, which drops repeats of the same text within four
 * seconds, picks a tab-separated field, and hands it to loadList; loadList rejects duplicates when
 * the scan column is barcode_no and otherwise adds the code through addCodeInList. The two tab
 * buttons set order_form, which decides the order source that is sent. The toolbar's Done button
 * joins the list with commas and posts it to the cart endpoint. A reply with ack "1" closes the
 * screen, and any in-cart ID lists in the reply replace the shared ones.
 */
package com.evravan.jewelflowpro.feature_cart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.CustomMenuItemClickListener;
import com.evravan.jewelflowpro.common.interfaces.OnCodeClickListener;
import com.evravan.jewelflowpro.feature_cart.adapter.RvCodeListAdapter;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartQrCodeScanner extends AppCompatActivity {

    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    /**
     * Raw text of the last accepted scan, not the extracted field; the repeat check compares whole
     * results against it.
     */
    private String lastText;
    private RecyclerView rv_code_list;
    /**
     * Sent as order_from in addToCart; the tab buttons switch it between inventory_master and
     * design_master, and the inventory tab starts active to match this default.
     */
    private String order_form = "inventory_master";
    private LinearLayout ll_code_list,ll_design_inventory_tabs_scan;
    private TextView tv_codelist;
    private NetworkCommunication net;
    private MaterialEditText et_search;
    /**
     * The adapter is built on this same list object, so inserts here show up after a notify, and
     * addToCart joins it in display order.
     */
    private ArrayList<String> code_list=new ArrayList<>();
    private RvCodeListAdapter adapter;
    /**
     * lastTimestamp changes only when a scan is accepted, while currentTimestamp is taken for
     * every result.
     */
    private long lastTimestamp = 0L,currentTimestamp=0L;
    private Button nav_inventory_btn,nav_design_btn;

    /**
     * decodeContinuous calls this for every decoded frame, so the same code seen repeatedly
     * arrives here many times.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {

            currentTimestamp = System.currentTimeMillis();

            if (result.getText() == null) {
                return;
            }
            // Prevent duplicate scans of the same code within 4 seconds
            boolean isNewScan = !result.getText().equals(lastText) || (currentTimestamp - lastTimestamp >= 4000L);
            // Example: code X accepted at t=1000, X seen again at t=3500 gives 2500 < 4000, so it
            // is dropped; X at t=5000 is accepted. A different code passes at once. Dropped
            // results do not move lastTimestamp, so a code held in view is accepted again every
            // four seconds.
            if (!isNewScan) {
                return;
            }
            beepManager.playBeepSoundAndVibrate();

            // Falls back to field 0 when the setting is absent or not an integer, because the
            // failed parse is caught here.
            int index = 0;
            try{
                index=Integer.parseInt(SingletonClass.getinstance().settings.get("offline_scan_object_index"));
            }catch (Exception e){
                e.printStackTrace();
            }

            String[] s = result.getText().split("\t");
            // Example: "A\tB\tC" with index 1 gives "B"; with index 5 there are only 3 fields, so
            // it falls back to "A". Text without tabs always yields the whole text.
            String text = s[s.length > index ? index : 0];
            barcodeView.setStatusText(text);

            loadList(text);
            lastTimestamp = System.currentTimeMillis();
            // Stored only after loadList, so the duplicate alert is still counted as an accepted
            // scan for the four-second window.
            lastText = result.getText();

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }

    };

    /**
     * Duplicates are rejected only when the scan column setting equals barcode_no, ignoring case;
     * for any other column the same code may appear many times. While the alert shows, the camera
     * is paused so that no new codes arrive, and it resumes on dismiss.
     */
    private void loadList(String s){
        if(SingletonClass.getinstance().settings.get("offline_scan_table_columnname").equalsIgnoreCase("barcode_no")){
            //check whether same barcode has already been scanned
            if(code_list.contains(s)){
                barcodeView.pause();
                JfAlerts.with(this).setTitle(true, getString(R.string.barcode_scanned)).setMessage(true,
                                getString(R.string.barcode_no)+ s +getString(R.string.alreadyscaned_cannotscantwice)).
                        setPrimaryButton(true,getString(R.string.OK)).setCancelable(false).setAlertType(4).
                        setOnDismissListener(new JfAlerts.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                barcodeView.resume();
                            }
                        }).show();
            }else{
                addCodeInList(s);
            }
        }else{
            addCodeInList(s);
        }
    }
    /**
     * Inserts at index 0 so the newest code is on top. The adapter is created lazily on the first
     * code, and its click handler only shows the code in a toast; after that, each call refreshes
     * the whole list.
     */
    private void addCodeInList(String s){
        code_list.add(0,s);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new RvCodeListAdapter(code_list, new OnCodeClickListener() {
                @Override
                public void OnCodeClicked(int position, String code) {
                    JfToast.makeText(CartQrCodeScanner.this,code,Toast.LENGTH_SHORT);
                }
            },
                    JfColors.get("nav_bar_bg_color"),JfColors.get("nav_bar_foreground_color"));
            rv_code_list.setAdapter(adapter);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);

        setContentView(R.layout.activity_cart_qrcode_scanner);

        ViewUtil.init().setActivityOrientation(this);
        if(Common.init().isScreenShortBlocked()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        initToolbar();

        // Only its Server and Folder values are used here, to build the address in addToCart.
        net=new NetworkCommunication(this);

        barcodeView = findViewById(R.id.qr_scanner);
        rv_code_list=findViewById(R.id.rv_code_list);

        // Limits the decoder to QR codes, so other barcode types are never reported to the
        // callback.
        List<BarcodeFormat> formats = Collections.singletonList(BarcodeFormat.QR_CODE);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.decodeContinuous(callback);

        beepManager = new BeepManager(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_code_list.setLayoutManager(layoutManager);
        rv_code_list.setHasFixedSize(true);
        // Drag flags of 0 mean rows cannot be dragged, so onMove is not driven by a drag; only a
        // left swipe reaches onSwiped.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if(adapter!=null){
                    // Removal is left to the adapter, using the row's current position in the
                    // adapter.
                    adapter.removeItem(viewHolder.getBindingAdapterPosition());
                }
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder != null) {
                    // The hooks from here on move, draw and reset only the tv_code view, so just
                    // that view slides during a swipe rather than the whole row. They assume every
                    // holder is an RvCodeListAdapter.ViewHolder.
                    TextView foregroundView = ((RvCodeListAdapter.ViewHolder)viewHolder).tv_code;
                    getDefaultUIUtil().onSelected(foregroundView);
                }
            }

            @Override
            public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                final TextView foregroundView = ((RvCodeListAdapter.ViewHolder)viewHolder).tv_code;
                getDefaultUIUtil().onDrawOver(c,recyclerView,foregroundView,dX,dY,actionState,isCurrentlyActive);            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                final TextView foregroundView = ((RvCodeListAdapter.ViewHolder)viewHolder).tv_code;
                getDefaultUIUtil().clearView(foregroundView);
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                final TextView foregroundView = ((RvCodeListAdapter.ViewHolder)viewHolder).tv_code;
                getDefaultUIUtil().onDraw(c,recyclerView,foregroundView,dX,dY,actionState,isCurrentlyActive);
            }

            @Override
            public int convertToAbsoluteDirection(int flags, int layoutDirection) {
                return super.convertToAbsoluteDirection(flags, layoutDirection);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(rv_code_list);


        ll_code_list=findViewById(R.id.ll_code_list);
        ll_design_inventory_tabs_scan=findViewById(R.id.ll_design_inventory_tabs_scan);
        nav_inventory_btn=findViewById(R.id.nav_inventory_btn);
        nav_design_btn=findViewById(R.id.nav_design_btn);
        ll_design_inventory_tabs_scan.setVisibility(View.VISIBLE);
        // Gives the inventory tab the active look at start, matching the initial order_form value.
        ll_design_inventory_tabs_scan.setBackground(makeFullBackground(JfColors.get("menu_segment_inactive_bg")));
        nav_inventory_btn.setText(R.string.inventory);
        nav_inventory_btn.setTextColor(JfColors.get("menu_segment_active_fg"));
        nav_inventory_btn.setBackground(make_tab_background(JfColors.get("menu_segment_active_bg")));

        nav_design_btn.setText(R.string.designs);
        nav_design_btn.setTextColor(JfColors.get("menu_segment_inactive_fg"));
        nav_design_btn.setBackgroundColor(Color.TRANSPARENT);

        nav_inventory_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nav_inventory_btn.setTextColor(JfColors.get("menu_segment_active_fg"));
                nav_inventory_btn.setBackground(make_tab_background(JfColors.get("menu_segment_active_bg")));
                // Clears the drawn rounded shape before setting a plain transparent colour, so the
                // inactive tab shows no outline.
                nav_design_btn.setBackground(null);
                nav_design_btn.setTextColor(JfColors.get("menu_segment_inactive_fg"));
                nav_design_btn.setBackgroundColor(Color.TRANSPARENT);
                order_form = "inventory_master";
            }
        });
        nav_design_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nav_design_btn.setTextColor(JfColors.get("menu_segment_active_fg"));
                nav_design_btn.setBackground(make_tab_background(JfColors.get("menu_segment_active_bg")));
                nav_inventory_btn.setBackground(null);
                nav_inventory_btn.setTextColor(JfColors.get("menu_segment_inactive_fg"));
                nav_inventory_btn.setBackgroundColor(Color.TRANSPARENT);
                order_form = "design_master";
            }
        });



        et_search=findViewById(R.id.et_search);
        // Typed codes pass through loadList, so they follow the same duplicate rule as scanned
        // ones but skip the tab-field extraction. Empty input is ignored, yet the box is still
        // cleared and loses focus.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(!et_search.getText().toString().isEmpty()){
                        loadList(et_search.getText().toString());
                    }
                    et_search.clearFocus();
                    et_search.setText("");
                    return true; // consume the action
                }

                return false; // do not consume the action and process the action normally
            }
        });


    }





    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the activity is in the foreground, and it stops again in
        // onPause.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    /**
     * Corner radius 15 is in pixels, so the rounding looks smaller on denser screens.
     */
    public Drawable make_tab_background(int color){
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(15);
        return shape;
    }
    public Drawable makeFullBackground(int colour) {
        GradientDrawable shape = new GradientDrawable();
        // A zero-width stroke draws nothing, so the fill colour alone gives the look.
        shape.setStroke(0, colour);
        shape.setCornerRadius(15);
        shape.setColor(colour);
        return shape;
    }
    private void initToolbar() {
        LinearLayout toolbar=findViewById(R.id.toolbar);
        // The light status bar flag exists only from API 23, so older devices keep light status
        // bar icons whatever the style setting.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(Constants.status_bar_style.equalsIgnoreCase("light")){
                int flags = toolbar.getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                toolbar.setSystemUiVisibility(flags);

            }
        }
        //setting status bar color
        Window window = getWindow();
        // Without this flag the window does not draw the status bar background, and
        // setStatusBarColor would have no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            window.setStatusBarColor(JfColors.get("android_status_bar_color"));
        }
        else {
            window.setStatusBarColor(Color.BLACK);
        }

        //setting navigation bar color
        window.setNavigationBarColor(Color.BLACK);

        TextView toolbar_title=findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.scan));

        toolbar.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        toolbar_title.setTextColor(JfColors.get("nav_bar_foreground_color"));

        ImageButton img_back_btn=findViewById(R.id.img_back_btn);
        img_back_btn.setColorFilter(JfColors.get("nav_bar_foreground_color"));
        img_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayout menu=findViewById(R.id.menu);

        // Example: scanning A and then B leaves the list as [B, A], so "B,A" is posted. An empty
        // list shows a toast and sends nothing.
        menu.addView(createTextBtn(null, "Done", new CustomMenuItemClickListener() {
            @Override
            public void CustomMenuItemClicked() {
                if(code_list.size()==0){
                    JfToast.makeText(CartQrCodeScanner.this,getString(R.string.pleaseadd_one_barcode),Toast.LENGTH_SHORT);
                }else{
                    addToCart(TextUtils.join(",", code_list));

                }
            }
        }));
    }
    /**
     * Reuses the given view or makes a new one when tv_btn is null; a null listener leaves the
     * button clickable with no effect.
     */
    private TextView createTextBtn(TextView tv_btn, String text, CustomMenuItemClickListener listener) {
        if (tv_btn == null)
            tv_btn = new TextView(this);
        tv_btn.setText(text);
        tv_btn.setTextColor(JfColors.get("nav_secondary_bar_button_fg"));


        tv_btn.setPadding(getPixelsInDP(8), 0, getPixelsInDP(8), 0);
        tv_btn.setGravity(Gravity.CENTER);
        // The explicit 16sp size comes after the style is applied, so it overrides any size the
        // bold_label style sets.
        tv_btn.setTextAppearance(this, R.style.bold_label);
        tv_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                getPixelsInDP(35));

        // The right margin is 8dp in landscape and 6dp in portrait; the height is fixed at 35dp.
        if(ViewUtil.init().isLandScapeMode(this)){
            params.rightMargin = getPixelsInDP(8);
        }else {
            params.rightMargin = getPixelsInDP(6);
        }
        tv_btn.setLayoutParams(params);
        tv_btn.setBackground(make_border(JfColors.get("nav_secondary_bar_button_border"),
                JfColors.get("nav_secondary_bar_button_bg")));
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.CustomMenuItemClicked();
            }
        });
        // Tags the button with the cart string.
        tv_btn.setTag(getString(R.string.cart));
        return tv_btn;
    }

    private int getPixelsInDP(int p){
        // The cast drops the fraction. Example: 35dp at density 2.75 gives 96.25, which becomes 96
        // px.
        return (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, p, getResources().getDisplayMetrics());
    }

    private Drawable make_border(int b, int c) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(c);
        // The stroke is 2 px wide while the corners are 4dp, so the border thickness does not
        // scale with density.
        shape.setStroke(2, b);
        shape.setCornerRadius(getPixelsInDP(4));
        return shape;
    }


    /**
     * Sends the comma-joined codes together with company, user and table details. The session ID
     * is filled only for a salesperson (matched without regard to case), and an empty one is sent
     * for any other user type.
     */
    public void addToCart( String barcodes_data) {
        String http_url_new = net.Server + net.Folder + "Cart/AddToCartScan";

        HashMap<String, String> postdata = new HashMap<>();
        postdata.put("company_code", Constants.getCompanyCode());
        postdata.put("design_inventory", SingletonClass.getinstance().settings.get("offline_scan_table"));
        postdata.put("table", "temp_cart");

        //mode for querying products
        postdata.put("mode", "only_main_product");

        postdata.put("user_id", SingletonClass.getinstance().userId);
        postdata.put("type_of_user", "normal_user");


        String type_of_user = SingletonClass.getinstance().userType;
        if (type_of_user.toLowerCase().equals("salesperson")) {
            //put sesion_id only in case of salesperson
            postdata.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            //make it empty
            postdata.put("session_id", "");
        }
        // The key for the codes comes from the same column setting that loadList checks, so the
        // server gets them under that column's name.
        postdata.put(SingletonClass.getinstance().settings.get("offline_scan_table_columnname"), barcodes_data);
        postdata.put("order_from", order_form);
        JfServer.request(CartQrCodeScanner.this, http_url_new, postdata, "QrCodeScan", "AddToCartScan", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String responce) {
                try {
                    JSONObject mainjson = new JSONObject(responce);

                    // An error message takes precedence over msg; when neither is present, a
                    // generic server error toast is shown, even if ack is later "1".
                    if (mainjson.has("error")) {
                        String msg = mainjson.getString("error");
                        JfToast.makeText(CartQrCodeScanner.this, msg, Toast.LENGTH_LONG);
                    } else if (mainjson.has("msg")) {
                        String msg = mainjson.getString("msg");
                        JfToast.makeText(CartQrCodeScanner.this, msg, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(CartQrCodeScanner.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }

                    // A reply without ack throws here and jumps to the catch, which also skips the
                    // in-cart list updates below. finish() does not stop this method, so those
                    // updates still run after it.
                    if(mainjson.getString("ack").equalsIgnoreCase("1")){
                        finish();
                        if(SingletonClass.getinstance().settings.get("cart_style").equalsIgnoreCase("1")){
                            ProductCartStyle1Activity.reloadAdvanceCart=true;
                        }
                    }

                    // The shared design ID list is cleared and refilled only when the reply
                    // carries this key; without it, the old entries stay.
                    if (mainjson.has("in_cart_id_dm")) {
                        SingletonClass.getinstance().in_cart_id_list_design.clear();
                        JSONArray ar = mainjson.getJSONArray("in_cart_id_dm");
                        for (int i = 0; i < ar.length(); i++) {
                            SingletonClass.getinstance().in_cart_id_list_design.add(ar.getString(i));
                        }
                    }
                    if (mainjson.has("in_cart_id_im")) {
                        SingletonClass.getinstance().in_cart_id_list_inventory.clear();
                        JSONArray ar = mainjson.getJSONArray("in_cart_id_im");
                        for (int i = 0; i < ar.length(); i++) {
                            SingletonClass.getinstance().in_cart_id_list_inventory.add(ar.getString(i));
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


}
