/*
 * List of metrics records whose add(element) skips any record already present per equals and
 * returns false, so each record enters only once that way.
 */
package com.daltetra.mcmsdk.utils;

import com.daltetra.mcmsdk.datamodel.MobileMetricsData;

import java.util.ArrayList;

/**
 * Request list that rejects duplicate entries
 */
public class RequestCache extends ArrayList<MobileMetricsData> {

    private static final long serialVersionUID = 7837250517984027385L;

    @Override
    public boolean add(MobileMetricsData object) {
        if (super.contains(object)) return false;
        else {
            super.add(object);
            return true;
        }
    }
}
