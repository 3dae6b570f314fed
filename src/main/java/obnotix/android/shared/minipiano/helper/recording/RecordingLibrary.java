/*
 * Keeps in memory the recording and export lists read from a RecordingStore, so that repeated
 * calls avoid scanning storage again unless a refresh is asked for.
 */
package obnotix.android.shared.minipiano.helper.recording;

import android.content.Context;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import obnotix.android.shared.document.DocumentFile;

public final class RecordingLibrary {
  private final Context context;

  private final RecordingStore store;
  private List<? extends DocumentFile> exportsCache;
  private List<? extends DocumentFile> recordingsCache;

  public final RecordingStore getStore() {
    return this.store;
  }

  /**
   * Reads the store only when refresh is true or nothing is cached yet. If the store throws an
   * IOException, it propagates, and the previous cache stays unchanged.
   */
  public final List<DocumentFile> getRecordings(boolean refresh) throws IOException {
    if (refresh || this.recordingsCache == null) {
      this.recordingsCache = this.store.listRecordings();
    }

    return (this.recordingsCache != null ? (List<DocumentFile>) this.recordingsCache : Collections.<DocumentFile>emptyList());
  }

  /**
   * Same caching rule as getRecordings, but for the exports folder. A null list from the store is
   * returned as an empty list.
   */
  public final List<DocumentFile> getExports(boolean refresh) throws IOException {
    if (refresh || this.exportsCache == null) {
      this.exportsCache = this.store.listExports();
    }

    return (this.exportsCache != null ? (List<DocumentFile>) this.exportsCache : Collections.<DocumentFile>emptyList());
  }

  public RecordingLibrary(Context context) {

    this.context = context;
    this.store = new RecordingStore(this.context);
  }
}
