package ddm.fields;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.x_2;

import accounts.AccountInfo;
import accounts.AccountType;

import app.async.ExceptionListener;
import app.ddm.bridge.TaggedDelegate;
import app.ddm.chips.ResponseHandler;
import app.ddm.file.TokenFieldData;
import app.ddm.formitem.TokenInputItem;

import com.jaltetec.didgah.ddm.refactore.view.RefactoredFieldView;
import com.jaltetec.didgah.ddm.view.DdmFormView;

import filters.AsyncFilterTask;
import tokens.SearchTextWatcher;
import utils.ViewUtils;

/**
 * kind 0 requires reference to be a TokenField that is also a TokenFieldData. Any other kind
 * requires a TokenInputItem that is also a RefactoredFieldView. A mismatch throws
 * ClassCastException.
 */
public final class SearchTextListener extends SearchTextWatcher {

	public final Object reference;
	public final int kind;

	public SearchTextListener(final int kind, final Object reference) {
		super();
		this.kind = kind;
		this.reference = reference;
	}

	// kind 0 serves a TokenField, any other kind a TokenInputItem
	@Override
	public final x_2 getFragmentManager() {
		switch (kind) {
			case 0:
				return ((TokenField) reference).delegate.getFragmentManager();
			default:
				return ((TokenInputItem) reference).delegate.getFragmentManager();
		}
	}

	@Override
	public final void onTextEntered(final CharSequence text) {
		switch (kind) {
			case 0: {
				final TokenField reference = (TokenField) SearchTextListener.this.reference;
				String rt1 = text.toString();
				final TokenFieldData tf = (TokenFieldData) reference;
				// Each search takes the counter's current value as its request code and advances
				// the shared counter.
				final int reqCode = DdmFormView.requestCodeCounter++;
				final Context c = ((DdmFormView) tf.delegate.target).getContext();
				final ResponseHandler search = new ResponseHandler(c, c, rt1, tf.responder, reqCode);
				search.start();
				break;
			}
			default: {
				final TokenInputItem reference = (TokenInputItem) SearchTextListener.this.reference;
				String rt2 = text.toString();
				final RefactoredFieldView view = (RefactoredFieldView) reference;
				final AccountInfo acc = (AccountInfo) view.accountInfo;
				final FragmentActivity host = view.delegate.getHostActivity();
				final TaggedDelegate r = view.responder;
				// Staff accounts start a ResponseHandler with the fixed request code 6. Other
				// accounts with no items get null results at once; otherwise acc.items are
				// filtered through an AsyncFilterTask.
				if (acc.type == AccountType.STAFF) {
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
