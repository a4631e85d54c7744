package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.YDSDownloadUtil;
import java.net.URLDecoder;
import java.util.ArrayList;

public class XuetangWebActivity extends BaseActivity implements View.OnClickListener {

	public static String goodsPayResultUrl = LogUtil.H5_PROTOCOL+"://"+startUrlMode+".vendor.example/shop/order/detail";
	public static String coinRechargeResultUrl = LogUtil.H5_PROTOCOL+"://"+startUrlMode+".vendor.example/coins/rctips";
	private ProgressDialog proDialog;
	
    private int regetDataType = 0;
    private boolean isRechargeCoin = false;
    private boolean iscoinExchange = false;

    private String startUrl															= startUrlPrefix+"?from=xt&tabIndex=1&position=Pa_Co";
	private ArrayList<String> loadHistoryUrls 				= new ArrayList<String>();
    private String bid 												= "";
    private String urltag 												= "";
    private String xbl_pay_bdata 									= "";
    private String title 														= "";
    private String transparams 								= "";
    private String xbl_goods_bill 							= "";
    private String trade_no 										= "";

	private boolean isWaitPayResultActivity 		= false;
	private boolean needReportScanstatus 			= false;
	private boolean isStartSyncuser 							= false;
	private boolean loginEventDealedBySelf 	= false;

	private String apkPackageName = "com.youban.cloudtree";
	private boolean wvTouchDisabled = false;

