package com.dsstate.v2.vo;

import java.util.LinkedHashMap;

/**
 * Stand-in for the DS analytics SDK's records: each value set is kept under its setter's name,
 * in the order set, and shown in the record's text.
 */
public class FlowVo {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    protected void put(String name, Object value) {
        values.put(name, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
