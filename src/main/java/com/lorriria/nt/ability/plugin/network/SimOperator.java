package com.lorriria.nt.ability.plugin.network;

/**
 * The SIM's operator code, operator name and state, as TelephonyManager reports them; any may be
 * null.
 */
public class SimOperator {
    public String simOperator;
    public String simOperatorName;
    public Integer simState;

    public SimOperator(String simOperator, String simOperatorName, Integer simState) {
        this.simOperator = simOperator;
        this.simOperatorName = simOperatorName;
        this.simState = simState;
    }
}
