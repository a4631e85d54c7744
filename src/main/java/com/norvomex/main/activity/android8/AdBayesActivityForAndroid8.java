package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.AdBayesActivity;

/**
 * Empty subclass that inherits all behaviour of AdBayesActivity unchanged.
 */
public class AdBayesActivityForAndroid8 extends AdBayesActivity {

}
