package obnotix.android.shared.region.config

/**
 * The region's configuration store, registered by SharedModule.
 */
interface ConfigStore
