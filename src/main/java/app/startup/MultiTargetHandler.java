/*
 * Bundles several unrelated callback interfaces into one class. The target field holds whatever
 * object the active callback needs, and kind picks the branch where one method serves more than
 * one use. The methods build heartbeat controllers from a component registrar, validate a database
 * configuration and build a t2.i_2 from it, pad views for window insets, register a completion
 * handler on a z_2, and turn content committed by an input method into a receive-content call on
 * an edit text. Each method casts target to its own expected type, so an instance works only for
 * the method that matches how it was built.
 */
package app.startup;

import a7.a1_2;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.s0_2;



import com.jaltetec.didgah.common.onboarding.trial.TrialOnBoardingActivity;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.ui.NavigationDrawerBackgroundLayout;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.internal.c0_2;


import java.util.concurrent.Executor;

import res.Dimens;
import res.Strings;

import t0.r_2;
import t0.u0_2;
import t0.y1_2;

import ta.b1_2;
import ta.z_2;

import u0.u_2;


import v8.q_2;

public final class MultiTargetHandler implements v8.d_2, c0_2, t.j_2, s2.b_2, u_2, r_2,
        androidx.swiperefreshlayout.widget.j_2 {

    public final int kind;

    /**
     * Its type depends on the method called: a drag handle view, a z_2, a Context, a q_2, an
     * activity, a drawer background layout, or an edit text.
     */
    public final Object target;

    public MultiTargetHandler(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean a(final View view) {
        final BottomSheetDragHandleView dragHandleView = (BottomSheetDragHandleView) this.target;
        return dragHandleView.a();
    }

    @Override
    public Object b(final t.i_2 completer) {
        final b1_2 deferred = (z_2) this.target;
        final d2.a_2 completionHandler = new d2.a_2(
            0,
            completer,
            deferred);
        // Registers the d2.a_2 handler on target through K, passing true; the returned string is a
        // fixed label, not a computed value.
        deferred.K(
            true,
            new ta.i_2(
                2,
                completionHandler));
        return "Deferred.asListenableFuture";
    }

    @Override
    public s2.c_2 d(final com.google.android.material.internal.b_2 configuration) {
        final Context context = (Context) this.target;
        final String name = (String) configuration.d;
        final androidx.appcompat.app.i_2 callback = (androidx.appcompat.app.i_2) configuration.e;

        la.h.e("callback", callback);
        // Null and empty names are both rejected, so any helper built here has a non-empty name.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the no backup directory.");
        }

        return new t2.i_2(
            context,
            name,
            callback,
            true,
            true);
    }

    @Override
    public Object f(final a1_2 componentRegistrar) {

        // Kind 0 builds a controller from the registrar. It passes the Context, the q8.f_2's c()
        // as the persistence key, the HeartBeatConsumer set, the h9.b_2 provider, and the executor
        // qualified by target. Every other kind returns target itself, so that factory yields the
        // same object on every call.
        switch (kind) {
            case 0:
                final q_2 unqualified = (q_2) this.target;
                return new HeartBeatController(
                    (Context) componentRegistrar.a(Context.class),
                    ((q8.f_2) componentRegistrar.a(q8.f_2.class))
                        .c(),
                    componentRegistrar.A(
                        HeartBeatConsumer.class),
                    componentRegistrar.e(
                        h9.b_2.class),
                    (Executor) componentRegistrar.c(
                        unqualified));

            default:
                return this.target;
        }
    }

    @Override
    public y1_2 g(final View view, final y1_2 windowInsets) {

        // Kind 8 pads a view for an activity, and every other kind pads a navigation drawer
        // background.
        switch (kind) {
            case 8:
                final BaseActivity baseActivity = (BaseActivity) this.target;
                final k0.c_2 insets = windowInsets.a.f(143);
                final int horizontalInsetsToWholeTextFont = insets.a;
                // only the trial onboarding screen applies the top inset
                final int topPadding = baseActivity instanceof TrialOnBoardingActivity
                    ? insets.b : 0;
                final int verticalInsetsToWholeTextFont = insets.d;
                // The view's existing padding is replaced by the inset values, not added to them.
                view.setPadding(
                    horizontalInsetsToWholeTextFont,
                    topPadding,
                    insets.c,
                    verticalInsetsToWholeTextFont);
                // The insets are returned unchanged, not consumed.
                return windowInsets;

            default:
                final NavigationDrawerBackgroundLayout backgroundLayout = (NavigationDrawerBackgroundLayout) this.target;
                // Start, end and bottom keep the layout's current padding, and only the top is
                // recomputed. For example, a 24 px status inset plus a 16 px extra dimension gives
                // 40 px of top padding.
                final int paddingStart = backgroundLayout.getPaddingStart();
                final int topInsets = windowInsets.a.f(7).b;
                // extra safe area padding for the navigation drawer header
                final int extraPadding = backgroundLayout
                    .getResources().getDimensionPixelSize(
                        Dimens.navigation_drawer_header__padding_top_extra);
                final int paddingEnd = backgroundLayout.getPaddingEnd();
                final int paddingBottom = backgroundLayout.getPaddingBottom();

                backgroundLayout
                    .setPaddingRelative(
                        paddingStart,
                        topInsets + extraPadding,
                        paddingEnd,
                        paddingBottom);

                return windowInsets;
        }
    }


    /**
     * Handles content committed by an input method. On API 25 and above with bit 1 of flags set,
     * it requests permission first and forwards the content info inside a copy of opts, so the
     * caller's bundle is left unmodified.
     */
    public boolean h(final m1.a_2 editorContentInfo, final int flags,
        final Bundle opts) {
        final AppCompatEditText textView = (AppCompatEditText) this.target;
        final int sdk = Build.VERSION.SDK_INT;
        m1.a_2 payload = editorContentInfo;
        Bundle extras = opts;

        if (sdk >= 25 && (flags & 1) != 0) {
            try {
                ((x0.f_2) editorContentInfo.p)
                    .h();
            } catch (final Exception error) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", error);
                // A failed permission request ends the call with false, before any clip is built.
                return false;
            }

            final Parcelable contentInfo = ((Parcelable) ((x0.f_2) editorContentInfo.p)
                .f());
            // A null opts is replaced by an empty bundle, so the extra can be added in either
            // case.
            extras = opts == null ? new Bundle() : new Bundle(opts);
            extras.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                contentInfo);
        }

        final ClipData clip = new ClipData(
            ((x0.f_2) payload.p)
                .d(),
                new ClipData.Item(
                    ((x0.f_2) payload.p)
                        .g()));
        final t0.d_2 builder;
        // API 31 and above use the m1.a_2 builder. Older releases fill a t0.e_2 by hand with the
        // same clip and the same value 2.
        if (sdk >= 31) {
            builder = new m1.a_2(
                clip,
                2);

        } else {
            final t0.e_2 builderCompat = new t0.e_2();
            builderCompat.p = clip;
            builderCompat.q = 2;
            builder = builderCompat;
        }

        builder.o(
            ((x0.f_2) payload.p)
                .i());
        builder.setExtras(extras);
        // The result is true only when u0_2.k returns null for the built payload.
        return u0_2.k(
            textView,
            builder.build()) == null;
    }
}
