package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.AdToponActivity;

/**
 * Empty subclass that inherits all behaviour of AdToponActivity unchanged.
 */
public class AdToponActivityForAndroid8 extends AdToponActivity {

}
