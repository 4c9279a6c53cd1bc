// Stand-in for the Baidu location SDK (BaiduLBS location, not served): the address of a location.
package com.baidu.location;

public final class Address {
    public final String address;

    Address(String address) {
        this.address = address;
    }
}
