/*
 * Keeps a relation field's chosen entries as FieldResult tokens. The constructor turns the
 * record's list of {Id, Title} maps into tokens, which are used until the token input exists.
 * After that, getValue reads the input, and getServerValue converts the tokens back into maps for
 * the record. listener pushes the results of a query into the token input. hasTextInput returns
 * false, marking the row as having no plain text input.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ddm.bridge.TaggedDelegate;
import app.ddm.formitem.TokenInputItem;
import app.result.FieldResult;
import definition.RelationModel;

/**
 * A relation (staff) field entered as tokens. Search text goes to the staff search or the local
 * items; the results come back through responder to listener, which offers them in the input.
 */
public final class RelationTokenItem extends TokenInputItem {

    public static final String TAG = "RelationTokenItem";

    /**
     * Receives the results of one search.
     */
    public interface ResultListener {
        void onResults(String query, ArrayList results);
    }

    public ArrayList tokens;
    public final RelationModel account;
    public final RelationModel accountInfo;
    public final String formId;
    public final String fieldId;
    public final TaggedDelegate responder;
    public final TaggedDelegate delegate;
    public final ResultListener listener;

    public RelationTokenItem(RelationModel model, TaggedDelegate host) {
        super(model, host);
        this.account = model;
        this.accountInfo = model;
        this.delegate = host;
        // A form with no info gives a null formId.
        this.formId = ((DdmFormView) host.target).formRequest.info != null ? ((DdmFormView) host.target).formRequest.info.layout.Guid : null;
        this.fieldId = model.fieldId;
        // responder targets this item itself, unlike the host delegate, which targets the form.
        this.responder = new TaggedDelegate(0, this);
        // The record holds the chosen values as {Id, Title} pairs.
        if (model.value != null && model.value.rawValue instanceof List) {
            // tokens stays null when the value is not a list, and entries that are not maps are
            // skipped. For example, [{Id: 5, Title: "A"}] gives one token with id "5" and title
            // "A"; a missing key becomes the text "null" through String.valueOf.
            tokens = new ArrayList();
            for (Object value : (List) model.value.rawValue) {
                if (value instanceof Map) {
                    tokens.add(new FieldResult(String.valueOf(((Map) value).get("Id")), String.valueOf(((Map) value).get("Title"))));
                }
            }
        }
        this.listener = (query, results) -> {
            // Results that arrive before the token input exists, or null results, are dropped.
            if (tokenInput != null && results != null) {
                tokenInput.setItems(query, results);
            }
        };
    }

    /**
     * The tokens entered.
     */
    @Override
    public Object getValue() {
        // Returns a copy of the input's tokens, so changes to the result do not reach the input.
        // Before the input exists, it returns the record's initial tokens, or an empty list when
        // there were none.
        return tokenInput != null ? new ArrayList(tokenInput.getTokens()) : (tokens != null ? tokens : new ArrayList());
    }

    /**
     * The tokens as {Id, Title} pairs, as the record holds them.
     */
    @Override
    public Object getServerValue() {
        List values = new ArrayList();
        // Every token must be a FieldResult, or the cast throws. No tokens give an empty list,
        // which getFormValues treats as empty.
        for (Object token : (List) getValue()) {
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("Id", ((FieldResult) token).id);
            value.put("Title", ((FieldResult) token).title);
            values.add(value);
        }
        return values;
    }

    @Override
    public boolean hasTextInput() {
        return false;
    }
}
