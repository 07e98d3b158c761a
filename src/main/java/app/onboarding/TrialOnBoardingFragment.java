/*
 * Screen that introduces the trial. It inflates its layout into a hand-built view binding and
 * fills a five-column grid with feature items loaded from TrialOnBoardingItems.json. A description
 * and a register button are shown only when the application's trialMode is BASE, and the
 * description text depends on a trial-registered flag read from preferences. When the screen is
 * not opened from settings, back presses go to a fragment callback. openMainActivity starts the
 * main screen and finishes the host activity.
 */
package app.onboarding;

import viewbinding.FragmentTrialOnBoardingBinding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.onboarding.OnBoardingItemLoader;
import com.jaltetec.didgah.common.ui.ContentTextView;
import com.jaltetec.didgah.edms.MainActivity;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import com.jaltetec.didgah.common.ui.BaseFragment;

import appresources.R;

import account.ServiceContainer;

public class TrialOnBoardingFragment extends BaseFragment
{
    public ArrayList                 onBoardingItems;
    /**
     * Taken from the "key_from_settings" argument. It stays false when there are no arguments.
     */
    public boolean                   fromSettings;
    public ServiceContainer          trialMode;
    public boolean                   trialRegistered;
    /**
     * Assigned in onCreateView. onViewCreated reads it, so it relies on that order.
     */
    public FragmentTrialOnBoardingBinding       binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_trial_on_boarding, container, false);
        // id is reassigned before each lookup, so when a view is missing it still holds that
        // view's id, which the exception then names. Example: a missing register button leaves id
        // set to the register button's id.
        int id = R.id.fragment_trial_on_boarding__button_close;
        AppCompatImageButton closeButton = (AppCompatImageButton) view.findViewById(id);
        if (closeButton != null)
        {
            id = R.id.fragment_trial_on_boarding__button_register_trial;
            MaterialButton registerButton = (MaterialButton) view.findViewById(id);
            if (registerButton != null)
            {
                id = R.id.fragment_trial_on_boarding__footer;
                // The footer is required to exist, though it is not kept in the binding.
                if ((LinearLayout) view.findViewById(id) != null)
                {
                    id = R.id.fragment_trial_on_boarding__recycler_view_features;
                    RecyclerView featuresRecyclerView = (RecyclerView) view.findViewById(id);
                    if (featuresRecyclerView != null)
                    {
                        id = R.id.fragment_trial_on_boarding__text_view_description;
                        ContentTextView descriptionTextView = (ContentTextView) view.findViewById(id);
                        if (descriptionTextView != null)
                        {
                            // Casting assumes the layout's root is a ConstraintLayout.
                            ConstraintLayout root = (ConstraintLayout) view;
                            binding = new FragmentTrialOnBoardingBinding(root, closeButton, registerButton, featuresRecyclerView, descriptionTextView);
                            return root;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        onBoardingItems = OnBoardingItemLoader.loadItems(requireActivity(), "TrialOnBoardingItems.json");

        Context context = requireActivity();
        // The literal is non-empty, so the private "client_config" preferences file is read.
        SharedPreferences sharedPreferences = TextUtils.isEmpty("client_config") ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
        // The flag defaults to false when it has never been stored, which selects the
        // not-registered description.
        trialRegistered = sharedPreferences.getBoolean("key_trial_registered", false);

        // The cast requires the host application to be a BaseApplication.
        trialMode = ((BaseApplication) requireActivity().getApplication()).trialMode;

        if (getArguments() != null)
        {
            fromSettings = getArguments().getBoolean("key_from_settings", false);
        }

        if (getActivity() != null)
        {
            binding.closeButton.setOnClickListener(new TrialClickListener(this, 0));
        }

        if (getActivity() != null)
        {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
            // The default lookup gives each item one span, so five items fill a row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
            binding.featuresRecyclerView.setLayoutManager(gridLayoutManager);
            binding.featuresRecyclerView.setAdapter(new OnBoardingAdapter(getActivity(), onBoardingItems));
        }

        // Description and register button follow the same test, so any mode other than BASE hides
        // both of them.
        if (trialMode == ServiceContainer.BASE)
        {
            binding.descriptionTextView.setVisibility(View.VISIBLE);
            binding.descriptionTextView.setText(trialRegistered ? R.string.fragment_trial_on_boarding__description_trial_registered : R.string.fragment_trial_on_boarding__description_trial_not_registered);
        }
        else
        {
            binding.descriptionTextView.setVisibility(View.GONE);
        }

        if (trialMode == ServiceContainer.BASE)
        {
            binding.registerButton.setVisibility(View.VISIBLE);
            binding.registerButton.setOnClickListener(new TrialClickListener(this, 1));
        }
        else
        {
            binding.registerButton.setVisibility(View.GONE);
        }

        if (!fromSettings)
        {
            // Registered without a lifecycle owner, so the callback stays on the activity's
            // dispatcher until it is removed.
            requireActivity().getOnBackPressedDispatcher().addCallback(new TrialBackCallback(this, 2));
        }
    }

    public final void openMainActivity()
    {
        // Does nothing once the fragment is detached from its activity.
        if (getActivity() == null)
        {
            return;
        }

        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        // Finishing the host activity keeps back navigation from returning to onboarding.
        getActivity().finish();
    }
}
