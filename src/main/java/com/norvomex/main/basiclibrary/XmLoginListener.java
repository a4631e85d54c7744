package com.norvomex.main.basiclibrary;

public interface XmLoginListener {
    /**
     * The three strings accompany the result; this interface sets no rule for them on failure.
     */
    void loginResult(boolean result, String nickName, String userName, String sessionId);
}
