/*
 * Binds a list of onboarding items into rows that show each item's title and description. The
 * activity supplies the inflater, and the untyped item list is read by position. Each ItemHolder
 * finds its text views once, when it is created, and every bind then reuses them.
 */
package app.onboarding;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.common.onboarding.OnBoardingItem;
import com.jaltetec.didgah.edms.R;

import java.util.ArrayList;

/**
 * Shows onboarding items: an icon, the title and, when there is one, the description.
 */
public final class OnBoardingAdapter extends RecyclerView.Adapter<OnBoardingAdapter.ItemHolder> {
    public final Activity activity;
    public final ArrayList items;

    public OnBoardingAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated from the activity and left unattached, because the RecyclerView
        // attaches it itself.
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_on_boarding, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // The list is untyped, so every entry must be an OnBoardingItem or this cast throws.
        OnBoardingItem item = (OnBoardingItem) items.get(position);
        holder.title.setText(item.title);
        holder.description.setText(item.description);
        // Visibility is set on every bind, because a recycled holder would otherwise keep a hidden
        // or shown description from an earlier item.
        holder.description.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView description;

        public ItemHolder(View itemView) {
            super(itemView);
            // Views are found once here, so a layout without these ids leaves the fields null and
            // the first bind fails.
            title = itemView.findViewById(R.id.list_item_on_boarding__text_view_title);
            description = itemView.findViewById(R.id.list_item_on_boarding__text_view_description);
        }
    }
}
