package com.talnonia.dealer.model;

/**
 * Reply envelope of the backend: {"code","message","data","success"}, data being one object of type T.
 */
public class CurrencyResponse<T> {
    private String code;
    private String message;
    private T data;
    private String success;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getSuccess() {
        return success;
    }
}
