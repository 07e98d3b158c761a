/*
 * Filters a relation's items by case-insensitive substring match on a background thread and
 * returns the matches on the main thread.
 */
package filters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Locale;

import app.ddm.bridge.TaggedDelegate;
import com.jaltetec.didgah.chipsview.Token;
import definition.RelationModel;

/**
 * Searches the values a relation field carries with it (account.items) for the typed text, off
 * the main thread, and hands the matching ones to the field's responder.
 */
public final class AsyncFilterTask {
    public final RelationModel relation;
    public final Activity context;
    public final Activity activity;
    public final String query;
    public final TaggedDelegate responder;

    public AsyncFilterTask(RelationModel account, Activity context, Activity activity, String query, TaggedDelegate responder) {
        this.relation = account;
        this.context = context;
        this.activity = activity;
        this.query = query;
        this.responder = responder;
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        // The items are copied on the calling thread so the worker scans a snapshot.
        final ArrayList items = new ArrayList(relation.items);
        new Thread(() -> {
            // A null or blank query becomes empty text, which every titled item contains, so all
            // of them match.
            String text = query != null ? query.trim().toLowerCase(Locale.getDefault()) : "";
            final ArrayList results = new ArrayList();
            for (Object item : items) {
                String title = item instanceof Token ? ((Token) item).getTitle() : String.valueOf(item);
                // Example: query " Cab" becomes "cab" and matches a token titled "File Cabinet";
                // items with a null title never match.
                if (title != null && title.toLowerCase(Locale.getDefault()).contains(text)) {
                    results.add(item);
                }
            }
            // The responder receives the original, untrimmed query.
            main.post(() -> responder.dispatchResults(query, results));
        }, "AsyncFilterTask").start();
    }
}
