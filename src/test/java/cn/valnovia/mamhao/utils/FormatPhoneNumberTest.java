package cn.valnovia.mamhao.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valnovia.mamhao.R;

@RunWith(RobolectricTestRunner.class)
public class FormatPhoneNumberTest {

    @Test
    public void masksTheMiddleOfAPhoneNumberAndLeavesAShortOneAlone() {
        assertEquals("妈妈好", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals("138****5678", FormatPhoneNumber.getPwdMobileNumber("13812345678"));
        assertEquals("1381", FormatPhoneNumber.getPwdMobileNumber("1381"));
    }
}
