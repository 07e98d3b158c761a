/*
 * Serves as one callback object for many unrelated library interfaces: the kind code o, fixed by
 * the constructor, picks which branch a method runs, and p holds the object that branch works on.
 * Methods that switch on o keep a default branch for all remaining kinds, while methods that never
 * read o assume p has the one type they cast it to. Each cast of p is unchecked, so calling a
 * method on an instance built for another kind throws ClassCastException. Some constructors create
 * p themselves, such as a latch of count 1 that h() releases or a fresh OverScroller.
 */
package com.google.android.material.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.OverScroller;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.a2_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.async.AsyncOperationException$ServerError;
import com.jaltetec.didgah.common.configuration.Staff;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.version.VersionManager;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import access.AccessRight;
import actions.ActionCallback;
import commands.ViewCommand;
import compat.ContextHelper;
import construction.InstanceFactory;
import database.Connection;
import database.ConnectionFactory;
import edms.ui.main.DocumentListFragment;
import driver.SqliteConnection;
import failures.AsyncFailure;
import flow.DataFlow;
import functional.Transform;
import geometry.InsetValues;
import json.JsonFailure;
import logging.Logger;
import menu.CascadingPopup;
import menu.MenuCallback;
import menu.MenuItemModel;
import menu.MenuModel;
import menu.PopupEntry;
import networking.DownloadRequest;
import networking.HttpConfig;
import networking.NetworkHandler;
import popup.SubmenuTask;
import profiling.ResultCallback;
import requests.RequestCallback;
import res.Strings;
import sheet.EdgeToEdgeCallback;
import sheet.SheetDialog;
import sqlite.OpenHelper;
import store.Store;
import store.TransformStep;
import swipe.DismissListener;
import tasks.DeferredTask;
import util.TextUtil;
import viewcompat.InsetsImpl;
import viewcompat.InsetsListener;
import viewcompat.ViewCompatState;
import viewcompat.WindowInsetsState;

public final class a_2 implements j_2, InsetsListener, MenuCallback, ActionCallback, ResultCallback, RequestCallback, ViewCommand, Store, ConnectionFactory, InstanceFactory, a2_2 {
    /**
     * Kind code set once by every constructor; the switches in a, c, g and p branch on it.
     */
    public final int o;
    /**
     * Target for the current kind; the (int, boolean) constructor leaves it null and nothing in
     * this class reassigns it after construction.
     */
    public Object p;

    public a_2(int kind, Object target) {
        this.o = kind;
        this.p = target;
    }

    private final void r(MenuModel menu) {
    }

    private final void s(MenuModel menu) {
    }

    /**
     * Kind 16 handles the request for a SwipeDismissBehavior, any other kind for a DrawerLayout;
     * the result tells whether the view was acted on.
     */
    @Override
    public boolean a(View view) {
        int kind = this.o;
        boolean result = false;
        switch (kind) {
            case 16: {
                SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.p;
                if (behavior.w(view)) {
                    // result first records whether the view is laid out right to left (layout
                    // direction 1), then is reused as the return value.
                    if (view.getLayoutDirection() == 1) {
                        result = true;
                    }
                    int swipeDirection = behavior.s;
                    // Direction 0 in RTL or direction 1 in LTR moves the view left; any other
                    // case, including direction 2, moves it right. Example: width 300, direction
                    // 1, LTR gives offset -300.
                    int offset = swipeDirection == 0 && result || swipeDirection == 1 && !result ? -view.getWidth() : view.getWidth();
                    WeakHashMap views = ViewCompatState.registry;
                    // The view is shifted a full width from its place and made fully transparent
                    // before the listener hears of the dismissal.
                    view.offsetLeftAndRight(offset);
                    view.setAlpha(0.0f);
                    DismissListener listener = behavior.p;
                    if (listener != null) {
                        listener.onDismiss(view);
                    }
                    // Any view accepted by w returns true, whatever its layout direction.
                    result = true;
                }
                return result;
            }
            default: {
                DrawerLayout drawerLayout = (DrawerLayout) this.p;
                // Acts only when the static check n passes and i(view) is not 2; then c(view,
                // true) runs and true is returned, otherwise false.
                if (DrawerLayout.n(view) && drawerLayout.i(view) != 2) {
                    drawerLayout.c(view, true);
                    result = true;
                }
                return result;
            }
        }
    }

