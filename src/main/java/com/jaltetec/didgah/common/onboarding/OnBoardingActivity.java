/*
 * Reads two intent extras, shows the app name in a text view and the items in a vertical list.
 * Continuing opens MainActivity and finishes this screen, so Back does not return to it. The item
 * extra must be a serializable ArrayList, which the unchecked cast passes straight to the adapter.
 */
package com.jaltetec.didgah.common.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;

import java.util.ArrayList;

import app.onboarding.OnBoardingAdapter;

/**
 * Shows what is new in the app (key_on_boarding_items) under its name (key_app_name); continuing
 * opens the main screen.
 */
public class OnBoardingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        ((TextView) findViewById(R.id.activity_on_boarding__text_view_app_name)).setText(getIntent().getStringExtra("key_app_name"));
        RecyclerView recyclerView = findViewById(R.id.activity_on_boarding__recycler_view_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new OnBoardingAdapter(this, (ArrayList) getIntent().getSerializableExtra("key_on_boarding_items")));
        findViewById(R.id.activity_on_boarding__button_continue).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
