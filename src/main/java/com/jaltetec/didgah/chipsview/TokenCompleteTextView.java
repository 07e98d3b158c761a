/*
 * Keeps the chosen tokens in a list and mirrors them in the editable text. rebuild writes each
 * token's title covered by a ChipSpan, followed by the query. Every user edit runs onTextEdited,
 * which drops tokens whose chip text no longer matches and reports query changes to the listener.
 * Filtering and the threshold look only at the text outside the chips, through getQuery.
 * Suggestions come either from an adapter the caller sets or, after initialize, from server
 * results passed to setItems along with the query they answer. The rebuilding flag keeps the
 * view's own setText from being taken as a user edit.
 */
package com.jaltetec.didgah.chipsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import chips.ChipsListener;

/**
 * Text field that holds its tokens as chips before the text being typed. The typed text (the
 * query) filters the adapter's suggestions; picking one adds it as a chip. Deleting into a chip
 * removes it.
 */
public class TokenCompleteTextView extends AppCompatAutoCompleteTextView {
    /**
     * The list is the source of truth for chips; rebuild regenerates the text from it, and
     * getTokens hands out a copy.
     */
    public final ArrayList<Token> tokens = new ArrayList<>();
    /**
     * With false, a token equal to one already held is not added.
     */
    public boolean allowDuplicates = true;
    /**
     * Most tokens held; -1 for no limit.
     */
    public int tokenLimit = -1;
    public ChipsListener tokenListener;
    /**
     * The last query reported to the listener. rebuild sets it too, so the query a rebuild writes
     * is not reported again on the next edit.
     */
    private String lastQuery = "";
    /**
     * True only inside rebuild, so the text watcher ignores the text change rebuild itself makes.
     */
    private boolean rebuilding;

