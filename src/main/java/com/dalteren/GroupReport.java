package com.dalteren;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The accessor names map onto fields of other names: Request to hrs, CustNo to distance, Amount to
 * maxspeed, Status to minspeed.
 */
public class GroupReport implements Serializable {
	private static final long serialVersionUID = 1L;
    public String hrs;
    public String distance;
    public String maxspeed;
    public String minspeed;
    /**
     * Final list; toString prints only its contents, not the four string fields.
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

    public String getAmount() {
        return maxspeed;
    }

    public void setAmount(String maxspeed) {
        this.maxspeed = maxspeed;
    }

    public String getStatus() {
        return minspeed;
    }

    public void setStatus(String minspeed) {
        this.minspeed = minspeed;
    }

    @Override
    public String toString() {
        return children.toString();
    }
}
