package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.AdJdTgActivity;

/**
 * Empty subclass that inherits all behaviour of AdJdTgActivity unchanged.
 */
public class AdJdTgActivityForAndroid8 extends AdJdTgActivity {

}
