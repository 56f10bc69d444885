/*
 * String constants, implicitly public static final: a name ending in an underscore, two values and
 * four keys.
 */
package com.synotix.ui.bean;

public interface InnerRmdChild {
    String CTRL_NAME = "op_info_";
    String PKG_IN = "pkg_in";
    String PKG_OUT = "pkg_out";

    String KEY_PACKAGE = "package";
    String KEY_ACTION = "action";
    String KEY_TIMES = "times";
    String KEY_IMG="img";

}
