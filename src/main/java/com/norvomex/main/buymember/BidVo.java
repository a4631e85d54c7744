package com.norvomex.main.buymember;

public class BidVo {
    public long bid;// 订单id
    public String res;
    public String msg;
    public int buytype;// 1:包月 2:半年 3:全年
}
