package com.jallatro.handler;

/**
 * 封装了获取远程数据的结果返回;
 *
 */
public abstract interface ResultListener {
	public abstract void onResult(int resultType, 
								  String resultMessage);
}
