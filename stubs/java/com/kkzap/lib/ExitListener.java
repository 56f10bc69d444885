package com.kkzap.lib;

/**
 * Stand-in for the exit-prompt listener of the com.kkzap ad SDK, which is not served here.
 */
public interface ExitListener {

    void onExit();

    void onNo();
}
