/*
 * Gives one class many unrelated roles. Each constructor fixes kind and stores the object for that
 * role in wrapped, and each role method casts wrapped to the type it expects. Calling a method
 * meant for another kind fails with a ClassCastException, so callers must pair an instance only
 * with its own role's methods. In the builder role (kind 9), build makes a new kind-10 instance.
 * The two toolbar inset callbacks expect wrapped to be a toolbar layout passed in through the
 * two-argument constructor.
 */
package app.ui.compat;

import network.ResponseData;

import delivery.DeliveryTask;
import delivery.FragmentMainBinding;
import delivery.ResponseCallback;
import delivery.ResponseExecutor;

import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;

import com.google.android.material.dockedtoolbar.DockedToolbarLayout;
import com.google.android.material.floatingtoolbar.FloatingToolbarLayout;
import com.google.android.material.internal.k0_2;
import com.google.android.material.internal.l0_2;

import permissions.PermissionRequest;

import java.util.Objects;

import requests.ProducerToken;

import viewcompat.ContentInfoBuilder;
import viewcompat.ContentInfoCompat;
import viewcompat.ContentInfoSink;
import viewcompat.FragmentLookup;
import viewcompat.ViewInsetsImpl30;
import viewcompat.ViewInsetsImplBase;
import viewcompat.WindowInsetsCompat;

import res.Strings;

import access.DocumentListType;
import accessibility.FragmentHolder;
import accessibility.FragmentLookupApi21;
import accessibility.FragmentLookupApi26;
import attachments.CachedLocalFile;
import cache.CacheValidationType;
import contentinfo.ContentInfoHelper;
import emoji.TextViewHelper;
import forms.FormValidationResult;
import graphics.Insets;
import holders.ViewStateHolder;
import inputcontent.ContentUriImpl;
import lists.ItemCallbacks;
import logging.ErrorLogger;
import nodes.DocumentNode;
import onboarding.ClientCachedDataFlag;
import ui.ViewUtils;

/**
 * Multi-purpose implementation: {@link #kind} tells which role an instance plays and
 * {@link #wrapped} holds the object it works on for that role.
 */
