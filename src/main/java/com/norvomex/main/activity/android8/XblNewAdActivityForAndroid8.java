package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.XblNewAdActivity;

/**
 * Empty subclass that inherits all behaviour of XblNewAdActivity unchanged.
 */
public class XblNewAdActivityForAndroid8 extends XblNewAdActivity {


}
