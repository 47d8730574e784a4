/*
 * Receives a request's outcome as a numeric code plus message text.
 */
package com.jallatro.handler;

/**
 * 封装了获取远程数据的结果返回;
 *
 */
public interface ResultListener {
	void onResult(int resultType, String resultMessage);
}
