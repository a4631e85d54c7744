/*
 * Names the stages of an ad, from init and loading through showing to jump and close.
 */
package com.norvomex.main.topon.nativead;

public enum ADStatus {
    INIT,
    LOADDING,
    LOADSUCCESS,
    LOADERROR,
    SHOWING,
    SHOWSUCCESS,
    SHOWERROR,
    JUMP,
    CLOSE,
}
