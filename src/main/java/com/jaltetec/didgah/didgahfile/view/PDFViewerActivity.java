/*
 * Turns each page of a local PDF into a bitmap as wide as the screen, all during onCreate, and
 * stacks the bitmaps top to bottom in a scrolling column. The title comes from extra
 * pdf_file_name, or from file_name when that is absent. An IOException while opening or rendering
 * shows its message in a toast.
 */
package com.jaltetec.didgah.didgahfile.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF file (the intent's data, a file address) page under page, titled with the name the
 * file has on the server (extra pdf_file_name).
 */
public class PDFViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("pdf_file_name");
        setTitle(title != null ? title : getIntent().getStringExtra("file_name"));

        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(pages);
        setContentView(scrollView);

        try {
            File file = new File(getIntent().getData().getPath());
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(descriptor);
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int index = 0; index < renderer.getPageCount(); index++) {
                PdfRenderer.Page page = renderer.openPage(index);
                // The height keeps the page's aspect ratio at screen width: a 612 by 792 page on a
                // 1080 pixel screen gives 1080*792/612 = 1397 after integer division. The inner
                // Math.max keeps a zero-width page from dividing by zero, and the outer one keeps
                // the bitmap from having zero height.
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
                // A new ARGB_8888 bitmap starts transparent and render draws only the page
                // content, so without this fill the blank areas would not show as white.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                page.close();
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                pages.addView(imageView);
            }
            renderer.close();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
