/*
 * Interface string constants: a parameter name and five other names.
 */
package com.synotix.ui.bean;

public interface RateContrlRes {
   String RATE_CONTROLL_PARAMS ="rate_ctrl";
    String EXE="exe";
    String TYPE="type";

    String TIMES="times";

    String TIMES_HATE="times_hate";

   String STAR="star";
}
