/*
 * Holds the store detail reply as plain public fields grouped into nested classes: basic info,
 * opening hours, ratings, comments with customer avatars, first-level types, and the follow count
 * and state.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

import java.util.List;

public class StoreDetailsInfo {
    public BasicInfo basicInfo;
    public WorkingTime workingTime;
    public String shippingRange;
    public Level level;
    public Comment comment;
    public List<FirstType> firstType;
    public Collect collect;
    public boolean isLocal;

    /**
     * Ids and coordinates arrive here as strings, not as numbers.
     */
    public class BasicInfo {
        public String shopId;
        public String shopName;
        public String shopTel;
        public String lng;
        public String lat;
        public String companyId;
        public String shopAddr;
        public String shopLogo;
    }

    public class WorkingTime {
        public String beginOpenTime;
        public String endOpenTime;
        public String holidayBeginOpenTime;
        public String holidayEndOpenTime;
    }

    /**
     * Three ratings sit beside three average ratings, all as floats.
     */
    public class Level {
        public float goodsRating;
        public float serviceRating;
        public float logisticsRating;
        public float avgGoodsRating;
        public float avgServiceRating;
        public float avgLogisticsRating;
    }

    public class Comment {
        public float rating;

        public int commentCount;

        public List<CustomerAvatar> people;

        public class CustomerAvatar {
            public String memberId;
            public String memberHeadPic;
        }
    }

    public class Collect {
        public int count;
        public boolean isCollect;
    }

    public class FirstType {
        public String typeId;
        public String typeName;
    }
}
