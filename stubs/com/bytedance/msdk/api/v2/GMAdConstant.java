// Stand-in for GroMore (msdk) GMAdConstant: the age-group constants of the privacy config.
package com.bytedance.msdk.api.v2;

public class GMAdConstant {
    public enum ADULT_STATE { AGE_ADULT, AGE_UNDER_18 }
}
