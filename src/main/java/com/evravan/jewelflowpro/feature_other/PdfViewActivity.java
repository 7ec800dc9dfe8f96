/*
 * Downloads the file named by the "url" extra as "view.pdf", opens it with PdfRenderer and lists
 * its pages in a RecyclerView, drawing each page to a bitmap only when its row is bound. The
 * renderer field is shared by the download callback that creates it, PageAdapter that reads it and
 * onDestroy that closes it. The adapter is attached only after the renderer exists, so
 * getItemCount and onBindViewHolder never see it null.
 */
package com.evravan.jewelflowpro.feature_other;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnFileDownloadedListener;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jflib.fileDownloader.FileDownloader;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the PDF at the "url" extra (a PDF catalogue, the order PDF) and shows its pages one
 * under another, each drawn as it scrolls into view, under the "title" extra.
 */
public class PdfViewActivity extends AppCompatActivity {

    private PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        new JfToolbar().setUp(this, null, getIntent().getStringExtra("title"));
        final RecyclerView pages = findViewById(R.id.rv_pdf_pages);
        pages.setLayoutManager(new LinearLayoutManager(this));

        // The loader stays up until the download callback hides it.
        JfLoader.getInstance().showLoader(this);
        new FileDownloader(this, getIntent().getStringExtra("url"), "view.pdf", new OnFileDownloadedListener() {
            @Override
            public void onFileDownloaded(File downloadedFile) {
                JfLoader.getInstance().hideLoader(PdfViewActivity.this);
                ParcelFileDescriptor fd = null;
                try {
                    fd = ParcelFileDescriptor.open(downloadedFile, ParcelFileDescriptor.MODE_READ_ONLY);
                    renderer = new PdfRenderer(fd);
                    pages.setAdapter(new PageAdapter());
                } catch (IOException e) {
                    // Once PdfRenderer is built it owns the descriptor and closes it itself, so
                    // the descriptor is closed here only when construction failed.
                    if (fd != null && renderer == null) {
                        try {
                            fd.close();
                        } catch (IOException ignored) {
                        }
                    }
                    JfToast.makeText(PdfViewActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when the download never finished or the file could not be opened.
        if (renderer != null) {
            renderer.close();
        }
        super.onDestroy();
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView page = new ImageView(parent.getContext());
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            page.setAdjustViewBounds(true);
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // PdfRenderer allows one open page at a time, so each page is closed straight after
            // drawing, before another row can bind.
            PdfRenderer.Page page = renderer.openPage(position);
            int width = getResources().getDisplayMetrics().widthPixels;
            // The bitmap fills the screen width and keeps the page's aspect ratio with integer
            // division: a 595 by 842 page on a 1080-pixel-wide screen gives 1080 * 842 / 595 =
            // 1528 pixels high.
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            // Rendering draws over whatever the bitmap already holds, so it is filled white first
            // to give the page a solid background.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            return renderer.getPageCount();
        }
    }
}
