package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.XuetangWebActivity;

/**
 * Empty subclass that inherits all behaviour of XuetangWebActivity unchanged.
 */
public class XuetangWebActivityForAndroid8 extends XuetangWebActivity {

}
