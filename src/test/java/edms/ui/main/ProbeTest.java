package edms.ui.main;

import static com.jaltetec.didgah.edms.MainActivityTest.titles;
import static com.jaltetec.didgah.edms.MainActivityTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void recreateInFolder() {
        standIn.signIn();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        waitForList(main);
        DocumentListFragment before = main.mainFragment;
        shadowOf(Looper.getMainLooper()).idle();
        main.mainFragment.binding.customRecyclerView.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        StandIn.waitFor(() -> main.mainFragment != before);
        waitForList(main);
        System.out.println("PROBE before " + titles(main) + " crumbs " + main.breadcrumbAdapter.getItemCount());
        c.recreate();
        MainActivity m2 = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        waitForList(m2);
        System.out.println("PROBE after " + titles(m2) + " crumbs " + m2.breadcrumbAdapter.getItemCount() + " vis " + m2.breadcrumbRecyclerView.getVisibility() + " title " + m2.getTitle());
        m2.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.waitFor(() -> titles(m2).contains("Legal"));
        System.out.println("PROBE back " + titles(m2) + " crumbs " + m2.breadcrumbAdapter.getItemCount() + " title " + m2.getTitle() + " header " + m2.titleView.getText());
    }
}
