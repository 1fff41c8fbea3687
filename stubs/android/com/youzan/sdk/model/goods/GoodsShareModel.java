// Stands in for the old Youzan shop SDK's shared goods.
package com.youzan.sdk.model.goods;

public class GoodsShareModel {
    public String title;
    public String desc;
    public String link;
    public String imgUrl;
}
