/*
 * Shows a scrolling list of catalogue cards in one of two modes, fixed by which constructor is
 * used: the user's own catalogues (DrawerItem) or PDF catalogues (PdfCatalogueItem). Both modes
 * inflate the same card layout. The ViewHolder constructor sets the layout, colours and click
 * handlers for the mode once, and onBindViewHolder fills in text and image for each position.
 * SingletonClass is shared state: its settings map supplies the CDN prefix and icon size, and its
 * search-filter fields are reset before a PDF opens. In catalogue mode, taps are passed to the
 * listener; in PDF mode, a tap starts PdfViewActivity directly.
 */
package com.evravan.jewelflowpro.feature_catalogue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.MyCatalogueListItemClickListener;
import com.evravan.jewelflowpro.common.models.DrawerItem;
import com.evravan.jewelflowpro.common.models.PdfCatalogueItem;
import com.evravan.jewelflowpro.feature_other.PdfViewActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

public class MyCatalogueAdapter extends RecyclerView.Adapter<MyCatalogueAdapter.ViewHolder> {
    private MyCatalogueListItemClickListener listener;
    private ArrayList<DrawerItem> catList;
    private ArrayList<PdfCatalogueItem> pdfCatalogueList;
    /**
     * Only the value "pdf", compared without regard to case, selects the PDF list; "normal" and
     * any other value use catList.
     */
    private String mode="normal";
    private Activity context;
    /**
     * Catalogue-mode constructor: mode stays "normal" and pdfCatalogueList stays null.
     */
    public MyCatalogueAdapter(Activity context,ArrayList<DrawerItem> catList, MyCatalogueListItemClickListener listener){
        this.context =context;
        this.catList = catList;
        this.listener =listener;
    }
    /**
     * PDF-mode constructor: catList and listener stay null, so every catalogue click handler's
     * null check skips the listener.
     */
    public MyCatalogueAdapter(Activity context,ArrayList<PdfCatalogueItem> pdfCatalogueList, String mode){
        this.context =context;
        this.pdfCatalogueList = pdfCatalogueList;
        this.mode=mode;
    }

