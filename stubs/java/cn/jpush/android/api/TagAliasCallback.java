/*
 * Stand-in for JPush's cn.jpush.android.api.TagAliasCallback, written from the app's callers: the
 * answer to setting an alias / tags (code 0 = done).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
