// Stands in for the Youzan shop SDK's shared goods.
package com.youzan.androidsdk.model.goods;

public class GoodsShareModel {
    public String title;
    public String desc;
    public String link;
    public String imgUrl;
}
