/*
 * Common base of condition tree rows; each gets a random UUID id and a description text that
 * Condition.updateDescription fills.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.UUID;

/**
 * Base of the rows of a condition group: a Condition or a nested ConditionGroup. Items compare by
 * id, so a copy made with the ConditionGroup copy constructor equals its source.
 */
public abstract class SearchItem implements Serializable
{
    /**
     * A new random id is drawn for every object built. Java deserialization restores the stored id
     * without running this initializer, so a search passed through an Intent still equals its
     * earlier rows.
     */
    public String id = UUID.randomUUID().toString();
    public String description;

    @Override
    public int hashCode()
    {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        // Two items whose ids are null never compare equal unless they are the same object, and
        // both hash to 0.
        return id != null && TextUtils.equals(id, ((SearchItem) obj).id);
    }
}
