/*
 * Starts a fresh staff and department search through ApiCallTask on every change of the producer
 * text. It shares the fragment's callback with BeneficiaryTokenListener, which differs only in its
 * request code.
 */
package com.jaltetec.didgah.edms.document.cartable;

import androidx.fragment.app.FragmentActivity;

import appupdate.ApiCallTask;

import chips.ChipsListener;

import individuals.IndividualSearch;

// The producer view: typed text searches staff and departments; the results come back to the
// fragment's selectIndividualCallback under request code 3.
public final class ProducerTokenListener extends ChipsListener {
    public final DocumentFilterFragment fragment;

    public ProducerTokenListener(DocumentFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onQueryChanged(CharSequence s) {
        FragmentActivity activity = fragment.getActivity();
        // A fragment that is not attached to an activity has nothing to run the call with, so that
        // change starts no search.
        if (activity != null) {
            new ApiCallTask(activity, activity, new IndividualSearch(s.toString(), 1), fragment.selectIndividualCallback, 3, 2).start();
        }
    }
}
