/* Stand-in for the Beizi ad SDK: location value a privacy controller may hand over. */
package com.beizi.ad.model;

public class BeiZiLocation {
}
