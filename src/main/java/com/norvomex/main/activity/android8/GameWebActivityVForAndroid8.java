package com.norvomex.main.activity.android8;

import com.norvomex.main.activity.GameWebActivityV;

/**
 * Empty subclass that inherits all behaviour of GameWebActivityV unchanged.
 */
public class GameWebActivityVForAndroid8 extends GameWebActivityV {

}
