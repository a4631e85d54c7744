/*
 * Collects the callbacks a Huawei SDK flow reports through: login and initialization results,
 * payment and withholding checks, pending-purchase queries, product delivery and lost-order
 * repair. The class has no fields and every body is empty, so a plain instance keeps no state and
 * ignores every event. A subclass overrides only the callbacks it handles.
 */
package com.norvomex.main.basiclibrary;

public class HuaweiBusinessActions {
    /**
     * The public no-argument constructor lets an anonymous subclass be created in place.
     */
    public HuaweiBusinessActions() {
    }

    /**
     * 华为sdk需要登录结果回调
     *
     * @param result 登录是否成功
     * @param value  登录的返回数据
     */
    public void onLoginResult(boolean result, String value) {

    }

    /**
     * 初始化华为sdk结果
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
     * 华为支付完成
     *
     * @param value 华为支付的回调消息
     */
    public void onHuaweiPayComplete(boolean code, String value) {

    }

    /**
     * 华为支付完成，但是存在用户已经持有该商品，属于支付失败，无变更
     */
    public void onHuaweiPayCompleteFailOwned() {

    }

    /**
     * 查询华为是否有未处理订单
     */
    public void onQueryPurchases(String value, String payload) {

    }

    /**
     * 查询华为是否有未处理订单，失败通知
     */
    public void onQueryPurchasesFail(String value) {

    }

    /**
     * 查询华为是否有未处理订单，写log到cocos
     */
    public void onQueryPurchasesWritelog(String value) {

    }

    /**
     * 开始业务处理
     */
    public void onStartDeliverProduct(boolean code, String orderId, String goodsCode) {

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
     * 检查华为登录结果
     */
    public void onCheckHuaweiLoginResult(boolean result) {

    }
}
