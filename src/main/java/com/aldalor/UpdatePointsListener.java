package com.aldalor;

/**
 * 积分管理器，点数管理器相关的回调接口定义
 */
public interface UpdatePointsListener {
    /**
     * 获取积分管理器中的点数成功时，回调此接口
     * @param currencyName 虚拟货币的名称
     * @param points 虚拟货币的当前数量
     */
	void getUpdatePoints(String currencyName, int points); // 获取当前的积分
	


    /**
     * 获取积分管理器中的点数失败时，回调此接口
     * @param error 错误信息的字符串
     */
    void getUpdatePointsFailed(String error);
}
