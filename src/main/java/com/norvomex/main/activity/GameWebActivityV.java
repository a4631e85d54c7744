package com.norvomex.main.activity;

/**
 * The game page for the portrait orientation (JavaUtil cmd 46 with orientation 1). It inherits all
 * behaviour of GameWebActivity, which applies GameWebActivity.orientation on resume.
 */
public class GameWebActivityV extends GameWebActivity {

}
