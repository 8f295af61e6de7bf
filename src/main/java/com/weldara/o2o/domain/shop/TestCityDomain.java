/*
 * Serializable pair of int id and name, printed by its toString.
 */
package com.weldara.o2o.domain.shop;

import java.io.Serializable;

/**
 * 测试 city
 *
 */
public class TestCityDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;/* 店铺ID */
    public String name; /*名称*/

    @Override
    public String toString() {
        // Prints both fields, for example "TestCityDomain [id=3, name=x]".
        return "TestCityDomain [id=" + id + ", name=" + name + "]";
    }


}
