package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.AdBaiDuActivity;

/**
 * Empty subclass that inherits all behaviour of AdBaiDuActivity unchanged.
 */
public class AdBaiDuActivityForAndroid8 extends AdBaiDuActivity {

}
