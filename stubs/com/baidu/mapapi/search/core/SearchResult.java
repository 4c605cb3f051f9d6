// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.SearchResult (not served): the base
// of search results, carrying the error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		/**
		 * The SDK's ERRORNO has more codes.
		 */
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error;
}
