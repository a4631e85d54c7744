/*
 * Integer codes for three product kinds: consumable, permanent and subscription.
 */
package com.norvomex.main.basiclibrary;

public class HonorProductType {
    // 消耗型
    public static final int CONSUME = 0;
    // 非消耗型
    public static final int PERMANENT = 1;
    // 包年包月
    public static final int SUBSCRIPTION = 2;
}
