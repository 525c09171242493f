package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK's alias/tag callback (the push server is not reachable here):
 * JPushInterface answers each setAlias/setAliasAndTags through it.
 */
public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
