package com.norvomex.main.hms;

/**
 * A Huawei IAP product as returned by the product query (kept by the pay pages; the pay call
 * itself passes its own fields).
 */
public class ProductItem {
}
