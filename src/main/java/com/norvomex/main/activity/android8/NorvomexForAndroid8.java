package com.norvomex.main.activity.android8;

import com.norvomex.main.Norvomex;

/**
 * Empty subclass that inherits all behaviour of Norvomex unchanged.
 */
public class NorvomexForAndroid8 extends Norvomex {

}
