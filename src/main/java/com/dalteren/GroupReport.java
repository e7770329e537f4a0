/*
 * Serializable record of a request, a customer number, an amount and a status, each kept as a
 * string, plus a list of child strings.
 */
package com.dalteren;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupReport implements Serializable {
	private static final long serialVersionUID = 1L;
    public String request;
    public String custNo;
    public String amount;
    public String status;
    /**
     * Created empty with each instance and final, so it can be filled in place but never replaced.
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints only the children list, so request, custNo, amount and status never appear in the
     * string form, and an empty list prints as [].
     */
    @Override
    public String toString() {
        return children.toString();
    }
}
