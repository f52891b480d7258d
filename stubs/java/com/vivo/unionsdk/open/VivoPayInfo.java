// Stand-in for the vivo union game SDK (com.vivo.unionsdk.open): one order to pay.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    final String cpOrderNo;
    final String orderAmount;

    /**
     * This stub's VivoPayInfo keeps only the order number and amount, and drops the product,
     * signature, notify URL and other builder values; the vivo SDK's VivoPayInfo carries all of
     * them to payment.
     */
    private VivoPayInfo(Builder builder) {
        cpOrderNo = builder.cpOrderNo;
        orderAmount = builder.orderAmount;
    }

    public static class Builder {
        private String appId;
        private String cpOrderNo;
        private String productName;
        private String productDesc;
        private String orderAmount;
        private String vivoSignature;
        private String extUid;
        private String notifyUrl;
        private String extInfo;
        private String roleId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            this.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            this.productDesc = productDesc;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            this.vivoSignature = vivoSignature;
            return this;
        }

        public Builder setExtUid(String extUid) {
            this.extUid = extUid;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            this.extInfo = extInfo;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(this);
        }
    }
}