public class ContentInfoCompatImpl implements
        k0_2, androidx.slidingpanelayout.widget.d_2, ContentInfoBuilder, ContentInfoSink, FragmentLookup {
    /**
     * Set once at construction; after that only toString reads it, and only to handle 10
     * specially.
     */
    public final int kind;
    /**
     * Not final because the kind-14 and generic constructors assign it, and the kind-15 path
     * leaves it at its default null.
     */
    public Object wrapped;

    /**
     * Generic form where the caller picks both values; AnimationHandler uses it with kind 0 and
     * itself as wrapped.
     */
    public ContentInfoCompatImpl(int kind, Object wrapped) {
        this.kind = kind;
        this.wrapped = wrapped;
    }

    public ContentInfoCompatImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 19;
        // Kind 19 keeps the same three values either way: API 25 and above wraps them in
        // ContentUriImpl, older levels in an ErrorLogger built with mode 23.
        if (Build.VERSION.SDK_INT >= 25) {
            this.wrapped = new ContentUriImpl(contentUri, description, linkUri);
        } else {
            this.wrapped = new ErrorLogger(contentUri, description, linkUri, 23);
        }
    }

    public ContentInfoCompatImpl(View view) {
        this.kind = 12;
        // On API 30 and above the view field is assigned again after construction; older levels
        // get ViewInsetsImplBase instead.
        if (Build.VERSION.SDK_INT >= 30) {
            ViewInsetsImpl30 viewInsetsImpl30 = new ViewInsetsImpl30(view);
            viewInsetsImpl30.view = view;
            this.wrapped = viewInsetsImpl30;
            return;
        }
        this.wrapped = new ViewInsetsImplBase(view);
    }

    /**
     * Also kind 12, but no view is given; only the controller is set. The constructor does no
     * version check because its parameter type already needs API 30.
     */
    public ContentInfoCompatImpl(WindowInsetsController windowInsetsController) {
        this.kind = 12;
        ViewInsetsImpl30 viewInsetsImpl30 = new ViewInsetsImpl30(null);
        viewInsetsImpl30.controller = windowInsetsController;
        this.wrapped = viewInsetsImpl30;
    }

    public ContentInfoCompatImpl(Handler handler) {
        this.kind = 5;
        // Kind 5 exists for deliverResponse, which casts wrapped back to ResponseExecutor.
        this.wrapped = new ResponseExecutor(3, handler);
    }

    public ContentInfoCompatImpl(TextView textView) {
        this.kind = 4;
        this.wrapped = new TextViewHelper(textView);
    }

    public ContentInfoCompatImpl(EditText editText) {
        this.kind = 3;
        this.wrapped = new ViewStateHolder(editText);
    }

    public ContentInfoCompatImpl(int kind) {
        this.kind = kind;
        // Kind 14 picks a fragment lookup by API level and hands it this instance. Kind 15 returns
        // without assigning, and every other kind sets wrapped to null.
        switch (kind) {
            case 14:
                if (Build.VERSION.SDK_INT >= 26) {
                    this.wrapped = new FragmentLookupApi26(this);
                } else {
                    this.wrapped = new FragmentLookupApi21(this);
                }
                return;
            case 15:
                return;
            default:
                this.wrapped = null;
                return;
        }
    }

    public ContentInfoCompatImpl(ClipData data, int flags) {
        this.kind = 9;
        // Kind 9. build, setExtras, setFlags and setEvaluationId all cast wrapped to
        // ContentInfo.Builder.
        this.wrapped = ContentInfoHelper.createBuilder(data, flags);
    }

    @Override
    public ClipData getClipData() {
        // Valid only on kind 10, whose wrapped is a platform ContentInfo; getFlags2 and getSource2
        // have the same rule.
        return ((ContentInfo) this.wrapped).getClip();
    }

    public void deliverResponse(ProducerToken producerToken, ResponseCallback response, ResponseData res) {
        // The delivered flag is written under the token's own lock, so code reading it under that
        // lock sees the update. It is set before the task is posted, so it is already true when
        // the task runs.
        synchronized (producerToken.lock) {
            producerToken.delivered = true;
        }
        producerToken.addMarker("post-response");
        ((ResponseExecutor) this.wrapped).execute(new DeliveryTask(producerToken, response, res, 10, false));
    }

    public ContentInfoCompatImpl(ContentInfo contentInfo) {
        this.kind = 10;
        // Rejects null right away instead of failing at the first getter.
        Objects.requireNonNull(contentInfo);
        this.wrapped = (ContentInfo) contentInfo;
    }

    @Override
    public ContentInfoCompat build() {
        // Builds the platform object, wraps it in a new kind-10 instance, then in
        // ContentInfoCompat, leaving this builder reusable.
        return new ContentInfoCompat(new ContentInfoCompatImpl(((ContentInfo.Builder) this.wrapped).build()));
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.wrapped;
    }

    public FragmentHolder getFragmentAt(int i) {
        // Gives no fragment for any index; getFragmentByIndex does the same.
        return null;
    }

    public FragmentHolder getFragmentByIndex(int position) {
        return null;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Kind-specific: wrapped must be a FloatingToolbarLayout.
        FloatingToolbarLayout floatingToolbarLayout = (FloatingToolbarLayout) this.wrapped;
        // If none of the four flags is set, the listener touches nothing. On both paths the insets
        // go back unconsumed.
        if (!floatingToolbarLayout.o && !floatingToolbarLayout.q && !floatingToolbarLayout.p && !floatingToolbarLayout.r) {
            return insets;
        }
        // Stores the edges in t, u, w, v in the order bottom, top, right, left, then calls a() to
        // apply them.
        Insets insets2 = insets.impl.getInsets(143);
        floatingToolbarLayout.t = insets2.bottom;
        floatingToolbarLayout.u = insets2.top;
        floatingToolbarLayout.w = insets2.right;
        floatingToolbarLayout.v = insets2.left;
        floatingToolbarLayout.a();
        return insets;
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) this.wrapped).getFlags();
    }

    @Override
    public WindowInsetsCompat v(View view, WindowInsetsCompat windowInsetsCompat, l0_2 padding) {
        DockedToolbarLayout dockedToolbarLayout = (DockedToolbarLayout) this.wrapped;
        Boolean fitBottom = dockedToolbarLayout.p;
        Boolean fitTop = dockedToolbarLayout.o;
        // Returns early only when both settings are explicitly false; a null setting means unset
        // and falls through to the default rule.
        if (fitTop != null && fitBottom != null && !fitTop && !fitBottom) {
            return windowInsetsCompat;
        }
        Insets insets = windowInsetsCompat.impl.getInsets(143);
        int bottom = insets.bottom;
        int top = insets.top;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Without an explicit setting, the inset applies when the toolbar sits at that edge and fits system windows.
        int topInset = DockedToolbarLayout.a(dockedToolbarLayout, layoutParams, 48) && fitTop == null && dockedToolbarLayout.getFitsSystemWindows() ? top : 0;
        int bottomInset = DockedToolbarLayout.a(dockedToolbarLayout, layoutParams, 80) && fitBottom == null && dockedToolbarLayout.getFitsSystemWindows() ? bottom : 0;
        // An explicit setting always overrides the default. Example: fitTop is null, the toolbar
        // passes the check with 48 and fits system windows, and the top inset is 24, so topInset
        // is 24. With fitTop false it becomes 0.
        if (fitBottom != null) {
            bottomInset = fitBottom ? bottom : 0;
        }
        if (fitTop != null) {
            topInset = fitTop ? top : 0;
        }
        // Mutates the padding object passed in, adding to its top and bottom while keeping start
        // and end. setPaddingRelative takes start, top, end, bottom, which maps to a, b, c, d.
        padding.b += topInset;
        padding.d += bottomInset;
        view.setPaddingRelative(padding.a, padding.b, padding.c, padding.d);
        return windowInsetsCompat;
    }

    @Override
    public void setExtras(Bundle bundle) {
        // The three builder setters delegate to ContentInfoHelper and need kind 9.
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.wrapped, bundle);
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.wrapped, flags);
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) this.wrapped).getSource();
    }

    public boolean onPerformAction(int i, int i2, Bundle bundle) {
        // Always reports the action as not handled.
        return false;
    }

    @Override
    public void setEvaluationId(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.wrapped, uri);
    }

    @Override
    public String toString() {
        // Only kind 10 prints its wrapped ContentInfo; every other kind uses Object's default
        // text.
        switch (this.kind) {
            case 10:
                return "ContentInfoCompat{" + ((ContentInfo) this.wrapped) + "}";
            default:
                return super.toString();
        }
    }
}
