/* Stand-in for the TopOn (anythink) SDK: download event listener (the project implements no callbacks). */
package com.anythink.core.api;

public interface ATEventInterface {
}
