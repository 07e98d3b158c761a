/*
 * Adds a TrialOnBoardingFragment to the content container on first creation only, passing all
 * intent extras as its arguments.
 */
package com.jaltetec.didgah.common.onboarding.trial;

import android.os.Bundle;

import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.edms.R;

import app.onboarding.TrialOnBoardingFragment;

/**
 * Hosts the trial onboarding; the intent's extras (key_from_settings) become its arguments.
 */
public class TrialOnBoardingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_on_boarding);
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            TrialOnBoardingFragment fragment = new TrialOnBoardingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_trial_on_boarding__content, fragment, "tag_trial_on_boarding_fragment")
                    .commit();
        }
    }
}
