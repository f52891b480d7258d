// Stand-in for the 4399 operate (login) SDK (cn.m4399.operate): the SDK's settings (game key, orientation, popup).
package cn.m4399.operate;

import android.app.Activity;

public class OperateConfig {
    public enum PopLogoStyle {
        POPLOGOSTYLE_ONE
    }

    public enum PopWinPosition {
        POS_LEFT
    }

    final String gameKey;

    private OperateConfig(Builder builder) {
        gameKey = builder.gameKey;
    }

    public static class Builder {
        private String gameKey;

        public Builder(Activity activity) {
        }

        public Builder setGameKey(String gameKey) {
            this.gameKey = gameKey;
            return this;
        }

        /**
         * Orientation, notch, debug, popup and excess settings are dropped; only the game key
         * reaches the built config, unlike the real SDK.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder compatNotch(boolean compat) {
            return this;
        }

        public Builder setDebugEnabled(boolean debug) {
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle style) {
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition position) {
            return this;
        }

        public Builder setSupportExcess(boolean support) {
            return this;
        }

        public OperateConfig build() {
            return new OperateConfig(this);
        }
    }
}
