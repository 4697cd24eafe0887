/*
 * Builds route path strings by joining a module segment, a kind prefix and a name. For example,
 * "/loginModule/" + "activity/" + "UserLoginActivity" gives
 * "/loginModule/activity/UserLoginActivity".
 */
package com.mm.easy4ip.dhcommonlib;

public class RouterPathManager {
    /**
     * Private, so only the finished paths are visible; each module segment has a leading and
     * trailing slash so that joining leaves exactly one separator.
     */
    private interface ModuleName{
        String APP = "/app/"; //app_module
        String UserModule = "/userModule/";
        String LoginModule = "/loginModule/";
    }

    /**
     * The prefixes have no leading slash because the module segment already ends with one.
     */
    private static final String ActivityPrefix = "activity/";
    private static final String FragmentPrefix = "fragment/";
    private static final String ProviderPrefix = "provider/";

    public interface ActivityPath{
        String MainActivityPath = ModuleName.APP + ActivityPrefix + "MainActivity";
        String UserLoginActivityPath = ModuleName.LoginModule + ActivityPrefix + "UserLoginActivity";
        String ModifyCountryActivityPath = ModuleName.APP + ActivityPrefix + "ModifyCountryActivity";
    }

    public interface FragmentPath{
        /**
         * Gives "/loginModule/fragment/Module1Activity"; the name part is used exactly as written.
         */
        String TestFragmentPath = ModuleName.LoginModule + FragmentPrefix + "Module1Activity";
    }

    public interface ProviderPath {
        String ServiceUserProviderPath = ModuleName.UserModule + ProviderPrefix + "ServiceUserProvider";

        String LocalUserProviderPath = ModuleName.UserModule + ProviderPrefix + "LocalUserProvider";

        String LoginModulePath = ModuleName.LoginModule + ProviderPrefix + "LoginModuleProvider";
    }
}
