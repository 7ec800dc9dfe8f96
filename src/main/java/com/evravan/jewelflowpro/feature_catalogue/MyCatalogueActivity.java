/*
 * onCreate wires two lists to MyCatalogueAdapter and calls fetchCatalogues, which fills the user's
 * catalogues and the PDF catalogues from one My_Catalogue response. onResume fetches again only
 * when RELOAD_MY_CATALOGUE_LISTING is set, which AddCatalogueActivity does after a successful
 * save. The item callbacks find a row's position in catList and read its id and master from the
 * parallel lists. Open and manage both go to ProductViewActivity in my_catalogue mode, and manage
 * first sets shared edit fields in SingletonClass.
 */
package com.evravan.jewelflowpro.feature_catalogue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.MyCatalogueListItemClickListener;
import com.evravan.jewelflowpro.common.models.DrawerItem;
import com.evravan.jewelflowpro.common.models.PdfCatalogueItem;
import com.evravan.jewelflowpro.feature_catalogue.adapter.MyCatalogueAdapter;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's own catalogues (open, copy, send, manage products) and the company's PDF
 * catalogues, both listed through MyCatalogueAdapter.
 */
public class MyCatalogueActivity extends AppCompatActivity implements MyCatalogueListItemClickListener {
    /**
     * The lists are final and refilled in place, never replaced, so the screen refreshes only
     * through the notifyDataSetChanged calls after parsing.
     */
    private final ArrayList<DrawerItem> catList = new ArrayList<>();
    /**
     * Parallel to catList: the id and master table of each catalogue.
     */
    private final ArrayList<String> catIds = new ArrayList<>();
    private final ArrayList<String> catMasters = new ArrayList<>();
    private final ArrayList<PdfCatalogueItem> pdfList = new ArrayList<>();
    private MyCatalogueAdapter catAdapter, pdfAdapter;
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_catalogue);
        new JfToolbar().setUp(this, null, "My Catalogue");
        tvNoData = findViewById(R.id.tv_no_catalogue);

        RecyclerView rvCatalogue = findViewById(R.id.rv_my_catalogue);
        rvCatalogue.setLayoutManager(new LinearLayoutManager(this));
        // The catalogue adapter gets this activity as its click listener; the PDF adapter at the
        // next step gets "pdf" instead and no listener.
        catAdapter = new MyCatalogueAdapter(this, catList, this);
        rvCatalogue.setAdapter(catAdapter);
        RecyclerView rvPdf = findViewById(R.id.rv_pdf_catalogue);
        rvPdf.setLayoutManager(new LinearLayoutManager(this));
        pdfAdapter = new MyCatalogueAdapter(this, pdfList, "pdf");
        rvPdf.setAdapter(pdfAdapter);

        View btnCreate = findViewById(R.id.btn_create_catalogue);
        // Without isAllowMyCatalogue the create button is hidden, but the listing still loads.
        btnCreate.setVisibility(SingletonClass.getinstance().isAllowMyCatalogue ? View.VISIBLE : View.GONE);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCatalogueActivity.this, AddCatalogueActivity.class));
            }
        });
        // onCreate always fetches. onResume refetches only when the flag is set, so opening the
        // screen does not load twice unless the flag was already raised.
        fetchCatalogues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SingletonClass.getinstance().RELOAD_MY_CATALOGUE_LISTING) {
            // The flag is cleared before fetching, so each save causes exactly one reload.
            SingletonClass.getinstance().RELOAD_MY_CATALOGUE_LISTING = false;
            fetchCatalogues();
        }
    }

    private void fetchCatalogues() {
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);
        JfServer.request(this, net.Server + net.Folder + "My_Catalogue", params, "MyCatalogue", "My_Catalogue", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The three parallel lists are cleared together and filled in the same loop
                    // step, which keeps index i matching across them. A reply without "catalogues"
                    // throws here and leaves them empty.
                    catList.clear();
                    catIds.clear();
                    catMasters.clear();
                    JSONArray catalogues = jsonObject.getJSONArray("catalogues");
                    for (int i = 0; i < catalogues.length(); i++) {
                        JSONObject obj = catalogues.getJSONObject(i);
                        // Name and count also go into catalogueName and catalogueProductCount,
                        // which catalogueMatrix, copyCatalogue and sendCatalogue read.
                        DrawerItem item = new DrawerItem(obj.getString("catalogue_name"), obj.getString("product_count"), false);
                        item.catalogueName = obj.getString("catalogue_name");
                        item.catalogueProductCount = obj.getString("product_count");
                        catList.add(item);
                        catIds.add(obj.getString("id"));
                        catMasters.add(obj.getString("which_master"));
                    }
                    pdfList.clear();
                    // pdf_catalogues is optional; without it the PDF list stays empty after the
                    // clear above.
                    if (jsonObject.has("pdf_catalogues")) {
                        ArrayList<PdfCatalogueItem> pdfs = new Gson().fromJson(jsonObject.getJSONArray("pdf_catalogues").toString(),
                                new TypeToken<ArrayList<PdfCatalogueItem>>() {
                                }.getType());
                        pdfList.addAll(pdfs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The refresh runs after the try/catch, so even after a parse failure the lists
                // show their cleared or partly filled state.
                catAdapter.notifyDataSetChanged();
                pdfAdapter.notifyDataSetChanged();
                // The no-data text appears only when both the catalogue list and the PDF list are
                // empty.
                tvNoData.setVisibility(catList.isEmpty() && pdfList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(VolleyError error) {
                // On a request error the no-data text is shown, while both lists keep their
                // earlier contents.
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    private Intent catalogueMatrix(DrawerItem item) {
        // The item's position in catList, found with indexOf, selects its id and master from the
        // parallel lists.
        int index = catList.indexOf(item);
        Intent intent = new Intent(this, ProductViewActivity.class);
        // The catalogue is identified through catalogueId, while cat_id is sent as the fixed "0".
        intent.putExtra("cat_id", "0");
        intent.putExtra("cat_name", item.catalogueName);
        intent.putExtra("matrix_count", item.catalogueProductCount);
        intent.putExtra("mode", "my_catalogue");
        intent.putExtra("catalogueId", catIds.get(index));
        intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
        intent.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
        // The master comes from the catalogue's own entry in catMasters, not from
        // SingletonClass.whichMaster, which AddCatalogueActivity sends.
        intent.putExtra("which_master", catMasters.get(index));
        return intent;
    }

    @Override
    public void openCatalogue(DrawerItem item) {
        startActivity(catalogueMatrix(item));
    }

    @Override
    public void copyCatalogue(DrawerItem item) {
        Intent intent = new Intent(this, AddCatalogueActivity.class);
        intent.putExtra("mode", "copy_catalogue");
        // The id and current name let AddCatalogueActivity fill the field and post to its copy
        // endpoint.
        intent.putExtra("catalogue_id", catIds.get(catList.indexOf(item)));
        intent.putExtra("catalogue_name", item.catalogueName);
        startActivity(intent);
    }

    @Override
    public void sendCatalogue(DrawerItem item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, item.catalogueName);
        // Example: a catalogue "Rings" with product_count "12" is shared as "Rings - 12
        // Product(s)". Only the text is shared, with no link or file.
        intent.putExtra(Intent.EXTRA_TEXT, item.catalogueName + " - " + item.catalogueProductCount + " Product(s)");
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    /**
     * Opens the catalogue's products for removal, as "Manage products" does on the catalogue
     * matrix.
     */
    @Override
    public void manageCatalogue(DrawerItem item) {
        // These fields are set before starting the matrix so it opens in edit mode for removal.
        // Clearing the selected ids drops any selection left from an earlier session.
        SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = true;
        SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "remove_matrix";
        SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
        startActivity(catalogueMatrix(item));
    }
}
