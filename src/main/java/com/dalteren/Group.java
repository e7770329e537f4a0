/*
 * Serializable holder for an amount string, a special string and a list of child strings whose
 * string form is only that list.
 */
package com.dalteren;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Group implements Serializable {
	private static final long serialVersionUID = 1L;
    public String amt;
    public String special;
    /**
     * Created empty with each instance and final, so callers fill this list in place.
     */
    public final List<String> children = new ArrayList<String>();

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    @Override
    public String toString() {
        return children.toString();
    }
}
