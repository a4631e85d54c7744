package com.norvomex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;
import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.basiclibrary.HonorBusinessActions;
import com.norvomex.main.basiclibrary.HuaweiBusinessActions;
import com.norvomex.main.hms.DeliveryUtils;
import com.norvomex.main.hms.IDeliverListener;
import com.norvomex.main.hms.ProductItem;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import java.lang.reflect.Method;

public class XuetangWebActivity extends BaseActivity implements View.OnClickListener {

	private ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> uploadMessage;


	/** sdk_type
	 * 4、6 华为
	 * 10 荣耀
	 */
	private int sdkPayType;

	private boolean isRechargeCoin = false;
	private String bid = "";
	private String amount = "";
	private String productName = "";
	private String productDesc = "";
	private String extReserved = "";
	private String xbl_pay_bdata = "";
	public static String coinRechargeResultUrl = LogUtil.H5_PROTOCOL + "://"+ XuetangWebActivity.startUrlMode + ".h5host.example/coins/rctips";
	//是否正在同步用户数据
	private boolean isStartSyncuser = false;



	private int hwContractTryTimes = 0;
	private long lastStartHwPayTick = 0;

	private ProductItem productItem;
	
	
	//日志统计
	private String payLogParam_from = "";   //是从哪里跳转的支付（专门用来统计日志）
	private String payLogParam_seq = "";

