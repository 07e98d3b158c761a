/*
 * Shows the detail screen for one document. The activity sets up a toolbar with an up arrow, then
 * hosts a DocumentDetailFragment built from the document item and staff id in the launching
 * intent. The fragment is added once under a fixed tag and looked up by that tag after recreation,
 * so the documentDetailFragment field points at the live fragment in both cases. refresh() uses
 * that field to reload the configuration through the client cache and hands the fragment to the
 * load callback.
 */
package com.jaltetec.didgah.edms.document.detail;

import android.app.Application;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.common.preferences.ClientCachedData;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.databinding.ActivityDocumentDetailBinding;

import app.document.DocumentDetailFragment;
import app.document.filter.DocumentItem;
import cache.CacheErrorHandler;
import cache.CacheValidationCallback;
import loader.ConfigurationLoadCallback;

public class DocumentDetailActivity extends BaseActivity {

    public DocumentDetailFragment documentDetailFragment;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActivityDocumentDetailBinding binding = ActivityDocumentDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar((Toolbar) binding.getRoot().findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_back);
        }
        // This is read on every creation but used only on a first start. A missing extra leaves
        // the screen without a fragment and leaves the field null, which makes refresh() do
        // nothing.
        final DocumentItem document = (DocumentItem) getIntent().getSerializableExtra("key_document_item");
        if (savedInstanceState == null) {
            if (document != null) {
                final String staffId = getIntent().getStringExtra("key_staff_id");
                final DocumentDetailFragment fragment = new DocumentDetailFragment();
                final Bundle arguments = new Bundle();
                arguments.putSerializable("key_document_item", document);
                arguments.putString("key_staff_id", staffId);
                fragment.setArguments(arguments);
                documentDetailFragment = fragment;
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(binding.activityDocumentDetailFragmentContainer.getId(),
                                documentDetailFragment, "tag_document_detail_fragment")
                        .commit();
            }
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // found by its tag instead of being built and added again. The lookup returns null if
            // no fragment was ever added.
            documentDetailFragment = (DocumentDetailFragment) getSupportFragmentManager()
                    .findFragmentByTag("tag_document_detail_fragment");
        }
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // The toolbar's up arrow acts like the back button, and the event is consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void refresh() {
        if (documentDetailFragment != null) {
            // The configuration is loaded again, and then the document.
            if (documentDetailFragment.getActivity() != null) {
                final FragmentActivity activity = documentDetailFragment.getActivity();
                final Application application = documentDetailFragment.getActivity().getApplication();
                final ConfigurationLoadCallback callback = new ConfigurationLoadCallback(4, documentDetailFragment);
                ClientCachedData.fetchConfiguration(0, application,
                        new CacheValidationCallback(activity, application, callback, null),
                        CacheErrorHandler.INSTANCE);
            }
        }
    }
}
