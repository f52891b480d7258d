// Stand-in for Huawei HMS IAP (com.huawei.hms:iap): present so that the Huawei pay adapter counts as enabled.
package com.huawei.hms.iap.entity;

public class ProductInfoReq {
}
