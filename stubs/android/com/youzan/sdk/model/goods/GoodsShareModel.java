// Stands in for the old Youzan shop SDK's shared goods.
package com.youzan.sdk.model.goods;

public class GoodsShareModel {
}
