/* Stand-in for the X5 (tbs) SslError: passed to WebViewClient.onReceivedSslError; the project reads nothing from it. */
package com.tencent.smtt.export.external.interfaces;

public class SslError {
}
