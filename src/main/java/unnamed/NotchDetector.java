package unnamed;

/**
 * What a notch (display cutout) query reports, and who receives it.
 */
public interface NotchDetector {

    interface NotchListener {
        /**
         * Receives the result of NotchHelper.requestNotchInfo.
         */
        void onNotchResult(NotchInfo notchInfo);
    }

    final class NotchInfo {
        /**
         * True when the display has a cutout at its top edge.
         */
        public boolean isNotch;

        /**
         * Height in pixels of the cutout area at the top edge; 0 without a notch.
         */
        public int height;
    }
}
