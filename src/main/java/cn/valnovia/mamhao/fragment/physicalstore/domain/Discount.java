/*
 * Holds a list of promotions, each with a type code, a title, a description, a number, and begin
 * and end times kept as strings.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

import java.util.List;

public class Discount{

    public List<Active> data;

    public class Active {

        public int proType;
        public String title;
        public String proDesc;
        public String no;
        public String beginTime;
        public String endTime;
    }
}
