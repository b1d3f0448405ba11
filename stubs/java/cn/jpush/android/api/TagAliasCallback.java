// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api, old Android SDK API, not served by Maven
// Central): told the outcome of JPushInterface.setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
