/*
 * Serializable holder for a request string, a customer number and a list of child strings. Its
 * string form is only that list.
 */
package com.dalteren;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupAPI implements Serializable {
	private static final long serialVersionUID = 1L;
    public String request;
    public String custNo;
    /**
     * Created empty with each instance and final, so callers add entries in place.
     */
    public final List<String> children = new ArrayList<String>();

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    @Override
    public String toString() {
        return children.toString();
    }
}
