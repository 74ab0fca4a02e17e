/*
 * Lists the built-in script operations, each holding a human-readable description returned by
 * getDesc. getByName resolves an operation from its exact constant name through a cache map.
 */
package com.privotec;

import java.util.HashMap;

public enum APITypeIntenal implements APITypeInterface {
    print("打印，变量会打印变量值"),
    print2("打印一个条件返回值"),
    not("真假取反"),
    mov("给变量赋值"),
    inc("让变量自动加指定数值到变量，相当于程序中的x=x+n"),
    sum("变量求和（暂不实现）-需要组合"),
    movr("定义随机变量，变量值为数值1-数值2；如果数值参数只写了一个则是从0-数值"),
    random("当数值=随机数时则为1否则为0"),
    small("如果“变量 < 数值”则为1否则为0"),
    large("如果“变量 > 数值”则为1否则为0"),
    equal("如果“变量 = 数据”则为1否则为0"),
    mul("乘法，即N1=N2*N3"),
    div("除法，即N1=N2/N3"),
    percent("百分比，N1=(N2/N3)*100");

    private String desc;

    APITypeIntenal(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }


    /**
     * Maps constant name to constant. It is empty until the first getByName lookup that misses.
     */
    private static HashMap<String, APITypeIntenal> _map = new HashMap<>();

    @Override
    public String getAlias() {
        return null;
    }

    public static APITypeIntenal getByName(String key) {
        APITypeIntenal apiType = _map.get(key);
        if (apiType != null)
            return apiType;
        // On a miss the map is refilled from values(), so an unknown key costs a full pass on
        // every call and still returns null.
        for (APITypeIntenal type : values()) {
            _map.put(type.name(), type);
        }
        return _map.get(key);
    }
}