    /**
     * Routes an async failure for the NetworkHandler in p to one of three outcomes: a delayed
     * task, a stop followed by a new login in mode 2 or 0, or a plain report.
     */
    @Override
    public final void b(AsyncFailure failure) {
        NetworkHandler handler = (NetworkHandler) this.p;
        int code = failure.code;
        // Code 2000 is only logged and handed to a task posted on the main looper 10,000 ms later;
        // it is never reported.
        if (code == 2000) {
            new Handler(Looper.getMainLooper()).postDelayed(new androidx.lifecycle.d0_2(17, this), 10000L);
            Logger.getInstance().write("NetworkHandlerAsync.onExceptionOccurred()", "Login is in progress. Wait for 10 seconds.");
        } else {
            AsyncOperationException$ServerError serverError = failure.serverError;
            // Failures without a server error, or whose reference software GUID differs from the
            // constant checked here, are reported as they are; only a matching GUID lets the
            // reference code choose a login restart.
            if (serverError == null || !TextUtil.areEqual(serverError.referenceSoftwareGuid, "00000000-0000-0000-0000-000000000000")) {
                handler.reportException(failure);
            } else {
                int referenceCode = failure.serverError.referenceCode;
                // stop() always runs before startLogin; codes 23 and 10 to 14 restart with mode 2,
                // code 25 with mode 0, and these branches return without reporting.
                if (referenceCode == 23) {
                    handler.stop();
                    handler.startLogin(2);
                    return;
                } else {
                    if (referenceCode == 25) {
                        handler.stop();
                        handler.startLogin(0);
                        return;
                    }
                    switch (referenceCode) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            handler.stop();
                            handler.startLogin(2);
                            return;
                        // Any other reference code under the matching GUID is reported like an
                        // ordinary failure.
                        default:
                            handler.reportException(failure);
                    }
                }
            }
        }
    }

    /**
     * Kind 2 (a NavigationBarView) never handles the item and returns false; other kinds route the
     * selection through the NavigationView's listener x, which must be a MainActivity or the cast
     * throws.
     */
    @Override
    public final boolean c(MenuModel menu, MenuItem menuItem) {
        switch (this.o) {
            case 2: {
                NavigationBarView navigationBarView = (NavigationBarView) this.p;
                int ignored = NavigationBarView.s;
                navigationBarView.getClass();
                navigationBarView.getClass();
                return false;
            }
            default:
                NavigationView navigationView = (NavigationView) this.p;
                com.google.android.material.navigation.q_2 listener = navigationView.x;
                // With no listener registered the item is left unhandled.
                if (listener == null) {
                    return false;
                }
                MainActivity activity = (MainActivity) listener;
                // The available-documents and recent-documents items each need their access right;
                // when hasAccess refuses, false is returned and nothing else happens.
                if (menuItem.getItemId() != R.id.menu_navigation_drawer__item_available_documents || activity.hasAccess(activity.availableDocumentsAccess, AccessRight.ViewAvailableDocumentStructure, null)) {
                    if (menuItem.getItemId() != R.id.menu_navigation_drawer__item_recent_documents || activity.hasAccess(activity.recentDocumentsAccess, AccessRight.ViewRecentDocuments, null)) {
                        // While the staff list is shown, a tap picks a staff entry by item id: the
                        // list flag is cleared, the title arrow returns to the drop-down icon, and
                        // the title and navigation menu are rebuilt.
                        if (activity.staffMenuShown) {
                            activity.staffMenuShown = false;
                            Staff staff = activity.currentStaff;
                            // A null current staff counts as a change; tapping the staff already
                            // selected leaves the document list as it is.
                            if (staff == null || !staff.equals(activity.staffByItemId.get(menuItem.getItemId()))) {
                                activity.currentStaff = (Staff) activity.staffByItemId.get(menuItem.getItemId());
                                int page = activity.currentPage;
                                // Only pages 0 and 1 reset the document list: search and filter
                                // state are cleared, the query emptied, the filter bar hidden (8
                                // is View.GONE), documents requested anew, and i().N() runs when a
                                // fragment tagged tag_filter_fragment is found.
                                if (page == 0 || page == 1) {
                                    DocumentListFragment fragment = activity.documentListFragment;
                                    // The whole reset is skipped when fragment.u() returns null.
                                    if (fragment.u() != null) {
                                        fragment.searchQuery = null;
                                        fragment.selectedFilter = null;
                                        fragment.searchActive = false;
                                        fragment.filterActive = false;
                                        ((SearchView) fragment.binding.searchView).clearFocus();
                                        ((SearchView) fragment.binding.searchView).setQuery("", false);
                                        ((MainActivity) fragment.u()).filterBar.setVisibility(8);
                                        fragment.showDocuments(fragment.buildRequest());
                                        if (fragment.u().i().B("tag_filter_fragment") != null) {
                                            fragment.u().i().N();
                                        }
                                    }
                                }
                            }
                            activity.staffTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_navigation_arrow_drop_down, 0);
                            activity.setStaffTitle(activity.currentStaff.title);
                            activity.updateNavigationMenu();
                        } else if (!menuItem.isChecked()) {
                            if (menuItem.isCheckable()) {
                                menuItem.setChecked(true);
                            }
                            new Handler(Looper.getMainLooper()).postDelayed(new DeferredTask(14, activity, menuItem), 700L);
                        }
                        // Every accepted item ends here: drawer.g() runs and true marks the
                        // selection handled.
                        activity.drawer.g();
                        return true;
                    }
                    return false;
                }
                return false;
        }
    }

    /**
     * Wraps the helper's database in a new SqliteConnection on each call.
     */
    @Override
    public final Connection d(String fileName) {
        return new SqliteConnection(((OpenHelper) this.p).getDatabase());
    }

    /**
     * Schedules the submenu step for an item: every pending post is dropped, the menu's position
     * among the popup entries is found, and a SubmenuTask is posted 200 ms later with the entry
     * that follows it.
     */
    @Override
    public void e(MenuModel menu, MenuItemModel item) {
        CascadingPopup popup = (CascadingPopup) this.p;
        Handler handler = popup.handler;
        PopupEntry none = null;
        // A null token clears every pending callback and message on this handler, not just this
        // menu's.
        handler.removeCallbacksAndMessages(null);
        ArrayList entries = popup.entries;
        int size = entries.size();
        int index = 0;
        while (true) {
            // Linear search by identity; -1 means no entry owns the menu, and then nothing is
            // scheduled even though the queue was already cleared.
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == ((PopupEntry) entries.get(index)).menu) {
                break;
            }
            index++;
        }
        if (index == -1) {
            return;
        }
        index++;
        // Example: three entries with the menu at index 1 pass entry 2 on; with the menu at index
        // 2 the next entry is null.
        PopupEntry next = index < entries.size() ? (PopupEntry) entries.get(index) : none;
        // Posting with menu as the token lets o() cancel just this menu's pending task.
        handler.postAtTime(new SubmenuTask(this, next, item, menu, 10), menu, SystemClock.uptimeMillis() + 200L);
    }

    /**
     * Finishes start-up for the NetworkHandler in p: initializes BaseApplication, runs the version
     * check, marks the application ready, then calls h() on the handler.
     */
    @Override
    public void f() {
        androidx.datastore.preferences.protobuf.j_2 handler = (NetworkHandler) this.p;
        Context context = (Context) handler.p;
        // A null context skips all set-up yet still reaches h(), since null is not a BaseActivity.
        if (context != null) {
            BaseApplication.initialize((Application) context.getApplicationContext());
        }
        // The application, reached directly or through the activity, must be a BaseApplication or
        // the cast throws.
        if (context instanceof Application) {
            VersionManager.check((Application) context);
            ((BaseApplication) context).setReady(true);
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            VersionManager.check(activity.getApplication());
            ((BaseApplication) activity.getApplication()).setReady(true);
        }
        // For a BaseActivity, h() runs only while isRunning() is true.
        if (context instanceof BaseActivity) {
            if (((BaseActivity) context).isRunning()) {
                handler.h();
            }
            return;
        }
        handler.h();
    }

    /**
     * Applies window insets: kind 1 to a ScrimInsetsFrameLayout, kind 5 to a CoordinatorLayout,
     * any other kind to a SheetDialog's edge-to-edge callback.
     */
    @Override
    public WindowInsetsState g(View view, WindowInsetsState insets) {
        int kind = this.o;
        boolean noDraw = true;
        int index = 0;
        switch (kind) {
            case 1: {
                ScrimInsetsFrameLayout layout = (ScrimInsetsFrameLayout) this.p;
                // The inset rect is created on first use and reused on later calls.
                if (layout.p == null) {
                    layout.p = new Rect();
                }
                Rect rect = layout.p;
                int left = insets.getLeft();
                InsetsImpl impl = insets.impl;
                rect.set(left, insets.getTop(), insets.getRight(), insets.getBottom());
                layout.e(insets);
                // Drawing stays off unless the system insets are non-zero and field o is non-null.
                layout.setWillNotDraw(!impl.getSystemInsets().equals(InsetValues.ZERO) && layout.o != null ? false : noDraw);
                layout.postInvalidateOnAnimation();
                return impl.consumed();
            }
            case 5: {
                InsetsImpl impl = insets.impl;
                CoordinatorLayout layout = (CoordinatorLayout) this.p;
                // Equal insets are ignored, so a repeated dispatch triggers no layout pass.
                if (!Objects.equals(layout.B, insets)) {
                    layout.B = insets;
                    boolean hasTopInset;
                    if (insets.getTop() > 0) {
                        hasTopInset = true;
                    } else {
                        hasTopInset = false;
                    }
                    // C records whether a top inset exists; the layout draws when it has one or
                    // has a background.
                    layout.C = hasTopInset;
                    layout.setWillNotDraw(hasTopInset || layout.getBackground() != null ? false : noDraw);
                    if (!impl.isConsumed()) {
                        int childCount = layout.getChildCount();
                        for (; index < childCount; index++) {
                            View childAt = layout.getChildAt(index);
                            WeakHashMap views = ViewCompatState.registry;
                            if (childAt.getFitsSystemWindows()
                                    && ((androidx.coordinatorlayout.widget.c_2) childAt.getLayoutParams()).a != null
                                    && impl.isConsumed()) {
                                break;
                            }
                        }
                    }
                    layout.requestLayout();
                }
                // The insets go back to the caller unchanged.
                return insets;
            }
            default: {
                SheetDialog dialog = (SheetDialog) this.p;
                EdgeToEdgeCallback previous = dialog.edgeToEdgeCallback;
                // The old callback is removed before a new one is built from the container and the
                // new insets, so the behavior never holds two callbacks from this dialog.
                if (previous != null) {
                    dialog.behavior.o0.remove(previous);
                }
                (dialog.edgeToEdgeCallback = new EdgeToEdgeCallback(dialog.container, insets)).setWindow(dialog.getWindow());
                BottomSheetBehavior behavior = dialog.behavior;
                EdgeToEdgeCallback current = dialog.edgeToEdgeCallback;
                ArrayList callbacks = behavior.o0;
                if (!callbacks.contains(current)) {
                    callbacks.add(current);
                }
                return insets;
            }
        }
    }

    /**
     * Releases the latch made by the single-int constructor; with a count of 1 the first call lets
     * waiters through and later calls change nothing.
     */
    @Override
    public void h() {
        ((CountDownLatch) this.p).countDown();
    }

    @Override
    public final void i(MenuModel menu) {
        int kind = this.o;
    }

    @Override
    public void j() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Logs the profile installer result by name and then passes the code on to the receiver in p.
     */
    @Override
    public void k(int code, Object data) {
        String message;
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        // Codes 6, 7 and 8 log as errors with data cast to Throwable; all other codes, including
        // unnamed ones such as 9, log at debug level.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) data);
        }
        ((ProfileInstallReceiver) this.p).setResultCode(code);
    }

    /**
     * Wraps the transform in a TransformStep with a null second argument and lets the Store in p
     * run it with the given continuation.
     */
    @Override
    public Object l(Transform transform, TransformStep continuation) {
        return ((Store) this.p).l(new TransformStep(transform, null), continuation);
    }

    /**
     * Exposes the wrapped store's data flow as it is.
     */
    @Override
    public DataFlow m() {
        return ((Store) this.p).m();
    }

    /**
     * Cancels only posts tokened with this menu, such as the task e() scheduled for it.
     */
    @Override
    public void o(MenuModel menu, MenuItem menuItem) {
        ((CascadingPopup) this.p).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * Kind 26 calls the no-argument Constructor in p; any other kind builds an empty EnumSet for
     * the generic Type in p.
     */
    @Override
    public Object p() {
        switch (this.o) {
            case 26: {
                Constructor constructor = (Constructor) this.p;
                try {
                    // A null argument array means the constructor is called with no arguments.
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
                } catch (InvocationTargetException e) {
                    // The exception thrown inside the constructor becomes the cause, rather than
                    // the reflective wrapper.
                    throw new RuntimeException("Failed to invoke " + constructor + " with no args", e.getTargetException());
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
            default: {
                Type type = (Type) this.p;
                if (!(type instanceof ParameterizedType)) {
                    // A raw EnumSet type carries no element class, so it is rejected.
                    throw new JsonFailure("Invalid EnumSet type: " + type.toString());
                }
                // Example: EnumSet<Color> yields EnumSet.noneOf(Color.class); a type variable or
                // wildcard argument is not a Class and is rejected.
                Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (!(elementType instanceof Class)) {
                    throw new JsonFailure("Invalid EnumSet type: " + type.toString());
                }
                return EnumSet.noneOf((Class) elementType);
            }
        }
    }

    /**
     * Sets only the kind; p stays null.
     */
    public a_2(int kind, boolean flag) {
        this.o = kind;
    }

    /**
     * Kind 6 gets a counter starting at 0; every other kind a latch of count 1 for h() to release.
     */
    public a_2(int kind) {
        this.o = kind;
        switch (kind) {
            case 6:
                this.p = new AtomicInteger(0);
                return;
            default:
                this.p = new CountDownLatch(1);
                return;
        }
    }

    /**
     * Kind 15 owns a fresh OverScroller for the given context.
     */
    public a_2(Context context) {
        this.o = 15;
        this.p = new OverScroller(context);
    }

    public a_2(OpenHelper openHelper) {
        this.o = 24;
        this.p = openHelper;
    }

    public a_2(boolean value) {
        this.o = 18;
        this.p = new AtomicBoolean(value);
    }
}
