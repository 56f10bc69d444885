/*
 * Interface string constants: one control name and one other name.
 */
package com.synotix.ui.bean;

public interface PvtPcyCtrl {
    String CTRL = "policy_ctrl";
    String EXE = "exe";
}