    public TokenCompleteTextView(Context context) {
        super(context);
        setUp();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        // Suggestions appear from the first typed character; enoughToFilter measures the query,
        // not the chips.
        setThreshold(1);
        // The chips cannot be restored from saved text; the owner saves and restores the tokens.
        setSaveEnabled(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while rebuilding; otherwise onTextEdited would run on rebuild's own
                // setText and could call rebuild again.
                if (!rebuilding) {
                    onTextEdited(s);
                }
            }
        });
        setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            // A token canAdd refuses (null, over the limit or a disallowed duplicate) is ignored,
            // and the listener hears nothing.
            if (item instanceof Token && canAdd((Token) item)) {
                tokens.add((Token) item);
                // Clears the typed query after a pick, since replaceText inserts nothing.
                rebuild("");
                if (tokenListener != null) {
                    tokenListener.onTokenSelected((Token) item);
                }
            }
        });
    }

    /**
     * Sets the view up for suggestions searched elsewhere (on the server) and handed in through
     * setItems.
     */
    public final void initialize() {
        // The adapter is pre-filtered and starts empty, so nothing is suggested until setItems
        // supplies results.
        setAdapter(new ChipsAdapter(getContext(), null, true));
    }

    /**
     * The suggestions found for query. They are dropped when the text has changed since.
     */
    public final void setItems(String query, List items) {
        ListAdapter adapter = getAdapter();
        // Example: results for "ab" that arrive after the user has typed "abc" fail the equality
        // check and are dropped; so does any call while the adapter is not a ChipsAdapter.
        if (!(adapter instanceof ChipsAdapter) || !TextUtils.equals(query, getQuery())) {
            return;
        }
        ((ChipsAdapter) adapter).setItems(items);
        // Filtering again pushes the new items into the drop-down; without focus or a long enough
        // query they wait for the next filtering.
        if (hasFocus() && enoughToFilter()) {
            performFiltering(getQuery(), 0);
        }
    }

    public final void setTokenListener(ChipsListener listener) {
        tokenListener = listener;
    }

    public final void setTokenLimit(int limit) {
        tokenLimit = limit;
    }

    public final List<Token> getTokens() {
        // A copy, so callers cannot change the held tokens without a method that also rebuilds the
        // text.
        return new ArrayList<>(tokens);
    }

    /**
     * Replaces the tokens; null leaves none.
     */
    public final void setTokens(List tokens) {
        // Unlike addToken, this applies neither tokenLimit nor allowDuplicates, and each element
        // must be a Token.
        this.tokens.clear();
        if (tokens != null) {
            this.tokens.addAll(tokens);
        }
        // The current query survives the replacement.
        rebuild(getQuery());
    }

    /**
     * The tokens chosen on a selection screen replace the current ones.
     */
    public final void applySelectedTokens(List selectedTokens) {
        setTokens(selectedTokens);
    }

    public final void addToken(Token token) {
        if (canAdd(token)) {
            tokens.add(token);
            rebuild(getQuery());
        }
    }

    public final void addTokens(List tokens) {
        for (Object token : tokens) {
            // Each element is cast to Token. canAdd sees the tokens added earlier in this loop, so
            // the limit and duplicate checks hold across the batch. A null list throws.
            if (canAdd((Token) token)) {
                this.tokens.add((Token) token);
            }
        }
        // One rebuild for the whole batch, even when nothing was added.
        rebuild(getQuery());
    }

    public final void clearTokens() {
        tokens.clear();
        rebuild("");
    }

    private boolean canAdd(Token token) {
        // Example: with tokenLimit 2 and two tokens held, a third is refused, and a limit of 0
        // refuses every token. Duplicates are found through the subclass's equals.
        return token != null && (tokenLimit < 0 || tokens.size() < tokenLimit)
                && (allowDuplicates || !tokens.contains(token));
    }

    /**
     * The text outside the chips.
     */
    public final String getQuery() {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        // Walks the text left to right, keeping only what lies between chips. Example: chips over
        // 0–3 and 3–6 in "AliBobxy" append nothing twice, leave position at 6 and then add the
        // tail "xy". Math.max guards against a span that starts before the previous one ended.
        StringBuilder query = new StringBuilder();
        int position = 0;
        ChipSpan[] spans = text.getSpans(0, text.length(), ChipSpan.class);
        for (ChipSpan span : sorted(text, spans)) {
            query.append(text, position, Math.max(position, text.getSpanStart(span)));
            position = Math.max(position, text.getSpanEnd(span));
        }
        query.append(text, Math.min(position, text.length()), text.length());
        // Trimmed, so spaces typed after the chips neither count toward the threshold nor reach
        // the filter.
        return query.toString().trim();
    }

    @Override
    public boolean enoughToFilter() {
        // Chips never count: with only chips in the field and threshold 1, no suggestions appear.
        return getQuery().length() >= getThreshold();
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // The adapter's filter receives only the query, never the chip titles before it.
        super.performFiltering(getQuery(), keyCode);
    }

    @Override
    protected void replaceText(CharSequence text) {
        // A picked suggestion becomes a chip (see the item click listener), not text.
    }

    /**
     * Drops the tokens whose chip text was edited, then reports the query.
     */
    private void onTextEdited(Editable text) {
        // A token is kept only while its chip's text still equals the title it was drawn with;
        // deleting into a chip or removing it changes or drops that span.
        ArrayList<Token> kept = new ArrayList<>();
        for (ChipSpan span : sorted(text, text.getSpans(0, text.length(), ChipSpan.class))) {
            String shown = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            if (shown.equals(span.text)) {
                kept.add(span.token);
            }
        }
        // Only the counts are compared. After a change, the kept tokens follow their order in the
        // text.
        if (kept.size() != tokens.size()) {
            tokens.clear();
            tokens.addAll(kept);
            // The damaged chip's leftover characters still lie inside its span, so getQuery leaves
            // them out and this rebuild drops them from the text.
            rebuild(getQuery());
            if (tokens.isEmpty() && tokenListener != null) {
                // onCleared fires only when this edit removed the last token.
                tokenListener.onCleared();
            }
        }
        String query = getQuery();
        // Checked after any rebuild, so a chip removal that leaves the query unchanged reports
        // nothing.
        if (!query.equals(lastQuery)) {
            lastQuery = query;
            if (tokenListener != null) {
                tokenListener.onQueryChanged(query);
            }
        }
    }

    private static List<ChipSpan> sorted(Spanned text, ChipSpan[] spans) {
        // Sorted by start offset, so callers walk the chips in the order they appear in the text.
        ArrayList<ChipSpan> list = new ArrayList<>(List.of(spans));
        list.sort((a, b) -> Integer.compare(text.getSpanStart(a), text.getSpanStart(b)));
        return list;
    }

    /**
     * Writes one chip per token, then the query, and puts the cursor at the end.
     */
    private void rebuild(String query) {
        rebuilding = true;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Token token : tokens) {
            // An empty title becomes one space, because setSpan rejects a zero-length exclusive
            // span.
            String title = TextUtils.isEmpty(token.getTitle()) ? " " : token.getTitle();
            int start = builder.length();
            builder.append(title);
            // The span stores the title as drawn, which onTextEdited compares with the text to
            // detect damage.
            builder.setSpan(new ChipSpan(token, title), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(query);
        // false stops this setText from filtering, so a rebuild never opens suggestions by itself.
        setText(builder, false);
        setSelection(builder.length());
        // Marks the rebuilt query as already reported.
        lastQuery = query;
        rebuilding = false;
    }

    /**
     * Draws a token as a rounded chip with its icon and title.
     */
    public final class ChipSpan extends ReplacementSpan {
        public final Token token;
        public final String text;

        public ChipSpan(Token token, String text) {
            this.token = token;
            this.text = text;
        }

        /**
         * Example: with 40 px text, padding is 20 and an icon takes 40 + 10 = 50.
         */
        private float padding(Paint paint) {
            return paint.getTextSize() / 2;
        }

        private float iconSize(Paint paint) {
            return token.getIconResource() == 0 ? 0 : paint.getTextSize() + padding(paint) / 2;
        }

        /**
         * getSize reserves text, icon and three paddings while draw fills only two, so one padding
         * stays blank after each chip. Example: text 100 px wide, text size 40, no icon gives 100
         * + 0 + 60 = 160. fm is left alone, so line height is unchanged.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // A small gap after the chip keeps chips apart.
            return (int) Math.ceil(paint.measureText(this.text) + iconSize(paint) + padding(paint) * 3);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float padding = padding(paint);
            float width = paint.measureText(this.text) + iconSize(paint) + padding * 2;
            // The background is inset 2 px at top and bottom within the line.
            RectF bounds = new RectF(x, top + 2, x + width, bottom - 2);
            Drawable background = token.getBackgroundResource() == 0 ? null : ContextCompat.getDrawable(getContext(), token.getBackgroundResource());
            if (background != null) {
                background.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
                background.draw(canvas);
            } else {
                // The default chip uses the paint's own color at alpha 40 of 255, with fully
                // rounded ends; the color is restored so the title draws in it.
                int color = paint.getColor();
                paint.setColor(Color.argb(40, Color.red(color), Color.green(color), Color.blue(color)));
                canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, paint);
                paint.setColor(color);
            }
            float textX = x + padding;
            Drawable icon = token.getIconResource() == 0 ? null : ContextCompat.getDrawable(getContext(), token.getIconResource());
            // The icon is a square with the text size as its side, centred vertically; the title
            // then moves on by iconSize, which adds half a padding of space.
            if (icon != null) {
                int size = (int) paint.getTextSize();
                int iconTop = (int) (bounds.centerY() - size / 2f);
                icon.setBounds((int) textX, iconTop, (int) textX + size, iconTop + size);
                icon.draw(canvas);
                textX += iconSize(paint);
            }
            // Drawn on the line's baseline y, so the title lines up with the text around it.
            canvas.drawText(this.text, textX, y, paint);
        }
    }
}
