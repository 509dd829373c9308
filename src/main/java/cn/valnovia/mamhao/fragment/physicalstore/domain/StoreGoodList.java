/*
 * One page of a store's goods list together with its category tabs; hasNextPage and nextPageStart
 * tell a caller whether another page exists and where it begins. The inner classes are non-static,
 * so each instance is tied to an enclosing StoreGoodList.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

import java.util.List;

public class StoreGoodList {

    public String companyId;
    public boolean hasNextPage;
    public int nextPageStart;
    public List<StoreGood> goodsList;
    public List<TabContent> tab;//分类导航的类别列表
    public class TabContent{
        public String id;
        public String name;
    }

    public class StoreGood {

        public String itemId;
        public String itemName;
        public String templateId;
        public String styleId;
        public String goodsPic;
        public String proLabel;
        public float price;
        public int totalSale;
        public String formartTotalSale;
        public float retailPrice;
        public int totalSaleCount;
        public List<Integer> proTag;
    }
}
