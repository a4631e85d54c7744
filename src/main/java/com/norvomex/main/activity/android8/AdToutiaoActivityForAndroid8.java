package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.AdToutiaoActivity;

/**
 * Empty subclass that inherits all behaviour of AdToutiaoActivity unchanged.
 */
public class AdToutiaoActivityForAndroid8 extends AdToutiaoActivity {

}
