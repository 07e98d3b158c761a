package app.ddm.bridge;

import a7.b3;
import a7.c2_2;
import a7.e1_2;
import a7.f2_2;
import a7.f4_2;
import a7.h2_2;
import a7.i2_2;
import a7.l1_2;
import a7.q0_2;
import a7.s0_2;
import a7.s1_2;
import a7.v4_2;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.k3_2;
import androidx.appcompat.widget.m_2;
import androidx.appcompat.widget.n3_2;
import androidx.appcompat.widget.p_2;
import androidx.appcompat.widget.v0_2;
import androidx.appcompat.widget.v2_2;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.i0_2;
import androidx.fragment.app.x_2;

import app.async.AsyncOperationException;
import app.async.ExceptionListener;
import app.calendar.CalendarType;
import app.callback.CallbackType;
import app.ddm.file.BeneficiaryLoadListener;
import app.logging.ErrorLogger;
import app.permission.PermissionRequest;
import app.result.FieldResult;

import com.jaltetec.didgah.chipsview.ChipsAdapter;
import com.jaltetec.didgah.chipsview.ChipsFilter;
import com.jaltetec.didgah.chipsview.ChipsSearchView;
import com.jaltetec.didgah.ddm.refactore.search.DdmSearchActivity;
import com.jaltetec.didgah.ddm.refactore.view.DdmFormViewCallbacks;
import com.jaltetec.didgah.ddm.refactore.view.RefactoredFieldView;
import com.jaltetec.didgah.ddm.view.DdmFormView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.internal.k0_2;
import com.google.android.material.internal.l0_2;
import com.google.android.material.navigationrail.NavigationRailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import m.c0_2;
import m.i_2;
import m.k_2;
import m.v_2;

import t0.r_2;
import t0.w1;
import t0.y1_2;

import v4.FormValidationResult;

/**
 * Shared implementation of several callback interfaces. The {@code tag} selects which object
 * {@code args} holds and which behaviour the callbacks apply to it.
 */
public class TaggedDelegate implements v4_2, k0_2, v_2, i_2, v0_2, t0.i_2, BeneficiaryLoadListener, ExceptionListener, v2_2, DdmFormViewCallbacks, r_2, com.google.android.material.button.a_2 {

public static volatile TaggedDelegate sCache;
public final int tag;
public final Object args;

public TaggedDelegate(int tag, Object args) {
	this.tag = tag;
	this.args = args;
}

private final void onExceptionIgnored(int errorId, AsyncOperationException e) {
}

/**
 * Wraps the status decoded from a single-character string; empty or longer strings map to
 * {@link f2_2#UNINITIALIZED}.
 */
public static TaggedDelegate ofStatus(String status) {
	// TextUtils.isEmpty treats null as empty, so null also falls back. A string like "ab" is not
	// decoded from its first character.
	f2_2 decoded = !TextUtils.isEmpty(status) && status.length() <= 1 ? i2_2.e(status.charAt(0)) : f2_2.UNINITIALIZED;
	return new TaggedDelegate(2, decoded);
}

public void dispatchResults(String fieldId, ArrayList results) {
	RefactoredFieldView f = (RefactoredFieldView) args;
	if (results != null) {
		for (Object result : results) {
			((FieldResult) result).bind(((v4.AccountInfo) f.account).id, f.formId, f.tabId);
		}
	}
	// The listener is called even when results is null; non-null results are all bound before it
	// sees them.
	f.listener.onResults(fieldId, results);
}

public void forwardEvent(CallbackType callbackType, String tabId) {
	((TaggedDelegate) ((DdmFormView) args).delegate).forwardEvent(callbackType, tabId);
}

public void forwardWithFlag(String tabId, List keyValuePairs, boolean isValid) {
	((TaggedDelegate) ((DdmFormView) args).delegate).forwardWithFlag(tabId, keyValuePairs, isValid);
}

public void checkSessionTimeout() {
	f4_2 tracker = (f4_2) args;
	tracker.k();
	s1_2 service = (s1_2) tracker.o;
	e1_2 storage = service.s;
	s1_2.j(storage);
	// A timed-out session is restarted here only if the process is in the foreground. Otherwise
	// the flag stays set, and the next onActivityResumed starts the session.
	if (storage.u(System.currentTimeMillis())) {
		e1_2 currentStorage = service.s;
		s1_2.j(currentStorage);
		currentStorage.z.b(true);
		// is this in foreground?
		final ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
		// getMyMemoryState fills the passed object in place, so importance is read from that
		// object afterwards.
		ActivityManager.getMyMemoryState(runningAppProcessInfo);
		if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			s0_2 log = service.t;
			s1_2.l(log);
			log.B.a("Detected application was in foreground");
			startSession(System.currentTimeMillis());
		}
	}
}

