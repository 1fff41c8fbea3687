// Stands in for the old Youzan shop SDK's error.
package com.youzan.sdk.http.engine;

public class QueryError {
    private final String msg;

    public QueryError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
