/*
 * Declares the contract each payment adapter implements: init returns the adapter, so setAppInfo
 * can be chained, then pay and game hooks.
 */
package com.dormefen.utils;

import java.util.Map;

public interface IAPInterface
{
	//支付运营商初始化
	public IAPInterface init();	
	public void setAppInfo(final String appId, final String appKey);	//设置appid相关信息
	public void pay(final Map<String, String> payInfoMap);	//支付时所需参数
	public void PayResult(final String paycode,int resultCode, int tradeType, String reason);
	public void moreGame();
	public void exitGame();
	
}
