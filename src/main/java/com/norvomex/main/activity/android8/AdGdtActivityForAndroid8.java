package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.AdGdtActivity;

/**
 * Empty subclass that inherits all behaviour of AdGdtActivity unchanged.
 */
public class AdGdtActivityForAndroid8 extends AdGdtActivity {

}
