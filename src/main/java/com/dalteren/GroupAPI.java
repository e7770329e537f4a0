package com.dalteren;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The getter and setter names do not match the fields: getRequest/setRequest use hrs,
 * getCustNo/setCustNo use distance.
 */
public class GroupAPI implements Serializable {
	private static final long serialVersionUID = 1L;
    public String hrs;
    public String distance;
    /**
     * toString prints only this list.
     */
    public final List<String> children = new ArrayList<String>();

    public String getRequest() {
        return hrs;
    }

    public void setRequest(String hrs) {
        this.hrs = hrs;
    }

    public String getCustNo() {
        return distance;
    }

    public void setCustNo(String distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return children.toString();
    }
}
