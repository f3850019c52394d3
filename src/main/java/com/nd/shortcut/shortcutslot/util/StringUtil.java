/*
 * String helpers: an empty check that treats null as empty, and a scaler for traffic values.
 */
package com.nd.shortcut.shortcutslot.util;

/**
 * 提供对字符串操作的通用工具包
 */
public class StringUtil {

	public static boolean isEmpty(CharSequence pString){
		return pString == null || pString.length() <= 0;
	}

    /**
     * 对流量数据按照业务需求进行处理。
     **/
    public static float[] trafficFormat(float flow){
        // Returns {value, code}: flow of 1000 or more is divided by 1000 with code 3 (2500 gives
        // {2.5, 3}); flow below 0.9 is multiplied by 1000 with code 1 (0.5 gives {500, 1},
        // negatives give {0, 1}); anything else is returned unchanged with code 2.
        float params_array[] = new float[2];
        if (flow >= 1000) {
        	params_array[0] = flow / 1000F;
        	params_array[1] = 3F;
        } else if (flow < 0.9F) {
        	if(flow<0){
        		params_array[0] = 0;
        	}else{
        		params_array[0] = flow * 1000;
        	}
        	params_array[1] = 1F;
        } else {
        	params_array[0] = flow;
        	params_array[1] = 2F;
        }
        return params_array;
    }

}
