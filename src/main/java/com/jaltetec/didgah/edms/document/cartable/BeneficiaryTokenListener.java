/*
 * Starts a fresh staff and department search through ApiCallTask on every change of the
 * beneficiaries text. It shares the fragment's callback with ProducerTokenListener, which differs
 * only in its request code.
 */
package com.jaltetec.didgah.edms.document.cartable;

import androidx.fragment.app.FragmentActivity;

import appupdate.ApiCallTask;

import chips.ChipsListener;

import individuals.IndividualSearch;

// The beneficiaries view: typed text searches staff and departments; the results come back to the
// fragment's selectIndividualCallback under request code 4.
public final class BeneficiaryTokenListener extends ChipsListener {
    public final DocumentFilterFragment fragment;

    public BeneficiaryTokenListener(DocumentFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onQueryChanged(CharSequence s) {
        FragmentActivity activity = fragment.getActivity();
        // A fragment that is not attached to an activity has nothing to run the call with, so that
        // change starts no search.
        if (activity != null) {
            new ApiCallTask(activity, activity, new IndividualSearch(s.toString(), 1), fragment.selectIndividualCallback, 4, 2).start();
        }
    }
}
