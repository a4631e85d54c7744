package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.AdDJTActivity;

/**
 * Empty subclass that inherits all behaviour of AdDJTActivity unchanged.
 */
public class AdDJTActivityForAndroid8 extends AdDJTActivity {

}
