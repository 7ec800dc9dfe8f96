/*
 * Loads the "url" extra into a WebView with JavaScript on, keeps link navigation inside the view,
 * and hands any PDF download to PdfViewActivity with the same title. Back steps through the page
 * history before leaving the screen.
 */
package com.evravan.jewelflowpro.feature_other;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;

/**
 * Shows the page at the "url" extra under the "title" extra (terms, privacy policy, cart summary).
 * A PDF, such as the order PDF, is not a page: it goes on to PdfViewActivity.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        final String title = getIntent().getStringExtra("title");
        new JfToolbar().setUp(this, null, title);

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a client, links would open in an outside browser instead of this view.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only PDFs are handled here; other downloads are ignored.
                if ("application/pdf".equalsIgnoreCase(mimetype)) {
                    Intent intent = new Intent(WebViewActivity.this, PdfViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    // Finishing means that leaving the PDF returns to the screen before this one,
                    // not to this page.
                    finish();
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
