/*
 * Holds one ad entry: order and landing-page data, a nested ad-info object, and lists of monitor
 * entries and click URLs. The getters for the nested object and both lists create an empty
 * instance on first access and keep it, so they never return null, and items added to a returned
 * list stay in the bean. A setter may store null again, and the next getter call replaces it with
 * a fresh empty value.
 */
package com.norvomex.main.model;

import java.util.LinkedList;
import java.util.List;

public class DjTAdBean {

    private int orderid;
    private AdInfoBean ad_info;
    private String landingpage_url;
    private String dsp_name;
    private List<MonitorBean> monitor;
    private List<String> click_url;

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getLandingpage_url() {
        return landingpage_url;
    }

    public void setLandingpage_url(String landingpage_url) {
        this.landingpage_url = landingpage_url;
    }

    public String getDsp_name() {
        return dsp_name;
    }

    public void setDsp_name(String dsp_name) {
        this.dsp_name = dsp_name;
    }

    /**
     * Creates and keeps an empty AdInfoBean when none is set, so callers can set fields on the
     * result directly.
     */
    public AdInfoBean getAd_info() {
        if (ad_info == null) {
            ad_info = new AdInfoBean();
        }
        return ad_info;
    }

    public void setAd_info(AdInfoBean ad_info) {
        this.ad_info = ad_info;
    }

    /**
     * A newly created LinkedList is kept in the field, so additions to the returned list persist.
     */
    public List<MonitorBean> getMonitor() {
        if (monitor == null) {
            monitor = new LinkedList<>();
        }
        return monitor;
    }

    public void setMonitor(List<MonitorBean> monitor) {
        this.monitor = monitor;
    }

    public List<String> getClick_url() {
        if (click_url == null) {
            click_url = new LinkedList<>();
        }
        return click_url;
    }

    public void setClick_url(List<String> click_url) {
        this.click_url = click_url;
    }

    /**
     * Ad display fields; ad_owner is typed Object, so callers must check its runtime type
     * themselves.
     */
    public static class AdInfoBean {

        private String image_1;
        private String close;
        private String sub_type;
        private int external;
        private String type;
        private String ad_platform;
        private Object ad_owner;

        public int getExternal() {
            return external;
        }

        public void setExternal(int external) {
            this.external = external;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSub_type() {
            return sub_type;
        }

        public void setSub_type(String sub_type) {
            this.sub_type = sub_type;
        }

        public String getImage_1() {
            return image_1;
        }

        public void setImage_1(String image_1) {
            this.image_1 = image_1;
        }

        public String getClose() {
            return close;
        }

        public void setClose(String close) {
            this.close = close;
        }

        public Object getAd_owner() {
            return ad_owner;
        }

        public void setAd_owner(Object ad_owner) {
            this.ad_owner = ad_owner;
        }

        public String getAd_platform() {
            return ad_platform;
        }

        public void setAd_platform(String ad_platform) {
            this.ad_platform = ad_platform;
        }
    }

    /**
     * One monitor URL paired with its integer report_time.
     */
    public static class MonitorBean {

        private String monitor_url;
        private int report_time;

        public String getMonitor_url() {
            return monitor_url;
        }

        public void setMonitor_url(String monitor_url) {
            this.monitor_url = monitor_url;
        }

        public int getReport_time() {
            return report_time;
        }

        public void setReport_time(int report_time) {
            this.report_time = report_time;
        }
    }
}
