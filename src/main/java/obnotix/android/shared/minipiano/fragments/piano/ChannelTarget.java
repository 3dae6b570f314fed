/*
 * Says which synth channels a key event targets: a SingleChannel carries one channel number and
 * compares by it, while BothChannels is one shared instance that AbstractPianoFragment reads as
 * channels 0 and 1 together.
 */
package obnotix.android.shared.minipiano.fragments.piano;

public interface ChannelTarget {
    final class SingleChannel implements  ChannelTarget  {
        private final int channel;

        public SingleChannel(int channel) {
            this.channel = channel;
        }

        public final int getChannel() {
            return channel;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof SingleChannel)) {
                return false;
            } else {
                SingleChannel that = (SingleChannel)other;
                // Equality and hash use only the channel number, so two targets for the same
                // channel are interchangeable.
                return this.channel == that.channel;
            }
        }

        @Override
        public final int hashCode() {
            return this.channel;
        }

        @Override
        public final String toString() {
            return "Single(channel=" + this.channel + ")";
        }
    }

    final class BothChannels implements ChannelTarget {
        public static final ChannelTarget.BothChannels INSTANCE;

        /**
         * A private constructor plus the static INSTANCE make this the only BothChannels object.
         */
        private BothChannels() {
        }

        static {
            ChannelTarget.BothChannels instance = new ChannelTarget.BothChannels();
            INSTANCE = instance;
        }
    }
}
