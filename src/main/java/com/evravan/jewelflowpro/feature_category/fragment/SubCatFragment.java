/*
 * Shows one level of a category tree as a list or a grid. A tap either pushes another instance of
 * this fragment for the tapped category's children or starts ProductViewActivity with filter
 * extras. onCreateView reads "mode" and "catMode" from the arguments, styles the toolbar, picks a
 * layout manager, builds drawerList in the same order as catsubCat and installs one of two
 * adapters. Both adapter callbacks go through openNext, which indexes drawerList and catsubCat
 * with the same position, so the two lists must stay aligned. Most branches depend on string
 * settings held in SingletonClass.
 */
package com.evravan.jewelflowpro.feature_category.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnCategoryClickListener;
import com.evravan.jewelflowpro.common.interfaces.OnDrawerCategoryItemClickListener;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.common.models.DrawerItem;
import com.evravan.jewelflowpro.feature_home.adapter.DrawerCategoryAdapter;
import com.evravan.jewelflowpro.feature_home.adapter.HomeScreenCategoryTabAdapter;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

public class   SubCatFragment extends Fragment {
    /**
     * Categories shown at this level, taken from the "subcat" argument; after the optional removal
     * of a leading "All" entry, index i here matches row i of drawerList.
     */
    private ArrayList<Category> catsubCat;
    /**
     * Only forwarded to child fragments in addFragWithArray; nothing else in this class reads it.
     */
    private String catMode="category";
    private RecyclerView rv_cat_list;
    public DrawerCategoryAdapter adapter;
    private ArrayList<DrawerItem> drawerList = new ArrayList<>();
    /**
     * Holds the most recently pushed child fragment.
     */
    private SubCatFragment nextFragment;
    /**
     * Children of the category tapped last, filled in by openNext.
     */
    private ArrayList<Category> subCat;
    View view;
    Fragment fragment;
    public Intent intent;
    FragmentManager frgManager;
    FragmentTransaction frgTransaction;
    private Toolbar toolbar;
    protected TextView text;
    private int navigationFg;
    private int navigationBg;
    private int menuBg;
    /**
     * Defaults to "sideBar"; openNext compares it case-insensitively with "sidebar", so the
     * default counts as sidebar mode.
     */
    String mode="sideBar";
    private LinearLayout subCatMain;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are optional; without them the defaults above stay, catsubCat stays null and
        // drawerList stays empty.
        Bundle extras = getArguments();
        if(extras != null) {
            if (extras.containsKey("mode"))
            {
                mode= extras.getString("mode");
            }
            if (extras.containsKey("catMode"))
            {

                catMode= extras.getString("catMode");

            }
        }
        // Both layouts must contain the toolbar, subCatMain and rv_cat_list ids that are looked up
        // below.
        if (mode.equalsIgnoreCase("home_screen")){
            view = inflater.inflate(R.layout.subcat_frag_home,container,false);}
        else {
            view = inflater.inflate(R.layout.subcat_frag, container, false);
        }

          toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setTextColor(JfColors.get("nav_bar_foreground_color"));
        ImageView ic_LeftNavBack = toolbar.findViewById(R.id.ic_LeftNavBack);
        Drawable back_Icon = ContextCompat.getDrawable(getActivity(),R.drawable.ic_back);
        // SRC_ATOP keeps the icon's shape but paints it in the navigation bar foreground colour.
        back_Icon.setColorFilter(JfColors.get("nav_bar_foreground_color"),PorterDuff.Mode.SRC_ATOP);
        ic_LeftNavBack.setImageDrawable(back_Icon);
        ic_LeftNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands back to the activity, which pops this fragment when it was added to the
                // back stack.
                getActivity().onBackPressed();
            }
        });
        ImageView ic_home_Back = toolbar.findViewById(R.id.ic_LeftNavBack3);
        Drawable Home_Icon = ContextCompat.getDrawable(getActivity(),R.drawable.ic_action_home);
        Home_Icon.setColorFilter(JfColors.get("nav_bar_foreground_color"),PorterDuff.Mode.SRC_ATOP);
        ic_home_Back.setImageDrawable(Home_Icon);
        ic_home_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // popBackStack is asynchronous, so the entry count stays the same during the
                    // loop and each pass queues one pop. With 3 entries, home_screen mode queues 2
                    // pops and keeps the first entry, while sidebar mode queues 3 and clears the
                    // stack.
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    if(mode.equalsIgnoreCase("home_screen")){
                        for (int i = 0; i < manager.getBackStackEntryCount()-1; i++) {
                            manager.popBackStack();
                        }
                    }else {
                        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                            manager.popBackStack();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The home shortcut is hidden only when the setting is exactly "No", ignoring case.
        if (SingletonClass.getinstance().settings.get("show_home_icon_app_menu").equalsIgnoreCase("No"))
        {
            ic_home_Back.setVisibility(View.GONE);
        }
         subCatMain = view.findViewById(R.id.subCatMain);
//        setting the background color of category fragment according to category tab page background color or modular background color
        if(SingletonClass.getinstance().settings.get("subcategory_view_style").equalsIgnoreCase("imagebuttons") && mode.equalsIgnoreCase("home_screen")){
            subCatMain.setBackgroundColor(JfColors.get("body_background"));
        }else {
            if(mode.equalsIgnoreCase("home_screen")){
            subCatMain.setBackgroundColor(JfColors.get("homescreen_menu_bg_color"));
            }else {
                subCatMain.setBackgroundColor(JfColors.get("menu_bg_color"));
            }}

        rv_cat_list = view.findViewById(R.id.rv_cat_list);
        rv_cat_list.setHasFixedSize(true);
        // Only home-screen image buttons change the column count. The two "minibgimg" styles give
        // 2 columns. Large and xlarge screens then override this with 3 columns in landscape and 2
        // in portrait, whatever the style. For example, a phone with
        // minibgimg_centertitle_centercount gets 2 columns, a phone with any other style gets 1,
        // and a large tablet in landscape gets 3.
        int noOFColumn = 1;
        if (SingletonClass.getinstance().settings.get("subcategory_view_style").equalsIgnoreCase("imagebuttons") && mode.equalsIgnoreCase("home_screen")){
            if(SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("minibgimg_nllefttitle_nlleftcount") ||
                    SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("minibgimg_centertitle_centercount")||
                    SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("minibgimg_nllefttitle_nlleftcount") ||
                    SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("minibgimg_centertitle_centercount")  ){
                noOFColumn = 2;
            }
            if ((getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_XLARGE || (getActivity().getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
                if (ViewUtil.init().isLandScapeMode(getActivity())) {
                    noOFColumn = 3;
                } else {
                    noOFColumn = 2;
                }
            }

        }
        RecyclerView.LayoutManager catLayoutManager = new GridLayoutManager(getActivity(),noOFColumn);
        // Checked only on the home screen. It replaces the grid even though
        // noOFColumn is still passed to the adapter.
        if (mode.equalsIgnoreCase("home_screen") && SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("minibgimg_nllefttitle_nlleftcount_horizontalscroll")){
            catLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        }
        rv_cat_list.setLayoutManager(catLayoutManager);
        SingletonClass.getinstance().backStackCount=1;
        if (extras != null) {

            // The title is the "selectedCatName" argument in upper case. When
            // show_short_code_in_category is "no" and the name contains "(", it keeps only the
            // text before the space that precedes "(". For example, "Rings (RG)" becomes "RINGS".
            catsubCat = extras.getParcelableArrayList("subcat");
            title.setText(""+ (SingletonClass.getinstance() != null ?  (SingletonClass.getinstance().settings != null &&
                    SingletonClass.getinstance().settings.get("show_short_code_in_category")!= null &&
                    SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no") ?
                    (getArguments().getString("selectedCatName").contains("(")) ?
                            getArguments().getString("selectedCatName").substring(0,getArguments().getString("selectedCatName").indexOf('(') - 1)
                            : getArguments().getString("selectedCatName") : getArguments().getString("selectedCatName")) : "").toUpperCase());

        }

        // The list is rebuilt on every view creation, so returning to this fragment from the back
        // stack does not duplicate rows.
        drawerList= new ArrayList<>();
        if (catsubCat != null) {
            if (catsubCat.size() > 0){
                // A leading "All" category is dropped when the setting for the current style is
                // "No". Image-button home screens use show_all_on_subcategory_imagebutton and
                // every other case uses all_category_button. Only index 0 is checked.
                if (SingletonClass.getinstance().settings.get("subcategory_view_style").equalsIgnoreCase("imagebuttons") && mode.equalsIgnoreCase("home_screen")){
                if (SingletonClass.getinstance().settings.get("show_all_on_subcategory_imagebutton").equalsIgnoreCase("No")&& catsubCat.get(0).cat_name.toLowerCase().equalsIgnoreCase("all")){
                    catsubCat.remove(0);
                }

                }else {
                    if (SingletonClass.getinstance().settings.get("all_category_button").equalsIgnoreCase("No")&& catsubCat.get(0).cat_name.toLowerCase().equalsIgnoreCase("all")){
                        catsubCat.remove(0);
                    }}
                for (int i=0;i<catsubCat.size();i++){
                    // true when the category has no subcategories
                    boolean hasSubCat;
                    hasSubCat = catsubCat.get(i).subcategories == null || catsubCat.get(i).subcategories.isEmpty();
                    // The row text is the bare name when the short code is empty or "ALL", or when
                    // short codes are turned off. Otherwise the code is appended in upper case, so
                    // "Rings" with code "rg" becomes "Rings (RG)". The "(" suffix is what the
                    // later substring calls cut off.
                    if (catsubCat.get(i).short_code.equals("") || catsubCat.get(i).short_code.toUpperCase().equals("ALL")){
                        drawerList.add(new DrawerItem(catsubCat.get(i).cat_name,catsubCat.get(i).count,hasSubCat));
                    }else {
                        if(SingletonClass.getinstance().settings.get("show_short_code_in_category").toLowerCase().equals("no")) {
                            drawerList.add(new DrawerItem(catsubCat.get(i).cat_name, catsubCat.get(i).count, hasSubCat));
                        }else {
                            drawerList.add(new DrawerItem(catsubCat.get(i).cat_name+" ("+catsubCat.get(i).short_code.toUpperCase()+")",catsubCat.get(i).count,hasSubCat));
                        }
                    }

                }
            }
        }
        if (SingletonClass.getinstance().settings.get("subcategory_view_style").equalsIgnoreCase("imagebuttons") && mode.equalsIgnoreCase("home_screen")) {
            // This adapter reports a Category rather than a position, so the position is recovered
            // with indexOf. A result of -1 is clamped to 0, which opens the first entry.
            HomeScreenCategoryTabAdapter categoryTabAdapter = new HomeScreenCategoryTabAdapter(getActivity(), noOFColumn, catsubCat, "Home_screen_subcat", new OnCategoryClickListener() {
                @Override
                public void OnCategoryClick(Category category, ArrayList<Category> categoryModels, String fromWhere) {
                    int position= catsubCat.indexOf(category);
                    openNext(Math.max(position, 0));
                }
            });
            // The padding is 4, 8, 4 and 16 dp for left, top, right and bottom. With clipToPadding
            // off, items scroll into the padded area instead of being cut off at its edge.
            rv_cat_list.setPadding(ViewUtil.init().getPixelsInDP(getContext(),4),ViewUtil.init().getPixelsInDP(getContext(),8),ViewUtil.init().getPixelsInDP(getContext(),4),ViewUtil.init().getPixelsInDP(getContext(),16));
            rv_cat_list.setClipToPadding(false);
            rv_cat_list.setAdapter(categoryTabAdapter);
        }
        else {
           // Positions from this adapter index drawerList, which shares its order with catsubCat,
           // so openNext can use them directly.
           adapter= new DrawerCategoryAdapter(R.layout.custom_main_drawer_item, drawerList,mode,true, new OnDrawerCategoryItemClickListener() {
               @Override
               public void onDrawerCategoryItemClicked(int position) {
                   openNext(position);
               }
           });
           rv_cat_list.setAdapter(adapter);
       }

        return view;
    }
    /**
     * Pushes a child fragment for the given children. "mode" is forwarded only for home_screen, so
     * sidebar children fall back to the "sideBar" default, and each mode replaces its own
     * container.
     */
    private  void addFragWithArray(ArrayList<Category> subcat,String selectedCatName)
    {
        frgManager = getFragmentManager();
        nextFragment = new SubCatFragment();
        frgTransaction = frgManager.beginTransaction();
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList("subcat",subcat);
        bundle.putString("selectedCatName",selectedCatName);
        bundle.putString("catMode", catMode);
        if (mode.equalsIgnoreCase("home_screen")){
            bundle.putString("mode", "home_screen");
        }
        nextFragment.setArguments(bundle);
        // The four animations are enter, exit, pop enter and pop exit, so going back slides the
        // pages the opposite way.
        frgTransaction.setCustomAnimations(R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right);
        if (mode.equalsIgnoreCase("home_screen")){
            frgTransaction.replace(R.id.subcatFragmentContiner, nextFragment);
        }else {
            frgTransaction.replace(R.id.mainListFrame, nextFragment);
        }
        // Putting the child on the back stack lets the back arrow and the home loop above return
        // to this level.
        frgTransaction.addToBackStack("subcat1");
        frgTransaction.commit();
        // Runs the committed transaction at once instead of waiting for the next pass of the main
        // thread.
        getFragmentManager().executePendingTransactions();

    }

    /**
     * Receives a row position that must be valid for both drawerList and catsubCat. It either
     * drills down into that row's children or opens the product view for that row.
     */
    private void openNext(int position) {
        fragment = null;
        String cat_name = "";
        String cat_id = "";
        String cat_count = "";
        String image_typeString = "";
        String orderByString = "";
        Category cat;
        // The name comes from the display row, so it may carry the " (CODE)" suffix that the title
        // and the product extras strip when short codes are turned off.
        cat_name = drawerList.get(position).getItemName();
        subCat = catsubCat.get(position).subcategories;
        cat_id = catsubCat.get(position).id;
        cat_count = "" + catsubCat.get(position).count;
        image_typeString = "" + catsubCat.get(position).image_type;
        orderByString = "" + catsubCat.get(position).default_sort;
        cat = catsubCat.get(position);

        Boolean hasSubStatus = false;

        // Drilling down normally needs the category's show_subcat to be "YES". In sidebar mode,
        // use_show_subCat_in_menu set to "No" forces it on for every category.
        hasSubStatus = catsubCat.get(position).show_subcat.equalsIgnoreCase("YES");
        Log.d("openNext",String.valueOf(hasSubStatus));
        Log.d("openNext",String.valueOf(subCat));

        if(mode.equalsIgnoreCase("sidebar")) {
            if (SingletonClass.getinstance().settings.get("use_show_subCat_in_menu").equalsIgnoreCase("No")) {
                hasSubStatus = true;
            }
        }

        // The fragment drills down only when there are children and drilling is allowed. Every
        // other case, including a category with no children, opens the product view.
        if (subCat != null && !subCat.isEmpty() &&  hasSubStatus )
        {

            addFragWithArray(subCat,cat_name);
            return;
        }
        Intent list= new Intent(getActivity(), ProductViewActivity.class);
        list.putExtra("cat_id",cat_id);
        // Only a first row named "all" gets the "all_filter" mode. If that entry was removed
        // above, every row opens with "filter".
        if (position == 0 && catsubCat.get(position).cat_name.equalsIgnoreCase("all"))
        {list.putExtra("mode", "all_filter");}
        else {
            list.putExtra("mode","filter");
        }
        // This uses the same stripping as the title, so "Rings (RG)" is passed as "Rings".
        if (SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no") && cat_name.contains("(")){
            list.putExtra("cat_name",cat_name.substring(0,cat_name.indexOf('(') - 1));
        }else {
            list.putExtra("cat_name",cat_name);
        }
        list.putExtra("matrix_count",cat_count);
        list.putExtra("cat_branding_image", catsubCat.get(position).cat_story_img);
        list.putExtra("image_type",image_typeString);
        list.putExtra("sort",orderByString);
        // Passes on whichMaster, which is shared state held in SingletonClass.
        list.putExtra("which_master", SingletonClass.getinstance().whichMaster);
        startActivity(list);

    }
}
