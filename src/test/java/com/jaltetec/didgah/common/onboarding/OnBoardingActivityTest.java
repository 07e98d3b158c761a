/*
 * Checks that a stored last onboarding version of "1" sends SplashActivity on to
 * OnBoardingActivity, which shows the app name and three items and, on continue, starts
 * MainActivity and finishes.
 */
package com.jaltetec.didgah.common.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.SplashActivity;
import com.jaltetec.didgah.edms.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsTheNewItemsUnderTheAppNameAndGoesOnToMain() {
        // Written before the splash is built, because the splash's choice of next activity is read
        // from its started intent; no sign-in is done in this test.
        standIn.app.getSharedPreferences("client_persist_config", 0).edit()
                .putString("key_last_on_boarding_version", "1").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // Built from the splash's own intent, so it gets any extras the splash added.
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();

        assertEquals(standIn.app.getString(R.string.local_app_name),
                ((TextView) onBoarding.findViewById(R.id.activity_on_boarding__text_view_app_name)).getText().toString());
        RecyclerView items = onBoarding.findViewById(R.id.activity_on_boarding__recycler_view_items);
        // Three items are listed for the version stored above.
        assertEquals(3, items.getAdapter().getItemCount());
        onBoarding.findViewById(R.id.activity_on_boarding__button_continue).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(onBoarding).getNextStartedActivity().getComponent().getClassName());
        assertTrue(onBoarding.isFinishing());
    }
}