    @Override
    public int getItemCount() {
        // Case-insensitive, so "PDF" or "Pdf" also count the PDF list.
        if(mode.equalsIgnoreCase("pdf")){
            return pdfCatalogueList.size();
        }
        return catList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both modes use one layout; what differs is applied in the ViewHolder constructor and in
        // onBindViewHolder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_catalogue_item,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(mode.equalsIgnoreCase("pdf")){
            PdfCatalogueItem mItem=pdfCatalogueList.get(position);
            holder.catName.setText(mItem.getFile_display_name());
            // The size is set on every PDF bind; the catalogue branch sets none, so those rows
            // keep the layout's text size.
            holder.catName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            holder.catName.setTextColor(JfColors.get("mycatalogue_cell_title_fg_color"));
            // INVISIBLE rather than GONE, so the empty count line still takes its space in the
            // card.
            holder.catCount.setVisibility(View.INVISIBLE);
            holder.catCount.setTextColor(JfColors.get("mycatalogue_cell_subtitle_fg_color"));
            if(mItem.getPdf_icon()!=null && !mItem.getPdf_icon().isEmpty()){
                holder.iv_image.setVisibility(View.VISIBLE);
                // Plain concatenation with no separator added, e.g. a cdn value "X/" and icon
                // "a.png" give "X/a.png", so one of the two must supply the slash.
                String imageUrl =(String)SingletonClass.getinstance().settings.get("cdn")+mItem.getPdf_icon();
                GlideApp.with(context)
                        .load(imageUrl)
                        .placeholder(R.drawable.home_default)
                        .error(R.drawable.home_default)
                        .into(holder.iv_image);
            }else{
                // Clearing cancels any Glide request still pending on a recycled holder, so an
                // earlier row's icon cannot arrive after the default image is set.
                GlideApp.with(context).clear(holder.iv_image);
                holder.iv_image.setImageResource(R.drawable.home_default);
            }
        }else{
            DrawerItem mItem = catList.get(position);
            holder.catName.setText(mItem.catalogueName);
            holder.catName.setTextColor(JfColors.get("mycatalogue_cell_title_fg_color"));
            // For example, a count of 5 shows "5 Product(s)".
            holder.catCount.setText(mItem.catalogueProductCount +" Product(s)");
            holder.catCount.setTextColor(JfColors.get("mycatalogue_cell_subtitle_fg_color"));
            holder.iv_image.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Inner (non-static) class, so it reads the adapter's mode, listener and lists. Because mode
     * is fixed at construction, the per-mode setup here is done once per holder, not on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_image;
        private ImageView copy_image;
        private TextView catName;
        private TextView catCount;
        private TextView btnduplicate;
        private TextView manage;
        private TextView send;
        private CardView card;
        private LinearLayout ll_admin_option;

        private View horizontalline;
        private View line_one;
        private View line_two;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image =itemView.findViewById(R.id.iv_image);
            copy_image =itemView.findViewById(R.id.copy_img);
            catName = itemView.findViewById(R.id.cat_name);
            catCount =itemView.findViewById(R.id.cat_count);
            btnduplicate =itemView.findViewById(R.id.btnduplicate);
            manage =itemView.findViewById(R.id.btnmanage);
            send =itemView.findViewById(R.id.btnsend);
            card = itemView.findViewById(R.id.item_card);
            ll_admin_option =itemView.findViewById(R.id.ll_admin_option);
            horizontalline =itemView.findViewById(R.id.horizontalline);
            line_one =itemView.findViewById(R.id.line_one);
            line_two =itemView.findViewById(R.id.line_two);

            //Apply default colors
            card.setBackgroundColor(JfColors.get("mycatalogue_cell_bg_color"));
            btnduplicate.setTextColor(JfColors.get("mycatalogue_cell_button_fg_color"));
            send.setTextColor(JfColors.get("mycatalogue_cell_button_fg_color"));
            horizontalline.setBackgroundColor(JfColors.get("mycatalogue_cell_hairline_color"));
            line_one.setBackgroundColor(JfColors.get("mycatalogue_cell_hairline_color"));
            // Icon width from settings
           int icon_size=0;
            // The setting is a string taken as a dp value, e.g. "60" is passed as 60 to
            // getPixelsInDP. A missing or empty value leaves the layout's width. A non-numeric
            // value makes Integer.parseInt throw NumberFormatException.
            if(SingletonClass.getinstance().settings.get("mycatalogue_icon_size") !=null && !SingletonClass.getinstance().settings.get("mycatalogue_icon_size").isEmpty()){
                icon_size =Integer.parseInt(SingletonClass.getinstance().settings.get("mycatalogue_icon_size"));
                iv_image.getLayoutParams().width =ViewUtil.init().getPixelsInDP(context,icon_size);
            }

                if(mode.equalsIgnoreCase("pdf")){
                        // The card gets full width, a fixed 100 dp height and 8/4/8/4 dp margins.
                        // FrameLayout params are used, which assumes the card's parent in the
                        // layout is a FrameLayout.
                        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP(context, 100));
                        parms.setMargins(ViewUtil.init().getPixelsInDP(context, 8),
                                ViewUtil.init().getPixelsInDP(context, 4),
                                ViewUtil.init().getPixelsInDP(context, 8),
                                ViewUtil.init().getPixelsInDP(context, 4));
                        card.setLayoutParams(parms);

                    // The duplicate, manage and send buttons are hidden for PDFs, so the card tap
                    // is the only action.
                    ll_admin_option.setVisibility(View.GONE);
                    card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Resets the shared catalogue search filters before leaving this
                            // screen: the text fields become empty and the pieces, width and
                            // keyword collections are cleared.
                            if (SingletonClass.getinstance() != null) {
                                SingletonClass.getinstance().catSearchDesigNo = "";
                                SingletonClass.getinstance().catSearchDesigNoState = "";
                                SingletonClass.getinstance().catSearchPriceCode = "";
                                SingletonClass.getinstance().catSearchWeightMin = "";
                                SingletonClass.getinstance().catSearchWeightMax = "";
                                SingletonClass.getinstance().catSearchSelectedCategories = "";
                                SingletonClass.getinstance().catSearchSelectedPieces.clear();
                                SingletonClass.getinstance().catSearchSelectedWidth.clear();
                                SingletonClass.getinstance().catSearchSelectedKeywords.clear();
                            }
                                // The position is read when the click happens, not captured at
                                // bind time, so a recycled holder opens the item it currently
                                // shows.
                                PdfCatalogueItem mItem=pdfCatalogueList.get(getAbsoluteAdapterPosition());
                            Intent intent=new Intent(context,PdfViewActivity.class);
                            intent.putExtra("title","Pdf catalogue");
                            // The viewer gets a fixed title and a URL made of the cdn prefix, the
                            // fixed "uploads/pdf_catalogue/" path and the stored file name.
                            intent.putExtra("url",(String)SingletonClass.getinstance().settings.get("cdn")+"uploads/pdf_catalogue/"+mItem.getFile_name_saved());
                            context.startActivity(intent);
                        }
                    });
                }else{
                    // The admin buttons follow isAllowMyCatalogue as it is when the holder is
                    // created; a later change does not reach holders that already exist.
                    if(SingletonClass.getinstance().isAllowMyCatalogue){
                        ll_admin_option.setVisibility(View.VISIBLE);
                    }else{
                        ll_admin_option.setVisibility(View.GONE);
                    }

                    // Each catalogue-mode handler looks up the item at the current adapter
                    // position when clicked and forwards it to the listener method for that
                    // action; with no listener, the tap does nothing.
                    card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener !=null){
                                listener.openCatalogue(catList.get((int)getAbsoluteAdapterPosition()));
                            }
                        }
                    });

                    // Forwards the tapped catalogue to listener.copyCatalogue.
                    btnduplicate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener !=null){
                                listener.copyCatalogue(catList.get((int)getAbsoluteAdapterPosition()));
                            }
                        }
                    });

                    // Forwards the tapped catalogue to listener.sendCatalogue.
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener !=null){
                                listener.sendCatalogue(catList.get((int)getAbsoluteAdapterPosition()));
                            }
                        }
                    });
                    // The manage button gets no colour in this constructor, so it keeps the text
                    // colour from the layout.
                    manage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener !=null){
                                listener.manageCatalogue(catList.get((int)getAbsoluteAdapterPosition()));
                            }
                        }
                    });
                }
        }
    }
}
