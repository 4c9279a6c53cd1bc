/*
 * Error base whose subclasses declare String[] fields, read back by reflection into one message.
 */
package com.taltatix.xifang.entity;

import java.lang.reflect.Field;

public class BaseError {

    // 将子类中所有 String[] 字段的内容拼接为一条错误信息
    public String getErrText(){
        Field[] fields = getClass().getDeclaredFields();
        String errStr = "";
        try {
            for (Field f : fields) {
                f.setAccessible(true);
                String[] errs = (String[])f.get(this);
                // No separator: fields {"a","b"} and {"c"} give "abc".
                if(errs != null) for(String str : errs) errStr += str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errStr;
    }
}
