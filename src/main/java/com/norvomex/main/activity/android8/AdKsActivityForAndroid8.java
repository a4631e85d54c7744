package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.AdKsActivity;

/**
 * Empty subclass that inherits all behaviour of AdKsActivity unchanged.
 */
public class AdKsActivityForAndroid8 extends AdKsActivity {

}
