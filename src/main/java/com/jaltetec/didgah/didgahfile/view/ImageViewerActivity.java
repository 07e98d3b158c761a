/*
 * Shows one image file, read from the path in its intent and scaled to fit the screen, with the
 * file name as the title.
 */
package com.jaltetec.didgah.didgahfile.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * Shows one image file (extra key_file_path) under its name (extra file_name).
 */
public class ImageViewerActivity extends AppCompatActivity {

    /** Lowercase extensions of the images this viewer shows. */
    public static final Collection<String> SUPPORTED_IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("file_name"));
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile returns null for a missing or unreadable file, and the view is then left
        // empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("key_file_path")));
        setContentView(imageView);
    }
}
