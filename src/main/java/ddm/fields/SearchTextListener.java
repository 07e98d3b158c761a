package ddm.fields;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import definition.RelationModel;
import definition.RelationSource;

import app.async.ExceptionListener;
import app.ddm.chips.ResponseHandler;
import app.ddm.formitem.TokenInputItem;

import com.jaltetec.didgah.ddm.refactore.view.RelationTokenItem;

import filters.AsyncFilterTask;
import chips.ChipsListener;
import util.ViewUtils;

/**
 * The reference must be a TokenInputItem that is also a RelationTokenItem. A mismatch throws
 * ClassCastException.
 */
public final class SearchTextListener extends ChipsListener {

	public final Object reference;
	public final int kind;

	public SearchTextListener(final int kind, final Object reference) {
		super();
		this.kind = kind;
		this.reference = reference;
	}

	@Override
	public final Fragment getFragment() {
		return ((TokenInputItem) reference).host.getFragment();
	}

	@Override
	public final void onQueryChanged(final CharSequence text) {
		switch (kind) {
			default: {
				final TokenInputItem reference = (TokenInputItem) SearchTextListener.this.reference;
				String query = text.toString();
				final RelationTokenItem view = (RelationTokenItem) reference;
				final RelationModel relation = view.accountInfo;
				final FragmentActivity host = view.delegate.getHostActivity();
				// Staff accounts start a ResponseHandler with the fixed request code 6. Other
				// accounts with no items get null results at once; otherwise relation.items are
				// filtered through an AsyncFilterTask.
				if (relation.type == RelationSource.STAFF) {
					final ResponseHandler search = new ResponseHandler(host, host, query, (ExceptionListener) view.responder, 6);
					search.start();
				} else if (ViewUtils.isEmpty(relation.items))
					view.responder.dispatchResults(query, null);
				else {
					final AsyncFilterTask filterTask = new AsyncFilterTask(relation, host, host, query, view.responder);
					filterTask.start();
				}
				break;
			}
		}
	}
}
