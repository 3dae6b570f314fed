/*
 * Contract for sort dropdown entries: a label that depends on a Context, plus a numeric id.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.content.Context;

/**
 * 可在排序下拉選單中顯示的選項：提供顯示名稱與 id。
 */
public interface DisplayOption {

    String displayName(Context context);

    long getId();
}
