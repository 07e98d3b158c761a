/*
 * A staff record filled by Gson whose identity is its encId alone: two staffs with the same encId
 * are equal whatever their titles, so lists and sets treat them as one.
 */
package com.jaltetec.didgah.common.configuration;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A staff (position) the user works as; encId identifies it to the server.
 */
public class Staff implements Serializable {

    @SerializedName("Title")
    public String title;
    @SerializedName("EncId")
    public String encId;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Staff))
            return false;
        Staff staff = (Staff) o;
        // Two null encIds also count as equal.
        return encId != null ? encId.equals(staff.encId) : staff.encId == null;
    }

    @Override
    public int hashCode() {
        return encId != null ? encId.hashCode() : 0;
    }
}
