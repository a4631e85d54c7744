/*
 * Collects the callbacks a Honor SDK flow reports through: login, initialization, payment
 * outcomes, pending-purchase queries, product delivery and lost-order repair. It has every
 * callback of HuaweiBusinessActions with the same parameter types, and adds general success and
 * failure callbacks plus pay success, failure and cancel callbacks. Every body is empty, so a
 * plain instance ignores every event. Because the class is concrete, a subclass can override any
 * subset of callbacks while the rest stay no-ops.
 */
package com.norvomex.main.basiclibrary;

public class HonorBusinessActions {
    /**
     * The public no-argument constructor lets an anonymous subclass be created in place.
     */
    public HonorBusinessActions() {
    }

    /**
     * 荣耀sdk需要登录结果回调
     *
     * @param result 登录是否成功
     * @param value  登录的返回数据
     */
    public void onLoginResult(boolean result, String value) {

    }

    /**
     * 成功回调
     */
    public void onSuccess(String value) {

    }

    /**
     * 字符串告警回调
     *
     * @param alert 字符串告警
     */
    public void onFailure(String alert) {
    }

    /**
     * 初始化sdk结果
     */
    public void onInitHmsSdkResult(boolean result, String value) {


    }

    /**
     * 检查代扣是否已执行
     *
     * @param value  检查返回的信息
     */
    public void onCheckHuaweiPayResult(int result, String value, String mobile) {

    }

    /**
     * 支付结果
     */
    public void onGetPayResult(boolean value) {

    }

    /**
     * 解析授权信息
     */
    public void onParseAuthResult(String value) {

    }

    /**
     * 支付成功
     */
    public void onPaySuccess(String value) {

    }

    /**
     * 支付失败
     */
    public void onPayFailure(String value) {

    }

    /**
     * 用户取消支付
     */
    public void onPayCancel(String value) {

    }


    /**
     * 支付完成
     *
     * @param value 支付的回调消息
     */
    public void onHuaweiPayComplete(boolean code, String value) {

    }

    /**
     * 支付完成，但是存在用户已经持有该商品，属于支付失败，无变更
     */
    public void onHuaweiPayCompleteFailOwned() {

    }

    /**
     * 查询是否有未处理订单
     */
    public void onQueryPurchases(String value, String payload) {

    }

    /**
     * 查询是否有未处理订单，失败通知
     */
    public void onQueryPurchasesFail(String value) {

    }

    /**
     * 查询是否有未处理订单，写log到cocos
     */
    public void onQueryPurchasesWritelog(String value) {

    }

    /**
     * 开始业务处理
     */
    public void onStartDeliverProduct(boolean code, String orderId, String goodCode) {

    }

    /**
     * 开始业务处理异常
     */
    public void onStartDeliverProductException(String orderId) {

    }

    /**
     * 发放商品业务处理出现重复购买的问题，而此时可能用户无权益，则应查询询该用户
     */
    public void onStartDeliverProductDoCheckFail() {

    }

    /**
     * 检查是否丢单，并修复
     */
    public void onCheckOrderLostAndMakeGood(boolean code, String orderId, String payload) {

    }

    /**
     * 检查登录结果
     */
    public void onCheckHuaweiLoginResult(boolean result) {

    }
}