public void logEvent(int priority, String message, List params, boolean showSensitiveInfo, boolean includeDetails) {
	c2_2 tracker = (l1_2) args;
	s0_2 log = ((s1_2) tracker.o).t;
	s1_2.l(log);

	// Priorities other than 1, 2, 4 and 5 go to log.z. For 2 and 5, showSensitiveInfo takes
	// precedence over includeDetails.
	q0_2 target = switch (priority) {
		case 1 -> log.A;
		case 2 -> {
			if (showSensitiveInfo) {
				yield log.u;
			} else if (!includeDetails) {
				yield log.v;
			} else {
				yield log.t;
			}
		}
		case 4 -> log.B;
		case 5 -> {
			if (showSensitiveInfo) {
				yield log.x;
			} else if (!includeDetails) {
				yield log.y;
			} else {
				yield log.w;
			}
		}
		default -> log.z;
	};

	int size = params.size();
	// With no params or more than three, only the message is logged. params must not be null.
	switch (size) {
		case 1:
			target.b(message, params.get(0));
			break;
		case 2:
			target.c(params.get(0), params.get(1), message);
			break;
		case 3:
			target.d(message, params.get(0), params.get(1), params.get(2));
			break;
		default:
			target.a(message);
	}
}

public void onActivityResumed(long time) {
	f4_2 tracker = (f4_2) args;
	tracker.k();
	tracker.o();
	s1_2 service = (s1_2) tracker.o;
	e1_2 storage = service.s;
	s1_2.j(storage);
	if (storage.u(time)) {
		s1_2.j(storage);
		storage.z.b(true);
		service.q().p();
	}
	s1_2.j(storage);
	storage.D.b(time);
	if (storage.z.a()) {
		startSession(time);
	}
}

public void putConsentCode(h2_2 consentType, int status) {
	a7.f_2 source;
	// Both -20 and 0 map to API, and any unlisted status maps to UNSET.
	switch (status) {
		case -30:
			source = a7.f_2.TCF;
			break;
		case -20:
			source = a7.f_2.API;
			break;
		case -10:
			source = a7.f_2.MANIFEST;
			break;
		case 0:
			source = a7.f_2.API;
			break;
		case 30:
			source = a7.f_2.INITIALIZATION;
			break;
		default:
			source = a7.f_2.UNSET;
	}
	((EnumMap) args).put(consentType, source);
}

public void startSession(long time) {
	f4_2 tracker = (f4_2) args;
	tracker.k();
	s1_2 service = (s1_2) tracker.o;
	// When service.a() is false nothing is recorded, not even the start time.
	if (!service.a()) {
		return;
	}
	e1_2 storage = service.s;
	s1_2.j(storage);
	storage.D.b(time);
	// elapsedRealtime is monotonic and not affected by wall-clock adjustments
	long elapsedRealtime = SystemClock.elapsedRealtime();
	s0_2 log = service.t;
	s1_2.l(log);
	log.B.b("Session started, time", elapsedRealtime);
	// The session id is the start time in whole seconds, truncated: 90_500 ms gives 90.
	long sessionId = time / 1000L;
	Long boxedSessionId = sessionId;
	b3 events = service.A;
	s1_2.k(events);
	events.v(time, boxedSessionId, "auto", "_sid");
	s1_2.j(storage);
	storage.E.b(sessionId); // also update session ID in local storage
	// Clearing this flag is what stops onActivityResumed from starting another session; it is set
	// again only when storage.u reports a timeout.
	storage.z.b(false);
	Bundle bundle = new Bundle();
	bundle.putLong("_sid", sessionId);
	s1_2.k(events);
	events.s(time, bundle, "auto", "_s");
	String storedValue = storage.J.a();
	// The "_ssr" event is sent only when a stored value exists; null counts as empty.
	if (!TextUtils.isEmpty(storedValue)) {
		Bundle bundle2 = new Bundle();
		bundle2.putString("_ffr", storedValue);
		s1_2.k(events);
		events.s(time, bundle2, "auto", "_ssr");
	}
}

public void putConsentStatus(h2_2 consentType, a7.f_2 status) {
	((EnumMap) args).put(consentType, status);
}

// Closes the root menu of a submenu, then notifies the presenter's callback.
@Override
public void a(k_2 menu, boolean allMenusAreClosing) {
	if (menu instanceof c0_2) {
		((c0_2) menu).z.k().c(false);
	}
	// The root menu is closed even when no callback is set.
	v_2 callback = ((m_2) args).s;
	if (callback != null) {
		callback.a(menu, allMenusAreClosing);
	}
}

