// Stand-in for the vivo ads SDK's AdParams: the position id of an ad request.
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final String posId;

    private AdParams(String posId) {
        this.posId = posId;
    }

    public String getPositionId() {
        return posId;
    }

    public static class Builder {
        private final String posId;

        public Builder(String posId) {
            this.posId = posId;
        }

        public AdParams build() {
            return new AdParams(posId);
        }
    }
}
