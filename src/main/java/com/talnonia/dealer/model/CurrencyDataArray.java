package com.talnonia.dealer.model;

import java.util.List;

/**
 * Reply envelope of the backend whose data is a list: {"code","message","data":[...]}.
 */
public class CurrencyDataArray<T> {
    private String code;
    private String message;
    private List<T> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }
}
