package com.dorretec.android.view.netus.network;

import com.dorretec.android.bean.AdverTiseInfoBeanv2;

/**
 * One 3D ad of the ad server's list: img_name, img_path, end_datetime (milliseconds since the
 * epoch, as a decimal string), impression_api and click_api of the ad bean.
 */
public class Data3D extends AdverTiseInfoBeanv2 {
}
