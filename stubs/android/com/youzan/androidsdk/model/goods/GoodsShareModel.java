// Stands in for the Youzan shop SDK's shared goods.
package com.youzan.androidsdk.model.goods;

public class GoodsShareModel {
}
