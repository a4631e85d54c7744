/*
 * Two callbacks: one for a failed show and one for a dismissal.
 */
package com.norvomex.main.topon.nativead.listener;

public interface ToponADListener {
    void onShowError();
    void onDismiss();
}
