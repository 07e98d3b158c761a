/*
 * Hosts the advanced search screen. It keeps the edited condition tree and the loaded columns in a
 * SearchViewModel so both survive configuration changes, and it starts the column load only when
 * no columns are held. The loading indicator shows while that load runs and is hidden at once when
 * columns are already there. The up arrow is routed to the back action.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.jaltetec.didgah.edms.R;

import app.async.ExceptionListener;
import app.ddm.bridge.TaggedDelegate;
import app.ddm.chips.ResponseHandler;
import errordialog.ErrorDialogHelper;

/**
 * Advanced search over the columns of one data model. Started with the data model's guid
 * (key_data_model_guid) and the current search (key_data_model_search, may be absent); the root
 * GroupConditionFragment returns the new search with RESULT_OK. The searchable columns are loaded
 * once and kept with the root group in the activity's SearchViewModel.
 */
public class DdmSearchActivity extends AppCompatActivity {

    public final ErrorDialogHelper errorHandler = new ErrorDialogHelper();
    public SearchViewModel searchState;
    public CircularProgressIndicator loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddm_search);
        loadingView = findViewById(R.id.activity_ddm_search__loading_view);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The ViewModel outlives configuration changes, so the null checks below tell a first
        // start from a recreation.
        searchState = new ViewModelProvider(this).get(SearchViewModel.class);
        // The search passed in is edited from the start; without one a new empty AND group is.
        if (searchState.rootConditionGroup == null) {
            // The extra may be missing or may hold a search with no group; both fall back to an
            // empty group. The cast throws ClassCastException if some other Serializable is stored
            // under that key.
            DataModelSearchResult dataModelSearch = (DataModelSearchResult) getIntent().getSerializableExtra("key_data_model_search");
            searchState.rootConditionGroup = dataModelSearch != null && dataModelSearch.conditionGroup != null ? dataModelSearch.conditionGroup : new ConditionGroup();
        }

        // After a configuration change the columns are still held and the fragments come back on
        // their own.
        if (searchState.columnConditions == null) {
            loadSearchColumns();
        } else {
            // No load is started in this case, so the indicator is hidden here.
            loadingView.hide();
        }
    }

    /**
     * On success ResponseHandler stores the columns and shows the root group; a failure goes to
     * errorHandler through TaggedDelegate 24.
     */
    public final void loadSearchColumns() {
        // The indicator is shown before the request starts.
        loadingView.show();
        // A missing guid extra gives null, which is passed on unchanged.
        String guid = getIntent().getStringExtra("key_data_model_guid");
        ExceptionListener exceptionListener = new TaggedDelegate(24, this);
        new ResponseHandler(this, this, guid, exceptionListener, 1).start();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true marks the item as handled, so the superclass does not act on it too.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
