/*
 * Serializable holder for one expandable-list group: a header string plus a list of child lines.
 * toString prints only the children.
 */
package com.dalteren;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RetailerGroup implements Serializable{
    private static final long serialVersionUID = 1L;

    public String string;
    public final List<String> children = new ArrayList<String>();

    public RetailerGroup(String string) {
        this.string = string;
    }
    public String toString()
    {
        return children.toString();
    }

}
