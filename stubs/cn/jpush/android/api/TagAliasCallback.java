package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's alias/tag callback (JPush Android SDK, not served by any registry this
 * project reaches).
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
