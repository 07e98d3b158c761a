package ddm.fields;


import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import definition.RelationModel;
import definition.RelationSource;

import app.async.ExceptionListener;
import app.ddm.bridge.TaggedDelegate;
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
				String rt2 = text.toString();
				final RelationTokenItem view = (RelationTokenItem) reference;
				final RelationModel acc = view.accountInfo;
				final FragmentActivity host = view.delegate.getHostActivity();
				final TaggedDelegate r = view.responder;
				// Staff accounts start a ResponseHandler with the fixed request code 6. Other
				// accounts with no items get null results at once; otherwise acc.items are
				// filtered through an AsyncFilterTask.
				if (acc.type == RelationSource.STAFF) {
					final ResponseHandler search = new ResponseHandler(host, host, rt2, (ExceptionListener) r, 6);
					search.start();
				} else if (ViewUtils.isEmpty(acc.items))
					r.dispatchResults(rt2, null);
				else {
					final AsyncFilterTask tk = new AsyncFilterTask(acc, host, host, rt2, r);
					tk.start();
				}
				break;
			}
		}
	}
}
