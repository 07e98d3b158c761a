/*
 * Applies each frame of a ValueAnimator to one of twelve kinds of target, selected by type. Most
 * branches read the animated value or fraction and write it into an alpha, translation, height,
 * scrim colour or corner radii of target. Type 10 only invalidates a parent view. The type must
 * match the class of target, because each branch casts it without checking.
 */
package app.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.v0_2;
import androidx.drawerlayout.widget.DrawerLayout;

import b8.l_2;

import com.jaltetec.didgah.common.ui.ExpandableTextView;
import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.internal.h;
import com.google.android.material.search.p_2;
import com.google.android.material.textfield.i_2;
import com.google.android.material.textfield.o_2;

import i.g_2;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * 0 through 10 each pick their own branch, and any other value uses the default corner-radius
     * branch.
     */
    public final int type;

    public final Object target;

    public AnimationUpdateListener(final int animationType, final Object messageHandler) {
        type = animationType;
        target = messageHandler;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        switch (type) {
            case 0:
                final View view = (View) target;
                // Slides in from the left: a fraction of 0 gives -30 px, 0.5 gives -15 px, and 1
                // gives 0.
                view.setTranslationX((1.0f - animation.getAnimatedFraction()) * -30.0f);
                return;

            case 1:
                final l_2 interpolatingTarget = (l_2) target;
                // The value comes from I's fraction passed through J, not from this animation's
                // own progress.
                interpolatingTarget.E.e = interpolatingTarget.J.getInterpolation(
                    interpolatingTarget.I.getAnimatedFraction());
                return;

            case 2:
                final DrawerLayout drawerLayout = (DrawerLayout) target;
                // The scrim colour is recomputed on every frame from this animation's fraction.
                drawerLayout.setScrimColor(k0.a_2.e(-1728053248,
                    f7.a_2.c(com.google.android.material.navigation.c_2.a,
                        animation.getAnimatedFraction(), 0)));
                return;

            case 3:
                final p_2 searchBar = (p_2) target;
                searchBar.j.setAlpha((float) animation.getAnimatedValue());
                // Crossfade: j gets the value v and the text view gets 1 - v, for example 0.25 and
                // 0.75, so the two alphas always sum to 1.
                searchBar.p.getTextView().setAlpha(1.0f
                    - (float) animation.getAnimatedValue());
                return;

            case 4:
                final ImageButton imageButton = (ImageButton) target;
                imageButton.setAlpha((float) animation.getAnimatedValue());
                return;

            case 5:
                final g_2 animatableView = (g_2) target;
                animatableView.b((float) animation.getAnimatedValue());
                return;

            case 6:
                final h progressIndicatorSpec = (h) target;
                progressIndicatorSpec.a((float) animation.getAnimatedValue());
                return;

            case 7:
                final o_2 textField = (i_2) target;
                final float alphaFraction = (float) animation.getAnimatedValue();
                textField.d.setAlpha(alphaFraction);
                return;

            case 8:
                final k7.c_2 drawable = (k7.c_2) target;
                float fraction = (float) animation.getAnimatedValue();
                // The alpha is scaled to the 0 to 255 integer range, so 0.5 becomes 127 after
                // truncation, while x keeps the unscaled fraction.
                drawable.j.setAlpha((int) (255 * fraction));
                drawable.x = fraction;
                return;

            case 9:
                final ExpandableTextView expandableTextView = (ExpandableTextView) target;
                final Integer height = (Integer) animation.getAnimatedValue();
                // The inner text's max height trails the animated height by heightOffset; a height
                // of 300 with an offset of 40 gives 260.
                expandableTextView.textView.setMaxHeight(height - expandableTextView.heightOffset);
                expandableTextView.getLayoutParams().height = height;
                // The new layout height takes effect only after requestLayout.
                expandableTextView.requestLayout();
                return;

            case 10:
                ((View) ((v0_2) ((h9.c_2) target).p).d.getParent())
                    .invalidate();
                return;

            default:
                // The animated value is an array of corner radii, applied while the layout keeps
                // its current bounds.
                final ClippableRoundedCornerLayout revealLayout = (ClippableRoundedCornerLayout) target;
                final float[] cornerRadius = (float[]) animation.getAnimatedValue();
                revealLayout.a(
                    revealLayout.getLeft(),
                    revealLayout.getTop(),
                    revealLayout.getRight(),
                    revealLayout.getBottom(),
                    cornerRadius);
        }
    }

    /**
     * Builds the type 10 listener, which invalidates the parent of the view reached through
     * target.
     */
    public AnimationUpdateListener(final h9.c_2 target, final View view) {
        type = 10;
        this.target = target;
    }
}
