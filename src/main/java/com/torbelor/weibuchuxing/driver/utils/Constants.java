/*
 * Holds the address of the driver H5 page that the WebView loads.
 */
package com.torbelor.weibuchuxing.driver.utils;

public class Constants {
    //司机端H5页面地址（由服务方的服务器提供，不在本项目中）
    public static final String h5Url = "http://localhost:8080/driver/";
}
