/*
 * Process-wide singleton holding a public test flag. The flag is false until setTest changes it.
 */
package com.synotix.ui;

public class BSDebugFlag {
    public boolean isTest = false;

    private BSDebugFlag() {
    }

    static class Holder {
        public static final BSDebugFlag INSTANCE = new BSDebugFlag();

        private Holder() {
        }
    }

    public static BSDebugFlag getInstance() {
        return Holder.INSTANCE;
    }

    public void setTest(boolean flag) {
        isTest = flag;
    }
}
