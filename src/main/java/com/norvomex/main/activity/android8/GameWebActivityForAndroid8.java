package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.GameWebActivity;

/**
 * Empty subclass that inherits all behaviour of GameWebActivity unchanged.
 */
public class GameWebActivityForAndroid8 extends GameWebActivity {

}
