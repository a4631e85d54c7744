package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.AdUmengActivity;

/**
 * Empty subclass that inherits all behaviour of AdUmengActivity unchanged.
 */
public class AdUmengActivityForAndroid8 extends AdUmengActivity {

}
