/*
 * Interface string constants: a parameter name and six other names.
 */
package com.synotix.ui.bean;

public interface RateRewardRes {
    /**
     * Value extends RateContrlRes.RATE_CONTROLL_PARAMS with a suffix.
     */
    String RATE_REWARD_PARAMS ="rate_ctrl_rwd";
    String EXE="exe";
    String CTA="cta";
    String AGAIN="again";
    String TEXT="text";
    String TIMES="times";
    String COUNTRY_OUT="country_out";
}
