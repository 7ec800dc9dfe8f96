/*
 * Fills a RecyclerView with product cards and full-width category-story images. The constructor
 * turns global settings from SingletonClass into two flags that decide what the cart icon and
 * add-to-cart button do. Each ViewHolder builds its layout and click handlers once, from the
 * imageType code and the display size. onBindViewHolder then applies each item's cart, wishlist,
 * status, label and quantity state, reading the shared id lists in SingletonClass. Cart and
 * wishlist clicks call ProductViewActivity, so act must be one, and store a callback in a static
 * field of that activity; the callback updates the shared id lists and refreshes the row.
 */
package com.evravan.jewelflowpro.feature_matrix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.MatrixItemClickListener;
import com.evravan.jewelflowpro.common.interfaces.OnProductAddRemoveListener;
import com.evravan.jewelflowpro.common.models.ImageUpdate;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.CartUtil;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfInputBottomSheet;
import com.evravan.jewelflowpro.utils.jflib.JfToast;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Selection state for multi-select comes from SelectableAdapter (isSelected, toggleSelection,
 * getSelectedItems). This class adds the product rows, cart/wishlist handling and the layout
 * variants.
 */
public class MatrixAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {
    /**
     * True when the add-to-cart button works as an add/remove toggle and shows REMOVE for items in
     * the cart. When true, the cart icon is disabled in each ViewHolder. Set only in the
     * constructor, which runs before any ViewHolder reads it.
     */
    boolean isMatrixATCBtnHasToggleFunctionality = false;
    /**
     * True when a cart-icon tap sends the stepper quantity through addAndUpdateToCart instead of
     * toggling the item in or out of the cart. Ignored when the toggle flag above is set, because
     * the ViewHolder checks that flag first.
     */
    boolean isMatrixCartIconHasUpdateFunctionality = false;
    /**
     * Host activity. It is cast to ProductViewActivity for cart, wishlist and selection-count
     * calls, so those paths need that activity type.
     */
    private Activity act;
    /**
     * Backing list shared by reference with every ViewHolder; positions in it are the adapter
     * positions.
     */
    private ArrayList<Products> productList;
    private MatrixItemClickListener matrixItemClickListener;
    /**
     * Layout variant code, compared as a string. The ViewHolder constructor sizes cards for "0" to
     * "6", "8", "9" and a default; onBindViewHolder re-sizes again only for "0" and "2".
     */
    private String imageType;
    /**
     * After the constructor this is never null: "" when nothing was passed, or "Yes" when forced
     * by the show_cart_btn_matrix setting. A value of "Yes" shows the cart icon on every card.
     */
    private String show_atc_matrix;
    /**
     * Display size in pixels, read once in the constructor. Both stay 0 if the activity has no
     * window manager, and every size derived from them then collapses as well.
     */
    private int height;
    private int width;
    /**
     * Copy of SingletonClass.matrixSelectMode, refreshed on each card click before it is compared.
     */
    private String clickMode = "";
    /**
     * Colour of the last sampled image pixel. One field serves all rows, but each value is applied
     * to its own row as soon as it is set.
     */
    int finalImageBgColor;
    /**
     * Each setting read here is dereferenced with equalsIgnoreCase straight away, so these keys
     * must exist in SingletonClass settings before the adapter is created.
     */
    public MatrixAdapter(Activity act, ArrayList<Products> productList, String imageType,String show_atc_matrix, MatrixItemClickListener matrixItemClickListener) {

        this.act = act;
        this.productList = productList;
        this.imageType = imageType;
        this.show_atc_matrix = show_atc_matrix;
        // Normalising null to "" lets later equalsIgnoreCase calls on show_atc_matrix run without
        // null checks.
        if(show_atc_matrix == null){
            this.show_atc_matrix = "";
        }
        // This global setting overrides whatever the caller passed. Even with show_atc_matrix
        // "No", a setting of Yes makes it "Yes".
        if(SingletonClass.getinstance().settings.get("show_cart_btn_matrix").equalsIgnoreCase("Yes")){
            this.show_atc_matrix = "Yes";
        }
        this.matrixItemClickListener = matrixItemClickListener;
        // getMetrics on the default display gives the whole screen size, not the RecyclerView's
        // size. The ViewHolder subtracts fixed dp margins from it later.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Without a window manager, height and width keep their default of 0.
        if (this.act.getWindowManager() != null) {
            this.act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;
        }
        // Example: matrix_add_to_cart_button=yes with matrix_stepper_and_buttons=no gives a toggle
        // button, because there is no stepper whose quantity an update could send.
        if (SingletonClass.getinstance().settings.get("matrix_add_to_cart_button").equalsIgnoreCase("yes") && SingletonClass.getinstance().settings.get("matrix_stepper_and_buttons").equalsIgnoreCase("no")) {
            isMatrixATCBtnHasToggleFunctionality = true;
        }
        // Inventory lists with the stepper turned off for inventory also get the toggle, even when
        // matrix_stepper_and_buttons is yes.
        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master") && SingletonClass.getinstance().settings.get("show_qty_stepper_in_inventory").equalsIgnoreCase("no") && SingletonClass.getinstance().settings.get("matrix_add_to_cart_button").equalsIgnoreCase("yes")) {
            isMatrixATCBtnHasToggleFunctionality = true;
        }
        // Update mode needs three things: the add-to-cart button off, the stepper on, and the cart
        // icon shown. For inventory_master it also needs the inventory stepper setting to be Yes;
        // otherwise the flag stays false.
        if (SingletonClass.getinstance().settings.get("matrix_add_to_cart_button").equalsIgnoreCase("No") && SingletonClass.getinstance().settings.get("matrix_stepper_and_buttons").equalsIgnoreCase("Yes") && this.show_atc_matrix.equalsIgnoreCase("Yes")) {
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                isMatrixCartIconHasUpdateFunctionality = SingletonClass.getinstance().settings.get("show_qty_stepper_in_inventory").equalsIgnoreCase("Yes");
            } else {
                isMatrixCartIconHasUpdateFunctionality = true;
            }
        }

    }

    /**
     * Counts every row, story rows and products alike.
     */
    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Story rows use type 10 and products type 20. onCreateViewHolder only knows these two values,
     * and returns null for any other.
     */
    @Override
    public int getItemViewType(int position) {
        if (productList.get(position).isCatStory) {
            return 10;
        } else {
            return 20;
        }
    }

    /**
     * Picks the layout by view type. Product holders get a reference to productList so their click
     * handlers can look up the bound item.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any view type other than 10 or 20.
        RecyclerView.ViewHolder holder = null;
        // matrix_item holds the product card; its size is set in the ViewHolder constructor.
        if (viewType == 20) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item, parent, false);
            holder = new ViewHolder(view, productList);
        } else if (viewType == 10) {
            // Story rows use their own layout and the smaller CatStoryViewHolder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_cat_steory, parent, false);

            // Get the layout params for the view
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Only a staggered grid has a full-span flag. Setting it makes the story stretch
            // across every column; under other layout managers this block is skipped.
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                // Set full span
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
            holder = new CatStoryViewHolder(view);

        }
        return holder;
    }

    /**
     * Binds product and story rows. For products the order is: selection look, catalogue edit
     * look, image, badge placement and visibility, status badge, text labels, stepper/button
     * state, then imageType sizing. Because holders are recycled, each branch sets both the on and
     * off state of what it touches.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder1, final int position) {
        if (viewHolder1 instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder1;
            // Reapplied on each bind so a recycled card picks up the current theme colour.
            holder.ll_container.setBackgroundColor(JfColors.get("body_background"));
            // isSelected comes from SelectableAdapter. The overlay and scale both follow it, so a
            // row deselected elsewhere returns to full size on its next bind.
            holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
            // Selected cards shrink to 90% after a 100 ms delay, over 200 ms; unselected cards
            // animate back to 100%.
            if (isSelected(position)) {
                holder.ll_container.animate().scaleX(0.9f).scaleY(0.9f).setStartDelay(100).setDuration(200).start();
            } else {
                holder.ll_container.animate().scaleX(1.0f).scaleY(1.0f).setStartDelay(100).setDuration(200).start();
            }
            // The checkbox and dimming follow the catalogue selection in edit mode and are reset
            // otherwise.
            if (SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED && SingletonClass.getinstance().myCatalogueSelectedProductIds != null && SingletonClass.getinstance().myCatalogueSelectedProductIds.contains(productList.get(position).designMasterId)) {
                holder.cb_catalogue_select.setChecked(true);
                holder.rv_product_img_container.setAlpha(0.4f);
                holder.llLabels.setAlpha(0.4f);
            } else {
                holder.cb_catalogue_select.setChecked(false);
                holder.rv_product_img_container.setAlpha(1.0f);
                holder.llLabels.setAlpha(1.0f);
            }
            // The catalogue check above already read productList.get(position).designMasterId, so
            // this null check only guards the block below.
            Products products = productList.get(position);
            if (products != null) {
                // The image override applies only when app image upload is enabled for inventory
                // or design, and the user type is "1", "14" or "15".
                if ((SingletonClass.getinstance().settings.get("allow_image_upload_from_app_im").equalsIgnoreCase("Yes") || SingletonClass.getinstance().settings.get("allow_image_upload_from_app_dm").equalsIgnoreCase("Yes"))
                        && (SingletonClass.getinstance().userType.equalsIgnoreCase("1") || SingletonClass.getinstance().userType.equalsIgnoreCase("14") || SingletonClass.getinstance().userType.equalsIgnoreCase("15"))) {
                    // When Common reports an updated image for this id, its large path and file
                    // name replace the product's values. This changes the Products object itself,
                    // so the new values stay after the row is recycled.
                    ImageUpdate productHasUpdatedImage = Common.init().isProductHasUpdatedImage(products.designMasterId);
                    if (productHasUpdatedImage != null) {
                        products.image_path = productHasUpdatedImage.getPath_large();
                        products.designFiles = productHasUpdatedImage.getImage_name();
                        // Clears the whole global updated-image list as soon as one row has
                        // applied its update.
                        SingletonClass.getinstance().updatedImageProductList.clear();
                    }
                }
                // The folder is large by default, zoom when app_matrix_image_size is "zoom", and
                // cdn + image_path when uploads are enabled. The last overrides both others. The
                // final URL is folderPath + designFiles.
                String folderPath = SingletonClass.getinstance().IMG_LARGE_FOLDER;
                if (products.designFiles != null && !products.designFiles.equalsIgnoreCase("")) {
                    // Runs only when designFiles is non-empty; with no file name, no image request
                    // is made for this bind.
                    if (SingletonClass.getinstance().settings.get("app_matrix_image_size").equalsIgnoreCase("zoom")) {
                        folderPath = SingletonClass.getinstance().IMG_ZOOM_FOLDER;
                    }
                    // The cdn value comes from settings, so the upload-based path depends on both
                    // the cdn key and the product's image_path.
                    if (SingletonClass.getinstance().settings.get("allow_image_upload_from_app_im").equalsIgnoreCase("Yes") || SingletonClass.getinstance().settings.get("allow_image_upload_from_app_dm").equalsIgnoreCase("Yes")) {
                        folderPath = (String) SingletonClass.getinstance().settings.get("cdn") + products.image_path;
                    }

                    JfLogger.logD(".show_watermark",
                            SingletonClass.getinstance().show_watermark);
                    JfLogger.logD("watermark_style",
                            SingletonClass.getinstance().watermark_style);
                    // Glide decodes to a Bitmap so the listener can read pixels. default_img is
                    // used both while loading and on error. SIZE_ORIGINAL and dontTransform keep
                    // the bitmap at its source size, with no crop.
                    GlideApp.with(act).asBitmap().load(folderPath + products.designFiles)
                            .apply(new RequestOptions().placeholder(R.drawable.default_img).dontAnimate().dontTransform().error(R.drawable.default_img).override(Target.SIZE_ORIGINAL)).dontTransform().listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(@NonNull Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // When enabled, the image container background takes the
                                    // colour of a pixel near the top-left corner, so the area
                                    // around a letterboxed image matches the image's own edge.
                                    if (SingletonClass.getinstance().settings.get("set_image_bg_based_on_product_image").equalsIgnoreCase("Yes")) {

                                        // Reads pixel (1, 1), so the decoded bitmap must be at
                                        // least 2×2 pixels.
                                        int positionfirstpixel = resource.getPixel(1, 1);
                                        int red = Color.red(positionfirstpixel);
                                        int blue = Color.blue(positionfirstpixel);
                                        int green = Color.green(positionfirstpixel);
                                        int alpha = Color.alpha(positionfirstpixel);
                                        // Splitting the colour into channels and rebuilding it
                                        // with argb gives back the same ARGB value, alpha
                                        // included.
                                        finalImageBgColor = Color.argb(alpha, red, green, blue);
                                        holder.rv_product_img_container.setBackgroundColor(finalImageBgColor);
                                    }
                                    // Returning false lets Glide go on to set the bitmap into the
                                    // target.
                                    return false;
                                }

                            }).into(holder.prod_img);
                }
                // Debug dump of the four global cart and wishlist id lists on each product bind.
                JfLogger.logD("global list", "************************************************************************************");
                JfLogger.logD("global list cdm", SingletonClass.getinstance().in_cart_id_list_design.toString());
                JfLogger.logD("global list cin", SingletonClass.getinstance().in_cart_id_list_inventory.toString());
                JfLogger.logD("global list wdm", SingletonClass.getinstance().in_wishList_id_list_design.toString());
                JfLogger.logD("global list cin", SingletonClass.getinstance().in_wishList_id_list_inventory.toString());
                JfLogger.logD("global list", "************************************************************************************");


                // By default the design-master cart and wishlist lists are used; the next check
                // swaps in the inventory lists for inventory items.
                ArrayList<String> in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_design;
                ArrayList<String> in_wishList_id_list_design = SingletonClass.getinstance().in_wishList_id_list_design;

                // Membership is decided by the item's own designType, not by the global
                // whichMaster.
                if (products.designType.equalsIgnoreCase("inventory_master")) {
                    in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_inventory;
                    in_wishList_id_list_design = SingletonClass.getinstance().in_wishList_id_list_inventory;
                }
                // Positions the cart and wishlist icons for the four combinations of topleft and
                // topright. Any other combination keeps the placement from the XML.
                if (SingletonClass.getinstance().settings.get("matrix_shortlist_button_position").equalsIgnoreCase("topleft") && SingletonClass.getinstance().settings.get("matrix_cart_button_position").equalsIgnoreCase("topleft")) {
                    // The existing params are edited in place. Rules added here persist on
                    // recycled holders, since removeRule only clears the one rule named.
                    RelativeLayout.LayoutParams params_cart = (RelativeLayout.LayoutParams) holder.ivInCart.getLayoutParams();
                    params_cart.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    params_cart.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    holder.ivInCart.setLayoutParams(params_cart);
                    //setting short list button to the right of the cart due to the relative layout
                    RelativeLayout.LayoutParams params_wishlist = (RelativeLayout.LayoutParams) holder.ivInWishList.getLayoutParams();
                    params_wishlist.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    params_wishlist.addRule(RelativeLayout.RIGHT_OF, R.id.ivInCart);
                    holder.ivInWishList.setLayoutParams(params_wishlist);
                } else if (SingletonClass.getinstance().settings.get("matrix_shortlist_button_position").equalsIgnoreCase("topright") && SingletonClass.getinstance().settings.get("matrix_cart_button_position").equalsIgnoreCase("topleft")) {
                    //setting short list button to the right of the view
                    RelativeLayout.LayoutParams params_wishlist = (RelativeLayout.LayoutParams) holder.ivInWishList.getLayoutParams();
                    params_wishlist.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    params_wishlist.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    holder.ivInWishList.setLayoutParams(params_wishlist);
                    //setting cart button to the left of the view
                    RelativeLayout.LayoutParams params_cart = (RelativeLayout.LayoutParams) holder.ivInCart.getLayoutParams();
                    params_cart.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    params_cart.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    holder.ivInCart.setLayoutParams(params_cart);
                } else if (SingletonClass.getinstance().settings.get("matrix_shortlist_button_position").equalsIgnoreCase("topleft") && SingletonClass.getinstance().settings.get("matrix_cart_button_position").equalsIgnoreCase("topright")) {
                    //setting short list button to the left of the view
                    RelativeLayout.LayoutParams params_wishlist = (RelativeLayout.LayoutParams) holder.ivInWishList.getLayoutParams();
                    params_wishlist.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params_wishlist.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    holder.ivInWishList.setLayoutParams(params_wishlist);
                    //setting cart button to the right of the view
                    RelativeLayout.LayoutParams params_cart = (RelativeLayout.LayoutParams) holder.ivInCart.getLayoutParams();
                    params_cart.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params_cart.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    holder.ivInCart.setLayoutParams(params_cart);
                } else if (SingletonClass.getinstance().settings.get("matrix_shortlist_button_position").equalsIgnoreCase("topright") && SingletonClass.getinstance().settings.get("matrix_cart_button_position").equalsIgnoreCase("topright")) {
                    // When both icons sit top right, fresh 30×30 params with a 6 dp top and end
                    // margin replace the old ones, so rules left by earlier binds are dropped.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtil.init().getPixelsInDP(act, 30), ViewUtil.init().getPixelsInDP(act, 30));
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.setMargins(0, ViewUtil.init().getPixelsInDP(act, 6), ViewUtil.init().getPixelsInDP(act, 6), 0);
                    holder.ivInCart.setLayoutParams(params);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewUtil.init().getPixelsInDP(act, 30), ViewUtil.init().getPixelsInDP(act, 30));
                    // The wishlist icon moves to the end only when the cart icon will be hidden:
                    // item not in the cart and show_atc_matrix not "Yes". Otherwise it is placed
                    // just before the cart icon.
                    if (!in_cart_id_list_design.contains(products.designMasterId) && !show_atc_matrix.equalsIgnoreCase("Yes")) {
                        params2.addRule(RelativeLayout.ALIGN_PARENT_END);
                    } else {
                        //setting short list button before the cart due to the relative layout
                        params2.addRule(RelativeLayout.START_OF, R.id.ivInCart);
                    }
                    params2.setMargins(0, ViewUtil.init().getPixelsInDP(act, 6), ViewUtil.init().getPixelsInDP(act, 6), 0);
                    holder.ivInWishList.setLayoutParams(params2);
                }

                // Catalogue edit mode hides the cart and wishlist icons and shows the selection
                // checkbox instead.
                if (SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                    holder.ivInCart.setVisibility(View.GONE);
                    holder.ivInWishList.setVisibility(View.GONE);
                    holder.cb_catalogue_select.setVisibility(View.VISIBLE);
                } else {
                    holder.cb_catalogue_select.setVisibility(View.GONE);
                    // With show_atc_matrix "Yes" the cart icon shows on every card. Otherwise it
                    // shows only as an indicator for items in the cart, and only if
                    // matrix_cart_indicator is Yes.
                    if (show_atc_matrix.equalsIgnoreCase("Yes")) {
                        holder.ivInCart.setVisibility(View.VISIBLE);
                    } else if (in_cart_id_list_design.contains(products.designMasterId)) {
                        // Example: show_atc_matrix "" with an item in the cart and
                        // matrix_cart_indicator "No" leaves the icon hidden.
                        if (SingletonClass.getinstance().settings.get("matrix_cart_indicator").equalsIgnoreCase("Yes")) {
                            holder.ivInCart.setVisibility(View.VISIBLE);
                        } else {
                            holder.ivInCart.setVisibility(View.GONE);
                        }
                    } else {
                        holder.ivInCart.setVisibility(View.GONE);
                    }
                    // enable_shortlist "no" hides the wishlist icon whatever the item's state.
                    if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
                        holder.ivInWishList.setVisibility(View.GONE);
                    } else {
                        JfLogger.logD("ivInWishList", "************************************************************************************=+=+=+=+");
                        // Items in the wishlist always show a highlighted icon. Others show a grey
                        // one, and only when show_wishlist_btn_matrix is Yes.
                        if (in_wishList_id_list_design.contains(products.designMasterId)) {
                            holder.ivInWishList.setImageDrawable(DrawableUtil.init().createCartWishListBadge(act, R.drawable.ic_in_wishlist2, JfColors.get("icon_highlight_color")));
                            holder.ivInWishList.setVisibility(View.VISIBLE);
                        } else {
                            holder.ivInWishList.setImageDrawable(DrawableUtil.init().createCartWishListBadge(act, R.drawable.ic_in_wishlist2, act.getResources().getColor(R.color.dk_grey)));

                            // Without this setting the icon is also disabled in the ViewHolder
                            // constructor.
                            if (SingletonClass.getinstance().settings.get("show_wishlist_btn_matrix").equalsIgnoreCase("Yes")) {
                                holder.ivInWishList.setVisibility(View.VISIBLE);
                                JfLogger.logD("ivInWishList", "************************************************************************************=============");
                            } else {
                                holder.ivInWishList.setVisibility(View.GONE);
                            }
                        }
                    }

                    // The badge colour and button label follow cart membership: highlighted plus
                    // REMOVE or UPDATE_CART when in the cart, grey plus ADD_TO_CART when not.
                    if (in_cart_id_list_design.contains(products.designMasterId)) {
                        holder.ivInCart.setImageDrawable(DrawableUtil.init().createCartWishListBadge(act, R.drawable.ic_in_cart2, JfColors.get("icon_highlight_color")));
                        // The button label is changed only when the add-to-cart button is enabled.
                        if (SingletonClass.getinstance().settings.get("matrix_add_to_cart_button").equalsIgnoreCase("yes")) {
                            // Toggle mode shows REMOVE in the normal button colours; update mode
                            // shows UPDATE_CART in the update colours.
                            if (isMatrixATCBtnHasToggleFunctionality) {
                                holder.btnAddToCart.setText(R.string.REMOVE);
                                holder.btnAddToCart.getBackground().setColorFilter(JfColors.get("button_background_color"), PorterDuff.Mode.SRC_IN);
                                holder.btnAddToCart.setTextColor(JfColors.get("button_foreground_color"));
                            } else {
                                holder.btnAddToCart.setText(R.string.UPDATE_CART);
                                holder.btnAddToCart.getBackground().setColorFilter(JfColors.get("update_btn_bg_color"), PorterDuff.Mode.SRC_IN);
                                holder.btnAddToCart.setTextColor(JfColors.get("update_btn_fg_color"));
                            }
                        }
                    } else {
                        holder.ivInCart.setImageDrawable(DrawableUtil.init().createCartWishListBadge(act, R.drawable.ic_in_cart2, act.getResources().getColor(R.color.dk_grey)));
                        // For items not in the cart, the button goes back to ADD_TO_CART in the
                        // normal colours.
                        if (SingletonClass.getinstance().settings.get("matrix_add_to_cart_button").equalsIgnoreCase("yes")) {
                            // Compares the text currently on the recycled button. If it still
                            // shows something other than "Add to Cart", such as after a removal,
                            // the quantity is reset to min_order_quantity before the label
                            // changes.
                            if (!holder.btnAddToCart.getText().toString().equalsIgnoreCase("Add to Cart")) {
                                products.product_current_quantity = products.min_order_quantity;
                            }
                            // Set after the check above, because the check reads the previous
                            // label.
                            holder.btnAddToCart.setText(R.string.ADD_TO_CART);
                            holder.btnAddToCart.getBackground().setColorFilter(JfColors.get("button_background_color"), PorterDuff.Mode.SRC_IN);
                            holder.btnAddToCart.setTextColor(JfColors.get("button_foreground_color"));
                        }
                    }
                }


                // The status badge is hidden in edit mode. Otherwise both branches below apply the
                // same rule: hide when status is null or empty, else show it with its colours.
                if (SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                    holder.tvStatus.setVisibility(View.GONE);
                } else {
                    // Both branches run identical code, so the master type does not change how the
                    // status badge looks.
                    if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                        if (products.status != null) {
                            if (products.status.isEmpty()) {
                                holder.tvStatus.setVisibility(View.GONE);
                            } else {
                                holder.tvStatus.setVisibility(View.VISIBLE);
                                holder.tvStatus.setText(products.status);
                                // The text colour comes from foreground_color and the badge tint
                                // from background_color, both parsed by
                                // JfColors.getColorFromRgbStr.
                                int color1 = JfColors.getColorFromRgbStr(products.foreground_color);
                                int color2 = JfColors.getColorFromRgbStr(products.background_color);
                                holder.tvStatus.setTextColor(color1);
                                // The background drawable is reset before tinting, so the SRC_IN
                                // filter colours the button_background shape and not a leftover
                                // drawable.
                                holder.tvStatus.setBackgroundResource(R.drawable.button_background);
                                holder.tvStatus.getBackground().setColorFilter(color2, PorterDuff.Mode.SRC_IN);
                                // Padding is in raw pixels (15, 10); text size is 12 sp.
                                holder.tvStatus.setPadding(15, 10, 15, 10);
                                holder.tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            }

                        } else {
                            holder.tvStatus.setVisibility(View.GONE);
                        }
                    } else {
                        if (products.status != null) {
                            if (products.status.isEmpty()) {
                                holder.tvStatus.setVisibility(View.GONE);
                            } else {
                                holder.tvStatus.setVisibility(View.VISIBLE);
                                holder.tvStatus.setText(products.status);
                                int color1 = JfColors.getColorFromRgbStr(products.foreground_color);
                                int color2 = JfColors.getColorFromRgbStr(products.background_color);
                                holder.tvStatus.setTextColor(color1);
                                holder.tvStatus.setBackgroundResource(R.drawable.button_background);
                                holder.tvStatus.getBackground().setColorFilter(color2, PorterDuff.Mode.SRC_IN);
                                holder.tvStatus.setPadding(15, 10, 15, 10);
                                holder.tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            }

                        } else {
                            holder.tvStatus.setVisibility(View.GONE);
                        }
                    }

                }

                if (SingletonClass.getinstance().show_wastage.equalsIgnoreCase("1")) {
                    holder.ivDot.setVisibility(View.GONE);
                } else {
                    holder.ivDot.setVisibility(View.GONE);
                }

                // Labels are built as new views on every bind, so the old ones are removed first;
                // otherwise a recycled card would pile up rows.
                holder.llLabels.removeAllViews();
                // An optional centred header label comes before the label rows. Its source is
                // product_name, mfg_code or search_item_code, chosen by center_label_matrix_value.
                if (SingletonClass.getinstance().settings.get("show_center_label_matrix").equalsIgnoreCase("Yes")) {

                    // The product name is upper-cased with Locale.ROOT, so the result does not
                    // depend on the device language.
                    if (SingletonClass.getinstance().settings.get("center_label_matrix_value").equalsIgnoreCase("product_name")) {
                        TextView lblName = new TextView(act);
                        lblName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        // Product_name is upper-cased without a null check, so this mode needs a
                        // non-null name.
                        lblName.setText(products.Product_name.toUpperCase(Locale.ROOT));
                        lblName.setTextColor(JfColors.get("matrix_value_color"));
                        TextViewCompat.setTextAppearance(lblName, R.style.matrix_label);
                        lblName.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                        // Setting min and max lines to 2 keeps the header two lines tall on every
                        // card, so cards with short names line up with the rest.
                        lblName.setMaxLines(2);
                        lblName.setMinLines(2);
                        lblName.setEllipsize(TextUtils.TruncateAt.END);
                        // Text size follows the screen size class: 16 on xlarge, 14 on large, 13
                        // otherwise. setTextSize(float) uses sp. The same scale is used for every
                        // label below.
                        if ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {//Code for handling optimization for tablets
                            lblName.setTextSize(16f);
                        } else if ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                            lblName.setTextSize(14f);

                        } else {
                            lblName.setTextSize(13f);
                        }

                        holder.llLabels.addView(lblName);
                    } else if (SingletonClass.getinstance().settings.get("center_label_matrix_value").equalsIgnoreCase("mfg_code")) {
                        // A null mfg_code adds no header at all.
                        if (products.mfg_code != null) {
                            TextView mfg_code = new TextView(act);
                            mfg_code.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            mfg_code.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                            mfg_code.setText(products.mfg_code);
                            // 8 dp side padding keeps the code text off the card edges.
                            mfg_code.setPadding(ViewUtil.init().getPixelsInDP(act, 8), 0, ViewUtil.init().getPixelsInDP(act, 8), 0);
                            mfg_code.setTextColor(JfColors.get("matrix_label_color"));
                            mfg_code.setMinLines(2);
                            mfg_code.setMaxLines(2);
                            TextViewCompat.setTextAppearance(mfg_code, R.style.matrix_label);
                            mfg_code.setEllipsize(TextUtils.TruncateAt.END);
                            if ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {//Code for handling optimization for tablets
                                mfg_code.setTextSize(16f);
                                mfg_code.setMaxHeight(80);
                            } else if ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                                mfg_code.setTextSize(14f);
                                mfg_code.setMaxHeight(80);
                            } else {
                                mfg_code.setTextSize(13f);
                                mfg_code.setMaxHeight(120);
                            }
                            holder.llLabels.addView(mfg_code);
                        }
                    } else if (SingletonClass.getinstance().settings.get("center_label_matrix_value").equalsIgnoreCase("search_item_code")) {
                        // The search item code header is centred on both axes and, unlike the two
                        // above, sets no line limits.
                        if (products.search_item_code != null) {
                            TextView mfg_code = new TextView(act);
                            mfg_code.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            mfg_code.setGravity(Gravity.CENTER);
                            mfg_code.setText(products.search_item_code);
                            mfg_code.setTextColor(JfColors.get("matrix_label_color"));
                            TextViewCompat.setTextAppearance(mfg_code, R.style.matrix_label);
                            mfg_code.setEllipsize(TextUtils.TruncateAt.END);
                            if ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {//Code for handling optimization for tablets
                                mfg_code.setTextSize(16f);
                                mfg_code.setMaxHeight(80);
                            } else if ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                                mfg_code.setTextSize(14f);
                                mfg_code.setMaxHeight(80);
                            } else {
                                mfg_code.setTextSize(13f);
                                mfg_code.setMaxHeight(120);
                            }
                            holder.llLabels.addView(mfg_code);

                        }
                    }
                }
                // labels and values are parallel lists indexed by k, so values must have at least
                // as many entries as labels. Each pass adds one horizontal row: the name on the
                // right, the value on the left.
                for (int k = 0; k < products.labels.size(); k++) {
                    LinearLayout llRowLabel = new LinearLayout(act);
                    llRowLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    llRowLabel.setOrientation(LinearLayout.HORIZONTAL);
                    // Both children take weight 2.9 against a weight sum of 5, and the row is
                    // centred.
                    llRowLabel.setWeightSum(5);
                    llRowLabel.setGravity(Gravity.CENTER);
                    TextView nameLabel = new TextView(act);
                    // Names are right-aligned so the ":" separators line up down the column.
                    nameLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.9F));
                    nameLabel.setGravity(Gravity.END);
                    nameLabel.setText(products.labels.get(k) + " : ");
                    TextViewCompat.setTextAppearance(nameLabel, R.style.matrix_label);
                    // Name views get id k and value views k + 1000, so the two kinds never share
                    // an id inside a card.
                    nameLabel.setId(k);
                    nameLabel.setTextColor(JfColors.get("matrix_label_color"));
                    if ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {//Code for handling optimization for tablets
                        nameLabel.setTextSize(16f);
                    } else if ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        nameLabel.setTextSize(14f);
                    } else {
                        nameLabel.setTextSize(13f);
                    }
                    // With four or more labels, the names for the search item code and mfg code
                    // are left out, and only their values are shown. Indexes are stored as strings
                    // and parsed here.
                    if (products.labels.size() >= 4) {
                        // indexSearchItemCode and indexMFGCode are called with isEmpty directly
                        // here, so this path needs both to be non-null.
                        if (!products.indexSearchItemCode.isEmpty() && k == Integer.parseInt(products.indexSearchItemCode)) {
                            JfLogger.logD("tag", "skip printing search item code id label is more the 4");
                        } else if (!products.indexMFGCode.isEmpty() && k == Integer.parseInt(products.indexMFGCode)) {
                            JfLogger.logD("tag", "skip printing Mfg code id label is more the 4");
                        } else {
                            llRowLabel.addView(nameLabel);
                        }
                    } else {
                        llRowLabel.addView(nameLabel);
                    }


                    // The value view is added even when its name was skipped, so each row still
                    // holds one value.
                    TextView nameText = new TextView(act);
                    nameText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.9F));
                    nameText.setGravity(Gravity.START);
                    TextViewCompat.setTextAppearance(nameText, R.style.matrix_value);

                    // A null or empty value shows "-" instead of a blank.
                    if (products.values.get(k) == null || products.values.get(k).equals("")) {
                        nameText.setText("-");
                    } else {
                        // Each index field marks which label position holds a given kind of value.
                        // A null or empty index never matches. Example: indexGrossWt "2" with k =
                        // 2 formats the value to gwt_decimal_count decimals.
                        if ((products.indexGrossWt != null) && (!products.indexGrossWt.isEmpty()) && k == Integer.parseInt(products.indexGrossWt)) {
                            nameText.setText(JfNumberFormatter.decimalFormat(products.values.get(k), SingletonClass.getinstance().settings.get("gwt_decimal_count")));
                        } else if ((products.indexNetWt != null) && (!products.indexNetWt.isEmpty()) && k == Integer.parseInt(products.indexNetWt)) {
                            nameText.setText(JfNumberFormatter.decimalFormat(products.values.get(k), SingletonClass.getinstance().settings.get("nwt_decimal_count")));
                        } else if ((products.indexKaratRate != null) && (!products.indexKaratRate.isEmpty()) && k == Integer.parseInt(products.indexKaratRate)) {
                            // Karat rate, labour charges, gold charges and total cost go through
                            // convertAndFormatMoney. Karat and size are shown as they are.
                            nameText.setText(JfNumberFormatter.convertAndFormatMoney(products.values.get(k)));
                        } else if ((products.indexKarat != null) && (!products.indexKarat.isEmpty()) && k == Integer.parseInt(products.indexKarat)) {
                            nameText.setText(products.values.get(k));
                        } else if ((products.indexSize != null) && (!products.indexSize.isEmpty()) && k == Integer.parseInt(products.indexSize)) {
                            nameText.setText(products.values.get(k));
                        } else if ((products.indexLabourCharges != null) && (!products.indexLabourCharges.isEmpty()) && k == Integer.parseInt(products.indexLabourCharges)) {
                            nameText.setText(JfNumberFormatter.convertAndFormatMoney(products.values.get(k)));
                        } else if ((products.indexGoldCharges != null) && (!products.indexGoldCharges.isEmpty()) && k == Integer.parseInt(products.indexGoldCharges)) {
                            nameText.setText(JfNumberFormatter.convertAndFormatMoney(products.values.get(k)));
                        } else if ((products.indexTotalCost != null) && (!products.indexTotalCost.isEmpty()) && k == Integer.parseInt(products.indexTotalCost)) {
                            nameText.setText(JfNumberFormatter.convertAndFormatMoney(products.values.get(k)));
                        } else if ((products.indexMFGCode != null) && (!products.indexMFGCode.isEmpty()) && k == Integer.parseInt(products.indexMFGCode)) {
                            // Code values are set only when their label text is non-empty;
                            // otherwise the value view keeps no text.
                            if (!products.labels.get(k).isEmpty()) {
                                nameText.setText(products.values.get(k));
                                // With four or more labels (name hidden above), the code is styled
                                // as a label and centred.
                                if (products.labels.size() >= 4) {
                                    TextViewCompat.setTextAppearance(nameText, R.style.matrix_label);
                                    nameText.setGravity(Gravity.CENTER);
                                    nameText.setTextColor(Color.BLACK);
                                }
                            }
                        } else if ((products.indexSearchItemCode != null) && (!products.indexSearchItemCode.isEmpty()) && k == Integer.parseInt(products.indexSearchItemCode)) {
                            if (!products.labels.get(k).isEmpty()) {
                                nameText.setText(products.values.get(k));
                                if (products.labels.size() >= 4) {
                                    TextViewCompat.setTextAppearance(nameText, R.style.matrix_label);
                                    nameText.setGravity(Gravity.CENTER);
                                    nameText.setTextColor(Color.BLACK);
                                }
                            }
                        } else {
                            nameText.setText(products.values.get(k));
                        }
                    }

                    // Offset by 1000 to stay apart from the name view ids.
                    nameText.setId(k + 1000);
                    // Runs after the per-index branches, so this colour replaces the black set for
                    // code values.
                    nameText.setTextColor(JfColors.get("matrix_value_color"));
                    // One line, capped at 10 ems and ellipsized at the end, keeps long values from
                    // widening the row.
                    nameText.setMaxLines(1);
                    nameText.setMaxEms(10);

                    nameText.setEllipsize(TextUtils.TruncateAt.END);
                    if ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {//Code for handling optimization for tablets
                        nameText.setTextSize(16f);
                    } else if ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        nameText.setTextSize(14f);

                    } else {
                        nameText.setTextSize(13f);
                    }
                    llRowLabel.addView(nameText);
                    holder.llLabels.addView(llRowLabel);
                    // Landscape adds 3 dp side and 10 dp top/bottom padding to the label block. It
                    // is set again on each row, with the same values.
                    if (ViewUtil.init().isLandScapeMode(act)) {
                        holder.llLabels.setPadding(ViewUtil.init().getPixelsInDP(act, 3), ViewUtil.init().getPixelsInDP(act, 10), ViewUtil.init().getPixelsInDP(act, 3), ViewUtil.init().getPixelsInDP(act, 10));
                    }

                }
                // Edit mode hides the stepper and the add-to-cart button.
                if (SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                    if (holder.img_dec.getVisibility() == View.VISIBLE || holder.img_inc.getVisibility() == View.VISIBLE) {
                        holder.img_inc.setVisibility(View.GONE);
                        holder.img_dec.setVisibility(View.GONE);
                    }
                    holder.quantity_stepper.setVisibility(View.GONE);
                    holder.btnAddToCart.setVisibility(View.GONE);
                } else {
                    // The stepper is shown when enabled, except for inventory_master with the
                    // inventory stepper turned off. This matches the check in the ViewHolder
                    // constructor that attaches its listeners.
                    if (SingletonClass.getinstance().settings.get("matrix_stepper_and_buttons").equalsIgnoreCase("yes") && !(SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master") && SingletonClass.getinstance().settings.get("show_qty_stepper_in_inventory").equalsIgnoreCase("no"))) {
                        holder.quantity_stepper.setVisibility(View.VISIBLE);
                        holder.img_inc.setVisibility(View.VISIBLE);
                        holder.img_dec.setVisibility(View.VISIBLE);
                    }
                    // Only shown here. The ViewHolder constructor also makes it visible when the
                    // setting is yes.
                    if (SingletonClass.getinstance().settings.get("matrix_add_to_cart_button").equalsIgnoreCase("yes")) {
                        holder.btnAddToCart.setVisibility(View.VISIBLE);
                    }
                    // multi_select dims the stepper to 70% and disables the add-to-cart button;
                    // other modes restore full opacity and enable it.
                    if (SingletonClass.getinstance().settings.get("matrix_stepper_and_buttons").equalsIgnoreCase("yes") || SingletonClass.getinstance().settings.get("matrix_add_to_cart_button").equalsIgnoreCase("yes")) {

                        // Example: matrixSelectMode "multi_select" with both controls enabled
                        // gives alpha 0.7 on stepper and icons, and a disabled button.
                        if (SingletonClass.getinstance().matrixSelectMode.equalsIgnoreCase("multi_select")) {
                            if (SingletonClass.getinstance().settings.get("matrix_stepper_and_buttons").equalsIgnoreCase("yes")) {
                                holder.quantity_stepper.setAlpha(0.7f);
                                holder.img_inc.setAlpha(0.7f);
                                holder.img_dec.setAlpha(0.7f);
                            }
                            if (SingletonClass.getinstance().settings.get("matrix_add_to_cart_button").equalsIgnoreCase("yes")) {
                                holder.btnAddToCart.setEnabled(false);
                                holder.btnAddToCart.setAlpha(0.7f);
                            }
                        } else {
                            if (SingletonClass.getinstance().settings.get("matrix_stepper_and_buttons").equalsIgnoreCase("yes")) {
                                holder.quantity_stepper.setAlpha(1.0f);
                                holder.img_inc.setAlpha(1.0f);
                                holder.img_dec.setAlpha(1.0f);
                            }
                            if (SingletonClass.getinstance().settings.get("matrix_add_to_cart_button").equalsIgnoreCase("yes")) {
                                holder.btnAddToCart.setEnabled(true);
                                holder.btnAddToCart.setAlpha(1.0f);
                            }

                        }
                    }
                    // The quantity field is re-enabled on each bind and gets a new filter, because
                    // the bounds depend on the bound product.
                    if (SingletonClass.getinstance().settings.get("matrix_stepper_and_buttons").equalsIgnoreCase("yes")) {
                        holder.etQuantity.setEnabled(true);
                        holder.etQuantity.setFocusable(true);
                        holder.etQuantity.setClickable(true);
                        holder.quantity_stepper.setClickable(true);
                        holder.quantity_stepper.setFocusable(true);
                        // min_order_quantity, and for unique inventory designs max_order_quantity,
                        // are parsed with Integer.parseInt, so they must be numeric strings.
                        ProductQtyInputFilter filter = null;
                        // Unique inventory designs get both a minimum and a maximum bound; all
                        // other items get only the minimum.
                        if (SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes") && products.designType.equalsIgnoreCase("inventory_master")) {
                            filter = new ProductQtyInputFilter(Integer.parseInt(products.min_order_quantity), Integer.parseInt(products.max_order_quantity), true);
                        } else {

                            filter = new ProductQtyInputFilter(Integer.parseInt(products.min_order_quantity));
                        }
                        // Tells the filter whether the item is already in the cart before any text
                        // passes through it.
                        filter.updateInCartStatus(in_cart_id_list_design.contains(products.designMasterId));
                        // Set before setText, since TextView.setText passes text through the
                        // installed filters.
                        holder.etQuantity.setFilters(new InputFilter[]{filter});
                        // Writing the text also fires the ViewHolder's TextWatcher, which stores
                        // the same value back into product_current_quantity.
                        holder.etQuantity.setText(products.product_current_quantity);
                    }
                }

            }

            // Only "0" and "2" are re-sized at bind time, because their height depends on the
            // product's image_height_type. The other codes keep the sizes set in the ViewHolder
            // constructor.
            switch (imageType) {
                case "0":
                    FrameLayout.LayoutParams params_rl0;
                    // Horizontal images get a short container. Example: recyclerViewWidth 1068
                    // gives 1068 / 8 = 133 px in portrait and 1068 / 16 = 66 px in landscape,
                    // before any card trim.
                    if (products.image_height_type.equalsIgnoreCase("horizontal")) {
                        params_rl0 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Integer division; the remainder is dropped.
                        int size = holder.recyclerViewWidth / 8; // finding size of image
                        if (ViewUtil.init().isLandScapeMode(act)) {
                            size = holder.recyclerViewWidth / 16; // for landscape image size is reduced by half
                        }

                        // Card style takes getPixelsInDP(act, 12) off the height, matching the
                        // card margins.
                        if (SingletonClass.getinstance().settings.get("matrix_display_style").equalsIgnoreCase("card")) {
                            size = size - ViewUtil.init().getPixelsInDP(act, 12);
                        }
                        LinearLayout.LayoutParams para0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
                        para0.setMargins(0, 0, 0, 0);
                        holder.rv_product_img_container.setLayoutParams(para0); // setting the image size accordingly
                    } else{
                        // Non-horizontal images use 65% of half the recycler height. Example:
                        // recyclerViewHeight 1801 gives 1801 / 2 = 900 (integer), then 900 × 0.65
                        // = 585 px.
                        double multipler = 0.65;
                        params_rl0 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The division by 2 runs on ints before the multiply, so odd heights lose
                        // half a pixel first.
                        LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((holder.recyclerViewHeight / 2) * multipler));
                        para1.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(act, 8));
                        holder.rv_product_img_container.setLayoutParams(para1);
                    }
                    // The same card or flat styling as in the ViewHolder constructor, reapplied
                    // because new params replace the card's layout params here.
                    if (SingletonClass.getinstance().settings.get("matrix_display_style").equalsIgnoreCase("card")) {
                        int margin = ViewUtil.init().getPixelsInDP(act, 4);
                        int margin_b = ViewUtil.init().getPixelsInDP(act, 3);
                        if (imageType.equals("3") || imageType.equals("4") || imageType.equals("5") || imageType.equals("9")) {
                            params_rl0.setMargins(margin, margin, margin + margin, margin);
                        } else {
                            params_rl0.setMargins(margin, margin, margin, margin);
                        }

                        // Card corners use a 4 dp radius and 3 dp elevation; flat style uses 1 dp
                        // margins with no radius or elevation.
                        holder.cv_matrix_item.setRadius(margin);
                        holder.cv_matrix_item.setElevation(margin_b);
                    } else {
                        // Flat style: 1 dp on every side.
                        int margin = ViewUtil.init().getPixelsInDP(act, 1);
                        params_rl0.setMargins(margin, margin, margin, margin);
                        holder.cv_matrix_item.setRadius(0);
                        holder.cv_matrix_item.setElevation(0);
                    }
                    holder.cv_matrix_item.setLayoutParams(params_rl0);
                    break;
                // In portrait, "2" gives a square-ish image as tall as the recycler width, or a
                // quarter of that for horizontal images. Landscape fills the parent instead.
                case "2":
                    FrameLayout.LayoutParams params_ll_2;
                    // Horizontal images in portrait: recyclerViewWidth / 4, minus the card trim.
                    if (products.image_height_type.equalsIgnoreCase("horizontal") && !ViewUtil.init().isLandScapeMode(act)) {
                        params_ll_2 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        int size = holder.recyclerViewWidth / 4;
                        if (SingletonClass.getinstance().settings.get("matrix_display_style").equalsIgnoreCase("card")) {
                            size = size - ViewUtil.init().getPixelsInDP(act, 12);
                        }
                        LinearLayout.LayoutParams para2_h = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
                        para2_h.setMargins(0, 0, 0, 0);
                        holder.rv_product_img_container.setLayoutParams(para2_h);
                    } else if (ViewUtil.init().isLandScapeMode(act)) {
                        // Landscape leaves the image container's params unchanged and only makes
                        // the card fill its parent.
                        params_ll_2 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    } else {
                        // Portrait, non-horizontal: the height equals recyclerViewWidth, so the
                        // image is roughly as tall as the card is wide.
                        params_ll_2 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Example: 1068 px wide in flat style gives a 1068 px tall image
                        // container.
                        int size = holder.recyclerViewWidth;
                        if (SingletonClass.getinstance().settings.get("matrix_display_style").equalsIgnoreCase("card")) {
                            size = size - ViewUtil.init().getPixelsInDP(act, 12);
                        }
                        LinearLayout.LayoutParams para1_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
                        para1_2.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(act, 8));
                        holder.rv_product_img_container.setLayoutParams(para1_2);
                    }

                    if (SingletonClass.getinstance().settings.get("matrix_display_style").equalsIgnoreCase("card")) {
                        int margin = ViewUtil.init().getPixelsInDP(act, 4);
                        int margin_b = ViewUtil.init().getPixelsInDP(act, 3);
                        if (imageType.equals("3") || imageType.equals("4") || imageType.equals("5") || imageType.equals("9")) {
                            params_ll_2.setMargins(margin, margin, margin + margin, margin);
                        } else {
                            params_ll_2.setMargins(margin, margin, margin, margin);
                        }

                        holder.cv_matrix_item.setRadius(margin);
                        holder.cv_matrix_item.setElevation(margin_b);
                    } else {
                        int margin = ViewUtil.init().getPixelsInDP(act, 1);
                        params_ll_2.setMargins(margin, margin, margin, margin);
                        holder.cv_matrix_item.setRadius(0);
                        holder.cv_matrix_item.setElevation(0);
                    }
                    holder.cv_matrix_item.setLayoutParams(params_ll_2);
                    break;
            }
        }
        // Story rows only load their image; they have no cart, label or selection state.
        if (viewHolder1 instanceof CatStoryViewHolder) {
            CatStoryViewHolder holder2 = (CatStoryViewHolder) viewHolder1;

            JfLogger.logD("story_img_path", productList.get(position).catStoryPath);
            // catStoryPath is used as the full load source, with default_img as both placeholder
            // and error image.
            GlideApp.with(act).load(productList.get(position)
                            .catStoryPath).error(R.drawable.default_img)
                    .placeholder(R.drawable.default_img)
                    .into(holder2.iv_story_image);
        }

    }

    /**
     * Posts the given Products as the change payload for the row at position.
     */
    public void refill(Products collection, int position) {
        notifyItemChanged(position, collection);
    }

    /**
     * Adds the item to the temporary cart at its minimum order quantity. The request goes through
     * the activity, and the result comes back through the static listener set right after.
     */
    private void addToCart(Products product, int position) {
        ((ProductViewActivity) act).addToCartShortlist(SingletonClass.getinstance().userId, "temp_cart", productList.get(position).designMasterId, productList.get(position).min_order_quantity, "with_subproduct");
        // The listener sits in a static field of ProductViewActivity, replacing any earlier one,
        // so only the latest cart or wishlist request's result reaches this adapter. position is
        // captured at click time.
        ProductViewActivity.onProductAddRemoveToCartFromMatrixListener = new OnProductAddRemoveListener() {
            @Override
            public void onAddToCartAndWishList(Products products) {

            }

            @Override
            public void onProductAddRemove(String designMasterId, int cartStatus, int wishListStatus, String userId) {

                // cartStatus 1 means the item is in the cart: mark inCart and add its id to the
                // design or inventory list, chosen by designType.
                if (cartStatus == 1) {
                    product.inCart = "1";
                    if (productList.get(position).designType.equalsIgnoreCase("design_master")) {
                        CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, productList.get(position).designMasterId);
                    } else {
                        CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, productList.get(position).designMasterId);
                    }
                } else {
                    // Any other status counts as removed. inCart is cleared, the quantity goes
                    // back to the minimum, and the id leaves the matching list.
                    product.inCart = "0";
                    productList.get(position).product_current_quantity = productList.get(position).min_order_quantity;
                    if (productList.get(position).designType.equalsIgnoreCase("design_master")) {
                        CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, productList.get(position).designMasterId);
                    } else {
                        CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, productList.get(position).designMasterId);
                    }
                }
                // The rebind redraws the badge and button from the updated global lists.
                notifyItemChanged(position);
            }

        };


    }


    /**
     * Sends the quantity typed in the stepper, or "1", to the temporary cart. The same request
     * serves both adding and updating, and the result again arrives through the static listener.
     */
    private void addAndUpdateToCart(Button btnAddToCart, int position, String et_count) {
        ((ProductViewActivity) act).addToCartShortlist(SingletonClass.getinstance().userId, "temp_cart", productList.get(position).designMasterId, et_count, "with_subproduct");
        ProductViewActivity.onProductAddRemoveToCartFromMatrixListener = new OnProductAddRemoveListener() {
            @Override
            public void onAddToCartAndWishList(Products products) {

            }

            @Override
            public void onProductAddRemove(String designMasterId, int cartStatus, int wishListStatus, String userId) {
                // On success the id is added only if absent, since an update to an item already in
                // the cart must not add it twice.
                if (cartStatus == 1) {
                    if (productList.get(position).designType.equalsIgnoreCase("design_master")) {
                        // Design and inventory ids live in separate lists, so designType decides
                        // which one is checked.
                        if (!SingletonClass.getinstance().in_cart_id_list_design.contains(productList.get(position).designMasterId)) {
                            CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, productList.get(position).designMasterId);
                        }
                    } else {
                        if (!SingletonClass.getinstance().in_cart_id_list_inventory.contains(productList.get(position).designMasterId)) {

                            CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, productList.get(position).designMasterId);
                        }
                    }
                    // inCart and the button label are updated right away, in addition to the
                    // rebind below.
                    productList.get(position).inCart = "1";
                    // Matches the labels onBindViewHolder uses for items in the cart: REMOVE for
                    // toggle mode, UPDATE_CART otherwise.
                    if (isMatrixATCBtnHasToggleFunctionality) {
                        btnAddToCart.setText(R.string.REMOVE);
                        btnAddToCart.getBackground().setColorFilter(JfColors.get("button_background_color"), PorterDuff.Mode.SRC_IN);
                        btnAddToCart.setTextColor(JfColors.get("button_foreground_color"));
                    } else {
                        btnAddToCart.setText(R.string.UPDATE_CART);
                        btnAddToCart.getBackground().setColorFilter(JfColors.get("update_btn_bg_color"), PorterDuff.Mode.SRC_IN);
                        btnAddToCart.setTextColor(JfColors.get("update_btn_fg_color"));
                    }
                } else {
                    // A non-1 status removes the id, resets the quantity to the minimum and
                    // returns the button to ADD_TO_CART.
                    if (productList.get(position).designType.equalsIgnoreCase("design_master")) {
                        CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, productList.get(position).designMasterId);
                    } else {
                        CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, productList.get(position).designMasterId);
                    }
                    // The reset quantity is what the next bind writes into the stepper.
                    productList.get(position).product_current_quantity = productList.get(position).min_order_quantity;
                    productList.get(position).inCart = "0";
                    btnAddToCart.setText(R.string.ADD_TO_CART);
                    btnAddToCart.getBackground().setColorFilter(JfColors.get("button_background_color"), PorterDuff.Mode.SRC_IN);
                    btnAddToCart.setTextColor(JfColors.get("button_foreground_color"));
                }
                // Rebinds so the badge, stepper filter and button all match the new cart state.
                notifyItemChanged(position);
            }
        };
    }

    /**
     * Removes the item from the temporary cart, passing the global whichMaster. Its callback works
     * like addToCart's: status 1 keeps the item in the cart, anything else removes it.
     */
    private void deleteToCart(Products product, int position) {
        ((ProductViewActivity) act).removeToCartShortList("temp_cart", SingletonClass.getinstance().userId, productList.get(position).designMasterId, SingletonClass.getinstance().whichMaster);
        ProductViewActivity.onProductAddRemoveToCartFromMatrixListener = new OnProductAddRemoveListener() {
            @Override
            public void onAddToCartAndWishList(Products products) {

            }

            @Override
            public void onProductAddRemove(String designMasterId, int cartStatus, int wishListStatus, String userId) {
                // The callback reads the final status, so a failed removal that reports 1 puts the
                // id back in the list.
                if (cartStatus == 1) {
                    product.inCart = "1";
                    if (productList.get(position).designType.equalsIgnoreCase("design_master")) {
                        CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, productList.get(position).designMasterId);
                    } else {
                        CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, productList.get(position).designMasterId);
                    }
                } else {
                    product.inCart = "0";
                    productList.get(position).product_current_quantity = productList.get(position).min_order_quantity;
                    if (productList.get(position).designType.equalsIgnoreCase("design_master")) {
                        CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, productList.get(position).designMasterId);
                    } else {
                        CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, productList.get(position).designMasterId);
                    }
                }
                notifyItemChanged(position);
            }

        };
    }


    /**
     * Adds the item to the temporary wishlist at its minimum quantity. The result is read from
     * cartStatus, with 1 meaning present, and updates the design or inventory wishlist ids.
     */
    private void addToShortList(Products product, int position) {
        ((ProductViewActivity) act).addToCartShortlist(SingletonClass.getinstance().userId, "temp_wishlist", productList.get(position).designMasterId, productList.get(position).min_order_quantity, "with_subproduct");

        ProductViewActivity.onProductAddRemoveToCartFromMatrixListener = new OnProductAddRemoveListener() {
            @Override
            public void onAddToCartAndWishList(Products products) {

            }

            @Override
            public void onProductAddRemove(String designMasterId, int cartStatus, int wishListStatus, String userId) {
                // Even for wishlist requests the outcome is taken from cartStatus; wishListStatus
                // is not read.
                if (cartStatus == 1) {
                    product.inWishList = "1";
                    if (productList.get(position).designType.equalsIgnoreCase("design_master")) {
                        CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_design, productList.get(position).designMasterId);
                    } else {
                        CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_inventory, productList.get(position).designMasterId);
                    }
                } else {
                    product.inWishList = "0";
                    if (productList.get(position).designType.equalsIgnoreCase("design_master")) {
                        CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_wishList_id_list_design, productList.get(position).designMasterId);
                    } else {
                        CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_wishList_id_list_inventory, productList.get(position).designMasterId);
                    }
                }
                notifyItemChanged(position);
            }

        };
    }

    /**
     * Removes the item from the temporary wishlist for the current whichMaster. Its callback
     * updates inWishList and the wishlist id lists in the same way as addToShortList.
     */
    private void deleteToShortList(Products product, int position) {
        ((ProductViewActivity) act).removeToCartShortList("temp_wishlist", SingletonClass.getinstance().userId, productList.get(position).designMasterId, SingletonClass.getinstance().whichMaster);

        ProductViewActivity.onProductAddRemoveToCartFromMatrixListener = new OnProductAddRemoveListener() {
            @Override
            public void onAddToCartAndWishList(Products products) {

            }

            @Override
            public void onProductAddRemove(String designMasterId, int cartStatus, int wishListStatus, String userId) {
                // As in addToShortList, cartStatus 1 keeps the id in the wishlist list and any
                // other value removes it.
                if (cartStatus == 1) {
                    product.inWishList = "1";
                    if (productList.get(position).designType.equalsIgnoreCase("design_master")) {
                        CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_design, productList.get(position).designMasterId);
                    } else {
                        CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_inventory, productList.get(position).designMasterId);
                    }
                } else {
                    product.inWishList = "0";
                    if (productList.get(position).designType.equalsIgnoreCase("design_master")) {
                        CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_wishList_id_list_design, productList.get(position).designMasterId);
                    } else {
                        CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_wishList_id_list_inventory, productList.get(position).designMasterId);
                    }
                }
                notifyItemChanged(position);
            }

        };
    }

    /**
     * The id is the row position, so it changes whenever items are inserted or moved.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Sets up each product card once: colours, status badge position, icon enabled states, click
     * handlers and the size for imageType. Per-item state is applied later by onBindViewHolder;
     * handlers look up the bound item through getBindingAdapterPosition.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout rv_mainLayout;
        RelativeLayout rv_product_img_container;
        /**
         * The same list object as the adapter's productList, passed in through the constructor.
         */
        private ArrayList<Products> productList;
        private LinearLayout ll_detail_container;
        private ImageView prod_img;
        private LinearLayout llLabels;
        private CardView cv_matrix_item;
        private ImageView selectedOverlay;
        private ImageView ivInWishList;
        private Button btnAddToCart;
        private TextView tvStatus;
        private LinearLayout ll_container;
        private LinearLayout quantity_stepper;
        private CheckBox cb_catalogue_select;
        private ImageView iv_watermark;
        private ImageView img_inc;
        private ImageView img_dec;
        private ImageView ivDot;
        private TextView etQuantity;
        private ImageView ivInCart;
        /**
         * Estimated recycler size, from the display size minus fixed dp amounts for surrounding
         * bars and padding. Used to size cards both here and at bind time.
         */
        private int recyclerViewHeight;
        private int recyclerViewWidth;

        /**
         * itemView's own click listener is this holder, so card taps go to onClick below.
         */
        public ViewHolder(View itemView, final ArrayList<Products> products) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.productList = products;
            rv_mainLayout = itemView.findViewById(R.id.rv_mainLayout);
            rv_product_img_container = itemView.findViewById(R.id.rv_product_img_container);
            ll_detail_container = itemView.findViewById(R.id.ll_detail_container);
            prod_img = itemView.findViewById(R.id.product_image);
            ivDot = itemView.findViewById(R.id.ivDot);
            iv_watermark = itemView.findViewById(R.id.iv_watermark);
            llLabels = itemView.findViewById(R.id.llLabels);
            cv_matrix_item = itemView.findViewById(R.id.cv_matrix_item);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            ivInCart = itemView.findViewById(R.id.ivInCart);
            ivInWishList = itemView.findViewById(R.id.ivInWishList);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            btnAddToCart = itemView.findViewById(R.id.btnAddToCart);
            ll_container = itemView.findViewById(R.id.ll_container);
            quantity_stepper = itemView.findViewById(R.id.quantity_staper);
            cb_catalogue_select = itemView.findViewById(R.id.checkbox_mat);
            img_inc = itemView.findViewById(R.id.img_inc);
            img_dec = itemView.findViewById(R.id.img_dec);
            etQuantity = itemView.findViewById(R.id.etQuantity);

            // Stepper icons and the quantity field take their colours once, here, and are not
            // restyled on bind.
            img_inc.setColorFilter(JfColors.get("stepper_fg_color"));
            img_dec.setColorFilter(JfColors.get("stepper_fg_color"));
            etQuantity.setTextColor(JfColors.get("matrix_fsv_textfield_fg_color"));
            // The quantity field gets a bordered background: border colour and fill from the
            // theme, with the 2 dp and 1 dp values passed to makeFullBorder.
            etQuantity.setBackground(DrawableUtil.init().makeFullBorder(act, JfColors.get("matrix_fsv_textfield_border_color"), JfColors.get("matrix_fsv_textfield_bg_color"), ViewUtil.init().getPixelsInDP(act, 2), ViewUtil.init().getPixelsInDP(act, 1)));
            img_inc.getBackground().setColorFilter(JfColors.get("stepper_border_color"), PorterDuff.Mode.SRC_IN);
            img_dec.getBackground().setColorFilter(JfColors.get("stepper_border_color"), PorterDuff.Mode.SRC_IN);

            // The status badge goes top-centre, bottom-left, bottom-right, or by default top-left,
            // set once per holder. Rules not removed here stay as the XML defines them.
            if (SingletonClass.getinstance().settings.get("matrix_status_badge_position").equalsIgnoreCase("topcenter")) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvStatus.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tvStatus.setLayoutParams(params);
            } else if (SingletonClass.getinstance().settings.get("matrix_status_badge_position").equalsIgnoreCase("bottomleft")) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvStatus.getLayoutParams();
                params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(ViewUtil.init().getPixelsInDP(act, 6), 0, 0, 0);
                tvStatus.setLayoutParams(params);
            } else if (SingletonClass.getinstance().settings.get("matrix_status_badge_position").equalsIgnoreCase("bottomright")) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvStatus.getLayoutParams();
                params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(ViewUtil.init().getPixelsInDP(act, 6), 0, 0, 0);
                tvStatus.setLayoutParams(params);
            } else {
                // Default: drop the centring and align left.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvStatus.getLayoutParams();
                params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tvStatus.setLayoutParams(params);
            }


            // Toggle mode disables the cart icon so the button is the only way to add or remove.
            // Update mode enables it. Otherwise it is enabled only when show_atc_matrix is "yes".
            if (isMatrixATCBtnHasToggleFunctionality) {
                ivInCart.setEnabled(false);
            } else {
                if (isMatrixCartIconHasUpdateFunctionality) {
                    ivInCart.setEnabled(true);
                } else {
                    ivInCart.setEnabled(show_atc_matrix.equalsIgnoreCase("yes"));
                }
            }

            // Disabled wishlist icons ignore taps, so tapping needs show_wishlist_btn_matrix Yes.
            ivInWishList.setEnabled(SingletonClass.getinstance().settings.get("show_wishlist_btn_matrix").equalsIgnoreCase("Yes"));

            // Cart icon tap. loginFlag "0" sends the user to login. Otherwise update mode sends
            // the stepper quantity, and other modes toggle cart membership.
            ivInCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked before anything else, so no cart request is made while logged out.
                    if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("0")) {
                        Intent intent = new Intent(act, LoginActivity.class);
                        act.startActivity(intent);
                    } else {
                        // Update mode: the quantity comes from the stepper when it is enabled,
                        // else "1".
                        if (isMatrixCartIconHasUpdateFunctionality) {
                            String et_count = "1";
                            if (SingletonClass.getinstance().settings.get("matrix_stepper_and_buttons").equalsIgnoreCase("yes")) {
                                // Clearing focus first ends any edit in progress before the text
                                // is read.
                                etQuantity.clearFocus();
                                et_count = etQuantity.getText().toString();
                            }
                            // Chooses the design or inventory cart list from the bound item's
                            // designType.
                            ArrayList<String> in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_design;
                            if (productList.get(getBindingAdapterPosition()).designType.equalsIgnoreCase("inventory_master")) {
                                in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_inventory;
                            }
                            // A new item needs a non-empty quantity other than "0". Example: not
                            // in the cart with "0" shows the toast; already in the cart, "0" goes
                            // on to addAndUpdateToCart.
                            if (!in_cart_id_list_design.contains(productList.get(getBindingAdapterPosition()).designMasterId) && (et_count.isEmpty() || et_count.equals("0"))) {
                                JfToast.makeText(act, act.getString(R.string.quantity_grater_zero), Toast.LENGTH_LONG);
                            } else {
                                addAndUpdateToCart(btnAddToCart, getBindingAdapterPosition(), et_count);
                            }
                        } else {
                            // Toggle path: items in the cart are removed and others are added at
                            // their minimum quantity.
                            ArrayList<String> in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_design;
                            if (productList.get(getBindingAdapterPosition()).designType.equalsIgnoreCase("inventory_master")) {
                                in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_inventory;
                            }

                            Products products = productList.get(getBindingAdapterPosition());
                            // Membership is read from the shared global list, not from the item's
                            // inCart field.
                            if (in_cart_id_list_design.contains(products.designMasterId)) {
                                deleteToCart(products, getBindingAdapterPosition());
                            } else {
                                addToCart(products, getBindingAdapterPosition());
                            }
                        }
                    }

                }
            });

            // Wishlist icon tap, ignored in multi_select so a tap there doesn't change the
            // wishlist while picking items.
            ivInWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In other modes, a logged-out user goes to login, and a logged-in user
                    // toggles the item in or out of the wishlist.
                    if (!SingletonClass.getinstance().matrixSelectMode.equalsIgnoreCase("multi_select")) {
                        Products products = productList.get(getBindingAdapterPosition());
                        if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("0")) {
                            Intent intent = new Intent(act, LoginActivity.class);
                            act.startActivity(intent);
                        } else {
                            ArrayList<String> in_wish_list_id_list_design = SingletonClass.getinstance().in_wishList_id_list_design;
                            if (productList.get(getBindingAdapterPosition()).designType.equalsIgnoreCase("inventory_master")) {
                                in_wish_list_id_list_design = SingletonClass.getinstance().in_wishList_id_list_inventory;
                            }
                            if (in_wish_list_id_list_design.contains(products.designMasterId)) {
                                deleteToShortList(products, getBindingAdapterPosition());
                            } else {
                                addToShortList(products, getBindingAdapterPosition());
                            }
                        }

                    }
                }
            });

            // Example: portrait, height 2000 px, density 3 gives 2000 − 375 − 168 = 1457 px;
            // landscape subtracts 133 dp and 55 dp instead.
            if (ViewUtil.init().isLandScapeMode(act)) {
                recyclerViewHeight = height - ViewUtil.init().getPixelsInDP(act, 133) - ViewUtil.init().getPixelsInDP(act, 55);
            } else {
                recyclerViewHeight = height - ViewUtil.init().getPixelsInDP(act, 125) - ViewUtil.init().getPixelsInDP(act, 56);
            }
            // Portrait takes 4 dp off the display width and landscape 8 dp; for width 1080 at
            // density 3 that is 1068 px.
            if (ViewUtil.init().isLandScapeMode(act)) {
                recyclerViewWidth = width - ViewUtil.init().getPixelsInDP(act, 8);
            } else {
                recyclerViewWidth = width - ViewUtil.init().getPixelsInDP(act, 4);
            }
            // para1_main becomes the card's layout params, once every case below has chosen its
            // width and height.
            FrameLayout.LayoutParams para1_main;
            // Sets card width and image height per imageType; some codes also change orientation.
            // onBindViewHolder may override the image height again for "0" and "2".
            switch (imageType) {
                // 65% of half the recycler height, as in the bind-time sizing for non-horizontal
                // images.
                case "0":
                    para1_main = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams para1_1_main = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((recyclerViewHeight / 2) * 0.65));
                    para1_1_main.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(act, 8));
                    rv_product_img_container.setLayoutParams(para1_1_main);
                    break;
                // "1" uses the same sizing as "0", but onBindViewHolder never re-sizes it.
                case "1":
                    para1_main = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams para1_1_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((recyclerViewHeight / 2) * 0.65));
                    para1_1_1.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(act, 8));
                    rv_product_img_container.setLayoutParams(para1_1_1);
                    break;
                // The break in each branch ends the case, so "2" never falls into "4".
                case "2":
                    // Landscape "2" fills the parent and keeps the image container as laid out in
                    // XML.
                    if (ViewUtil.init().isLandScapeMode(act)) {
                        para1_main = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        break;
                    } else {
                        // Portrait "2" makes the image as tall as the recycler is wide, less 12 dp
                        // in card style.
                        para1_main = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        int size = recyclerViewWidth;
                        if (SingletonClass.getinstance().settings.get("matrix_display_style").equalsIgnoreCase("card")) {
                            size = size - ViewUtil.init().getPixelsInDP(act, 12);
                        }

                        LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
                        para1.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(act, 8));
                        rv_product_img_container.setLayoutParams(para1);
                        break;
                    }

                // Example: recyclerViewWidth 1068 gives 356 px cards in landscape (÷3) and 534 px
                // in portrait (÷2).
                case "4":
                    if (ViewUtil.init().isLandScapeMode(act)) {
                        para1_main = new FrameLayout.LayoutParams(recyclerViewWidth / 3, LinearLayout.LayoutParams.MATCH_PARENT);
                    } else {
                        para1_main = new FrameLayout.LayoutParams(recyclerViewWidth / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                    break;
                // "3" uses quarter-width cards in landscape and half-width in portrait.
                case "3":
                    if (ViewUtil.init().isLandScapeMode(act)) {
                        para1_main = new FrameLayout.LayoutParams(recyclerViewWidth / 4, LinearLayout.LayoutParams.MATCH_PARENT);
                    } else {
                        para1_main = new FrameLayout.LayoutParams(recyclerViewWidth / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                    break;
                // "5" always uses half-width cards, whatever the orientation.
                case "5":
                    para1_main = new FrameLayout.LayoutParams(recyclerViewWidth / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                    break;
                // In landscape, "6" turns the card horizontal: details take 25% of the width with
                // 24 dp side margins, and the image gets the remaining weight.
                case "6":
                    if (ViewUtil.init().isLandScapeMode(act)) {
                        para1_main = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ll_container.setOrientation(LinearLayout.HORIZONTAL);
                        // Example: 1068 × 0.25 = 267 px for the details column.
                        LinearLayout.LayoutParams para1_2 = new LinearLayout.LayoutParams((int) (((double) recyclerViewWidth) * 0.25), LinearLayout.LayoutParams.WRAP_CONTENT);
                        para1_2.leftMargin = ViewUtil.init().getPixelsInDP(act, 24);
                        para1_2.rightMargin = ViewUtil.init().getPixelsInDP(act, 24);
                        ll_detail_container.setLayoutParams(para1_2);
                        ll_detail_container.setGravity(Gravity.CENTER);
                        // A zero width with weight 1 lets the image take all remaining horizontal
                        // space.
                        LinearLayout.LayoutParams para1_3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        para1_3.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(act, 8));
                        rv_product_img_container.setLayoutParams(para1_3);
                    } else {
                        // In portrait, "6" uses 75% of half the recycler height, taller than the
                        // 65% of "0".
                        para1_main = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams para1_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((recyclerViewHeight / 2) * 0.75));
                        para1_1.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(act, 8));
                        rv_product_img_container.setLayoutParams(para1_1);
                    }
                    break;
                // "8" is a horizontal list row: details take half the width, and the image is 35%
                // of the width tall. Example: 1068 gives 534 px of details and a 373 px image.
                case "8":
                    para1_main = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_container.setOrientation(LinearLayout.HORIZONTAL);
                    // The 24 dp side margins come out of the details column's space.
                    LinearLayout.LayoutParams para1_2 = new LinearLayout.LayoutParams((int) (((double) recyclerViewWidth) * 0.5), LinearLayout.LayoutParams.MATCH_PARENT);
                    para1_2.leftMargin = ViewUtil.init().getPixelsInDP(act, 24);
                    para1_2.rightMargin = ViewUtil.init().getPixelsInDP(act, 24);
                    ll_detail_container.setLayoutParams(para1_2);
                    ll_detail_container.setGravity(Gravity.CENTER_VERTICAL);
                    // The image height is tied to width, not height, so rows keep their
                    // proportions in both orientations.
                    LinearLayout.LayoutParams params_rl8 = new LinearLayout.LayoutParams(0, (int) (((double) recyclerViewWidth) * 0.35), 1);
                    params_rl8.setMargins(0, 0, 0, 0);
                    rv_product_img_container.setLayoutParams(params_rl8);
                    // status badge and cart icon move from the image container to the main layout
                    rv_product_img_container.removeView(tvStatus);
                    rv_product_img_container.removeView(ivInCart);
                    // Re-added to rv_mainLayout after being removed from the image container,
                    // since a view can have only one parent.
                    rv_mainLayout.addView(tvStatus);
                    rv_mainLayout.addView(ivInCart);

                    break;
                // "9" uses a card as wide as the recycler, matching the parent's height.
                case "9":
                    para1_main = new FrameLayout.LayoutParams(recyclerViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    break;
                // Unlisted codes: quarter-width cards in landscape, "0"-style sizing in portrait.
                default:
                    if (ViewUtil.init().isLandScapeMode(act)) {
                        para1_main = new FrameLayout.LayoutParams(recyclerViewWidth / 4, LinearLayout.LayoutParams.MATCH_PARENT);
                    } else {
                        para1_main = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((recyclerViewHeight / 2) * 0.65));
                        para1.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(act, 8));
                        rv_product_img_container.setLayoutParams(para1);
                    }
                    break;
            }

            // Card style gives a 4 dp margin, 4 dp corners and 3 dp elevation; flat style gives a
            // 1 dp margin with no corners or shadow.
            if (SingletonClass.getinstance().settings.get("matrix_display_style").equalsIgnoreCase("card")) {
                int margin = ViewUtil.init().getPixelsInDP(act, 4);
                int margin_b = ViewUtil.init().getPixelsInDP(act, 3);
                // Codes 3, 4, 5 and 9 set a fixed card width and get a double right margin (8 dp).
                if (imageType.equals("3") || imageType.equals("4") || imageType.equals("5") || imageType.equals("9")) {
                    para1_main.setMargins(margin, margin, margin + margin, margin);
                } else {
                    para1_main.setMargins(margin, margin, margin, margin);
                }
                cv_matrix_item.setRadius(margin);
                cv_matrix_item.setElevation(margin_b);
            } else {
                // 1 dp on each side leaves a thin gap between flat cards.
                int margin = ViewUtil.init().getPixelsInDP(act, 1);
                para1_main.setMargins(margin, margin, margin, margin);
                cv_matrix_item.setRadius(0);
                cv_matrix_item.setElevation(0);
            }
            cv_matrix_item.setLayoutParams(para1_main);

            // Stepper handlers are attached only when the stepper can appear, using the same check
            // as onBindViewHolder.
            if (SingletonClass.getinstance().settings.get("matrix_stepper_and_buttons").equalsIgnoreCase("yes") && !(SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master") && SingletonClass.getinstance().settings.get("show_qty_stepper_in_inventory").equalsIgnoreCase("no"))) {
                quantity_stepper.setVisibility(View.VISIBLE);
                // Minus: subtracts one from the typed number. If the text isn't a number, the
                // field is set to min_order_quantity.
                img_dec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fallback is parsed first, so min_order_quantity must be numeric even
                        // when the field holds a valid number.
                        int value = Integer.parseInt(productList.get(getBindingAdapterPosition()).min_order_quantity);
                        try {
                            // Example: "5" becomes 4. With text "abc" parsing throws, and value
                            // stays at the minimum.
                            value = Integer.parseInt(etQuantity.getText().toString()) - 1;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // setText runs the new text through the filter installed at bind time.
                        etQuantity.setText("" + value);
                    }
                });
                // Plus: the same logic, adding one. Example: "5" gives 6, and "" gives
                // min_order_quantity.
                img_inc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int value = Integer.parseInt(productList.get(getBindingAdapterPosition()).min_order_quantity);
                        try {
                            value = Integer.parseInt(etQuantity.getText().toString()) + 1;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        etQuantity.setText("" + value);
                    }
                });
                etQuantity.setClickable(true);
                etQuantity.setFocusable(true);
                // Tapping the field opens a number-keyboard bottom sheet seeded with the current
                // text. The submitted text goes back into the field through the input filter.
                etQuantity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet result goes in as given, and the TextWatcher below then stores
                        // it on the product.
                        JfInputBottomSheet.with(act).setInput(etQuantity.getText().toString()).setKeyboardType(JfInputBottomSheet.KeyboardType.NUMBER).setListener(new JfInputBottomSheet.OnInputSubmitListener() {
                            @Override
                            public void onInputSubmit(String content) {
                                etQuantity.setText("" + content);
                            }
                        }).openBs();
                    }
                });
                // Keeps product_current_quantity in step with the field, so cart actions and
                // rebinds use the last typed value.
                etQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Writes to whichever product is bound now, looked up by binding position
                        // on each change.
                        productList.get(getBindingAdapterPosition()).product_current_quantity = editable.toString();


                    }
                });

            }
            // The add-to-cart button is set up only when the setting is yes. Long-clicks are
            // turned off, and a tap follows the same login, toggle and update rules as the cart
            // icon.
            if (SingletonClass.getinstance().settings.get("matrix_add_to_cart_button").equalsIgnoreCase("yes")) {
                btnAddToCart.getBackground().setColorFilter(JfColors.get("button_background_color"), PorterDuff.Mode.SRC_IN);
                btnAddToCart.setTextColor(JfColors.get("button_foreground_color"));
                btnAddToCart.setVisibility(View.VISIBLE);
                // Turning off long-click means only a normal tap triggers the cart request.
                btnAddToCart.setLongClickable(false);
                // loginFlag "0" opens login. Toggle mode adds or removes by cart membership.
                // Update mode sends the stepper quantity.
                btnAddToCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("0")) {
                            Intent intent = new Intent(act, LoginActivity.class);
                            act.startActivity(intent);
                        } else if (isMatrixATCBtnHasToggleFunctionality) {
                            // Design or inventory cart list, chosen by the bound item's
                            // designType.
                            ArrayList<String> in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_design;
                            if (productList.get(getBindingAdapterPosition()).designType.equalsIgnoreCase("inventory_master")) {
                                in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_inventory;
                            }
                            Products products = productList.get(getBindingAdapterPosition());
                            if (in_cart_id_list_design.contains(products.designMasterId)) {
                                deleteToCart(products, getBindingAdapterPosition());
                            } else {
                                addToCart(products, getBindingAdapterPosition());
                            }


                        } else {
                            // Without the stepper, the quantity sent is "1".
                            String et_count = "1";
                            if (SingletonClass.getinstance().settings.get("matrix_stepper_and_buttons").equalsIgnoreCase("yes")) {
                                etQuantity.clearFocus();
                                et_count = etQuantity.getText().toString();
                            }
                            ArrayList<String> in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_design;
                            if (productList.get(getBindingAdapterPosition()).designType.equalsIgnoreCase("inventory_master")) {
                                in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_inventory;
                            }
                            // The zero-quantity check applies only to items not yet in the cart,
                            // as in the cart icon handler.
                            if (!in_cart_id_list_design.contains(productList.get(getBindingAdapterPosition()).designMasterId) && (et_count.isEmpty() || et_count.equals("0"))) {
                                JfToast.makeText(act, act.getString(R.string.quantity_grater_zero), Toast.LENGTH_LONG);
                            } else {
                                addAndUpdateToCart(btnAddToCart, getBindingAdapterPosition(), et_count);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Toggles the row in SelectableAdapter, then mirrors the change in four parallel
         * SingletonClass lists (minimum quantities, ids, products, positions), then reports the
         * selected count to the activity.
         */
        private void toggleSelection2(int pos) {
            // Toggled first, so the emptiness check below sees the selection after this tap.
            toggleSelection(pos);
            // While anything is still selected, the id decides whether this tap adds or removes
            // the item; once nothing is selected, all four lists are cleared.
            if (getSelectedItems() != null && getSelectedItems().size() > 0) {
                // Adds one entry to each list, keeping them at the same length and order.
                if (!SingletonClass.getinstance().multiSelectedIds.contains(productList.get(pos).designMasterId)) {
                    SingletonClass.getinstance().multiSelectedMinQty.add(productList.get(pos).min_order_quantity);
                    SingletonClass.getinstance().multiSelectedIds.add(productList.get(pos).designMasterId);
                    SingletonClass.getinstance().multiSelectedProducts.add(productList.get(pos));
                    SingletonClass.getinstance().multiSelectedPos.add(pos + "");
                } else {
                    // Quantities can repeat, so the minimum quantity is removed by index, using
                    // indexOf on ids before the id itself is removed. Example: ids [A, B] with
                    // quantities ["1", "1"]; removing B drops index 1.
                    SingletonClass.getinstance().multiSelectedMinQty.remove(SingletonClass.getinstance().multiSelectedIds.indexOf(productList.get(pos).designMasterId));
                    SingletonClass.getinstance().multiSelectedIds.remove(productList.get(pos).designMasterId);
                    SingletonClass.getinstance().multiSelectedProducts.remove(productList.get(pos));
                    SingletonClass.getinstance().multiSelectedPos.remove(pos + "");
                }
            } else {
                // Emptying all four lists keeps them in step with a selection of zero.
                SingletonClass.getinstance().multiSelectedMinQty.clear();
                SingletonClass.getinstance().multiSelectedIds.clear();
                SingletonClass.getinstance().multiSelectedProducts.clear();
                SingletonClass.getinstance().multiSelectedPos.clear();
            }
            ((ProductViewActivity) act).updateProductSelectionCount(SingletonClass.getinstance().multiSelectedIds.size());
        }

        /**
         * In catalogue edit mode a tap adds or removes the id in myCatalogueSelectedProductIds,
         * updates alpha and checkbox, and notifies the listener. Otherwise the outcome depends on
         * matrixSelectMode.
         */
        @Override
        public void onClick(View v) {
            // Edit mode changes the views directly instead of rebinding, with the same 0.4 and 1.0
            // alpha values onBindViewHolder uses.
            if (SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                if (SingletonClass.getinstance().myCatalogueSelectedProductIds.contains(productList.get(getBindingAdapterPosition()).designMasterId)) {
                    SingletonClass.getinstance().myCatalogueSelectedProductIds.remove(productList.get(getBindingAdapterPosition()).designMasterId);
                    rv_product_img_container.setAlpha(1f);
                    llLabels.setAlpha(1f);
                    cb_catalogue_select.setChecked(false);
                } else {
                    SingletonClass.getinstance().myCatalogueSelectedProductIds.add(productList.get(getBindingAdapterPosition()).designMasterId);
                    rv_product_img_container.setAlpha(0.4f);
                    llLabels.setAlpha(0.4f);
                    cb_catalogue_select.setChecked(true);
                }
                // The listener is called on every edit-mode tap, both for adding and for removing.
                matrixItemClickListener.onProductSelected(getBindingAdapterPosition(), productList.get(getBindingAdapterPosition()).designMasterId);
            } else {
                // clickMode keeps its last value, starting at "", when SingletonClass gives no
                // instance.
                if (SingletonClass.getinstance() != null) {
                    clickMode = SingletonClass.getinstance().matrixSelectMode;
                }

                // "select" opens the single item through the listener, if one was given; any mode
                // other than "select" or "multi_select" does nothing.
                if (clickMode.equalsIgnoreCase("select")) {
                    if (matrixItemClickListener != null) {
                        matrixItemClickListener.onSingleClick(getBindingAdapterPosition(), productList.get(getBindingAdapterPosition()).designMasterId);
                    }
                } else if (clickMode.equalsIgnoreCase("multi_select")) {
                    // multi_select taps change the selection instead of opening the item.
                    toggleSelection2(getBindingAdapterPosition());
                }
            }
        }
    }

    /**
     * Holds only the story image. Its height is set once, from the display width.
     */
    class CatStoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_story_image;


        /**
         * Uses the adapter's width field, so it must be built after the constructor has read the
         * display metrics.
         */
        public CatStoryViewHolder(View itemView) {
            super(itemView);
            this.iv_story_image = itemView.findViewById(R.id.iv_story_image);
            LinearLayout.LayoutParams params_ti;
            // The image is 65% of the display width tall. Example: 1080 px gives 702 px, or 0 when
            // the display size could not be read.
            params_ti = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (((double) width) * 0.65));
            iv_story_image.setLayoutParams(params_ti);
        }
    }
}