@Override
public void b(String origin, String name, Bundle params) {
	b3 events = (b3) args;
	if (!TextUtils.isEmpty(origin)) {
		// Only a null or empty origin is accepted, and the event is always logged as "_err".
		throw new IllegalStateException("Unexpected call on client side");
	}
	events.p("auto", "_err", params, true, true, System.currentTimeMillis());
}

/**
 * Handles a clicked menu item: the toolbar's menu providers get it first, then its
 * menu item click listener.
 */
@Override
public boolean c(k_2 menu, MenuItem item) {
	final p_2 toolbarMenuHost = ((ActionMenuView) args).O;
	if (toolbarMenuHost != null) {
		Toolbar toolbar = ((k3_2) toolbarMenuHost).o;
		// The loop iterates over a snapshot, so providers added or removed meanwhile don't affect
		// this pass. The first provider that handles the item ends the search, and the listener is
		// then never asked.
		for (Object menuProvider : (CopyOnWriteArrayList) toolbar.U.p) {
			if (((i0_2) menuProvider).a.o(item)) {
				return true;
			}
		}
		n3_2 listener = toolbar.W;
		return listener != null && listener.onMenuItemClick(item);
	} else {
		return false;
	}
}

@Override
public void d(int id) {
	// Do nothing
}

@Override
public x_2 getFragment() {
	// Tag 21 goes through the delegate of the DdmFormView from the view package. Any other tag
	// must hold the refactored DdmFormView, or the cast throws ClassCastException.
	switch (tag) {
		case 21: {
			return ((TaggedDelegate) ((DdmFormView) args).delegate).getFragment();
		}
		default: {
			return ((com.jaltetec.didgah.ddm.refactore.view.DdmFormView) args).callbacks.getFragment();
		}
	}
}

@Override
public y1_2 g(View v, y1_2 insets) {
	switch (tag) {
		case 27: {
			AppBarLayout appBarLayout = (AppBarLayout) args;
			y1_2 insets2 = appBarLayout.getFitsSystemWindows() ? insets : null;
			// Objects.equals treats two nulls as equal, so layout is requested only when the
			// effective insets change.
			if (!Objects.equals(appBarLayout.u, insets2)) {
				appBarLayout.u = insets2;
				appBarLayout.setWillNotDraw(!(appBarLayout.L != null && appBarLayout.getTopInset() > 0));
				appBarLayout.requestLayout();
			}
			return insets;
		}
		default: {
			CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) args;
			y1_2 insets2 = collapsingToolbarLayout.getFitsSystemWindows() ? insets : null;
			if (!Objects.equals(collapsingToolbarLayout.S, insets2)) {
				collapsingToolbarLayout.S = insets2;
				collapsingToolbarLayout.requestLayout();
			}
			return insets.a.c();
		}
	}
}

@Override
public CalendarType getCalendarType() {
	switch (tag) {
		case 21: {
			return ((TaggedDelegate) ((DdmFormView) args).delegate).getCalendarType();
		}
		default: {
			return ((com.jaltetec.didgah.ddm.refactore.view.DdmFormView) args).callbacks.getCalendarType();
		}
	}
}

@Override
public void i(k_2 menu) {
	final i_2 menuCallback = ((ActionMenuView) args).J;
	if (menuCallback != null) {
		menuCallback.i(menu);
	}
}

// Stops any running scroll animation, then flings with the given velocity.
@Override
public boolean j(float velocityY) {
	// A zero velocity returns early and leaves any running scroll animation going.
	if (velocityY == 0) {
		return false;
	}

	t();
	((NestedScrollView) args).h((int) velocityY);
	return true;
}

@Override
public void requestPermission(PermissionRequest permissionRequest) {
	((com.jaltetec.didgah.ddm.refactore.view.DdmFormView) args).callbacks.requestPermission(permissionRequest);
}

@Override
public boolean l(k_2 menu) {
	// The root menu returns false before M is changed.
	if (menu == ((m_2) args).q) {
		return false;
	}
	((m_2) args).M = ((c0_2) menu).A.a;
	if (((m_2) args).s != null) {
		return ((m_2) args).s.l(menu);
	}
	return false;
}

@Override
public void m(String text) {
	ChipsAdapter adapter = ((ChipsSearchView) args).adapter;
	adapter.query = text;
	new ChipsFilter(adapter).filter(text);
}

@Override
public void n(int id) {
	// Do nothing
}

@Override
public boolean o(String text) {
	return false;
}

