/*
 * Implements ConfigStore, which declares no members, so this class adds nothing to it.
 */
package obnotix.android.shared.region

import obnotix.android.shared.region.config.ConfigStore

class ConfigStoreImpl : ConfigStore
