// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class CFG_RECORD_INFO {
    /** Seven days, Sunday first, six sections each. */
    public CFG_TIME_SECTION[][] stuTimeSection = new CFG_TIME_SECTION[7][6];

    public CFG_RECORD_INFO() {
        for (CFG_TIME_SECTION[] day : stuTimeSection) {
            for (int i = 0; i < day.length; i++) {
                day[i] = new CFG_TIME_SECTION();
            }
        }
    }
}
