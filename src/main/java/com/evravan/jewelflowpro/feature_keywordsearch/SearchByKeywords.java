/*
 * Edits one of two shared keyword lists held by SingletonClass, chosen by the "mode" extra. The
 * screen works on a copy held in its adapter. Add appends trimmed text that is not already
 * present, and tapping a row removes it. Only Done writes the copy back into the shared list and
 * closes the screen, so leaving any other way discards the edits.
 */
package com.evravan.jewelflowpro.feature_keywordsearch;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;

import java.util.ArrayList;

/**
 * Keyword list of the search panel in ProductViewActivity: typed keywords are added, a tap removes
 * one, and Done keeps the list that the panel sends as "keywords".
 */
public class SearchByKeywords extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_search_by_keywords);
        new JfToolbar().setUp(this, null, getString(R.string.keywords));
        String mode = getIntent().getStringExtra("mode");
        // Quick-search modes keep their own list; every other mode uses the category search list.
        final ArrayList<String> keywords = mode != null && mode.contains("quick_search")
                ? SingletonClass.getinstance().quickSearchSelectedKeywords : SingletonClass.getinstance().catSearchSelectedKeywords;
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(keywords));
        ListView lvList = findViewById(R.id.lv_list);
        lvList.setAdapter(adapter);
        // ArrayAdapter.remove drops the first entry equal to the tapped text, which is the tapped
        // row unless the starting list held the same keyword twice.
        lvList.setOnItemClickListener((parent, view, position, id) -> adapter.remove(adapter.getItem(position)));
        final EditText etKeyword = findViewById(R.id.et_keyword);
        findViewById(R.id.btn_add).setOnClickListener(v -> {
            String keyword = etKeyword.getText().toString().trim();
            if (keyword.isEmpty()) {
                JfToast.makeText(this, getString(R.string.cannot_empty), Toast.LENGTH_SHORT);
            } else if (adapter.getPosition(keyword) < 0) {
                adapter.add(keyword);
            }
            // The field is cleared in every case, including an empty entry and a duplicate that
            // was skipped without a message.
            etKeyword.setText("");
        });
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            // The list is cleared and refilled in place rather than replaced, so the list object
            // held by SingletonClass receives the new content.
            keywords.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                keywords.add(adapter.getItem(i));
            }
            finish();
        });
    }
}