@Override
public void onExceptionOccurred(int errorId, AsyncOperationException e) {
	switch (tag) {
		case 22:
			break;
		case 24: {
			DdmSearchActivity activity = (DdmSearchActivity) args;
			activity.errorHandler.handle(activity, e, "DdmSearchActivity.getSearchColumns()");
			break;
		}
		default:
			ErrorLogger.getInstance().log(RefactoredFieldView.TAG.concat("$RelationCallback.onExceptionOccurred()"), e);
			return;
	}
}

@Override
public float p() {
	return -((NestedScrollView) args).getVerticalScrollFactorCompat();
}

@Override
public void q() {
	// Do nothing
}

@Override
public void r(int id, float v) {
	// Do nothing
}

@Override
public void onError(AsyncOperationException e) {
	((com.jaltetec.didgah.ddm.refactore.view.DdmFormView) args).callbacks.onError(e);
}

@Override
public void t() {
	((NestedScrollView) args).r.abortAnimation();
}

@Override
public String toString() {
	switch (tag) {
		case 1: {
			StringBuilder result = new StringBuilder("1");
			for (h2_2 type : h2_2.values()) {
				// Missing entries count as UNSET, so every h2_2 constant contributes its zzb()
				// value in declaration order.
				a7.f_2 state = (a7.f_2) ((EnumMap) args).get(type);
				if (state == null) {
					state = a7.f_2.UNSET;
				}
				result.append(state.zzb());
			}

			return result.toString();
		}
		default:
			return super.toString();
	}
}

@Override
public void onValidationCompleted(FormValidationResult result, String tabId) {
	((com.jaltetec.didgah.ddm.refactore.view.DdmFormView) args).callbacks.onValidationCompleted(result, tabId);
}

@Override
public y1_2 v(View view, y1_2 windowInsets, l0_2 initialPadding) {
	w1 compatInsets = windowInsets.a;
	k0.c_2 systemInsets = compatInsets.f(7);
	k0.c_2 displayCutoutInsets = compatInsets.f(128);
	NavigationRailView navigationRailView = (NavigationRailView) args;
	Boolean paddingStart = navigationRailView.x;
	// An explicit Boolean overrides fitsSystemWindows, and null falls back to it.
	if (paddingStart != null ? paddingStart.booleanValue() : navigationRailView.getFitsSystemWindows()) {
		initialPadding.b += systemInsets.b;
	}
	Boolean paddingEnd = navigationRailView.y;
	if (paddingEnd != null ? paddingEnd.booleanValue() : navigationRailView.getFitsSystemWindows()) {
		initialPadding.d += systemInsets.d;
	}
	Boolean paddingEnd1 = navigationRailView.z;
	if (paddingEnd1 != null ? paddingEnd1.booleanValue() : navigationRailView.getFitsSystemWindows()) {
		if (com.google.android.material.internal.i0_2.j(view)) {
			// The larger of the system and cutout inset is added; for example, 24 and 80 add 80.
			initialPadding.a += Math.max(systemInsets.c, displayCutoutInsets.c);
		} else {
			initialPadding.a += Math.max(systemInsets.a, displayCutoutInsets.a);
		}
	}
	view.setPaddingRelative(initialPadding.a, initialPadding.b, initialPadding.c, initialPadding.d);
	return windowInsets;
}

@Override
public void showMessage(String message) {
	((com.jaltetec.didgah.ddm.refactore.view.DdmFormView) args).callbacks.showMessage(message);
}

public FragmentActivity getHostActivity() {
	return ((com.jaltetec.didgah.ddm.refactore.view.DdmFormView) args).callbacks.getFragment().u();
}

public Set getUnmodifiableSet() {
	// unmodifiableSet returns a view, not a copy. Reads through the result happen outside this
	// lock and see later changes to the set.
	synchronized ((HashSet) args) {
		return Collections.unmodifiableSet((HashSet) args);
	}
}

public boolean isFormLocked() {
	return ((DdmFormView) args).lockState.locked;
}

public TaggedDelegate(EnumMap map) {
	this.tag = 1;
	// The entries are copied into a new map, so later changes to the passed map don't reach this
	// one; a null map throws.
	this.args = new EnumMap<>(h2_2.class);
	((EnumMap) this.args).putAll(map);
}

public TaggedDelegate(int tag) {
	this.tag = tag;
	switch (tag) {
		case 1:
			this.args = new EnumMap<>(h2_2.class);
			return;
		default:
			// Every tag other than 1 gets a HashSet. The EnumMap methods therefore work only with
			// tag 1, and getUnmodifiableSet only with the other tags.
			this.args = new HashSet<>();
			return;
	}
}
}
