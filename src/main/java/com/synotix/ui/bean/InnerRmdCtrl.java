/*
 * Interface string constants: one control name and two other names.
 */
package com.synotix.ui.bean;

public interface InnerRmdCtrl {
    String CTRL_NAME="op_ctrl";
    String APPS="apps";
    String EXE="exe";
}
