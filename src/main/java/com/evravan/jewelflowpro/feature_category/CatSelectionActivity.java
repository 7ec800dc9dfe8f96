/*
 * levels is a stack of category lists: showLevel pushes one and redraws names from it. A tap on
 * the shown level either pushes the tapped category's subcategories or opens its products in
 * ProductViewActivity and finishes. Back pops one level; at the root it clears the catalogue edit
 * fields in SingletonClass before leaving.
 */
package com.evravan.jewelflowpro.feature_category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;

import java.util.ArrayList;

/**
 * Picks the category whose products are added to catalogue_id: categories with subcategories open
 * them, any other opens its products in the catalogue's add-products mode (set up by the caller).
 * Leaving without a pick ends that mode.
 */
public class CatSelectionActivity extends AppCompatActivity {
    /**
     * The last entry is the level on screen, and names holds its cat_name values in the same
     * order, so a ListView position maps straight to a Category.
     */
    private final ArrayList<ArrayList<Category>> levels = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String whichMaster;
    private String catalogueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_selection);
        new JfToolbar().setUp(this, null, getString(R.string.select) + "Category");
        whichMaster = getIntent().getStringExtra("whichMaster");
        catalogueId = getIntent().getStringExtra("catalogue_id");
        ArrayList<Category> list = getIntent().getParcelableArrayListExtra("list");

        ListView lvCategory = findViewById(R.id.lv_category);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lvCategory.setAdapter(adapter);
        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the top level because showLevel rebuilt names from that same
                // list.
                Category cat = levels.get(levels.size() - 1).get(position);
                if (cat.subcategories != null && !cat.subcategories.isEmpty()) {
                    showLevel(cat.subcategories);
                } else {
                    openProducts(cat);
                }
            }
        });
        // A missing list becomes an empty root level, so levels always has at least one entry for
        // the click and back logic.
        showLevel(list == null ? new ArrayList<Category>() : list);
    }

    private void showLevel(ArrayList<Category> categories) {
        levels.add(categories);
        names.clear();
        for (Category cat : categories) {
            names.add(cat.cat_name);
        }
        adapter.notifyDataSetChanged();
    }

    private void openProducts(Category cat) {
        Intent intent = new Intent(this, ProductViewActivity.class);
        intent.putExtra("cat_id", cat.id);
        intent.putExtra("cat_name", cat.cat_name);
        intent.putExtra("matrix_count", cat.count);
        intent.putExtra("mode", "simple");
        intent.putExtra("catalogueId", catalogueId);
        intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
        intent.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
        intent.putExtra("which_master", whichMaster);
        startActivity(intent);
        // Finishing after the start means back from the products does not return here. This path
        // also skips the field reset in onBackPressed, so the edit mode stays on for the product
        // screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (levels.size() > 1) {
            // showLevel always appends, so the current level is popped and then the parent is
            // popped and pushed again to redraw it. Example: [root, rings] → remove rings → remove
            // root and showLevel(root) → [root].
            levels.remove(levels.size() - 1);
            showLevel(levels.remove(levels.size() - 1));
            return;
        }
        // Leaving at the root with no pick clears the same three fields that
        // MyCatalogueActivity.manageCatalogue sets, so no other screen keeps the catalogue edit
        // mode.
        SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = false;
        SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "";
        SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
        super.onBackPressed();
    }
}
