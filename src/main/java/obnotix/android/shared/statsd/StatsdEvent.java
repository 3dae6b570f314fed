/*
 * Value holder for one metric event: a timestamp in milliseconds, a bucket name, a tag map, a
 * metric type and an optional value, all in final fields. equals, hashCode and toString each use
 * all five fields in the same order. Two events are therefore equal only when every field matches.
 */
package obnotix.android.shared.statsd;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import obnotix.android.shared.analytics.AnalyticsReporter;

public final class StatsdEvent {

    private final long timeStampMillis;
    private final String bucket;
    private final Map<String, String> tags;
    private final AnalyticsReporter.MetricType type;
    /**
     * Boxed so an event can carry no value; equals, hashCode and toString each handle null here.
     */
    private final Long value;

    public StatsdEvent(long timeStampMillis, String bucket, Map<String, String> tags,
                       AnalyticsReporter.MetricType type, Long value) {
        this.timeStampMillis = timeStampMillis;
        this.bucket = bucket;
        this.tags = tags;
        this.type = type;
        this.value = value;
    }

    public final long getTimeStampMillis() {
        return timeStampMillis;
    }

    public final String getBucket() {
        return bucket;
    }

    public final Map<String, String> getTags() {
        return tags;
    }

    public final AnalyticsReporter.MetricType getType() {
        return type;
    }

    public final Long getValue() {
        return value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, so a null argument returns false.
        if (!(other instanceof StatsdEvent)) {
            return false;
        }
        StatsdEvent statsdEvent = (StatsdEvent) other;
        if (this.timeStampMillis != statsdEvent.timeStampMillis) {
            return false;
        } else if (!Intrinsics.areEqual(this.bucket, statsdEvent.bucket)) {
            return false;
        } else if (!Intrinsics.areEqual(this.tags, statsdEvent.tags)) {
            return false;
        } else if (this.type != statsdEvent.type) {
            return false;
        }
        return Intrinsics.areEqual(this.value, statsdEvent.value);
    }

    @Override
    public final int hashCode() {
        // Starts from Long.hashCode, which is (int)(t ^ (t >>> 32)), then folds in each field as
        // result * 31 + fieldHash. For example, a timestamp of 1 and a bucket hash of 2 give 1 *
        // 31 + 2 = 33. Only value is null-guarded, and it contributes 0 when absent.
        int result = Long.hashCode(this.timeStampMillis);
        result = result * 31 + this.bucket.hashCode();
        result = result * 31 + this.tags.hashCode();
        result = result * 31 + this.type.hashCode();
        result = result * 31 + ((this.value == null) ? 0 : this.value.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        long timeStamp = this.timeStampMillis;
        String bucketName = this.bucket;
        Map<String, String> tagMap = this.tags;
        AnalyticsReporter.MetricType metricType = this.type;
        Long metricValue = this.value;
        // Produces text such as StatsdEvent(timeStampMillis=5, bucket=b, tags={k=v}, type=...,
        // value=null).
        StringBuilder sb = new StringBuilder("StatsdEvent(timeStampMillis=");
        sb.append(timeStamp);
        sb.append(", bucket=");
        sb.append(bucketName);
        sb.append(", tags=");
        sb.append(tagMap);
        sb.append(", type=");
        sb.append(metricType);
        sb.append(", value=");
        sb.append(metricValue);
        sb.append(")");
        return sb.toString();
    }
}
