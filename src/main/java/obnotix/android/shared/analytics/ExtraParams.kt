package obnotix.android.shared.analytics

/**
 * The audio engine's settings, sent as tags of the start event.
 */
class ExtraParams(
    val sampleRate: String?,
    val bufferSize: String?,
    val apiName: String?,
    val audioApi: String?,
) {
    fun toMap(): Map<String, String> = listOf(
        "sample_rate" to sampleRate,
        "buffer_size" to bufferSize,
        "api_name" to apiName,
        "audio_api" to audioApi,
    ).mapNotNull { (k, v) -> v?.let { k to it } }.toMap()
}
