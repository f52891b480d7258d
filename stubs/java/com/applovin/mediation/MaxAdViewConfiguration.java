// Stand-in for the AppLovin MAX SDK's MaxAdViewConfiguration: the adaptive type, width and inline
// maximum height of a banner view.
package com.applovin.mediation;

public class MaxAdViewConfiguration {
    private final AdaptiveType adaptiveType;
    private final int adaptiveWidth;
    private final int inlineMaximumHeight;

    public enum AdaptiveType {
        ANCHORED, INLINE
    }

    private MaxAdViewConfiguration(AdaptiveType adaptiveType, int adaptiveWidth, int inlineMaximumHeight) {
        this.adaptiveType = adaptiveType;
        this.adaptiveWidth = adaptiveWidth;
        this.inlineMaximumHeight = inlineMaximumHeight;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AdaptiveType adaptiveType = AdaptiveType.ANCHORED;
        private int adaptiveWidth = -1;
        private int inlineMaximumHeight = -1;

        public Builder setAdaptiveType(AdaptiveType adaptiveType) {
            this.adaptiveType = adaptiveType;
            return this;
        }

        public Builder setAdaptiveWidth(int adaptiveWidth) {
            this.adaptiveWidth = adaptiveWidth;
            return this;
        }

        public Builder setInlineMaximumHeight(int inlineMaximumHeight) {
            this.inlineMaximumHeight = inlineMaximumHeight;
            return this;
        }

        public MaxAdViewConfiguration build() {
            return new MaxAdViewConfiguration(adaptiveType, adaptiveWidth, inlineMaximumHeight);
        }
    }
}