    // Routes an intercepted web view URL to payment, login and navigation actions;
    // returns false when the web view should load the URL itself.
    private boolean interceptUrlRequest(boolean isNewIntent, String url){
		if(TextUtils.isEmpty(url)) {
			return true;
		}
    	
		isStartSyncuser = false;
        if((url.indexOf("natsrcreload")>-1)) {
        	regetDataType = 1;
        	if(!url.contains(startUrl)) {
        		return false;
        	}
        	initXuetangLogin(startUrl);       	
        }else if((url.indexOf("natdologin")>-1)) {		
        	Intent intent = new Intent(this, LoginActivity.class);
        	intent.putExtra("isFromXuetangIntent", true);
        	startActivity(intent);
        } else if ((url.indexOf("xblwxrechare") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }

            if (needReportScanstatus) {
                ApiRequests.reportPayStatus(this, bid, xbl_pay_bdata, true);
            }
            
    		String from = resolvePrepayParams(url);
			
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	if("1".equals(from)) {
                	if(Utils.hasSimCard(XuetangWebActivity.this) && Utils.isAppInstalled(this, "com.tencent.mm")) {
                		if (Utils.isWXAppSupportPay(this)) {
                			isRechargeCoin = true;
                			ApiRequests.obtainPrepayinfo(this, urltag, xbl_pay_bdata, transparams,true);
        				}else {
        					Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能", Toast.LENGTH_SHORT).show();
        				}
                	}else {
                        PopwinUtil.showPayoptionsDialog(XuetangWebActivity.this);
                	}
            	}else {
            		if (Utils.isAppInstalled(this, "com.tencent.mm")) {
        				if (Utils.isWXAppSupportPay(this)) {
        					isRechargeCoin = true;
        					ApiRequests.obtainPrepayinfo(this, urltag, xbl_pay_bdata, transparams,true);
        				}else {
        					Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
        				}
        			}else {
        				Toast.makeText(XuetangWebActivity.this, "您没有安装微信，请使用扫码支付", Toast.LENGTH_SHORT).show();
        			}
            	}
            }
        } else if ((url.indexOf("xblqrrechare") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }

            if (needReportScanstatus) {
                ApiRequests.reportPayStatus(this, bid, xbl_pay_bdata, true);
            }

            String tempStr = url.substring(url.lastIndexOf("?") + 1);
			
			urltag = "";
			xbl_pay_bdata = "";
			title = "";
			if (!TextUtils.isEmpty(tempStr)) {
				String[] ret = tempStr.split("&");
				if (ret != null && ret.length > 0) {
					for (int i = 0; i < ret.length; i++) {
						String[] ttt = ret[i].split("=");
						if (ttt != null && ttt.length >= 2) {
            				if("urltag".equalsIgnoreCase(ttt[0])) {
                				urltag = ttt[1];
                			}
            				if("xblqrrechare".equalsIgnoreCase(ttt[0])) {
                				xbl_pay_bdata = ttt[1];
                			}
            				if("title".equalsIgnoreCase(ttt[0])) {
            					try {
            						title = URLDecoder.decode(ttt[1], "utf-8");
            					}catch (Exception e) {
            					}
            				}
						}
					}
				}
			}
			
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	isRechargeCoin = true;
    			ApiRequests.obtainScanPrepayinfo(this, urltag, xbl_pay_bdata, transparams,true);
            }
        }else if ((url.indexOf("xblhwrechare") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }
            resolvePrepayParams(url);
            
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
        		if(AppConst.hmsInitSucc){ 
					isRechargeCoin = true;
                    ApiRequests.obtainHwPrepayinfo(this, urltag, xbl_pay_bdata, transparams,true);
        		}else {
        			Toast.makeText(XuetangWebActivity.this, "华为支付出现问题~", Toast.LENGTH_SHORT).show();
        		}
            }
        }else if ((url.indexOf("xblopporechare") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }
            resolvePrepayParams(url);
			
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	isRechargeCoin = true;
                ApiRequests.obtainOppoPrepayinfo(this, urltag, xbl_pay_bdata, transparams,true);
            }
        } else if ((url.indexOf("xbl_pay_bdata") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }

            if (needReportScanstatus) {
                ApiRequests.reportPayStatus(this, bid, xbl_pay_bdata, true);
            }
            
    		String from = resolvePrepayParams(url);
			
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	
            	if(paylistContains(xbl_pay_bdata)){
            		Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
            		return true;
            	}
            	
            	if("1".equals(from)) {
                	if(Utils.hasSimCard(XuetangWebActivity.this) && Utils.isAppInstalled(this, "com.tencent.mm")) {
                		if (Utils.isWXAppSupportPay(this)) {
        					isRechargeCoin = false;
                			ApiRequests.obtainPrepayinfo(this, urltag, xbl_pay_bdata, transparams,false);
        				}else {
        					Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能", Toast.LENGTH_SHORT).show();
        				}
                	}else {
                        PopwinUtil.showPayoptionsDialog(XuetangWebActivity.this);
                	}
            	}else {
            		if (Utils.isAppInstalled(this, "com.tencent.mm")) {
        				if (Utils.isWXAppSupportPay(this)) {
        					isRechargeCoin = false;
        					ApiRequests.obtainPrepayinfo(this, urltag, xbl_pay_bdata, transparams,false);
        				}else {
        					Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
        				}
        			}else {
        				Toast.makeText(XuetangWebActivity.this, "您没有安装微信，请使用扫码支付", Toast.LENGTH_SHORT).show();
        			}
            	}
            }
        }else if ((url.indexOf("xbl_huawei_bdata") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }
            
            resolvePrepayParams(url);
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	if(paylistContains(xbl_pay_bdata)){
            		Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
            		return true;
            	}
	    		if(AppConst.hmsInitSucc){ 
					isRechargeCoin = false;
                    ApiRequests.obtainHwPrepayinfo(this, urltag, xbl_pay_bdata, transparams,false);
	    		}else {
	    			Toast.makeText(XuetangWebActivity.this, "华为支付出现问题~", Toast.LENGTH_SHORT).show();
	    		}
            }
        }else if ((url.indexOf("xbl_oppo_bdata") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }
            
            resolvePrepayParams(url);			
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	if(paylistContains(xbl_pay_bdata)){
            		Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
            		return true;
            	}
				isRechargeCoin = false;
                ApiRequests.obtainOppoPrepayinfo(this, urltag, xbl_pay_bdata, transparams,false);
            }
        } else if ((url.indexOf("pay_qrcode") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }

            if (needReportScanstatus) {
                ApiRequests.reportPayStatus(this, bid, xbl_pay_bdata, true);
            }

            String tempStr = url.substring(url.lastIndexOf("?") + 1);
			
			urltag = "";
			xbl_pay_bdata = "";
			title = "";
			if (!TextUtils.isEmpty(tempStr)) {
				String[] ret = tempStr.split("&");
				if (ret != null && ret.length > 0) {
					for (int i = 0; i < ret.length; i++) {
						String[] ttt = ret[i].split("=");
						if (ttt != null && ttt.length >= 2) {
            				if("urltag".equalsIgnoreCase(ttt[0])) {
                				urltag = ttt[1];
                			}
            				if("pay_qrcode".equalsIgnoreCase(ttt[0])) {
                				xbl_pay_bdata = ttt[1];
                			}
            				if("title".equalsIgnoreCase(ttt[0])) {
            					try {
            						title = URLDecoder.decode(ttt[1], "utf-8");
            					}catch (Exception e) {
            					}
            				}
						}
					}
				}
			}
			
			LogUtil.i("XBL_PAY", "urltag:"+urltag+",xbl_pay_bdata:"+xbl_pay_bdata+",title:"+title);
            if (!TextUtils.isEmpty(urltag) && !TextUtils.isEmpty(xbl_pay_bdata)) {
            	
            	if(paylistContains(xbl_pay_bdata)){
            		Toast.makeText(XuetangWebActivity.this, "您已购买该内容，请不要重复下单哦~", Toast.LENGTH_LONG).show();
            		return true;
            	}
            	
				LogUtil.i("XBL_PAY", "ACTION_WXSCAN_START--->");
				if(!paylistContains(xbl_pay_bdata)){
		            isRechargeCoin = false;
	    			ApiRequests.obtainScanPrepayinfo(this, urltag, xbl_pay_bdata, transparams,false);
				}else {
					if(loadHistoryUrls.size()>0){
						int cnt = loadHistoryUrls.size();
						initXuetangLogin(loadHistoryUrls.get(cnt-1));
					}
					Toast.makeText(this, "亲,您已经购买哦~", Toast.LENGTH_SHORT).show();
				}
            }
        } else if((url.indexOf("payresult=1")>-1)) {
        	LogUtil.i("XBL_PAY", "payresult=1--->");
        	if(isRechargeCoin){
        		if(!TextUtils.isEmpty(bid)) {
                	loadUrl(coinRechargeResultUrl+"?bid="+bid);
                	ApiRequests.queryCoinBalance(this, true);
        		}
        	}else {
            	initXuetangLogin(startUrl);
            	needReportScanstatus = false;
	    		isWaitPayResultActivity = true;
        		if(!isFromPushClick) {	    		
	    			sendStatisticsErjiRequestDelay(800);
	    			showWaitingModel("支付完成,正在确认订单……", 7);
	    			Utils.sendEmptyMessageDelayed(mHandler, 1, 11000L);
	    			
				if(!paylistContains(xbl_pay_bdata)){
					paylistAdd(xbl_pay_bdata);
				}

        		}else {
        			hideWaitingModel();
	            	iscoinExchange = false;
					startPayResultActivity();
        		}
        	}
        	Norvomex.onCocosTongJiOnGlThread("showneedbuy", "wxscancomplete");
        } else if((url.indexOf("coin_pay_result=1")>-1)) {
    		initXuetangLogin(startUrl);
    		isWaitPayResultActivity = true;
    		iscoinExchange = true;
    		title = "";
    		if(!isFromPushClick) {
    			sendStatisticsErjiRequestDelay(800);
    			showWaitingModel("支付完成,正在为您发送学堂包……", 11);
    			Utils.sendEmptyMessageDelayed(mHandler, 1, 11000L);
    		}else {
    			hideWaitingModel();
    			startPayResultActivity();
    		}
        }else if ((url.indexOf("xbl_goods_bill") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }

            if (needReportScanstatus) {
                ApiRequests.reportPayStatus(this, bid, xbl_pay_bdata, true);
            }
            
            String from = "0";
            String tempStr = url.substring(url.lastIndexOf("?") + 1);
			
			xbl_goods_bill = "";
			transparams = "";
			if (!TextUtils.isEmpty(tempStr)) {
				String[] ret = tempStr.split("&");
				if (ret != null && ret.length > 0) {
					for (int i = 0; i < ret.length; i++) {
						String[] ttt = ret[i].split("=");
						if (ttt != null && ttt.length >= 2) {
            				if("xbl_goods_bill".equalsIgnoreCase(ttt[0])) {
            					xbl_goods_bill = ttt[1];
                			}
            				if("xbl_pop_from".equalsIgnoreCase(ttt[0])) {
            					from = ttt[1];
                			}
            				if("transparams".equalsIgnoreCase(ttt[0])) {
            					try {
            						transparams = URLDecoder.decode(ttt[1], "utf-8");
            					}catch (Exception e) {
            					}
            				}
						}
					}
				}
			}
			
			LogUtil.i("XBL_PAY", "xbl_goods_bill:"+xbl_goods_bill+",transparams:"+transparams);
            if (!TextUtils.isEmpty(xbl_goods_bill)) {
            	if("1".equals(from)) {
                	if(Utils.hasSimCard(XuetangWebActivity.this) && Utils.isAppInstalled(this, "com.tencent.mm")) {
                		if (Utils.isWXAppSupportPay(this)) {
                			ApiRequests.obtainGoodsPrepayinfo(this, xbl_goods_bill, transparams);
        				}else {
        					Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能", Toast.LENGTH_SHORT).show();
        				}
                	}else {
                        PopwinUtil.showPayoptionsDialog(XuetangWebActivity.this);
                	}
            	}else {
            		if (Utils.isAppInstalled(this, "com.tencent.mm")) {
        				if (Utils.isWXAppSupportPay(this)) {
	                		ApiRequests.obtainGoodsPrepayinfo(this, xbl_goods_bill, transparams);
        				}else {
        					Toast.makeText(XuetangWebActivity.this, "当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
        				}
        			}else {
        				Toast.makeText(XuetangWebActivity.this, "您没有安装微信，请使用扫码支付", Toast.LENGTH_SHORT).show();
        			}
            	}
            }
        }else if ((url.indexOf("qrcode_goods_bill") > -1)) {
            // 判断手机有没有网络
            if (CheckNet.checkNet(this) == 0) {
                Utils.setImageToast(this, "请检查网络设置",R.drawable.picture_nonet_image);
                return true;
            }

            if (needReportScanstatus) {
                ApiRequests.reportPayStatus(this, bid, xbl_pay_bdata, true);
            }

            String tempStr = url.substring(url.lastIndexOf("?") + 1);
			
			xbl_goods_bill = "";
			transparams = "";
			if (!TextUtils.isEmpty(tempStr)) {
				String[] ret = tempStr.split("&");
				if (ret != null && ret.length > 0) {
					for (int i = 0; i < ret.length; i++) {
						String[] ttt = ret[i].split("=");
						if (ttt != null && ttt.length >= 2) {
            				if("qrcode_goods_bill".equalsIgnoreCase(ttt[0])) {
            					xbl_goods_bill = ttt[1];
                			}
            				if("xbl_pop_from".equalsIgnoreCase(ttt[0])) {
            					String from = ttt[1];
                			}
            				if("transparams".equalsIgnoreCase(ttt[0])) {
            					try {
            						transparams = URLDecoder.decode(ttt[1], "utf-8");
            					}catch (Exception e) {
            					}
            				}
						}
					}
				}
			}
			
			LogUtil.i("XBL_PAY", "xbl_goods_bill:"+xbl_goods_bill+",transparams:"+transparams);
            if (!TextUtils.isEmpty(xbl_goods_bill)) {
	    		ApiRequests.obtainGoodsScanPrepayinfo(this, xbl_goods_bill, transparams);
            }else {
            	if(loadHistoryUrls.size()>0){
    				int cnt = loadHistoryUrls.size();
    				initXuetangLogin(loadHistoryUrls.get(cnt-1));
            	}
            }
        }else if((url.indexOf("goods_payresult=")>-1)) {
        	loadUrl(goodsPayResultUrl+"?billid="+xbl_goods_bill+"&trade_no="+trade_no);
        }else if((url.indexOf("payresult=0")>-1)) {
        }else if((url.indexOf("qrcodeback=1")>-1)) {	
			if (!judgeNeedFinish()) {
				if (loadHistoryUrls.size() > 1) {
					int cnt = loadHistoryUrls.size();
					loadHistoryUrls.remove(cnt - 1);
					initXuetangLogin(loadHistoryUrls.get(cnt - 2));
				}
			}
            
        }else if((url.indexOf("xbl_jump_url=")>-1)) {
        	String[] split = url.substring(url.indexOf("xbl_jump_url=")+1).split("=");
        	if(split != null && split.length > 1) {
            	initXuetangLogin(split[1]);
        	}
        }else if(url.contains(".apk")) {
			if(!Settings.isSupportHwpay&&!YDSDownloadUtil.dialogShowing && !Utils.isAppInstalled(this, apkPackageName)) {
				YDSDownloadUtil.getRemoteFileinfo(this, url, ".apk", false, false);
			}
        }else if(url.equals("http://wx.vendor.example/app/yunduo") || url.equals("http://zone.vendor.example/app.php")) {
			if(loadHistoryUrls.indexOf(url) == -1) {
				loadHistoryUrls.add(url);
			}
			refreshTopviewVisible(url);
        	return false;
        }else if(url.indexOf("network=refresh") > -1) {
			initXuetangLogin(startUrl);
		}else if(url.indexOf("https://login.vendor.example/app/weixin/qrshow.view?code=")>-1) {
			String tempStr = url.substring(url.lastIndexOf("?") + 1);
			if (!TextUtils.isEmpty(tempStr)) {
				String[] ret = tempStr.split("&");
				if (ret != null && ret.length > 0) {
					for (int i = 0; i < ret.length; i++) {
						String[] ttt = ret[i].split("=");
						if (ttt != null && ttt.length >= 2 && "code".equalsIgnoreCase(ttt[0])) {
							String code = ttt[1];
				        	if(!TextUtils.isEmpty(code)) {
				        		loginEventDealedBySelf = true;
				        		ApiRequests.getuinfoBycode(this, code);
				                proDialog = ProgressDialog.show(this,"登录中..", "登录中..请稍候....", true, true);
				                proDialog.show();
				        	}
						}
					}
				}
			}
		}else if(!isNewIntent){

			wvTouchDisabled = "4.4.2".equals(Utils.getDeviceOsversion());
			refreshTopviewVisible(url);

			setCountDown();
			sendCheckTimeoutMessage();

			return false;
		}
		
    	return true;
    }

}
