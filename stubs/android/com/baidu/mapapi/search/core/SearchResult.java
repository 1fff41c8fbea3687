// Stands in for the Baidu map SDK's search result.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR, NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