	/**
	 * 标记当前支付状态：是否支付成功
	 */
	private boolean isPaySuccess = false;
	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (30001 == requestCode) {//华为支付会员签约结果
			try {
				Class actionHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
				Method getPayResult = actionHuaweiService.getMethod("getPayResult", Intent.class, HuaweiBusinessActions.class);
    			getPayResult.invoke(null, intent, new HuaweiBusinessActions() {
        			@Override
        			public void onGetPayResult(boolean success) {
        				if(success){
        					LogUtil.i("XBL_PAY", "onActivityResult REQ_CODE_WITHHOLDING 1--->");
        					showWaitingModel("签约成功,正在为您开通VIP权限……", 12);
        					hwContractTryTimes = 0;
        					Utils.postDelayed(mHandler, new Runnable() {
        						public void run() {
        							hwContractTryTimes++;
        							LogUtil.i("XBL_PAY", "start obtainVipMemberinfo--->hwContractTryTimes:" + hwContractTryTimes);
        							ApiRequests.obtainVipMemberinfo(XuetangWebActivity.this, true, false, true);
        						}
        					}, 20000);
        					Utils.sendEmptyMessageDelayed(mHandler, 1, 20000);
        				}else{
        					LogUtil.i("XBL_PAY", "onActivityResult REQ_CODE_WITHHOLDING 2--->");
        					addHwPlanFailed();
        				}
        			}
        		});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }else if (100001 == requestCode) {//荣耀支付回调
        	if (resultCode == RESULT_OK) {
		        try {
	            	LogUtil.i("XBL_PAY", "onActivityResult honor-sdk REQUEST_CODE_HONOR_PAY 1--->");
		            Class honorService = Class.forName("com.norvomex.main.sdklibrary.hihonor.HonorService");
		            Method dealWithPaymentResult = honorService.getMethod("dealWithPaymentResult", Activity.class, Intent.class, HonorBusinessActions.class);
		            dealWithPaymentResult.invoke(null, this, intent, new HonorBusinessActions() {
		            	@Override
		            	public void onPaySuccess(String payMessage) {
		            		LogUtil.i("XBL_PAY", "onActivityResult honor-sdk REQUEST_CODE_HONOR_PAY 2--->");
		            		isPaySuccess = true;
		                	ApiRequests.reportHonorVipPayStatus(XuetangWebActivity.this, bid);
		            	}
		            	@Override
		                public void onPayFailure(String payMessage) {
		            		super.onPayFailure(payMessage);
		            		LogUtil.i("XBL_PAY", "onActivityResult honor-sdk REQUEST_CODE_HONOR_PAY 3--->");
		            		addHwPlanFailed();
		                }
		            	@Override
		            	public void onPayCancel(String payMessage) {
		            		super.onPayCancel(payMessage);
		            		LogUtil.i("XBL_PAY", "onActivityResult honor-sdk REQUEST_CODE_HONOR_PAY 4--->");
		            		addHwPlanFailed();
		            	}
		            });
		        } catch (ClassNotFoundException e) {
			            e.printStackTrace();
		        } catch (Exception e) {
			            e.printStackTrace();
		        }
		    } else {
		    	LogUtil.i("XBL_PAY", "onActivityResult honor-sdk REQUEST_CODE_HONOR_PAY 5--->");
		    	showPayResult(0, 1);
		    	ApiRequests.statPayLog(this,52,payLogParam_from,  TextUtils.isEmpty(bid) ? "" : bid,
		    			"honor",payLogParam_seq,"取消支付");
		    }
        } else if (requestCode == 202) { // 文件选择(旧版)
            if (mUploadMessage == null) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == 201) { // 文件选择
            if (uploadMessage == null) {
                return;
            }
		uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
		uploadMessage = null;
        } else if (requestCode == 2001 || 4005 == requestCode) {//华为帐号登录结果
		try {
			Class actionHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
			Method getPayResult = actionHuaweiService.getMethod("checkHuaweiLoginResult", Intent.class, HuaweiBusinessActions.class);
			getPayResult.invoke(null, intent, new HuaweiBusinessActions() {
				@Override
	        	public void onCheckHuaweiLoginResult(boolean success) {
					if(success){
						try {
							Class actionHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
							Method getPayResult = actionHuaweiService.getMethod("signInNewWay", Activity.class);
			    			getPayResult.invoke(null, XuetangWebActivity.this);
			    		} catch (ClassNotFoundException e) {
			    			e.printStackTrace();
			    		} catch (Exception e) {
			    			e.printStackTrace();
			    		}
					}else{
						LogUtil.i("XBL_PAY", "onActivityResult cancel--->");
					}
	        	}
	        });
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        } else if (requestCode == 1000){
        	this.startHwPay(this.productItem);
        } else {
		if (4002 == requestCode || 4001 == requestCode) {//华为支付
			if(intent == null){
				lastStartHwPayTick = 0;
				LogUtil.i("XBL_PAY", "onActivityResult data is null--->");
				Norvomex.onWriteToCocosFileOnGlThread("hms_pay onActivityResult--->requestCode:" + requestCode + ",data==null:true", true, 0);
				this.onHwpayAbnormal();

				ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,  TextUtils.isEmpty(bid) ? "" : bid,
						"huawei",payLogParam_seq,"未知原因:data is null!");

				return;
			}
			try {
				Class actionHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
				Method getPayResult = actionHuaweiService.getMethod("checkHuaweiPayResult", Activity.class, Intent.class, HuaweiBusinessActions.class);
				getPayResult.invoke(null, this, intent, new HuaweiBusinessActions() {
					@Override
					public void onCheckHuaweiPayResult(int returnCode, String purchaseData, String dataSignature) {

						switch (returnCode) {
							case 0: // ORDER_STATE_SUCCESS
								Norvomex.onWriteToCocosFileOnGlThread("hms_pay onActivityResult--->requestCode:" + requestCode + ",returnCode:ORDER_STATE_SUCCESS", true, 0);
								AppConst.isHasUnDeliverOrder = true;
								AppConst.getUIHandler().sendEmptyMessageDelayed(42, 25000);
								deliverProduct(purchaseData, dataSignature);

								ApiRequests.statPayLog(XuetangWebActivity.this,53,payLogParam_from,   TextUtils.isEmpty(bid) ? "" : bid,
										"huawei",payLogParam_seq,"");

								break;
							case 60000: // ORDER_STATE_CANCEL
								lastStartHwPayTick = 0;
								LogUtil.i("XBL_PAY", "onActivityResult ORDER_STATE_CANCEL--->");
								Norvomex.onWriteToCocosFileOnGlThread("hms_pay onActivityResult--->requestCode:" + requestCode + ",returnCode:ORDER_STATE_CANCEL", true, 0);
								onHwpayCancel();

								ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,  TextUtils.isEmpty(bid) ? "" : bid,
										"huawei",payLogParam_seq,"ORDER_STATE_CANCEL:取消支付!");
							break;
							case -1: // ORDER_STATE_FAILED
								Norvomex.onWriteToCocosFileOnGlThread("hms_pay onActivityResult--->requestCode:" + requestCode + ",returnCode:ORDER_STATE_FAILED", true, 0);


								queryPurchases(null);

								ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,  TextUtils.isEmpty(bid) ? "" : bid,
										"huawei",payLogParam_seq,"ORDER_STATE_FAILED:支付失败!");

							break;
							case 1: // ORDER_STATE_DEFAULT_CODE
								Norvomex.onWriteToCocosFileOnGlThread("hms_pay onActivityResult--->requestCode:" + requestCode + ",returnCode:ORDER_STATE_DEFAULT_CODE", true, 0);

								queryPurchases(null);

								ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,
										TextUtils.isEmpty(bid) ? "" : bid,
										"huawei",payLogParam_seq,"ORDER_STATE_DEFAULT_CODE:支付失败!");

							break;
							case 60051: // ORDER_PRODUCT_OWNED
								Norvomex.onWriteToCocosFileOnGlThread("hms_pay onActivityResult--->requestCode:" + requestCode + ",returnCode:ORDER_PRODUCT_OWNED", true, 0);


								queryPurchases(null);

								ApiRequests.statPayLog(XuetangWebActivity.this,52,payLogParam_from,
										TextUtils.isEmpty(bid) ? "" : bid,
										"huawei",payLogParam_seq,"ORDER_STATE_DEFAULT_CODE:支付失败!");
								break;

							default:
							break;
						}
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == RESULT_OK){
		    if (requestCode == 6002) {
		        if (intent != null) {
		            startActivity(new Intent(this, PhotoCompressActivity.class).setData(intent.getData()));
		        }
		    } else if (requestCode == 6004) {
		        if (intent != null && intent.getData() != null) {
		            startActivity(new Intent(this, VideoCompressActivity.class).setData(intent.getData()));
		        }
		    } else {
		        try {
		            //响应扫码结果
		            String result = intent.getExtras().getString("result");
		            if (TextUtils.isEmpty(result)) {
		                return;
		            }
		            String[] arr = result.split("\\|");
		            if (arr == null || arr.length != 6) {
		                return;
		            }
		            String info = "";
		            info += arr[0];
		            info += arr[1];
		            info += arr[2];
		            info += arr[3];
		            info += arr[4];
		            String sign = MD5.md5(info + "kcehc").substring(0, 6);
		            if (sign.equals(arr[5])) {
		                if (arr[0].equals("" + Utils.getUserId(XuetangWebActivity.this))
		                        || "0".equals(arr[0])) {
		                    Toast.makeText(this,"已经同步!",Toast.LENGTH_SHORT).show();
		                } else {
		                    isStartSyncuser = true;
		                    ApiRequests.getSyncUserInfo(this, arr[0]);
		                    showWaitingModel("扫描成功,正在同步数据……", 13);
		                }
		            }
		        } catch (Exception e) {
		        }
		    }
		}
        }


    }
	
	
	private void deliverProduct(final String inAppPurchaseDataStr, final String inAppPurchaseDataSignature) {
		LogUtil.i("XBL_PAY", "deliverProduct--->hasPurchaseData:" + !TextUtils.isEmpty(inAppPurchaseDataStr) + ",hasSignature:" + !TextUtils.isEmpty(inAppPurchaseDataSignature));
		try {
			Class actionHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
			Method getPayResult = actionHuaweiService.getMethod("deliverProduct", String.class, String.class, HuaweiBusinessActions.class);
			getPayResult.invoke(null, inAppPurchaseDataStr, inAppPurchaseDataSignature, new HuaweiBusinessActions() {
				@Override
				public void onStartDeliverProduct(boolean startDeliverProduct, final String purchaseToken, final String tmpProductId) {
					if(startDeliverProduct){
						showWaitingModel("支付完成,正在确认订单……", 8);
						if (DeliveryUtils.isDelivered(XuetangWebActivity.this, purchaseToken)) {
							LogUtil.i("XBL_PAY", "deliverProduct has been delivered");
							onHwpayComplete();
						} else {
							ApiRequests.startDeliverProduct(XuetangWebActivity.this, tmpProductId, inAppPurchaseDataStr, inAppPurchaseDataSignature, new IDeliverListener() {
								@Override
								public void beforeDeliver(String param) {
									LogUtil.i("XBL_PAY", "beforeDeliver--->params:" + param);
									if (!DeliveryUtils.isInDeliveredFailList(tmpProductId)) {
										DeliveryUtils.saveDeliverFailOrder(tmpProductId, param);
									}
								}

								@Override
								public void deliverSuccess() {
									boolean deliverSuc = DeliveryUtils.deliverProduct(XuetangWebActivity.this, tmpProductId, purchaseToken);
									if (deliverSuc) {
										LogUtil.i("XBL_PAY", "deliverProduct deliverSuccess");
										onHwpayComplete();
									} else {
										LogUtil.i("XBL_PAY", "deliverProduct deliverSuccess happen fail");
										onHwpayAbnormal();
									}

									if (DeliveryUtils.isInDeliveredFailList(tmpProductId)) {
										DeliveryUtils.deleteDeliverFailOrder(tmpProductId);
									}
								}

								@Override
								public void deliverFail() {
									LogUtil.i("XBL_PAY", "deliverProduct deliverFail--->");
									onHwpayAbnormal();
								}
							});
						}
					}else {
						LogUtil.i("XBL_PAY", "DeliveryUtils startDeliverProduct inAppPurchaseDataBean.getPurchaseState() != InAppPurchaseData.PurchaseState.PURCHASED");
						Norvomex.onWriteToCocosFileOnGlThread("hms_pay startDeliverProduct--->purchaseState!=PurchaseState.PURCHASED", true, 0);
					}
				}
				@Override
				public void onStartDeliverProductException(String tip) {
					LogUtil.i("XBL_PAY", "deliverProduct exception--->" + tip);
				}
				@Override
				public void onStartDeliverProductDoCheckFail() {
					LogUtil.i("XBL_PAY", "deliverProduct verify_signature_fail--->");
				}
			});
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	private void onHwpayComplete(){
		LogUtil.i("XBL_PAY", "onHwpayComplete--->isRechargeCoin:"+ isRechargeCoin +",bid:"+bid);
		runOnUiThread(new Runnable() {
			public void run() {
				if(isRechargeCoin){//虚拟币充值
					if(!TextUtils.isEmpty(bid)){
						loadUrl(coinRechargeResultUrl+"?bid="+bid);
						ApiRequests.queryCoinBalance(XuetangWebActivity.this, true);
					}else{
						hideWaitingModel();
					}
				}else{
					LogUtil.i("XBL_PAY", "onHwpayComplete--->1");
					if (sdkPayType == 4 || sdkPayType == 6) {// 华为
						ApiRequests.reportHwVipPayStatus(XuetangWebActivity.this, bid, false);
					} else if (sdkPayType == 10) {// 荣耀
						ApiRequests.reportHonorVipPayStatus(XuetangWebActivity.this, bid);
					} else {
						LogUtil.i("XBL_PAY", "onHwpayComplete--->2");
						Intent intent = new Intent("ACTION_HWPAYPROCESS_CALLBACK");
						intent.putExtra("bdata",xbl_pay_bdata);
						intent.putExtra("RESULT",1); //1表示成功
						LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
					}

				}
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwcomplete");
			}
		});
	}

	
	
	
	
	private void onHwpayCancel(){
		if (sdkPayType == 4 || sdkPayType == 6||sdkPayType == 10) {
			showPayResult(0,1);
		} else {
			showPayResult(0,2);
		}
		Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwcancel");
	}
	
	private void onHwpayAbnormal(){
		LogUtil.i("XBL_PAY", "hwpayAbnormal--->");
		runOnUiThread(new Runnable() {
			public void run() {
				if (sdkPayType == 4 || sdkPayType == 6||sdkPayType == 10) {
					showPayResult(0,1);
				} else {
					showPayResult(0,2);
				}
				Norvomex.onCocosTongJiOnGlThread("showneedbuy", "hwabnormal");
			}
		});
	}
	
	
	

	private void startHwPay(final ProductItem productItemObj) {
		Norvomex.onWriteToCocosFileOnGlThread("hms_pay startHwPay--->", true, 0);

		if ((System.currentTimeMillis() - lastStartHwPayTick) < 5000) {//5秒内不重复启动华为支付
			return;
		}
		lastStartHwPayTick = System.currentTimeMillis();

		//华为支付埋点
		ApiRequests.statPayLog(XuetangWebActivity.this,49,payLogParam_from,
				TextUtils.isEmpty(bid) ? "" : bid,
				"huawei",payLogParam_seq,"");

		try {
			Class actionHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
			Method startHuaweiPay = actionHuaweiService.getMethod("startHuaweiPay", Activity.class, String.class, String.class, String.class,
					String.class, String.class, HuaweiBusinessActions.class);
			startHuaweiPay.invoke(null, XuetangWebActivity.this, bid, productName, amount, productDesc, extReserved, new HuaweiBusinessActions() {
				@Override
				public void onHuaweiPayComplete(boolean checked, String tipMsg) {
					lastStartHwPayTick = 0;
					isPaySuccess = true;
					if(!TextUtils.isEmpty(tipMsg)){
						Norvomex.onWriteToCocosFileOnGlThread(tipMsg, true, 0);
					}
				}
				@Override
				public void onHuaweiPayCompleteFailOwned() {
					queryPurchases(null);
				}

			});

			ApiRequests.statPayLog(XuetangWebActivity.this,51,payLogParam_from,
					TextUtils.isEmpty(bid) ? "" : bid,
					"huawei",payLogParam_seq,"");

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
